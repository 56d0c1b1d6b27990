package com.dormevio.zhiyue.android.model.meta.sp;

/**
 * The specials of the home-service page.
 */
public class SpCallHomeSpecial {
}
