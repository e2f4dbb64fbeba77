// Stand-in for the AndBase library's SlidingMenu; written from this app's callers.
package com.ab.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单的简化版：一层盖在页面内容上的 FrameLayout，菜单从布局加载，贴在左侧或右侧，
 * 另一侧留出 behindOffset 宽的半透明区域（点它回到内容）。showMenu 显示，showContent 隐藏；
 * 没有手势滑动（本应用只用 TOUCHMODE_NONE）。
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_CONTENT = 1;

	private int mMode = LEFT;
	private int mShadowWidth;
	private int mBehindOffset;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(GONE);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	/** 没有滑动手势，菜单只由 showMenu/showContent 开关 */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
	}

	/** 菜单打开时露出的内容按此程度变暗 */
	public void setFadeDegree(float degree) {
		setBackgroundColor(Color.argb((int) (degree * 128), 0, 0, 0));
	}

	/** 盖在页面内容（android.R.id.content）之上 */
	public void attachToActivity(Activity activity, int slideStyle) {
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Mode, shadow width and behind offset are read only here, so this stub needs them set before
	 * setMenu; the real SlidingMenu applies them whenever they are set.
	 */
	public void setMenu(int layoutResId) {
		View menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		menu.setClickable(true);
		if (menu.getBackground() == null) {
			menu.setBackgroundColor(Color.WHITE);
		}
		boolean right = mMode == RIGHT;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 菜单外沿的阴影条，紧贴在露出的内容一侧
		LayoutParams shadowLp = new LayoutParams(mShadowWidth, LayoutParams.MATCH_PARENT,
				right ? Gravity.LEFT : Gravity.RIGHT);
		if (right) {
			lp.leftMargin = mBehindOffset;
			shadowLp.leftMargin = mBehindOffset - mShadowWidth;
		} else {
			lp.rightMargin = mBehindOffset;
			shadowLp.rightMargin = mBehindOffset - mShadowWidth;
		}
		addView(menu, lp);
		View shadow = new View(getContext());
		shadow.setBackground(new GradientDrawable(right ? GradientDrawable.Orientation.LEFT_RIGHT
				: GradientDrawable.Orientation.RIGHT_LEFT, new int[] { Color.TRANSPARENT, 0x66000000 }));
		addView(shadow, shadowLp);
	}

	public boolean isMenuShowing() {
		return getVisibility() == VISIBLE;
	}

	/**
	 * Switches at once; the real SlidingMenu's showMenu() slides the menu open with an animation,
	 * and showContent() slides it closed.
	 */
	public void showMenu() {
		setVisibility(VISIBLE);
	}

	public void showContent() {
		setVisibility(GONE);
	}
}
