package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Applies what the signed-in user did to an article to the article held in memory, after the
 * server accepted it.
 */
public class ArticleManager {

	/**
	 * Sets the agree flag, moves the agree count by one and puts the user first in, or takes
	 * the user out of, the agree users. Agreeing twice changes nothing.
	 */
	public static void setUserAgree(Article article, boolean on, User user) {
		UserStat userStat = userStat(article);
		if (userStat.isAgreed() == on) {
			return;
		}
		userStat.setAgreed(on);
		article.setAgreed(on);
		ArticleStat stat = article.getStat();
		if (stat == null) {
			stat = new ArticleStat();
			article.setStat(stat);
		}
		stat.setAgrees(Math.max(0, stat.getAgrees() + (on ? 1 : -1)));
		if (user == null) {
			return;
		}
		List<AgreeUser> users = article.getAgreeUsers();
		if (users == null) {
			users = new ArrayList<AgreeUser>();
			article.setAgreeUsers(users);
		}
		if (on) {
			AgreeUser agreeUser = new AgreeUser();
			agreeUser.setUserId(user.getId());
			agreeUser.setAvatar(user.getAvatar());
			users.add(0, agreeUser);
		} else {
			for (Iterator<AgreeUser> it = users.iterator(); it.hasNext();) {
				if (StringUtils.equals(it.next().getUserId(), user.getId())) {
					it.remove();
				}
			}
		}
	}

	public static void setUserStar(Article article, boolean on) {
		userStat(article).setStarred(on);
	}

	/**
	 * liked: 1 liked, -1 disliked, 0 neither.
	 */
	public static void setUserLikedOnly(Article article, int liked) {
		userStat(article).setLiked(liked);
	}

	static UserStat userStat(Article article) {
		UserStat userStat = article.getUserStat();
		if (userStat == null) {
			userStat = new UserStat();
			article.setUserStat(userStat);
		}
		return userStat;
	}
}
