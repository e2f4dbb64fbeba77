/*
 * A Button whose startTickWork hands the button itself to a TimerUtil for the countdown after a
 * code has been sent.
 */
package com.rs.store.usefulstoreapp.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：发送成功后由 TimerUtil 倒计时
 */
public class SendValidateButton extends Button {

	public SendValidateButton(Context context) {
		super(context);
	}

	public SendValidateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始倒计时
	 */
	public void startTickWork() {
		// Every call creates a new TimerUtil for this button.
		new TimerUtil(this).runTimer();
	}
}
