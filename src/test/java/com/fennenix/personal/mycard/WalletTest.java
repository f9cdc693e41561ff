package com.fennenix.personal.mycard;

import static com.fennenix.TestSupport.server;
import static com.fennenix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.TestSupport;
import com.fennenix.integral.WithdrawCashActivity;
import com.fennenix.manager.statistics.StatisticsActivity;
import com.fennenix.personal.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PC5 wallet, opened from the coin tab: each link opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/** The coin tab's 我的钱包 of the user, opened. */
	private static MyWalletActivity wallet(String usrNo) throws Exception {
		server();
		TestSupport.login(usrNo);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_coin).performClick();
		waitFor(() -> main.findViewById(R.id.tv_mywallet) != null);
		return Steps.open(main, R.id.tv_mywallet, MyWalletActivity.class);
	}

	/** Clicks a view of the wallet's list header. */
	private static void click(MyWalletActivity w, int id) {
		ListView lv = Steps.list(w, R.id.wallet_listview);
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		for (int i = 0; i < a.getHeadersCount(); i++) {
			View v = a.getView(i, null, lv).findViewById(id);
			if (v != null) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no header view " + id);
	}

	@Test
	public void linksOpenTheirScreens() throws Exception {
		MyWalletActivity w = wallet("dealer01");
		click(w, R.id.tv_dealer); // 查询明细
		assertEquals(2, Steps.next(StatisticsActivity.class).getIntExtra("tag", 0));
		click(w, R.id.my_card);
		Steps.next(MyCardActivity.class);
		click(w, R.id.btn_withdraw);
		Steps.next(WithdrawCashActivity.class);
		click(w, R.id.tv_search);
		assertEquals(1, Steps.next(MainActivity.class).getIntExtra("tag", 0));

		w = wallet("cust01");
		click(w, R.id.tv_dealer); // 申请经销商领提成
		assertEquals(2, Steps.next(MainActivity.class).getIntExtra("tag", 0));
	}
}
