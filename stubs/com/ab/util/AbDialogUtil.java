// Stand-in for the AndBase library's AbDialogUtil; written from this app's callers.
package com.ab.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.fragment.AbAlertDialogFragment.AbDialogOnClickListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 以 support-v4 DialogFragment 显示对话框。
 * removeDialog：若该页面有进度框，只关进度框；否则关掉该页面其余对话框。
 * （页面在 onSuccess 里弹出的对话框要在随后 onFinish 的 removeDialog 之后继续显示，
 * 对话框自己的按钮再调用 removeDialog 关闭它。）
 */
public class AbDialogUtil {

	/** 已显示的对话框及其所在页面 */
	private static final Map<DialogFragment, FragmentActivity> shown = new WeakHashMap<DialogFragment, FragmentActivity>();

	/** 进度框（indeterminateDrawable 为 0 时用系统样式，各调用处都传 0） */
	public static void showProgressDialog(Context context, int indeterminateDrawable, String message) {
		// The indeterminateDrawable argument is never read in this stub, so even a non-zero
		// drawable gives the system spinner, unlike AndBase, whose progress dialog shows that
		// drawable.
		ProgressFragment fragment = new ProgressFragment();
		fragment.message = message;
		show(activity(context), fragment, null);
	}

	/** 以 view 为内容的提示框 */
	public static void showAlertDialog(View view) {
		show(activity(view.getContext()), new AbAlertDialogFragment(view, 0, null, null, null), null);
	}

	/** 带图标、标题、内容和确认/取消按钮的提示框 */
	public static void showAlertDialog(Context context, int icon, String title, String message,
			AbDialogOnClickListener listener) {
		show(activity(context), new AbAlertDialogFragment(null, icon, title, message, listener), null);
	}

	/** 以 view 为内容的对话框，四个动画作为该 Fragment 事务的自定义动画 */
	public static void showDialog(View view, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
		show(activity(view.getContext()), new AbAlertDialogFragment(view, 0, null, null, null),
				new int[] { enterAnim, exitAnim, popEnterAnim, popExitAnim });
	}

	public static void removeDialog(Context context) {
		FragmentActivity activity = activity(context);
		ArrayList<DialogFragment> progress = new ArrayList<DialogFragment>();
		ArrayList<DialogFragment> others = new ArrayList<DialogFragment>();
		for (Map.Entry<DialogFragment, FragmentActivity> e : shown.entrySet()) {
			if (e.getValue() == activity) {
				(e.getKey() instanceof ProgressFragment ? progress : others).add(e.getKey());
			}
		}
		for (DialogFragment fragment : progress.isEmpty() ? others : progress) {
			shown.remove(fragment);
			if (activity != null && !activity.isDestroyed()) {
				activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
			}
		}
	}

	private static void show(FragmentActivity activity, DialogFragment fragment, int[] anims) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		if (anims != null) {
			// support-v4 只对放进容器的 Fragment 视图播放这些动画，对话框 Fragment 不会加载它们
			ft.setCustomAnimations(anims[0], anims[1], anims[2], anims[3]);
		}
		ft.add(fragment, "dialog");
		ft.commitAllowingStateLoss();
		shown.put(fragment, activity);
	}

	private static FragmentActivity activity(Context context) {
		while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return (FragmentActivity) context;
	}

	/** 进度框：不能按返回键取消，由 removeDialog 关闭 */
	public static class ProgressFragment extends DialogFragment {
		String message;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			setCancelable(false);
			ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setMessage(message);
			dialog.setIndeterminate(true);
			return dialog;
		}
	}
}
