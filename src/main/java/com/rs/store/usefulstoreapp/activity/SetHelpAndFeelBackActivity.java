/*
 * Lets a store submit free-text feedback: the back icon closes the screen, and the submit text
 * posts the trimmed input with the saved store id to the feedback URL. The reply is JSON whose
 * code field picks the toast, with 1 meaning success and anything else failure. initView must run
 * before setListener, because the listeners are set on the views it finds, and Commit posts
 * through the HTTP helper it configures.
 */
package com.rs.store.usefulstoreapp.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.url.HttpURL;
import com.rs.store.usefulstoreapp.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置 帮助与反馈
 * 
 */

public class SetHelpAndFeelBackActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView imgBack;
	private TextView tvUp;
	private EditText edup;
	/**
	 * Holds the trimmed text from the last submit; input of only spaces trims to empty and is
	 * refused before any request is made.
	 */
	private String edupStr;
	private JSONObject jsonObject;

	/**
	 * 网络访问类
	 */
	private AbHttpUtil mAbHttpUtil = null;
	private String feelBackURL = HttpURL.URL_FEELBACK;
	private int codeInt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_help_and_feel_back);

		initView();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback:
			finish();
			break;

		case R.id.tv_up:
			Commit();
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * 功能描述：提交反馈
	 * 
	 */
	private void Commit() {
		edupStr = edup.getText().toString().trim();
		if (!edupStr.equals("")) {
			AbRequestParams paramsPut = new AbRequestParams();
			final int id = PreferenceUtil.getInstance(this).getStoreId();
			// The store id comes from saved preferences and goes out as storeid, next to the text
			// under feedback.
			paramsPut.put("storeid", id);
			paramsPut.put("feedback", edupStr);
			mAbHttpUtil.post(feelBackURL, paramsPut,
					new AbStringHttpResponseListener() {
						@Override
						public void onSuccess(int statusCode, String content) {
							// An empty body gets its own toast; a body that is not JSON falls
							// through with code 0 and is shown as a failure.
							if (!content.equals("")) {
								codeInt = 0; // 回复解析不了时不沿用上一次的结果
								try {
									jsonObject = new JSONObject(content);
									codeInt = jsonObject.getInt("code");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (codeInt == 1) {
									AbToastUtil.showToast(
											SetHelpAndFeelBackActivity.this,
											"提交成功");
								} else {
									AbToastUtil.showToast(
											SetHelpAndFeelBackActivity.this,
											"提交失败");
								}

							} else {
								AbToastUtil.showToast(
										SetHelpAndFeelBackActivity.this, "没数据");
							}
						}

						@Override
						public void onStart() {
							// The progress dialog shown here is removed in onFinish, and also in
							// onFailure before the error toast.
							AbDialogUtil
									.showProgressDialog(
											SetHelpAndFeelBackActivity.this,
											0, "提交ing");
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							AbDialogUtil
									.removeDialog(SetHelpAndFeelBackActivity.this);
							AbToastUtil.showToast(
									SetHelpAndFeelBackActivity.this,
									error.getMessage());
						}

						@Override
						public void onFinish() {
							AbDialogUtil
									.removeDialog(SetHelpAndFeelBackActivity.this);
						}
					});
		} else {
			AbToastUtil.showToast(SetHelpAndFeelBackActivity.this, "反馈内容不能为空");
		}
	}

	/**
	 * 
	 * 功能描述：相应监听事件
	 * 
	 */
	private void setListener() {
		imgBack.setOnClickListener(this);
		tvUp.setOnClickListener(this);
	}

	/**
	 * 
	 * 功能描述：初始化控件
	 * 
	 */
	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_goback);
		tvUp = (TextView) findViewById(R.id.tv_up);
		edup = (EditText) findViewById(R.id.edt_content);

		// Ten-second timeout, in milliseconds, for the feedback post.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.set_help_and_feel_back, menu);
		return true;
	}

}
