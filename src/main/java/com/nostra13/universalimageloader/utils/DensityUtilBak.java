package com.nostra13.universalimageloader.utils;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

@Deprecated
public class DensityUtilBak {
	private static final String TAG = "DensityUtil";
	/**
	 * This state is static and shared. list and densityMap grow across calls and are never
	 * cleared; only dirList is reset on each scan.
	 */
	private static HashMap<String, String> densityMap = new HashMap<String, String>();
	private static List<String> list = new Vector<String>();
	private static List<String> dirList = new Vector<String>();

	private static void tryAdd(String width) {
		if (!list.contains(width)) {
			list.add(width);
		}
	}

	private static int gap = 100;

	/**
	 * Orders width names by their numbers, so "720" comes before "1080".
	 */
	private static final Comparator<String> WIDTH_ORDER = new Comparator<String>() {
		@Override
		public int compare(String o1, String o2) {
			return Integer.valueOf(o1).compareTo(Integer.valueOf(o2));
		}
	};

	/**
	 * 用于根据尺寸转换数字索引
	 */
	private static void buildMap() {
		// Maps an index string to a width after sorting by number: 480, 720 and 1080 give
		// 0→480, 1→720, 2→1080.
		sort();
		int size = list.size();

		for (int i = 0; i < size; i++) {
			densityMap.put(String.valueOf(i), list.get(i));
		}

	}

	/**
	 * 根据图片宽度 获取尺寸字符对应的数字
	 */
	public static String getKeyByValue(String width) {
		// Adding width first means its own index is always present in densityMap.
		tryAdd(width);
		buildMap();

		String key = getKeyByValue(densityMap, width);
		return key;
	}

	/**
	 * HashMap 根据value获取key
	 */
	private static <T, E> T getKeyByValue(Map<T, E> map, E value) {

		// Reverse lookup by linear scan. The first matching entry wins, and null is returned if
		// none matches.
		for (Map.Entry<T, E> entry : map.entrySet()) {
			if (value.equals(entry.getValue())) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * 排序尺寸列表
	 */
	private static void sort() {

		try {
			Collections.sort(list, WIDTH_ORDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当前磁盘所存类型(按照尺寸排序)
	 */
	public static List<Map.Entry<String, String>> sortAsc(Map<String, String> map) {
		// Sorts a copy of the entries by their width values; the map itself is left unchanged.
		List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		// 然后通过比较器来实现排序
		Collections.sort(list, new Comparator<Map.Entry<String, String>>() {

			@Override
			public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
				// 升序排序
				return WIDTH_ORDER.compare(o1.getValue(), o2.getValue());

			}

		});
		return list;
	}

	/**
	 * dir must be a listable directory, because listFiles returns null otherwise and the loop
	 * throws.
	 */
	private static void traversalExistDir(File dir) {
		File[] list = dir.listFiles();
		for (int i = 0; i < list.length; i++) {
			File file = list[i];
			if (file.isDirectory()) {
				String dirName = file.getName();
				tryAdd(dirName);
			}
		}
		buildMap();

	}

	/**
	 * dir must be a listable directory. Names are sorted as numbers.
	 */
	private static void getExistDir(File dir) {
		dirList.clear();
		File[] list = dir.listFiles();
		for (int i = 0; i < list.length; i++) {
			File file = list[i];
			String dirName = file.getName();
			if (file.isDirectory() && !dirList.contains(dirName)) {

				dirList.add(dirName);
			}
		}
		try {
			Collections.sort(dirList, WIDTH_ORDER);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 找到当前已存在比所需屏幕密度较高的图片文件
	 */
	public static File tryGetImageFile(File hashDir, String width, String height) {
		getExistDir(hashDir);

		int w = Integer.parseInt(width);
		int h = Integer.parseInt(height);
		// A width with no subdirectory of its own takes its place among them, so the scan starts
		// at the next larger one. The search range is width plus the fixed gap of 100.
		if (!dirList.contains(width)) {
			dirList.add(width);
			Collections.sort(dirList, WIDTH_ORDER);
		}
		int index = dirList.indexOf(width);
		int widthRange = w + gap;
		int largerWidth = 0;
		for (int i = index; i < dirList.size(); i++) {
			largerWidth = Integer.valueOf(dirList.get(i));
			if (largerWidth <= widthRange) {
				String fileName = String.valueOf(largerWidth);
				File higherDensityDir = new File(hashDir, fileName);
				if (higherDensityDir.exists() && higherDensityDir.isDirectory()) {

					// The file name is height scaled to the candidate width and truncated.
					// Example: width 600, height 400, dir 700 gives 700*400/600 = 466.
					int scaledHeight = largerWidth * h / w;
					String finallyFileName = String.valueOf(scaledHeight);
					File finallyFile = new File(higherDensityDir, finallyFileName);
					if (finallyFile.exists()) {
						Log.i(TAG, "find higher Density ImageFile" + finallyFile.toString());
						return finallyFile;
					}
				}

			}

		}

		return null;
	}

	@Deprecated
	public static File findImageFile(File hashDir, String width, String length) {
		Log.d(TAG, "findImageFile");
		try {
			traversalExistDir(hashDir);
			String keyString = getKeyByValue(width);
			if (keyString == null) {
				Log.w(TAG, "can not find  higher Density ImageFile >>" + keyString);
				return null;
			}
			int key = Integer.parseInt(keyString);

			int size = densityMap.size();
			// Scans from the widest down to width's own index. Unlike tryGetImageFile, it looks
			// for a file named length with no scaling.
			for (int i = size - 1; i >= key; i--) {
				if (densityMap.containsKey(String.valueOf(i))) {
					String largeWidth = densityMap.get(String.valueOf(i));
					File higherDensityDir = new File(hashDir, largeWidth);
					if (higherDensityDir.exists() && higherDensityDir.isDirectory()) {
						File finallyFile = new File(higherDensityDir, length);
						if (finallyFile.exists()) {
							Log.i(TAG, "find higher Density ImageFile" + finallyFile.toString());
							return finallyFile;
						}
					}

				}
			}
			Log.w(TAG, "can not find  higher Density ImageFile key >>" + key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
