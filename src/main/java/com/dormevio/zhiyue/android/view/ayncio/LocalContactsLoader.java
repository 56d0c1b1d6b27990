/*
 * Reads the device's contacts on a GenericAsyncTask and builds a LocalContactMeta. It keeps only
 * contacts that have at least one phone number passing StringUtils.isMobileNumber. For each
 * contact row a second query fetches that contact's numbers by CONTACT_ID. The result reaches the
 * caller's callback, and it is null when the contacts query returns no cursor or no rows.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.dormevio.zhiyue.android.model.meta.userfollow.LocalContactMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalContactsLoader {
    private Context context;

    public LocalContactsLoader(Context context) {
        this.context = context;
    }

    /**
     * The query runs inside the task and stores the built meta, possibly null, as the task's
     * result.
     */
    public void loadLocalContacts(GenericAsyncTask.Callback callback) {
        GenericAsyncTask<LocalContactMeta> task = new GenericAsyncTask<LocalContactMeta>() {
            @Override
            protected void query(GenericAsyncTask<LocalContactMeta>.Result result) throws Exception {
                result.result = getAllLocalContacts();
            }
        };
        task.setCallback(callback).execute();
    }

    // 读取所有联系人
    private LocalContactMeta getAllLocalContacts() {
        // 获取内容解析者
        ContentResolver resolver = context.getContentResolver();

        // Only contacts with at least one accepted number are collected here.
        LocalContactMeta localContactMeta = new LocalContactMeta();
        List<LocalContactMeta.ContactBean> localContacts = new ArrayList<>();

        // The query asks for all columns of every contact with no filter or sort order.
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        // A null or empty cursor leads to the else branch, which returns null rather than an empty
        // list.
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                LocalContactMeta.ContactBean contactBean = new LocalContactMeta.ContactBean();
                contactBean.setName(name);

                // One extra query per contact, filtered by that contact's id.
                Cursor phoneCursor = context.getContentResolver().query(Phone.CONTENT_URI, null,
                        Phone.CONTACT_ID + "=?", new String[]{id}, null);

                if (phoneCursor != null && phoneCursor.getCount() > 0) {
                    List<String> phoneNumbers = new ArrayList<>();
                    while (phoneCursor.moveToNext()) {
                        int phoneFieldColumnIndex = phoneCursor.getColumnIndex(Phone.NUMBER);
                        String phoneNumber = phoneCursor.getString(phoneFieldColumnIndex);
                        // The check runs on the ViewUtils.revertPhoneNum form, but the raw number
                        // as stored is what gets kept.
                        if (StringUtils.isMobileNumber(ViewUtils.revertPhoneNum(phoneNumber))) {
                            phoneNumbers.add(phoneNumber);
                        }
                    }
                    // A contact whose numbers all fail the check is dropped.
                    if (phoneNumbers.size() > 0) {
                        contactBean.setPhoneNumbers(phoneNumbers);
                        localContacts.add(contactBean);
                    }

                    // Each phone cursor is closed on both branches before the next contact is
                    // read.
                    phoneCursor.close();
                } else if (phoneCursor != null) {
                    phoneCursor.close();
                }
            }
            cursor.close();

            localContactMeta.setContact(localContacts);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // A null result tells the callback there were no contacts, unlike an empty list.
            localContactMeta = null;
        }

        return localContactMeta;

    }
}
