package com.dormevio.zhiyue.android.model.meta.sp;

/**
 * The header of the home-service page.
 */
public class SpCallHomeHeader {
}
