package com.dormevio.zhiyue.android.utils.json;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

/**
 * JSON text to beans. Every failure (bad JSON, wrong shape, null text) is a DataParserException
 * with the cause attached. The Ex forms use the shared JsonObjectMapper.
 */
public class JsonParser {

	public static <T> T getValue(ObjectMapper mapper, String json, Class<T> clazz) throws DataParserException {
		try {
			return mapper.readValue(json, clazz);
		} catch (Exception e) {
			throw parserException(e);
		}
	}

	public static <T> T getValue(ObjectMapper mapper, String json, TypeReference<T> type) throws DataParserException {
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			throw parserException(e);
		}
	}

	public static <T> T getValueEx(String json, Class<T> clazz) throws DataParserException {
		return getValue(JsonObjectMapper.getObjectMapper(), json, clazz);
	}

	/**
	 * For generic types, e.g. {@code new TypeReference<Map<String, String>>() {}}.
	 */
	public static <T> T getValueEx(String json, TypeReference<T> type) throws DataParserException {
		return getValue(JsonObjectMapper.getObjectMapper(), json, type);
	}

	/**
	 * A JSON array to a list of clazz.
	 */
	public static <T> List<T> getArrayEx(String json, Class<T> clazz) throws DataParserException {
		ObjectMapper mapper = JsonObjectMapper.getObjectMapper();
		try {
			return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(List.class, clazz));
		} catch (Exception e) {
			throw parserException(e);
		}
	}

	private static DataParserException parserException(Exception cause) {
		DataParserException e = new DataParserException();
		e.initCause(cause);
		return e;
	}
}
