package com.dormevio.zhiyue.android.model.meta.second_hands;

/**
 * A page of second-hand posts.
 */
public class SecondHandsListItems {
}
