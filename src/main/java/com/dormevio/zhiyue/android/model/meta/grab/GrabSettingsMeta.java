package com.dormevio.zhiyue.android.model.meta.grab;

import java.io.Serializable;

/**
 * What a grab may be set up with.
 */
public class GrabSettingsMeta implements Serializable {
}
