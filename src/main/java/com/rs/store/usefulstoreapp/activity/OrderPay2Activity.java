/*
 * Loads one recycling order from the server and shows it, then lets the store pay for it after a
 * password check. onCreate binds the views, wires the click listeners, then getId reads intent
 * extras to pick the order id and posts it to payOrderURL. The response fills the header text
 * views and appends each detailList entry to totaList, which OrderDetail2Adapter displays. Tapping
 * a detail row opens ReleaseWasteTVActivity and closes this screen; the pay button posts orderId
 * to payMoneyURL. Fields such as mid, mstate, orderId and telStr are set while loading and read
 * later by the click handlers, so those handlers see empty values until the load has run.
 */
package com.rs.store.usefulstoreapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.adapter.OrderDetail2Adapter;
import com.rs.store.usefulstoreapp.bean.DetailList2;
import com.rs.store.usefulstoreapp.url.HttpURL;
import com.rs.store.usefulstoreapp.util.CommonUtil;
import com.rs.store.usefulstoreapp.util.DateUtil;
import com.rs.store.usefulstoreapp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 详细的收购订单显示界面
 * 
 * **/
public class OrderPay2Activity extends BaseActivity implements View.OnClickListener {

	private ImageView imgBack; // 返回
	private ImageView imgPay; // 支付
	private ImageView imgCallTel;// 拨号
	/**
	 * Scratch value overwritten on each pass of the detail loop in getId; after the loop it holds
	 * the catalogid of the last detail entry.
	 */
	private int catalogId;
	private ImageView imgIcon; // 显示用户头像
	private TextView tvName; // 显示用户名
	private TextView tvTime; // 显示提交订单的时间
	private TextView tvOrderNum; // 显示订单号
	private TextView tvAllPay, tvOrderTime, tvRelName, tvTel, tvAddr;
	private ListView mDetailChangelv; // 以ListView显示订单详情
	private AbImageLoader mAbImageLoader = null;

	/**
	 * Scratch value like catalogId; holds the id of the last parsed detail entry.
	 */
	private int changeOrderId;
	private String imgURL = HttpURL.SHOWIMG;
	/**
	 * Id sent to load the order. It is also passed on as "goingId" when a detail row is opened, so
	 * a later visit can load the same order again.
	 */
	private int mid;
	/**
	 * Set from each element of wasteorderdetail, so with several elements the last one wins; pay()
	 * sends it as recyclingorderid.
	 */
	private int orderId; // 这个是最上面的订单id
	private int codeInt; // 订单详情返回码
	/**
	 * Holds the "numResource" extra; the value 1 selects the read-only path in getId, where the
	 * pay button is hidden.
	 */
	private int result; // 接收"回收预约"或者"回收进行"
	/**
	 * Fallback id from the "changeId" extra, used only when "goingId" is 0 or absent.
	 */
	private int mChangeId; // id存在两个地方
	private JSONObject jsonObject;
	private DetailList2 mDetail;
	private OrderDetail2Adapter detailAdapter; // 以LIstView展示
	/**
	 * Shared with detailAdapter. Rows are only ever appended here, so each successful load adds to
	 * what is already shown.
	 */
	private List<DetailList2> totaList;
	private Intent intent;
	private String icon, userNameStr, createtimeStr, mstate, // 接收状态值
			orderCountStr, allPayStr, orderTimeStr, relName, // 接收负责人
			telStr, addrStr, // 地址
			wasteIcon, // 订单下面的图标
			wasteNum, // 总数
			wastePrice, // 总价
			wasteunit;// 单位

