package com.bellador.tv.lib.pullfresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellador.tv.R;

/**
 * A vertical LinearLayout holding a header, the refreshable view and a footer.
 * <p>
 * A pull down while the refreshable view is at its top (or a pull up while it is at its end), in a
 * mode that allows that direction, shows the header (footer) and, when released past the
 * threshold, calls the refresh listener and keeps the refreshing state until
 * {@link #onRefreshComplete()}. The header and footer are shown by changing their height, so no
 * animation has to finish.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** The finger moves this many times the header's visible height. */
	static final float FRICTION = 1.5f;
	/** Height of the header and footer in dp. */
	static final int LOADING_LAYOUT_HEIGHT_DP = 60;

	/**
	 * The directions in which a pull is allowed.
	 */
	public static enum Mode {
		/** No pull at all. */
		DISABLED,
		/** Pull down at the top of the view. */
		PULL_FROM_START,
		/** Pull up at the end of the view. */
		PULL_FROM_END,
		/** Both directions. */
		BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * Called for a pull in either direction.
	 */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Called with the direction of the pull.
	 */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;

	private View mHeaderLayout;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	private View mFooterLayout;
	private ProgressBar mFooterProgress;
	private TextView mFooterText;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private int mTouchSlop;
	private int mLoadingHeight;
	private float mInitialX;
	private float mInitialY;
	private boolean mIsBeingDragged;
	private boolean mPullFromEnd;
	private boolean mRefreshing;
	private boolean mRefreshingFromEnd;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Creates the view that is pulled, e.g. a ListView.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingHeight = Math.round(LOADING_LAYOUT_HEIGHT_DP * getResources().getDisplayMetrics().density);

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderLayout = inflater.inflate(R.layout.view_pull_header, this, false);
		mHeaderProgress = (ProgressBar) mHeaderLayout.findViewById(R.id.pull_header_progress);
		mHeaderText = (TextView) mHeaderLayout.findViewById(R.id.pull_header_text);
		mFooterLayout = inflater.inflate(R.layout.view_pull_footer, this, false);
		mFooterProgress = (ProgressBar) mFooterLayout.findViewById(R.id.pull_footer_progress);
		mFooterText = (TextView) mFooterLayout.findViewById(R.id.pull_footer_text);

		mRefreshableView = createRefreshableView(context, attrs);

		addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingHeight));
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingHeight));

		updateLoadingViews();
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode == null ? Mode.DISABLED : mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/**
	 * Shows the refreshing state in the header. The listener is not called.
	 */
	public final void setRefreshing() {
		mRefreshing = true;
		mRefreshingFromEnd = false;
		if (!mIsBeingDragged) {
			updateLoadingViews();
		}
	}

	/**
	 * Ends the refreshing state and hides the header and footer.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		if (!mIsBeingDragged) {
			updateLoadingViews();
		}
	}

	/**
	 * True when the refreshable view is at its top: an empty or not yet laid out adapter view, or
	 * the first item showing with its top inside the padding.
	 */
	protected boolean isReadyForPullStart() {
		if (mRefreshableView instanceof AbsListView) {
			AbsListView lv = (AbsListView) mRefreshableView;
			Adapter adapter = lv.getAdapter();
			if (adapter == null || adapter.isEmpty() || lv.getChildCount() == 0) {
				return true;
			}
			if (lv.getFirstVisiblePosition() <= 0) {
				View firstChild = lv.getChildAt(0);
				return firstChild != null && firstChild.getTop() >= lv.getPaddingTop();
			}
			return false;
		}
		return !mRefreshableView.canScrollVertically(-1);
	}

	/**
	 * True when the refreshable view is at its end: an empty or not yet laid out adapter view, or
	 * the last item showing with its bottom inside the padding.
	 */
	protected boolean isReadyForPullEnd() {
		if (mRefreshableView instanceof AbsListView) {
			AbsListView lv = (AbsListView) mRefreshableView;
			Adapter adapter = lv.getAdapter();
			if (adapter == null || adapter.isEmpty() || lv.getChildCount() == 0) {
				return true;
			}
			int lastItem = lv.getCount() - 1;
			int lastVisible = lv.getLastVisiblePosition();
			if (lastVisible >= lastItem) {
				View lastChild = lv.getChildAt(lastVisible - lv.getFirstVisiblePosition());
				return lastChild != null && lastChild.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
			}
			return false;
		}
		return !mRefreshableView.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED) {
			mIsBeingDragged = false;
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkForPullStart(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED && !mIsBeingDragged) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch, e.g. an empty list.
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkForPullStart(ev);
			}
			if (mIsBeingDragged) {
				onPull(ev.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				onRelease(ev.getY());
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				updateLoadingViews();
			}
			return true;
		}
		return true;
	}

	private void checkForPullStart(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		float dx = ev.getX() - mInitialX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			startDrag(false);
		} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			startDrag(true);
		}
	}

	private void startDrag(boolean fromEnd) {
		mIsBeingDragged = true;
		mPullFromEnd = fromEnd;
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	private float getPullDistance(float y) {
		float distance = mPullFromEnd ? mInitialY - y : y - mInitialY;
		return distance < 0 ? 0 : distance;
	}

	private boolean isPastThreshold(float distance) {
		return distance >= mLoadingHeight * FRICTION;
	}

	private void onPull(float y) {
		float distance = getPullDistance(y);
		int height = Math.min((int) (distance / FRICTION), mLoadingHeight * 2);
		boolean release = isPastThreshold(distance);
		if (mPullFromEnd) {
			showLoadingLayout(mFooterLayout, mFooterProgress, mFooterText, height,
					release ? "松开加载" : "上拉加载更多", false);
		} else {
			showLoadingLayout(mHeaderLayout, mHeaderProgress, mHeaderText, height,
					release ? "松开刷新" : "下拉刷新", false);
		}
	}

	private void onRelease(float y) {
		if (isPastThreshold(getPullDistance(y))) {
			mRefreshing = true;
			mRefreshingFromEnd = mPullFromEnd;
			updateLoadingViews();
			callRefreshListener(mPullFromEnd);
		} else {
			updateLoadingViews();
		}
	}

	private void callRefreshListener(boolean fromEnd) {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromEnd) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	/**
	 * Shows the resting state: the header or footer with its refreshing text while refreshing,
	 * otherwise both hidden.
	 */
	private void updateLoadingViews() {
		if (mRefreshing && !mRefreshingFromEnd) {
			showLoadingLayout(mHeaderLayout, mHeaderProgress, mHeaderText, mLoadingHeight, "正在刷新...", true);
		} else {
			hideLoadingLayout(mHeaderLayout, mHeaderProgress, mHeaderText, "下拉刷新");
		}
		if (mRefreshing && mRefreshingFromEnd) {
			showLoadingLayout(mFooterLayout, mFooterProgress, mFooterText, mLoadingHeight, "正在加载...", true);
		} else {
			hideLoadingLayout(mFooterLayout, mFooterProgress, mFooterText, "上拉加载更多");
		}
	}

	private void showLoadingLayout(View layout, ProgressBar progress, TextView text, int height,
			String label, boolean showProgress) {
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		if (lp != null && lp.height != height) {
			lp.height = height;
			layout.setLayoutParams(lp);
		}
		text.setText(label);
		progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
		layout.setVisibility(View.VISIBLE);
	}

	private void hideLoadingLayout(View layout, ProgressBar progress, TextView text, String label) {
		text.setText(label);
		progress.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
	}
}
