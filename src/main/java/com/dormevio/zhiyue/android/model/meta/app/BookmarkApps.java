package com.dormevio.zhiyue.android.model.meta.app;

import java.io.Serializable;

/**
 * The apps the user bookmarked in the portal.
 */
public class BookmarkApps implements Serializable {
}
