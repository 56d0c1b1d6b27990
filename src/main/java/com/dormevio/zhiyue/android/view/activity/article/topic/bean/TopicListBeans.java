package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

/**
 * A page of topics.
 */
public class TopicListBeans {
}
