// Stand-in for Universal Image Loader's DefaultConfigurationFactory (com.nostra13.universalimageloader):
// the default pieces of a configuration; here only the default file name generator.
package com.nostra13.universalimageloader.core;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

/**
 * Default parts of the image loader's set-up.
 */
public final class DefaultConfigurationFactory {

	private DefaultConfigurationFactory() {
	}

	/**
	 * @return a generator naming each file by the decimal hash code of its uri
	 *         (for example "-1234567890"; two uris with the same hash share a file)
	 */
	public static FileNameGenerator createFileNameGenerator() {
		return new FileNameGenerator() {
			@Override
			public String generate(String imageUri) {
				return String.valueOf(imageUri == null ? 0 : imageUri.hashCode());
			}
		};
	}
}
