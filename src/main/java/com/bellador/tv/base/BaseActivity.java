/*
 * Gives every screen helpers for the shared title bar, a wait dialog and task cancellation.
 * Title-bar helpers look up their view on each call through findHeadView, and do nothing when the
 * view is missing or of another type. The wait dialog is created once per activity and then
 * reused. onDestroy dismisses it so it is not left showing after the activity is gone.
 */
package com.bellador.tv.base;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellador.tv.R;
import com.bellador.tv.app.BelladorAppHelper;
import com.bellador.tv.util.Loger;

/**
 * Activity 基类
 * 统一处理标题栏(view_head)、等待对话框以及异步任务的取消。
 * 标题栏的控件每次使用时才查找，没有标题栏的界面(LoadingActivity、VideoActivity)调用这些方法时什么也不做。
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Both fields read process-wide singletons when the activity is constructed; the ImageLoader
	 * is set up in the Application's onCreate, which runs before any activity.
	 */
	protected BelladorAppHelper mAppHelper = BelladorAppHelper.getInstance();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private ProgressDialog mProgressDialog;

	/**
	 * 查找标题栏中的控件。还没有设置布局时返回 null，
	 * 以免提前创建 DecorView 导致之后的 requestWindowFeature 失败
	 */
	private View findHeadView(int id) {
		Window window = getWindow();
		if (window == null || window.peekDecorView() == null) {
			return null;
		}
		return findViewById(id);
	}

	/**
	 * 设置标题
	 */
	public void setModuleTitle(String title) {
		View view = findHeadView(R.id.top_title);
		// instanceof is also false for null, so a layout without top_title makes this a no-op.
		if (view instanceof TextView) {
			((TextView) view).setText(title);
		}
	}

	/**
	 * 显示左侧按钮，图片为返回
	 */
	public void showTopLeftButton() {
		showTopLeftButton(R.drawable.btn_back);
	}

	/**
	 * 显示左侧按钮
	 *
	 * @param drawable 按钮图片
	 */
	public void showTopLeftButton(int drawable) {
		View view = findHeadView(R.id.top_left_button);
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(drawable);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏左侧按钮
	 */
	public void hiddenTopLeftButton() {
		View view = findHeadView(R.id.top_left_button);
		// Hiding only needs a View, so unlike the show methods any view type with this id is
		// accepted.
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示右侧按钮
	 *
	 * @param text 按钮文字
	 */
	public void showTopRightButton(String text) {
		View view = findHeadView(R.id.top_right_button);
		if (view instanceof Button) {
			((Button) view).setText(text);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏右侧按钮
	 */
	public void hiddenTopRightButton() {
		View view = findHeadView(R.id.top_right_button);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示标题栏
	 */
	public void showHeadView() {
		View view = findHeadView(R.id.head);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏标题栏
	 */
	public void hiddenHeadView() {
		View view = findHeadView(R.id.head);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 标题栏左侧按钮点击(布局中 android:onClick 指定)，默认返回
	 */
	public void topLeftButtonClicked(View v) {
		onBackPressed();
	}

	/**
	 * 显示等待对话框
	 */
	public void showProgressDialog() {
		try {
			// A finishing activity cannot host a new dialog window, so the request is dropped.
			if (isFinishing()) {
				return;
			}
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage("请稍候...");
				mProgressDialog.setCanceledOnTouchOutside(false);
			}
			// Repeated calls while the dialog is showing do nothing; a single hideProgressDialog
			// closes it no matter how many shows came before.
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		} catch (Exception e) {
			// Any failure is only logged, so callers never get an exception from this method.
			Loger.e(e.getMessage());
		}
	}

	/**
	 * 关闭等待对话框
	 */
	public void hideProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			Loger.e(e.getMessage());
		}
	}

	/**
	 * 取消异步任务，可传 null
	 */
	protected void stopAsyncTask(CustomAsyncTask<?, ?, ?> task) {
		if (task != null) {
			try {
				// Passing true interrupts the worker thread if the task has started; after a
				// cancel, onCancelled runs instead of onPostExecute.
				task.cancel(true);
			} catch (Exception e) {
				Loger.e(e.getMessage());
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy, so the dialog goes while its window is still attached.
		hideProgressDialog();
		super.onDestroy();
	}
}
