/*
 * A checked exception without a message, which AppClipManager.queryAppClips throws when the loaded
 * column list is null or empty.
 */
package com.dormevio.zhiyue.android.model.exception;

public class GetAppClipsFailedException extends Exception {
}
