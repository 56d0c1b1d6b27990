package com.dormevio.zhiyue.android.view.activity.article.gallery;

import com.dormevio.zhiyue.android.view.activity.article.ArticleGallaryActivity;

/**
 * An article opened as a photo album (from action 2): its images full screen, from the same
 * extras as the image viewer.
 */
public class PhotoGalleryActivity extends ArticleGallaryActivity {
}
