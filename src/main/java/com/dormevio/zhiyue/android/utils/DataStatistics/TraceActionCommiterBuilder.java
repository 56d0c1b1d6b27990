/*
 * Builds timestamped records of the sign-up and login funnel and turns each into a JSON object.
 * Each factory method fixes the record's kind, and the stamp stores the enum constant's lower-case
 * name as its type. toJson writes type and time, plus target and code when they are present. The
 * kind is not written into the JSON, so a caller that needs it reads the stamp's field.
 */
package com.dormevio.zhiyue.android.utils.DataStatistics;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

/**
 * Stamps of the registration/login funnel: where the user entered it (entry), which way they
 * went (process), and each step's outcome (action, with an error code).
 */
public class TraceActionCommiterBuilder {
	public static final String ERROR_CODE_OK = "0";
	public static final String ERROR_CODE_UNKNOWN = "-1";
	// the user stopped or refused the step
	public static final String ERROR_CODE_USER_OPERATION = "-2";

	public enum RegEntryType {
		ME, MESSAGE, POST, COMMENT, BLACKLIST, CALLSERVICEORDER, OTHER
	}

	public enum RegProcessType {
		CONNREG
	}

	public enum RegActionType {
		AUTHRES, QQ, WECHAT, WEIBO, TWEIBO, RENREN, SETUSERPROFILE
	}

	public static class TraceActionStamp {
		public final String kind;
		public final String type;
		public final String target;
		public final String code;
		/**
		 * Captured when the stamp is constructed, not when toJson runs, so the time marks the
		 * event even if the JSON is built later.
		 */
		public final long time = System.currentTimeMillis();

		TraceActionStamp(String kind, Enum<?> type, String target, String code) {
			this.kind = kind;
			// Locale.US keeps the lower-casing independent of the device language; for example
			// WECHAT becomes "wechat". A null type throws NullPointerException here.
			this.type = type.name().toLowerCase(Locale.US);
			this.target = target;
			this.code = code;
		}

		public JSONObject toJson() throws JSONException {
			JSONObject json = new JSONObject();
			json.put("type", type);
			json.put("time", time);
			if (target != null) {
				json.put("target", target);
			}
			if (code != null) {
				json.put("code", code);
			}
			return json;
		}
	}

	public static final String KIND_ENTRY = "entry";
	public static final String KIND_PROCESS = "process";
	public static final String KIND_ACTION = "action";

	public static TraceActionStamp buildRegEntryStamp(RegEntryType type, String entryId) {
		return new TraceActionStamp(KIND_ENTRY, type, entryId, null);
	}

	/**
	 * Despite its name, this overload makes a process stamp, with no target or code.
	 */
	public static TraceActionStamp buildRegEntryStamp(RegProcessType type) {
		return new TraceActionStamp(KIND_PROCESS, type, null, null);
	}

	public static TraceActionStamp buildRegActionStamp(RegActionType type, String target, String errorCode) {
		// The error code is expected to be one of the ERROR_CODE constants; null leaves "code" out
		// of the JSON.
		return new TraceActionStamp(KIND_ACTION, type, target, errorCode);
	}

	/**
	 * Several targets, joined with commas.
	 */
	public static TraceActionStamp buildRegActionStamp(RegActionType type, List<String> targets, String errorCode) {
		// For example, targets ["a", "b"] give the target "a,b"; an empty list gives an empty
		// string, which toJson still writes.
		return buildRegActionStamp(type, TextUtils.join(",", targets), errorCode);
	}
}
