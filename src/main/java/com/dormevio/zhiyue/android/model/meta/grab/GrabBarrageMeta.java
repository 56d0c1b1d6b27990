package com.dormevio.zhiyue.android.model.meta.grab;

import java.io.Serializable;

/**
 * The messages shown over a grab.
 */
public class GrabBarrageMeta implements Serializable {
}
