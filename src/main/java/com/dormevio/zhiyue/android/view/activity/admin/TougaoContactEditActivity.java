/*
 * Builds a contact form in code: a "show contact" checkbox, three text fields and a save button,
 * appended in that order to the plain content layout. When started with edit true, it fetches the
 * user's saved contact in the background and fills the fields if one comes back. Saving puts the
 * checkbox state and the trimmed texts into a result Intent under the same keys the static getters
 * read, sets RESULT_OK and finishes. The caller then reads the values with the get...ForResult
 * methods in its onActivityResult.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.ContactTask;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * The contact of a post: whether it is shown, and the name, address and phone (when editing, the
 * user's saved contact first). Saving hands them back to the post screen.
 */
public class TougaoContactEditActivity extends FrameActivity {

	/**
	 * start writes KEY_EDIT and the save button writes the other keys; the get...ForResult methods
	 * read the same keys, so a key must be changed on both sides at once.
	 */
	private static final String KEY_EDIT = "edit";
	private static final String KEY_NEED_CONTACT = "needContact";
	private static final String KEY_NAME = "name";
	private static final String KEY_ADDRESS = "address";
	private static final String KEY_TEL = "tel";

	/**
	 * Without edit, the fields open empty and no saved contact is fetched.
	 */
	public static void start(Activity activity, int requestCode) {
		start(activity, false, requestCode);
	}

	public static void start(Activity activity, boolean edit, int requestCode) {
		Intent intent = new Intent(activity, TougaoContactEditActivity.class);
		intent.putExtra(KEY_EDIT, edit);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Returns false when the extra is absent, for example for an Intent that the save button did
	 * not build.
	 */
	public static boolean getNeedContactForResult(Intent data) {
		return data.getBooleanExtra(KEY_NEED_CONTACT, false);
	}

	/**
	 * Returns null when the extra is absent; after a save it is a trimmed string, possibly empty.
	 */
	public static String getContactNameForResult(Intent data) {
		return data.getStringExtra(KEY_NAME);
	}

	public static String getContactAddressForResult(Intent data) {
		return data.getStringExtra(KEY_ADDRESS);
	}

	public static String getContactTelForResult(Intent data) {
		return data.getStringExtra(KEY_TEL);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.header_title)).setText("联系方式");
		LinearLayout content = (LinearLayout) findViewById(R.id.plain_content);
		final CheckBox needContact = new CheckBox(this);
		needContact.setText("显示联系方式");
		// Checked by default, so the contact is shown unless the user unticks it.
		needContact.setChecked(true);
		content.addView(needContact);
		final EditText name = field(content, "姓名", InputType.TYPE_CLASS_TEXT);
		final EditText address = field(content, "地址", InputType.TYPE_CLASS_TEXT);
		final EditText tel = field(content, "电话", InputType.TYPE_CLASS_PHONE);
		// A missing extra reads as false, which gives the empty form for a new contact.
		if (getIntent().getBooleanExtra(KEY_EDIT, false)) {
			// Editing starts from the contact the server keeps for the user.
			new ContactTask(((ZhiyueApplication) getApplication()).getZhiyueModel())
					.getContact(new GenericAsyncTask.Callback<Contact>() {
						@Override
						public void onBegin() {
						}

						@Override
						public void handle(Exception e, Contact contact, int count) {
							// An exception or a missing saved contact leaves the fields as they
							// are, and the exception is not shown. A contact that arrives after
							// the user has started typing overwrites all three fields.
							if (contact != null) {
								name.setText(contact.getName());
								address.setText(contact.getAddress());
								tel.setText(contact.getPhone());
							}
						}
					});
		}
		Button save = new Button(this);
		save.setText("保存");
		content.addView(save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each text is trimmed, so a field holding only spaces comes back as an empty
				// string, not null.
				Intent data = new Intent();
				data.putExtra(KEY_NEED_CONTACT, needContact.isChecked());
				data.putExtra(KEY_NAME, name.getText().toString().trim());
				data.putExtra(KEY_ADDRESS, address.getText().toString().trim());
				data.putExtra(KEY_TEL, tel.getText().toString().trim());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * Appends the field to content, so the call order sets the on-screen order. The field is
	 * returned so the save handler can read it later.
	 */
	private EditText field(LinearLayout content, String hint, int inputType) {
		EditText edit = new EditText(this);
		edit.setHint(hint);
		edit.setInputType(inputType);
		content.addView(edit);
		return edit;
	}
}
