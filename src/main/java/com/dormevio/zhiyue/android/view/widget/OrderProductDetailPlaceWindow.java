/*
 * Shows a full-screen popup with one product's details (name, stock, group limit, price, delivery
 * tags, thumbnail) and a quantity picker, and launches the order confirmation screen from its buy
 * button. The constructor stores the activity, both metas and two request codes. It then calls
 * createDialog(), which inflates the layout and calls the static init(); init() fills the views
 * and in turn calls initDispatchTag() and initImageView(). intitBtn() has to be called separately
 * after construction, since until then the buy button has no listener. Its handler validates the
 * quantity and sends anonymous users to login. Otherwise it builds a one-entry cart and starts
 * confirmation.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.NumberUtils;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.order.OrderProductPlaceConfirmActivity;
import com.dormevio.zhiyue.android.view.activity.order.ShopCartItem;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Map;
import java.util.TreeMap;

public class OrderProductDetailPlaceWindow extends PopupWindow {

    /**
     * Keys into OrderItemMeta.getParams(): self and toHome are delivery flags compared with "1"
     * and "0", address overrides the owner's address, and minAmount is the minimum order amount
     * for home delivery.
     */
    private static final String TO_HOME = "toHome";
    private static final String ADDRESS = "address";
    private static final String SELF = "self";
    private static final String MINAMOUNT = "minAmount";
    Activity activity;
    OrderProductMeta orderProductMeta;
    OrderItemMeta orderItemMeta;
    View root;
    /**
     * Request codes under which the activity later receives the results of the confirm screen
     * (REQUEST_PLACE) and of the login screen (REQUEST_LOGIN_FOR_CONFIRM).
     */
    int REQUEST_PLACE;
    int REQUEST_LOGIN_FOR_CONFIRM;

    public interface ConfirmCallback {
        @Instrumented
        void onClick(View v);
    }

    /**
     * Called by the buy handler with the quantity view just before an anonymous user is sent to
     * login.
     */
    public interface CloseCallback {
        void onClosed(IncreaseDecreaseCountView increaseDecreaseCountView);
    }

    /**
     * count is the starting quantity and callback is handed to the quantity view; everything
     * except the buy button is built before this returns.
     */
    public OrderProductDetailPlaceWindow(final Activity activity, final OrderProductMeta orderProductMeta, final OrderItemMeta orderItemMeta,
                                         int requestCode, int requestCodeLogin, ZhiyueScopedImageFetcher imageFetcher,
                                         Integer count, IncreaseDecreaseCountView.CountViewCallback callback) {
        super(activity);
        this.activity = activity;
        this.orderItemMeta = orderItemMeta;
        this.orderProductMeta = orderProductMeta;
        this.REQUEST_PLACE = requestCode;
        this.REQUEST_LOGIN_FOR_CONFIRM = requestCodeLogin;

        createDialog(imageFetcher, count, callback);
    }

    public void createDialog(ZhiyueScopedImageFetcher imageFetcher, Integer count, IncreaseDecreaseCountView.CountViewCallback callback) {
        root = View.inflate(activity, R.layout.product_detail_place, null);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.order_window_animation);
        // Black with alpha 0xB0 (176 of 255, about 69 percent opaque) dims the screen behind the
        // content.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);
        // Max quantity is the group limit for a group or rush product with a positive limit,
        // otherwise the stock; for example groupLimit 3 and stock 50 give 3, while groupLimit 0
        // gives 50.
        init(activity, imageFetcher, root, orderProductMeta, orderItemMeta, count, (orderProductMeta.getGroupLimit() > 0
                && orderProductMeta.getProductTypeGroupOrRush()) ? orderProductMeta.getGroupLimit() : orderProductMeta.getStock(), callback);

        //透明区域
        root.findViewById(R.id.lay_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Tapping the dimmed area around the content closes the popup.
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Fills the content from the metas: receiveCount is the starting quantity and maxCount the cap
     * chosen in createDialog(). The same count view gets the caller's callback here, and
     * initDispatchTag() puts its own change listener on it.
     */
    private static void init(Activity activity, ZhiyueScopedImageFetcher imageFetcher, View view, final OrderProductMeta orderProductMeta,
                             final OrderItemMeta orderItemMeta, Integer receiveCount, Integer maxCount, IncreaseDecreaseCountView.CountViewCallback callback) {

        ((TextView) view.findViewById(R.id.text_product_name)).setText(orderProductMeta.getName());
        // A stock of zero or less shows the out-of-stock text instead of a number.
        if (orderProductMeta.getStock() > 0) {
            ((TextView) view.findViewById(R.id.text_stock)).setText(String.format(activity.getString(R.string.product_stock), orderProductMeta.getStock() + ""));
        } else {
            ((TextView) view.findViewById(R.id.text_stock)).setText(R.string.product_stock_not_enough);
        }

        //团购相关
        if (orderProductMeta.getProductTypeGroupOrRush() && orderProductMeta.getGroupLimit() > 0) {
            // The limit text appears only for group or rush products with a positive limit;
            // tv_sell_num is shown or hidden together with it but not filled here.
            view.findViewById(R.id.tv_group_limit).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_sell_num).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_group_limit)).setText(String.format(activity.getString(R.string.product_group_limit), orderProductMeta.getGroupLimit()));
        } else {
            view.findViewById(R.id.tv_group_limit).setVisibility(View.GONE);
            view.findViewById(R.id.tv_sell_num).setVisibility(View.GONE);
        }

        //配送属性
        initDispatchTag(activity, view, orderItemMeta, orderProductMeta);

        double price = orderProductMeta.getDoublePrice();
        // Group or rush products show getGroupPrice() unformatted; others show the double price to
        // two decimals, so 12.5 becomes "12.50".
        if (orderProductMeta.getProductTypeGroupOrRush()) {
            ((TextView) view.findViewById(R.id.text_product_price)).setText(String.format(activity.getString(R.string.order_shop_amount), orderProductMeta.getGroupPrice()));
        } else {
            ((TextView) view.findViewById(R.id.text_product_price)).setText(String.format(activity.getString(R.string.order_shop_amount), String.format("%.2f", price)));
        }
        //购买数量
        ((IncreaseDecreaseCountView) view.findViewById(R.id.count_manager)).setEnabled(true);
        ((IncreaseDecreaseCountView) view.findViewById(R.id.count_manager)).setCount(receiveCount);
        ((IncreaseDecreaseCountView) view.findViewById(R.id.count_manager)).setMaxCount(maxCount);
        ((IncreaseDecreaseCountView) view.findViewById(R.id.count_manager)).setCallBack(callback);

        //显示商品缩略图
        int smallImgSize = (int) (75 * ((ZhiyueApplication) activity.getApplication()).getDisplayMetrics().density);
        // Falls back to the first image in getImages() when the product has no image id of its
        // own. The thumbnail size from the line above is 75 dp in pixels, for example 225 at
        // density 3.0.
        String imageId = orderProductMeta.getImageId();
        if (StringUtils.isBlank(imageId) && orderProductMeta.getImages() != null && orderProductMeta.getImages().size() > 0) {
            imageId = orderProductMeta.getImages().get(0).getImageId();
        }
        // With no image id at all, the placeholder text is shown and the spinner hidden.
        if (StringUtils.isBlank(imageId)) {
            view.findViewById(R.id.text_no_text).setVisibility(View.VISIBLE);
            view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        } else {
            initImageView(imageFetcher, (ImageView) view.findViewById(R.id.product_small_img),
                    imageId, smallImgSize, smallImgSize);
        }

    }

    /**
     * Builds a sized image URL with ZhiyueUrl.genImageUrl0 and lets the fetcher load it into the
     * view; the completion callback adds nothing.
     */
    private static void initImageView(ZhiyueScopedImageFetcher imageFetcher, final ImageView imageView, String imageId, int width, int height) {
        if (!StringUtils.isBlank(imageId)) {
            String url = ZhiyueUrl.genImageUrl0(imageId, width, height);
            imageFetcher.loadImageByUrl(url, imageView, new ImageWorker.ImageQuery.Callback() {
                @Override
                public void handle(ImageWorker.ImageQuery query, Bitmap bitmap) {
                }
            });
        }
    }

    /**
     * Wires the buy button and must run after construction; group products also get the
     * group-confirm label.
     */
    public void intitBtn(final CloseCallback callback) {
        if (orderProductMeta.getProductTypeGroup()) {
            ((Button) root.findViewById(R.id.btn_buy)).setText(activity.getString(R.string.order_group_product_place_confirm));
        }
        root.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The user is read on each click, so a login finished while the popup stays open
                // is picked up on the next tap.
                User user = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel().getUser();

                IncreaseDecreaseCountView iv = (IncreaseDecreaseCountView) root.findViewById(R.id.count_manager);
                int count = iv.getCount();
                // Checks run in this order: a count of zero or less, a count above stock, no
                // logged-in user, then the group limit. Each early return first calls
                // onClickEventExit so the enter and exit trace calls stay paired.
                if (count <= 0) {
                    Notice.notice(activity, R.string.product_buy_count_error);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                // Stock is checked for group products as well, even when their cap is already the
                // group limit.
                if (count > orderProductMeta.getStock()) {
                    Notice.notice(activity, R.string.product_stock_not_enough);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                // A null or anonymous user goes to login with REQUEST_LOGIN_FOR_CONFIRM after the
                // close callback gets the count view; the popup is not dismissed here.
                if (user == null || user.isAnonymous()) {
                    if (callback != null) {
                        callback.onClosed(iv);
                    }
                    VipLoginActivity.startForResult(activity, REQUEST_LOGIN_FOR_CONFIRM);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                // One-entry cart keyed by product id, holding a ShopCartItem built from the count
                // view and the product meta.
                TreeMap<String, ShopCartItem> shopCartProductInfo = new TreeMap<String, ShopCartItem>();
                ShopCartItem shopCartItem = new ShopCartItem(iv, orderProductMeta);
                shopCartProductInfo.put(orderProductMeta.getId(), shopCartItem);
                // Rechecked after the cart is built but before launch: with a limit of 3, a count
                // of 4 shows the limit notice and stops.
                if (orderProductMeta.getProductTypeGroupOrRush() &&
                        orderProductMeta.getGroupLimit() > 0 && iv.getCount() > orderProductMeta.getGroupLimit()) {
                    Notice.notice(activity, String.format(activity.getString(R.string.group_limit_notice), orderProductMeta.getGroupLimit() + ""));
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                // Sets the action id to "4" on the shared statistics object; the report then sends
                // the serial, entrance and goods ids already stored there.
                ZhiyueApplication.instance.getDataStatistic().actionId = "4";
                StatisticalUtil.collectGoodsEntrance("1", ZhiyueApplication.instance.getDataStatistic().serialNum,
                        ZhiyueApplication.instance.getDataStatistic().entranceId,
                        ZhiyueApplication.instance.getDataStatistic().goodId,
                        ZhiyueApplication.instance.getDataStatistic().actionId);

                // The address falls back to the owner's address when the params lack one, and the
                // delivery area to the item's param area when the product's is blank. self,
                // toHome, minAmount and transportFee go through as raw param strings, so any of
                // them may be null. The popup stays open.
                OrderProductPlaceConfirmActivity.startForResult(activity,
                        orderItemMeta.getItemId(), orderItemMeta.getRev(), orderItemMeta.getTitle(),
                        orderItemMeta.getOwnerName(), orderItemMeta.canPay(), orderItemMeta.canCash(), orderItemMeta.getParams().get(SELF), orderItemMeta.getParams().get(ADDRESS) == null ? orderItemMeta.getOwner().getAddress() : orderItemMeta.getParams().get(ADDRESS), orderItemMeta.getParams().get(TO_HOME), StringUtils.isNotBlank(orderProductMeta.getDeliveryArea()) ? orderProductMeta.getDeliveryArea() : orderItemMeta.getParamArea(),
                        orderItemMeta.getParams().get(MINAMOUNT), shopCartProductInfo, orderItemMeta.getParams().get("transportFee"), REQUEST_PLACE);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * 初始化配送属性
     */
    private static void initDispatchTag(final Activity activity, View view, OrderItemMeta orderItemMeta, final OrderProductMeta orderProductMeta) {

        // Sets the self-pickup and home-delivery tags from the item params.
        Map<String, String> params = orderItemMeta.getParams();
        final String toHome = params.get(TO_HOME);
        String self = params.get(SELF);
        final TextView tv_self = (TextView) view.findViewById(R.id.tv_self);
        final TextView tv_to_home = (TextView) view.findViewById(R.id.tv_to_home);
        IncreaseDecreaseCountView increaseDecreaseCountView = (IncreaseDecreaseCountView) view.findViewById(R.id.count_manager);

        // Self-pickup shows as available only when self is exactly "1".
        if (self != null && "1".equals(self)) {
            tv_self.setBackgroundColor(activity.getResources().getColor(R.color.iOS7_d0));
            tv_self.setText(activity.getString(R.string.dispatch_self_yes));
        } else {
            tv_self.setBackgroundColor(activity.getResources().getColor(R.color.text_sub));
            tv_self.setText(activity.getString(R.string.dispatch_self_no));
        }

        // Home delivery shows as unavailable only when toHome is exactly "0". Any other value,
        // including an absent key, makes the tag follow the minimum order through the count
        // listener.
        if ((toHome != null && "0".equals(toHome))) {
            tv_to_home.setBackgroundColor(activity.getResources().getColor(R.color.text_sub));
            tv_to_home.setText(activity.getString(R.string.dispatch_to_home_no));
        } else {
            final String minAmount = params.get(MINAMOUNT);
            increaseDecreaseCountView.setOnCountChangeListener(new IncreaseDecreaseCountView.CountChangeListener() {
                @Override
                public void onCountChangeListener(String count) {

                    // Recomputed on each count change reported by the view. For example, minAmount
                    // 30, price 8.5 and count 3 give differ 30 - 25.5 = 4.5, so the tag shows the
                    // shortfall "4.50". Count 4 gives -4, so the delivery-yes text appears.
                    double amount = NumberUtils.doubleValueOf(minAmount);
                    int countInt = NumberUtils.integerValueOf(count);

                    double price;

                    if (orderProductMeta.getProductTypeGroupOrRush()) {
                        price = Double.valueOf(orderProductMeta.getGroupPrice());
                    } else {
                        price = orderProductMeta.getDoublePrice();
                    }


                    double differ = amount - (countInt * price);
                    if (differ > 0) {
                        tv_to_home.setBackgroundColor(activity.getResources().getColor(R.color.text_sub));
                        tv_to_home.setText("还差" + String.format("%.2f", differ) + "元起送");
                    } else {
                        tv_to_home.setBackgroundColor(activity.getResources().getColor(R.color.iOS7_d0));
                        tv_to_home.setText(activity.getString(R.string.dispatch_to_home_yes));
                    }

                }
            });


        }

    }
}
