/*
 * Shows one service product in detail: images, price, sales, description, owner, service scope,
 * the first review, the owner's other products and nearby recommendations, plus favorite, share,
 * chat, call and buy actions. onCreate binds the views and, when the intent carries a product id,
 * fetches the product. The provider then comes from the intent or is fetched by the product's
 * provider id. Only when both are held does initServiceData reveal the scroll view and fill each
 * section. Sections fed by later requests (favor state, reviews, other and nearby products,
 * description images) fill in as their callbacks return. A static list shared by all instances
 * keeps at most three of these pages open.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CanFavorMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ImageStruct;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMetas;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.community.ServiceShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.order.ProductScrollController;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.adapter.DetailAdapter;
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.ListViewForEmbed;
import com.dormevio.zhiyue.android.view.widget.VerticalScrollView;
import com.dormevio.zhiyue.android.view.widget.ViewPagerClazz;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 服务详情
 * 
 */
@NBSInstrumented
public class ServiceDetailInfoActivity extends BaseServiceActivity implements View.OnClickListener {

	/**
	 * Section roots that are shown or hidden depending on whether their data arrives;
	 * serviceOtherRoot starts hidden and is shown only when other products remain after filtering.
	 */
	View serviceDetailRoot, serviceCommentRoot, serviceNoneImgs,
			serviceDelRoot, serviceOtherRoot;
	TextView tvUserLevel;
	LinearLayout serviceDetailImgsRoot;
	ImageView serviceOwnerAvatar, serviceCommenterAvatar;
	ViewGroup serviceImgsRoot;
	ImageView btnServiceCollect, btnServiceShare;
	ImageView ivCollect;
	/**
	 * btnGroupLay wraps the contact and buy controls and is hidden when the viewer owns the
	 * service; btnServiceBuyFake replaces btnServiceBuy for suspended products.
	 */
	View serviceOwnerInfoRoot, btnServiceCallOwner, btnServiceBuy,
			btnServiceBuyFake,btnGroupLay;
	private VerticalScrollView scrollView;
	private ProductScrollController scrollController;
	ShareTargetList shareTargetList;
    private View viewTel;

    /**
     * tvServiceDes and tvServiceDesPart hold the same description text; setServiceAndOwnerInfo
     * shows only one of them, depending on measured height.
     */
    TextView tvServicePrice, tvServiceSaleCount, tvServiceTitle, tvServiceDes, tvServiceOwnername, tvAge,
			tvServiceScopekm, tvServiceScopeTime, tvServiceScopeLocation,
			tvServiceScopeLocationValue, tvServiceCommentCount,
			tvServiceCommenterName, tvServiceCommenterText, tvServiceDesPart,
			btnServiceDesMore;

	/**
	 * product and providerMeta start null and are set by the fetch callbacks (providerMeta may
	 * instead come from the intent); every set... method after initServiceData assumes both are
	 * non-null.
	 */
	ProductMeta product;
	String productId;
	ProviderMeta providerMeta;

	public static final String PROVIDER_META = "PROVIDER_META";
	public static final String PRODUCT_ID = "PRODUCT_ID";
	/**
	 * Request code for the phone-binding screen; onActivityResult matches it to continue into
	 * order confirmation once binding succeeds.
	 */
	private static final int REQUESTCODE_BIND_PHONE = 0x000A;
	/**
	 * Shared by every instance of this page, in opening order; controllActivity trims it to three
	 * entries, and finish/onDestroy take an instance out again.
	 */
	private static LinkedList<Activity> serviceList = new LinkedList<>();

