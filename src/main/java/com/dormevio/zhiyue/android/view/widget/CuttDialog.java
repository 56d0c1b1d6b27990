/*
 * Static builders for the app's modal dialogs: confirm, alert and delete prompts, newer text,
 * image and input dialogs, loading and phone-choice dialogs, a WeChat share sheet, and
 * social-share sheets that are handed to CuttShareDialog. Most builders create a full-screen
 * Dialog, inflate a layout, stretch its lay_preview root to the screen size when given an
 * Activity, attach click listeners that run the caller's callbacks and dismiss, and then show it
 * through VdsAgent. The loading and telephone builders return the dialog without showing it. Each
 * click handler reports the click to VdsAgent and wraps its work in NBSEventTraceEngine enter and
 * exit calls. No state persists between calls except the application-wide statistic object that
 * the share sheet writes.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareToSNSAction;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.vip.ShareFriendDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * Has no fields and only static members, so it is never instantiated; each call builds a new,
 * independent Dialog.
 */
public class CuttDialog {

	/**
	 * Receives the clicked view. Cancel and close paths call it after the dialog is dismissed;
	 * confirm and image paths call it before dismissal.
	 */
	public interface ConfirmCallback {
		@Instrumented
		void onClick(View v);
	}

	/**
	 * Used only by createTelephoneDialog: mobile() runs when the mobile row is tapped and
	 * telephone() when the landline row is tapped.
	 */
	public interface TelephoneCallback {
		void telephone();
		void mobile();
	}
	 
	/**
	 * @param context
	 * @param inflater
	 * @param title
	 * @param text
	 *            对话框内容文本，最多显示 8 行
	 * @param deleteText
	 * @param cancelText
	 * @param keyBack
	 *            true 时拦截后退键
	 * @param confirmCallback
	 *            点击确定键的回调处理
	 * @param cancelCallback
	 *            点击取消键的回调处理
	 */
	public static void createUpdateDialog(Context context, LayoutInflater inflater, String title, String text,
			String deleteText, String cancelText, boolean keyBack, ConfirmCallback confirmCallback,
			ConfirmCallback cancelCallback) {
		// Passes 8 as the line limit so a long update text stays within eight lines and scrolls;
		// the confirm text keeps the layout's default colour.
		createDialog(context, inflater, title, text, 8, deleteText, false, 0,
				cancelText, false, confirmCallback, cancelCallback, false, keyBack);
	}

    public static void createConfirmDialog(Context context, LayoutInflater inflater, String title, String text,
			String deleteText, String cancelText, boolean keyBack, ConfirmCallback confirmCallback,
			ConfirmCallback cancelCallback) {
		// Line limit 0 leaves the text unbounded. keyBack is forwarded, so the caller decides
		// whether Back can close the dialog.
		createDialog(context, inflater, title, text, 0, deleteText, false, 0,
				cancelText, false, confirmCallback, cancelCallback, false, keyBack);
	}    

	public static void createConfirmDialog(Context context, LayoutInflater inflater, String title, String text,
			String deleteText, ConfirmCallback confirmCallback, ConfirmCallback cancelCallback) {
		// An empty cancelText fails the isNotBlank check in createDialog, so the cancel button
		// keeps the label from the layout.
		createDialog(context, inflater, title, text, 0, deleteText, false, 0, "", false, confirmCallback,
				cancelCallback, false, false);
	}

	public static void createConfirmDialog(Context context, LayoutInflater inflater, String title, String text,
			String deleteText, boolean cancelOutside, ConfirmCallback confirmCallback) {
		// Passes no cancel callback, so when cancelOutside is true, a tap on the backdrop closes
		// the dialog silently.
		createDialog(context, inflater, title, text, 0, deleteText, false, 0, "", cancelOutside,
				confirmCallback, null, false, false);
	}

	public static void createConfirmDialog(Context context, LayoutInflater inflater, String title, String text,
			String deleteText, boolean cancelOutside, ConfirmCallback confirmCallback, ConfirmCallback cancelCallback,
			String cancelText) {
		// Same as the variant above, but with a caller-supplied cancel label and cancel callback;
		// because a callback is set, a backdrop tap does not dismiss.
		createDialog(context, inflater, title, text, 0, deleteText, false, 0, cancelText, cancelOutside,
				confirmCallback, cancelCallback, false, false);
	}	
	
	public static void createAlertDialog(Context context, LayoutInflater inflater, String title, String text,
			String alertText, boolean keyBack, boolean cancelOutside, ConfirmCallback alertCallback) {
		// singleBtn true hides the confirm button, so the remaining cancel button, labelled
		// alertText, is the only action, and alertCallback is wired as its cancel callback.
		createDialog(context, inflater, title, text, 0, "", false, 0, alertText, cancelOutside, null,
				alertCallback, true, keyBack);
	}

	public static void createDeleteDialog(Context context, LayoutInflater inflater, String title, String text,
			String deleteText, ConfirmCallback confirmCallback) {
		// Colours the confirm label rgb(231, 76, 60) and sets cancelOutside with no cancel
		// callback, so a backdrop tap dismisses without notifying anyone.
		createDialog(context, inflater, title, text, 0, deleteText, true, Color.rgb(231, 76, 60), "",
				true, confirmCallback, null, false, false);
	}
	
