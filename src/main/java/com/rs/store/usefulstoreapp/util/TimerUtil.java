/*
 * Turns a send-code button into a 180-second countdown. runTimer starts a daemon Timer whose ticks
 * decrement time off the main thread and post a message to upHandler, which updates or restores
 * the button on the UI thread. The constructor must run while the button still shows its normal
 * label, because that label and its text size are what gets restored.
 */
package com.rs.store.usefulstoreapp.util;

import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtil {

	public int time = 180;
	private Button mCodeBtn;
	private Timer mTimer;
	private String btnText;
	private float textSize;
	private float secondSize;//时间的大小
	
	public TimerUtil(Button mCodeBtn) {
		this.mCodeBtn = mCodeBtn;
		this.btnText = mCodeBtn.getText().toString();
		this.textSize = mCodeBtn.getTextSize();
		float sw = mCodeBtn.getPaint().measureText("180秒后重新发送");
		if(mCodeBtn.getWidth() < sw+5.0f){
			float ow = mCodeBtn.getPaint().measureText(btnText);
			// Shrinks the countdown font by the width ratio so the longer text fits: a 100 px
			// label against 200 px of countdown text at size 40 gives 20. Before layout getWidth
			// is 0, so this branch is taken.
			secondSize = ow/sw*textSize;
		}else{
			secondSize = textSize;
		}
	}

	public void runTimer() {
		mTimer = new Timer(true);

		/** 定时器 TimerTask为抽象类 实现了Runnable接口 */
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				time--;
				// timer处理完后通知UI主线程处理 TimerTask异步处理 不支持在timer中直接更新对应的ui
				Message msg = upHandler.obtainMessage();
				msg.what = 1;
				upHandler.sendMessage(msg);
			}
		};
		mTimer.schedule(timerTask, 100, 1000);
	}

/** 用于修改UI的Handler */
	private final Handler upHandler = new Handler() {
		private int y;
		private int[] location;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (time > 0) {
					mCodeBtn.setEnabled(false); // 设置为无法被用户再次点击
					location = new int[2];
					mCodeBtn.getLocationOnScreen(location);
					y = location[1];
					if(y>120){//只有按钮位置低于120像素时才显示剩余时间
						mCodeBtn.setText(time+"秒后重新发送");
					}	
					mCodeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondSize);
				} else {
					mTimer.cancel();
					mCodeBtn.setEnabled(true); // 设置为可以被用户点击
					mCodeBtn.setText(btnText);
					mCodeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				}
				break;
			default:
				break;
			}
		}
	};
	
}
