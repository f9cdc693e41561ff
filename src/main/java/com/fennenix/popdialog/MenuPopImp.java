/*
 * Callback for MenuPop: Sure gets the tapped text, then Cancel follows.
 */
package com.fennenix.popdialog;

public interface MenuPopImp {
	
	void Cancel();
	
	void Sure(String str);
	
}
