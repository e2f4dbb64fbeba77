/*
 * Every screen that extends this class adds itself to a shared static list on create and removes
 * itself on destroy, so the list holds only activities not yet destroyed.
 */
package com.rs.store.usefulstoreapp.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ab.activity.AbActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类：记录当前存活的界面，供首页退出和注销时一并关闭
 */
public class BaseActivity extends AbActivity {

	public static List<Activity> activityList = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityList.remove(this);
	}
}
