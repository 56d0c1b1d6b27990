package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.utils.BuildConfig;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.widget.imagezoom.graphics.FastBitmapDrawable;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;

/**
 * This class wraps up completing some arbitrary long running work when loading
 * a bitmap to an ImageView. It handles things like running the work in a
 * background thread, setting a placeholder image and downloading images to a
 * local disk cache.
 */
@NBSInstrumented
public abstract class ImageWorker {
    private static final String TAG = "ImageWorker";

    private static final int FADE_IN_TIME = 200;

    private static int k5 = 5120;

    private ImageCache.ImageCacheParams mImageCacheParams;
    private Bitmap mLoadingBitmap;

    MultiQueryController<String, Download2LocalTask> multiUrlQueryController = new MultiQueryController<String, Download2LocalTask>();

    private boolean mFadeInBitmap = true;
    protected boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();
    protected Resources mResources;

    private static final int MESSAGE_CLEAR = 0;
    private static final int MESSAGE_INIT_DISK_CACHE = 1;
    private static final int MESSAGE_FLUSH = 2;
    private static final int MESSAGE_CLOSE = 3;

    protected ImageWorker(Context context) {
        mResources = context.getResources();
    }

    public void setScopedTaskController(ScopedTaskController controller) {

    }

    /**
     * Set placeholder bitmap that shows when the the background thread is
     * running.
     *
     * @param bitmap
     */
    public void setLoadingImage(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    /**
     * Set placeholder bitmap that shows when the the background thread is
     * running.
     *
     * @param resId
     */
    public void setLoadingImage(int resId) {
        mLoadingBitmap = NBSBitmapFactoryInstrumentation.decodeResource(mResources, resId);
    }

    /**
     * Stores the cache parameters and initializes the disk cache in the
     * background.
     *
     * @param fragmentManager
     * @param cacheParams     The cache parameters to use for the image cache.
     */
    protected void addImageCache(FragmentManager fragmentManager,
                                 ImageCache.ImageCacheParams cacheParams) {
        // The params are stored before disk-cache init is queued, so file-path helpers work even
        // while init is still running. fragmentManager is not used.
        mImageCacheParams = cacheParams;

        new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
    }

    public ImageCache.ImageCacheParams imageCacheParams() {
        return mImageCacheParams;
    }

    /**
     * Stores the cache parameters and initializes the disk cache in the
     * background.
     *
     * @param cacheParams The cache parameters to use.
     */
    protected void addImageCache(ImageCache.ImageCacheParams cacheParams) {
        addImageCache(null, cacheParams);
    }

    public void setImageCache(ImageCache cacheCallback) {
    }

    /**
     * If set to true, the image will fade-in once it has been loaded by the
     * background thread.
     */
    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    public void load2Local(String data) {
        load2Local(data, null);
    }

    public void cancelLoad2Local(Collection<String> datas,
                                 boolean success) {
        // Each url is cancelled in turn, and every removed task's callback is called with the
        // given success flag and that url's cache file.
        for (String data : datas) {
            cancelLoad2Local(data, success);
        }
    }

    public void cancelLoad2Local(String data,
                                 boolean success) {
        List<Download2LocalTask> removed = multiUrlQueryController.remove(data);

        if (removed != null) {
            for (Download2LocalTask removedFetch : removed) {
                if (removedFetch.getCallback() != null) {
                    removedFetch.getCallback().handle(success,
                            removedFetch.getUrl(),
                            getLocalFileObject(removedFetch.getUrl()));
                }
            }
        }
    }

    private static void asyncCallback(Download2LocalCallback callback,
                               boolean success, String url, final File localFile) {
        if (callback != null) {

            final Download2LocalCallback fcallback = callback;
            final boolean fsuccess = success;
            final String furl = url;
            // new Handler() binds to the calling thread's Looper, so that thread must have one.
            // The callback is posted rather than run inline, so it never fires before the caller
            // returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (fcallback != null) {
                        fcallback.handle(fsuccess, furl, localFile);
                    }
                }
            });
        }
    }

    public String getLocalFileName(String data) {
        final String key = ImageCache.hashKeyForDisk(data);
        // Requires addImageCache to have run first, otherwise mImageCacheParams is null. The name
        // is the hashed key plus ".jpg" in the disk cache dir.
        return mImageCacheParams.diskCacheDir.getAbsolutePath() + File.separator
                + key + ".jpg";
    }

    private File getLocalFileObject(String data) {
        final String key = ImageCache.hashKeyForDisk(data);
        return new File(mImageCacheParams.diskCacheDir, File.separator + key
                + ".jpg");
    }

    public boolean hasLocal(String data) {
        File localFile = getLocalFileObject(data);
        // An empty file is reported as not present, matching the zero-length rule in load2Local.
        if (localFile.exists() && localFile.length() > 0) {
            return true;
        }
        return false;
    }

    public static class ImageQuery {
        final String url;
        final int reqWidth;
        final int reqHeight;
        final Callback callback;
        ScopedTaskController scopedTaskController = new ScopedTaskController();

        boolean isLocal = false;

        int rotate;


        /**
         * Only this constructor notifies the callback through onCreateQuery. The other constructor
         * skips it and leaves rotate at 0.
         */
        public ImageQuery(String url, int reqHeight, int reqWidth,
                          int rotate, Callback callback) {
            this.url = url;
            this.reqHeight = reqHeight;
            this.reqWidth = reqWidth;
            this.callback = callback;
            this.rotate = rotate;
            if (callback != null) {
                callback.onCreateQuery(this);
            }
        }

        public int getRotate() {
            return rotate;
        }

        public void setRotate(int rotate) {
            this.rotate = rotate;
        }

        public ImageQuery(String url, int reqHeight, int reqWidth,
                          Callback callback, Bitmap loadingBitmap) {
            this.url = url;
            this.reqHeight = reqHeight;
            this.reqWidth = reqWidth;
            this.callback = callback;
            this.loadingBitmap = loadingBitmap;
        }

        @Override
        public boolean equals(Object o) {
            // Equality covers url, size and rotate only. Two queries that differ only in callback
            // or loading bitmap count as the same work, and the second one is not started.
            ImageQuery other = (ImageQuery) o;
            return url.equals(other.getUrl())
                    && reqHeight == other.getReqHeight()
                    && reqWidth == other.getReqWidth()
                    && rotate == other.getRotate();
        }

        public ScopedTaskController getScopedTaskController() {
            return scopedTaskController;
        }

        public void setScopedTaskController(
                ScopedTaskController scopedTaskController) {
            this.scopedTaskController = scopedTaskController;
        }

        public boolean isLocal() {
            return isLocal;
        }

        public void setLocal(boolean isLocal) {
            this.isLocal = isLocal;
        }

        Bitmap loadingBitmap;

        public Bitmap getLoadingBitmap() {
            return loadingBitmap;
        }

        public void setLoadingBitmap(Bitmap loadingBitmap) {
            this.loadingBitmap = loadingBitmap;
        }

        public final boolean isCancelled() {
            return scopedTaskController.isCancelled();
        }

        public void setCancel(boolean isCancelled) {
            this.scopedTaskController.setCancel(isCancelled);
        }

        public Callback getCallback() {
            return callback;
        }

        public String getUrl() {
            return url;
        }

        public int getReqHeight() {
            return reqHeight;
        }

        public int getReqWidth() {
            return reqWidth;
        }

        @Override
        public String toString() {
            // Prints height before width, e.g. "600x400\turl" for reqHeight 600 and reqWidth 400.
            return new StringBuilder().append(reqHeight).append("x")
                    .append(reqWidth).append("\t").append(this.url).toString();
        }

        public static class DefaultCallback extends Callback {
            final Callback callback;
            private final DisplayMetrics displayMetrics;

            public DefaultCallback(DisplayMetrics displayMetrics,
                                   Callback callback) {
                this.displayMetrics = displayMetrics;
                this.callback = callback;
            }

            @Override
            public void handle(ImageQuery query, Bitmap bitmap) {
                if (bitmap != null) {
                    Log.d(TAG, "got image : " + query.getUrl());
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    // Caps the height at four times the screen width and keeps the aspect ratio.
                    // For example, with widthPixels 1080 and a 800x6000 bitmap: 6000 / 1080 ≈ 5.56
                    // > 4, so newH = 4320 and newW = (int)(4320 / 6000 * 800) = 576, a scale of
                    // 0.72 on both axes.
                    if (h * 1f / displayMetrics.widthPixels > 4) {
                        int newH = displayMetrics.widthPixels * 4;
                        int newW = (int) (newH * 1f / h * w);
                        Matrix matrix = new Matrix();
                        matrix.setScale(newW * 1f / w, newH * 1f / h);
                        Bitmap newBitmap = ImageResizer.createBitmap(bitmap, 0,
                                0, w, h, matrix, true);
                        // The source is left alone, since the view may still show it. The callback
                        // receives the new bitmap.
                        bitmap = newBitmap;
                        Log.d(TAG, "resized image : " + query.getUrl());
                    }

                    Log.d(TAG, "finish load image : " + query.getUrl());
                } else {
                    Log.d(TAG, "got image : " + query.getUrl() + ", failed");
                }

                if (callback != null) {
                    // The wrapped callback receives either the resized bitmap, the original one,
                    // or null if loading failed.
                    callback.handle(query, bitmap);
                }
            }
        }

        public static abstract class Callback {
            public Callback() {
            }

            public void onGetBitmap(Bitmap bitmap, ImageQuery query, ImageView imageView) {

            }

            public void onCreateQuery(ImageQuery imageQuery) {

            }

            public abstract void handle(ImageQuery imageQuery, Bitmap bitmap);

            public void onClearCache() {

            }

        }
    }

    public interface Download2LocalCallback {
        public void handle(boolean success, String url, File localFile);
    }

    private class Download2LocalTask extends AsyncTask<Void, Void, Boolean> {

        final String url;

        final Download2LocalCallback callback;
        boolean localJudge;

        public Download2LocalTask(String url, Download2LocalCallback callback, boolean localJudge) {
            this.url = url;
            this.callback = callback;
            this.localJudge = localJudge;
        }

        public Download2LocalCallback getCallback() {
            return callback;
        }

        public String getUrl() {
            return url;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            Boolean judgeResult = false;

            if (isCancelled()) {
                judgeResult = false;
            } else {
                if (localJudge) {
                    File localFile = getLocalFileObject(url);
                    if (localFile.exists()) {
                        if (localFile.length() > 0) {
                            // A non-empty cached file is a success without a download;
                            // onPostExecute reports it, once, to each caller of this url.
                            judgeResult = true;
                        } else {
                            localFile.delete();

                            judgeResult = download2Local(url);
                        }
                    } else {
                        Log.d(TAG, "image not exist " + localFile.getAbsolutePath() + ", url = " + url);

                        judgeResult = download2Local(url);
                    }
                } else {
                    judgeResult = download2Local(url);
                }
            }

            return judgeResult;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Removes every task queued under this url and calls each of their callbacks with this
            // task's result. Several load2Local calls for the same url therefore all hear back
            // once when the first task finishes. Later tasks for that url find nothing left to
            // remove.
            cancelLoad2Local(url, success);
        }
    }

    public void load2LocalAsync(String data, Download2LocalCallback callback) {
        // Unlike load2Local, this task is queued even when a cached copy exists. The task itself
        // finds the cached file and reports it.
        Download2LocalTask task = new Download2LocalTask(data, callback, true);
        multiUrlQueryController.add(data, task);
        task.execute();
    }

    public void load2Local(String data, Download2LocalCallback callback) {
        File localFile = getLocalFileObject(data);
        // A zero-length file counts as a failed earlier download. It is deleted and fetched again,
        // and only a non-empty file short-circuits with an immediate success.
        if (localFile.exists()) {
            if (localFile.length() > 0) {
                asyncCallback(callback, true, data, localFile);
                return;
            } else {
                localFile.delete();
            }
        } else {
            Log.d(TAG, "image not exist " + localFile.getAbsolutePath() + ", url = " + data);
        }


        Download2LocalTask task = new Download2LocalTask(data, callback, false);
        multiUrlQueryController.add(data, task);
        task.execute();
    }

    protected abstract boolean download2Local(String data);

    /**
     * Load an image specified by the data parameter into an ImageView (override
     * {@link ImageWorker#processBitmap(ImageQuery)} to define the
     * processing logic). An {@link AsyncTask} will be created to
     * asynchronously load the bitmap, unless the same query is already in
     * progress for this ImageView.
     *
     * @param query     The URL and associated parameters defining the image.
     * @param imageView The ImageView to bind the downloaded image to.
     */
    public boolean loadImage(ImageQuery query, ImageView imageView) {
        if (query != null) {
            // If the same query is already loading into this view, no new task is started. Any
            // different in-flight task is cancelled first.
            if (cancelPotentialWork(query, imageView)) {
                final BitmapWorkerTask task = new BitmapWorkerTask(query,
                        imageView);
                // The query's own loading bitmap takes priority over the worker-wide one set by
                // setLoadingImage.
                final Bitmap imageLoadingBitmap = query.getLoadingBitmap() == null ? mLoadingBitmap
                        : query.getLoadingBitmap();

                // The placeholder drawable carries a weak link to the task. This is how later
                // calls find and cancel the work in progress for this view.
                final AsyncDrawable asyncDrawable = new AsyncDrawable(
                        mResources, imageLoadingBitmap, task);

                if (imageView != null) {
                    imageView.setImageDrawable(asyncDrawable);
                }

                // NOTE: This uses the package's own AsyncTask and its dual
                // thread executor.
                task.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);

                // Every path returns false, so the result carries no information.
                return false;
            } else {
                // The callback gets a null bitmap when the same query is already running, so
                // handle() must treat null as "nothing new" and not only as a failure.
                if (query.getCallback() != null) {
                    {
                        Log.d(TAG, "query.getCallback() != null");
                    }
                    query.getCallback().handle(query, null);
                }

                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Cancels any pending work attached to the provided ImageView.
     *
     * @param imageView
     */
    public static void cancelWork(ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            // cancel(true) may interrupt the worker thread. The task also checks isCancelled()
            // after the pause wait and before it binds its result.
            bitmapWorkerTask.cancel(true);
            if (BuildConfig.DEBUG) {
                final ImageQuery bitmapData = bitmapWorkerTask.query;
                Log.d(TAG, "cancelWork - "
                        + "cancelled work for " + bitmapData);
            }
        }
    }

    /**
     * Returns true if the current download has been canceled or if there was no
     * download in progress on this image view. Returns false if the download in
     * progress deals with the same query. The download is not stopped in that
     * case.
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final ImageQuery bitmapData = bitmapWorkerTask.query;
            // If bitmapData is not yet set or it differs from the new data
            if (bitmapData == null || !bitmapData.equals(data)) {
                bitmapWorkerTask.cancel(true);
                if (BuildConfig.DEBUG) {
                    Log.d(TAG, "cancelPotentialWork - "
                            + "cancelled work for " + data);
                }
            } else {
                // The same work is already in progress.
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * @param imageView Any imageView
     * @return Retrieve the currently active work task (if any) associated with
     * this imageView. null if there is no such task.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }

        return null;
    }

    /**
     * The actual AsyncTask that will asynchronously process the image.
     */
    private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * A weak reference lets a view that has gone away be collected while the task is still
         * running. onPostExecute then finds no view and drops the bitmap.
         */
        private final WeakReference<ImageView> imageViewReference;
        private final ImageQuery query;

        private final long start;

        public BitmapWorkerTask(ImageQuery query, ImageView imageView) {
            this.query = query;
            imageViewReference = new WeakReference<ImageView>(imageView);
            this.start = System.currentTimeMillis();
        }

        /**
         * Background processing.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            long startJudge = System.currentTimeMillis();
            Log.d(TAG, "task wait cost "
                    + (startJudge - start));
            Bitmap bitmap = null;
            boolean isCancelQuery = false;
            // Wait here if work is paused and the task is not cancelled
            synchronized (mPauseWorkLock) {
                while (mPauseWork && !isCancelled()) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }

            long finishJudge = System.currentTimeMillis();
            if (isCancelQuery || isCancelled() || query.isCancelled()) {
                recycleBitmap(bitmap);
                bitmap = null;
                Log.d(TAG, "doInBackground - work canceled");
            } else {
                long startProcess = System.currentTimeMillis();
                // Runs only when neither the task nor the query's scoped controller has been
                // cancelled.
                bitmap = processBitMapWrapper(query);
            }

            Log.d(TAG, "doInBackground - finished work");

            return bitmap;
        }

        /**
         * Once the image is processed, associates it to the imageView
         */
        @Override
        protected void onPostExecute(Bitmap value) {
            final ImageView imageView = getAttachedImageView();

            // If the result will never be shown, it is recycled here, because nothing else holds a
            // reference to it.
            if (isCancelled() || query.isCancelled() || imageView == null) {
                {
                    Log.d(TAG, "query canceld, bitmap set null");
                }
                recycleBitmap(value);
                value = null;
            } else {
                if (!isCancelled() && !query.isCancelled()) {
                    // Once complete, see if ImageView is still around and set
                    // bitmap.
                    onGetBitmap(value, query, imageView);
                }
            }
        }

        private Bitmap processBitMapWrapper(ImageQuery query) {
            // In debug builds, exceptions from processBitmap propagate. In release builds they are
            // swallowed and the query behaves like a failed load with a null bitmap.
            if (BuildConfig.DEBUG) {
                return processBitmap(query);
            } else {
                try {
                    return processBitmap(query);
                } catch (Exception ex) {
                    // nothing to do
                }
            }
            return null;
        }


        /**
         * Does nothing; bitmaps are not cached here.
         *
         * @param key
         * @param bitmap
         */
        private void addBitmapToCache(String key, Bitmap bitmap) {
        }

        @Override
        protected void onCancelled(Bitmap value) {
            super.onCancelled(value);
            // Wakes threads waiting on the pause lock so they recheck isCancelled() and can leave
            // the wait loop.
            synchronized (mPauseWorkLock) {
                mPauseWorkLock.notifyAll();
            }
        }

        /**
         * Returns the ImageView associated with this task as long as the
         * ImageView's task still points to this task as well. Returns null
         * otherwise.
         */
        private ImageView getAttachedImageView() {
            final ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

                // Only the task that the view's AsyncDrawable still points to may bind its result.
                // A view reused for another query keeps the newer task's image even if this older
                // task finishes later.
                if (this == bitmapWorkerTask) {
                    return imageView;
                }
            }

            return null;
        }
    }

    private static final String IMG_GET_TAG_LOCAL_FILE = "IMG_GET_TAG_LOCAL_FILE";
    private static final String IMG_GET_TAG_URL = "IMG_GET_TAG_URL";
    private static final String IMG_GET_TAG_SUCCESS = "IMG_GET_TAG_SUCCESS";

    /**
     * A custom Drawable that will be attached to the imageView while the work
     * is in progress. Contains a reference to the actual worker task, so that
     * it can be stopped if a new binding is required, and makes sure that only
     * the last started worker task can bind its result.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        /**
         * A weak reference to the task, so the placeholder drawable does not keep a finished or
         * cancelled task alive.
         */
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                             BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
                    bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    private static final ImageDownLoadHandler sHandler = new ImageDownLoadHandler();

    private static class ImageDownLoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled. It expects the callback in obj and success, url and file
            // in the bundle, then posts the callback once more through asyncCallback.
            switch (msg.what) {
                case 1:
                    Download2LocalCallback callback = (Download2LocalCallback) msg.obj;
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        boolean isSuccess = bundle.getBoolean(IMG_GET_TAG_SUCCESS);
                        String url = bundle.getString(IMG_GET_TAG_URL);
                        File localFile = (File) bundle
                                .getSerializable(IMG_GET_TAG_LOCAL_FILE);
                        asyncCallback(callback, isSuccess, url, localFile);
                    }
                    break;
            }
        }

    }

    /**
     * Called in doInBackground to process the bitmap. Subclasses process the
     * image specified by the ImageQuery in the background and return the newly
     * created Bitmap.
     *
     * @param imageQuery parameter
     * @return The processed bitmap
     */
    protected abstract Bitmap processBitmap(ImageQuery imageQuery);

    /**
     * The method that handles putting the processed bitmap into the
     * ImageView passed in.
     *
     * @param bitmap
     * @param query
     * @param imageView
     */
    private void onGetBitmap(Bitmap bitmap, ImageQuery query, ImageView imageView) {
        if (bitmap != null) {
            // onGetBitmap runs before the bitmap is put into the view, and only for a non-null
            // bitmap. handle() below runs in every case, including null.
            if (query.getCallback() != null) {
                query.getCallback().onGetBitmap(bitmap, query, imageView);
            }
            setImageBitmap(
                    imageView,
                    bitmap,
                    query.getLoadingBitmap() == null ? mLoadingBitmap : query
                            .getLoadingBitmap());
        }

        if (query.getCallback() != null) {
            query.getCallback().handle(query, bitmap);
        }
    }

    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    private void setImageBitmap(ImageView imageView, Bitmap bitmap, Bitmap loadingBitmap) {
        Log.d(TAG, "setImageBitmap " + imageView + ", " + bitmap);
        // The tag marks this bitmap as owned by the worker. recycleImageView only recycles bitmaps
        // on views that carry this tag.
        imageView.setTag(REMOVE_ABLE_BITMAP);
        if (mFadeInBitmap) {
            Log.d(TAG, "setImageBitmap mFadeInBitmap");
            // With fade-in, the view holds a TransitionDrawable from transparent to the bitmap,
            // with the loading bitmap as background, over FADE_IN_TIME ms. A TransitionDrawable is
            // not a BitmapDrawable, so the recycle and hasRecycle checks below do not match it.
            final TransitionDrawable td = new TransitionDrawable(
                    new Drawable[]{
                            new ColorDrawable(Color.TRANSPARENT),
                            new BitmapDrawable(mResources, bitmap)});
//			 Set background to loading bitmap
            imageView.setBackgroundDrawable(new BitmapDrawable(mResources,
                    loadingBitmap));

            imageView.setImageDrawable(td);
            td.startTransition(FADE_IN_TIME);
        } else {
            Log.d(TAG, "setImageBitmap nomal");
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Pause any ongoing background work. This can be used as a temporary
     * measure to improve performance. For example background work could be
     * paused when a ListView or GridView is being scrolled using a
     * {@link android.widget.AbsListView.OnScrollListener} to keep scrolling
     * smooth.
     * <p/>
     * If work is paused, be sure setPauseWork(false) is called again before
     * your fragment or activity is destroyed (for example during
     * {@link android.app.Activity#onPause()}), or there is a risk the background
     * thread will never finish.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            // Waiting tasks are woken only when work resumes. Setting pause to true needs no
            // notify, because the tasks check the flag before they wait.
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    private static String REMOVE_ABLE_BITMAP = "REMOVE_ABLE_BITMAP";

    /**
     * A simple non-initialized method for providing a simple interface that
     * caches can call.
     */
    protected void initDiskCacheInternal() {
    }

    /**
     * A simple non-initialized method for providing a simple interface that
     * caches can call.
     */
    protected void clearCacheInternal() {

    }

    /**
     * A simple non-initialized method for providing a simple interface that
     * caches can call.
     */
    protected void flushCacheInternal() {
    }

    /**
     * A simple non-initialized method for providing a simple interface that
     * caches can call.
     */
    protected void closeCacheInternal() {
    }

    /**
     * A simple async task for providing a simple interface that caches can call
     * to perform the (possibly long-lasting) cache operations on their own
     * thread.
     */
    protected class CacheAsyncTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            // The argument must be one of the MESSAGE_* Integer codes. Any other value does
            // nothing.
            switch ((Integer) params[0]) {
                case MESSAGE_CLEAR:
                    clearCacheInternal();
                    break;
                case MESSAGE_INIT_DISK_CACHE:
                    initDiskCacheInternal();
                    break;
                case MESSAGE_FLUSH:
                    flushCacheInternal();
                    break;
                case MESSAGE_CLOSE:
                    closeCacheInternal();
                    break;
            }
            return null;
        }
    }

    public void clearCache() {
        new CacheAsyncTask().execute(MESSAGE_CLEAR);
    }

    public void flushCache() {
        new CacheAsyncTask().execute(MESSAGE_FLUSH);
    }

    public void closeCache() {
        new CacheAsyncTask().execute(MESSAGE_CLOSE);
    }

    /**
     * Runs on the calling thread, unlike clearCache, which queues the same work on a
     * CacheAsyncTask.
     */
    public void clearCacheDirectly() {
        clearCacheInternal();
    }

    public static void recycleImageView(ImageView imageView) {
        recycleImageView(imageView, REMOVE_ABLE_BITMAP);
    }

    @SuppressWarnings("deprecation")
    public static void recycleImageViewChilds(View layout) {
        if (layout != null) {
            if (layout instanceof ViewGroup) {
                ViewGroup groupLayout = ((ViewGroup) layout);
                int count = groupLayout.getChildCount();
                for (int i = 0; i < count; ++i) {
                    View v = groupLayout.getChildAt(i);
                    if (v != null) {
                        recycleImageViewChilds(v);
                    }
                }
            } else if (layout instanceof ImageView) {
                // Leaf ImageViews are recycled using the worker's tag, so only bitmaps set by
                // setImageBitmap are touched.
                recycleImageView((ImageView) layout, REMOVE_ABLE_BITMAP);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static void recycleImageView(ImageView imageView, String bitmapTag) {
        if (imageView != null && imageView.getDrawable() != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    Log.d(TAG, "recycleImageView");

                    int bitmapSize = ImageCache.getBitmapSize(bitmap);

                    // With a tag given, the bitmap is recycled only if the view's tag equals it,
                    // so bitmaps set by other code are left alone. A null tag recycles
                    // unconditionally.
                    if (bitmapTag != null) {
                        Object imageViewValue = imageView.getTag();
                        if (imageViewValue != null
                                && imageViewValue instanceof String) {
                            if (bitmapTag.equals(imageViewValue)) {
                                Log.d(TAG, "recycleImageView bitmapSize 0 = "
                                        + bitmapSize + ", bitmap = " + bitmap);
                                bitmap.recycle();
                                bitmap = null;
                            }
                        }
                    } else {
                        Log.d(TAG, "recycleImageView bitmapSize 1 = "
                                + bitmapSize + ", bitmap = " + bitmap);
                        bitmap.recycle();
                        bitmap = null;
                    }
                }

            } else if (drawable instanceof FastBitmapDrawable) {
                Bitmap bitmap = ((FastBitmapDrawable) imageView.getDrawable()).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    Log.d(TAG, "recycleImageView");

                    int bitmapSize = ImageCache.getBitmapSize(bitmap);

                    if (bitmapTag != null) {
                        Object imageViewValue = imageView.getTag();
                        if (imageViewValue != null
                                && imageViewValue instanceof String) {
                            if (bitmapTag.equals(imageViewValue)) {
                                Log.d(TAG, "recycleImageView bitmapSize 0 = "
                                        + bitmapSize + ", bitmap = " + bitmap);
                                bitmap.recycle();
                                bitmap = null;
                            }
                        }
                    } else {
                        Log.d(TAG, "recycleImageView bitmapSize 1 = "
                                + bitmapSize + ", bitmap = " + bitmap);
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
            }

            // Runs whether or not anything was recycled.
            imageView.destroyDrawingCache();
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean hasRecycledImageViewChilds(View layout) {
        if (layout != null) {
            if (layout instanceof ViewGroup) {
                ViewGroup groupLayout = ((ViewGroup) layout);
                int count = groupLayout.getChildCount();
                for (int i = 0; i < count; ++i) {
                    View v = groupLayout.getChildAt(i);
                    if (v != null && hasRecycledImageViewChilds(v)) {
                        return true;
                    }
                }

                return false;
            } else if (layout instanceof ImageView) {
                return hasRecycleImageView((ImageView) layout);
            }
        }

        return false;
    }

    @SuppressWarnings("deprecation")
    private static boolean hasRecycleImageView(ImageView imageView) {
        boolean result = false;
        if (imageView != null && imageView.getDrawable() != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                // Only BitmapDrawable is inspected here, so views showing other drawable types
                // report false.
                if (bitmap != null && bitmap.isRecycled()) {
                    result = true;
                }

            }
        }

        return result;
    }


    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // A new RGB_565 bitmap starts all zero, so any transparent pixels in the source end up
        // black once drawn onto it.
        Bitmap newB = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);//没有透明色
        Canvas cv = new Canvas(newB);
        cv.drawBitmap(bmp, new Rect(0, 0, w, h), new Rect(0, 0, w, h), null);//将原图画进新图
        // The source can be recycled here, because its pixels have already been drawn into newB.
        if (needRecycle) {
            bmp.recycle();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is the top of the 0–100 JPEG range. The copy is recycled straight after
        // encoding, and only the bytes are kept.
        newB.compress(Bitmap.CompressFormat.JPEG, 100, out);
        newB.recycle();
        byte[] byteArray = out.toByteArray();
        try {
            out.close();
        } catch (Exception e) {
        }

        return byteArray;
    }


}
