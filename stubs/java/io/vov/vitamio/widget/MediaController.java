// Stand-in for Vitamio's widget.MediaController (io.vov.vitamio.widget): Android's own MediaController,
// plus the file name the app gives it.
package io.vov.vitamio.widget;

import android.content.Context;

/**
 * Android's MediaController; the file name becomes its content description.
 */
public class MediaController extends android.widget.MediaController {

	public MediaController(Context context) {
		super(context);
	}

	/** The name of what is playing. */
	public void setFileName(String name) {
		setContentDescription(name);
	}
}
