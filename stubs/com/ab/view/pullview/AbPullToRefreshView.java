// Stand-in for the AndBase library's AbPullToRefreshView; written from this app's callers.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * 包住列表的竖直 LinearLayout：列表在顶部时下拉（松手时拉过约 40dp）调 OnHeaderRefreshListener，
 * 列表到底时上拉调 OnFooterLoadListener（setLoadMoreEnable(false) 时不调）。
 * 回调之后直到 onHeaderRefreshFinish / onFooterLoadFinish 前不再触发。
 */
public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterLoadListener mFooterListener;
	private boolean mLoadMoreEnable = true;
	private boolean mRefreshing;
	private float mDownY;
	private final int mTouchSlop;
	private final int mPullDistance;

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (40 * getResources().getDisplayMetrics().density);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mFooterListener = listener;
	}

	public void setLoadMoreEnable(boolean enable) {
		mLoadMoreEnable = enable;
	}

	/**
	 * Only clears the busy flag: this stub adds no header or footer view, while the AndBase view
	 * shows pull and loading indicators that these two calls reset.
	 */
	public void onHeaderRefreshFinish() {
		mRefreshing = false;
	}

	public void onFooterLoadFinish() {
		mRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return pullDirection(ev.getY() - mDownY, mTouchSlop) != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			int direction = pullDirection(ev.getY() - mDownY, mPullDistance);
			if (direction > 0) {
				mRefreshing = true;
				mHeaderListener.onHeaderRefresh(this);
			} else if (direction < 0) {
				mRefreshing = true;
				mFooterListener.onFooterLoad(this);
			}
			break;
		}
		return true;
	}

	/** 1 = 在顶部下拉了 min 以上，-1 = 在底部上拉了 min 以上（且可加载更多），否则 0 */
	private int pullDirection(float dy, int min) {
		AdapterView<?> list = list();
		if (mRefreshing || list == null) {
			return 0;
		}
		int count = list.getCount();
		if (dy >= min && mHeaderListener != null && list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop())) {
			return 1;
		}
		if (dy <= -min && mLoadMoreEnable && mFooterListener != null
				&& (count == 0 || list.getLastVisiblePosition() == count - 1
						&& list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight() - list.getPaddingBottom())) {
			return -1;
		}
		return 0;
	}

	private AdapterView<?> list() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView) {
				return (AdapterView<?>) child;
			}
		}
		return null;
	}
}
