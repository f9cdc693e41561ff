/*
 * Drives pot02, who has no card yet, from the user tab through the whole binding flow: trade
 * password, card form with a bank picked on ChoiseBankActivity, then the SMS code screen. The code
 * screen is first given a code chosen to differ from the one the test server recorded, and no
 * bankCards row may exist for usrId 6 after that try. The real code then creates the row, and both
 * MyCardActivity and WithdrawCashActivity must show the card.
 */
package com.fennenix.personal.mycard;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.integral.WithdrawCashActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.Backend;

/** PC4 bank card of pot02 (none yet): trade password, card data, bank, SMS code; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

	@Test
	public void bindsCardAfterSmsCode() throws Exception {
		MainActivity main = userTab("pot02");
		MyCardActivity card = open(main, R.id.btn_my_card, MyCardActivity.class);
		waitFor(() -> card.findViewById(R.id.add_card).getVisibility() == View.VISIBLE);
		PassWordActivity pw = open(card, R.id.add_card, PassWordActivity.class);
		type(pw, R.id.edit_pwd1, "1234");
		pw.findViewById(R.id.btn_next).performClick();
		// A four-digit password is refused on the first field while the second field is still
		// empty.
		assertEquals("请输入6位数字交易密码", ((EditText) pw.findViewById(R.id.edit_pwd1)).getError().toString());
		type(pw, R.id.edit_pwd1, "123456");
		type(pw, R.id.edit_pwd2, "123456");
		AddCardActivity add = open(pw, R.id.btn_next, AddCardActivity.class);

		add.findViewById(R.id.tv_card_type).performClick();
		Intent bankI = next(ChoiseBankActivity.class);
		ChoiseBankActivity bank = build(ChoiseBankActivity.class, bankI);
		tap(list(bank, R.id.card_listview), "工商银行");
		// Hands ChoiseBankActivity's result back to the form as the answer to the request that the
		// card-type click started.
		result(add, bankI, bank);
		type(add, R.id.edit_name, "周八");
		type(add, R.id.edit_card, "6222000000000006");
		type(add, R.id.edit_phone, "13800000006");
		MyCardCodeActivity code = open(add, R.id.btn_next, MyCardCodeActivity.class);

		code.findViewById(R.id.tv_code).performClick();
		waitFor(() -> server().codes.get("13800000006") != null && "验证码已发送".equals(toast()));
		String sms = server().codes.get("13800000006");
		// Picks a code that cannot match: if the server sent 000000 it types 111111, otherwise it
		// types 000000.
		type(code, R.id.edit_code, sms.equals("000000") ? "111111" : "000000");
		code.findViewById(R.id.btn_next).performClick();
		waitFor(() -> "验证码错误".equals(toast()));
		// The wrong code must not create the card row.
		assertNull(server().row("bankCards", "usrId", 6));

		type(code, R.id.edit_code, sms);
		code.findViewById(R.id.btn_next).performClick();
		MyCardActivity shown = build(MyCardActivity.class, next(MyCardActivity.class));
		Map<String, Object> row = server().row("bankCards", "usrId", 6);
		// The trade password is stored as its MD5, not as typed.
		assertEquals(Backend.md5("123456"), row.get("jyPwd"));
		assertEquals("6222000000000006", row.get("bankNo"));
		waitFor(() -> "工商银行".equals(text(shown, R.id.tv_card_info)));
		assertEquals(View.VISIBLE, shown.findViewById(R.id.tv_change).getVisibility());
		// the withdraw screen shows it too
		WithdrawCashActivity out = build(WithdrawCashActivity.class, new Intent());
		// The withdraw screen shows the card as the bank name followed by the card number in
		// brackets.
		waitFor(() -> "工商银行(6222000000000006)".equals(text(out, R.id.tv_card_type)));
	}
}
