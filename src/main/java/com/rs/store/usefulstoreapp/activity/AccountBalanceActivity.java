/*
 * Shows the store's account balance handed over by the starting screen and lets the user close it
 * or go on to withdraw cash. onCreate binds the views, wires the clicks and then reads the "money"
 * extra. The same text is passed to the withdraw screen as "balancemoney". In both places the
 * literal text "null" becomes "0".
 */
package com.rs.store.usefulstoreapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.rs.store.usefulstoreapp.R;

public class AccountBalanceActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imgBack,imgUp;
	private TextView tvMoney;
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Raw balance text from the starting intent, kept so that the withdraw screen gets exactly the
	 * value this screen displays.
	 */
	private String balanceMoney;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_balance);
		initView();
		setListener();
		setData();
	}
	
	private void setData() {
		balanceMoney = getIntent().getStringExtra("money");
		// The literal text "null" is displayed as 0 rather than shown as it is; any other text is
		// shown unchanged.
		if(balanceMoney.equals("null")){
			tvMoney.setText("0");
		}else{
			tvMoney.setText(balanceMoney);
		}
	}

	private void setListener() {
		imgBack.setOnClickListener(this);
		imgUp.setOnClickListener(this);
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_balance);
		imgUp = (ImageView) findViewById(R.id.image_uptomoney);
		tvMoney = (TextView) findViewById(R.id.tv_money_balabce);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: the back icon closes the screen and the up icon opens withdrawal.
		switch(v.getId()){
		case R.id.image_back_balance:
			finish();
			break;
		case R.id.image_uptomoney:
			goToUpToMoneyActivity();
			break;
			default:break;
		}
	}

	private void goToUpToMoneyActivity() {
		Intent intent = new Intent(this, WithdrawCashActivity.class);
		if(balanceMoney.equals("null")){
			intent.putExtra("balancemoney", "0");
		}else{
			intent.putExtra("balancemoney", balanceMoney);
		}
		startActivity(intent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.account_balance, menu);
		return true;
	}

}
