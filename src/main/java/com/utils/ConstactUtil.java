/*
 * Reads every phone row from the contacts provider and returns a map from display name to phone
 * number.
 */
package com.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

public class ConstactUtil {

	/**
	 * 获取联系人名字和电话(按名字去重复)
	 */
	public static Map<String, String> getAllContacts(Context context) {
		Map<String, String> contacts = new HashMap<>();
		ContentResolver cr = context.getContentResolver();
		String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID};
		// This queries the phone-data table, which has one row per number, so a contact with
		// several numbers gives several rows.
		Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
		String phone = null;// 电话
		String name = null;    // 名字
		// If the query returns a null cursor, the method returns an empty map.
		if (cur != null) {

			while (cur.moveToNext()) {
				int columnIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				 phone = cur.getString(columnIndex);

				// 获取名字
				columnIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				// Because the map key is the name, a later row with the same name replaces an
				// earlier one. For example, "Ann"→"111" and then "Ann"→"222" leaves Ann=222.
				name = cur.getString(columnIndex);

				// 同名联系人只保留最后一个电话
				contacts.put(name, phone);

			}

			cur.close();
		}
		return contacts;
	}
}
