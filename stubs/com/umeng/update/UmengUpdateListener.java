/*
 * Stand-in for the Umeng app update SDK's UmengUpdateListener (see UmengUpdateAgent).
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
