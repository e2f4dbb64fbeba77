/*
 * Runs an order-grabbing screen. On create it binds the views, sends each click through one
 * onClick switch, and posts to a count URL so the returned number appears in tvRobNum. Tapping the
 * grab image posts the store id; a code 1 reply records robbedOrderId and accountCount, updates
 * the counter and, at zero, disables the image. The success image then opens OrderPay2Activity
 * with that id. Both requests reuse the jsonObject field and the AbHttpUtil set up in initView,
 * which must run before any post.
 */
package com.rs.store.usefulstoreapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.url.HttpURL;
import com.rs.store.usefulstoreapp.util.CommonUtil;
import com.rs.store.usefulstoreapp.util.PreferenceUtil;
import com.rs.store.usefulstoreapp.util.RippleBackground;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 抢单主页面
 */
public class OrderRobActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imgRob, outOrder, orders, succedOrder, imgBack;
	private TextView tvRobNum, textView1;
	private JSONObject json;
	private String message;
	private int intCode;
	private int codeInt;
	private int robbedOrderId;
	private int accountCount;
	private JSONObject jsonObject;
	private AbHttpUtil mAbHttpUtil = null;
	private String orderCount;
	private String robGoinURL = HttpURL.URL_ROBORDERGOIN;
	private String robGoingURL = HttpURL.URL_ROBORDERSGOING;
	private String lookOrderURL = HttpURL.URL_PAYORDERS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rob_order);
		// initView must run before getData, because getData posts through mAbHttpUtil, which stays
		// null until initView assigns it; setListener likewise needs the views already found.
		initView();
		setListener();
		getData();
	}

	private void getData() {

		AbRequestParams params = new AbRequestParams();
		// Sends no parameters; the reply's orderCount string goes into tvRobNum as it is, while an
		// empty body only raises a toast and leaves the counter unchanged.
		mAbHttpUtil.post(robGoinURL, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if (!content.equals("")) {
					try {
						jsonObject = new JSONObject(content);
						// getString throws JSONException when the key is missing or the body is
						// not JSON; the catch below only logs it, so the counter keeps its
						// previous text.
						orderCount = jsonObject.getString("orderCount");
						tvRobNum.setText(orderCount);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					AbToastUtil.showToast(OrderRobActivity.this, "没数据");
				}

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(OrderRobActivity.this);
				AbToastUtil.showToast(OrderRobActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(OrderRobActivity.this);
			}

		});
	}

	private void animation() {
		final RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.content);
		final Handler handler = new Handler();

		ImageView btnAnimation = (ImageView) findViewById(R.id.img_rob_order);

		btnAnimation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rippleBackground.startRippleAnimation();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 3000);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each view id registered in setListener maps to one action; the back image and the
		// knock-off image both just close this screen.
		switch (v.getId()) {
		case R.id.image_back_orders:
			finish();
			break;
		case R.id.img_rob_order:
			getRobGoingData();
			break;
		case R.id.img_knock_off:
			finish();
			break;
		case R.id.img_succeed_order:
			getDataAndGoTo();
			break;
		case R.id.img_orders:
			CommonUtil.gotoActivity(this, OrderActivity.class, false);
			break;
		default:
			break;
		}

	}

	private void getDataAndGoTo() {
		Intent mResource = new Intent(this, OrderPay2Activity.class);
		// The extras carry a fixed numResource of 1 and the id of the latest grabbed order.
		mResource.putExtra("numResource", 1);
		mResource.putExtra("resource", robbedOrderId);
		// robbedOrderId is set only by a code 1 reply in getRobGoingData, so until then it is 0 and
		// only a toast is shown.
		if (robbedOrderId == 0) {
			AbToastUtil.showToast(getApplicationContext(), "无最新成功订单");
		} else {
			startActivity(mResource);
		}
	}

	private void getRobGoingData() {

		AbRequestParams robGoingParams = new AbRequestParams();
		// The store id saved in preferences is sent as the storeId parameter of the grab request.
		int id = PreferenceUtil.getInstance(this).getStoreId();
		robGoingParams.put("storeId", id);
		mAbHttpUtil.post(robGoingURL, robGoingParams, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				if (!content.equals("")) {
					try {
						jsonObject = new JSONObject(content);
						codeInt = jsonObject.getInt("code");
						// Code 0 only shows a toast and leaves robbedOrderId and the counter as
						// they were; any code other than 0 or 1 changes nothing.
						if (codeInt == 0) {
							AbToastUtil.showToast(getApplicationContext(), "数据更新");
						} else if (codeInt == 1) {
							robbedOrderId = jsonObject.getInt("resource");
							accountCount = jsonObject.getInt("accountCount");
							// Both branches show accountCount; at 0 the grab image also stops
							// taking clicks, so a reply with accountCount 0 leaves the counter at
							// "0" and later taps on the image are ignored.
							if (accountCount != 0) {
								tvRobNum.setText(String.valueOf(accountCount));
							} else {
								tvRobNum.setText(String.valueOf(accountCount));
								imgRob.setClickable(false);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					AbToastUtil.showToast(OrderRobActivity.this, "没数据");
				}
			}

			@Override
			public void onStart() {
				// The progress dialog opened here is removed in onFinish, and also in onFailure,
				// so it closes however the request ends.
				AbDialogUtil.showProgressDialog(OrderRobActivity.this, 0, "正在请求数据...");
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(OrderRobActivity.this);
				AbToastUtil.showToast(OrderRobActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(OrderRobActivity.this);
			}

		});

	}

	private void setListener() {
		imgRob.setOnClickListener(this);

		outOrder.setOnClickListener(this);
		orders.setOnClickListener(this);
		succedOrder.setOnClickListener(this);

		imgBack.setOnClickListener(this);
	}

	private void initView() {
		imgRob = (ImageView) findViewById(R.id.img_rob_order);
		tvRobNum = (TextView) findViewById(R.id.tv_order_num);
		textView1 = (TextView) findViewById(R.id.textView1);

		outOrder = (ImageView) findViewById(R.id.img_knock_off);
		orders = (ImageView) findViewById(R.id.img_orders);
		succedOrder = (ImageView) findViewById(R.id.img_succeed_order);

		imgBack = (ImageView) findViewById(R.id.image_back_orders);

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 10 * 1000 ms is a 10 second timeout, and it applies to both posts because they go
		// through this one instance.
		mAbHttpUtil.setTimeout(10 * 1000);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the rob_order menu; returning true lets it be shown.
		getMenuInflater().inflate(R.menu.rob_order, menu);
		return true;
	}

}
