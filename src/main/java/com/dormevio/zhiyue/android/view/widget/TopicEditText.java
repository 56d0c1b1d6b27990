package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The post editor whose text may start with a topic (#...#). The cursor is kept out of the
 * topic's range: a selection inside it moves to the topic's end.
 */
public class TopicEditText extends EditText {

	private int topicStart;
	private int topicEnd;

	public TopicEditText(Context context) {
		super(context);
	}

	public TopicEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The topic occupies [start, end) of the text; end <= start means there is none.
	 */
	public void setTopicPos(int start, int end) {
		this.topicStart = start;
		this.topicEnd = end;
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		if (topicEnd > topicStart && topicEnd <= length() && selStart == selEnd
				&& selStart > topicStart && selStart < topicEnd) {
			setSelection(topicEnd);
		}
	}
}
