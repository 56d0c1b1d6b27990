package com.dormevio.zhiyue.android.model.meta.serviceProvider;

/**
 * The service categories.
 */
public class ServiceCategoryMetas {
}
