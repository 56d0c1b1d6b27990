package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.StringStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.fasterxml.jackson.core.type.TypeReference;

import org.apache.http.HttpException;

import java.io.File;
import java.io.IOException;

/**
 * Base of the providers. A request is served from the stored copy or from the server as its
 * ExcuteType says; what the server returns becomes the stored copy (as JSON, in a file of the
 * app's cache folder).
 */
public abstract class ContentProviderTemplateMethod {

	public enum ExcuteType {
		/** the stored copy only, null when there is none */
		LOCAL,
		/** the stored copy; the server when there is none */
		LOCAL_FIRST,
		/** the server */
		REMOTE,
		/** the server; the stored copy when the server fails */
		REMOTE_FIRST,
		/** the server, and its answer is not stored (the pages after the first) */
		REMOTE_ONLY
	}

	/**
	 * Filled in by a request: whether its data came from the stored copy, and the server's failure
	 * when the stored copy stood in for it.
	 */
	public static class ExcuteTrace {
		boolean local;
		Exception remoteError;

		public boolean isLocal() {
			return local;
		}

		public Exception getRemoteError() {
			return remoteError;
		}

		@Override
		public String toString() {
			return !local ? "remote" : remoteError == null ? "local" : "local, remote failed: " + remoteError;
		}
	}

	protected interface Local<T> {
		T read() throws IOException, DataParserException;
	}

	protected interface Remote<T> {
		T get() throws HttpException, DataParserException;
	}

	protected interface Store<T> {
		void write(T data) throws IOException, JsonFormaterException;
	}

	protected interface Parser<T> {
		T parse(String json) throws DataParserException;
	}

	protected final SystemManagers systemManagers;
	protected final StringStorage storage;

	protected ContentProviderTemplateMethod(SystemManagers systemManagers) {
		this.systemManagers = systemManagers;
		this.storage = new StringStorage(new StorageConfig(systemManagers));
	}

	protected <T> T excute(ExcuteType excuteType, ExcuteTrace excuteTrace, Local<T> local, Remote<T> remote, Store<T> store)
			throws DataParserException, HttpException, NetworkUnusableException, IOException {
		ExcuteTrace trace = excuteTrace != null ? excuteTrace : new ExcuteTrace();
		trace.local = true;
		trace.remoteError = null;
		if (excuteType == ExcuteType.LOCAL) {
			return local.read();
		}
		if (excuteType == ExcuteType.LOCAL_FIRST) {
			T data = null;
			try {
				data = local.read();
			} catch (DataParserException e) {
				// an unreadable copy is fetched again
				e.printStackTrace();
			}
			if (data != null) {
				return data;
			}
		}
		trace.local = false;
		try {
			T data = remote(remote);
			if (data != null && excuteType != ExcuteType.REMOTE_ONLY) {
				try {
					store.write(data);
				} catch (JsonFormaterException e) {
					e.printStackTrace();
				}
			}
			return data;
		} catch (Exception e) {
			if (excuteType != ExcuteType.REMOTE_FIRST) {
				throw e;
			}
			trace.local = true;
			trace.remoteError = e;
			T data = local.read();
			if (data == null && excuteTrace == null) {
				throw e;
			}
			return data;
		}
	}

	/**
	 * The usual case: the stored copy is the JSON of the data in one file.
	 */
	protected <T> T excute(ExcuteType excuteType, ExcuteTrace excuteTrace, String fileName, Parser<T> parser, Remote<T> remote)
			throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return excute(excuteType, excuteTrace, () -> read(fileName, parser), remote, data -> write(fileName, data));
	}

	protected <T> T excute(ExcuteType excuteType, ExcuteTrace excuteTrace, String fileName, Class<T> clazz, Remote<T> remote)
			throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return excute(excuteType, excuteTrace, fileName, json -> JsonParser.getValueEx(json, clazz), remote);
	}

	protected <T> T excute(ExcuteType excuteType, ExcuteTrace excuteTrace, String fileName, TypeReference<T> type, Remote<T> remote)
			throws DataParserException, HttpException, NetworkUnusableException, IOException {
		return excute(excuteType, excuteTrace, fileName, json -> JsonParser.getValueEx(json, type), remote);
	}

	protected <T> T remote(Remote<T> remote) throws NetworkUnusableException, HttpException, DataParserException {
		if (!systemManagers.netWorkable()) {
			throw new NetworkUnusableException();
		}
		return remote.get();
	}

	/**
	 * Null when nothing (or only blanks) is stored.
	 */
	protected <T> T read(String fileName, Parser<T> parser) throws IOException, DataParserException {
		return parse(storage.readStoredFileToString(fileName), parser);
	}

	protected static <T> T parse(String json, Parser<T> parser) throws DataParserException {
		return StringUtils.isBlank(json) ? null : parser.parse(json);
	}

	protected void write(String fileName, Object data) throws IOException, JsonFormaterException {
		storage.storeStringToFile(JsonWriter.writeValue(data), fileName);
	}

	/**
	 * The file name of a stored copy, from the values that tell copies apart.
	 */
	protected static String fileName(Object... parts) {
		StringBuilder name = new StringBuilder();
		for (Object part : parts) {
			if (name.length() > 0) {
				name.append('_');
			}
			name.append(part);
		}
		return name.toString().replace(File.separatorChar, '_');
	}
}
