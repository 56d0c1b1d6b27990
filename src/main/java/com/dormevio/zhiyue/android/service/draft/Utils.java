package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

public class Utils {

	/**
	 * The drafts as one JSON list, each with its kind, as MetaParser.toDraftHistory reads it.
	 */
	public static String getJson(List<Draft> drafts) throws IOException {
		return JsonObjectMapper.getObjectMapper().writerFor(new TypeReference<List<Draft>>() {
		}).writeValueAsString(drafts);
	}

	/**
	 * Whether the draft's contact has a name, address or phone.
	 */
	static boolean hasContact(TougaoDraft draft) {
		Contact contact = draft.getContact();
		return contact != null && (StringUtils.isNotBlank(contact.getName()) || StringUtils.isNotBlank(contact.getAddress())
				|| StringUtils.isNotBlank(contact.getPhone()));
	}

	/**
	 * A failed request as a message: -1 for the network, -2 for an answer that could not be read.
	 */
	static ActionMessage failed(Exception e) {
		e.printStackTrace();
		if (e instanceof DataParserException) {
			return new ActionMessage(-2, "数据错误");
		}
		return new ActionMessage(-1, "网络错误");
	}
}
