/*
 * Drives MainActivity's bottom tabs: each radio button shows one fragment under a fixed tag (tag1
 * home, tag2 coin, tag3 community, tag4 user, tag5 manager) and hides the others. The manager tab
 * depends on the stored user type, so those tests log in a seeded dealer or customer before
 * building the activity. shown() is the shared check that a tag's fragment is added and visible.
 */
package com.fennenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.fennenix.integral.JinCbFrag;
import com.fennenix.lehuo.LeHuoFrag;
import com.fennenix.main.HomeFragment;
import com.fennenix.manager.MangerFrag;
import com.fennenix.personal.UserFrag;
import com.fennenix.register.BecomeDealerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job S1: the start on the home tab, the five tabs, and the manager tab by user type. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Resets the backend tables and app statics once per test, before any activity sends requests.
	 */
	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void startsOnHomeWithTheBackendsDataAndSwitchesTabs() {
		MainActivity a = TestSupport.build(MainActivity.class);
		// The first seeded course's name proves that the home tab rendered server data and not
		// just its layout.
		String course = (String) TestSupport.server().table("courses").get(0).get("shopNm");
		TestSupport.waitFor(() -> TestSupport.shows(a.getWindow().getDecorView(), course));
		assertTrue(shown(a, "tag1") instanceof HomeFragment);

		// Each row holds a radio button id, the expected fragment tag and the expected fragment
		// class. The last row returns to home, which checks that tag1 is shown again after being
		// hidden.
		Object[][] tabs = { { R.id.rb_coin, "tag2", JinCbFrag.class }, { R.id.rb_community, "tag3", LeHuoFrag.class },
				{ R.id.rb_user, "tag4", UserFrag.class }, { R.id.rb_home, "tag1", HomeFragment.class } };
		for (Object[] t : tabs) {
			a.findViewById((Integer) t[0]).performClick();
			// Idling runs the fragment transaction the click posted; without it the fragment
			// manager still reflects the previous tab.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(((Class<?>) t[2]).isInstance(shown(a, (String) t[1])));
			for (String other : new String[] { "tag1", "tag2", "tag3", "tag4" }) {
				Fragment f = a.getSupportFragmentManager().findFragmentByTag(other);
				// A tab not visited yet has no fragment (null), which also passes.
				assertTrue(other.equals(t[1]) || f == null || f.isHidden());
			}
		}
	}

	@Test
	public void managerTabOpensTheManagerPlatformForADealer() throws Exception {
		// Login must happen before build so that the activity finds the dealer's user type when
		// the tab is clicked.
		TestSupport.login("dealer01");
		MainActivity a = TestSupport.build(MainActivity.class);
		a.findViewById(R.id.rb_manager).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(a, "tag5") instanceof MangerFrag);
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("tag1").isHidden());
	}

	@Test
	public void managerTabSendsACustomerToBecomeADealer() throws Exception {
		TestSupport.login("cust01");
		MainActivity a = TestSupport.build(MainActivity.class);
		a.findViewById(R.id.rb_manager).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// For a customer the click shows a toast and starts BecomeDealerActivity instead of adding
		// tag5, leaving the home fragment visible.
		assertEquals("您还不是经销商，需要注册成为经销商之后才能进入管理平台", TestSupport.toast());
		assertEquals(BecomeDealerActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(a.getSupportFragmentManager().findFragmentByTag("tag5"));
		assertTrue(shown(a, "tag1") instanceof HomeFragment);
	}

	private static Fragment shown(MainActivity a, String tag) {
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
		assertTrue(tag + " shown", f != null && f.isAdded() && !f.isHidden());
		return f;
	}
}
