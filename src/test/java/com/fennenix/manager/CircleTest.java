/*
 * Robolectric tests drive my circle, opened from the manager tab through Flow.circle, and check
 * both the screens and the server's users table. They cover the people counts on the tab labels,
 * calling and opening a person, adding a potential customer by hand with a photo and then deleting
 * them, and adding people ticked in a fixed address book. A screen started by a tap is built by
 * hand, and its result is handed back with result(...), which is when the list shows the new
 * person. The labels and row names depend on the seeded users, so changing that data changes these
 * assertions.
 */
package com.fennenix.manager;

import static com.fennenix.TestSupport.*;
import static com.fennenix.manager.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;

import com.fennenix.R;
import com.fennenix.manager.expandmg.AddUserActivity;
import com.fennenix.manager.expandmg.ContactsActivity;
import com.fennenix.manager.expandmg.Customer2ClickActivity;
import com.fennenix.manager.expandmg.CustomerClickActivity;
import com.fennenix.manager.expandmg.DealerClickActivity;
import com.fennenix.manager.expandmg.ExpandMgMainActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MG4 my circle, MG5 adding potential customers (by hand with a photo, from the contacts). */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

	@Test
	public void tabsCountMyPeopleCallAndOpenDetails() throws Exception {
		ExpandMgMainActivity e = circle();
		View v = page(e, R.id.radio_man);
		ListView lv = list(v, R.id.circle_listview);
		// The dealer label's "(1)" and the one-row list arrive with the first load, so the test
		// waits for both before reading any other label.
		waitFor(() -> "经销商(1)".equals(text(v, R.id.radio_dealer)) && count(lv) == 1);
		assertEquals("客户(1)", text(v, R.id.radio_custom));
		assertEquals("潜在客户(1)", text(v, R.id.radio_custom2));
		assertEquals("李经理", text(row(lv, 0), R.id.tv_username));
		row(lv, 0).findViewById(R.id.btn_call).performClick();
		// The row's call button only opens a dialog, and the dialog's own call button starts the
		// tel: intent with the dealer's number.
		dialogClick(R.id.btn_call);
		assertEquals("tel:13800000002", shadowOf(e).getNextStartedActivity().getDataString());
		// The row's item layout opens the dealer detail, with the person's id (2 for 李经理) passed
		// as the int extra "id".
		assertEquals(2, open(row(lv, 0).findViewById(R.id.layout_iteam), DealerClickActivity.class).getIntent().getIntExtra("id", 0));
		v.findViewById(R.id.radio_custom).performClick();
		waitFor(() -> count(lv) == 1 && "张三".equals(text(row(lv, 0), R.id.tv_username)));
		open(row(lv, 0).findViewById(R.id.layout_iteam), CustomerClickActivity.class);
		v.findViewById(R.id.radio_custom2).performClick();
		waitFor(() -> count(lv) == 1 && "陈七".equals(text(row(lv, 0), R.id.tv_username)));
		// add_layout is checked only on the potential-customer tab, which is where the add buttons
		// live.
		assertEquals(View.VISIBLE, v.findViewById(R.id.add_layout).getVisibility());
		Customer2ClickActivity c = open(row(lv, 0).findViewById(R.id.layout_iteam), Customer2ClickActivity.class);
		assertEquals("13800000005", c.getIntent().getStringExtra("phone"));
	}

	@Test
	public void addsPotentialCustomerWithPhotoThenDeletesIt() throws Exception {
		ExpandMgMainActivity e = circle();
		// people(...) waits for the first load and then switches to the potential-customer tab,
		// where 陈七 is the only row; lv stays that tab's list for the rest of the test.
		ListView lv = people(e, R.id.radio_custom2, "陈七");
		View v = page(e, R.id.radio_man);
		v.findViewById(R.id.tv_add).performClick();
		Intent started = next(AddUserActivity.class);
		AddUserActivity a = build(AddUserActivity.class, started);
		type(a, R.id.edit_name, "孙九");
		// A seven-digit number is refused with a length toast and nothing is saved; the
		// eleven-digit number typed next passes.
		type(a, R.id.edit_phone, "1390000");
		a.findViewById(R.id.tv_save).performClick();
		assertEquals("电话号码长度错误", toast());
		type(a, R.id.edit_phone, "13900000009");
		a.findViewById(R.id.img_userhead).performClick();
		dialogClick(R.id.tv_photo);
		// The photo option of the head-picture dialog leads to a picker intent with
		// ACTION_GET_CONTENT.
		assertEquals(Intent.ACTION_GET_CONTENT, takePicture(a).getAction());
		a.findViewById(R.id.tv_save).performClick();
		waitFor(a::isFinishing);
		Map<String, Object> added = server().row("users", "usrTel", "13900000009");
		// The saved row carries parent id 1 and a non-empty usrHead, so the picture went out
		// together with the save.
		assertEquals(1, ((Number) added.get("usrPid")).intValue());
		assertNotEquals("", added.get("usrHead"));
		// Returning AddUserActivity's result to the circle screen is what grows the list from one
		// row to two, and the new person is row 1.
		result(e, started, a);
		waitFor(() -> count(lv) == 2);
		// Deleting goes through a confirm dialog; afterwards the row and the users record are both
		// gone.
		row(lv, 1).findViewById(R.id.btn_delete).performClick();
		dialogClick(R.id.btn_confirm);
		waitFor(() -> count(lv) == 1);
		assertNull(server().row("users", "usrTel", "13900000009"));
	}

	/** The phone's address book. */
	public static class Contacts extends Provider {
		/**
		 * The query ignores every argument and returns the same two contacts, one number written
		 * with spaces and one with dashes.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID });
			c.addRow(new Object[] { 1, "吴十", "139 0000 0011", 0 });
			c.addRow(new Object[] { 2, "郑一", "139-0000-0012", 0 });
			return c;
		}
	}

	@Test
	public void addsCheckedPeopleFromTheContacts() throws Exception {
		// Registering Contacts under ContactsContract.AUTHORITY makes ContactsActivity read these
		// two rows.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ExpandMgMainActivity e = circle();
		ListView lv = people(e, R.id.radio_custom2, "陈七");
		View v = page(e, R.id.radio_man);
		v.findViewById(R.id.tv_contacts).performClick();
		Intent started = next(ContactsActivity.class);
		ContactsActivity c = build(ContactsActivity.class, started);
		// Saving with nothing ticked only shows a toast and leaves the screen open.
		c.findViewById(R.id.tv_save).performClick();
		assertEquals("请选择联系人", toast());
		ListView contacts = list(c, R.id.contacts_listview);
		// "139 0000 0011" is shown as 13900000011, so the separators are removed before display.
		assertEquals("13900000011", text(row(contacts, 0), R.id.tv_phone));
		// Position 1 ticks the second contact, 郑一.
		contacts.performItemClick(null, 1, 1);
		c.findViewById(R.id.tv_save).performClick();
		waitFor(c::isFinishing);
		assertEquals("成功添加1位潜在客户", toast());
		assertEquals("郑一", server().row("users", "usrTel", "13900000012").get("usrName"));
		// Only the ticked contact is stored; 吴十's number has no users row.
		assertNull(server().row("users", "usrTel", "13900000011"));
		result(e, started, c);
		waitFor(() -> count(lv) == 2);
	}
}
