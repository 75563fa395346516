/*
 * Static helpers for display units, external storage space, image file paths under the DCIM
 * "bellador" folder, cancelling async tasks and page offsets. getOutputMediaFileUri calls
 * getImgOutputFile, which calls getSDImgFile, which returns null when storage is unavailable. Each
 * method in that chain passes a null result through instead of throwing.
 */
package com.bellador.tv.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.bellador.tv.base.CustomAsyncTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {
	public static int getDpFromPix(Context context, int pix){
		Resources r = context.getResources();
		DisplayMetrics dm = r.getDisplayMetrics();
		// Treats the argument as a dp value and returns pixels, truncated; at density 2.0, an
		// input of 10 gives 20.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pix, dm);
	}
	
	public static boolean isNotAvaiableSpace(int sizeMb){
		// Reports false, meaning space is fine, when external storage is not mounted.
		boolean isNoSpace = false;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(sdcard);
			
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Integer division by 1024*1024 rounds down, so 500 blocks of 4096 bytes (2,048,000
			// bytes) count as 1 MB.
			long availableSpare = (blocks*blockSize)/(1048576); //MByte
			if(availableSpare < sizeMb){
				isNoSpace = true;
			}
			
		}
		return isNoSpace;
	}
	
	/** Create a file Uri for saving an image or video */
	public static Uri getOutputMediaFileUri(){
	    // Stays null when no file path can be built; any exception is swallowed and null is
	    // returned.
	    Uri uri = null;
	    try{
	    	File file = getImgOutputFile(null);
	    	if(file != null){
	    		uri = Uri.fromFile(file);
	    	}
	    }catch(Exception e){
	    	
	    }

	    return uri;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static File getImgOutputFile(String ImgExt){
	    // Create a media file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    // The name is stamped to the second, so two calls within the same second produce the same
	    // path. A non-null ImgExt must include its leading dot.
	    return getSDImgFile("IMG_"+ timeStamp + ((ImgExt == null) ? ".jpg" : ImgExt));
	}
	
	public static File getIMGSDImgFile(String filepath){
	    // Names the file from the path's hash, so the same path always maps to the same file name.
	    return getSDImgFile("IMG_"+Math.abs(filepath.hashCode())+".png");
	}
	
	/**
	 * sdcard image 폴더안에 파일 표시
	 * @param filepath
	 * @return
	 */
	public static File getSDImgFile(String filepath){
		// Only a File object is built, not a file on disk. It stays null when storage is not
		// mounted, when creating the folder fails, or when an exception occurs.
		File file = null;
	    try{
		    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),"bellador");
		        // Create the storage directory if it does not exist
		        if (! mediaStorageDir.exists()){
		            if (! mediaStorageDir.mkdirs()){
		                return file;
		            }
		        }
	
		        // Create a media file name
		        Loger.i("url="+mediaStorageDir.getPath() + File.separator+filepath);
		        file = new File(mediaStorageDir.getPath() + File.separator+filepath);
		    }
	    }catch(Exception e){
	    	
	    }
	    return file;
	}

	
	public static void stopAsyncTask(CustomAsyncTask<?, ?, ?> asyncTask){
		if(asyncTask != null){
			try{
				// Passing true asks the task to interrupt its running work; a failure is logged,
				// not rethrown.
				asyncTask.cancel(true);
			}catch(Exception e){
				Loger.e(e.getMessage());
			}
		}
	}
	
	/**
	 * limit가 고정값(20)일때, 해당 페이지의 offset을 리턴
	 * @param index
	 * @return
	 */
	public static int getOffset(int index) {
        if( index < 1 ) {
            return 0;
        }

        // Page numbers start at 1: index 3 gives (3-1)*20 = 40, and anything below 1 gives 0.
        return (index - 1) * 20;
    }
	
}
