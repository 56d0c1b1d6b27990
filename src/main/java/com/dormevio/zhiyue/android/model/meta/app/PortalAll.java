package com.dormevio.zhiyue.android.model.meta.app;

import java.io.Serializable;

/**
 * All categories of apps of the portal.
 */
public class PortalAll implements Serializable {
}
