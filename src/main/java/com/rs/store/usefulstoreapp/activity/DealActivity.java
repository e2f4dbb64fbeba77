/*
 * A static screen that shows the activity_deal layout. Its back image only calls finish(), and the
 * list registration comes from the BaseActivity hooks.
 */
package com.rs.store.usefulstoreapp.activity;

import android.os.Bundle;
import android.view.View;

import com.rs.store.usefulstoreapp.R;

/**
 * 用户协议
 */
public class DealActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal);
		findViewById(R.id.image_back_deal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
