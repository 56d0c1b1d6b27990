package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

/**
 * A page of the user's second-hand articles.
 */
public class ArticleMetas implements Serializable {
}
