package com.bellador.tv.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog without a title that shows the view given to its Builder.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context mContext;
		private View mContentView;
		private boolean mCanceledOnTouchOutside;

		public Builder(Context context) {
			this.mContext = context;
		}

		/**
		 * Whether a touch outside the dialog closes it.
		 */
		public Builder setCanceledOnTouchOutside(boolean cancel) {
			this.mCanceledOnTouchOutside = cancel;
			return this;
		}

		public Builder setContentView(View view) {
			this.mContentView = view;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (mContentView != null) {
				// Keeps a size the caller set on the view (e.g. a fixed height for a long list).
				ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
				if (lp == null) {
					lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				dialog.setContentView(mContentView, lp);
			}
			int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
			dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
			return dialog;
		}
	}
}
