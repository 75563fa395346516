/*
 * Shows short messages through one cached Toast whose text, duration and gravity are reset on each
 * call, and hides the soft keyboard for an activity's focused view.
 */
package com.bellador.tv.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bellador.tv.app.BelladorApplication;

public class ViewUtils {
	
	private static Toast mToast;
	
	public static void makeToast(String content){
		makeToast(content,false,Gravity.CENTER);
	}
	public static void makeToast(String content,boolean shortTime){
		makeToast(content,shortTime,Gravity.CENTER);
	}
	
	public static void makeToast(String content,int gravity){
		makeToast(content,false,gravity);
	}

	public static void makeToast(String content,boolean shortTime,int gravity){
		try {
			if(mToast==null){
				// Built once from the application instance, then reused, so a new message replaces
				// the current text rather than queueing another toast.
				mToast = Toast.makeText(BelladorApplication.getInstance(), content, shortTime? Toast.LENGTH_SHORT:Toast.LENGTH_LONG);
			}
			// Runs on every call because the cached toast keeps the previous call's settings.
			mToast.setText(content);
			mToast.setDuration(shortTime? Toast.LENGTH_SHORT:Toast.LENGTH_LONG);
			mToast.setGravity(gravity,0,0);
			mToast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void hideInput(Activity mActivity){
		try {
			// Without a focused view there is no window token to pass, so nothing is hidden.
			if(mActivity.getCurrentFocus()!=null){
				InputMethodManager manager = ((InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
	}
}
