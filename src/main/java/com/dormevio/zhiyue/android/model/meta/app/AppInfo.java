package com.dormevio.zhiyue.android.model.meta.app;

import java.io.Serializable;

/**
 * An app of the portal.
 */
public class AppInfo implements Serializable {
}