	public static void createDeleteDialog(Context context, LayoutInflater inflater, String title, String text,
			String deleteText, String cancelText,  ConfirmCallback confirmCallback) {
		// Same as the variant above, but with a custom cancel label.
		createDialog(context, inflater, title, text, 0, deleteText, true, Color.rgb(231, 76, 60), cancelText,
				true, confirmCallback, null, false, false);
	}

	public static void createDeleteDialog(Context context, LayoutInflater inflater, String title, String text,
			ConfirmCallback confirmCallback) {
	    // Uses the btn_delete string resource as the confirm label and leaves the cancel label at
	    // the layout's default.
	    createDeleteDialog(context, inflater, title, text, context.getString(R.string.btn_delete), confirmCallback);
	}
	
	public static void createStandardDialog(Context context, String title, String content, String cancel,
			ConfirmCallback confirmCallback,  ConfirmCallback cancelCallback) {
		// Uses btn_ok as the confirm label, allows outside dismissal and leaves Back enabled; a
		// blank cancel gives the single-button layout.
		createStandardDialog(context, LayoutInflater.from(context), title, content, context.getString(R.string.btn_ok) , cancel, true,
				confirmCallback, cancelCallback, false);
	}
	
	public static void createStandardInputDialog(Context context, String hint, String content, 
			InputCallback confirmCallback,  ConfirmCallback cancelCallback) {
		// Fixed btn_cancel and btn_ok labels, outside taps allowed, Back not intercepted.
		createStandardInputDialog(context, hint, content, context.getString(R.string.btn_cancel), context.getString(R.string.btn_ok), true, confirmCallback, cancelCallback, false);
	}	
	
	public static void createStandardInputPriceDialog(Context context, String price,  
			InputCallback confirmCallback,  ConfirmCallback cancelCallback) {
		// Uses the same fixed labels and flags as the plain input dialog, with price as the
		// prefilled text.
		createStandardInputPriceDialog(context, price, context.getString(R.string.btn_cancel), context.getString(R.string.btn_ok), true, confirmCallback, cancelCallback, false);
	}
	
	public static void createStandardImgDialog(Context context, String title, String content, String imgSrc,String cancel,
			ConfirmCallback confirmCallback,  ConfirmCallback cancelCallback) {
		// hasDesc true shows the title, content and buttons under the image; cancelOutside false
		// means only the buttons, the close icon or the image close it.
		createStandardImgDialog(context, title, content, imgSrc, true, context.getString(R.string.btn_ok), cancel,
				false, confirmCallback, cancelCallback, false);
	}
	
	public static void createStandardImgDialog(Context context, String imgSrc,ConfirmCallback confirmCallback) {
		// hasDesc false hides the whole description area, so only the image and close icon are
		// shown; tapping the image runs confirmCallback and then dismisses.
		createStandardImgDialog(context, null, null, imgSrc, false, "", "",
				false, confirmCallback, null, false);
	}

