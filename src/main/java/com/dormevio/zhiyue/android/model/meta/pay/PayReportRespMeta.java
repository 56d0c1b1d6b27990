package com.dormevio.zhiyue.android.model.meta.pay;

/**
 * The reply to a reported payment result.
 */
public class PayReportRespMeta {
}