	/**
	 * providerMeta may be null here; the page then fetches the provider after the product arrives.
	 * productId must be non-blank, or onCreate skips binding views and loading.
	 */
	public static void start(Activity context, ProviderMeta providerMeta,
			String productId) {
		Intent intent = new Intent(context, ServiceDetailInfoActivity.class);
		intent.putExtra(PROVIDER_META, providerMeta);
		intent.putExtra(PRODUCT_ID, productId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is set, so when a fourth page opens the oldest one is finished
		// first.
		controllActivity();
		setContentView(R.layout.activity_service_detail);
		super.initSlidingMenu();
		// Disables the sliding menu's touch mode above the content, as set up by the base class's
		// initSlidingMenu just before.
		menu.setTouchModeAbove(0);
		productId = getIntent().getStringExtra(PRODUCT_ID);
		providerMeta = (ProviderMeta) getIntent().getSerializableExtra(
				PROVIDER_META);

		// View binding happens only here, so with a blank product id no fields are bound and no
		// request is made; the page then shows only the header over a hidden scroll view.
		if (StringUtils.isNotBlank(productId)) {
			initView();
			new ServiceProviderAsync(ZhiyueApplication.getApplication()).getProduct(
					productId, "", new GenericAsyncTask.Callback<ProductRespMeta>() {
						@Override
						public void onBegin() {

						}

						@Override
						public void handle(Exception error,
								ProductRespMeta result, int actionId) {
							// A failed request, a null result or a non-zero code all show the same
							// failure notice; a successful reply with null data does nothing and
							// the page stays hidden.
							if (error == null && result != null
									&& result.getCode() == 0) {
								if (result.getData() != null
										&& result.getCode() == 0) {
									product = result.getData();
									// Chained from the product callback because getProvider needs
									// product.getProvider_id() when no provider was passed in.
									getProvider();
								}
							} else {
								notice(getString(R.string.service_get_product_fail));
							}
						}
					});

		}

		ViewGroup header = (ViewGroup) findViewById(R.id.header_service_detail);
		scrollView = (VerticalScrollView) findViewById(R.id.vsv_sd_container);
		// Kept invisible until initServiceData, so half-filled sections are never shown while the
		// requests are pending.
		scrollView.setVisibility(View.INVISIBLE);
		// The cast requires the header's layout background to be a plain ColorDrawable; its
		// current color is reapplied with setBackgroundColor before ProductScrollController takes
		// over the header and the scroll view.
		ColorDrawable drawable=	(ColorDrawable)header.getBackground();
		header.setBackgroundColor(drawable.getColor());
		scrollController = new ProductScrollController(header,scrollView);
	}

	/**
	 * Caps open instances at three: with three already listed, the oldest is removed and finished
	 * before this one is appended. Example: pages A, B, C open, opening D finishes A and leaves B,
	 * C, D. A's own finish() then calls remove again, which does nothing because A is already
	 * gone.
	 */
	private void controllActivity() {
		if (serviceList == null) {
			serviceList = new LinkedList<>();
		}
		if (serviceList.size() >= 3) {
			Activity activity = serviceList.removeFirst();
			activity.finish();
		}
		serviceList.add(this);
	}

	/**
	 * 服务拥有者的数据
	 */
	private void getProvider() {
		// A provider passed through the intent is used as is, so no second request is made.
		if (providerMeta != null) {
			initServiceData();
		} else {
			new ServiceProviderAsync(ZhiyueApplication.getApplication()).getProvider(
					product.getProvider_id(),
					new GenericAsyncTask.Callback<ProviderRespMeta>() {

						@Override
						public void onBegin() {

						}

						@Override
						public void handle(Exception error,
								ProviderRespMeta result, int actionId) {
							if (error == null && result != null
									&& result.getCode() == 0) {
								// Success with null data counts as a failure here, unlike the
								// product callback, which stays silent in that case.
								if (result.getData() != null) {
									providerMeta = result.getData();
									initServiceData();
								} else {
									notice(getString(R.string.service_get_product_fail));
								}
							} else {
								notice(getString(R.string.service_get_product_fail));
							}
						}
					});
		}
	}

	public void onFinishClick(View view) {
		finish();
	}

	/**
	 * 初始化服务数据
	 */
	private void initServiceData() {
		// Called only after both product and providerMeta are set. The sections below read both
		// without null checks, so this order must hold.
		scrollView.setVisibility(View.VISIBLE);
		canFavor();
		// The close button is reused as a share button: it gets the share icon and routes to the
		// ib_asd_close case of onClick, which builds the same share dialog as btnServiceShare.
		ImageView ib = (ImageView) findViewById(R.id.ib_asd_close);
		ib.setOnClickListener(this);
		ib.setImageResource(R.drawable.img_service_share_nobg);
		setServiceAndOwnerInfo();
		setScope();
		setDetailAndOther();
		setCallOwnerAndBuy();
        requestTalk();
	}

	/**
	 * Maps the server's can_favor flag onto ivCollect's selected state, where selected means
	 * already favored. can_favor true gives not selected, false gives selected, and a missing
	 * result or data gives not selected. The error argument is not checked; only result and its
	 * data decide.
	 */
	private void canFavor() {
		new ServiceAccountAsync(ZhiyueApplication.getApplication()).productsCanFavor(productId,
				new GenericAsyncTask.Callback<CanFavorMeta>() {

					@Override
					public void onBegin() {

					}

					@Override
					public void handle(Exception error, CanFavorMeta result,
							int actionId) {
						if (result != null && result.getData() != null) {
							if (result.getData().isCan_favor()) {
								ivCollect.setSelected(false);
							} else {
								ivCollect.setSelected(true);
							}
						} else {
							ivCollect.setSelected(false);
						}
					}
				});
	}

    /**
     * Asks for the first page of this product's reviews and hands the list to setServiceComment. A
     * successful reply with null data leaves the comment section as laid out. Any error or
     * non-zero code calls setServiceComment(null), which hides it.
     */
    private void requestTalk(){
        new ServiceProviderAsync(ZhiyueApplication.getApplication()).loadFirstProductReviews(true, productId, "0", 0, "",new GenericAsyncTask.Callback<ReviewMetas>() {
            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception error, ReviewMetas result, int actionId) {
                if (error == null && result != null && result.getCode() == 0) {
                    if(result.getData()!=null) {
                        List<ReviewMeta> reviewMeta = result.getData();
                        setServiceComment(reviewMeta);
                    }
                }else {
                    setServiceComment(null);
                }
            }
        });
    }

