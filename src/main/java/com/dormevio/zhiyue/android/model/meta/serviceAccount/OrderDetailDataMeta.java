package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.io.Serializable;

/**
 * The service order a scanned code stands for.
 */
public class OrderDetailDataMeta implements Serializable {
}
