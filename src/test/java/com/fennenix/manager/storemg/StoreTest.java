package com.fennenix.manager.storemg;

import com.fennenix.TestSupport;

import org.junit.Before;

/** The store management tests start as dealer01, who has a show store and a local store. */
abstract class StoreTest {
	@Before
	public void logIn() throws Exception {
		TestSupport.login("dealer01");
	}
}
