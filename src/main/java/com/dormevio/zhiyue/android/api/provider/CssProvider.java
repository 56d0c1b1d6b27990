package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.MetaWithContent;
import com.dormevio.zhiyue.android.api.model.meta.VoCss;
import com.dormevio.zhiyue.android.system.SystemManagers;

import org.apache.http.HttpException;

import java.io.File;
import java.io.IOException;

/**
 * The style sheet of article pages, kept as a file that the pages link to.
 */
public class CssProvider extends ContentProviderTemplateMethod {
	private static final String FILE = "article.css";

	public CssProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	public void storeCss(String css) throws IOException {
		storage.storeStringToFile(css, FILE);
	}

	/**
	 * The full path of the css file.
	 */
	public String getCssFileName() {
		return storage.getStoredFile(FILE).getAbsolutePath();
	}

	/**
	 * The css file, fetched from the server when none is stored yet.
	 */
	public File queryCssFile() throws HttpException, IOException {
		File file = storage.getStoredFile(FILE);
		if (!file.exists()) {
			MetaWithContent<VoCss> css;
			try {
				css = ZhiyueService.getInstance().getCssWithContent();
			} catch (DataParserException e) {
				throw new IOException("unreadable css reply", e);
			}
			if (css != null && css.getMeta() != null && css.getMeta().getArticle() != null) {
				storeCss(css.getMeta().getArticle());
			}
		}
		return file;
	}

	/**
	 * Makes sure the file that pages link to exists before a page loads; it stays empty until the
	 * server's css is stored.
	 */
	public void genLocalCssFile() throws IOException {
		if (!storage.getStoredFile(FILE).exists()) {
			storeCss("");
		}
	}
}
