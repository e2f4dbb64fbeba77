/*
 * Launches the manifest's launcher activity against the local store server, prints every visible
 * text on its screen and saves a PNG of the window. Native graphics mode makes drawing to a Bitmap
 * produce real pixels, so the saved picture shows the actual screen.
 */
package com.rs.store.usefulstoreapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the manifest's launcher activity against the store server replacement, prints the texts on
 * screen and saves target/start.png. Run with: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0);
		Activity activity = open(launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name));
		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + activity.getClass().getName());
		printTexts(root);
		// The bitmap uses the decor view's laid-out size, which setup() in open has already
		// produced.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path is resolved against the working directory, so a target directory must
		// already exist there.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png");
	}

	/**
	 * Walks the view tree depth first and prints each visible TextView's text, or its hint when
	 * the text is empty.
	 */
	private static void printTexts(View view) {
		// An invisible or gone view hides its whole subtree, so the walk stops there.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				System.out.println("  " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
