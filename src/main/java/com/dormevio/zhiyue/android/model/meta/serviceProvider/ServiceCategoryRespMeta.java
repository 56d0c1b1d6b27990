package com.dormevio.zhiyue.android.model.meta.serviceProvider;

/**
 * A service category reply.
 */
public class ServiceCategoryRespMeta {
}
