package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

/**
 * The head of a topic's page.
 */
public class TopicListHeadMainBean {
}
