package com.dormevio.zhiyue.android.view.activity.utils;

/**
 * Held by the member center for its VerticalScrollView; the first commit calls none of its
 * members.
 */
public class VerticalScrollViewController {
}
