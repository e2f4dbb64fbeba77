/*
 * Collects a card holder's name, ID number, branch bank and card number, and posts them with the
 * stored store id to bind a bank card to the store. A click on the bound icon runs boundBankCards,
 * which checks the fields locally, works out the bank name from the first six card digits and
 * sends the request. The reply's code and message fields, held in activity fields, decide whether
 * the bound-cards list opens or the user stays here with a toast. initView must set up the views
 * and the HTTP helper before any click is handled.
 */
package com.rs.store.usefulstoreapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.url.HttpURL;
import com.rs.store.usefulstoreapp.util.BankInfo;
import com.rs.store.usefulstoreapp.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡
 */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView image_return,imgBound;
	private EditText edRelName,edIdNum,edBank,edBankNum,ed_banks;
	private String edRelNameStr,edIdNumStr,edBankStr,edBankNumStr,ed_banksStr;
	/**
	 * Parsed reply with its code and message, filled in onSuccess and read straight away to choose
	 * the outcome.
	 */
	private JSONObject jsonObject;
	private int code;
	private String messageString;
	private AbHttpUtil mAbHttpUtil = null;
	private String boundBankCardsURL = HttpURL.URL_BANKCARDS;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_bound_card_add_register);
		initView();
		initListener();
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.image_back_set:
			finish();
			break;
		case R.id.img_card_bound:
			boundBankCards();
			break;
			default:break;
		}
		
	}

	private void boundBankCards() {
		edRelNameStr = edRelName.getText().toString().trim();
		edIdNumStr = edIdNum.getText().toString().trim();
		edBankStr = edBank.getText().toString().trim();
		edBankNumStr = edBankNum.getText().toString().trim();
	    // Store id saved in preferences, sent as storeid so the card is bound to the current
	    // store.
	    int id = PreferenceUtil.getInstance(this).getStoreId();
	    // All four fields are trimmed first, so input made only of spaces counts as empty.
	    if(edRelNameStr.equals("")||edIdNumStr.equals("")||edBankStr.equals("")||edBankNumStr.equals("")){
	    	AbToastUtil.showToast(this, "各项信息不能为空");
	    }else if(edBankNumStr.length() < 6){
	    	AbToastUtil.showToast(this, "银行卡号不正确");
	    }else{
	    	AbRequestParams params = new AbRequestParams();
			params.put("cardUseName", edRelNameStr);
			params.put("idNo", edIdNumStr);
			params.put("branchBankName", edBankStr);
			params.put("cardNo", edBankNumStr);
			// bankName is not typed by the user; it comes from BankInfo using the first six
			// digits, so "622202..." is looked up as "622202".
			params.put("bankName", BankInfo.getNameOfBank(edBankNumStr.substring(0, 6)));
			params.put("storeid", id);
			
	    mAbHttpUtil.post(boundBankCardsURL, params, new AbStringHttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				if(!content.equals("")){
					try {
						jsonObject = new JSONObject(content);
						code = jsonObject.getInt("code");
						messageString = jsonObject.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Code 1 means the card was bound: the server message is shown, the
					// bound-cards screen opens with this activity's own extras copied over, and
					// this screen closes. Any other code only shows the server message.
					if(code == 1){
						AbToastUtil.showToast(AddBankCardActivity.this, messageString);
						startActivity(new Intent(AddBankCardActivity.this, SetBoundCardsActivity.class).putExtras(getIntent()));
						finish();
					}else{
						AbToastUtil.showToast(AddBankCardActivity.this,messageString);
					}
				}else{
					AbToastUtil.showToast(AddBankCardActivity.this, "没数据");
				}
			}
			
			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(AddBankCardActivity.this, 0,
						"核对信息ing");
			}
			
			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(AddBankCardActivity.this);
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Clears the progress dialog before showing the error's message text.
				AbDialogUtil.removeDialog(AddBankCardActivity.this);
				AbToastUtil.showToast(AddBankCardActivity.this, error.getMessage());
			}
		});
	    }
	}

	private void initListener() {
		imgBound.setOnClickListener(this);
		image_return.setOnClickListener(this);
	}

	private void initView() {
		image_return = (ImageView) findViewById(R.id.image_back_set);
		edRelName = (EditText) findViewById(R.id.ed_turename);
		edIdNum = (EditText) findViewById(R.id.ed_userid);
		edBank = (EditText) findViewById(R.id.ed_bankname);
		edBankNum = (EditText) findViewById(R.id.ed_banknumbers);
		ed_banks = (EditText) findViewById(R.id.ed_banks);
		imgBound = (ImageView) findViewById(R.id.img_card_bound);
		// Shared HTTP helper with a timeout of 10000, used by every request on this screen.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
	}

	
}
