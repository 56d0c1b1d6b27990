/*
 * Plain mutable holder of ten string fields, each with a matching getter and setter and no checks;
 * a new instance has every field null until its setter is called.
 */
package com.dormevio.zhiyue.android.model.meta.statistics;

/**
 * A saved "back" action for the statistics upload.
 */
public class BackActionSaveStatistic {
	private String name;
	private String type;
	/**
	 * targetType and target are independent strings; this class does not check that they fit
	 * together.
	 */
	private String targetType;
	private String target;
	private String alg;
	/**
	 * Kept as a string; nothing here parses or checks that it holds valid JSON.
	 */
	private String metaJson;
	private String source;
	private String pos;
	/**
	 * Stored apart from pos; nothing here links or compares the two positions.
	 */
	private String backPos;
	private String event;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTargetType() {
		return targetType;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getAlg() {
		return alg;
	}

	public void setAlg(String alg) {
		this.alg = alg;
	}

	public String getMetaJson() {
		return metaJson;
	}

	public void setMetaJson(String metaJson) {
		this.metaJson = metaJson;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getBackPos() {
		return backPos;
	}

	public void setBackPos(String backPos) {
		this.backPos = backPos;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}
}
