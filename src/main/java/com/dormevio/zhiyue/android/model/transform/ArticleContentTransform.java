package com.dormevio.zhiyue.android.model.transform;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.article.ArticleContent;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueImageFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns an article's content into the page the article screen shows, and gives the URL and the
 * local file of its images (the files the image fetcher downloads them to).
 */
public class ArticleContentTransform {
	/** The img tag naming an image, which DraftImageUploadHelper writes on a line of its own after an article's text. */
	public static final String IMG_TAG = "<img src=\"[^\"]*\"/>";

	final ZhiyueImageFetcher imageFetcher;

	public ArticleContentTransform(ZhiyueImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	/**
	 * The base URL the page is loaded with.
	 */
	public String imageUrlBase() {
		return ZhiyueUrl.viewImageUrlBase();
	}

	/**
	 * The URL of the image at its full size.
	 */
	public String getImageUrl(String imageId, ImageInfo imageInfo) {
		return ZhiyueUrl.genImageUrl0(imageId);
	}

	public String getLocalImageFileName(String imageUrl) {
		return imageFetcher.getLocalFileName(imageUrl);
	}

	public List<String> genRemoteImageUrls(List<ImageInfo> imageInfos) {
		List<String> urls = new ArrayList<String>();
		if (imageInfos != null) {
			for (ImageInfo info : imageInfos) {
				urls.add(getImageUrl(info.getImageId(), info));
			}
		}
		return urls;
	}

	/**
	 * The page of a text article (type 1 without, 2 with images): its lines as paragraphs, but for
	 * the img tag lines of its images, then its images at most width page pixels wide. The URLs of
	 * the images are added to imageUrls in page order.
	 */
	public String transform(ArticleContent content, List<String> imageUrls, int width) {
		StringBuilder text = new StringBuilder();
		if (StringUtils.isNotBlank(content.getRawText())) {
			for (String line : content.getRawText().split("\n")) {
				if (StringUtils.isNotBlank(line) && !line.trim().matches(IMG_TAG)) {
					text.append(HtmlBuilder.paragraph(line.trim()));
				}
			}
		}
		StringBuilder images = new StringBuilder();
		if (content.getImageInfos() != null) {
			for (ImageInfo info : content.getImageInfos()) {
				String url = getImageUrl(info.getImageId(), info);
				imageUrls.add(url);
				int w = info.getWidth() > 0 ? Math.min(width, info.getWidth()) : 0;
				int h = w > 0 ? info.getHeight() * w / info.getWidth() : 0;
				images.append(HtmlBuilder.image(info.getImageId(), url, getLocalImageFileName(url), w, h));
			}
		}
		return HtmlBuilder.page(text.append(images).toString());
	}

	/**
	 * The page of an HTML article: its img tags that name an image of the article (by id or by
	 * URL) get that image's remote URL, its slot id and the link to the gallery.
	 */
	public String transformHtml(ArticleContent content) {
		String html = content.getRawText() == null ? "" : content.getRawText();
		List<ImageInfo> infos = content.getImageInfos();
		List<String> urls = content.getImageUrls();
		if (infos != null) {
			for (int i = 0; i < infos.size(); i++) {
				ImageInfo info = infos.get(i);
				String url = urls != null && i < urls.size() ? urls.get(i) : getImageUrl(info.getImageId(), info);
				String image = HtmlBuilder.image(info.getImageId(), url, getLocalImageFileName(url), 0, 0);
				html = html.replaceAll("<img[^>]*?\\ssrc\\s*=\\s*[\"'](" + Pattern.quote(info.getImageId()) + "|"
						+ Pattern.quote(url) + ")[\"'][^>]*>", Matcher.quoteReplacement(image));
			}
		}
		return HtmlBuilder.page(html);
	}
}
