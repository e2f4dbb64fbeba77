/*
 * Lists the store's bound bank cards and lets a long press delete one. Unless the screen was
 * opened with where=3, a tap chooses that card for a cash withdrawal. onCreate builds the views
 * and the adapter over the shared list, starts the fetch, then wires the item listeners.
 * findBankCards fills list from the server and notifies the adapter, and deleteBankCards refetches
 * through findBankCards when the server reports success. The code field is written by both
 * responses, and cardID carries the long-pressed card into the delete dialog.
 */
package com.rs.store.usefulstoreapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.adapter.BankcardAdapter;
import com.rs.store.usefulstoreapp.bean.Bankcard;
import com.rs.store.usefulstoreapp.url.HttpURL;
import com.rs.store.usefulstoreapp.util.PreferenceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：绑定銀行卡
 */
public class SetBoundCardsActivity extends BaseActivity implements View.OnClickListener{
	private ImageView imageBack;
	private ImageView imageAddCards;
	private ListView lv;
	/**
	 * This is the same object handed to bankcardAdapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private ArrayList<Bankcard> list;
	private BankcardAdapter bankcardAdapter;
	private String findBankCardsURL = HttpURL.URL_FINDBANKCARDS;
	private String deleteBankCardsURL = HttpURL.URL_DELETEBANKCARDS;
	/**
	 * Holds the code from the latest parsed reply of either request; only 1 is treated as success.
	 */
	private int code;
	private int cardID;
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Read from the launching intent; 3 marks the settings entry point, and 0 is used when the
	 * extra is absent.
	 */
	private int where;
	/**
	 * Forwarded unchanged to WithdrawCashActivity; null when the launcher sent no balance.
	 */
	private String balance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_boundcards_add_look);
		initView();
		setListener();
		findBankCards();
		setOnItemlistener();
		setOnItemLonglistener();
	}
	

	private void setOnItemlistener() {
		// With where 3 no click listener is set, so tapping a card does nothing; any other value,
		// including the default 0, makes a tap pick the card.
		Intent whereIntent = getIntent();
		where = whereIntent.getIntExtra("where", 0);
		balance = whereIntent.getStringExtra("balance");
		//门店商家点击...其余点击
		if (where == 3) {
			AbLogUtil.i(getApplicationContext(), "where="+where);
		} else {
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// position indexes list directly, which holds because the adapter was
						// built on this same list.
						String Bankname = list.get(position).getBankname();
						String Cardno = list.get(position).getCardno();
						int bankCardId = list.get(position).getId();
						Intent balanceMIntent = new Intent(SetBoundCardsActivity.this,WithdrawCashActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("Bankname", Bankname);
						bundle.putString("Cardno",Cardno);
						bundle.putInt("bankCardId",bankCardId);
						bundle.putString("identification", "选择提现卡");
						bundle.putString("balancemoney", balance);
						balanceMIntent.putExtras(bundle);
						startActivity(balanceMIntent);
						// Finishing removes the card list from the back stack, so going back from
						// the withdrawal screen does not return here.
						SetBoundCardsActivity.this.finish();
				}
			});
		}
}
	private void setOnItemLonglistener() {
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				// Kept in a field so the dialog buttons, which run after this handler returns,
				// know which card to delete; a second long press before confirming replaces it.
				cardID = list.get(position).getId();
				View mView = mInflater.inflate(R.layout.dialog_text,null);
				AbDialogUtil.showDialog(mView,R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
				TextView deleteY = (TextView)mView.findViewById(R.id.choice_one_text);
				TextView deleteN = (TextView)mView.findViewById(R.id.choice_two_text);
				deleteY.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The request is sent before the dialog closes; the list changes only
						// after the server answers with code 1 and the refetch completes.
						deleteBankCards(cardID);
						AbDialogUtil.removeDialog(SetBoundCardsActivity.this);
					}
				});
				deleteN.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(SetBoundCardsActivity.this);
					}
				});
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_bank://返回
			SetBoundCardsActivity.this.finish();
			break;
		case R.id.image_add_bankcards://添加银行卡
			// The extras go along and come back, so the list after binding keeps its mode and balance.
			startActivity(new Intent(this, AddBankCardActivity.class).putExtras(getIntent()));
			SetBoundCardsActivity.this.finish();
			break;
		default:
			break;
		}
	}
	
	private void setListener() {
		imageBack.setOnClickListener(this);
		imageAddCards.setOnClickListener(this);
	}

	private void initView() {
		imageBack = (ImageView)findViewById(R.id.image_back_bank);
		imageAddCards = (ImageView)findViewById(R.id.image_add_bankcards);
		lv = (ListView)findViewById(R.id.lv);
		list = new ArrayList<Bankcard>();
		bankcardAdapter = new BankcardAdapter(SetBoundCardsActivity.this,list);
		lv.setAdapter(bankcardAdapter);
		// Sets the HTTP helper's timeout to 10000 before either request uses it, so initView has
		// to run before findBankCards.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
	}


	private void findBankCards() {
		// Store id saved in preferences; after logout it is 0, and the request is still sent with
		// that value.
		int id = PreferenceUtil.getInstance(SetBoundCardsActivity.this).getStoreId();
		AbRequestParams params = new AbRequestParams();
		params.put("storeid", id);
		mAbHttpUtil.post(findBankCardsURL,params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if (!content.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						code = jsonObject.getInt("code");
						String messageString = jsonObject.getString("message");
						// Cleared before the code check, so a reply with any code other than 1
						// leaves the list empty and only the server's message is shown.
						list.clear();
						if (code == 1) {
							JSONArray array = jsonObject.getJSONArray("resource");
								for (int i = 0; i < array.length(); i++) {
									String cardNOString = array.getJSONObject(i).getString("cardNo");
									String bankNameString = array.getJSONObject(i).getString("bankName");
									int id = array.getJSONObject(i).getInt("id");
									Bankcard bankcard = new Bankcard();
									bankcard.setBankname(bankNameString);
									bankcard.setCardno(cardNOString);
									bankcard.setId(id);
									list.add(bankcard);
								}
						}else {
							AbToastUtil.showToast(SetBoundCardsActivity.this, messageString);
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Notified whatever the code, so a cleared or partly filled list shows as it is.
						bankcardAdapter.notifyDataSetChanged();
					}else {
						// An empty body leaves the previous list on screen, because neither clear
						// nor notify runs in this branch.
						AbToastUtil.showToast(SetBoundCardsActivity.this, "没数据");
				}
			}
			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(SetBoundCardsActivity.this, 0, "核对信息ing");
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// The dialog is removed both here and in onFinish, so the loading dialog closes
				// whichever callback ends the request.
				AbDialogUtil.removeDialog(SetBoundCardsActivity.this);
				AbToastUtil.showToast(SetBoundCardsActivity.this, error.getMessage());
			}
			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(SetBoundCardsActivity.this);
			}
		});
	}
	
	private void deleteBankCards(int cardID) {
		AbRequestParams params = new AbRequestParams();
		params.put("bankcardId", cardID);
		mAbHttpUtil.post(deleteBankCardsURL,params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if (!content.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						code = jsonObject.getInt("code");
						String messageString = jsonObject.getString("message");
						if (code == 1) {
							// The whole list is fetched again instead of removing the row locally,
							// so the screen shows the server's state.
							findBankCards();
							AbToastUtil.showToast(SetBoundCardsActivity.this, messageString);
						}else {
							AbToastUtil.showToast(SetBoundCardsActivity.this, messageString);
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						AbToastUtil.showToast(SetBoundCardsActivity.this, "没数据");
				}
			}
			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(SetBoundCardsActivity.this, 0, "核对信息ing");
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(SetBoundCardsActivity.this);
				AbToastUtil.showToast(SetBoundCardsActivity.this, error.getMessage());
			}
			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(SetBoundCardsActivity.this);
			}
		});
	}
	
}
