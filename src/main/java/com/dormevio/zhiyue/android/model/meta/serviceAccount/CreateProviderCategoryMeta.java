package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * A new provider category, sent as JSON.
 */
public class CreateProviderCategoryMeta {
}
