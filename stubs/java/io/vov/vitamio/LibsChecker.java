// Stand-in for Vitamio's LibsChecker (io.vov.vitamio): the player here is Android's own, so its
// libraries are always there.
package io.vov.vitamio;

import android.app.Activity;

public final class LibsChecker {

	private LibsChecker() {
	}

	/**
	 * @return always true: playback goes through Android's own player, which needs no extra libraries
	 */
	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
