/*
 * Checks for and installs an app update. getUpDateInfo downloads and parses the update record and
 * keeps it in updateInfo. isNeedUpdate then compares that record with the installed versionName,
 * so the calls must come in that order. downLoadFile streams the package to a file on its own
 * thread, reports progress to the dialog, then uses the handler to dismiss the dialog and open the
 * install screen.
 */
package com.rs.store.usefulstoreapp.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import com.rs.store.usefulstoreapp.bean.UpdateInfo;
import com.rs.store.usefulstoreapp.util.HttpContants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 版本更新：取服务器上的版本信息，与本机版本比较，下载新的安装包
 * 服务器返回 {"version":"1.1","description":"...","url":"http://.../app.apk"}
 */
public class UpdateInfoService {

	private Context context;
	private UpdateInfo updateInfo;

	public UpdateInfoService(Context context) {
		this.context = context;
	}

	/**
	 * 获取服务器上的版本信息（在子线程调用）
	 */
	public UpdateInfo getUpDateInfo() throws Exception {
		// This opens a blocking connection, which is why it must run off the main thread. Any I/O
		// or JSON failure is thrown to the caller.
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpContants.URL_VERSIONUPDATE).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		is.close();
		conn.disconnect();
		// getString throws JSONException if version, description or url is missing, so a partial
		// record never reaches updateInfo.
		JSONObject json = new JSONObject(out.toString("UTF-8"));
		UpdateInfo info = new UpdateInfo();
		info.setVersion(json.getString("version"));
		info.setDescription(json.getString("description"));
		info.setUrl(json.getString("url"));
		updateInfo = info;
		return info;
	}

	/**
	 * 服务器版本高于本机 versionName 时需要更新（按点分的各段数字比较）
	 */
	public boolean isNeedUpdate() {
		String localVersion;
		try {
			localVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		// getUpDateInfo must have succeeded first, because until then updateInfo is null. Each
		// part must be an integer, or parseInt throws NumberFormatException.
		String[] server = updateInfo.getVersion().split("\\.");
		String[] local = localVersion.split("\\.");
		// Missing parts count as 0. Server "1.10" against local "1.9" compares 1 with 1, then 10
		// with 9, so the result is true. "1.0" against "1" ends with all parts equal, so the
		// result is false.
		for (int i = 0; i < Math.max(server.length, local.length); i++) {
			int s = i < server.length ? Integer.parseInt(server[i]) : 0;
			int l = i < local.length ? Integer.parseInt(local[i]) : 0;
			if (s != l) {
				return s > l;
			}
		}
		return false;
	}

	/**
	 * 在子线程下载安装包，进度显示在 pd 上；下载完成后经 handler 关闭 pd 并打开安装界面
	 */
	public void downLoadFile(final String url, final ProgressDialog pd, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					pd.setMax(conn.getContentLength());
					InputStream is = conn.getInputStream();
					// Every download overwrites the same update.apk in the app's external files
					// directory.
					final File file = new File(context.getExternalFilesDir(null), "update.apk");
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int len;
					int process = 0;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						process += len;
						pd.setProgress(process);
					}
					fos.flush();
					fos.close();
					is.close();
					conn.disconnect();
					// The dialog is dismissed and the install screen started on the handler's
					// thread, only after the file is fully written and closed.
					handler.post(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							context.startActivity(intent);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// On any failure the dialog is still dismissed through the handler, and no
					// install is started.
					handler.post(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
						}
					});
				}
			}
		}.start();
	}
}
