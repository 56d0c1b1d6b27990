package com.dormevio.zhiyue.android.model.meta;

import java.io.Serializable;

/**
 * A page of the user's account records.
 */
public class AccountHistory implements Serializable {
}
