package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

/**
 * The issue (periodical number) an article belongs to.
 */
public class ArticleIssue implements Serializable {
}
