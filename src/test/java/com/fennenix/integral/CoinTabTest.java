package com.fennenix.integral;

import static com.fennenix.TestSupport.login;
import static com.fennenix.TestSupport.server;
import static com.fennenix.TestSupport.toast;
import static com.fennenix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.personal.mycard.MyCardActivity;
import com.fennenix.personal.mycard.MyCardCodeActivity;
import com.fennenix.personal.mycard.MyWalletActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** CL1, CL2: the coin tab, all records, and withdrawing the dividend. */
@RunWith(RobolectricTestRunner.class)
public class CoinTabTest {

	@After
	public void restore() {
		server().row("users", "usrNo", "dealer01").put("fhjf", 150.0);
		server().table("coinRecords").removeIf(c -> Integer.valueOf(4).equals(c.get("tbTp")));
	}

	private static MainActivity coinTab(String usrNo) throws Exception {
		server();
		login(usrNo);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_coin).performClick();
		waitFor(() -> main.findViewById(R.id.tv_gold) != null && text(main, R.id.tv_gold).length() > 0);
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	public static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	/** Scrolls a pull-to-refresh list to its end, which loads the next page. */
	public static void scrollToEnd(PullToRefreshListView ptr) {
		ListView lv = ptr.getRefreshableView();
		int n = lv.getAdapter().getCount();
		ptr.onScroll(lv, 0, n, n);
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static String firstTitle(ListView lv) {
		return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void coinTabShowsTotalsAndPagesAllRecords() throws Exception {
		MainActivity main = coinTab("dealer01");
		assertEquals("1397", text(main, R.id.tv_gold));
		assertEquals("39%", text(main, R.id.tv_shouyilv));
		assertEquals("客户陈七购买保温杯", firstTitle((ListView) main.findViewById(R.id.jinfen_listview)));
		main.findViewById(R.id.layout_more).performClick();
		IntegralMoreActivity more = open(main, IntegralMoreActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) more.findViewById(R.id.integral_listview);
		waitFor(() -> rows(ptr.getRefreshableView()) == 5);
		scrollToEnd(ptr);
		waitFor(() -> rows(ptr.getRefreshableView()) == 6);
		scrollToEnd(ptr);
		waitFor(() -> "暂无最新数据".equals(toast()));
		main.findViewById(R.id.img_question).performClick();
		QuestionActivity q = open(main, QuestionActivity.class);
		assertTrue(shadowOf((WebView) q.findViewById(R.id.webView1)).getLastLoadedUrl().endsWith("/web/queryExp1"));
		main.findViewById(R.id.tv_mywallet).performClick();
		assertEquals(MyWalletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withdrawChecksAmountAndPayPassword() throws Exception {
		MainActivity main = coinTab("dealer01");
		main.findViewById(R.id.tv_withdraw).performClick();
		WithdrawCashActivity w = open(main, WithdrawCashActivity.class);
		EditText money = (EditText) w.findViewById(R.id.edit_money);
		waitFor(() -> "当前可提现的分红¥150.0".equals(String.valueOf(money.getHint())));
		assertEquals("中国银行(6217000000000001)", text(w, R.id.tv_card_type));
		assertEquals("将扣除20%的个人所得税", text(w, R.id.tv_tips1));
		money.setText("50");
		w.findViewById(R.id.btn_next).performClick();
		assertEquals("达到100元才能提现哦。", toast());
		money.setText("200");
		w.findViewById(R.id.btn_next).performClick();
		assertEquals("提现金额不足,请重新输入。", toast());
		// forgot the pay password
		money.setText("120");
		w.findViewById(R.id.btn_next).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_forget).performClick();
		MyCardCodeActivity code = open(w, MyCardCodeActivity.class);
		assertTrue(code.getIntent().getBooleanExtra("isfroget", false));
		// wrong, then right pay password
		w.findViewById(R.id.btn_next).performClick();
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("扣除个人所得税¥24.00，实际到账¥96.00", ((TextView) pay.findViewById(R.id.tv_tax)).getText().toString());
		((EditText) pay.findViewById(R.id.edit_pwd)).setText("000000");
		pay.findViewById(R.id.tv_sure).performClick();
		waitFor(() -> "交易密码错误".equals(toast()));
		((EditText) pay.findViewById(R.id.edit_pwd)).setText("123456");
		pay.findViewById(R.id.tv_sure).performClick();
		waitFor(w::isFinishing);
		Map<String, Object> u = server().row("users", "usrNo", "dealer01");
		assertEquals(30.0, (Double) u.get("fhjf"), 0.001);
		// the coin tab reloads on push_jinb and lists the withdrawal
		waitFor(() -> "分红提现".equals(firstTitle((ListView) main.findViewById(R.id.jinfen_listview))));
	}

	@Test
	public void withdrawWithoutCardOpensMyCard() throws Exception {
		MainActivity main = coinTab("cust01");
		main.findViewById(R.id.tv_withdraw).performClick();
		WithdrawCashActivity w = open(main, WithdrawCashActivity.class);
		waitFor(() -> "使用储蓄卡提现".equals(text(w, R.id.tv_card_type)));
		w.findViewById(R.id.btn_next).performClick();
		Intent i = shadowOf(w).getNextStartedActivity();
		assertEquals(MyCardActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("isout", false));
		w.findViewById(R.id.img_question).performClick();
		assertEquals(IntegralExplanationActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
	}
}
