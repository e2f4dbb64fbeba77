/*
 * Shows the about-us layout and inflates the set_about_us options menu; returning true from
 * onCreateOptionsMenu lets that menu be displayed.
 */
package com.rs.store.usefulstoreapp.activity;

import android.os.Bundle;
import android.view.Menu;

import com.rs.store.usefulstoreapp.R;

public class SetAboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_about_us);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.set_about_us, menu);
		return true;
	}

}
