package com.dormevio.zhiyue.android.model.meta.sp;

/**
 * The categories of service providers.
 */
public class SpCatList {
}
