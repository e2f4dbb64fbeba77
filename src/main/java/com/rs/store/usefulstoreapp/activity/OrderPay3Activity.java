/*
 * Loads and shows one order's details. onCreate binds the views and wires the back and call
 * buttons, then posts the order id from the launching Intent to the pay-order endpoint. The
 * response listener fills the header views from the returned JSON, appends each line item to
 * totaList (the list OrderDetail3Adapter was built on), and then asks the adapter to redraw.
 * initView must run before setListener and getId, because both use the views and the HTTP helper
 * it assigns. The phone number parsed from the response is kept in a field so the call button can
 * dial it later.
 */
package com.rs.store.usefulstoreapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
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
import com.rs.store.usefulstoreapp.adapter.OrderDetail3Adapter;
import com.rs.store.usefulstoreapp.bean.DetailList3;
import com.rs.store.usefulstoreapp.url.HttpURL;
import com.rs.store.usefulstoreapp.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPay3Activity extends BaseActivity implements View.OnClickListener{
	private ListView mDetailNoChangelv;
	private ImageView imgBack,imgCallTel;
	private ImageView imgIcon;
	private TextView tvOrderTime,tvName,tvAllPay,tvOrderNum,tvTime,tvRelName,tvTel,tvAddr;
	
	private AbImageLoader mAbImageLoader = null;
	/**
	 * icon holds the image path taken from the response; imgURL is the prefix it is appended to
	 * when the image is loaded.
	 */
	private String icon,imgURL = HttpURL.SHOWIMG;
	
	private OrderDetail3Adapter detailAdapter;
	/**
	 * The adapter holds this same list object, so items appended here appear once
	 * notifyDataSetChanged runs.
	 */
	private List<DetailList3> totaList = new ArrayList<DetailList3>();
	private JSONObject jsonObject;
	private int codeInt;
	/**
	 * These are overwritten by each parsed order entry; telStr is read again later by callTel.
	 */
	private String orderCountStr,orderTimeStr,allPayStr,addrStr,telStr,relName,userNameStr,createtimeStr;
	private String wasteIcon,wasteNum,wasteunit,wastePrice;
	private String payOrderURL = HttpURL.URL_PAYORDERS;
	private AbHttpUtil mAbHttpUtil = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay3_order);
		initView();
		setListener();
		// This runs last, once mAbHttpUtil exists. The request is asynchronous, so the views stay
		// empty until onSuccess fills them.
		getId();
	}
	private void getId() {
		Intent intent = this.getIntent();
		// If the extra is missing, this yields 0, and 0 is still posted as the id.
		int id = intent.getIntExtra("goingId", 0);
		
		AbRequestParams params = new AbRequestParams();
		params.put("id", id);
		mAbHttpUtil.post(payOrderURL, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// An empty body shows a toast and leaves the list untouched.
				if(!content.equals("")){
					try {
						jsonObject = new JSONObject(content);
						codeInt = jsonObject.getInt("code");
						// A code of 0 shows a toast and skips all parsing.
						if(codeInt==0){
							AbToastUtil.showToast(OrderPay3Activity.this,"后台数据更新中");
							
						}else{
							JSONArray resource = jsonObject.optJSONArray("wasteorderdetail");
							// Each entry overwrites the header fields and views. With two entries,
							// the second one's name, totals and phone stay on screen, while line
							// items from both are appended.
							for (int i = 0; i < resource.length(); i++) {
								final JSONObject object = (JSONObject)resource.get(i);
					            JSONArray detailList = object.optJSONArray("detailList");
					            icon = object.getString("accountImage");
					            userNameStr = object.getString("account");
					            createtimeStr = object.getString("createtime");
					            orderCountStr = object.getString("ordercount");
					            orderTimeStr = object.getString("dealtime");
					            allPayStr = object.getString("allpay");
					            
					            relName  = object.getString("dealname");
					            telStr = object.getString("ordertel");
					            addrStr = object.getString("dealaddress");
					          
				            	final View loadingView = findViewById(R.id.progressBar_orserpay3);
				            	// If an image path is present, the loader fetches imgURL+icon at
				            	// 100 by 100 and passes the progress bar as its loading view.
				            	// Otherwise a bundled placeholder is shown.
				            	if(!AbStrUtil.isEmpty(icon)){
				            		mAbImageLoader.display(imgIcon,loadingView,imgURL+icon,100,100);
				            		
				    			}else{
				    				imgIcon.setImageResource(R.drawable.xiangqing_touxiang);
				    			}
				            	tvName.setText(userNameStr);
				            	// createtime is parsed as a long and then formatted by DateUtil.
				            	tvTime.setText(DateUtil.getDateToString(Long.valueOf(createtimeStr)));
				            	tvAllPay.setText(allPayStr);
				            	tvOrderNum.setText(orderCountStr);
				            	tvOrderTime.setText(orderTimeStr);
				            	tvRelName.setText(relName);
				            	tvTel.setText(telStr);
				            	tvAddr.setText(addrStr);
				            	
								// Line items are only appended, and totaList is never cleared.
								for (int j = 0; j < detailList.length(); j++) {
									final JSONObject object1 = (JSONObject)detailList.get(j);
									wasteIcon = object1.getString("appimages");
									wasteNum = object1.getString("count");
									wasteunit = object1.getString("unit");
									wastePrice = object1.getString("totalprice");
										
									final DetailList3 mDetail = new DetailList3();
									mDetail.setAppimages(wasteIcon);
									mDetail.setCount(wasteNum);
									mDetail.setUnit(wasteunit);
									mDetail.setTotalprice(wastePrice);
									
									totaList.add(mDetail);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This runs even after a JSONException, so any items parsed before the error
					// are still shown.
					detailAdapter.notifyDataSetChanged();	
				}else{
					AbToastUtil.showToast(OrderPay3Activity.this, "没数据");
				}
			}
			@Override
			public void onStart() {
				// The dialog appears when the request starts; onFinish and onFailure both remove
				// it.
				AbDialogUtil.showProgressDialog(OrderPay3Activity.this, 0, "正在请求数据...");
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(OrderPay3Activity.this);
				// The toast text is the error's own message.
				AbToastUtil.showToast(OrderPay3Activity.this, error.getMessage());
			}
			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(OrderPay3Activity.this);
			}
		});
	}
	@Override
	public void onClick(View v) {
		// The back button closes the screen and the call button dials the parsed number.
		switch (v.getId()) {
		case R.id.image_back_pay3:
			finish();
			break;
		case R.id.img_call_pay3:
			callTel();
			break;
		
		}
	}
	/**
	 * ACTION_CALL dials without the dialer's confirmation and needs the CALL_PHONE permission.
	 * telStr is only set once a successful response has been parsed; until then a tap dials nothing.
	 */
	private void callTel() {
		if (telStr == null) {
			return;
		}
		Uri uri = Uri.parse("tel:"+telStr); 
		Intent intent = new Intent(Intent.ACTION_CALL,uri);
		startActivity(intent); 
	}
	private void setListener() {
		imgBack.setOnClickListener(this);
		imgCallTel.setOnClickListener(this);
	}
	
	private void initView() {
		mDetailNoChangelv = (ListView)findViewById(R.id.lv_orders_num_pay3);
		imgBack = (ImageView)findViewById(R.id.image_back_pay3);
		imgCallTel = (ImageView)findViewById(R.id.img_call_pay3);
		imgIcon = (ImageView)findViewById(R.id.image_photo_pay3);
		
		tvName= (TextView)findViewById(R.id.tv_username_pay3);
		tvTime = (TextView)findViewById(R.id.tv_time_pay3);
		tvAllPay = (TextView)findViewById(R.id.textView_price_pay3);
		tvOrderNum = (TextView)findViewById(R.id.tv_count_num_pay3);
		tvOrderTime = (TextView)findViewById(R.id.tv_count_time2_pay3);
		tvRelName = (TextView)findViewById(R.id.tv_name_pay3);
		tvTel = (TextView)findViewById(R.id.tv_tel_num_pay3);
		tvAddr = (TextView)findViewById(R.id.tv_addr_detail_pay3);	
		
		detailAdapter = new OrderDetail3Adapter(OrderPay3Activity.this, totaList);
		mDetailNoChangelv.setAdapter(detailAdapter);
		
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Requests time out after 10000 ms.
		mAbHttpUtil.setTimeout(10000);
		mAbImageLoader = new AbImageLoader(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pay_order, menu);
		return true;
	}
}
