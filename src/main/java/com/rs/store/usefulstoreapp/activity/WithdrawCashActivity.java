/*
 * Collects a withdrawal amount and posts it for the saved store, using a bank card and balance
 * that arrive only through the Intent that starts this screen. onCreate shows the chosen card when
 * the Intent carries identification 选择提现卡, or a prompt to pick one when identification is absent.
 * Tapping the card row hands the balance on to the card screen and closes this one. The confirm
 * button checks the amount against the balance and checks for bankCardId before sending, and a
 * reply with code 1 opens a tip dialog.
 */
package com.rs.store.usefulstoreapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * 功能：提现
 */
public class WithdrawCashActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 余额
	 */
	private Double dMoney;
	/**
	 * 返回键
	 */
	private ImageView goback;
	/**
	 * 银行标识
	 */
	private ImageView imagebank;
	/**
	 * 确定按钮
	 */
	private ImageView imgUp;
	/**
	 * 银行名称
	 */
	private TextView lvyinhang;
	/**
	 * 储蓄卡
	 */
	private TextView lvfee;
	/**
	 * 银行卡号
	 */
	private TextView lvcardnumber;
	/**
	 * 银行卡布局
	 */
	private LinearLayout linbanks;
	/**
	 * 余额
	 */
	private String mMoney;
	/**
	 * json数据
	 */
	private JSONObject json;
	/**
	 * code值
	 */
	private int intCode;
	/**
	 * 网络访问类
	 */
	private AbHttpUtil mAbHttpUtil = null;
	private String upTOMoneyURL = HttpURL.URL_WITHDRAW;
	/**
	 * 输入的金额
	 */
	private EditText edMoney;
	/**
	 * 对话框的文字
	 */
	private TextView tvBtn;
	Bundle b;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money);
		initView();
		setlistener();
		Intent intent = getIntent();
		
		// Any other identification value leaves the card views as the layout defines them; only a
		// missing one shows the prompt.
		if (intent.getStringExtra("identification") != null) {
			if (intent.getStringExtra("identification").equals("选择提现卡")) {
				lvyinhang.setText(intent.getStringExtra("Bankname"));
				String cardnumberString = intent.getStringExtra("Cardno");
				// Only the last four digits are kept, so Cardno 1234567890123456 shows as ****
				// **** ****3456.
				lvcardnumber.setText("**** **** ****"
						+ cardnumberString.substring(
								cardnumberString.length() - 4,
								cardnumberString.length()));
				lvfee.setText("储蓄卡");
				// The icon is picked by the first character found in the bank name, tested in the
				// order 农, 工, 交, 中, so a name with both 农 and 中 gets the 农 icon; a name with none
				// of them gets back_n.
				if (intent.getStringExtra("Bankname").indexOf("农") != -1) {
					imagebank.setImageResource(R.drawable.nonghang);
				} else if (intent.getStringExtra("Bankname").indexOf("工") != -1) {
					imagebank.setImageResource(R.drawable.gonghang);
				} else if (intent.getStringExtra("Bankname").indexOf("交") != -1) {
					imagebank.setImageResource(R.drawable.jiaotong);
				} else if (intent.getStringExtra("Bankname").indexOf("中") != -1) {
					imagebank.setImageResource(R.drawable.zhonghang);
				} else {
					imagebank.setImageResource(R.drawable.back_n);
				}
			}
		} else {
			lvyinhang.setText("请选择银行卡");
			lvcardnumber.setText("");
			lvfee.setText("");
			// A color resource blanks the bank icon while no card is chosen.
			imagebank.setImageResource(R.color.white);
		}
	}

	private void setlistener() {
		goback.setOnClickListener(this);
		imgUp.setOnClickListener(this);
		linbanks.setOnClickListener(this);

	}

	private void initView() {
		edMoney = (EditText) findViewById(R.id.edt_uptomoney);
		goback = (ImageView) findViewById(R.id.imgbtn_goback_withdrawcash);
		imagebank = (ImageView) findViewById(R.id.imageView_bank_withdrawcash);
		imgUp = (ImageView) findViewById(R.id.img_queren_withdrawcash);
		lvyinhang = (TextView) findViewById(R.id.tv_yinhang_withdrawcash);
		lvfee = (TextView) findViewById(R.id.tv_fee_withdrawcash);
		lvcardnumber = (TextView) findViewById(R.id.tv_cardnumber_withdrawcash);
		linbanks = (LinearLayout) findViewById(R.id.lin_yinhangs_withdrawcash);

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback_withdrawcash:
			finish();
			break;
		case R.id.lin_yinhangs_withdrawcash:
			setDataAndGoTo();
			break;
		case R.id.img_queren_withdrawcash:
			upToMoney();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 功能描述： 设置数据，并跳转到设置银行卡界面
	 * 
	 */
	private void setDataAndGoTo() {

		// The balance is read from this screen's Intent at the moment the row is tapped and passed
		// on as balance; this screen then finishes, so any amount already typed is discarded.
		mMoney = getIntent().getStringExtra("balancemoney");
		Intent setIntent = new Intent(this, SetBoundCardsActivity.class);
		setIntent.putExtra("balance", mMoney);
		startActivity(setIntent);
		finish();

	}

	/**
	 * 
	 * 功能描述：提现
	 * 
	 */
	private void upToMoney() {
		
		String edMoneyStr = edMoney.getText().toString().trim();
		// The balance comes under "balancemoney" from the balance screen and from the card list.
		String bMoney=String.valueOf(getIntent().getExtras().getString("balancemoney"));
		// bMoney is the balancemoney extra as text, and its parsed value is the upper limit for
		// the amount.
		dMoney =Double.parseDouble(bMoney);
		if (!edMoneyStr.equals("")) {
			Double upMoney = null;
			try {
				upMoney = Double.parseDouble(edMoneyStr);
			} catch (NumberFormatException e) {
				// Left null for text that is not a number, such as a lone "."
			}
			// Text that is not a number is refused, and so is any zero, "0" or "0.00".
			if (upMoney == null) {
				AbToastUtil.showToast(WithdrawCashActivity.this, "请输入正确的提现金额");
			} else if(upMoney == 0){
				AbToastUtil.showToast(WithdrawCashActivity.this, "提现金额不能为零");
			}else if(upMoney>dMoney){
				AbToastUtil.showToast(WithdrawCashActivity.this, "提现金额大于可提现金额");
			}else if(!getIntent().hasExtra("bankCardId")){
				AbToastUtil.showToast(WithdrawCashActivity.this, "请选择银行卡");
			}else{
				final int id = PreferenceUtil.getInstance(this).getStoreId();
				int bankCardId = getIntent().getExtras().getInt("bankCardId");
				AbRequestParams paramsPut = new AbRequestParams();
				// The store id is sent under userid, and the amount as the trimmed typed text
				// rather than the parsed number, so 50.5 goes out exactly as typed.
				paramsPut.put("userid", id);
				paramsPut.put("addtype", "b");
				paramsPut.put("amount", edMoneyStr);
				paramsPut.put("bankId", bankCardId);
				paramsPut.put("remark", "无");
				mAbHttpUtil.post(upTOMoneyURL, paramsPut,
						new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, String content) {
								if (!content.equals("")) {
									try {
										json = new JSONObject(content);
										intCode = json.getInt("code");
									} catch (JSONException e) {
										intCode = 0; // not the code of an earlier reply
										e.printStackTrace();
									}
									// Code 1 opens the confirmation dialog. Any other code, or a body
									// that is not JSON, is reported as an insufficient balance.
									if (intCode == 1) {
										// The tip layout is inflated with no parent and shown with
										// top enter and exit animations; its button closes the
										// dialog through removeDialog.
										View view = mInflater.inflate(
												R.layout.dialog_tip_balance, null);
										AbDialogUtil.showDialog(view,
												R.animator.fragment_top_enter,
												R.animator.fragment_top_exit,
												R.animator.fragment_pop_top_enter,
												R.animator.fragment_pop_top_exit);

										tvBtn = (TextView) view.findViewById(R.id.tv_btn_know);
										tvBtn.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												AbDialogUtil.removeDialog(WithdrawCashActivity.this);

											}
										});

									} else {
										AbToastUtil.showToast(
												WithdrawCashActivity.this, "账户余额不足");
									}

								} else {
									AbToastUtil
											.showToast(WithdrawCashActivity.this,
													"没数据");
								}
							}

							@Override
							public void onStart() {
								// This progress dialog is removed in onFinish and, on failure,
								// before the error toast.
								AbDialogUtil.showProgressDialog(WithdrawCashActivity.this,
										0, "核对信息ing");
							}

							@Override
							public void onFailure(int statusCode, String content,
									Throwable error) {
								AbDialogUtil.removeDialog(WithdrawCashActivity.this);
								AbToastUtil.showToast(WithdrawCashActivity.this,
										error.getMessage());
							}

							@Override
							public void onFinish() {
								AbDialogUtil.removeDialog(WithdrawCashActivity.this);
							}
						});
			}
		} else {
			AbToastUtil.showToast(WithdrawCashActivity.this, "提现金额不能为空");
		}
	}
}