	private String payOrderURL = HttpURL.URL_PAYORDERS;
	private String payMoneyURL = HttpURL.URL_PAYMONEY;
	private AbHttpUtil mAbHttpUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay2_order);
		// initView must run first: setListener and getId use the views and mAbHttpUtil that it
		// creates.
		initView();
		setListener();
		getId();
		onItemListener();
	}

	private void onItemListener() {
		mDetailChangelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 这个id是订单对应的细节id
				int changeId = totaList.get(position).getId();
				// 这个catalogid是废品分类
				int catalogid = totaList.get(position).getCatalogid();
				// The extra keys cross over: "changeId" carries the row's catalogid and
				// "changeOrderId" carries the row's own id.
				Intent intent = new Intent(OrderPay2Activity.this, ReleaseWasteTVActivity.class);
				intent.putExtra("changeId", catalogid);
				intent.putExtra("changeOrderId", changeId);
				intent.putExtra("goingId", mid);
				intent.putExtra("state", mstate);
				startActivity(intent);
				// Closing here means that coming back creates a new screen, which runs getId and
				// reloads the order.
				finish();
			}
		});

	}

	/***
	 * 向后台请求订单详情
	 */
	private void getId() {

		AbRequestParams params = new AbRequestParams();
		// Defaults to 0 when the extra is absent, so only an explicit 1 takes the read-only
		// branch.
		result = getIntent().getIntExtra("numResource", 0);
		if (result == 1) {
			intent = getIntent();
			mid = intent.getIntExtra("resource", 0);
			imgPay.setVisibility(View.GONE);
			params.put("id", mid);
		} else {
			intent = getIntent();
			mChangeId = intent.getIntExtra("changeId", 0);
			mid = intent.getIntExtra("goingId", 0);
			mstate = intent.getStringExtra("state");
			params.put("id", mid);
			// Example: "goingId" absent gives mid 0, so "id" is put again with mChangeId. mid then
			// takes that value so later steps use the id that was sent.
			if (mid == 0) {
				params.put("id", mChangeId);
				mid = mChangeId;
			}
		}

		mAbHttpUtil.post(payOrderURL, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// An empty body gives the 没数据 toast and leaves the list untouched.
				if (!content.equals("")) {
					try {
						jsonObject = new JSONObject(content);
						codeInt = jsonObject.getInt("code");
						// Code 0 only shows a toast. Any other code parses wasteorderdetail, and
						// in both cases the adapter is notified afterwards.
						if (codeInt == 0) {
							AbToastUtil.showToast(OrderPay2Activity.this, "后台数据更新中");
						} else {
							JSONArray resource = jsonObject.optJSONArray("wasteorderdetail");
							for (int i = 0; i < resource.length(); i++) {
								JSONObject o = (JSONObject) resource.get(i);
								JSONArray detailList = o.optJSONArray("detailList");
								orderId = o.getInt("id");
								icon = o.getString("accountImage");
								userNameStr = o.getString("account");// 表示姓名
								createtimeStr = o.getString("createtime");

								// createtime arrives as a numeric string; it is read as a long and
								// formatted by DateUtil for tvTime.
								long mTime = Long.valueOf(createtimeStr);
								String re_time = DateUtil.getDateToString(mTime);

								orderCountStr = o.getString("ordercount"); // 订单数目
								allPayStr = o.getString("allpay"); // 总价格
								orderTimeStr = o.getString("dealtime"); // 处理订单的时间
								relName = o.getString("dealname"); // 处理订单的人
								telStr = o.getString("ordertel");
								addrStr = o.getString("dealaddress");
								View loadingView = findViewById(R.id.progressBar_orserpay2);

								// An empty icon path shows the bundled default avatar. Otherwise
								// the image is loaded from imgURL + icon at 100x100, with the
								// progress bar view passed in as its loading view.
								if (!AbStrUtil.isEmpty(icon)) {
									mAbImageLoader.display(imgIcon, loadingView, imgURL + icon, 100, 100);
								} else {
									imgIcon.setImageResource(R.drawable.xiangqing_touxiang);
								}

								tvName.setText(userNameStr);
								tvTime.setText(re_time);
								tvOrderNum.setText(orderCountStr);
								tvAllPay.setText(allPayStr);
								tvOrderTime.setText(orderTimeStr); // 正中间部分
								tvRelName.setText(relName);
								tvTel.setText(telStr);
								tvAddr.setText(addrStr);

								// Each detailList entry becomes one DetailList2 row carrying the
								// image, count, unit, total price, id and catalogid that the
								// adapter and the row click use.
								for (int j = 0; j < detailList.length(); j++) {
									JSONObject object = (JSONObject) detailList.get(j);
									wasteIcon = object.getString("appimages");
									wasteNum = object.getString("count");
									wasteunit = object.getString("unit");
									wastePrice = object.getString("totalprice");
									catalogId = object.getInt("catalogid");
									changeOrderId = object.getInt("id");

									mDetail = new DetailList2();
									mDetail.setAppimages(wasteIcon);
									mDetail.setCount(wasteNum);
									mDetail.setUnit(wasteunit);
									mDetail.setTotalprice(wastePrice);
									mDetail.setId(changeOrderId);
									mDetail.setCatalogid(catalogId);

									totaList.add(mDetail);

								}
							}
						}
						// Called once after parsing so the ListView redraws with all appended
						// rows.
						detailAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					AbToastUtil.showToast(OrderPay2Activity.this, "没数据");
				}
			}

			@Override
			public void onStart() {
				// The progress dialog opened here is removed in both onFailure and onFinish.
				AbDialogUtil.showProgressDialog(OrderPay2Activity.this, 0, "正在请求数据...");
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(OrderPay2Activity.this);
				AbToastUtil.showToast(OrderPay2Activity.this, error.getMessage());
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(OrderPay2Activity.this);
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.image_back_pay:
			finish();
			break;
		case R.id.img_pay:
			pay();
			break;
		case R.id.img_call:
			callTel(); // 可以拨打号码
			break;
		}
	}

	private EditText edpwd;
	private String edPwdStr;
	private Button btnY, btnN;
	private String message;

	/***
	 * 付款时，输入密码，首先密码是否正确，然后才进入下一个界面
	 */
	private void pay() {
		// Compares the state string passed in through the intent, so an order already marked 已支付
		// cannot be paid twice from here.
		if (mstate.equals("已支付")) {
			AbToastUtil.showToast(getApplicationContext(), "已支付过");
		} else {
			View v = mInflater.inflate(R.layout.dialog_pay, null);

			AbDialogUtil.showDialog(v, R.animator.fragment_top_enter, R.animator.fragment_top_exit,
					R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);

			edpwd = (EditText) v.findViewById(R.id.ed_dialog_pay_pwd);
			btnY = (Button) v.findViewById(R.id.btn_affirm);
			btnN = (Button) v.findViewById(R.id.btn_cancel);

			btnY.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The stored password is read at click time, so the comparison always uses the
					// value saved at that moment.
					String payPwd = PreferenceUtil.getInstance(OrderPay2Activity.this).getStoreIdPwd("");
					edPwdStr = edpwd.getText().toString();
					// Empty input is rejected first; non-empty input that differs from the stored
					// password gives the 请核对密码 toast.
					if (!edPwdStr.equals("")) {
						if (edPwdStr.equals(payPwd)) {
							AbRequestParams params = new AbRequestParams();
							params.put("recyclingorderid", orderId);
							mAbHttpUtil.post(payMoneyURL, params, new AbStringHttpResponseListener() {

								@Override
								public void onSuccess(int statusCode, String content) {
									if (!content.equals("")) {
										try {
											jsonObject = new JSONObject(content);
											codeInt = jsonObject.getInt("code");
											message = jsonObject.getString("message");
											// Only code 1 counts as paid and moves to
											// OrderActivity; any other code just shows the
											// server's message.
											if (codeInt == 1) {
												AbToastUtil.showToast(OrderPay2Activity.this, message);

												CommonUtil.gotoActivity(OrderPay2Activity.this, OrderActivity.class,
														true);
											} else {
												AbToastUtil.showToast(OrderPay2Activity.this, message);
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										AbToastUtil.showToast(OrderPay2Activity.this, "没数据");
									}
								}

								@Override
								public void onStart() {
									// Same dialog pattern as the order load: shown on start,
									// removed on failure and on finish.
									AbDialogUtil.showProgressDialog(OrderPay2Activity.this, 0, "正在查询...");
								}

								@Override
								public void onFailure(int statusCode, String content, Throwable error) {
									AbDialogUtil.removeDialog(OrderPay2Activity.this);
									AbToastUtil.showToast(OrderPay2Activity.this, error.getMessage());
								}

								@Override
								public void onFinish() {
									AbDialogUtil.removeDialog(OrderPay2Activity.this);
								}
							});
							// Runs as soon as the request is queued, so the password dialog closes
							// without waiting for the server's answer.
							AbDialogUtil.removeDialog(OrderPay2Activity.this);

						} else {
							AbToastUtil.showToast(OrderPay2Activity.this, "请核对密码");
						}
					} else {
						AbToastUtil.showToast(OrderPay2Activity.this, "密码不能为空");
					}
				}
			});

			btnN.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancel only closes the dialog; no request is sent.
					AbDialogUtil.removeDialog(OrderPay2Activity.this);

				}
			});
		}
	}

	/***
	 * 拨打电话
	 */
	private void callTel() {
		// telStr stays null until the order load has filled it, so the tap does nothing before
		// then.
		if (telStr == null) { // 订单还没加载出来
			return;
		}
		Uri uri = Uri.parse("tel:" + telStr);
		// ACTION_CALL starts the call directly instead of opening the dialer, which on Android
		// needs the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		startActivity(intent);

	}

	private void setListener() {
		imgBack.setOnClickListener(this);
		imgPay.setOnClickListener(this);
		imgCallTel.setOnClickListener(this);
	}

	private void initView() {
		// 初始化页面
		mDetailChangelv = (ListView) findViewById(R.id.lv_orders_num_pay2);
		imgBack = (ImageView) findViewById(R.id.image_back_pay);
		imgPay = (ImageView) findViewById(R.id.img_pay);
		imgCallTel = (ImageView) findViewById(R.id.img_call);
		imgIcon = (ImageView) findViewById(R.id.image_photo_pay);
		tvName = (TextView) findViewById(R.id.tv_username_pay);
		tvTime = (TextView) findViewById(R.id.tv_time_pay);
		tvOrderNum = (TextView) findViewById(R.id.tv_count_num);
		tvAllPay = (TextView) findViewById(R.id.textView_price);

		tvOrderTime = (TextView) findViewById(R.id.tv_count_time2); // 正中间部分
		tvRelName = (TextView) findViewById(R.id.tv_name);
		tvTel = (TextView) findViewById(R.id.tv_tel_num);
		tvAddr = (TextView) findViewById(R.id.tv_addr_detail);

		// 总单
		totaList = new ArrayList<DetailList2>();
		detailAdapter = new OrderDetail2Adapter(this, totaList);
		mDetailChangelv.setAdapter(detailAdapter);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Timeout is in milliseconds: 1000 * 10 = 10000, i.e. 10 seconds, shared by both the order
		// and payment requests.
		mAbHttpUtil.setTimeout(1000 * 10);
		// One loader per screen, used only for the user avatar in getId.
		mAbImageLoader = new AbImageLoader(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pay_order, menu);
		// Returning true is what makes the inflated menu appear.
		return true;
	}

}
