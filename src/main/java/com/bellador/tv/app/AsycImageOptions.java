package com.bellador.tv.app;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 异步加载图片参数
 */
public class AsycImageOptions {
	/**
	 * Eagerly created singleton. The class holds no state, so every getter builds a new
	 * DisplayImageOptions.
	 */
	private static AsycImageOptions instance = new AsycImageOptions();
	
	public static AsycImageOptions getInstance() {
		return instance;
	}
	/**
	 * <p>
	 * 需要先显示默认图片的图片参数
	 * </p>
	 */
	public DisplayImageOptions getDisplayImageOptions(){
		// White shows while loading and for an empty URI. RGB_565 uses 2 bytes per pixel against 4
		// for ARGB_8888, so a 400x300 image takes 240,000 bytes instead of 480,000. EXACTLY scales
		// the decoded image down to the target size.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(android.R.color.white) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(android.R.color.white)//设置图片Uri为空或是错误的时候显示的图片
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
		.build();//创建配置过得DisplayImageOption对象
		return options;
	}
	
	/**
	 * <p>
	 * 不需要先显示默认图片的图片参数
	 * </p>
	 */
	public DisplayImageOptions getDisplayImageOptionsNoDelaultImage(){
		// Same settings as above but with no loading placeholder, so the view keeps its current
		// content until the image arrives.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(android.R.color.white)//设置图片Uri为空或是错误的时候显示的图片
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
		.build();//创建配置过得DisplayImageOption对象
		return options;
	}
	
	/**
	 * <p>
	 * 包含内存缓存和磁盘缓存的异步加载图片参数
	 * <p/>
	 * @param imgLocalId 传入本地默认图的Id
	 * @return 图片参数
	 */
	public DisplayImageOptions getDisplayImageOptions(int imgLocalId){
		return getImgOptions(true, true, imgLocalId);
	}
	
	/**
	 * <p>
	 * 只包含磁盘缓存的异步加载图片参数
	 * <p/>
	 * @return 图片参数
	 */
	public DisplayImageOptions getNoMemCacheOptions(){
		return getImgOptions(true, false);
	}
	/**
	 * <p>
	 * 只包含磁盘缓存的异步加载图片参数
	 * <p/>
	 * @return 图片参数
	 */
	public DisplayImageOptions getNoMemCacheOptions(int imgLocalId){
		return getImgOptions(true, false, imgLocalId);
	}
	/**
	 * <p>
	 * 只包含内存缓存的异步加载图片参数
	 * <p/>
	 * @return 图片参数
	 */
	public DisplayImageOptions getNoDiscCacheOptions(){
		return getImgOptions(false, true);
	}
	/**
	 * <p>
	 * 只包含内存缓存的异步加载图片参数
	 * <p/>
	 * @return 图片参数
	 */
	public DisplayImageOptions getNoDiscCacheOptions(int imgLocalId){
		return getImgOptions(false, true, imgLocalId);
	}
	/**
	 * <p>
	 * 不包含内存和磁盘缓存的异步加载图片参数
	 * <p/>
	 * @return 图片参数
	 */
	public DisplayImageOptions getNoneCacheOptions(){
		return getImgOptions(false, false);
	}
	/**
	 * <p>
	 * 不包含内存和磁盘缓存的异步加载图片参数
	 * <p/>
	 * @param imgLocalId 传入的本地默认图
	 * @return 图片参数
	 */
	public DisplayImageOptions getNoneCacheOptions(int imgLocalId){
		return getImgOptions(false, false, imgLocalId);
	}
	
	/**
	 * <p>
	 * 背景透明的异步加载图片参数
	 * <p/>
	 * @return 图片参数
	 */
	public DisplayImageOptions getAlphaImageOptions() {
		// Transparent placeholder with both caches on, for images whose background must show
		// through while loading or after a failure.
		return getImgOptions(true, true, android.R.color.transparent);
	}
	
	/**
	 * @param isCacheOnDisc 是否进行磁盘缓存
	 * @param isCacheInMem 是否进行内存缓存
	 * @return 图片参数
	 */
	private DisplayImageOptions getImgOptions(boolean isCacheOnDisc, boolean isCacheInMem){
		// Without an id the placeholder falls back to white.
		return getImgOptions(isCacheOnDisc, isCacheInMem, android.R.color.white);
	}

	/**
	 * One id serves as the loading, empty-URI and failure image. The disc flag comes first and the
	 * memory flag second, so swapping arguments silently swaps the caches.
	 */
	private DisplayImageOptions getImgOptions(boolean isCacheOnDisc, boolean isCacheInMem, int imgLocalId){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(imgLocalId) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(imgLocalId)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(imgLocalId)  //设置图片加载/解码过程中错误时候显示的图片
		.cacheOnDisc(isCacheOnDisc)//设置下载的图片是否缓存在SD卡中
		.cacheInMemory(isCacheInMem)//设置下载的图片是否缓存在内存中
		.build();//创建配置过得DisplayImageOption对象
		return options;
	}
}
