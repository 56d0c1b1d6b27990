package com.dormevio.zhiyue.android.model.meta;

import java.io.Serializable;

/**
 * A feed entry of a user's dynamic.
 */
public class UserDynamic implements Serializable {
}
