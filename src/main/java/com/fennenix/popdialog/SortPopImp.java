/*
 * Callback for SortPop: Sure gets the tapped type's id, then Cancel follows.
 */
package com.fennenix.popdialog;

public interface SortPopImp {
	
	void Cancel();
	void Sure(int id);

}
