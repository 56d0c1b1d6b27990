package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * A review of a service order, sent as JSON.
 */
public class PostReviewMeta {
}
