package com.dormevio.zhiyue.android.model.meta.grab;

import java.io.Serializable;

/**
 * The answer to applying for a grab.
 */
public class GrabApplyResultMeta implements Serializable {
}
