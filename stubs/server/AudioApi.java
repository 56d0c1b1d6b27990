// Server stand-in: voice comments — uploadAudio keeps the recorded bytes as a comment of type 1 with its length in seconds, served back at audio/<comment id>.
package server;

import java.util.Map;

class AudioApi {

	final Store store;
	final Views views;

	AudioApi(Store store) {
		this.store = store;
		this.views = new Views(store);
	}

	void register(ZhiyueServer server) {
		server.on("uploadAudio", this::upload);
	}

	/**
	 * A voice comment. The app sends the recording under audio, its length in seconds as
	 * duration, the article id as type, the comment replied to as nodeId and a text as source;
	 * the answer is the new comment (a CommentBvo). The commenter earns the comment points.
	 */
	Map<String, Object> upload(Req r) {
		Store.User user = r.user();
		Store.Article a = store.articles.get(r.p("type"));
		if (a == null || a.deleted) {
			throw new Req.Fail(404, "文章不存在或已被删除");
		}
		byte[] audio = r.files.get("audio");
		if (audio == null || audio.length == 0) {
			throw new Req.Fail(400, "语音文件为空");
		}
		Store.Comment c = new Store.Comment();
		c.id = store.newId();
		c.articleId = a.id;
		c.userId = user.id;
		c.text = r.p("source");
		c.type = 1;
		c.seconds = r.i("duration");
		c.replyTo = store.comments.containsKey(r.p("nodeId")) ? r.p("nodeId") : null;
		c.floor = store.commentsOf(a.id).size() + 1;
		store.comments.put(c.id, c);
		store.audios.put(c.id, audio);
		user.score += store.points("comment");
		return views.comment(c, user);
	}
}
