package com.dormevio.zhiyue.android.view.activity.article;

/**
 * A second-hand post (article category 9): read like a forum article, from the same extras.
 */
public class ArticleSecondHandActivity extends ArticleForumActivity {
}
