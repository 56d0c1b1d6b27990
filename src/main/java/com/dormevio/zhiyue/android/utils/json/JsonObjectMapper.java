package com.dormevio.zhiyue.android.utils.json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The app's Jackson mapper: beans are read and written by their getter/setter property names, and
 * properties a bean does not know are skipped instead of failing the parse.
 */
public class JsonObjectMapper extends ObjectMapper {

	private static final JsonObjectMapper instance = new JsonObjectMapper();

	public JsonObjectMapper() {
		configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * The shared instance; a configured ObjectMapper is thread-safe.
	 */
	public static ObjectMapper getObjectMapper() {
		return instance;
	}
}
