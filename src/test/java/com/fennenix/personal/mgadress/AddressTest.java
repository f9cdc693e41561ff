/*
 * Exercises cust01's delivery addresses: adding one through the three-level region picker, making
 * it the default, deleting it, the form's field checks, and picking an address for an order. Child
 * screens are built from the intents that started them, and their results are handed back with
 * result. Each change is checked against the deliveryaddrs table, where isMr 1 marks the default
 * and 2 an ordinary address. addr finds a row by its linkman and gives null when there is none.
 */
package com.fennenix.personal.mgadress;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.entity.AdressInfo;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** PC3 delivery addresses of cust01: add (with the region picker), set default, delete; field checks. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	private static Map<String, Object> addr(String linkman) {
		return server().row("deliveryaddrs", "linkman", linkman);
	}

	/** Fills the form of AddAdress2Activity / AdressDetailActivity (area picked already). */
	private static void fill(Activity a, int address, String phone, String zip) {
		// The address field id is a parameter because the add form and the detail form give that
		// field different ids.
		type(a, address, "中山路8号");
		type(a, R.id.edit_name, "李四");
		type(a, R.id.edit_phone, phone);
		type(a, R.id.edit_postcode, zip);
	}

	@Test
	public void addPickRegionSetDefaultAndDelete() throws Exception {
		MainActivity main = userTab("cust01");
		AdressMgActivity mg = open(main, R.id.btn_mg_address, AdressMgActivity.class);
		ListView lv = list(mg, R.id.ad_mg_listview);
		waitFor(() -> count(lv) > 0);
		// The count before adding is kept, so the new row shows as exactly one more.
		int before = count(lv);

		mg.findViewById(R.id.btn_addAd).performClick();
		Intent addI = next(AddAdress2Activity.class);
		AddAdress2Activity add = build(AddAdress2Activity.class, addI);
		add.findViewById(R.id.choice_area).performClick();
		Intent areaI = next(AddAdressActivity.class);
		AddAdressActivity area = build(AddAdressActivity.class, areaI);
		ListView al = list(area, R.id.add_adress_listview);
		// The picker walks province, city and district on the same list and finishes after the
		// district is tapped.
		tap(al, "福建省");
		tap(al, "厦门市");
		tap(al, "思明区");
		assertTrue(area.isFinishing());
		result(add, areaI, area);
		// The area label joins the three picked names without separators.
		assertEquals("福建省厦门市思明区", text(add, R.id.tv_area));
		fill(add, R.id.edit_address, "13900000009", "361001");
		add.findViewById(R.id.btn_save).performClick();
		waitFor(add::isFinishing);
		Map<String, Object> a = addr("李四");
		// The new address belongs to user 3 and is not the default (isMr 2).
		assertEquals(3, a.get("usrId"));
		assertEquals(2, a.get("isMr"));
		result(mg, addI, add);
		waitFor(() -> count(lv) == before + 1);

		tap(lv, "李四");
		Intent detI = next(AdressDetailActivity.class);
		AdressDetailActivity det = build(AdressDetailActivity.class, detI);
		assertEquals("中山路8号", text(det, R.id.edit_adress));
		((CheckBox) det.findViewById(R.id.check_normal)).setChecked(true);
		// Saving with the default box checked makes this address isMr 1 and turns address 2, the
		// previous default, into isMr 2, so only one default remains.
		det.findViewById(R.id.btn_save).performClick();
		waitFor(det::isFinishing);
		assertEquals(1, a.get("isMr"));
		assertEquals(2, server().row("deliveryaddrs", "id", 2).get("isMr"));

		result(mg, detI, det);
		tap(lv, "李四");
		// The detail screen is built again from the new start intent; the one saved above has
		// already finished.
		det = build(AdressDetailActivity.class, next(AdressDetailActivity.class));
		det.findViewById(R.id.btn_delete).performClick();
		waitFor(det::isFinishing);
		assertNull(addr("李四"));
		// After the default is deleted, address 2 is the default again.
		assertEquals(1, server().row("deliveryaddrs", "id", 2).get("isMr"));
	}

	@Test
	public void fieldChecksRefuseShortPhoneAndZipcode() {
		// The server runs but no one logs in; every refusal below happens on the form before any
		// request.
		server();
		AddAdress2Activity add = build(AddAdress2Activity.class, new Intent());
		fill(add, R.id.edit_address, "13900000009", "361001");
		add.findViewById(R.id.btn_save).performClick();
		assertEquals("地区不能为空，请先选择", toast());
		((TextView) add.findViewById(R.id.tv_area)).setText("福建省厦门市思明区");
		fill(add, R.id.edit_address, "1390000", "361001");
		add.findViewById(R.id.btn_save).performClick();
		// A seven-digit phone is refused with an error on the phone field, not a toast, and the
		// save does not go ahead.
		assertEquals("电话号码长度不正确", ((EditText) add.findViewById(R.id.edit_phone)).getError().toString());
		fill(add, R.id.edit_address, "13900000009", "3610");
		add.findViewById(R.id.btn_save).performClick();
		// A four-digit postcode is refused the same way on the postcode field.
		assertEquals("邮政编码长度不正确", ((EditText) add.findViewById(R.id.edit_postcode)).getError().toString());
		assertFalse(add.isFinishing());
		// None of the refused saves reached the server.
		assertNull(addr("李四"));
	}

	@Test
	public void pickingForAnOrderReturnsTheAddress() throws Exception {
		userTab("cust01");
		// With isOrder true, tapping an address returns it to the caller instead of opening its
		// details.
		AdressMgActivity mg = build(AdressMgActivity.class, new Intent().putExtra("isOrder", true));
		ListView lv = list(mg, R.id.ad_mg_listview);
		tap(lv, "江滨路20号");
		assertTrue(mg.isFinishing());
		// The chosen address comes back as a serializable under "adress", with the id and linkman
		// of the stored row.
		AdressInfo.Deliveryaddrls picked = (AdressInfo.Deliveryaddrls) shadowOf(mg).getResultIntent().getSerializableExtra("adress");
		assertEquals(2, picked.getId());
		assertEquals("张三", picked.getLinkman());
	}
}
