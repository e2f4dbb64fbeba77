/*
 * Builds a full-width, content-high popup from the picture-choice layout: the gallery and camera
 * buttons call the caller's listener, and the cancel button closes the popup itself. It is
 * focusable, uses the popup animation style and has a transparent background, so touches outside
 * it close it.
 */
package com.rs.store.usefulstoreapp.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rs.store.usefulstoreapp.R;

/**
 * 选择图片弹出框：相册、拍照、取消
 */
public class SelectPicturePopupWindow extends PopupWindow {

	public SelectPicturePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_select_picture, null);
		// Gallery and camera share one listener, so the caller tells them apart by the clicked
		// view's id.
		view.findViewById(R.id.btn_popup_upload_gallery).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_popup_upload_camera).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_popup_upload_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take key events such as back while it is shown.
		setFocusable(true);
		setAnimationStyle(R.style.popwin_anim_style);
		// 有背景时点击弹出框外部可关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
