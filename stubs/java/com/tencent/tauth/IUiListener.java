// Stand-in for the Tencent QQ SDK's IUiListener (com.tencent.tauth): the answer of a sign-in or request.
package com.tencent.tauth;

public interface IUiListener {

	/** @param response the answer, a JSONObject */
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
