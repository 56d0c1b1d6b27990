package com.dormevio.zhiyue.android.view.activity.article.tabloid.bean;

import java.io.Serializable;

/**
 * A tabloid entry of a feed.
 */
public class TabloidFeedBvo implements Serializable {
}
