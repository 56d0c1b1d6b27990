// Server stand-in: what the server keeps, in memory — the app's configuration read from the data file, and the users, tokens, codes, images, posts, comments and the rest the app sends.
package server;

import com.fasterxml.jackson.databind.JsonNode;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

class Store {

	static class User {
		String id, phone, name, avatar, gender, birth, desc, addr, password;
		long createTime = now();
		int score;
		long signTime;
		final Set<String> follows = new LinkedHashSet<>();
		final Set<String> fans = new LinkedHashSet<>();
		final Set<String> stars = new LinkedHashSet<>();
		/** Posts the user dismissed from their feeds. */
		final Set<String> hidden = new LinkedHashSet<>();
		/** The phone's contacts the user sent: number to name. */
		final Map<String, String> contacts = new LinkedHashMap<>();
		/** When the user signed in each day (seconds), oldest first. */
		final List<Long> signs = new ArrayList<>();
		/** The user's profile ad (a UserAd), null when none. */
		Map<String, Object> ad;
		/** The user's IM token, which the IM accepts as the user's. */
		final String imToken = UUID.randomUUID().toString().replace("-", "");
		/** The numbers of the contacts the user removed from their new friends. */
		final Set<String> removedFriends = new LinkedHashSet<>();
		/** How often the user's profile was shared. */
		int shares;
	}

	static class Article {
		String id, clipId, userId, title, text, loc, address, linkUrl, linkTitle, tagId, issueId;
		/** The contact the writer left with it; none when all are null. */
		String contactName, contactAddress, contactPhone;
		List<String> imageIds = new ArrayList<>();
		long time = now(), updateTime = time;
		int shares;
		boolean deleted, pinned;
		/** The fields of a second-hand item (typeId, tradeType, salePrice, ...); empty for others. */
		final Map<String, String> extra = new HashMap<>();
		final Set<String> agrees = new LinkedHashSet<>();
	}

	static class Comment {
		String id, articleId, userId, text, images, replyTo;
		/** type 1 is a voice comment, of seconds length. */
		int type, floor, seconds;
		long time = now();
		final Set<String> likes = new LinkedHashSet<>();
	}

	/** The app's configuration: build param, resources, columns, version, points. */
	final JsonNode app;
	final String appId, secret;
	/** Where the server answers (http://127.0.0.1:port/), set when it starts. */
	String address;
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String> tokens = new HashMap<>();
	/** Each device's session: the token it last signed a request with. */
	final Map<String, String> sessions = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, String> uploadTokens = new HashMap<>();
	final Map<String, byte[]> images = new HashMap<>();
	/** The recordings of voice comments, by comment id. */
	final Map<String, byte[]> audios = new HashMap<>();
	final Map<String, Article> articles = new LinkedHashMap<>();
	final Map<String, Comment> comments = new LinkedHashMap<>();
	/** When each device last reported its state, and how often each word was searched. */
	final Map<String, Long> lastSeen = new HashMap<>();
	final Map<String, Integer> searches = new HashMap<>();
	final List<Map<String, Object>> reports = new ArrayList<>();
	/** How often the app was shared. */
	int appShares;
	/** The shops (order items), newest first; ownerId is the user who opened one. */
	final List<Map<String, Object>> shops = new ArrayList<>();
	/** The grabs applied for (MineApi), newest first. */
	final List<MineApi.Grab> grabs = new ArrayList<>();
	/** The salt handed out with each app key (getTokenInShop); requests with that key sign with it. */
	final Map<String, String> salts = new HashMap<>();
	private long lastId = 10000;

