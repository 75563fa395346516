// Stand-in for the SlidingMenu library's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib): a small working
// left-side menu that lies behind the activity's content, with only the calls MainActivity makes.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu behind the activity's content. {@link #attachToActivity(Activity, int)} moves the
 * content into this view, which takes its place; opening the menu moves the content right by the
 * behind width and shows the menu in the space it leaves. The shadow is drawn just left of the
 * content's left edge.
 * <p>
 * In {@link #TOUCHMODE_FULLSCREEN} a sideways drag on the content opens (rightwards) or closes
 * (leftwards) the menu; in {@link #TOUCHMODE_NONE} drags are left to the content. While the menu
 * is open, a tap on the content closes it.
 */
public class SlidingMenu extends FrameLayout {
	/** The menu is on the left of the content (the only mode). */
	public static final int LEFT = 0;
	/** A drag anywhere on the content opens or closes the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** Drags on the content do not move the menu. */
	public static final int TOUCHMODE_NONE = 2;
	/** Attach under the window's title bar: the content view (android.R.id.content) slides. */
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout behindView;
	private final FrameLayout aboveView;
	private final int touchSlop;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private int behindWidth;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private boolean menuShowing;

	private float downX;
	private float downY;
	private float lastX;
	private boolean downOnContent;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behindView = new FrameLayout(context);
		behindView.setVisibility(View.INVISIBLE);
		addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		aboveView = new FrameLayout(context);
		addView(aboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * @param mode only {@link #LEFT}
	 */
	public void setMode(int mode) {
		if (mode != LEFT) {
			throw new IllegalArgumentException("only SlidingMenu.LEFT is supported");
		}
	}

	/**
	 * @param mode {@link #TOUCHMODE_FULLSCREEN} or {@link #TOUCHMODE_NONE}
	 */
	public void setTouchModeAbove(int mode) {
		if (mode != TOUCHMODE_FULLSCREEN && mode != TOUCHMODE_NONE) {
			throw new IllegalArgumentException("unknown touch mode " + mode);
		}
		touchModeAbove = mode;
	}

	/** The shadow's width, from a dimension resource. */
	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/** The shadow drawn along the content's left edge, from a drawable resource. */
	@SuppressWarnings("deprecation")
	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** The menu's width in pixels: how far the content moves when the menu opens. */
	public void setBehindWidth(int width) {
		behindWidth = width;
		ViewGroup.LayoutParams params = behindView.getLayoutParams();
		params.width = width;
		behindView.setLayoutParams(params);
		if (menuShowing) {
			setContentOffset(width);
		}
	}

	/**
	 * Moves the activity's content (the children of android.R.id.content) into this view and puts
	 * this view in its place.
	 *
	 * @param slideStyle only {@link #SLIDING_CONTENT}
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (slideStyle != SLIDING_CONTENT) {
			throw new IllegalArgumentException("only SlidingMenu.SLIDING_CONTENT is supported");
		}
		if (getParent() != null) {
			throw new IllegalStateException("this SlidingMenu is already attached");
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			aboveView.addView(child);
		}
		// The content hides the menu while it slides over it, so it gets the window's background.
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		if (background != 0) {
			aboveView.setBackgroundResource(background);
		}
		content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The view shown behind the content. */
	public void setMenu(View view) {
		behindView.removeAllViews();
		behindView.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Opens the menu when it is closed, closes it when it is open. */
	public void toggle() {
		showMenu(!menuShowing);
	}

	private void showMenu(boolean show) {
		menuShowing = show;
		setContentOffset(show ? behindWidth : 0);
	}

	private void setContentOffset(float offset) {
		aboveView.setTranslationX(offset);
		behindView.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	private float contentLeft() {
		return aboveView.getLeft() + aboveView.getTranslationX();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadowDrawable != null && shadowWidth > 0 && aboveView.getTranslationX() > 0) {
			int left = (int) contentLeft();
			shadowDrawable.setBounds(left - shadowWidth, aboveView.getTop(), left, aboveView.getBottom());
			shadowDrawable.draw(canvas);
		}
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		lastX = downX;
		downOnContent = downX >= contentLeft();
		dragging = false;
	}

	/** A drag that has gone past the touch slop sideways, towards opening or closing. */
	private boolean isSidewaysDrag(MotionEvent ev) {
		if (!downOnContent || touchModeAbove != TOUCHMODE_FULLSCREEN || behindWidth <= 0) {
			return false;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		return menuShowing ? dx < 0 : dx > 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			// While the menu is open the content takes no touches of its own.
			return menuShowing && downOnContent;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && isSidewaysDrag(ev)) {
				dragging = true;
				lastX = ev.getX();
			}
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return downOnContent && (menuShowing || touchModeAbove == TOUCHMODE_FULLSCREEN);
		case MotionEvent.ACTION_MOVE:
			if (!dragging && isSidewaysDrag(ev)) {
				dragging = true;
				lastX = ev.getX();
			}
			if (dragging) {
				float offset = aboveView.getTranslationX() + ev.getX() - lastX;
				lastX = ev.getX();
				setContentOffset(Math.max(0, Math.min(behindWidth, offset)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				// A quarter of the behind width away from where it started settles the other way.
				float offset = aboveView.getTranslationX();
				showMenu(menuShowing ? offset > behindWidth * 3 / 4f : offset > behindWidth / 4f);
			} else if (menuShowing && downOnContent && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				showMenu(false);
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}
}
