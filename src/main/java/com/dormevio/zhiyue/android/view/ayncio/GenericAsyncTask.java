package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

/**
 * The base of the app's background tasks: query() runs on a worker thread and fills a Result;
 * the callback hears onBegin() before and handle() after it, both on the main thread. An
 * exception thrown by query() reaches handle() as its first argument.
 */
public abstract class GenericAsyncTask<T> extends AsyncTask<Void, Void, GenericAsyncTask<T>.Result> {

	public class Result {
		public T result;
		public int count;
		public Exception e;
	}

	public interface Callback<T> {
		void onBegin();

		void handle(Exception e, T result, int count);
	}

	@SuppressWarnings("rawtypes")
	private Callback callback;

	/**
	 * Callers also hand a callback of another result type when they ignore the result.
	 */
	public GenericAsyncTask<T> setCallback(Callback<?> callback) {
		this.callback = callback;
		return this;
	}

	protected abstract void query(Result result) throws Exception;

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onBegin();
		}
	}

	@Override
	protected Result doInBackground(Void... params) {
		Result result = new Result();
		try {
			query(result);
		} catch (Exception e) {
			result.e = e;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		handle(result.e, result.result, result.count);
	}

	/**
	 * Hands the outcome on; tasks with a callback of their own override this.
	 */
	@SuppressWarnings("unchecked")
	protected void handle(Exception e, T result, int count) {
		if (callback != null) {
			callback.handle(e, result, count);
		}
	}
}
