/*
 * Stand-in for the Umeng app update SDK's UmengDialogButtonListener (see UmengUpdateAgent).
 */
package com.umeng.update;

public interface UmengDialogButtonListener {
	void onClick(int status);
}
