package com.dormevio.zhiyue.android.model.meta.pay;

/**
 * What an order can be paid with.
 */
public class PayInfoMeta {
}
