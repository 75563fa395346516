// Stand-in for Universal Image Loader's FileNameGenerator (com.nostra13.universalimageloader):
// names the disc cache file of an image uri.
package com.nostra13.universalimageloader.cache.disc.naming;

/**
 * Gives the file name under which an image uri is kept in the disc cache.
 */
public interface FileNameGenerator {

	/**
	 * @param imageUri the image's uri
	 * @return a file name (no directory part) for that uri
	 */
	String generate(String imageUri);
}
