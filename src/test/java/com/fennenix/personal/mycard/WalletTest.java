/*
 * Checks where each link in the wallet's list header leads, for a dealer and for a customer. The
 * same view id tv_dealer opens StatisticsActivity with tag 2 for dealer01 but MainActivity with
 * tag 2 for cust01, so the test opens the wallet once for each user.
 */
package com.fennenix.personal.mycard;

import static com.fennenix.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.fennenix.MainActivity;
import com.fennenix.R;
import com.fennenix.integral.WithdrawCashActivity;
import com.fennenix.manager.statistics.StatisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PC5 wallet, opened from the coin tab: each link opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/** The coin tab's 我的钱包 of the user, opened. */
	private static MyWalletActivity wallet(String usrNo) throws Exception {
		return open(coinTab(usrNo), R.id.tv_mywallet, MyWalletActivity.class);
	}

	/** Clicks a view of the wallet's list header. */
	private static void clickHeader(MyWalletActivity w, int id) {
		ListView lv = list(w, R.id.wallet_listview);
		// The links are header views, so the adapter is read as a HeaderViewListAdapter and only
		// its header positions are searched.
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		for (int i = 0; i < a.getHeadersCount(); i++) {
			// Each header's view is fetched and searched for the id, and the first header that
			// holds it is clicked.
			View v = a.getView(i, null, lv).findViewById(id);
			if (v != null) {
				v.performClick();
				return;
			}
		}
		// Fails the test when no header has the id, rather than clicking nothing.
		throw new AssertionError("no header view " + id);
	}

	@Test
	public void linksOpenTheirScreens() throws Exception {
		MyWalletActivity w = wallet("dealer01");
		clickHeader(w, R.id.tv_dealer); // 查询明细
		assertEquals(2, next(StatisticsActivity.class).getIntExtra("tag", 0));
		clickHeader(w, R.id.my_card);
		next(MyCardActivity.class);
		clickHeader(w, R.id.btn_withdraw);
		next(WithdrawCashActivity.class);
		clickHeader(w, R.id.tv_search);
		assertEquals(1, next(MainActivity.class).getIntExtra("tag", 0));

		w = wallet("cust01");
		clickHeader(w, R.id.tv_dealer); // 申请经销商领提成
		assertEquals(2, next(MainActivity.class).getIntExtra("tag", 0));
	}
}
