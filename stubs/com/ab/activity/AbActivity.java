// Stand-in for the AndBase library's AbActivity; written from this app's callers.
package com.ab.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

/**
 * 所有页面的基类：提供 mInflater。
 */
public class AbActivity extends FragmentActivity {

	protected LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
	}
}
