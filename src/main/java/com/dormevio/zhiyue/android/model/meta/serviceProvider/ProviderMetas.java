/*
 * An empty class: it declares no fields or methods, so instances carry no data.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

public class ProviderMetas {
}
