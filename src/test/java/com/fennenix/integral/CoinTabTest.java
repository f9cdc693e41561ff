/*
 * Exercises the coin tab of MainActivity and the screens it opens, against the seeded dealer01 and
 * cust01 accounts. The first test checks the totals, the first record and the paging of all
 * records. The withdrawal tests walk WithdrawCashActivity's checks in order: an amount below 100
 * or above the available dividend is rejected by toast, and a valid amount opens a pay-password
 * dialog showing the 20% tax. A correct password then finishes the screen and lowers the user's
 * dividend on the server.
 */
package com.fennenix.integral;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.personal.mycard.MyCardActivity;
import com.fennenix.personal.mycard.MyCardCodeActivity;
import com.fennenix.personal.mycard.MyWalletActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CL1, CL2: the coin tab, all records, and withdrawing the dividend. */
@RunWith(RobolectricTestRunner.class)
public class CoinTabTest {

	/**
	 * Builds row 0 fresh from the adapter, so it reads the current data and not a recycled view.
	 */
	private static String firstTitle(ListView lv) {
		return text(row(lv, 0), R.id.tv_title);
	}

	@Test
	public void coinTabShowsTotalsAndPagesAllRecords() throws Exception {
		MainActivity main = coinTab("dealer01");
		// These totals come from dealer01's seeded rows; coinTab has already waited until tv_gold
		// is filled.
		assertEquals("1397", text(main, R.id.tv_gold));
		assertEquals("39%", text(main, R.id.tv_shouyilv));
		assertEquals("¥51.5", text(main, R.id.tv_income));
		assertEquals("¥21.7", text(main, R.id.tv_customer));
		assertEquals("客户陈七购买保温杯", firstTitle(list(main, R.id.jinfen_listview)));
		main.findViewById(R.id.layout_more).performClick();
		IntegralMoreActivity more = follow(IntegralMoreActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) more.findViewById(R.id.integral_listview);
		// The first page holds five records and scrolling to the end loads a sixth. A second
		// scroll is expected to add nothing and raise the toast instead.
		waitFor(() -> count(ptr.getRefreshableView()) == 5);
		scrollToEnd(ptr);
		waitFor(() -> count(ptr.getRefreshableView()) == 6);
		scrollToEnd(ptr);
		waitFor(() -> "暂无最新数据".equals(toast()));
		main.findViewById(R.id.img_question).performClick();
		QuestionActivity q = follow(QuestionActivity.class);
		// The help screen's web view must load queryExp1 from the backend's url.
		assertTrue(shadowOf((WebView) q.findViewById(R.id.webView1)).getLastLoadedUrl().equals(server().url() + "/web/queryExp1"));
		main.findViewById(R.id.tv_mywallet).performClick();
		next(MyWalletActivity.class);
	}

	@Test
	public void withdrawChecksAmountAndPayPassword() throws Exception {
		MainActivity main = coinTab("dealer01");
		main.findViewById(R.id.tv_withdraw).performClick();
		WithdrawCashActivity w = follow(WithdrawCashActivity.class);
		EditText money = (EditText) w.findViewById(R.id.edit_money);
		// The hint, the card and the tax tip arrive asynchronously from the server. The 150.0 in
		// the hint is the dividend the later arithmetic starts from.
		waitFor(() -> "当前可提现的分红¥150.0".equals(String.valueOf(money.getHint())) && !text(w, R.id.tv_card_type).isEmpty()
				&& !text(w, R.id.tv_tips1).isEmpty());
		assertEquals("中国银行(6217000000000001)", text(w, R.id.tv_card_type));
		assertEquals("将扣除20%的个人所得税", text(w, R.id.tv_tips1));
		// 50 is under the 100 minimum and 200 exceeds the 150 available, so neither opens the
		// dialog; both toasts are checked right after the click.
		money.setText("50");
		w.findViewById(R.id.btn_next).performClick();
		assertEquals("达到100元才能提现哦。", toast());
		money.setText("200");
		w.findViewById(R.id.btn_next).performClick();
		assertEquals("提现金额不足,请重新输入。", toast());
		// forgot the pay password
		money.setText("120");
		w.findViewById(R.id.btn_next).performClick();
		dialog().findViewById(R.id.tv_forget).performClick();
		MyCardCodeActivity code = follow(MyCardCodeActivity.class);
		assertTrue(code.getIntent().getBooleanExtra("isfroget", false));
		// a dialog closed with back shows the new amount next time
		money.setText("100");
		w.findViewById(R.id.btn_next).performClick();
		// Cancelling the dialog opened for 100 and idling lets its dismissal run, so the next
		// click builds a dialog for 120 instead of showing the old amount.
		dialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		money.setText("120");
		// wrong, then right pay password
		w.findViewById(R.id.btn_next).performClick();
		Dialog pay = dialog();
		// Tax is 20% of 120, that is 24.00, and the remaining 96.00 is what arrives.
		assertEquals("扣除个人所得税¥24.00，实际到账¥96.00", text(pay.getWindow().getDecorView(), R.id.tv_tax));
		type(pay.getWindow().getDecorView(), R.id.edit_pwd, "000000");
		pay.findViewById(R.id.tv_sure).performClick();
		waitFor(() -> "交易密码错误".equals(toast()));
		type(pay.getWindow().getDecorView(), R.id.edit_pwd, "123456");
		pay.findViewById(R.id.tv_sure).performClick();
		waitFor(w::isFinishing);
		Map<String, Object> u = server().row("users", "usrNo", "dealer01");
		// 150 minus the 120 withdrawn leaves 30 in dealer01's fhjf column.
		assertEquals(30.0, (Double) u.get("fhjf"), 0.001);
		// the coin tab reloads on push_jinb and lists the withdrawal
		waitFor(() -> "分红提现".equals(firstTitle(list(main, R.id.jinfen_listview))));
	}

	@Test
	public void withdrawWithOnlyADotAsksForTheAmount() throws Exception {
		MainActivity main = coinTab("dealer01");
		main.findViewById(R.id.tv_withdraw).performClick();
		WithdrawCashActivity w = follow(WithdrawCashActivity.class);
		waitFor(() -> "中国银行(6217000000000001)".equals(text(w, R.id.tv_card_type)));
		// A lone dot is not a number, and the screen treats it as no amount at all.
		type(w, R.id.edit_money, ".");
		w.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入提现金额", toast());
	}

	@Test
	public void withdrawWithoutCardOpensMyCard() throws Exception {
		// cust01 has no card on file, so the card line shows the prompt and the next button leads
		// to MyCardActivity with isout set.
		MainActivity main = coinTab("cust01");
		main.findViewById(R.id.tv_withdraw).performClick();
		WithdrawCashActivity w = follow(WithdrawCashActivity.class);
		waitFor(() -> "使用储蓄卡提现".equals(text(w, R.id.tv_card_type)));
		w.findViewById(R.id.btn_next).performClick();
		Intent i = next(MyCardActivity.class);
		assertTrue(i.getBooleanExtra("isout", false));
		w.findViewById(R.id.img_question).performClick();
		next(IntegralExplanationActivity.class);
	}
}
