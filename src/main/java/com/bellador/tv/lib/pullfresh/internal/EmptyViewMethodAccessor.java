package com.bellador.tv.lib.pullfresh.internal;

import android.view.View;

/**
 * Allows access to methods useful for EmptyViews. setEmptyViewInternal calls
 * the 'real' underlying setEmptyView call on the View. setEmptyView
 * potentially wraps the EmptyView in a container
 * 
 * @hide
 */
public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	/**
	 * Sets the empty view directly, without the container that setEmptyView may add.
	 */
	public void setEmptyViewInternal(View emptyView);

}
