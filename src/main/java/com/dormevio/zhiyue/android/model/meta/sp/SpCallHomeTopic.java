package com.dormevio.zhiyue.android.model.meta.sp;

/**
 * A page of topics of the home-service page.
 */
public class SpCallHomeTopic {
}
