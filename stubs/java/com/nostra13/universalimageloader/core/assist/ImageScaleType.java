// Stand-in for Universal Image Loader's ImageScaleType (com.nostra13.universalimageloader):
// how a decoded image is sized for its view.
package com.nostra13.universalimageloader.core.assist;

/**
 * How ImageLoader sizes a decoded image. Options without a scale type keep the image's own size.
 */
public enum ImageScaleType {
	/** The image is scaled down until it just covers the view's size (never scaled up). */
	EXACTLY
}
