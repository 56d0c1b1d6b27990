package com.dormevio.zhiyue.android.utils.json;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;

/**
 * Beans to JSON text with the shared JsonObjectMapper, the form JsonParser reads back.
 */
public class JsonWriter {

	public static String writeValue(Object value) throws JsonFormaterException {
		try {
			return JsonObjectMapper.getObjectMapper().writeValueAsString(value);
		} catch (Exception e) {
			JsonFormaterException ex = new JsonFormaterException();
			ex.initCause(e);
			throw ex;
		}
	}
}
