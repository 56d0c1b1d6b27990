package com.dormevio.zhiyue.android.model.meta.second_hands;

/**
 * A category of second-hand goods.
 */
public class SecondHandTypeMeta {
}
