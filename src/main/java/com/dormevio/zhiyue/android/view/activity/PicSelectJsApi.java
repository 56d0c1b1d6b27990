/*
 * Runs the "selectimg" call: it shows a picture dialog, and when the chosen image comes back
 * through onActivityResult, it shrinks the image to a JPEG of at most 32768 bytes, Base64-encodes
 * it and calls the page function named by the call's one parameter. The dialog controller is built
 * lazily in doJsApi and then reused. onActivityResult reads that controller, so it depends on
 * doJsApi having run at least once.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;
import android.webkit.WebView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.Notice;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文章内容选择图片js api
 * 
 * @uri selectimg/jscode
 * 
 */
@NBSInstrumented
public class PicSelectJsApi extends JsApi {
	/**
	 * The one parameter is the name of the JavaScript callback that receives the encoded image.
	 */
	static int PARA_COUNT = 1;
	static String API_NAME = "selectimg";
	PictureDialogBuilder pictureDialogBuilder;
	PictureDialogController pictureDialogController;
	Activity activity;
	WebView webView;
	int request_take_picture;
	int request_peek_picture;
	ZhiyueModel zhiyueModel;

	public PicSelectJsApi(Activity activity, WebView webView, int request_take_picture, int request_peek_picture) {
		super(API_NAME, PARA_COUNT);
		this.activity = activity;
		this.webView = webView;
		this.request_take_picture = request_take_picture;
		this.request_peek_picture = request_peek_picture;
		zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();

	}

	public String getParamMethodName() {
		return getApiParam(0);
	}

	@Override
	public void doJsApi() {
		// The controller and builder are created on the first call only, so later calls reuse the
		// same controller that onActivityResult reads.
		if(pictureDialogBuilder ==null){
			pictureDialogController = new PictureDialogController(activity,
					ZhiyueApplication.getApplication().getSystemManager(), request_take_picture, request_peek_picture);
			pictureDialogBuilder = new PictureDialogBuilder(activity,pictureDialogController);
		}
		
		// The cancel listener is empty, so cancelling the dialog sends nothing back to the page.
		pictureDialogBuilder.show(true, 1,new ArrayList<ImageDraftImpl>(),new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialogInterface) {
			}
		});
	}

	/**
	 * 优化高清图片，通过压缩文件的方式,使图片小于32k
	 * @param path
	 * @return 优化后的图片
	 */
	private Bitmap imageZoom(String path) {
		Bitmap bitMap = NBSBitmapFactoryInstrumentation.decodeFile(path);
		double maxSize = 32768.00;// 限定大小在32K
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitMap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		// Scaling both sides by sqrt(limit/size) scales the pixel area by limit/size. For example,
		// a first JPEG of 131072 bytes gives sqrt(0.25) = 0.5, so each side is halved.
		float mid = ((float)(Math.sqrt(maxSize/baos.toByteArray().length)));
		Matrix matrix = new Matrix();
		matrix.setScale(mid,mid);
		
		Bitmap b_bitMap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(),
				bitMap.getHeight(), matrix, true);		
		//判断图片是否小于限制的大小，如果大于，则循环压缩图片
		baos.reset();
		b_bitMap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		// Each pass shrinks both sides to 0.9, about 81% of the area, and compresses again at
		// quality 85, until the bytes fit within 32768.
		while(baos.toByteArray().length > maxSize){
			matrix.setScale(0.9f, 0.9f);
			Bitmap prevBitMap = b_bitMap;
			 b_bitMap = Bitmap.createBitmap(b_bitMap, 0, 0, b_bitMap.getWidth(),
					 b_bitMap.getHeight(), matrix, true);
			// createBitmap can return the same instance, so the previous bitmap is recycled only
			// when a new one was made, which avoids recycling the bitmap still in use.
			if (prevBitMap != b_bitMap) prevBitMap.recycle();
			 baos.reset();
			 b_bitMap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		}
		// The final bytes are wrapped before both bitmaps are recycled, and the returned bitmap is
		// decoded again from those bytes.
		ByteArrayInputStream bis = new ByteArrayInputStream(
				baos.toByteArray());
		//回收两张原始图片
		b_bitMap.recycle();
		bitMap.recycle();
		return NBSBitmapFactoryInstrumentation.decodeStream(bis); 
	}

	/**
	 * 将图片转换成BASE64格式的string
	 * @param path
	 * @return
	 */
	private String encode(String path) {
		Bitmap bitmap = imageZoom(path);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The shrunk bitmap is compressed again at quality 85. NO_WRAP keeps the Base64 on one
		// line, because it is placed inside a single-quoted string in a javascript: URL.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		byte[] bytes = baos.toByteArray();
		bitmap.recycle();
		bytes = Base64.encode(bytes, Base64.NO_WRAP);
		String str = new String(bytes);
		return str;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The controller returns the picked drafts, or null. Each non-null draft leads to one page
		// call, and each null entry shows a failure notice instead.
		List<ImageDraftImpl> selectedInputedImageInfos = pictureDialogController.onActivityResult(requestCode, resultCode, data);
		if (selectedInputedImageInfos != null) {
			for (ImageDraftImpl selectedImageInfo : selectedInputedImageInfos) {
				if (selectedImageInfo != null) {
					String encode64 = encode(selectedImageInfo.getPath());
					// The result runs as javascript:<callback>('<base64>'), with the name taken
					// from the call's first parameter.
					webView.loadUrl("javascript:" + getParamMethodName() + "('" + encode64.trim() + "')");
				} else {
					Notice.notice(activity, "选择图片失败");
				}
			}
		}
	
	}
}
