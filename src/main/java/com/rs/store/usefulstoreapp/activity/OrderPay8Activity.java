/*
 * Shows the details of one order opened through the "finishId" extra. onCreate binds the views,
 * attaches the click listener, and posts the id to the pay-order endpoint. When the reply arrives,
 * the listener writes the order's header fields into the views, appends every line item to
 * totaList (shared with OrderDetail8Adapter), and triggers a redraw. initView has to come first,
 * since setListener and getId depend on the views and the HTTP helper it creates. The parsed phone
 * number stays in a field so the call button can use it after loading.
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
import com.rs.store.usefulstoreapp.adapter.OrderDetail8Adapter;
import com.rs.store.usefulstoreapp.bean.DetailList8;
import com.rs.store.usefulstoreapp.url.HttpURL;
import com.rs.store.usefulstoreapp.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPay8Activity extends BaseActivity implements View.OnClickListener{
	private ListView mDetailNoChangelv;
	private ImageView imgBack,imgCallTel;
	private ImageView imgIcon;
	private TextView tvOrderTime,tvName,tvAllPay,tvOrderNum,tvTime,tvRelName,tvTel,tvAddr;
	
	private AbImageLoader mAbImageLoader = null;
	/**
	 * icon is the image path from the response, and imgURL is the prefix joined to it before
	 * loading.
	 */
	private String icon,imgURL = HttpURL.SHOWIMG;
	
	private OrderDetail8Adapter detailAdapter;
	/**
	 * This is the same list object the adapter reads, so appending here and then notifying is
	 * enough to update the ListView.
	 */
	private List<DetailList8> totaList = new ArrayList<DetailList8>();
	private JSONObject jsonObject;
	private int codeInt;
	/**
	 * Each parsed order entry replaces these values; callTel later reads telStr.
	 */
	private String orderCountStr,orderTimeStr,allPayStr,addrStr,telStr,relName,userNameStr,createtimeStr;
	private String wasteIcon,wasteNum,wasteunit,wastePrice;
	private String payOrderURL = HttpURL.URL_PAYORDERS;
	private AbHttpUtil mAbHttpUtil = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay8_order);
		initView();
		setListener();
		// This is called after initView so that mAbHttpUtil is set. The post is asynchronous, so
		// the screen fills in only when onSuccess runs.
		getId();
	}
	private void getId() {
		Intent intent = this.getIntent();
		// An absent extra gives 0, which is sent as the id all the same.
		int id = intent.getIntExtra("finishId", 0);
		
		AbRequestParams params = new AbRequestParams();
		params.put("id", id);
		mAbHttpUtil.post(payOrderURL, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// For an empty body, a toast appears and the list is not touched.
				if(!content.equals("")){
					try {
						jsonObject = new JSONObject(content);
						codeInt = jsonObject.getInt("code");
						// A code of 0 produces a toast and no parsing.
						if(codeInt==0){
							AbToastUtil.showToast(OrderPay8Activity.this,"后台数据更新中");
							
						}else{
							JSONArray resource = jsonObject.optJSONArray("wasteorderdetail");
							// Header values are rewritten on every entry, so after two entries the
							// views show the second one, while both entries' line items end up in
							// the list.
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
					          
				            	final View loadingView = findViewById(R.id.progressBar_orserpay8);
				            	// A non-empty path makes the loader request imgURL+icon sized 100
				            	// by 100, with the progress bar as its loading view. An empty one
				            	// falls back to the placeholder drawable.
				            	if(!AbStrUtil.isEmpty(icon)){
				            		mAbImageLoader.display(imgIcon,loadingView,imgURL+icon,100,100);
				            		
				    			}else{
				    				imgIcon.setImageResource(R.drawable.xiangqing_touxiang);
				    			}
				            	tvName.setText(userNameStr);
				            	// The createtime string is converted with Long.valueOf before
				            	// DateUtil formats it.
				            	tvTime.setText(DateUtil.getDateToString(Long.valueOf(createtimeStr)));
				            	tvAllPay.setText(allPayStr);
				            	tvOrderNum.setText(orderCountStr);
				            	tvOrderTime.setText(orderTimeStr);
				            	tvRelName.setText(relName);
				            	tvTel.setText(telStr);
				            	tvAddr.setText(addrStr);
				            	
								// Items are added to the end of totaList; nothing in this class
								// clears it.
								for (int j = 0; j < detailList.length(); j++) {
									final JSONObject object1 = (JSONObject)detailList.get(j);
									wasteIcon = object1.getString("appimages");
									wasteNum = object1.getString("count");
									wasteunit = object1.getString("unit");
									wastePrice = object1.getString("totalprice");
										
									final DetailList8 mDetail = new DetailList8();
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
					// This runs after the try, even when a JSONException was caught, so items
					// parsed before the failure still display.
					detailAdapter.notifyDataSetChanged();	
				}else{
					AbToastUtil.showToast(OrderPay8Activity.this, "没数据");
				}
			}
			@Override
			public void onStart() {
				// The dialog opens as the request begins and is removed in both onFinish and
				// onFailure.
				AbDialogUtil.showProgressDialog(OrderPay8Activity.this, 0, "正在请求数据...");
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(OrderPay8Activity.this);
				// The error's message is shown as the toast text.
				AbToastUtil.showToast(OrderPay8Activity.this, error.getMessage());
			}
			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(OrderPay8Activity.this);
			}
		});
	}
	@Override
	public void onClick(View v) {
		// The back button finishes the screen and the call button dials.
		switch (v.getId()) {
		case R.id.image_back_pay8:
			finish();
			break;
		case R.id.img_call_pay8:
			callTel();
			break;
		
		}
	}
	/**
	 * ACTION_CALL starts the call directly and requires the CALL_PHONE permission. telStr holds a
	 * value only after a successful response; until then a tap dials nothing.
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
		mDetailNoChangelv = (ListView)findViewById(R.id.lv_orders_num_pay8);
		imgBack = (ImageView)findViewById(R.id.image_back_pay8);
		imgCallTel = (ImageView)findViewById(R.id.img_call_pay8);
		imgIcon = (ImageView)findViewById(R.id.image_photo_pay8);
		
		tvName= (TextView)findViewById(R.id.tv_username_pay8);
		tvTime = (TextView)findViewById(R.id.tv_time_pay8);
		tvAllPay = (TextView)findViewById(R.id.textView_price_pay8);
		tvOrderNum = (TextView)findViewById(R.id.tv_count_num_pay8);
		tvOrderTime = (TextView)findViewById(R.id.tv_count_time2_pay8);
		tvRelName = (TextView)findViewById(R.id.tv_name_pay8);
		tvTel = (TextView)findViewById(R.id.tv_tel_num_pay8);
		tvAddr = (TextView)findViewById(R.id.tv_addr_detail_pay8);	
		
		detailAdapter = new OrderDetail8Adapter(OrderPay8Activity.this, totaList);
		mDetailNoChangelv.setAdapter(detailAdapter);
		
		mAbHttpUtil = AbHttpUtil.getInstance(OrderPay8Activity.this);
		// Requests time out after 10000 ms.
		mAbHttpUtil.setTimeout(10000);
		mAbImageLoader = new AbImageLoader(OrderPay8Activity.this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pay_order, menu);
		return true;
	}
}
