/*
 * Converts the server's article and comment objects into the app's Article and ArticleComment
 * models, all through static methods that keep no state. make copies an article's fields, turns
 * its times from seconds into milliseconds, always attaches a stat and a user stat, keeps an
 * editable copy of the text without image tag lines, types the content through makeContent and
 * fills in a missing summary. A detail object also brings its comments, which go through the list
 * form of transform and then the single-comment form.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.ArticleStatBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleContent;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns what the server sends (seconds, raw text) into the app's articles and comments
 * (milliseconds, contents ready for the article view).
 */
public class ArticleBuilder {

	/**
	 * Null in, null out. Without a summary from the server, the transform (when null, one of the
	 * parser's size) makes one from the content.
	 */
	public static Article make(ArticleBvo bvo, ArticleAbstractTransform transform, HtmlParserImpl htmlParser, int maxImageWidth) {
		if (bvo == null) {
			return null;
		}
		Article article = new Article();
		article.setId(bvo.getId());
		article.setItemId(bvo.getItemId());
		article.setTitle(bvo.getTitle());
		article.setClipId(bvo.getClipId());
		article.setCreator(bvo.getCreator());
		// creater is only set when a creator is present; otherwise it keeps the Article's default.
		if (bvo.getCreator() != null) {
			article.setCreater(bvo.getCreator().getUserId());
		}
		// Server times are seconds, the app's milliseconds: 90 becomes 90000.
		article.setArticleTime(bvo.getArticleTime() * 1000);
		article.setUpdateTime(bvo.getUpdateTime() * 1000);
		article.setImageId(bvo.getImageId());
		article.setImageIds(bvo.getImageIds());
		// cat arrives as text; toInt turns " 3 " into 3 and null or "x" into 0.
		article.setCat(toInt(bvo.getCat()));
		article.setEntity(bvo.getEntity());
		article.setPin(bvo.getPin());
		article.setAction(bvo.getAction());
		article.setCmtAble(bvo.getCmtAble());
		article.setLikeAble(bvo.getLikeAble());
		article.setShare(bvo.getShare());
		article.setHref(bvo.getHref());
		article.setUrl(bvo.getUrl());
		article.setOrgUrl(bvo.getOrgUrl());
		article.setAgreed(bvo.isAgreed());
		article.setAgreeUsers(bvo.getAgreeUsers());
		article.setItemLink(bvo.getItemLink());
		article.setAddress(bvo.getAddress());
		article.setRecommends(bvo.getRecommends());
		article.setDingClip(bvo.getDingClip());
		article.setDingClipMember(bvo.isDingClipMember());
		article.setSubjectInfo(bvo.getSubjectInfo());
		article.setShareExtScore(bvo.getShareExtScore());
		article.setShareExtScoreText(bvo.getShareExtScoreText());
		article.setUrls(bvo.getUrls());
		article.setShareUrl(bvo.getShareUrl());
		article.setShareText(bvo.getShareText());
		article.setSalePrice(bvo.getSalePrice());
		article.setTradeType(bvo.getTradeType());
		article.setCanEdit(bvo.getCanEdit());

		// Every article gets a stat object, even when the server sent none; its counts then stay
		// at their defaults.
		ArticleStat stat = new ArticleStat();
		ArticleStatBvo statBvo = bvo.getStat();
		if (statBvo != null) {
			stat.setAgrees(statBvo.getAgrees());
			stat.setCommentCount(statBvo.getComments());
			stat.setShareCount(statBvo.getShares());
		}
		article.setStat(stat);
		UserStat userStat = new UserStat();
		// The user stat's agreed flag starts equal to the article's, since
		// ArticleManager.setUserAgree compares against the user stat.
		userStat.setAgreed(bvo.isAgreed());
		article.setUserStat(userStat);

		String text = bvo.getContent();
		// the text an edit starts from: without the img tag lines, which sending the draft's images adds again
		article.setContentText(text == null ? null : text.replaceAll("\n?" + ArticleContentTransform.IMG_TAG, ""));
		// Content is only built with text present, because makeContent trims the text and cannot
		// take null.
		if (text != null) {
			article.setContent(makeContent(text, bvo.getImages()));
		}
		String summary = bvo.getSummary();
		// A blank summary counts as missing; with no text at all the server's value, blank or
		// null, is kept as sent.
		if (StringUtils.isBlank(summary) && text != null) {
			// htmlParser is only used when transform is null, so a caller that passes a transform
			// may pass a null parser.
			summary = (transform != null ? transform : new ArticleAbstractTransform(htmlParser.getSize(), htmlParser)).transform(text);
		}
		article.setSummary(summary);

		// Only detail objects carry comments and a contact; list items skip this block.
		if (bvo instanceof VoArticleDetail) {
			VoArticleDetail detail = (VoArticleDetail) bvo;
			article.setCmts(detail.getCmts());
			article.setContact(detail.getContact());
			// Comments are converted only when both the comment page and its items exist;
			// otherwise only the raw page is set.
			if (detail.getCmts() != null && detail.getCmts().getItems() != null) {
				article.setComment(transform(detail.getCmts().getItems()));
			}
		}
		return article;
	}

