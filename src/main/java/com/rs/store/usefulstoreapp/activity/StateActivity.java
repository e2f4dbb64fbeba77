/*
 * A static screen that inflates activity_state and connects its back image to finish(). Nothing is
 * loaded or saved, and registration comes from BaseActivity.
 */
package com.rs.store.usefulstoreapp.activity;

import android.os.Bundle;
import android.view.View;

import com.rs.store.usefulstoreapp.R;

/**
 * 状态说明
 */
public class StateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_state);
		findViewById(R.id.image_back_state).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
