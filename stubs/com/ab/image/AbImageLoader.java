// Stand-in for the AndBase library's AbImageLoader; written from this app's callers.
package com.ab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 后台线程下载图片（java.net，走 JVM 代理设置），按所需宽高缩小采样后在主线程设置到 ImageView；
 * 下载期间显示 loadingView（可为 null）。
 */
public class AbImageLoader {

	private static AbImageLoader instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AbImageLoader(Context context) {
	}

	public static synchronized AbImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new AbImageLoader(context);
		}
		return instance;
	}

	public void display(final ImageView imageView, final View loadingView, final String url, final int desiredWidth,
			final int desiredHeight) {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		// 列表里 ImageView 会被复用：只设置它最后一次请求的图片
		imageView.setTag(url);
		// This stub keeps no bitmap cache, so every display call downloads and decodes the image
		// again, unlike AndBase's AbImageLoader, which caches loaded images.
		new Thread(() -> {
			Bitmap bitmap = null;
			try (InputStream in = new URL(url).openStream()) {
				byte[] data = in.readAllBytes();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				int sample = 1;
				while (options.outWidth / (sample * 2) >= desiredWidth && options.outHeight / (sample * 2) >= desiredHeight) {
					sample *= 2;
				}
				options = new BitmapFactory.Options();
				options.inSampleSize = sample;
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			} catch (IOException e) {
				Log.w("AbImageLoader", url + ": " + e);
			}
			final Bitmap result = bitmap;
			handler.post(() -> {
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				if (result != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(result);
				}
			});
		}).start();
	}
}