	/**
	 * Plain text is type 1, or 2 with images; text that starts with a tag is HTML whose images
	 * the article view puts in (type 0).
	 */
	static ArticleContent makeContent(String text, List<ImageInfo> images) {
		ArticleContent content = new ArticleContent();
		content.setRawText(text);
		content.setImageInfos(images);
		// Keyed by image id; a repeated id keeps the later image, and a null list gives an empty
		// map rather than null.
		HashMap<String, ImageInfo> map = new HashMap<String, ImageInfo>();
		if (images != null) {
			for (ImageInfo image : images) {
				map.put(image.getImageId(), image);
			}
		}
		content.setImages(map);
		// Leading whitespace is ignored: "  <p>hi" is type 0, "hi" without images type 1, "hi"
		// with two images type 2.
		if (text.trim().startsWith("<")) {
			content.setType(0);
		} else {
			content.setType(images == null || images.isEmpty() ? 1 : 2);
		}
		return content;
	}

	static int toInt(String value) {
		try {
			// Trims before parsing: " 12 " gives 12; null or "abc" gives 0 instead of an
			// exception.
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static ArticleComment transform(CommentBvo bvo) {
		// Null in, null out, as for articles.
		if (bvo == null) {
			return null;
		}
		ArticleComment comment = new ArticleComment();
		comment.setId(bvo.getId());
		comment.setCreater(bvo.getUserId());
		comment.setUserName(bvo.getName());
		comment.setUserImageId(bvo.getAvatar());
		comment.setUser(bvo.getUser());
		if (bvo.getUser() != null) {
			comment.setUserLevel(bvo.getUser().getLevel());
		}
		comment.setText(bvo.getText());
		comment.setType(bvo.getType());
		// The images come as one semicolon-separated string: "a;b" gives {"a", "b"}; a blank
		// string leaves them unset.
		if (StringUtils.isNotBlank(bvo.getImages())) {
			comment.setImages(bvo.getImages().split(";"));
		}
		comment.setSecond(bvo.getSeconds());
		comment.setLiked(bvo.getLiked());
		comment.setLikes(bvo.getLikes());
		comment.setQuote(bvo.getQuote());
		comment.setFloor(bvo.getFloor());
		// Seconds to milliseconds, as for articles.
		comment.setCreateTime(bvo.getCreateTime() * 1000);
		comment.setAgreeUsers(bvo.getAgreeUsers());
		comment.setParentCommentId(bvo.getParentCommentId());
		comment.setReplies(bvo.getReplies());
		return comment;
	}

	/**
	 * Keeps the order of bvos; the list itself must not be null, and a null element gives a null
	 * entry.
	 */
	public static List<ArticleComment> transform(List<CommentBvo> bvos) {
		List<ArticleComment> comments = new ArrayList<ArticleComment>();
		for (CommentBvo bvo : bvos) {
			comments.add(transform(bvo));
		}
		return comments;
	}
}
