package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandTypeMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.IdNameMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

/**
 * The categories of second-hand goods of a column, with their sub-categories, for choosing one
 * when posting.
 */
public class SecondHandManager {

	final ZhiyueModel zhiyueModel;
	private List<SecondHandTypeMeta> types;

	public SecondHandManager(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * Loads the categories of the column; true when there are some.
	 */
	public Boolean getAllSecondHandTypes(String clipId) throws HttpException, DataParserException {
		List<SecondHandTypeMeta> loaded = zhiyueModel.getAllSecondHandTypes(clipId);
		synchronized (this) {
			types = loaded;
		}
		return loaded != null && !loaded.isEmpty();
	}

	public synchronized List<IdNameMeta> getSortList() {
		return idNames(types);
	}

	/**
	 * The sub-categories of the category with that id; empty when it has none.
	 */
	public synchronized List<IdNameMeta> getSortSubList(String id) {
		if (types != null) {
			for (SecondHandTypeMeta type : types) {
				if (StringUtils.equals(type.getId(), id)) {
					return idNames(type.getSubTypes());
				}
			}
		}
		return new ArrayList<IdNameMeta>();
	}

	static List<IdNameMeta> idNames(List<SecondHandTypeMeta> types) {
		List<IdNameMeta> list = new ArrayList<IdNameMeta>();
		if (types != null) {
			for (SecondHandTypeMeta type : types) {
				list.add(new IdNameMeta(type.getId(), type.getName()));
			}
		}
		return list;
	}
}
