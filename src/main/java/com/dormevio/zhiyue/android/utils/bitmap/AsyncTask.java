/*
 * Runs doInBackground inside a FutureTask whose callable hands the result to a main-thread
 * Handler, and the Handler calls finish, which chooses onCancelled or onPostExecute by the
 * mCancelled flag at that moment. The FutureTask's done() posts a null result only if the callable
 * never ran, so each task that reaches the Handler is posted once. SERIAL_EXECUTOR queues tasks
 * and passes them one at a time to THREAD_POOL_EXECUTOR.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's own AsyncTask, the same contract as android.os.AsyncTask: doInBackground on a worker
 * thread, onPreExecute on the calling thread, onPostExecute/onCancelled on the main thread. execute() runs tasks one at a
 * time in order (SERIAL_EXECUTOR); DUAL_THREAD_EXECUTOR runs two at once, for image decoding.
 * doInBackground may throw; the exception is rethrown on the worker thread, as the platform does.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	/**
	 * Five core threads and a queue of 10; extra threads up to 128 are made only when the queue is
	 * full, and past that execute throws RejectedExecutionException.
	 */
	private static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(10));

	public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

	public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2);

	private static Handler sHandler;

	private final FutureTask<Result> mFuture;
	private boolean mStarted;
	private final AtomicBoolean mCancelled = new AtomicBoolean();
	private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
	private Params[] mParams;

	private static class SerialExecutor implements Executor {
		final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
		Runnable mActive;

		/**
		 * Each runnable is wrapped so that its end, even by throwing, schedules the next one.
		 */
		public synchronized void execute(final Runnable r) {
			mTasks.offer(new Runnable() {
				public void run() {
					try {
						r.run();
					} finally {
						scheduleNext();
					}
				}
			});
			// While a task is active, the new one only waits in the queue for the running
			// wrapper's finally block to pick it up.
			if (mActive == null) {
				scheduleNext();
			}
		}

		protected synchronized void scheduleNext() {
			// An empty queue sets mActive to null, so the next execute starts at once.
			if ((mActive = mTasks.poll()) != null) {
				THREAD_POOL_EXECUTOR.execute(mActive);
			}
		}
	}

	/**
	 * Created lazily and bound to the main looper, so finish runs on the main thread whichever
	 * thread posts.
	 */
	private static synchronized Handler getHandler() {
		if (sHandler == null) {
			sHandler = new Handler(Looper.getMainLooper()) {
				@Override
				@SuppressWarnings({ "unchecked", "rawtypes" })
				public void handleMessage(android.os.Message msg) {
					// The object array built in postResult: the task, then its result.
					Object[] data = (Object[]) msg.obj;
					((AsyncTask) data[0]).finish(data[1]);
				}
			};
		}
		return sHandler;
	}

	public AsyncTask() {
		mFuture = new FutureTask<Result>(new java.util.concurrent.Callable<Result>() {
			public Result call() throws Exception {
				// Set first so that done() does not post a second result.
				mTaskInvoked.set(true);
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				return postResult(doInBackground(mParams));
			}
		}) {
			@Override
			protected void done() {
				try {
					postResultIfNotInvoked(get());
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
					// The exception doInBackground threw, wrapped by the FutureTask.
					throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
				} catch (CancellationException e) {
					// A task cancelled before it started still gets onCancelled(null); once
					// started, only the callable posts, and only if doInBackground returns.
					postResultIfNotInvoked(null);
				}
			}
		};
	}

	private void postResultIfNotInvoked(Result result) {
		if (!mTaskInvoked.get()) {
			postResult(result);
		}
	}

	private Result postResult(Result result) {
		getHandler().obtainMessage(0, new Object[] { this, result }).sendToTarget();
		return result;
	}

	protected abstract Result doInBackground(Params... params) throws Exception;

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		// The flag is read by finish when the message is handled, so a cancel after the result was
		// posted still leads to onCancelled.
		mCancelled.set(true);
		return mFuture.cancel(mayInterruptIfRunning);
	}

	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(SERIAL_EXECUTOR, params);
	}

	/**
	 * Must be called on the main thread, once per task.
	 */
	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		if (mStarted) {
			throw new IllegalStateException("Cannot execute task: it was already executed");
		}
		mStarted = true;
		onPreExecute();
		// Set before submitting, because call() reads mParams on the worker.
		mParams = params;
		exec.execute(mFuture);
		return this;
	}

	private void finish(Result result) {
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}
	}
}
