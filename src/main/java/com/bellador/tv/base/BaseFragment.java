/*
 * Fragment base that gives subclasses the shared ImageLoader and a helper that cancels a task with
 * cancel(true), skipping null and logging any failure instead of throwing.
 */
package com.bellador.tv.base;

import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellador.tv.util.Loger;

/**
 * @ClassName: BaseFragment
 * 
 */
public class BaseFragment extends Fragment {
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	protected void stopAsyncTask(CustomAsyncTask<?, ?, ?> task) {
		if (task != null) {
			try {
				task.cancel(true);
			} catch (Exception e) {
				Loger.e(e.getMessage());
			}
		}
	}
	
}
