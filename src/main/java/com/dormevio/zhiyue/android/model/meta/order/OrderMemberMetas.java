package com.dormevio.zhiyue.android.model.meta.order;

/**
 * A page of a shop's members.
 */
public class OrderMemberMetas {
}
