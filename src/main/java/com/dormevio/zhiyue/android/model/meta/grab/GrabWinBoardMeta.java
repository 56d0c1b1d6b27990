package com.dormevio.zhiyue.android.model.meta.grab;

import java.io.Serializable;

/**
 * A page of a grab's results board.
 */
public class GrabWinBoardMeta implements Serializable {
}
