package com.dormevio.zhiyue.android.model.meta.serviceProvider;

/**
 * The theme of an app.
 */
public class ThemeApp {
}
