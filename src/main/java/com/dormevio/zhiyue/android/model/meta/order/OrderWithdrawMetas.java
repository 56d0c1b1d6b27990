package com.dormevio.zhiyue.android.model.meta.order;

/**
 * A page of withdrawals.
 */
public class OrderWithdrawMetas {
}
