package com.dormevio.zhiyue.android.model.meta.sp;

/**
 * A service provider.
 */
public class SpItem {
}
