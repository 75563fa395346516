/*
 * Declares the setters a pull-to-refresh loading header or footer exposes, so callers can change
 * its state labels, drawable, refresh status, last-updated text and typeface.
 */
package com.bellador.tv.lib.pullfresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setPullLabel(CharSequence pullLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setLoadingDrawable(Drawable loadingDrawable);
	
	void setRefreshStatus(boolean refreshStatus);
	
	
	void setLastUpdatedLabel(CharSequence label);
	
	void setTextTypeface(Typeface tf);
}
