/*
 * The user picks one of two payment types, enters an amount, and posts a recharge request for the
 * stored store id. onCreate binds the views, gives them one shared click handler and draws the
 * first choice. Every click then goes through onClick by view id. payType is the only state kept
 * between clicks. The response code decides between closing with a success toast and showing the
 * server's message.
 */
package com.rs.store.usefulstoreapp.activity;

import android.os.Bundle;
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
 * 充值：选择支付方式，输入金额
 */
public class ReChargeActivity extends BaseActivity implements View.OnClickListener {

	private View imgBack;
	private ImageView imgAlipay, imgWx;
	private EditText edMoney;
	private TextView tvSure;
	/**
	 * 支付方式 alipay 或 wx
	 */
	private String payType = "alipay";
	private AbHttpUtil mAbHttpUtil = null;
	private String rechargeURL = HttpURL.URL_STORERECHARGE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		// initView must run first, because setListener and showPayType use the view fields it
		// fills.
		initView();
		setListener();
		showPayType();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgback:
			finish();
			break;
		case R.id.img_pay_selector_alipay:
			payType = "alipay";
			showPayType();
			break;
		case R.id.img_pay_selector_wx:
			payType = "wx";
			showPayType();
			break;
		case R.id.tv_sure:
			recharge();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示选中的支付方式
	 */
	private void showPayType() {
		// Exactly one marker is highlighted, because payType holds only one of the two values.
		// Each image gets the pressed drawable only when its value matches.
		imgAlipay.setImageResource(payType.equals("alipay") ? R.drawable.xuanze_pre : R.drawable.xuanze);
		imgWx.setImageResource(payType.equals("wx") ? R.drawable.xuanze_pre : R.drawable.xuanze);
	}

	/**
	 * 提交充值
	 */
	private void recharge() {
		// After trimming, an amount made only of spaces counts as empty and is rejected before any
		// request. The text is sent as typed and is never parsed as a number.
		String money = edMoney.getText().toString().trim();
		if (money.equals("")) {
			AbToastUtil.showToast(this, "充值金额不能为空");
			return;
		}
		AbRequestParams params = new AbRequestParams();
		params.put("storeId", PreferenceUtil.getInstance(this).getStoreId());
		params.put("amount", money);
		params.put("payType", payType);
		// The request goes through the AbHttpUtil created in initView, with its 10000 ms timeout.
		// The progress dialog opened in onStart is removed in both onFailure and onFinish.
		mAbHttpUtil.post(rechargeURL, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if (!content.equals("")) {
					try {
						JSONObject json = new JSONObject(content);
						int code = json.getInt("code");
						// Only code 1 means success: a toast is shown and the screen closes. Any
						// other code shows the server's message field, and optString gives an
						// empty toast if that field is missing.
						if (code == 1) {
							AbToastUtil.showToast(ReChargeActivity.this, "充值成功");
							finish();
						} else {
							AbToastUtil.showToast(ReChargeActivity.this, json.optString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					AbToastUtil.showToast(ReChargeActivity.this, "没数据");
				}
			}

			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(ReChargeActivity.this, 0, "正在提交...");
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(ReChargeActivity.this);
				AbToastUtil.showToast(ReChargeActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(ReChargeActivity.this);
			}
		});
	}

	private void setListener() {
		imgBack.setOnClickListener(this);
		imgAlipay.setOnClickListener(this);
		imgWx.setOnClickListener(this);
		tvSure.setOnClickListener(this);
	}

	private void initView() {
		imgBack = findViewById(R.id.imgback);
		imgAlipay = (ImageView) findViewById(R.id.img_pay_selector_alipay);
		imgWx = (ImageView) findViewById(R.id.img_pay_selector_wx);
		edMoney = (EditText) findViewById(R.id.et_rechargemoney);
		tvSure = (TextView) findViewById(R.id.tv_sure);

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
	}
}
