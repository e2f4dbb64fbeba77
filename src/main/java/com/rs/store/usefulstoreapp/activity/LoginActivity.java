/*
 * Login screen for a store account. It checks the phone and password fields, then posts them to
 * the login URL with an MD5 of the password. On a code 1 reply it saves the store id, registers
 * that id as the JPush alias and opens HomeActivity. During onCreate it also registers a
 * connectivity receiver and an EventBus subscription, so NetEvent posts show or hide a no-network
 * banner; onDestroy removes both. It also starts a background update check whose result reaches
 * the main thread through updateHandler. The agreement icon flips flag, and the login request is
 * sent only while flag is false.
 */
package com.rs.store.usefulstoreapp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbMd5;
import com.ab.util.AbToastUtil;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.bean.NetEvent;
import com.rs.store.usefulstoreapp.bean.UpdateInfo;
import com.rs.store.usefulstoreapp.http.UpdateInfoService;
import com.rs.store.usefulstoreapp.receiver.NetReceiver;
import com.rs.store.usefulstoreapp.url.HttpURL;
import com.rs.store.usefulstoreapp.util.CommonUtil;
import com.rs.store.usefulstoreapp.util.NetUtils;
import com.rs.store.usefulstoreapp.util.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private ImageView image_login;
	private EditText phone_num;
	private EditText user_pwd;
	private ImageView image_accept;
	private TextView tv_accept;
	
	private TextView tv_forget;
	private TextView tv_register;

	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Response code from the last login reply: 0 shows the server message and 1 means success.
	 */
	int code;
	private JSONObject jsonObject;
	private JSONObject resource;
	/**
	 * Filled only by a successful login: loginId from storeLoginId, and idStoreId from
	 * resource.id, which is also written to preferences.
	 */
	int loginId, idStoreId;
	/**
	 * Flipped by acceptAgreement; login sends its request only while this is false.
	 */
	boolean flag = false;
	private ProgressDialog progressDialog;
	private String loginURL = HttpURL.URL_LOGIN;
	private String phonenumString;
	private String pwdString;
	/**
	 * Set on the update thread in checkUpdate and read later on the main thread by updateHandler,
	 * showUpdateDialog and downFile.
	 */
	UpdateInfoService updateInfoService;
	private UpdateInfo info;
	private RelativeLayout no_network;
	/**
	 * The what values for mHandler; only MSG_SET_ALIAS has a case, and anything else is just
	 * logged.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	private NetReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		//初始化网络监听
		initReceive();
		//注册 EventBus
		EventBus.getDefault().register(this);
		initView();
		setListener();
		checkUpdate();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. tv_acceptdeal opens the agreement page, while image_accept_login
		// only toggles the consent state.
		switch (v.getId()) {
		case R.id.image_login:
			login();
			break;
		case R.id.image_accept_login:
			acceptAgreement();
			break;
		case R.id.tv_register:
			CommonUtil.gotoActivity(this, RegisterActivity.class, false);
			break;
		case R.id.tv_acceptdeal:
			CommonUtil.gotoActivity(this, DealActivity.class, false);
			break;
		case R.id.tv_forgetlock:
			CommonUtil.gotoActivity(this, ForgetPwdActivity.class, false);
			break;

		default:
			break;
		}
	}

	/**
	 * 同意和不同意协议
	 */
	private void acceptAgreement() {
		// Each tap flips flag and swaps the icon: going from false to true shows tongyi, and going
		// from true to false shows tongyi_pre.
		if (!flag) {
			image_accept.setImageDrawable(getResources().getDrawable(
					R.drawable.tongyi));
			flag = true;
		} else {
			image_accept.setImageDrawable(getResources().getDrawable(
					R.drawable.tongyi_pre));
			flag = false;
		}
	}

	/**
	 * 登陆
	 */
	private void login() {
		phonenumString = phone_num.getText().toString().trim();
		pwdString = user_pwd.getText().toString().trim();
		// The trimmed password is saved to preferences before the empty check, so even an attempt
		// that is refused here overwrites the stored value.
		PreferenceUtil.getInstance(this).setStoreIdPwd(pwdString);
		// Both fields are trimmed first, so input of only spaces counts as empty.
		if (phonenumString.equals("") || pwdString.equals("")) {
			AbToastUtil.showToast(this, "账号和密码不能为空");
		} else {
			if (!flag) {
				// 登陆逻辑
				AbRequestParams params = new AbRequestParams();
				params.put("loginname", phonenumString);
				// The request carries the MD5 digest of the typed password, not the typed text.
				params.put("password", AbMd5.MD5(pwdString));
				mAbHttpUtil.post(loginURL, params,
						new AbStringHttpResponseListener() {
							@Override
							public void onStart() {
								AbDialogUtil.showProgressDialog(
										LoginActivity.this, 0, "正在登录, 请稍后...");
							}

							@Override
							public void onSuccess(int statusCode, String content) {
								// An empty body shows a no-data toast, but a JSON parse failure is
								// only printed, so the user sees nothing in that case.
								if (!content.equals("")) {
									try {
										jsonObject = new JSONObject(content);
										code = jsonObject.getInt("code");
										String message = jsonObject
												.getString("message");
										// Code 0 toasts the server's message and code 1 is
										// success; any other code produces no visible result.
										if (code == 0) {
											AbToastUtil.showToast(
													LoginActivity.this, message);
										} else if (code == 1) {
											resource = jsonObject
													.getJSONObject("resource");
											loginId = jsonObject
													.getInt("storeLoginId");
											idStoreId = resource.getInt("id");
											AbToastUtil.showToast(
													LoginActivity.this, "登录成功");
											PreferenceUtil
													.getInstance(
															LoginActivity.this)
													.setStoreId(idStoreId);
											//设置极光别名
											mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, PreferenceUtil.getInstance(LoginActivity.this).getStoreId()));
											// The alias message was only queued on mHandler, so it
											// is handled after this callback returns; it carries
											// the store id read back from preferences.
											CommonUtil.gotoActivity(
													LoginActivity.this,
													HomeActivity.class, true);
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}

								} else {
									AbToastUtil.showToast(
											LoginActivity.this, "暂无数据");
								}
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								// The dialog is removed here and again in onFinish; the toast
								// shows the throwable's message.
								AbDialogUtil.removeDialog(LoginActivity.this);
								AbToastUtil.showToast(LoginActivity.this, error.getMessage());
							}

							@Override
							public void onFinish() {
								AbDialogUtil.removeDialog(LoginActivity.this);
							}
						});
			} else {
				AbToastUtil.showToast(this, "请阅读协议并勾选");
			}
		}
	}
    
	/**
	 * Check whether the device has an active network connection
	 */
	public static boolean isConnected(Context context) {
		// Returns false when there is no active network; getActiveNetworkInfo needs the
		// network-state permission.
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		return (info != null && info.isConnected());
	}

	/**
	 * 设置极光推送别名
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// msg.obj holds the store id, which String.valueOf turns into the alias text. Tags are
			// passed as null, and the outcome is reported to mAliasCallback.
			switch (msg.what) {
			case MSG_SET_ALIAS:
				AbLogUtil.i(getApplicationContext(), "Set alias in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(),
						String.valueOf(msg.obj), null, mAliasCallback);
				break;
			default:
				AbLogUtil.i(getApplicationContext(), "Unhandled msg - " + msg.what);
			}
		}
	};

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			// Code 0 is success. Code 6002 queues the same alias on mHandler again after 1000 * 60
			// = 60000 ms, but only while a network is up. Every other code is only logged, and the
			// final logs text is toasted in all cases.
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				AbLogUtil.i(getApplicationContext(), logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				AbLogUtil.i(getApplicationContext(), logs);
				if (isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				} else {
					AbLogUtil.i(getApplicationContext(), "No network");
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				AbLogUtil.i(getApplicationContext(), logs);
			}
			AbToastUtil.showToast(getApplicationContext(), logs);
		}
	};

	/**
	 * 监听按钮
	 */
	private void setListener() {
		image_login.setOnClickListener(this);
		image_accept.setOnClickListener(this);
		tv_accept.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		
	}

	/**
	 * 实例化控件
	 */
	private void initView() {
		image_login = (ImageView) findViewById(R.id.image_login);
		image_accept = (ImageView) findViewById(R.id.image_accept_login);
		tv_accept = (TextView) findViewById(R.id.tv_acceptdeal);
		tv_forget = (TextView) findViewById(R.id.tv_forgetlock);
		tv_register = (TextView) findViewById(R.id.tv_register);
		
		phone_num = (EditText) findViewById(R.id.ed_phonenumid);
		user_pwd = (EditText) findViewById(R.id.ed_userlock);
		no_network = (RelativeLayout) findViewById(R.id.net_view_rl);

		// 获取AbHttpUtil 实例
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Sets a 10000 ms timeout for requests made through mAbHttpUtil, before any login post can
		// happen.
		mAbHttpUtil.setTimeout(10000);
	}
	
	/**
	 * 检测新版本，在子线程获取更新信息后通知 updateHandler 判断是否需要更新
	 */
	private void checkUpdate() {
		Toast.makeText(this, "正在检查版本更新..", Toast.LENGTH_SHORT).show();
		// The service call runs off the main thread. updateHandler is sent a message only when it
		// succeeds, so any exception ends the check silently with no dialog.
		new Thread() {
			@Override
			public void run() {
				try {
					updateInfoService = new UpdateInfoService(LoginActivity.this);
					info = updateInfoService.getUpDateInfo();
					updateHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, where the handler was created, so it can show the dialog.
			// It relies on updateInfoService having been set before the message was sent.
			if (updateInfoService.isNeedUpdate()) {
				showUpdateDialog();
			}
		}
	};
	
	/**
	 * 弹出更新对话框
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("请升级APP至版本" + info.getVersion());

		builder.setMessage(info.getDescription());
		// The dialog cannot be cancelled, so the user must pick a button; the cancel button just
		// closes it.
		builder.setCancelable(false);
		// 当点确定按钮时从服务器上下载新的apk
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The download starts only when external storage is mounted; otherwise a toast
				// asks for an SD card.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					downFile(info.getUrl());
				} else {
					Toast.makeText(LoginActivity.this, "SD卡不可用，请插入SD卡",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}
	
	/**
	 * 从服务器中下载APK
	 */
	void downFile(final String url) {
		progressDialog = new ProgressDialog(LoginActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("正在下载");
		progressDialog.setMessage("请稍候...");
		progressDialog.setProgress(0);
		progressDialog.show();
		// The horizontal progress dialog and updateHandler are handed to the service, which drives
		// the download from here on.
		updateInfoService.downLoadFile(url, progressDialog, updateHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with initReceive and the EventBus register in onCreate. unregisterReceiver throws
		// for a receiver that was never registered, so both registrations must keep happening once
		// per instance.
		unregisterReceiver(mReceiver);
		//解绑定 EventBus
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * 初始化广播
	 */
	private void initReceive() {
		mReceiver = new NetReceiver();
		IntentFilter mFilter = new IntentFilter();
		// Reacts to CONNECTIVITY_ACTION broadcasts through NetReceiver; the banner itself is
		// changed only through NetEvent in setNetState.
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
	}
	
	/**
	 * Event Bus注解
	 * 订阅方法，当接收到事件的时候，会调用该方法 
	 * 执行在UI线程
	 * @param event
	 */
	  public void onEventMainThread(NetEvent event){
		  // EventBus finds this method by its name and calls it on the main thread for each
		  // NetEvent, so the view can be changed directly.
		  setNetState(event.isNet());
	  }

	/**
	 * 当接收到 事件的时候 设置当前网络状态*/
	  public void setNetState(boolean netState){
			// A true state hides the banner, false shows it, and tapping the banner opens the
			// network settings. A new click listener is set on every event, and nothing happens if
			// net_view_rl was not found.
			if(no_network != null){
				no_network.setVisibility(netState ? View.GONE : View.VISIBLE);
				no_network.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NetUtils.startToSettings(LoginActivity.this);
					}
				});
			}
		}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

  
}
