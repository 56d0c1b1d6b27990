package com.dormevio.zhiyue.android.model.transform;

import android.text.TextUtils;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.MD5String;

import java.util.List;

/**
 * Pieces of the article page. An image is an img inside a link to ZhiyueUrl.viewImageUrlBase()
 * plus its image id (a tap opens the gallery); the img's id is the MD5 of the file:// URL of its
 * local copy, so the page can be pointed at that copy once it is downloaded.
 */
public class HtmlBuilder {

	static final String HEAD = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
			+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
			+ "<style>body{margin:0;padding:10px 20px;font-size:100%;line-height:1.6;color:#333;word-wrap:break-word;}"
			+ "p{margin:0 0 12px 0;}img{max-width:100%;height:auto;display:block;margin:0 auto 12px auto;}</style>"
			+ "<script>var ZY={load:function(){var v=document.getElementsByTagName('video');for(var i=0;i<v.length;i++)v[i].load();},"
			+ "pause:function(){var v=document.getElementsByTagName('video');for(var i=0;i<v.length;i++)v[i].pause();}};</script>"
			+ "</head><body>";
	static final String TAIL = "</body></html>";

	public static String page(String body) {
		return HEAD + body + TAIL;
	}

	public static String paragraph(String text) {
		return "<p>" + TextUtils.htmlEncode(text) + "</p>";
	}

	/**
	 * width and height are the page size of the image; 0 leaves them to the page.
	 */
	public static String image(String imageId, String remoteUrl, String localFileName, int width, int height) {
		StringBuilder sb = new StringBuilder("<a href=\"").append(ZhiyueUrl.viewImageUrlBase()).append(imageId)
				.append("\"><img id=\"").append(slotId(localFileName)).append("\" src=\"").append(remoteUrl).append('"');
		if (width > 0 && height > 0) {
			sb.append(" width=\"").append(width).append("\" height=\"").append(height).append('"');
		}
		return sb.append("/></a>").toString();
	}

	public static String slotId(String localFileName) {
		return MD5String.getMD5("file://" + localFileName);
	}

	/**
	 * The image id a tapped image link names: what follows viewImageUrlBase().
	 */
	public static String getImageHint(String url) {
		String base = ZhiyueUrl.viewImageUrlBase();
		String name = url.startsWith(base) ? url.substring(base.length()) : url.substring(url.lastIndexOf('/') + 1);
		int end = name.indexOf('?');
		return end >= 0 ? name.substring(0, end) : name;
	}

	/**
	 * The index of the image with this id, 0 when none has it.
	 */
	public static int findPos(String name, List<ImageInfo> imageInfos) {
		if (imageInfos != null) {
			for (int i = 0; i < imageInfos.size(); i++) {
				if (TextUtils.equals(name, imageInfos.get(i).getImageId())) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * The javascript: URL that points the img with id slotId at url.
	 */
	public static String buildchangeImageSrcScript(String slotId, String url) {
		return "javascript:(function(){var e=document.getElementById('" + slotId + "');if(e){e.src='" + url + "';}})();";
	}
}
