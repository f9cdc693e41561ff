package com.fennenix.personal.mycard;

import static com.fennenix.TestSupport.server;
import static com.fennenix.TestSupport.toast;
import static com.fennenix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.integral.WithdrawCashActivity;
import com.fennenix.personal.Steps;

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
		MainActivity main = Steps.userTab("pot02");
		MyCardActivity card = Steps.open(main, R.id.btn_my_card, MyCardActivity.class);
		waitFor(() -> card.findViewById(R.id.add_card).getVisibility() == View.VISIBLE);
		PassWordActivity pw = Steps.open(card, R.id.add_card, PassWordActivity.class);
		Steps.type(pw, R.id.edit_pwd1, "1234");
		pw.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入6位数字交易密码", ((EditText) pw.findViewById(R.id.edit_pwd1)).getError().toString());
		Steps.type(pw, R.id.edit_pwd1, "123456");
		Steps.type(pw, R.id.edit_pwd2, "123456");
		AddCardActivity add = Steps.open(pw, R.id.btn_next, AddCardActivity.class);

		add.findViewById(R.id.tv_card_type).performClick();
		Intent bankI = Steps.next(ChoiseBankActivity.class);
		ChoiseBankActivity bank = Steps.build(ChoiseBankActivity.class, bankI);
		Steps.tap(Steps.list(bank, R.id.card_listview), "工商银行");
		Steps.result(add, bankI, bank);
		Steps.type(add, R.id.edit_name, "周八");
		Steps.type(add, R.id.edit_card, "6222000000000006");
		Steps.type(add, R.id.edit_phone, "13800000006");
		MyCardCodeActivity code = Steps.open(add, R.id.btn_next, MyCardCodeActivity.class);

		code.findViewById(R.id.tv_code).performClick();
		waitFor(() -> server().codes.get("13800000006") != null);
		String sms = server().codes.get("13800000006");
		Steps.type(code, R.id.edit_code, sms.equals("000000") ? "111111" : "000000");
		code.findViewById(R.id.btn_next).performClick();
		waitFor(() -> "验证码错误".equals(toast()));
		assertNull(server().row("bankCards", "usrId", 6));

		Steps.type(code, R.id.edit_code, sms);
		code.findViewById(R.id.btn_next).performClick();
		MyCardActivity shown = Steps.build(MyCardActivity.class, Steps.next(MyCardActivity.class));
		Map<String, Object> row = server().row("bankCards", "usrId", 6);
		assertEquals(Backend.md5("123456"), row.get("jyPwd"));
		assertEquals("6222000000000006", row.get("bankNo"));
		waitFor(() -> "工商银行".equals(((TextView) shown.findViewById(R.id.tv_card_info)).getText().toString()));
		assertEquals(View.VISIBLE, shown.findViewById(R.id.tv_change).getVisibility());
		// the withdraw screen shows it too
		WithdrawCashActivity out = Steps.build(WithdrawCashActivity.class, new Intent());
		waitFor(() -> "工商银行(6222000000000006)".equals(((TextView) out.findViewById(R.id.tv_card_type)).getText().toString()));
	}
}
