/*
 * Resets a password in two steps. getCode posts the phone number with judge 0, keeps the returned
 * "random" value and starts the button countdown. commit then checks that all four fields are
 * filled, that the entered code equals the kept value and that both passwords match, and posts the
 * login name with the MD5 of the new password. The random field links the two requests, so commit
 * reports a code mismatch until getCode has succeeded. A response code of 1 opens LoginActivity
 * and finishes this screen; both requests show a progress dialog from onStart until onFinish or
 * onFailure.
 */
package com.rs.store.usefulstoreapp.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbMd5;
import com.ab.util.AbToastUtil;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.url.HttpURL;
import com.rs.store.usefulstoreapp.util.CommonUtil;
import com.rs.store.usefulstoreapp.util.SendValidateButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码页面
 * 
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	private SendValidateButton btn_code;
	private ImageView img_affirm, img_back;
	private EditText edPhone, edCode, edPwd, edPwds;
	private AbHttpUtil mAbHttpUtil = null;
	private String registerCodeURL = HttpURL.URL_CODE_REGISTER;
	private String forgetPwdURL = HttpURL.URL_CHANGEPWD;
	private String edPhoneStr, edCodeStr, edPwdStr, edPwdsStr;
	private JSONObject jsonObject;

	/**
	 * codeInt holds the code from the code request and intCode the code from the password change;
	 * they are kept apart.
	 */
	private int codeInt;
	/**
	 * Stays null until getCode succeeds, and edCodeStr.equals(null) is false, so commit cannot
	 * pass the code check before then.
	 */
	private String random;
	private JSONObject json;
	private int intCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		initView();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getcode_btn_forget:
			getCode();
			break;
		case R.id.img_affirm_forget:
			commit();
			break;
		case R.id.image_back_forget:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 检查验证码是否正确，两次密码是否一致
	 */
	private void commit() {
		edPhoneStr = edPhone.getText().toString().trim();
		edCodeStr = edCode.getText().toString().trim();
		edPwdStr = edPwd.getText().toString().trim();
		edPwdsStr = edPwds.getText().toString().trim();
		// Values are trimmed first, so a field of only spaces counts as empty.
		if (!(edPhoneStr.equals("") || edCodeStr.equals("") || edPwdStr.equals("") || edPwdsStr
				.equals(""))) {
			if (edCodeStr.equals(random)) {
				if (edPwdStr.equals(edPwdsStr)) {
					AbRequestParams paramsPut = new AbRequestParams();
					paramsPut.put("loginname", edPhoneStr);
					// Only the MD5 hash of the trimmed password is sent, never the plain text.
					paramsPut.put("password", AbMd5.MD5(edPwdStr));
					mAbHttpUtil.post(forgetPwdURL, paramsPut,
							new AbStringHttpResponseListener() {

								@Override
								public void onSuccess(int statusCode,
										String content) {
									if (!content.equals("")) {
										try {
											json = new JSONObject(content);
											// If parsing fails, intCode keeps its previous value,
											// 0 before any success, so the failure toast is shown.
											intCode=json.getInt("code");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if (intCode == 1) {
											AbToastUtil.showToast(
													ForgetPwdActivity.this,
													"修改成功");
											CommonUtil.gotoActivity(ForgetPwdActivity.this,
													LoginActivity.class, false);// 回到登录页面
											finish();
										} else {
											AbToastUtil.showToast(
													ForgetPwdActivity.this,
													"修改失败，请核对信息");
										}
									} else {
										AbToastUtil.showToast(
												ForgetPwdActivity.this, "没数据");
									}
								}

								@Override
								public void onStart() {
									AbDialogUtil.showProgressDialog(
											ForgetPwdActivity.this, 0,
											"核对信息ing");
								}

								@Override
								public void onFailure(int statusCode,
										String content, Throwable error) {
									AbDialogUtil
											.removeDialog(ForgetPwdActivity.this);
									AbToastUtil.showToast(
											ForgetPwdActivity.this,
											error.getMessage());
								}

								@Override
								public void onFinish() {
									AbDialogUtil
											.removeDialog(ForgetPwdActivity.this);
								}

							});

				} else {
					AbToastUtil.showToast(this, "两次输入的密码不同");
				}
			} else {
				AbToastUtil.showToast(this, "请核对验证码");
			}
		} else {
			AbToastUtil.showToast(this, "四项不能为空");
		}
	}

	/**
	 * 获取验证码，本地判空，请求远端数据获取验证码
	 */
	private void getCode() {
		edPhoneStr = edPhone.getText().toString().trim();
		edCodeStr = edCode.getText().toString().trim();
		if (!edPhoneStr.equals("")) {
			AbRequestParams params = new AbRequestParams();
			params.put("loginname", edPhoneStr);
			params.put("judge", 0);
			mAbHttpUtil.post(registerCodeURL, params,
					new AbStringHttpResponseListener() {

						@Override
						public void onSuccess(int statusCode, String content) {
							if (!content.equals("")) {
								try {
									jsonObject = new JSONObject(content);
									codeInt = jsonObject.getInt("code");
									// Code 0 means the phone number was refused; any other code is
									// treated as sent, and a missing "random" key throws
									// JSONException, which is caught before the countdown starts.
									if (codeInt == 0) {
										AbToastUtil.showToast(
												ForgetPwdActivity.this,
												"请核对您的手机号");
									} else {
										random = jsonObject
												.getString("random");
										// The countdown starts only after the server has accepted
										// the request.
										btn_code.startTickWork();// 验证码发送成功，开启倒计时
										AbToastUtil.showToast(
												ForgetPwdActivity.this, "验证码已发送");
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								AbToastUtil.showToast(ForgetPwdActivity.this,
										"没数据");
							}

						}

						@Override
						public void onStart() {
							AbDialogUtil.showProgressDialog(
									ForgetPwdActivity.this, 0,
									"正在发送验证码...");
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							AbDialogUtil.removeDialog(ForgetPwdActivity.this);
							AbToastUtil.showToast(ForgetPwdActivity.this,
									error.getMessage());
						}

						@Override
						public void onFinish() {
							AbDialogUtil.removeDialog(ForgetPwdActivity.this);
						}

					});

		} else {
			AbToastUtil.showToast(ForgetPwdActivity.this, "手机号码不能为空");
		}

	}

	private void setListener() {
		btn_code.setOnClickListener(this);
		img_affirm.setOnClickListener(this);
		img_back.setOnClickListener(this);

	}

	private void initView() {
		btn_code = (SendValidateButton) findViewById(R.id.getcode_btn_forget);
		img_affirm = (ImageView) findViewById(R.id.img_affirm_forget);
		img_back = (ImageView) findViewById(R.id.image_back_forget);
		edPhone = (EditText) findViewById(R.id.ed_userphone_num);
		edCode = (EditText) findViewById(R.id.ed_code_forget);
		edPwd = (EditText) findViewById(R.id.ed_pwd_forget);
		edPwds = (EditText) findViewById(R.id.ed_pwds_forget);
		// The HTTP helper is created here, so initView must run before any click can send a
		// request.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.forget_pwd, menu);
		return true;
	}

}
