package com.dormevio.zhiyue.android.utils.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.apache.http.HttpException;

/**
 * Plain downloads of a link (audio, files) into a stream, outside the JSON requests of
 * ZhiyueService.
 */
public class HttpUtils {

	/**
	 * Told how far a download got: the bytes read so far and the length, -1 when the server gave
	 * none.
	 */
	public interface GetStreamCallback {
		void onProgress(long read, long length);
	}

	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

	/**
	 * Copies the body of a GET of url into os. False when the server answered with no 2xx
	 * code; an HttpException when no answer came or the copy broke off.
	 */
	public static boolean getStream(String url, OutputStream os, GetStreamCallback callback) throws HttpException {
		try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
			if (!response.isSuccessful()) {
				return false;
			}
			long length = response.body().contentLength();
			InputStream in = response.body().byteStream();
			byte[] buffer = new byte[8192];
			long read = 0;
			for (int n; (n = in.read(buffer)) != -1; ) {
				os.write(buffer, 0, n);
				read += n;
				if (callback != null) {
					callback.onProgress(read, length);
				}
			}
			os.flush();
			return true;
		} catch (IOException e) {
			throw new HttpException(e.getMessage(), e);
		}
	}
}
