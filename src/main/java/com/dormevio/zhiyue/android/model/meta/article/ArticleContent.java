package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The body of an article. type 1 and 2 are built into HTML from text and images, 3 is HTML
 * already, other types are HTML with the remote images (imageUrls) put in. images maps image ids
 * to their sizes; imageInfos keeps their order.
 */
public class ArticleContent implements Serializable {

	private int type;
	private String rawText;
	private String htmlContent;
	private HashMap<String, ImageInfo> images;
	private List<ImageInfo> imageInfos;
	private List<String> imageUrls;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRawText() {
		return rawText;
	}

	public void setRawText(String rawText) {
		this.rawText = rawText;
	}

	public String getHtmlContent() {
		return htmlContent;
	}

	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}

	public HashMap<String, ImageInfo> getImages() {
		return images;
	}

	public void setImages(HashMap<String, ImageInfo> images) {
		this.images = images;
	}

	public List<ImageInfo> getImageInfos() {
		return imageInfos;
	}

	public void setImageInfos(List<ImageInfo> imageInfos) {
		this.imageInfos = imageInfos;
	}

	public List<String> getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}
}
