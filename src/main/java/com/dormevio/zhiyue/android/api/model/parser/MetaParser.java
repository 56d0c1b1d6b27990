package com.dormevio.zhiyue.android.api.model.parser;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ItemTypeMetas;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.SecondHandTougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.grab.GrabActionMessage;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.article.tabloid.bean.TabloidArticleBean;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the JSON texts of server replies and of stored data into their meta classes. Any text
 * that does not fit the expected type gives a DataParserException.
 */
public class MetaParser {
	private final JsonParser jsonParser;

	public MetaParser(JsonParser jsonParser) {
		this.jsonParser = jsonParser;
	}

	/**
	 * A JSON object of string values, with its keys in sorted order.
	 */
	public Map<String, String> toMap(String json) throws DataParserException {
		return JsonParser.getValueEx(json, new TypeReference<TreeMap<String, String>>() {
		});
	}

	public ItemTypeMetas toItemTypeMetas(String json) throws DataParserException {
		return JsonParser.getValueEx(json, ItemTypeMetas.class);
	}

	/**
	 * The stored draft list of one draft type. The list holds drafts of several subclasses, so
	 * each element is read as the subclass its JSON names.
	 */
	public List<Draft> toDraftHistory(String json, DraftType draftType) throws DataParserException {
		return JsonParser.getValueEx(json, new TypeReference<List<Draft>>() {
		});
	}

	public VoArticleDetail toArticleDetail(String json) throws DataParserException {
		return JsonParser.getValueEx(json, VoArticleDetail.class);
	}

	public GrabActionMessage toGrabActionMessage(String json) throws DataParserException {
		return JsonParser.getValueEx(json, GrabActionMessage.class);
	}

	public TabloidArticleBean toTabloidArticle(String json) throws DataParserException {
		return JsonParser.getValueEx(json, TabloidArticleBean.class);
	}

	public TougaoDraft toTougaoDraft(String json) throws DataParserException {
		return JsonParser.getValueEx(json, TougaoDraft.class);
	}

	public SecondHandTougaoDraft toSecondHandTougaoDraft(String json) throws DataParserException {
		return JsonParser.getValueEx(json, SecondHandTougaoDraft.class);
	}

	/**
	 * The picked images of a post as stored beside it.
	 */
	public List<ImageDraftImpl> toLocalImgInfos(String json) throws DataParserException {
		return JsonParser.getArrayEx(json, ImageDraftImpl.class);
	}
}
