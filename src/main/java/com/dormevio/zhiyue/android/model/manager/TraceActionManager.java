package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

/**
 * Collects the user's traced actions and sends them together, one per line.
 */
public class TraceActionManager {

	private final List<String> events = new ArrayList<String>();

	private final Object commitLock = new Object();

	public synchronized void add(String event) {
		events.add(event);
	}

	/**
	 * Sends what was collected; on failure the events are kept for the next try.
	 */
	public void commit() throws HttpException, DataParserException {
		synchronized (commitLock) {
			commitPending();
		}
	}

	private void commitPending() throws HttpException, DataParserException {
		List<String> sending;
		synchronized (this) {
			if (events.isEmpty()) {
				return;
			}
			sending = new ArrayList<String>(events);
		}
		StringBuilder text = new StringBuilder();
		for (String event : sending) {
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(event);
		}
		ZhiyueApi.getInstance().traceAction(text.toString());
		synchronized (this) {
			events.subList(0, sending.size()).clear();
		}
	}
}