	/**
	 * 评论信息
	 */
	private void setServiceComment(List<ReviewMeta> reviewMeta) {
        // Only the first review is shown; the count comes from product.getTotal_review(), not from
        // the list size. Example: a total of 12 shows "(12)".
        if (reviewMeta!=null&&reviewMeta.size()>0) {
            tvServiceCommentCount.setText("(" + product.getTotal_review() + ")");
            String commenterAvatarUrl = reviewMeta.get(0).getAvatar_image_url();
            if (StringUtils.isNotBlank(commenterAvatarUrl)) {
                ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(
                        commenterAvatarUrl, serviceCommenterAvatar,
                        ImageLoaderZhiyue.getUserAvatarImageOptions());
            } else {
                // With no avatar URL, the image loader is given a bundled drawable URI as a
                // placeholder.
                ImageLoaderZhiyue.getInstance().displayImage(
                        "drawable://2130837906",
                        serviceCommenterAvatar, ImageLoaderZhiyue.getUserAvatarImageOptions());

            }
            tvServiceCommenterName.setText( reviewMeta.get(0).getAuthor());
            tvServiceCommenterText.setText(reviewMeta.get(0).getText());
            // The tap into the full review list is wired only when at least one review exists;
            // with none, the list and arrow are hidden and "(暂无)" is shown.
            findViewById(R.id.rl_asd_reply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServiceEvaluateListActivity.start(ServiceDetailInfoActivity.this,
                            product, providerMeta);
                }
            });
        }else {
            findViewById(R.id.rl_sd_talk_list).setVisibility(View.GONE);
            findViewById(R.id.iv_sd_arrow).setVisibility(View.GONE);
            tvServiceCommentCount.setText("(暂无)");
        }
	}

	/**
	 * 联系方式与购买方式
	 */
	private void setCallOwnerAndBuy() {
		// The viewer's own service shows no contact or buy controls: the provider's
		// app_customer_id is compared with the logged-in user id.
		if (StringUtils.equals(providerMeta.getApp_customer_id(),
				ZhiyueApplication.getApplication().getZhiyueModel().getUserId())) {
			btnGroupLay.setVisibility(View.GONE);
		} else {
			btnGroupLay.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.tv_asd_contact).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				User user = ZhiyueApplication.getApplication().getZhiyueModel().getUser();
				// A missing or anonymous user gets a confirm dialog whose button opens login; chat
				// starts only for a real user, addressed by the provider's name and app customer
				// id.
				if (user == null || user.isAnonymous()) {
					CuttDialog.createConfirmDialog(getActivity(), getActivity().getLayoutInflater(),
							getActivity().getString(R.string.ask_login),
							getActivity().getString(R.string.action_ask_login),
							getActivity().getString(R.string.btn_login), true, new CuttDialog.ConfirmCallback() {
								@Override
								public void onClick(View view) {
									VipLoginActivity.start(getActivity());
								}
							});
					return;
				}
				ChattingActivityFactory.startPrivateChatting(getActivity(),
						providerMeta.getName(),
						providerMeta.getApp_customer_id());
			}
		});
		viewTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call(providerMeta);
			}
		});
	}
	/**
	 * Uses only the first provider detail entry. With exactly one number present, that number is
	 * dialed directly, mobile first. With both present, a dialog lets the user choose. With
	 * neither, nothing is dialed. Each dial also records the number and productId through
	 * UserClickCommiter.
	 */
	private void call(final ProviderMeta providerMeta){
		// Without any detail entry the method returns before the call count below, so only this
		// case skips addProviderCalls.
		if(providerMeta.getDetail()==null||providerMeta.getDetail().size()<1) {
			return;
		}
		final String mobilePhone=providerMeta.getDetail().get(0).getTelephone();
		final String telephone=providerMeta.getDetail().get(0).getLandline();
		// True when at least one number is empty, so the inner checks pick whichever one exists;
		// both non-empty goes to the chooser dialog.
		if(TextUtils.isEmpty(mobilePhone) || TextUtils.isEmpty(telephone)){
			if(!TextUtils.isEmpty(mobilePhone)){
				Uri uri = Uri.parse("tel:" + mobilePhone);
				Intent intent = new Intent(Intent.ACTION_CALL, uri);
				startActivity(intent);
				new UserClickCommiter(ZhiyueApplication.getApplication()).commitCall(mobilePhone,
						productId);
			}else {
				if(!TextUtils.isEmpty(telephone)){
					Uri uri = Uri.parse("tel:" + telephone);
					Intent intent = new Intent(Intent.ACTION_CALL, uri);
					startActivity(intent);
					new UserClickCommiter(ZhiyueApplication.getApplication()).commitCall(telephone,
							productId);
				}
			}
		}else {
			Dialog dialog= CuttDialog.createTelephoneDialog(this, mobilePhone, telephone, new CuttDialog.TelephoneCallback() {
				@Override
				public void mobile() {
					Uri uri = Uri.parse("tel:" + mobilePhone);
					Intent intent = new Intent(Intent.ACTION_CALL, uri);
					startActivity(intent);
					new UserClickCommiter(ZhiyueApplication.getApplication()).commitCall(mobilePhone,
							productId);
				}

				@Override
				public void telephone() {
					Uri uri = Uri.parse("tel:" + telephone);
					Intent intent = new Intent(Intent.ACTION_CALL, uri);
					startActivity(intent);
					new UserClickCommiter(ZhiyueApplication.getApplication()).commitCall(telephone,
							productId);
				}
			});
			dialog.show();
		}
		// Sent once detail exists, whether a number was dialed, the dialog is still open, or both
		// numbers were empty.
		new ServiceProviderAsync(ZhiyueApplication.getApplication()).addProviderCalls(
				providerMeta.getProvider_id(), null);
	}

	/**
	 * 服务详情图，看过还看，同一个服务的其他产品。
	 */
	private void setDetailAndOther() {
		/*
		 * 服务详情图
		 */
		List<ImageStruct> imageStructs = product.getDescription_images();
		// Only the first description image starts loading here; DetailListener chains the rest one
		// by one, so they are added to serviceDetailImgsRoot in list order.
		if (imageStructs != null && imageStructs.size() > 0) {
			serviceDetailRoot.setVisibility(View.VISIBLE);
			ImageStruct imageStruct = product.getDescription_images().get(0);
			getImage(0, imageStructs, imageStruct.getImage());
		}

		/*
		 * 同一个服务者的其他服务
		 */
		loadProviderProductsNew(false, providerMeta.getProvider_id());

		// Loaded independently of the provider's products; both callbacks add their own list views
		// to separate containers.
		loadNeibourProduct();
	}

	/**
	 * 顺序加载图片
	 */
	private void getImage(final int position,
			final List<ImageStruct> imageStructs, final String imageId) {
		// Requests a bitmap of screen width by screen width. The next image is requested only from
		// DetailListener.onResourceReady, so the chain advances only after a successful load.
		ImageLoaderZhiyue.getInstance().loadImageId(this, imageId,
				getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().widthPixels,
				new DetailListener(position, imageStructs) {
				});
	}

	/**
	 * 周边
	 */
	private void loadNeibourProduct() {
		// Without a known user location no request is made and the nearby section keeps its layout
		// visibility; a failed request shows "请求失败".
		AMapLocation location=ZhiyueApplication.getApplication().getZhiyueModel().getLocation();
		if(location!=null) {
			new ServiceProviderAsync(ZhiyueApplication.getApplication()).listRecommendedProducts(String.valueOf
					(location.getLatitude()), String
					.valueOf
					(location.getLongitude
					()), productId, new GenericAsyncTask.Callback
					<ProductMetas>() {

				@Override
				public void onBegin() {

				}

				@Override
				public void handle(Exception error, ProductMetas result, int
						actionId) {
					if (result != null && error == null && result.getCode() == 0) {
						neibourDetail(result.getData());
					} else {
						Notice.notice(ServiceDetailInfoActivity.this,"请求失败");
					}
				}
			});
		}
	}

	/**
	 * 加载同一个服务者的其他服务
	 */
	private void loadProviderProductsNew(boolean forceRemote,String service_account_id) {
		final ServiceProviderAsync providerTask = new ServiceProviderAsync(
				ZhiyueApplication.getApplication());
		// Asks for the first page of the provider's products with an empty cursor argument and 1
		// as the next argument. The section is shown only when data is non-empty and a page object
		// is present; any other outcome hides it.
		providerTask.loadFirstProviderProducts(forceRemote,service_account_id,"",1,
				new GenericAsyncTask.Callback<ProductMetas>() {

					@Override
					public void onBegin() {

					}

					@Override
					public void handle(Exception error, ProductMetas result,
							int actionId) {
						if (result != null && result.getData() != null
								&& result.getData().size() != 0&&result
								.getPage()!=null) {
							otherDetail(result.getData());
							return;
						}
						serviceOtherRoot.setVisibility(View.GONE);
					}
				});

	}

	private void otherDetail(List<ProductMeta> metas) {
		LinearLayout llContanier;
		if (metas != null && metas.size() > 0) {
			llContanier = (LinearLayout) findViewById(R.id.layout_group_content);
			List<ProductMeta> realList = new ArrayList<>();
			for (ProductMeta meta : metas) {
				// Drops the product on display from its own provider's list; null entries fail the
				// inner test and are kept. Example: if the provider has only this product,
				// realList ends empty and no list view is added.
				if (!(meta != null && TextUtils.equals(productId, meta.getProduct_id()))) {
					realList.add(meta);
				}

			}
			if (realList.size() > 0) {
				serviceOtherRoot.setVisibility(View.VISIBLE);
				// Each call appends a new list view to the container rather than replacing an
				// earlier one.
				ListViewForEmbed lv = new ListViewForEmbed(this);
				DetailAdapter adapter = new DetailAdapter(this,providerMeta);
				adapter.setData(realList);
				lv.setAdapter(adapter);
                lv.setDividerHeight(0);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				llContanier.addView(lv, params);
			}
		} else {
			serviceOtherRoot.setVisibility(View.GONE);
			return;
		}
	}

	/**
	 * Unlike otherDetail, nearby products are not filtered against productId, and the adapter gets
	 * null instead of the provider.
	 */
	private void neibourDetail(List<ProductMeta> metas) {
		if (metas != null && metas.size() > 0) {
			LinearLayout llContanier = (LinearLayout) findViewById(R.id.layout_group_content_neibour);
			findViewById(R.id.lay_service_neibour).setVisibility(View.VISIBLE);
			ListViewForEmbed lv = new ListViewForEmbed(this);
			lv.setDividerHeight(0);
			DetailAdapter adapter = new DetailAdapter(this,null);
			adapter.setData(metas);
			lv.setAdapter(adapter);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			llContanier.addView(lv, params);
		}
	}

	/**
	 * 创建图片容器
	 * 
	 * @param h
	 *            图片的实际高度
	 * @param w
	 *            图片的实际宽度
	 * @return ImageView
	 */
	private ImageView inflateImageView(int w, int h) {
		// Scales the bitmap's height by DensityUtil.width over its own width, while the view's
		// width comes from the display metrics. Example: with DensityUtil.width 1080 and a 540×300
		// image, ratio is 2.0 and the view is 600 px tall. Both values are cast to int, so
		// fractions are dropped.
		float ratio = (float) DensityUtil.width / w;
		float needHight = h * ratio;
		float needWidth = ((ZhiyueApplication) getApplication())
				.getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) needWidth, (int) needHight);
		// Every detail image gets a 10 dp gap below; DetailListener resets it to 0 for the last
		// image, which is followed by a white divider instead.
		params.bottomMargin = DensityUtil.dp2px(getActivity(), 10);
		ImageView imageShow = new ImageView(getActivity());
		imageShow.setLayoutParams(params);
		imageShow.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageShow.setFocusable(false);
		return imageShow;
	}

	/**
	 * 服务范围
	 */
	private void setScope() {
		/*
		 * 距离
		 */
		tvServiceScopekm.setText(ProductMeta.SERVICE_RADIUS_NO_LIMIT ==
				product.getService_radius() ? getString(R.string
				.service_no_limit) : (Float
				.toString(product.getService_radius()) + "km"));

		/*
		 * 时间
		 */
		if (StringUtils.isNotBlank(product.getService_time_from())
				&& StringUtils.isNotBlank(product.getService_time_to())) {
			// The time line is set only when both ends are non-blank. The prefix depends on the
			// time type, and an unknown type adds no prefix. Example: a work-day type with "09:00"
			// and "18:00" shows "工作日09:00-18:00".
			String serviceTimeDes="";
			if(product.getService_time_type()==ProductMeta.SERVICE_IN_WORK_DAY){
				serviceTimeDes="工作日";
			}else if(product.getService_time_type()==ProductMeta.SERVICE_IN_WEEKEND_DAY){
				serviceTimeDes="休息日";
			}else if(product.getService_time_type()==ProductMeta.SERVICE_IN_ALL_DAY){
				serviceTimeDes="每天";
			}
			String serviceTimeSpace = product.getService_time_from() + "-"
					+ product.getService_time_to();
			tvServiceScopeTime.setText(serviceTimeDes+serviceTimeSpace);
		}
		/*
		 * 地点
		 */
		location();
	}

	/**
	 * Reads the place name, longitude and latitude from the first provider detail entry. The
	 * distance line shows only when the user's location and both coordinates are known; otherwise
	 * it is hidden.
	 */
	private void location() {
		AMapLocation location=ZhiyueApplication.getApplication().getZhiyueModel().getLocation();
		List<ProviderDetailMeta> detailMetas = providerMeta.getDetail();
		if (detailMetas != null && detailMetas.size() > 0) {
			ProviderDetailMeta providerDetailMeta = detailMetas.get(0);
			tvServiceScopeLocation.setText(providerDetailMeta
					.getLocation_where());
			String longl = providerDetailMeta.getLocation_longitude();
			String latl = providerDetailMeta.getLocation_latitude();
			if (location != null && !TextUtils.isEmpty(longl)&& !TextUtils.isEmpty(latl)) {
				// calculateLineDistance returns the straight-line distance in meters, which
				// getDistance turns into display text.
				float text = AMapUtils.calculateLineDistance(new LatLng(Double
						.parseDouble(latl), Double.parseDouble(longl)),
						new LatLng(location.getLatitude(),
								location.getLongitude()));
                View locationView = (findViewById(R.id.ll_asd_location));
                tvServiceScopeLocationValue.setText("相距" + getDistance(text));
                // The coordinates are stored as view tags, with drawable resource ids used as tag
                // keys, and read back in the click handler. ServiceMapLocationActivity receives
                // longitude before latitude.
                locationView.setTag(R.drawable.icon_article, longl);
                locationView.setTag(R.drawable.icon_ask, latl);
                locationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String longl = (String) v.getTag(R.drawable.icon_article);
                        String latl = (String) v.getTag(R.drawable.icon_ask);
                        ServiceMapLocationActivity.start(getActivity(),providerMeta.getName(), Double.parseDouble
                                (longl),
                                Double.parseDouble(latl));
                    }
                });
            } else {
				tvServiceScopeLocationValue.setVisibility(View.GONE);
			}
		} else {
			tvServiceScopeLocationValue.setVisibility(View.GONE);
		}
	}

	/**
	 * Formats a meter distance. Negative gives "0". Under 1000 m the value is truncated to whole
	 * meters, so 856.7 gives "856m". Up to 100 km it uses one decimal, so 2460 gives "2.5km".
	 * Anything larger gives ">100km". The "#.0" pattern is reached only for values of at least 1
	 * km, so a missing leading zero never shows.
	 */
	private String getDistance(float s) {
		String distance = "0";
		if (s < 0) {
			return distance;
		}
		if ((s / 1000) < 1) {
			distance = (int) s + "m";
		} else if ((s / 1000) <= 100) {
			DecimalFormat df = new DecimalFormat("#.0");
			distance = (df.format(s / 1000) + "km");
		} else {
			distance = ">100km";
		}
		return distance;
	}

	/**
	 * Returns null for a null list and skips null entries, so the result can be shorter than the
	 * input.
	 */
	private List<ImageDraftImpl> toImageDraft(List<ImageInfo> images) {
		List<ImageDraftImpl> imageDraftList = images == null ? null : new ArrayList<>(
				images.size());
		if (images != null) {
			for (ImageInfo imageInfo : images) {
				if (imageInfo != null) {
					ImageDraftImpl imageDraft = new ImageDraftImpl(imageInfo);
					imageDraftList.add(imageDraft);
				}
			}
		}
		return imageDraftList;
	}

	/**
	 * 设置服务信息
	 */
	private void setServiceAndOwnerInfo() {
		/*
			服务图片
		 */
		if (product != null && product.getProduct_images() != null && product.getProduct_images().size() > 0) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					getResources().getDisplayMetrics().widthPixels);
			ViewPagerClazz<ImageStruct> viewPagerClazz = new ViewPagerClazz<ImageStruct>((LinearLayout) serviceImgsRoot, this, product.getProduct_images(),
					layoutParams) {

				@Override
				public ImageView initItem(Context context, ViewGroup container,
										  final int position, List<ImageStruct> lists) {
					ImageView imageView = new ImageView(context);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							List<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();
							for (int k = 0; k < product.getProduct_images().size(); k++) {
								ImageInfo info = new ImageInfo();
								info.setImageId(product.getProduct_images().get(k).getImage());
								imageInfoList.add(info);
							}
							List<ImageDraftImpl> imageDraftList = new ArrayList<ImageDraftImpl>();
							if (imageInfoList != null && imageInfoList.size() > 0) {
								imageDraftList = toImageDraft(imageInfoList);
							}

							ImgViewerActivityFactory
									.start(ServiceDetailInfoActivity.this, imageDraftList, position, null, null, null, false,
											((ZhiyueApplication) getApplication()).getSystemManager().getDisplayMetrics().widthPixels);
						}
					});
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					int width = container.getResources().getDisplayMetrics().widthPixels;
					container.addView(imageView, width, width);
					ImageLoaderZhiyue.getInstance().displayImageSize(imageView, lists.get(position).getImage(), width, width);
					return imageView;
				}
			};
			// Places the pager's page indicator at the bottom right: 30 dp above the bottom,
			// converted with the screen density, and 10 raw pixels from the right edge.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.bottomMargin = (int) (30 * getResources().getDisplayMetrics().density);
			params.rightMargin = 10;
			viewPagerClazz.setNavLayoutParams(params);
			// Hands the pager the outer scroll container through setRequestEventView.
			viewPagerClazz.getPager().setRequestEventView((ViewGroup) findViewById(R.id.vsv_sd_container));
		}

		// A suspended product shows the inactive buy button and never wires a buy listener.
		if (product.isSuspendedEx1()) {
			btnServiceBuyFake.setVisibility(View.VISIBLE);
			btnServiceBuy.setVisibility(View.GONE);
		} else {
			btnServiceBuyFake.setVisibility(View.GONE);
			btnServiceBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					User user = ZhiyueApplication.getApplication().getZhiyueModel().getUser();
					// Buying needs a logged-in user with a bound phone. An anonymous user goes to
					// login tagged with the service-order entry type and product id. An unbound
					// user goes to phone binding for a result, and onActivityResult continues into
					// order confirmation.
					if (user == null || user.isAnonymous()) {
						VipLoginActivity.start(getActivity(), TraceActionCommiterBuilder.RegEntryType.CALLSERVICEORDER, product.getProduct_id());
						return;
					}
					if (!user.isBinded()) {
						VipBindPhoneActivity.startForResult(getActivity(), REQUESTCODE_BIND_PHONE, null, "bind");
					} else {
						ServiceOrderConfirmActivity.start(getActivity(), product, providerMeta);
					}
				}
			});
		}

		/*
			服务销售情况
		 */
		int saleCount = product.getTotal_sold();
		// A zero or negative sold count clears the text instead of showing "已售0单".
		if (saleCount > 0) {
			tvServiceSaleCount.setText("已售" + saleCount + "单");
		} else {
			tvServiceSaleCount.setText("");
		}

		/*
			服务价格
		 */
		String price = StringUtils.formatPrice(product.getPrice());
		// Branches on the formatted price text. "0.00" shows "免费" and hides the unit. Text with a
		// dot and no dash is split into sizes. Any text containing "-" shows "面议", hides the unit
		// and makes the buy button invisible. Anything else is shown as is.
		if ("0.00".equals(price)) {
			tvServicePrice.setText("免费");
			findViewById(R.id.text_service_price_unit).setVisibility(View.GONE);
		} else if (price.contains(".") && !price.contains("-")) {
			// The integer part is drawn at 24 sp and the rest, dot included, at 17 sp. Example:
			// "128.50" puts "128" large and ".50" small.
			int index = price.indexOf(".");
			Spannable priceSpan = new SpannableString(price);
			final int bigPriceSize = DensityUtil.sp2px(getActivity(), 24);
			final int smallbigPriceSize = DensityUtil.sp2px(getActivity(), 17);
			priceSpan.setSpan(new AbsoluteSizeSpan(bigPriceSize), 0, index,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceSpan.setSpan(new AbsoluteSizeSpan(smallbigPriceSize), index,
					price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvServicePrice.setText(priceSpan);
		} else if (price.contains("-")) {
			tvServicePrice.setText("面议");
			btnServiceBuy.setVisibility(View.INVISIBLE);
			findViewById(R.id.text_service_price_unit).setVisibility(View.GONE);
		} else {
			tvServicePrice.setText(price);
		}

		btnServiceShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shareTargetList == null) {
					shareTargetList = new ShareTargetList(getActivity());
				}
				// The share picture is the first product image, else the first description image,
				// else none. This duplicates the ib_asd_close case in onClick.
				List<ImageInfo> candiateImages = null;
				if (product.getProduct_images() != null && product.getProduct_images().size() > 0) {
					candiateImages = ShareInfo.buildSingleImageList(product.getProduct_images().get(0).getImage());
				} else if (product.getDescription_images() != null && product.getDescription_images().size() > 0) {
					candiateImages = ShareInfo.buildSingleImageList(product.getDescription_images().get(0).getImage());
				}
				ShareInfo shareInfo = new ServiceShareInfo("", product.getTitle(), product.getProduct_id(), "",
						String.format(getString(R.string.share_desc), ZhiyueApplication.getApplication().getBaseAppParams().appChName()),
						0, product.getShare_url(), candiateImages, null, ZhiyueApplication.getApplication().getBaseAppParams().appChName());
				CuttDialog.createShareToSNSDialog(ZhiyueApplication.getApplication(), getActivity(), getLayoutInflater(),
						"",
						204,
						20,
						26,
						20,
						26,
						0,
						shareTargetList.getArticleSahreList(),
						5, 0, 0, 45, 3, 20, 3, shareInfo, 0);
			}
		});

		/*
			服务信息描述
		 */
		tvServiceTitle.setText(product.getTitle());
		tvServiceDes.setText(product.getDescription());
		tvServiceDesPart.setText(product.getDescription());
		// Both description views are measured at screen width, AT_MOST, with unbounded height,
		// before they are laid out. If the full text measures taller than the partial view, the
		// partial view shows with a "more" button that swaps in the full text for good. Otherwise
		// the full text shows directly.
		int w= View.MeasureSpec.makeMeasureSpec(((ZhiyueApplication) getApplication())
				.getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
		int h= View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		tvServiceDesPart.measure(w,h);
		int ellipsisHeight=tvServiceDesPart.getMeasuredHeight();
		tvServiceDes.measure(w,h);
		int height=tvServiceDes.getMeasuredHeight();
			if(height>ellipsisHeight){
				tvServiceDesPart.setVisibility(View.VISIBLE);
				tvServiceDes.setVisibility(View.GONE);
				btnServiceDesMore.setVisibility(View.VISIBLE);
				btnServiceDesMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tvServiceDesPart.setVisibility(View.GONE);
						tvServiceDes.setVisibility(View.VISIBLE);
						btnServiceDesMore.setVisibility(View.GONE);
					}
				});

			}else{
				tvServiceDesPart.setVisibility(View.GONE);
				tvServiceDes.setVisibility(View.VISIBLE);
				btnServiceDesMore.setVisibility(View.GONE);
			}

		/*
			服务拥有者的信息
		 */
		// 头像
		String ownerAvatarUrl = providerMeta.getAvatar_image_url();
		// With no owner avatar URL, the image loader is given a bundled drawable URI as a
		// placeholder.
		if (StringUtils.isNotBlank(ownerAvatarUrl)) {
			ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(
					ownerAvatarUrl, serviceOwnerAvatar,
					ImageLoaderZhiyue.getUserAvatarImageOptions());
		} else {
			ImageLoaderZhiyue.getInstance().displayImage(
					"drawable://2130837905",
                    serviceOwnerAvatar, ImageLoaderZhiyue.getUserAvatarImageOptions());

		}

		// 名字
		tvServiceOwnername.setText(providerMeta.getName());

		// Sex "1" adds the man icon and "2" the woman icon to the right of the name. A null sex
		// clears the compound drawables, and any other value leaves them as they were.
		if (providerMeta.getSex() != null) {
			if (StringUtils.equals("1", providerMeta.getSex())) {
				tvServiceOwnername.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.icon_man, 0);
			} else if (StringUtils.equals("2", providerMeta.getSex())) {
				tvServiceOwnername.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.icon_woman, 0);
			}
		} else {
			tvServiceOwnername.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// Admins show the admin label instead of a level. Others show the level number through the
		// level_text format string.
		tvUserLevel.setText(providerMeta.isAdmin() ? getString(R.string.admin_name)
				: String.format(getString(R.string.level_text),
				String.valueOf(providerMeta.getLevel())));
		/*
         * 跳转到用户中心
         */
		serviceOwnerAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoActivityFactory
						.start(ServiceDetailInfoActivity.this,
								providerMeta.getApp_customer_id(),
                                false);
			}
		});

	}

	/**
	 * Marks ivCollect favored only on a reply with code 0. A null result or any other code leaves
	 * it unfavored, so the icon reflects the server's answer, not the tap.
	 */
	private void requestFaver(final View view) {
		new ServiceAccountAsync(ZhiyueApplication.getApplication()).productsDoFavor(
				productId, new GenericAsyncTask.Callback<ActionMessage>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception error, ActionMessage result,
							int actionId) {
						if (result != null && result.getCode() == 0) {
							view.setSelected(true);
						} else {
							view.setSelected(false);
						}
					}
				});
	}

	/**
	 * The mirror of requestFaver: success clears the favored state, and any failure puts it back
	 * to favored.
	 */
	private void requestUndoFaver(final View view) {
		new ServiceAccountAsync(ZhiyueApplication.getApplication()).productsUndoFavor(
				productId, new GenericAsyncTask.Callback<ActionMessage>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception error, ActionMessage result,
							int actionId) {
						if (result != null && result.getCode() == 0) {
							view.setSelected(false);
						} else {
							view.setSelected(true);
						}
					}
				});
	}

	/**
	 * Runs only when a product id is present; the fields bound here are used by every later
	 * section method.
	 */
	private void initView() {
		serviceImgsRoot = (ViewGroup) findViewById(R.id.images_root);
		serviceDelRoot = findViewById(R.id.images_root_shade);
		serviceNoneImgs = findViewById(R.id.images_none);
		serviceCommentRoot = findViewById(R.id.lay_service_comment);
		serviceDetailRoot = findViewById(R.id.lay_service_detail);
		serviceDetailImgsRoot = (LinearLayout) findViewById(R.id.lay_root_service_imgs);
		serviceOtherRoot = findViewById(R.id.lay_service_other);
		tvServicePrice = (TextView) findViewById(R.id.text_service_price);
		tvServiceSaleCount = (TextView) findViewById(R.id.text_service_sale_count);
		btnServiceCollect = (ImageView) findViewById(R.id.btn_service_collect);
		ivCollect =(ImageView) findViewById(R.id.iv_asd_collect);
		// The collect row and the icon inside it both route to the same onClick case.
		findViewById(R.id.ll_asd_collect).setOnClickListener(this);
		ivCollect.setOnClickListener(this);
		btnServiceShare = (ImageView) findViewById(R.id.btn_service_share);

		serviceOwnerAvatar = (ImageView) findViewById(R.id.service_owner_avatar);
		tvServiceOwnername = (TextView) findViewById(R.id.service_owner_name);
		tvUserLevel = (TextView) findViewById(R.id.tv_asd_service_user_level);
		tvAge = (TextView) findViewById(R.id.service_owner_age);
		tvServiceTitle = (TextView) findViewById(R.id.text_service_title);
		tvServiceDes = (TextView) findViewById(R.id.text_service_des);
		tvServiceDesPart = (TextView) findViewById(R.id.text_service_des_part);
		btnServiceDesMore = (TextView) findViewById(R.id.btn_service_des_more);

		tvServiceScopekm = (TextView) findViewById(R.id.service_scope_km);
		tvServiceScopeTime = (TextView) findViewById(R.id.service_scope_time);
		tvServiceScopeLocation = (TextView) findViewById(R.id.service_scope_location);
		tvServiceScopeLocationValue = (TextView) findViewById(R.id.tv_asd_location_value);
		tvServiceCommentCount = (TextView) findViewById(R.id.service_comment_num);
		serviceCommenterAvatar = (ImageView) findViewById(R.id.service_comment_avatar);
		tvServiceCommenterName = (TextView) findViewById(R.id.service_commenter_name);
		tvServiceCommenterText = (TextView) findViewById(R.id.service_commenter_text);

		btnServiceCallOwner = findViewById(R.id.btn_call_service_owner);
		btnServiceBuy = findViewById(R.id.btn_buy);
		btnServiceBuyFake = findViewById(R.id.btn_buy_fake);
		btnGroupLay=findViewById(R.id.btn_group_lay);
        viewTel=findViewById(R.id.tv_asd_tel);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both ids fall through to one block: favoring needs a real user, and the current selected
		// state decides between favor and unfavor. Example: an unselected icon sends
		// productsDoFavor.
		case R.id.iv_asd_collect:
		case R.id.ll_asd_collect: {
			User user = ZhiyueApplication.getApplication().getZhiyueModel().getUser();
			if (user == null || user.isAnonymous()) {
				CuttDialog.createConfirmDialog(getActivity(), getActivity().getLayoutInflater(),
						getActivity().getString(R.string.ask_login),
						getActivity().getString(R.string.action_ask_login),
						getActivity().getString(R.string.btn_login), true, new CuttDialog.ConfirmCallback() {
								@Override
								public void onClick(View view) {
									VipLoginActivity.start(getActivity());
								}
							});
				return;
			}
			if (!ivCollect.isSelected()) {
				requestFaver(ivCollect);
			} else {
				requestUndoFaver(ivCollect);
			}
			break;
		}
		case R.id.ib_asd_close:
			// The share list is created lazily, once, and shared with btnServiceShare's handler.
			if (shareTargetList == null) {
				shareTargetList = new ShareTargetList(getActivity());
			}
			List<ImageInfo> candiateImages = null;
			if (product.getProduct_images() != null && product.getProduct_images().size() > 0) {
				candiateImages = ShareInfo.buildSingleImageList(product.getProduct_images().get(0).getImage());
			} else if (product.getDescription_images() != null && product.getDescription_images().size() > 0) {
				candiateImages = ShareInfo.buildSingleImageList(product.getDescription_images().get(0).getImage());
			}
			ShareInfo shareInfo = new ServiceShareInfo("", product.getTitle(), product.getProduct_id(), "",
					String.format(getString(R.string.share_desc), ZhiyueApplication.getApplication().getBaseAppParams().appChName()),
					0, product.getShare_url(), candiateImages, null, ZhiyueApplication.getApplication().getBaseAppParams().appChName());
			CuttDialog.createShareToSNSDialog(ZhiyueApplication.getApplication(), getActivity(), getLayoutInflater(),
					"",
					204,
					20,
					26,
					20,
					26,
					0,
					shareTargetList.getArticleSahreList(),
					5, 0, 0, 45, 3, 20, 3, shareInfo, 0);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this page from the static list a second time if finish() already did; removing
		// an absent entry from the LinkedList does nothing.
		if (serviceList != null) {
			serviceList.remove(this);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// An instance leaves the static list here or, at the latest, in onDestroy().
		if (serviceList != null) {
			serviceList.remove(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful phone binding started from the buy button continues to order
		// confirmation; cancelled or other results are ignored.
		if (requestCode == REQUESTCODE_BIND_PHONE && resultCode == RESULT_OK) {
			ServiceOrderConfirmActivity.start(getActivity(), product, providerMeta);
			return;
		}
	}

	/**
	 * Drives the sequential load of description images: each listener knows its index and the full
	 * list, adds its bitmap, and starts the next load until the last index.
	 */
	class DetailListener implements RequestListener<String, Bitmap> {
		private int position;
		List<ImageStruct> imageStructs;
		int max;

		public DetailListener(int position, List<ImageStruct> imageStructs) {
			this.position = position;
			this.imageStructs = imageStructs;
			// max is fixed from the list size when each listener is built; with a single image,
			// position 0 is already the last.
			max = imageStructs.size();
		}

		@Override public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
			// Returning false lets the image loader handle the failure itself; no next image is
			// requested, so later description images are not loaded.
			return false;
		}

		@Override public boolean onResourceReady(Bitmap loadedImage, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
			if (loadedImage != null) {
				int originalWidth = loadedImage.getWidth();
				int originalHeight = loadedImage.getHeight();
				final ImageView imageView = inflateImageView(originalWidth, originalHeight);
				imageView.setImageBitmap(loadedImage);
				// Example: with three images, positions 0 and 1 add their view and request the
				// next. Position 2 is the last, so its bottom margin is reset to 0 and a 10 dp
				// white divider is appended.
				if (position + 1 != max) {
					serviceDetailImgsRoot.addView(imageView);
					getImage(position + 1, imageStructs,
							imageStructs.get(position + 1)
									.getImage());
				} else {
					((LinearLayout.LayoutParams) imageView.getLayoutParams()).bottomMargin = 0;
					serviceDetailImgsRoot.addView(imageView);
					View divider = new View(getActivity());
					divider.setBackgroundColor(Color.WHITE);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getActivity(), 10));
					serviceDetailImgsRoot.addView(divider, layoutParams);
				}
			}
			// Returning false leaves the target to the image loader's default handling as well;
			// the view was already filled here with setImageBitmap.
			return false;
		}
	}
}
