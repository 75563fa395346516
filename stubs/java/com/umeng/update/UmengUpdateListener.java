// Stand-in for the Umeng update SDK's UmengUpdateListener (com.umeng.update): the answer of an update check.
package com.umeng.update;

public interface UmengUpdateListener {

	/**
	 * @param updateStatus 0 when there is a new version (described by updateInfo), 1 when there is none
	 * @param updateInfo the new version, or null
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
