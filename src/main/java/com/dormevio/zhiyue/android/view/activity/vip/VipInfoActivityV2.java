package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;

/**
 * My profile; a link type (nick, avatar, birth) names the field it was opened for.
 */
public class VipInfoActivityV2 extends FrameActivity {

	private static final String LINK_TYPE = "link_type";

	public static void start(Activity activity) {
		start(activity, null);
	}

	public static void start(Activity activity, String linkType) {
		Intent intent = new Intent(activity, VipInfoActivityV2.class);
		intent.putExtra(LINK_TYPE, linkType);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("个人资料");
		User user = ((ZhiyueApplication) getApplication()).getZhiyueModel().getUser();
		if (user == null) {
			return;
		}
		LinearLayout content = findViewById(R.id.plain_content);
		String linkType = getIntent().getStringExtra(LINK_TYPE);
		EditText name = field(content, "nick", "昵称", user.getName());
		field(content, "gender", "性别（男 / 女）", "1".equals(user.getGender()) ? "男" : "2".equals(user.getGender()) ? "女" : "");
		EditText birth = field(content, "birth", "生日（yyyy-MM-dd）", user.getBirth());
		field(content, "desc", "签名", user.getDesc());
		field(content, "addr", "地址", user.getAddr());
		EditText focused = "birth".equals(linkType) ? birth : "nick".equals(linkType) ? name : null;
		if (focused != null) {
			focused.requestFocus();
		}
	}

	/** A field of the profile with its own save button. */
	private EditText field(ViewGroup content, final String key, String hint, String value) {
		LinearLayout row = new LinearLayout(this);
		final EditText field = new EditText(this);
		field.setHint(hint);
		field.setText(value);
		row.addView(field, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button save = new Button(this);
		save.setText("保存");
		row.addView(save);
		content.addView(row);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(key, field.getText().toString().trim());
			}
		});
		return field;
	}

	private void save(final String key, final String value) {
		final String gender = "男".equals(value) ? "1" : "女".equals(value) ? "2" : null;
		if ("nick".equals(key) && StringUtils.isBlank(value) || "gender".equals(key) && gender == null
				|| "birth".equals(key) && !value.matches("\\d{4}-\\d{2}-\\d{2}")) {
			notice("请输入正确的" + ("nick".equals(key) ? "昵称" : "gender".equals(key) ? "性别" : "生日"));
			return;
		}
		final ZhiyueModel model = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		new GenericAsyncTask<Integer>() {
			@Override
			protected void query(Result result) throws Exception {
				if ("desc".equals(key)) {
					result.result = model.updateUserDesc(value).getCode();
				} else if ("addr".equals(key)) {
					result.result = model.updateUserAddr(value).getResult();
				} else if ("gender".equals(key)) {
					result.result = model.updateUserGender(gender).getResult();
				} else if ("birth".equals(key)) {
					result.result = model.updateUserBirth(value).getResult();
				} else {
					result.result = model.updateUserName(value).getResult();
				}
			}
		}.setCallback(new GenericAsyncTask.Callback<Integer>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, Integer code, int count) {
				notice(e == null && code != null && code == 0 ? "已保存" : code != null && code == 78 ? "昵称已被使用" : "保存失败");
			}
		}).execute();
	}
}
