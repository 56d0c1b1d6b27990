/*
 * Entry screen for local services: a login button shown only to anonymous users, a line of
 * category names and a list of products. onCreateImpl builds the views, then starts two
 * independent background loads that fill their views whenever they return. showProducts renders
 * product rows and opens ServiceDetailInfoActivity on a tap. It is static and package-visible, so
 * other screens in the package can reuse it. A successful login started here hides the button and
 * sets this screen's result to RESULT_OK for its caller.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryMetas;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivityController;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The entry of the local services: the service categories and the products offered; a tap opens
 * the product. A login here answers RESULT_OK.
 */
public class ServiceSplashActivity extends FrameActivity {

	/**
	 * Matched in onActivityResult to recognise the login screen's answer.
	 */
	private static final int REQUEST_LOGIN = 1;
	/**
	 * Only the first page, of up to 20 products, is requested.
	 */
	private static final int SIZE = 20;

	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, ServiceSplashActivity.class), requestCode);
	}

	private Button login;
	private TextView categories;
	private ListView list;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("周边服务");
		ViewGroup content = (ViewGroup) findViewById(R.id.plain_content);
		login = new Button(this);
		login.setText(R.string.btn_login);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VipLoginActivity.startForResult(ServiceSplashActivity.this, REQUEST_LOGIN);
			}
		});
		// Visibility is set once here, and afterwards changes only through onActivityResult.
		login.setVisibility(ZhiyueApplication.getApplication().getZhiyueModel().isUserAnonymous() ? View.VISIBLE : View.GONE);
		content.addView(login);
		categories = new TextView(this);
		content.addView(categories);
		list = new ListView(this);
		content.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Neither load depends on the other, so they may finish in any order.
		loadCategories();
		loadProducts();
	}

	private void loadCategories() {
		final String appId = ZhiyueApplication.getApplication().getAppId();
		new GenericAsyncTask<ServiceCategoryMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				// Page 1 of the categories for this app id; the first argument is passed empty.
				result.result = ZhiyueApi.getInstance().listCategories("", 1, appId);
			}
		}.setCallback(new GenericAsyncTask.Callback<ServiceCategoryMetas>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ServiceCategoryMetas found, int count) {
				// A failed category load shows nothing, and the line stays empty; a failed product
				// load, by contrast, shows a notice.
				if (e == null && found != null && found.getData() != null) {
					List<String> names = new ArrayList<String>();
					for (ServiceCategoryMeta category : found.getData()) {
						names.add(category.getName());
					}
					// e.g. names A, B and C become "A · B · C".
					categories.setText(TextUtils.join(" · ", names));
				}
			}
		}).execute();
	}

	private void loadProducts() {
		final String appId = ZhiyueApplication.getApplication().getAppId();
		new GenericAsyncTask<ProductMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				// The app id, page 1 and SIZE; the other arguments are passed empty or 0.
				result.result = ZhiyueApi.getInstance().listProducts(appId, "", 1, SIZE, "", 0, "");
			}
		}.setCallback(new GenericAsyncTask.Callback<ProductMetas>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ProductMetas found, int count) {
				if (e != null || found == null || found.getData() == null) {
					notice(R.string.get_fail);
					return;
				}
				showProducts(ServiceSplashActivity.this, list, found.getData());
			}
		}).execute();
	}

	/** Lists the products with their prices (also the kept ones of ServiceMyStorageActivity); a tap opens the product. */
	static void showProducts(final Activity activity, ListView list, final List<ProductMeta> products) {
		List<String> rows = new ArrayList<String>();
		for (ProductMeta product : products) {
			rows.add(product.getTitle() + "  ¥" + StringUtils.formatPriceFriend(product.getPrice()));
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// products is the list the rows were built from, so a position maps straight onto
				// it; no provider is passed.
				ServiceDetailInfoActivity.start(activity, null, products.get(position).getProduct_id());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login screen's own success code counts; any other code leaves the button shown
		// and the result unchanged.
		if (requestCode == REQUEST_LOGIN && resultCode == VipLoginActivityController.RESULT_CODE_LOGIN) {
			login.setVisibility(View.GONE);
			setResult(RESULT_OK);
		}
	}
}
