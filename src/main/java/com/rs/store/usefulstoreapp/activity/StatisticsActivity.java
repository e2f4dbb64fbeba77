/*
 * Shows a store's statistics: on create it finds the views, wires the clicks and posts the saved
 * store id to the statistics URL once. A reply with code 0 only shows a toast that the data is
 * updating; any other code reads the resource object into string fields and copies each into its
 * view, with a JSON null shown as 0 or 无. The withdrawal total kept from that reply is what the
 * balance row later forwards to the account balance screen. The store picture is loaded by URL or
 * replaced by a placeholder.
 */
package com.rs.store.usefulstoreapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.url.HttpURL;
import com.rs.store.usefulstoreapp.util.CommonUtil;
import com.rs.store.usefulstoreapp.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计界面
 * 
 * 
 */
public class StatisticsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imgback, imgRecharge, imgIcon;
	private TextView tvTotalPrice, tvFreeze, tvUsable, tvAllComment,
			tvGoodComment, tvBadComments, tvTotalOrder, tvFinishedOrder,
			tvCancleOrder, tvUserName;
	/**
	 * 网络访问类
	 */
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * jsonObject holds the whole last reply and resource holds its resource object; both are
	 * replaced on each successful parse.
	 */
	private JSONObject jsonObject, resource;
	/**
	 * Raw strings from the reply; withDrawals stays null until a reply with a nonzero code
	 * arrives, which upToMoney checks for.
	 */
	private String userName, consumption, withDrawals, advance;
	private RelativeLayout upMoneyRel;

	private String usableSum, // 可用金额
			totalSum, // 总消费金额
			freezeSum, // 冻结金额
			praiseComment,// 好评数量
			totalComment, // 总评价数量
			finishorder, // 已完成订单数量
			cancleorder, // 取消订单的数量
			badComment, // 差评数量
			totalorder;// 总订单数

	private TextView tvConsumption, tvWithDrawals, tvAdvance;// 累计消费,累计提现,提现金额

	private String statisticsURL = HttpURL.URL_STATISTICS;

	/**
	 * 图片下载类
	 */
	private String imgURL = HttpURL.SHOWIMG;
	private AbImageLoader mAbImageLoader = null;

	/**
	 * Code field of the last reply; only 0 is handled apart, and every other value fills the
	 * screen.
	 */
	private int codeInt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);

		initView();
		setListener();
		// Runs last, so the views and the HTTP helper set up by initView exist when the reply
		// arrives.
		getAndsetData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_statistics:
			finish();
			break;
		case R.id.tv_recharge:
			CommonUtil.gotoActivity(this, ReChargeActivity.class, true);
			break;
		case R.id.rel_statistics:
			upToMoney();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 功能描述：跳转到 账户余额Activity
	 * 
	 */
	private void upToMoney() {
		Intent intent = new Intent(this, AccountBalanceActivity.class);
		// Before the statistics arrive withDrawals is null, and a JSON null comes back from
		// getString as the text "null"; both cases forward "0", so the next screen always gets a
		// string under money.
		if (withDrawals == null || withDrawals.equals("null")) {
			intent.putExtra("money", "0");
		} else {
			intent.putExtra("money", withDrawals);
		}
		startActivity(intent);
	}

	/**
	 * 
	 * 功能描述：获取数据，并为控件赋值
	 * 
	 */
	private void getAndsetData() {
		AbRequestParams params = new AbRequestParams();
		final int id = PreferenceUtil.getInstance(this).getStoreId();
		// Sent under storeId, while the feedback post sends the same saved value as storeid.
		params.put("storeId", id);
		mAbHttpUtil.post(statisticsURL, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						if (!content.equals("")) {
							try {
								jsonObject = new JSONObject(content);
								codeInt = jsonObject.getInt("code");
								// Code 0 means the server data is still being updated, and nothing
								// on screen changes. Any other code fills the views, so the resource
								// object is read only then.
								if (codeInt == 0) {
									AbToastUtil
											.showToast(StatisticsActivity.this,
													"后台数据更新中");
								} else {
									// Every getString call runs before any view is set, so a reply
									// that lacks one of these keys throws JSONException into the
									// catch below. All views and the icon stay unchanged, though
									// fields read before the missing key keep their new values.
									resource = jsonObject
											.getJSONObject("resource");
									// 店铺图片
									String myIcon = resource
											.getString("storershopimages");
									// 可用金额
									usableSum = resource.getString("usableSum");
									// 总消费金额
									totalSum = resource.getString("totalSum");
									// 冻结金额
									freezeSum = resource.getString("freezeSum");
									// 好评数量
									praiseComment = resource
											.getString("praiseComment");
									// 总评价数量
									totalComment = resource
											.getString("totalComment");
									// 已完成订单数量
									finishorder = resource
											.getString("finishorder");
									// 取消订单的数量
									cancleorder = resource
											.getString("cancleorder");
									// 差评数量
									badComment = resource
											.getString("badComment");
									// 总订单数量
									totalorder = resource
											.getString("totalorder");

									// 店铺名称
									userName = resource.getString("storename");
									// 累计消费
									consumption = resource
											.getString("consumptionAmount");
									// 累计提现
									withDrawals = resource
											.getString("withdrawals");
									// 提现金额
									advance = resource.getString("withdrawals");

									// Each check below swaps the text "null", which getString
									// returns for a JSON null, for a default; for example totalSum
									// "null" shows 0, while "12.50" is shown as it is.
									if (usableSum.equals("null")) {
										tvUsable.setText("0");
									} else {
										tvUsable.setText(usableSum);
									}
									if (totalSum.equals("null")) {
										tvTotalPrice.setText("0");
									} else {
										tvTotalPrice.setText(totalSum);
									}

									if (freezeSum.equals("null")) {
										tvFreeze.setText("0");
									} else {
										tvFreeze.setText(freezeSum);
									}
									if (praiseComment.equals("null")) {
										tvGoodComment.setText("0");
									} else {
										tvGoodComment.setText(praiseComment);
									}
									if (totalComment.equals("null")) {
										tvAllComment.setText("0");
									} else {
										tvAllComment.setText(totalComment);
									}
									if (finishorder.equals("null")) {
										tvFinishedOrder.setText("0");
									} else {
										tvFinishedOrder.setText(finishorder);
									}
									if (cancleorder.equals("null")) {
										tvCancleOrder.setText("0");
									} else {
										tvCancleOrder.setText(cancleorder);
									}
									if (badComment.equals("null")) {
										tvBadComments.setText("0");
									} else {
										tvBadComments.setText(badComment);
									}
									if (totalorder.equals("null")) {
										tvTotalOrder.setText("0");
									} else {
										tvTotalOrder.setText(totalorder);
									}
									// This runs after the earlier badComment check, so a "null"
									// bad-comment count ends up as 无 rather than 0 in
									// tvBadComments.
									if (badComment.equals("null")) {
										tvBadComments.setText("无");
									} else {
										tvBadComments.setText(badComment);
									}
									if (consumption.equals("null")) {
										tvConsumption.setText("0");
									} else {
										tvConsumption.setText(consumption);
									}
									if (withDrawals.equals("null")) {
										tvWithDrawals.setText("0");
									} else {
										tvWithDrawals.setText(withDrawals);
									}
									// advance was read from the same withdrawals key as
									// withDrawals, so tvAdvance and tvWithDrawals always show the
									// same text.
									if (advance.equals("null")) {
										tvAdvance.setText("0");
									} else {
										tvAdvance.setText(advance);
									}
									if (userName.equals("null")) {
										tvUserName.setText("无");
									} else {
										tvUserName.setText(userName);
									}

									// The progress bar is passed to the image loader as its
									// loading view; the picture URL is the image base plus the
									// returned file name, requested at 100 by 100.
									View loadingView = findViewById(R.id.progressBar_statistics);
									if (!myIcon.equals("null")) {

										mAbImageLoader.display(imgIcon,
												loadingView,
												imgURL + myIcon, 100, 100);
									} else {
										// A store with no picture gets the placeholder drawable
										// and no image request.
										imgIcon.setImageResource(R.drawable.icon_zanwu);
									}

								}
							} catch (JSONException e) {
								// Parse errors are only printed, and no toast is shown for them.
								e.printStackTrace();
							}
						} else {
							AbToastUtil.showToast(StatisticsActivity.this,
									"没数据");
						}
					}

					@Override
					public void onStart() {
						String mProcessMessage = "正在请求数据...";
						AbDialogUtil.showProgressDialog(StatisticsActivity.this,
								0, mProcessMessage);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// The dialog from onStart is removed here before the error toast, as well
						// as in onFinish.
						AbDialogUtil.removeDialog(StatisticsActivity.this);
						AbToastUtil.showToast(StatisticsActivity.this,
								error.getMessage());
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(StatisticsActivity.this);
					}

				});
	}

	/**
	 * 
	 * 功能描述：监听事件
	 * 
	 */
	private void setListener() {
		imgback.setOnClickListener(this);
		imgRecharge.setOnClickListener(this);
		upMoneyRel.setOnClickListener(this);
	}

	/**
	 * 
	 * 功能描述：初始化控件
	 * 
	 */
	private void initView() {

		imgIcon = (ImageView) findViewById(R.id.image_photo_statistics);
		imgback = (ImageView) findViewById(R.id.image_back_statistics);
		imgRecharge = (ImageView) findViewById(R.id.tv_recharge);

		tvTotalPrice = (TextView) findViewById(R.id.tv_word_price);
		tvFreeze = (TextView) findViewById(R.id.tv_word_priceclose);
		tvUsable = (TextView) findViewById(R.id.tv_price_usable);
		tvAllComment = (TextView) findViewById(R.id.tv_evaluatenum);
		tvGoodComment = (TextView) findViewById(R.id.tv_evaluategood);
		tvBadComments = (TextView) findViewById(R.id.tv_evaluatebad);
		tvTotalOrder = (TextView) findViewById(R.id.tv_ordernum);
		tvFinishedOrder = (TextView) findViewById(R.id.tv_ordersucceed);
		tvCancleOrder = (TextView) findViewById(R.id.tv_orderfailed);
		tvUserName = (TextView) findViewById(R.id.tv_name_statistics);
		tvWithDrawals = (TextView) findViewById(R.id.tv_price_desirable);
		tvConsumption = (TextView) findViewById(R.id.tv_consume_show);
		tvAdvance = (TextView) findViewById(R.id.tv_sum_show);
		upMoneyRel = (RelativeLayout) findViewById(R.id.rel_statistics);

		// Ten-second timeout for the statistics post; the image loader created below serves only
		// the store picture.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);

		mAbImageLoader = new AbImageLoader(this);

	}

}
