package cn.glide.zhiyue;

/**
 * The drawables an image view shows while its image loads and when loading fails (0: none).
 */
public class DisplayImageOptions {

	public final int imageResLoading;
	public final int imageResOnFail;

	public DisplayImageOptions(int imageResLoading, int imageResOnFail) {
		this.imageResLoading = imageResLoading;
		this.imageResOnFail = imageResOnFail;
	}
}
