package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * An article draft that is posted rather than submitted; uploaded by its own action.
 */
public class ArticlePostDraft extends ArticleDraft {

	@Override
	public String name() {
		return "帖子";
	}
}
