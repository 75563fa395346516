/*
 * Lays out cache files under a root and checks which file UnlimitedDiscCache returns for a cover
 * uri ending in a 300x400 size. Sized variants under imageCache/<prefix hash>/<width>/<height> are
 * tried first, then an image stored under the prefix hash. Otherwise the file named by the whole
 * uri's hash is returned, whether or not it exists.
 */
package com.nostra13.universalimageloader.cache.disc.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which file UnlimitedDiscCache (with DensityUtil) gives a cover uri. */
@RunWith(RobolectricTestRunner.class)
public class UnlimitedDiscCacheTest {
	private static final String PREFIX = "http://127.0.0.1/cover/101";
	private static final String SIZED = PREFIX + "_300x400.jpg";

	@Test
	public void picksTheWidestVariantWithinTheGapElseTheFittingPrefixFile() throws Exception {
		File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images");
		UnlimitedDiscCache cache = new UnlimitedDiscCache(root);
		File variants = new File(root, "imageCache/" + PREFIX.hashCode());
		File plain = new File(root, String.valueOf(SIZED.hashCode()));
		for (String variant : new String[] { "200/266", "320/426", "390/520", "500/666" }) {
			File file = new File(variants, variant);
			assertTrue(file.getParentFile().mkdirs() && file.createNewFile());
		}
		// For a wanted width of 300, only 320 and 390 lie within 300 plus a third (400); the
		// widest, 390, wins.
		assertEquals(new File(variants, "390/520"), cache.get(SIZED));
		assertTrue(new File(variants, "390/520").delete() && new File(variants, "320/426").delete());
		assertEquals(plain, cache.get(SIZED));

		File prefixFile = new File(root, String.valueOf(PREFIX.hashCode()));
		// The prefix file's decoded width decides: 400 still fits the same gap, 401 does not.
		ImageIO.write(new BufferedImage(400, 10, BufferedImage.TYPE_INT_RGB), "png", prefixFile);
		assertEquals(prefixFile, cache.get(SIZED));
		ImageIO.write(new BufferedImage(401, 10, BufferedImage.TYPE_INT_RGB), "png", prefixFile);
		assertEquals(plain, cache.get(SIZED));
		// A uri with no size suffix maps straight to its own hash file.
		assertEquals(new File(root, String.valueOf("http://127.0.0.1/cover/1.png".hashCode())),
				cache.get("http://127.0.0.1/cover/1.png"));
	}
}
