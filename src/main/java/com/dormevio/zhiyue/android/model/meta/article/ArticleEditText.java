package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;
import java.util.List;

/**
 * The editable text of one of the user's own articles, for editing it again.
 */
public class ArticleEditText implements Serializable {

	private String title;
	private String text;
	private List<String> imageIds;

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public List<String> getImageIds() {
		return imageIds;
	}
}