	Store(JsonNode app) {
		this.app = app;
		this.appId = app.path("app").asText();
		this.secret = app.path("secret").asText("");
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** The grab with the id, or null. */
	MineApi.Grab grab(String id) {
		for (MineApi.Grab g : grabs) {
			if (g.id.equals(id)) {
				return g;
			}
		}
		return null;
	}

	String newId() {
		return String.valueOf(++lastId);
	}

	User userOfToken(String token) {
		return token == null ? null : users.get(tokens.get(token));
	}

	User userByPhone(String phone) {
		for (User user : users.values()) {
			if (phone != null && phone.equals(user.phone)) {
				return user;
			}
		}
		return null;
	}

	/** Whether a user other than self holds the name. */
	boolean nameTaken(String name, User self) {
		for (User user : users.values()) {
			if (name != null && name.equals(user.name) && user != self) {
				return true;
			}
		}
		return false;
	}

	User newUser(String phone) {
		User user = new User();
		user.id = newId();
		user.phone = phone;
		users.put(user.id, user);
		return user;
	}

	/** A new token for the user. */
	String login(User user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user.id);
		return token;
	}

	boolean codeIs(String phone, String code) {
		return code != null && code.equals(codes.get(phone));
	}

	/** The code last sent to the phone is good for one login. */
	boolean useCode(String phone, String code) {
		return code != null && code.equals(codes.get(phone)) && codes.remove(phone) != null;
	}

	static String hash(String password) {
		return Req.md5("stand-in:" + password);
	}

	/** The points the data file's score rules give for an action (signIn, post, comment). */
	int points(String action) {
		for (JsonNode rule : app.path("scoreRules")) {
			if (rule.path("action").asText().equals(action)) {
				return rule.path("score").asInt();
			}
		}
		return 0;
	}

	JsonNode column(String clipId) {
		for (JsonNode column : app.path("columns")) {
			if (column.path("id").asText().equals(clipId)) {
				return column;
			}
		}
		return null;
	}

	List<Article> posts(java.util.function.Predicate<Article> filter) {
		List<Article> list = new ArrayList<>();
		for (Article article : articles.values()) {
			if (!article.deleted && filter.test(article)) {
				list.add(0, article);
			}
		}
		return list;
	}

	List<Comment> commentsOf(String articleId) {
		List<Comment> list = new ArrayList<>();
		for (Comment comment : comments.values()) {
			if (comment.articleId.equals(articleId)) {
				list.add(comment);
			}
		}
		return list;
	}

	/** The stored image, scaled to w x h when asked (0 keeps that side to the aspect). */
	byte[] image(String id, int w, int h) throws IOException {
		byte[] data = images.get(id);
		if (data == null || (w <= 0 && h <= 0)) {
			return data;
		}
		BufferedImage source = ImageIO.read(new ByteArrayInputStream(data));
		if (source == null) {
			return data;
		}
		int width = w > 0 ? w : source.getWidth() * h / source.getHeight();
		int height = h > 0 ? h : source.getHeight() * w / source.getWidth();
		BufferedImage scaled = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
		scaled.getGraphics().drawImage(source.getScaledInstance(scaled.getWidth(), scaled.getHeight(), Image.SCALE_SMOOTH), 0, 0, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(scaled, "jpg", out);
		return out.toByteArray();
	}

	/** Turns a stored image by a multiple of 90 degrees clockwise; false when there is none. */
	boolean rotate(String id, int degrees) throws IOException {
		BufferedImage source = images.containsKey(id) ? ImageIO.read(new ByteArrayInputStream(images.get(id))) : null;
		if (source == null) {
			return false;
		}
		int turns = ((degrees / 90) % 4 + 4) % 4;
		int w = source.getWidth(), h = source.getHeight();
		BufferedImage turned = new BufferedImage(turns % 2 == 0 ? w : h, turns % 2 == 0 ? h : w, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				int rgb = source.getRGB(x, y);
				if (turns == 0) {
					turned.setRGB(x, y, rgb);
				} else if (turns == 1) {
					turned.setRGB(h - 1 - y, x, rgb);
				} else if (turns == 2) {
					turned.setRGB(w - 1 - x, h - 1 - y, rgb);
				} else {
					turned.setRGB(y, w - 1 - x, rgb);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(turned, "jpg", out);
		images.put(id, out.toByteArray());
		return true;
	}

	/** Width and height of a stored image, {0, 0} when it cannot be read. */
	int[] size(String id) {
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(images.get(id)));
			return new int[] { image.getWidth(), image.getHeight() };
		} catch (Exception e) {
			return new int[] { 0, 0 };
		}
	}
}
