// Stand-in for the AndBase library's AbAlertDialogFragment; written from this app's callers.
package com.ab.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 对话框 Fragment（由 AbDialogUtil 显示）：有 view 时显示该 view（无标题）；
 * 否则为带图标、标题、内容及“确认”“取消”按钮的提示框。
 */
public class AbAlertDialogFragment extends DialogFragment {

	/** 提示框按钮回调 */
	public interface AbDialogOnClickListener {
		void onPositiveClick();

		void onNegativeClick();
	}

	private View mView;
	private int mIcon;
	private String mTitle, mMessage;
	private AbDialogOnClickListener mListener;

	public AbAlertDialogFragment() {
	}

	public AbAlertDialogFragment(View view, int icon, String title, String message, AbDialogOnClickListener listener) {
		mView = view;
		mIcon = icon;
		mTitle = title;
		mMessage = message;
		mListener = listener;
		if (view != null) {
			setStyle(STYLE_NO_TITLE, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 同一个 view 可能再次显示：先从上一个对话框里取下
		if (mView != null && mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		return mView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (mView != null) {
			return super.onCreateDialog(savedInstanceState);
		}
		return new AlertDialog.Builder(getActivity()).setIcon(mIcon).setTitle(mTitle).setMessage(mMessage)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.onPositiveClick();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.onNegativeClick();
					}
				}).create();
	}
}
