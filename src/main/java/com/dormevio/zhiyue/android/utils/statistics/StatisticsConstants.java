package com.dormevio.zhiyue.android.utils.statistics;

/**
 * Names of the events kept in the local statistics store.
 */
public class StatisticsConstants {
	// the user left a post being edited and it was saved as a draft
	public static final String BACK_SAVE_TOUGAO_EDITING = "back_save_tougao_editing";
}
