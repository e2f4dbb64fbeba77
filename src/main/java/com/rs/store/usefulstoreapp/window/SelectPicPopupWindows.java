/*
 * Wraps a PopupWindow showing the type-choice layout, full width and content height, and passes
 * showAtLocation, getContentView and dismiss through to it. The caller fetches the content view to
 * set up the list, then shows the popup; a tap on the layout's own background closes it.
 */
package com.rs.store.usefulstoreapp.window;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rs.store.usefulstoreapp.R;

/**
 * 选择类型弹出层：列表 listView_type 由调用者通过 getContentView() 取得并设置适配器
 * 包一个 PopupWindow 而不继承它：调用处把泛型的 findViewById(...) 直接传给 showAtLocation，
 * 继承时它与 PopupWindow 的 showAtLocation(IBinder, ...) 重载无法区分，编译不过
 */
public class SelectPicPopupWindows {

	private PopupWindow popupWindow;

	/**
	 * itemsOnClick 保留调用者的写法；列表的点击由调用者自己设置
	 */
	public SelectPicPopupWindows(Activity context, View.OnClickListener itemsOnClick) {
		View view = LayoutInflater.from(context).inflate(R.layout.alert_dialogs, null);
		// The last argument makes the popup focusable, so it receives back-key and outside-touch
		// handling.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// 有背景时点击弹出框外部可关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 点击列表外的空白处关闭
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This calls the wrapper's dismiss, which closes the wrapped popup.
				dismiss();
			}
		});
	}

	/**
	 * Only this View-based overload exists, so a generic findViewById result passed here resolves
	 * without ambiguity.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public View getContentView() {
		return popupWindow.getContentView();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
