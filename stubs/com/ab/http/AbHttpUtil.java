// Stand-in for the AndBase library's AbHttpUtil (HTTP POST client); written from this app's callers.
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * 在后台线程用 HttpURLConnection 发 POST（走 JVM 的 http.proxyHost/http.proxyPort 代理设置），
 * 回调经主线程 Handler 送回。
 */
public class AbHttpUtil {

	private static AbHttpUtil instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int timeout = 10000;

	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	/** 连接与读取的超时（毫秒），对之后的所有请求有效 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void post(String url, AbStringHttpResponseListener listener) {
		post(url, new AbRequestParams(), listener);
	}

	public void post(final String url, final AbRequestParams params, final AbStringHttpResponseListener listener) {
		final int time = timeout;
		handler.post(listener::onStart);
		new Thread(() -> {
			int status = 0;
			String body = "";
			IOException error = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(time);
				conn.setReadTimeout(time);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				if (params.files.isEmpty()) {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(formBody(params).getBytes(StandardCharsets.UTF_8));
					}
				} else {
					String boundary = "----AbBoundary" + System.currentTimeMillis();
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					try (OutputStream out = conn.getOutputStream()) {
						writeMultipart(out, params, boundary);
					}
				}
				status = conn.getResponseCode();
				InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
				if (in != null) {
					try (InputStream is = in) {
						body = new String(is.readAllBytes(), StandardCharsets.UTF_8);
					}
				}
			} catch (IOException e) {
				error = e;
			}
			final int code = status;
			final String content = body;
			final Throwable t = error != null || code / 100 == 2 ? error : new IOException("HTTP " + code);
			handler.post(() -> {
				if (t == null) {
					listener.onSuccess(code, content);
				} else {
					listener.onFailure(code, content, t);
				}
				listener.onFinish();
			});
		}).start();
	}

	private static String formBody(AbRequestParams params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.strings.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	private static void writeMultipart(OutputStream out, AbRequestParams params, String boundary) throws IOException {
		for (Map.Entry<String, String> e : params.strings.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		for (Map.Entry<String, File> e : params.files.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			Files.copy(e.getValue().toPath(), out);
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
	}
}
