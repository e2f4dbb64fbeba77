/*
 * Resets a login password in two steps. getCode asks the server to send a verification code to the
 * entered phone number and keeps the code the server returns. commit checks the typed code against
 * that kept value and checks that the two password entries match, then posts the MD5 digest of the
 * new password. The kept random value links the two steps, so commit can only reach the server
 * after a getCode reply with a non-zero code. On success the user is sent to the login screen and
 * this one closes.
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

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

	private SendValidateButton btn_code;
	private ImageView img_affirm, img_back;
	private EditText edPhone, edCode, edPwd, edPwds;
	private String edPhoneStr, edCodeStr, edPwdStr, edPwdsStr;
	/**
	 * Code returned by the server in getCode. It is null until then, so edCodeStr.equals(random)
	 * is false and commit refuses.
	 */
	private String random;
	/**
	 * codeInt holds the send-code reply's code and intCode the change-password reply's code, kept
	 * in separate fields for the two requests.
	 */
	private int codeInt,intCode;
	private JSONObject jsonObject,json;
	private AbHttpUtil mAbHttpUtil = null;
	private String registerCodeURL = HttpURL.URL_CODE_REGISTER;
	private String changePwdURL = HttpURL.URL_CHANGEPWD;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		initView();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_change:
			finish();
			break;
		case R.id.getcode_btn_change:
			getCode();
			break;
		case R.id.img_affirm_change:
			commit();
			break;
		}
		
	}

	/**
	 * 跟服务器核对数据
	 */
	private void commit() {
		edPhoneStr = edPhone.getText().toString().trim();
		edCodeStr = edCode.getText().toString().trim();
		edPwdStr = edPwd.getText().toString().trim();
		edPwdsStr = edPwds.getText().toString().trim();
		// All four trimmed inputs must be non-empty. The rules after that run in order: the code
		// first, then the password match. Only the first failing rule is reported.
		if (!edPhoneStr.equals("") && !edCodeStr.equals("")
				&& !edPwdStr.equals("") && !edPwdsStr.equals("")) {
			// The check is against the value kept from the server, so a wrong code is rejected
			// with no network call.
			if(edCodeStr.equals(random)){
				if(edPwdStr.equals(edPwdsStr)){
					AbRequestParams paramsPut = new AbRequestParams();
					paramsPut.put("loginname", edPhoneStr);
					// Only the MD5 digest of the new password is posted, with the phone number as
					// login name.
					paramsPut.put("password",AbMd5.MD5(edPwdStr));
					mAbHttpUtil.post(changePwdURL, paramsPut, new AbStringHttpResponseListener() {

						@Override
						public void onSuccess(int statusCode, String content) {
							if (!content.equals("")) {
								try {
									json = new JSONObject(content);
									intCode = json.getInt("code");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Code 1 means the password was changed; any other code is
								// reported as a failure asking the user to check the input.
								if (intCode == 1) {
									AbToastUtil
											.showToast(ChangePwdActivity.this, "修改成功");
									// Opens the login screen so the user signs in with the new
									// password, then finish takes this screen off the back stack.
									CommonUtil.gotoActivity(ChangePwdActivity.this, LoginActivity.class, false);
									finish();
								} else {
									AbToastUtil.showToast(ChangePwdActivity.this,
											"修改失败，请核对信息");
								}

							} else {
								AbToastUtil.showToast(ChangePwdActivity.this, "没数据");
							}
						}

						@Override
						public void onStart() {
							AbDialogUtil.showProgressDialog(ChangePwdActivity.this, 0,
									"核对信息ing");
						}
						
						@Override
						public void onFinish() {
							AbDialogUtil.removeDialog(ChangePwdActivity.this);
						}
						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							AbDialogUtil.removeDialog(ChangePwdActivity.this);
							AbToastUtil.showToast(ChangePwdActivity.this, error.getMessage());
						}
					});
				}else{
					AbToastUtil.showToast(this, "两次输入的密码不同");
				}
			}else{
				AbToastUtil.showToast(this, "请核对验证码");
			}
		}else{
			AbToastUtil.showToast(this, "四项不能为空");
		}
		
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		edPhoneStr = edPhone.getText().toString().trim();
		edCodeStr = edCode.getText().toString().trim();
		// A code is requested only when a phone number is entered; otherwise a toast asks for it.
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
									// Code 0 is treated as an unrecognised phone number. Any other
									// code means a code was sent: the returned random value is
									// kept for commit, and the send button's tick work starts.
									if (codeInt == 0) {
										AbToastUtil
												.showToast(ChangePwdActivity.this, "请核对您的手机号");
									} else {
										random = jsonObject.getString("random");
										btn_code.startTickWork();
										AbToastUtil.showToast(ChangePwdActivity.this,
												"验证码已发送");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								AbToastUtil.showToast(ChangePwdActivity.this, "没数据");
							}
						}

						@Override
						public void onStart() {
							AbDialogUtil.showProgressDialog(ChangePwdActivity.this, 0,
									"正在发送验证码...");
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							AbDialogUtil.removeDialog(ChangePwdActivity.this);
							AbToastUtil.showToast(ChangePwdActivity.this, error.getMessage());
						}
						
						@Override
						public void onFinish() {
							AbDialogUtil.removeDialog(ChangePwdActivity.this);
						}
					});
		} else {
			AbToastUtil.showToast(this, "手机号码不能为空");
		}
		
	}

	/**
	 * 点击监听器
	 */
	private void setListener() {
		// All three views send clicks to onClick, which dispatches by view id.
		btn_code.setOnClickListener(this);
		img_affirm.setOnClickListener(this);
		img_back.setOnClickListener(this);
	}

	/**
	 * 获取控件ID
	 */
	private void initView() {
		btn_code = (SendValidateButton) findViewById(R.id.getcode_btn_change);
		img_affirm = (ImageView) findViewById(R.id.img_affirm_change);
		img_back = (ImageView) findViewById(R.id.image_back_change);
		edPhone = (EditText) findViewById(R.id.ed_userphone_num_change);
		edCode = (EditText) findViewById(R.id.ed_code_change);
		edPwd = (EditText) findViewById(R.id.ed_pwd_change);
		edPwds = (EditText) findViewById(R.id.ed_pwds_change);
		// Shared HTTP helper with a timeout of 10000, used by both getCode and commit.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.change_pwd, menu);
		return true;
	}

}
