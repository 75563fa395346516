/*
 * Picks a stored image of a nearby width from a folder tree hashDir/<width>/<height>. The numeric
 * subfolder names are collected and sorted together with the requested width. They are then
 * scanned from widest to narrowest, stopping at the requested width. The first folder within the
 * gap that holds a file named for the scaled height is returned. Returns null when nothing fits.
 */
package com.nostra13.universalimageloader.utils;

import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * 屏幕密度缓存设计探索
 *
 */
public class DensityUtil {
    private static final String TAG = "DensityUtil";

    /**
     * Returns the names of the numeric subfolders as Integers, or an empty list when dir cannot be
     * listed.
     */
    private static List<Integer> getExistDir(File dir) {
        List<Integer> dirList = new Vector<Integer>();
        File[] list = dir.listFiles();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                File file = list[i];
                String dirName = file.getName();
                if (file.isDirectory() && !dirList.contains(dirName) && isNumeric(dirName)) {
                    dirList.add(Integer.valueOf(dirName));
                }
            }
            return dirList;
        }
        return dirList;
    }

    /**
     * 获取宽度所在尺寸
     */
    public static int getIndexOf(int width, List<Integer> dirList) {
        int index = -1;
        try {
            // This changes the caller's list. For example, folders [480, 1080] and width 720
            // become [480, 720, 1080], and the method returns 1. It returns -1 only if an
            // exception occurs.
            if (!dirList.contains(width)) {
                dirList.add(width);
            }
            Collections.sort(dirList);
            index = dirList.indexOf(width);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    public static File tryGetImageFile(File hashDir, DisplayImageOptions.DisplayDensity displayDensity, int searchGap) {
        int width = displayDensity.width;
        int height = displayDensity.height;

        Log.v(TAG, "tryGetImageFile   width=" + width + " height=" + height);
        try {
            List<Integer> dirList = getExistDir(hashDir);
            int index = getIndexOf(width, dirList);
            // Falls back to scanning the whole list when the index could not be found.
            if (index == -1) {
                index = 0;
            }
            int widthRange = width + searchGap;

            // Walks from the widest folder downward, so the widest match within width + searchGap
            // wins. The requested width itself is included in the scan.
            for (int i = dirList.size() - 1; i >= index; i--) {
                int largerWidth = dirList.get(i);
                if (largerWidth <= widthRange) {
                    String fileName = String.valueOf(largerWidth);
                    File higherDensityDir = new File(hashDir, fileName);
                    if (higherDensityDir.exists() && higherDensityDir.isDirectory()) {

                        // Keeps the aspect ratio. For example, a 720x1280 request checked against
                        // folder 1080 looks for the file 1080/1920. A width of 0 throws, which is
                        // caught below and gives null.
                        int scaledHeight = largerWidth * height / width;
                        String finallyFileName = String.valueOf(scaledHeight);
                        File finallyFile = new File(higherDensityDir, finallyFileName);
                        if (finallyFile.exists()) {
                            Log.v(TAG, "find exist higher Density ImageFile >>" + finallyFile.toString());
                            return finallyFile;
                        }
                    }
                }
            }
            Log.v(TAG, "can not find higher Density ImageFile width=" + width + " height=" + height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断是否为整数
     *
     * @param str :  传入的字符串
     * @return 是整数返回true, 否则返回false
     */
    public static boolean isNumeric(String str) {
        // The * also accepts the empty string, so "" counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

}
