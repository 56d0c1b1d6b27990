// Server stand-in: the app's banners (headlines) — the data file's "banners", each on a column with its picture and its link; the first page of a column's feed (getClipNew) starts with the column's banners, as items of type headline.
package server;

import com.fasterxml.jackson.databind.JsonNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class BannerApi {

	final Store store;

	/** The app's banner art is not at hand: each banner's picture is a plain solid placeholder. */
	BannerApi(Store store) throws IOException {
		this.store = store;
		for (JsonNode banner : store.app.path("banners")) {
			store.images.put(banner.path("imageId").asText(), placeholder(750, 350));
		}
	}

	/** A plain solid picture of the size, as a PNG. */
	static byte[] placeholder(int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new java.awt.Color(0x4a90d9));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Registered after ArticleApi: adds the banners to the column feed that ArticleApi answers. */
	@SuppressWarnings("unchecked")
	void register(ZhiyueServer server) {
		ZhiyueServer.Handler feed = server.handlers.get("getClipNew");
		server.on("getClipNew", r -> {
			Map<String, Object> page = (Map<String, Object>) feed.handle(r);
			// the app sends the column's id as userId and the page cursor as direction, blank for the first page
			if (r.p("direction") == null || r.p("direction").isEmpty()) {
				List<Object> items = new ArrayList<>(headlines(r.p("userId")));
				items.addAll((List<Object>) page.get("articles"));
				page.put("articles", items);
			}
			return page;
		});
	}

	/** The column's banners as MixFeedItemBvo of type headline: picture and title to show, link to follow. */
	List<Object> headlines(String clipId) {
		List<Object> items = new ArrayList<>();
		for (JsonNode banner : store.app.path("banners")) {
			if (banner.path("clipId").asText().equals(clipId)) {
				items.add(Views.map("type", "headline", "clipId", clipId, "link", banner.get("link"),
						"show", Views.map("title", banner.path("title").asText(), "imageId", banner.path("imageId").asText())));
			}
		}
		return items;
	}
}
