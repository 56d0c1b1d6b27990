package com.dormevio.zhiyue.android.model.meta.app;

import java.io.Serializable;

/**
 * A page of apps of a portal category.
 */
public class PortalApps implements Serializable {
}
