package com.dormevio.zhiyue.android.view.activity.main.list;

/**
 * Where a list row puts its picture: left, right, or above the text as in a topic.
 */
public enum MainListPicStyle {
	PIC_LEFT, PIC_RIGHT, PIC_TOPIC
}