	/**
	 * Shared builder for the classic confirm, alert and delete dialogs. linesTextLimit 0 means no
	 * line cap. confirmTextColorRgb is applied only when confirmTextColor is true. singleBtn hides
	 * the confirm button. keyBack makes the dialog ignore Back.
	 */
	public static void createDialog(Context context, LayoutInflater inflater,

	String title, String text, int linesTextLimit, String confirmText, boolean confirmTextColor, int confirmTextColorRgb,
			String cancelText, boolean cancelOutside, ConfirmCallback confirmCallback,
			ConfirmCallback cancelCallback, boolean singleBtn, boolean keyBack) {
		// The window is stretched to the full screen so that the inflated lay_preview can act as a
		// dimmed backdrop that receives taps.
		final Dialog dialog = new Dialog(context, R.style.common_dialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View root=null;
		
		// A blank text selects the layout without a body text view, so linesTextLimit has no
		// effect in that case.
		if(StringUtils.isBlank(text)){
			root = inflater.inflate(R.layout.dialog_cutt_style_notitle, null);
		}else{
			root = inflater.inflate(R.layout.dialog_cutt_style, null);
			((TextView)root.findViewById(R.id.text)).setText(text);
			// With 8, at most eight lines show and ScrollingMovementMethod lets the user scroll
			// the rest inside the text view; 0 skips both settings.
			if(linesTextLimit != 0) {
				((TextView)root.findViewById(R.id.text)).setMaxLines(linesTextLimit);
				((TextView)root.findViewById(R.id.text)).setMovementMethod(ScrollingMovementMethod.getInstance());
			}
		}
		 
		((TextView) root.findViewById(R.id.title)).setText(title);
		((TextView) root.findViewById(R.id.text_delete)).setText(confirmText);
		// A blank cancelText leaves the cancel button's label from the layout rather than clearing
		// it.
		if (StringUtils.isNotBlank(cancelText))
			((TextView) root.findViewById(R.id.text_cancel)).setText(cancelText);

		// Only the confirm button's text colour is set; the colour value is ignored while the flag
		// is false.
		if (confirmTextColor)
			 ((TextView) root.findViewById(R.id.text_delete)).setTextColor(confirmTextColorRgb);

		// Dismisses first and then calls back, so a callback that opens another dialog does not
		// stack on top of this one.
		root.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismiss();
				if (cancelCallback != null) {
					cancelCallback.onClick(v);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		// With singleBtn the confirm button is hidden and gets no listener, so confirmCallback is
		// not used and may be null.
		if(singleBtn){
			root.findViewById(R.id.delete).setVisibility(View.GONE);
		}else{
			root.findViewById(R.id.delete).setOnClickListener(new OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
				    VdsAgent.onClick(this, v);
	                NBSEventTraceEngine.onClickEventEnter(v, this);
                    // confirmCallback is called without a null check, so callers must pass one
                    // whenever singleBtn is false; it runs while the dialog is still showing.
                    confirmCallback.onClick(v);
					dialog.dismiss();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
		// lay_preview fills the screen and acts as the backdrop. A tap there closes the dialog
		// only when cancelOutside is true and there is no cancel callback, which would otherwise
		// be skipped.
		root.findViewById(R.id.lay_preview).setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
	            NBSEventTraceEngine.onClickEventEnter(v, this);
                if (cancelCallback == null && cancelOutside) {
					dialog.dismiss();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// Only an Activity provides a window manager to read the screen size from; with any other
		// context, lay_preview keeps the minimum size set by its layout.
		if (context instanceof Activity) {
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumHeight(d.getHeight());
			((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumWidth(d.getWidth());
		}
		dialog.setContentView(root);
		// Forwards cancelOutside to the framework's touch-outside handling as well as to the
		// lay_preview tap rule above.
		dialog.setCanceledOnTouchOutside(cancelOutside);

		if (keyBack) {
			// 拦截后退键按下事件，对话框不随后退键关闭
			dialog.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						return true;
					} else {
						return false;
					}
				}
			});
		}
		if (!(dialog instanceof Dialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog(dialog);
		}
	}
	
	/**
	 * Builds the newer text dialog: the title row is hidden when blank, and a non-blank cancelText
	 * chooses the two-button row, otherwise the single-button row. Confirm actions always need a
	 * non-null confirmCallback.
	 */
	public static void createStandardDialog(Context context, LayoutInflater inflater, String title, String text, String confirmText, String cancelText, boolean cancelOutside,
			ConfirmCallback confirmCallback, ConfirmCallback cancelCallback, boolean keyBack) {
		final Dialog dialog = new Dialog(context, R.style.common_dialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View root=null;
		root = inflater.inflate(R.layout.dialog_cutt_new_style, null);
		 
		TextView tvTitle = (TextView)root.findViewById(R.id.tv_dcns_title);
		TextView tvContent = (TextView)root.findViewById(R.id.tv_dcns_content);
		ViewGroup llTwoBtn = (ViewGroup)root.findViewById(R.id.ll_dcns_two_btn);
		ViewGroup llSingleBtn = (ViewGroup)root.findViewById(R.id.ll_dcns_single_btn);
		TextView tvLeftBtn = (TextView)root.findViewById(R.id.tv_dcns_two_btn_left);
		TextView tvRightBtn = (TextView)root.findViewById(R.id.tv_dcns_two_btn_right);
		TextView tvSingleBtn = (TextView)root.findViewById(R.id.tv_dcns_single_btn);
		
		// A blank title removes the title view from the layout, so the content sits at the top.
		if(StringUtils.isNotBlank(title)) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		} else {
			tvTitle.setVisibility(View.GONE);
		}
		tvContent.setText(text);
		// The two rows are mutually exclusive. Example: cancelText "" hides llTwoBtn and shows
		// llSingleBtn labelled confirmText.
		if(StringUtils.isNotBlank(cancelText)) {
			llTwoBtn.setVisibility(View.VISIBLE);
			llSingleBtn.setVisibility(View.GONE);
			tvLeftBtn.setText(cancelText);
		    tvRightBtn.setText(confirmText);
		} else {
			llSingleBtn.setVisibility(View.VISIBLE);
			llTwoBtn.setVisibility(View.GONE);
			tvSingleBtn.setText(confirmText);
		}
		
		// Listeners are attached to all three buttons whatever row is visible; hidden buttons
		// never receive clicks.
		tvLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismiss();
				if (cancelCallback != null) {
					cancelCallback.onClick(v);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		// Calls confirmCallback before dismissing, without a null check.
		tvRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
		        NBSEventTraceEngine.onClickEventEnter(v, this);
                confirmCallback.onClick(v);
				dialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		// The single button behaves the same as the right button of the two-button row.
		tvSingleBtn.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
	            NBSEventTraceEngine.onClickEventEnter(v, this);
                confirmCallback.onClick(v);
				dialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		// Same backdrop rule as createDialog: dismiss only with cancelOutside set and no cancel
		// callback.
		root.findViewById(R.id.lay_preview).setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
	            NBSEventTraceEngine.onClickEventEnter(v, this);
                if (cancelCallback == null && cancelOutside) {
					dialog.dismiss();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		if (context instanceof Activity) {
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumHeight(d.getHeight());
			((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumWidth(d.getWidth());
		}
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(cancelOutside);

		// When keyBack is true, Back presses are consumed in the same way as in createDialog.
		if (keyBack) {
			dialog.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						return true;
					} else {
						return false;
					}
				}
			});
		}
		if (!(dialog instanceof Dialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog(dialog);
		}
	}
	
	/**
	 * Image dialog: the image is loaded into a fixed 251×174 dp box and tapping it confirms. With
	 * hasDesc, a title, content and the same one-or-two-button choice as the text dialog appear
	 * below the image. The close icon always cancels.
	 */
	public static void createStandardImgDialog(Context context, String title, String content, String imgSrc, boolean hasDesc, String confirmText, String cancelText, boolean cancelOutside,
			ConfirmCallback confirmCallback, ConfirmCallback cancelCallback, boolean keyBack) {
		final Dialog dialog = new Dialog(context, R.style.common_dialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View root=null;
		root = LayoutInflater.from(context).inflate(R.layout.dialog_cutt_new_style_2, null);
		 
		ImageView ivClose = (ImageView)root.findViewById(R.id.iv_dcns2_close);
		ImageView ivImg = (ImageView)root.findViewById(R.id.iv_dcns2);
		LinearLayout flDesc = (LinearLayout)root.findViewById(R.id.fl_dcns2_desc);
		TextView tvTitle = (TextView)root.findViewById(R.id.tv_dcns2_title);
		TextView tvContent = (TextView)root.findViewById(R.id.tv_dcns2_content);
		ViewGroup llTwoBtn = (ViewGroup)root.findViewById(R.id.ll_dcns2_two_btn);
		ViewGroup llSingleBtn = (ViewGroup)root.findViewById(R.id.ll_dcns2_single_btn);
		TextView tvLeftBtn = (TextView)root.findViewById(R.id.tv_dcns2_two_btn_left);
		TextView tvRightBtn = (TextView)root.findViewById(R.id.tv_dcns2_two_btn_right);
		TextView tvSingleBtn = (TextView)root.findViewById(R.id.tv_dcns2_single_btn);
		
		// Tapping the image counts as confirm; the null check lets the image-only variant pass a
		// null confirmCallback.
		ivImg.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if(confirmCallback != null) {
					confirmCallback.onClick(v);
				}
				dialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		// The dp sizes are converted to pixels for the current screen density before loading, so
		// the loaded image matches the slot size.
		ImageLoaderZhiyue.getInstance().displayImageSize(ivImg, imgSrc, 
				DensityUtil.dp2px(context, 251.0F), 
				DensityUtil.dp2px(context, 174.0F));
		// Without a description, the button listeners below are never attached, and the title,
		// content and button texts stay unset.
		if(hasDesc) {
			flDesc.setVisibility(View.VISIBLE);
			if(StringUtils.isNotBlank(title)) {
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(title);
				// With a title, content is limited to 2 lines; without one it gets 3 lines, using
				// the space the title would take.
				tvContent.setMaxLines(2);
			} else {
				tvTitle.setVisibility(View.GONE);
				tvContent.setMaxLines(3);
			}
			tvContent.setText(content);
			if(StringUtils.isNotBlank(cancelText)) {
				llTwoBtn.setVisibility(View.VISIBLE);
				llSingleBtn.setVisibility(View.GONE);
				tvLeftBtn.setText(cancelText);
			    tvRightBtn.setText(confirmText);
			} else {
				llSingleBtn.setVisibility(View.VISIBLE);
				llTwoBtn.setVisibility(View.GONE);
				tvSingleBtn.setText(confirmText);
			}
			
			// The left button cancels: it dismisses first and then calls the optional cancel
			// callback.
			tvLeftBtn.setOnClickListener(new OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
				    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    dialog.dismiss();
					if (cancelCallback != null) {
						cancelCallback.onClick(v);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			
			// Unlike the text dialog, these confirm buttons check confirmCallback for null.
			tvRightBtn.setOnClickListener(new OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
				    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if(confirmCallback != null) {
						confirmCallback.onClick(v);
					}
					dialog.dismiss();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			
			tvSingleBtn.setOnClickListener(new OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
				    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if(confirmCallback != null) {
						confirmCallback.onClick(v);
					}
					dialog.dismiss();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			
		} else {
			flDesc.setVisibility(View.GONE);
		}
		
		
		// The close icon is wired whether or not there is a description, so every image dialog can
		// be closed with it.
		ivClose.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismiss();
				if (cancelCallback != null) {
					cancelCallback.onClick(v);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
			
		// Backdrop tap follows the same rule as the other builders.
		root.findViewById(R.id.lay_preview).setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
	            NBSEventTraceEngine.onClickEventEnter(v, this);
                if (cancelCallback == null && cancelOutside) {
					dialog.dismiss();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		if (context instanceof Activity) {
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumHeight(d.getHeight());
			((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumWidth(d.getWidth());
		}
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(cancelOutside);

		if (keyBack) {
			dialog.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						return true;
					} else {
						return false;
					}
				}
			});
		}
		if (!(dialog instanceof Dialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog(dialog);
		}
	}

	/**
	 * Text-input dialog with fixed cancel and confirm buttons. Confirm sends the trimmed contents
	 * of the field to inputCallback, which must be non-null; cancel dismisses and then calls the
	 * optional cancelCallback.
	 */
	public static void createStandardInputDialog(Context context, String hint, String content, String cancelText, String confirmText, boolean cancelOutside,
			final InputCallback inputCallback, ConfirmCallback cancelCallback, boolean keyBack) {
		final Dialog dialog = new Dialog(context, R.style.common_dialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View root=null;
		root = LayoutInflater.from(context).inflate(R.layout.dialog_cutt_new_style_input, null);
		
		TextView tvLeftBtn = (TextView)root.findViewById(R.id.tv_dcnsi_two_btn_left);
		TextView tvRightBtn = (TextView)root.findViewById(R.id.tv_dcnsi_two_btn_right);
		final EditText etInput = (EditText)root.findViewById(R.id.et_dcnsi_input);
		tvLeftBtn.setText(cancelText);
	    tvRightBtn.setText(confirmText);
		// A blank hint or content leaves the field's layout defaults in place rather than clearing
		// them.
		if(StringUtils.isNotBlank(hint)) {
			etInput.setHint(hint);
		}
		if(StringUtils.isNotBlank(content)) {
			etInput.setText(content);
		}
		
		tvLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismiss();
				if (cancelCallback != null) {
					cancelCallback.onClick(v);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		tvRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Leading and trailing whitespace is trimmed; an empty or all-space field reaches
                // the callback as "", and the dialog closes anyway.
                String inputText = etInput.getText().toString().trim();
				inputCallback.onInput(v, inputText);
				dialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		// With a cancelCallback present, the backdrop never closes the dialog, so the callback is
		// always run through the left button.
		root.findViewById(R.id.lay_preview).setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (cancelCallback == null && cancelOutside) {
					dialog.dismiss();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		if (context instanceof Activity) {
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumHeight(d.getHeight());
			((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumWidth(d.getWidth());
		}
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(cancelOutside);

		if (keyBack) {
			dialog.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						return true;
					} else {
						return false;
					}
				}
			});
		}
		if (!(dialog instanceof Dialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog(dialog);
		}
	}
	
	/**
	 * Same flow as createStandardInputDialog, using a price layout with no hint handling; content,
	 * when not blank, is prefilled.
	 */
	public static void createStandardInputPriceDialog(Context context, String content, String cancelText, String confirmText, boolean cancelOutside,
			final InputCallback inputCallback, ConfirmCallback cancelCallback, boolean keyBack) {
		final Dialog dialog = new Dialog(context, R.style.common_dialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View root=null;
		root = LayoutInflater.from(context).inflate(R.layout.dialog_cutt_new_style_input_price, null);
		
		TextView tvLeftBtn = (TextView)root.findViewById(R.id.tv_dcnsip_two_btn_left);
		TextView tvRightBtn = (TextView)root.findViewById(R.id.tv_dcnsip_two_btn_right);
		final EditText etInput = (EditText)root.findViewById(R.id.et_dcnsip_input);
		tvLeftBtn.setText(cancelText);
	    tvRightBtn.setText(confirmText);
		if(StringUtils.isNotBlank(content)) {
			etInput.setText(content);
			// Places the cursor after the prefilled text, so typing appends. Example: "9.90" puts
			// the caret at index 4.
			etInput.setSelection(content.length());
		}
		
		tvLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismiss();
				if (cancelCallback != null) {
					cancelCallback.onClick(v);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		tvRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The text is trimmed only; any parsing or checking of the price is left to
                // inputCallback.
                String inputText = etInput.getText().toString().trim();
				inputCallback.onInput(v, inputText);
				dialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		root.findViewById(R.id.lay_preview).setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (cancelCallback == null && cancelOutside) {
					dialog.dismiss();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		if (context instanceof Activity) {
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumHeight(d.getHeight());
			((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumWidth(d.getWidth());
		}
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(cancelOutside);

		if (keyBack) {
			dialog.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						return true;
					} else {
						return false;
					}
				}
			});
		}
		if (!(dialog instanceof Dialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog(dialog);
		}
	}
	
	/**
	 * Receives the clicked confirm view and the trimmed field text.
	 */
	public static interface InputCallback {
		void onInput(View view, String input);
	}

	/**
	 * Returns the loading dialog without showing it; the caller shows and dismisses it. text is a
	 * string resource id, and outside taps never cancel it.
	 */
	public static Dialog createLoadingDialog(Context context, LayoutInflater inflater, int text) {
		Dialog dialog = new Dialog(context, R.style.common_dialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View root = null;

		root = inflater.inflate(R.layout.dialog_cutt_style_loading, null);
		((TextView) root.findViewById(R.id.text_loading)).setText(text);

		if (context instanceof Activity) {
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			// Same full-screen backdrop sizing as the other builders, applied when the context is
			// an Activity.
			root.findViewById(R.id.lay_preview).setMinimumHeight(d.getHeight());
			root.findViewById(R.id.lay_preview).setMinimumWidth(d.getWidth());
		}
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}
	
	/**
	 * Same as the other loading dialog, but wires btn_cancel_square to the caller's listener. That
	 * listener runs alone: nothing here dismisses the dialog on that click.
	 */
	public static Dialog createLoadingDialog(Context context, LayoutInflater inflater, int text, View.OnClickListener onCancelClickListener) {
		Dialog dialog = new Dialog(context, R.style.common_dialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View root = null;

		root = inflater.inflate(R.layout.dialog_cutt_style_loading, null);
		((TextView) root.findViewById(R.id.text_loading)).setText(text);
		root.findViewById(R.id.btn_cancel_square).setOnClickListener(onCancelClickListener);

		if (context instanceof Activity) {
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			root.findViewById(R.id.lay_preview).setMinimumHeight(d.getHeight());
			root.findViewById(R.id.lay_preview).setMinimumWidth(d.getWidth());
		}
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}
    /**
     * Returns a phone-choice dialog without showing it. Each row passes its number to the matching
     * TelephoneCallback method (the callback may be null), then dismisses. It uses normal_dialog
     * and has no lay_preview sizing.
     */
    public static Dialog createTelephoneDialog(Context context, String mobile,
			String telephone, final TelephoneCallback telephoneCallback) {

    	final Dialog dialog = new Dialog(context, R.style.normal_dialog);
    	dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		View root = View.inflate(context, R.layout.dialog_cutt_style_telephone, null);
		TextView tvTelephone = (TextView) root.findViewById(R.id.tv_dcst_telephone);
		TextView tvMobile = (TextView) root.findViewById(R.id.tv_dcst_mobile_phone);
	  	tvMobile.setText(mobile);
		tvTelephone.setText(telephone);
		tvMobile.setOnClickListener(new OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The callback runs before dismissal; with a null callback the tap only closes the
                // dialog.
                if (telephoneCallback != null) {
					telephoneCallback.mobile();
				}
				dialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		tvTelephone.setOnClickListener(new OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (telephoneCallback != null) {
					telephoneCallback.telephone();
				}
				dialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		dialog.setContentView(root);
		// Outside taps close this dialog, and no callback is made in that case.
		dialog.setCanceledOnTouchOutside(true);
		
		return dialog;
	}

	/**
	 * 分享底部弹出对话框
	 * 
	 * @param dialogTitle
	 *            对话框标题
	 * @param shareInfo
	 *            分享内容
	 */
	public static void createShareToSNSDialog(final ZhiyueApplication application, Context context, LayoutInflater inflater, final String dialogTitle,
			int dialogHeightDp, int dialogPaddingLeft, int dialogPaddingTop,
			int dialogPaddingRight, int dialogPaddingBottom,
			int titleMarginDp, final List<ShareButton> btnList,
			int btnListSize, int leftHorizontalSpacingDp,
			int topVerticalSpacingDp, int heightDp, int paddingLeftDp,
			int paddingTopDp, int paddingRightDp, final ShareInfo shareInfo,
			int shareTag) {
		
		// Forwards to CuttShareDialog with no activity or dialog callback, no WeChat notice and no
		// Weibo text; the 1 fills CuttShareDialog's request-code argument.
		CuttShareDialog.createShareToSNSDialog(application, context, inflater, dialogTitle, dialogHeightDp,
				dialogPaddingLeft, dialogPaddingTop, dialogPaddingRight, dialogPaddingBottom,
				titleMarginDp, btnList, btnListSize, leftHorizontalSpacingDp, topVerticalSpacingDp,
				heightDp, paddingLeftDp, paddingTopDp, paddingRightDp,shareInfo, shareTag,
				null, null, 1, false,null,null);
	}
	
	/**
	 * 分享底部弹出对话框
	 * 
	 * @param dialogTitle  对话框提示title
	 * @param weiboShareText  推荐分享的文字 
	 * @param callBack 分享操作回调方法
	 */
	public static void createShareToSNSDialog(final ZhiyueApplication application, Context context, LayoutInflater inflater, String dialogTitle, int dialogHeightDp, 
			   int dialogPaddingLeft, int dialogPaddingTop, int dialogPaddingRight, int dialogPaddingBottom, int titleMarginDp, List<ShareButton> btnList, 
			   int btnListSize, int leftHorizontalSpacingDp, int topVerticalSpacingDp, int heightDp, int paddingLeftDp, int paddingTopDp, 
			   int paddingRightDp, ShareInfo shareInfo, int shareTag, final String weiboShareText, ShareToSNSAction.ShareActionActivityCallback callBack) {
			
		// Forwards the activity callback and weiboShareText, leaving the dialog callback and
		// WeChat notice unset.
		CuttShareDialog.createShareToSNSDialog(application, context, inflater, dialogTitle, dialogHeightDp,
				dialogPaddingLeft, dialogPaddingTop, dialogPaddingRight, dialogPaddingBottom,
				titleMarginDp, btnList, btnListSize, leftHorizontalSpacingDp, topVerticalSpacingDp,
				heightDp, paddingLeftDp, paddingTopDp, paddingRightDp,shareInfo, shareTag,
				callBack,null, 1, false,null, weiboShareText);
		}
	
	/**
	 * 分享底部弹出对话框
	 * 
	 * @param dialogTitle  对话框提示title
	 * @param shareActionDialogCallback  对话框回调
	 */
	public static void createShareToSNSDialog(final ZhiyueApplication application, Context context, LayoutInflater inflater, String dialogTitle, int dialogHeightDp, 
			   int dialogPaddingLeft, int dialogPaddingTop, int dialogPaddingRight, int dialogPaddingBottom, int titleMarginDp, List<ShareButton> btnList, 
			   int btnListSize, int leftHorizontalSpacingDp, int topVerticalSpacingDp, int heightDp, int paddingLeftDp, int paddingTopDp, 
			   int paddingRightDp, ShareInfo shareInfo, int shareTag, ShareToSNSAction.ShareActionDialogCallback shareActionDialogCallback) {
			
		// Forwards only the dialog callback; the activity callback, notice URL and Weibo text are
		// null.
		CuttShareDialog.createShareToSNSDialog(application, context, inflater, dialogTitle, dialogHeightDp,
				dialogPaddingLeft, dialogPaddingTop, dialogPaddingRight, dialogPaddingBottom,
				titleMarginDp, btnList, btnListSize, leftHorizontalSpacingDp, topVerticalSpacingDp,
				heightDp, paddingLeftDp, paddingTopDp, paddingRightDp,shareInfo, shareTag,
				null, shareActionDialogCallback, 1, false, null, null);
	}

	/**
	 * 分享底部弹出对话框
	 * 
	 * @param dialogTitle  对话框提示title
	 * @param callBack  分享操作回调方法
	 * @param shareActionDialogCallback  对话框回调
	 * @param REQUEST_CODE_SINA_DIALOG_BIND  未使用，固定传 1
	 */
	public static void createShareToSNSDialog(final ZhiyueApplication application, Context context, LayoutInflater inflater, String dialogTitle, int dialogHeightDp, 
			   int dialogPaddingLeft, int dialogPaddingTop, int dialogPaddingRight, int dialogPaddingBottom, int titleMarginDp, List<ShareButton> btnList, 
			   int btnListSize, int leftHorizontalSpacingDp, int topVerticalSpacingDp, int heightDp, int paddingLeftDp, int paddingTopDp, 
			   int paddingRightDp, ShareInfo shareInfo, int shareTag, final ShareToSNSAction.ShareActionActivityCallback callBack, final ShareToSNSAction.ShareActionDialogCallback shareActionDialogCallback,
			   int REQUEST_CODE_SINA_DIALOG_BIND, boolean isShowWeixinShareNotice, final String weixinShareNoticeUrl, final String weiboShareText) {
				
		// Forwards every option to CuttShareDialog; the request-code slot is always filled with 1,
		// not the parameter.
		CuttShareDialog.createShareToSNSDialog(application, context, inflater, dialogTitle, 
				dialogHeightDp, dialogPaddingLeft, dialogPaddingTop, dialogPaddingRight, dialogPaddingBottom, 
				titleMarginDp, btnList, btnListSize, leftHorizontalSpacingDp, topVerticalSpacingDp, 
				heightDp, paddingLeftDp, paddingTopDp, paddingRightDp, shareInfo, shareTag, 
				callBack, shareActionDialogCallback, 1, isShowWeixinShareNotice, weixinShareNoticeUrl,weiboShareText);
	}
	
	/**
	 * 分享对话框：微信好友、朋友圈、分享给好友
	 * @param application
	 * @param context
	 * @param inflater
	 * @param dialogTitle
	 * @param shareText
	 * @param shareDesc
	 * @param shareName  标题
	 * @param shareCode  分享码
	 * @param shareUrl   url
	 * @param bitmap
	 */
	public static void createShareDialog(final ZhiyueApplication application, final Context context,
			LayoutInflater inflater, final String dialogTitle,
			final String shareText, final String shareDesc,
			final String shareName, final String shareCode,
			final String shareUrl, final Bitmap bitmap) {
		// Share sheet with WeChat chat, WeChat timeline and friend-share targets plus a cancel
		// button. Each target records a statistic, performs its share and then dismisses the
		// sheet. Outside taps are disabled, so the sheet closes only through one of these buttons.
		final Dialog dialog = new Dialog(context, R.style.common_dialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View root = inflater.inflate(R.layout.dialog_cutt_share, null);

		((TextView) root.findViewById(R.id.title_share_text)).setText(dialogTitle);

		String key = application.getWxKey();
		// 创建微信 API 实例
		final IWXAPI api = WXAPIFactory.createWXAPI(context, key, true);

		root.findViewById(R.id.lay_share_wx).setOnClickListener(new OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // 统计点击分享微信好友动作
				ZhiyueApplication.instance.getDataStatistic().actionId = "21";
				StatisticalUtil.collectGoodsEntrance("1", ZhiyueApplication.instance.getDataStatistic().serialNum,
						ZhiyueApplication.instance.getDataStatistic().entranceId, ZhiyueApplication.instance
								.getDataStatistic().goodId, ZhiyueApplication.instance.getDataStatistic().actionId);
				// The message is a web page link: tapping it in WeChat opens shareUrl.
				WXWebpageObject web = new WXWebpageObject();
				web.webpageUrl = shareUrl;
				WXMediaMessage msg = new WXMediaMessage(web);
				msg.title = shareName;
				// For chat shares, the title is shareName alone and the description is shareText
				// plus shareDesc when a description exists; neither is trimmed.
				if (StringUtils.isNotBlank(shareDesc))
					msg.description = shareText + shareDesc;
				else
					msg.description = shareText;
				// The bitmap is converted to bytes on each click and used as the link thumbnail.
				msg.thumbData = ImageWorker.bmpToByteArray(bitmap, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds labels the request, giving each send its own
				// transaction string.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				boolean successShare = api.sendReq(req);
				// sendReq returning false shows a long notice; the sheet is dismissed whether or
				// not the send succeeded.
				if (!successShare) {
					Notice.longNotice(context, context.getString(R.string.text_notice_share_wx));
				}
				dialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		root.findViewById(R.id.lay_share_wxzone).setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // 统计点击分享微信朋友圈动作
				ZhiyueApplication.instance.getDataStatistic().actionId = "22";
				StatisticalUtil.collectGoodsEntrance("1", ZhiyueApplication.instance.getDataStatistic().serialNum,
						ZhiyueApplication.instance.getDataStatistic().entranceId, ZhiyueApplication.instance
								.getDataStatistic().goodId, ZhiyueApplication.instance.getDataStatistic().actionId);
				WXWebpageObject web = new WXWebpageObject();
				web.webpageUrl = shareUrl;
				WXMediaMessage msg = new WXMediaMessage(web);
				// The timeline shows only the title, so shareText is prefixed to shareName and the
				// result is trimmed below 512 bytes; the description is trimmed below 1024.
				if (StringUtils.isNotBlank(shareText))
					msg.title = trimWxString(shareText + shareName, 512);
				else
					msg.title = trimWxString(shareName, 512);

				if (StringUtils.isNotBlank(shareDesc))
					msg.description = trimWxString(shareText + shareDesc, 1024);
				else
					msg.description = trimWxString(shareText, 1024);
				msg.thumbData = ImageWorker.bmpToByteArray(bitmap, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = msg;
				req.transaction = String.valueOf(System.currentTimeMillis());
				// WXSceneTimeline posts to the timeline, where the chat button uses
				// WXSceneSession.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				boolean successShare = api.sendReq(req);
				if (!successShare) {
					Notice.longNotice(context, context.getString(R.string.text_notice_share_wx));
				}
				dialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		root.findViewById(R.id.lay_share_friend).setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                ZhiyueApplication.instance.getDataStatistic().actionId = "23";
				StatisticalUtil.collectGoodsEntrance("1", ZhiyueApplication.instance.getDataStatistic().serialNum,
						ZhiyueApplication.instance.getDataStatistic().entranceId, ZhiyueApplication.instance
								.getDataStatistic().goodId, ZhiyueApplication.instance.getDataStatistic().actionId);
				// Opens a separate ShareFriendDialog with the share code, name and URL; this sheet
				// closes right after it is shown.
				ShareFriendDialog shareFriendDialog = new ShareFriendDialog(context);
				shareFriendDialog.show(application, shareCode, shareName, shareUrl);
				dialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// Only closes the sheet; no statistic or callback is involved.
		root.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		if (context instanceof Activity) {
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumHeight(d.getHeight());
			((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumWidth(d.getWidth());
		}

		dialog.setContentView(root);
		// Outside taps are ignored, so a choice or the cancel button is required.
		dialog.setCanceledOnTouchOutside(false);
		if (!(dialog instanceof Dialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog(dialog);
		}
	}

	// 按字节数截断文本，直到字节长度小于 length
	private static String trimWxString(String text, int length) {
		// A null text becomes "", so callers can concatenate or assign the result without a null
		// check.
		String result = null;
		if (text == null) {
			result = "";
		} else {
			// getBytes uses the platform default charset, which is UTF-8 on Android, where CJK
			// characters take 3 bytes each.
			byte[] bytes = text.getBytes();
			if (bytes.length >= length) {
				// Cutting to length/3 characters keeps the result under length bytes when
				// characters take up to 3 bytes each. Example: 600 ASCII characters with length
				// 512 give 600 ≥ 512 bytes, so the text becomes 170 characters (170 bytes), and
				// the recursive call returns it unchanged.
				int subLen = length / 3;
				// Capping the cut at text.length()-1 makes every recursive call strictly shorter,
				// so recursion stops even when length/3 is larger than the text. Example: one
				// 3-byte character with length 3 gives subLen min(1, 0) = 0, which returns "".
				subLen = Math.min(subLen, text.length() - 1);
				result = text.substring(0, subLen);
				// The recursion checks the cut string again and cuts further if it is still at or
				// above the limit.
				result = trimWxString(result, length);
			} else {
				result = text;
			}
		}
		return result;
	}

}
