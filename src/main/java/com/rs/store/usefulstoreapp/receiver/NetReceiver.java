/*
 * Turns every broadcast it receives into a NetEvent carrying the result of
 * LoginActivity.isConnected(context) and posts it on the default EventBus, so any subscriber
 * registered there learns the current connection state.
 */
package com.rs.store.usefulstoreapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rs.store.usefulstoreapp.activity.LoginActivity;
import com.rs.store.usefulstoreapp.bean.NetEvent;

import de.greenrobot.event.EventBus;

/**
 * 网络变化广播：把当前是否联网通过 EventBus 发给登录页
 */
public class NetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		EventBus.getDefault().post(new NetEvent(LoginActivity.isConnected(context)));
	}
}
