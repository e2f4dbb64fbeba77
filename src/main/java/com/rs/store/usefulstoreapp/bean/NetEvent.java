/*
 * Carries one network-availability flag, fixed in the constructor, with no setter.
 */
package com.rs.store.usefulstoreapp.bean;

/**
 *	网络状态事件：NetReceiver 发出，LoginActivity 据此显示或隐藏无网络提示
 */
public class NetEvent {

	private boolean net;

	public NetEvent(boolean net) {
		this.net = net;
	}

	public boolean isNet() {
		return net;
	}

}
