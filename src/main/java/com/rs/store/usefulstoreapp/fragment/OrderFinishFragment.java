/*
 * Lists this store's orders for status 3 in a pull-to-refresh view, loads pages from the
 * order-state URL, opens an order on tap and deletes one after a confirmed long press.
 * onCreateView inflates the layout and a reusable confirm dialog, then initView creates the row
 * list, adapter and HTTP client that getData and the listeners depend on. Each getData response is
 * parsed into Order8 beans inside OrderState8 rows in totalist, and the adapter is notified after
 * it. Both pull gestures share the page counter: pull-down sets it to 1 and pull-up increments it,
 * each one second later.
 */
package com.rs.store.usefulstoreapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.activity.OrderActivity;
import com.rs.store.usefulstoreapp.activity.OrderPay8Activity;
import com.rs.store.usefulstoreapp.adapter.OrderState8Adapter;
import com.rs.store.usefulstoreapp.bean.Order8;
import com.rs.store.usefulstoreapp.bean.OrderState8;
import com.rs.store.usefulstoreapp.url.HttpURL;
import com.rs.store.usefulstoreapp.util.CommonUtil;
import com.rs.store.usefulstoreapp.util.DateUtil;
import com.rs.store.usefulstoreapp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFinishFragment extends Fragment implements
	AbPullToRefreshView.OnHeaderRefreshListener,
	AbPullToRefreshView.OnFooterLoadListener {
    private OrderState8Adapter adapter;
    private ListView orderLv;
	/**
	 * Backing list for the adapter; null until initView, and refilled only in getData's success
	 * callback.
	 */
	private List<OrderState8> totalist=null;
	private AbHttpUtil mAbHttpUtil = null;
	private JSONObject jsonObject,jsonDeleted;
	/**
	 * Sent as currentPage; 1 means start over, and each pull-up adds one before requesting.
	 */
	private int page=1;
	private String orderURL = HttpURL.URL_ORDERSTATE;
	private String deleteOrderURL = HttpURL.URL_DELETEORDER;
	/**
	 * Holds the code of the latest delete response; 1 means success.
	 */
	private int codeInt;
	/**
	 * Confirm-dialog view inflated once; every long press shows it again and sets new listeners on
	 * its two buttons, replacing the earlier ones.
	 */
	View mView;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	View v;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_order_finish, container, false);
		// Given no parent, since it is shown through AbDialogUtil instead of being part of this
		// layout.
		mView= inflater.inflate(R.layout.dialog_text, null);
		mAbPullToRefreshView = (AbPullToRefreshView) v.findViewById(R.id.pull_refresh_view_fragment_orderstate1);
		orderLv = (ListView) v.findViewById(R.id.lv_fragment_orderfinish);
        // Must run before getData and the listeners, which use the objects it creates.
        initView();
        setListener();
        getData();
        setOnItem();
        setOnItemLong();
		return v;
	}
	private void setOnItemLong() {
		AdapterView.OnItemLongClickListener deleteListener = new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				 AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
				 TextView deleteY=(TextView) mView.findViewById(R.id.choice_one_text);
				 TextView deleteN=(TextView) mView.findViewById(R.id.choice_two_text);
				 deleteY.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AbRequestParams params = new AbRequestParams();
						int id = PreferenceUtil.getInstance(getActivity()).getStoreId();
						// One position picks both the row and the order within the shared list, so
						// row 0 deletes the first loaded order.
						int deleteOrderId=totalist.get(position).getListOrder().get(position).getId();
						params.put("storeId", id);
						params.put("Recyclingorderid", deleteOrderId);
						mAbHttpUtil.post(deleteOrderURL, params,new AbStringHttpResponseListener(){

							@Override
							public void onStart() {
								// Progress dialog shown while the delete runs; onFinish clears it
								// after success or failure.
								AbDialogUtil.showProgressDialog(getActivity(), 0, "正在请求数据...");
							}

							@Override
							public void onFinish() {
								AbDialogUtil.removeDialog(getActivity());
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								AbToastUtil.showToast(getActivity(), error.getMessage());
							}

							@Override
							public void onSuccess(int statusCode,
									String content) {
								// An empty response body does nothing.
								if (!content.equals("")) {
									try {
										jsonDeleted = new JSONObject(content);
										codeInt = jsonDeleted.getInt("code");
										String m = jsonDeleted.optString("message");
										// On code 1 the message is shown and CommonUtil moves to
										// OrderActivity; other codes show only the message.
										if (codeInt == 1) {
											AbToastUtil.showToast(getActivity(), m);
											CommonUtil.gotoActivity(getActivity(),
													OrderActivity.class, true);
										} else {
											AbToastUtil.showToast(getActivity(), m);
											
										}
									} catch (JSONException e) {
										// Parse failures are printed and not reported to the user.
										e.printStackTrace();
									}
								}
								
							}
							
						});
						// Runs immediately after post returns instead of waiting for a callback.
						AbDialogUtil.removeDialog(getActivity());
					}
				});
				 // Tapping the second choice only closes the dialog.
				 deleteN.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(getActivity());
					}
				});
				 // Returning true consumes the long press, so the item click listener does not
				 // fire for it.
				 return true;
			}
			
		};
		orderLv.setOnItemLongClickListener(deleteListener);
	}
	private void setOnItem() {
		AdapterView.OnItemClickListener itemListener8 = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent8= new Intent(getActivity(),OrderPay8Activity.class);
				// Uses the same position-based lookup; the id is passed to OrderPay8Activity under
				// "finishId".
				int goingId=totalist.get(position).getListOrder().get(position).getId();
				intent8.putExtra("finishId", goingId);
				getActivity().startActivity(intent8);
				System.out.println(""+goingId);
			}
		};
		orderLv.setOnItemClickListener(itemListener8);
	}
	private void setListener() {
	    mAbPullToRefreshView.setOnHeaderRefreshListener(this);
	    mAbPullToRefreshView.setOnFooterLoadListener(this);
	}
	private void getData() {
		AbRequestParams params = new AbRequestParams();
		int id = PreferenceUtil.getInstance(getActivity()).getStoreId();
		params.put("storeId", id);
		// Request uses the stored store id, the fixed status 3 and the current page.
		params.put("status", 3);
		params.put("currentPage", page);
		mAbHttpUtil.post(orderURL, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}
			
			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// On failure, existing rows stay and the error message is shown.
				AbToastUtil.showToast(getActivity(), error.getMessage());
			}

			@Override
			public void onSuccess(int statusCode, String content) {
					// With an empty body nothing is parsed, but notifyDataSetChanged still runs.
					if (!content.equals("")) {
						try {
							jsonObject = new JSONObject(content);
							JSONArray resource = jsonObject
									.optJSONArray("resource");
							// Page 1 starts the list again and a later page adds to it. All rows share the
							// one list of loaded orders, so row n's order is at index n of its state's list.
							OrderState8 mOrderState = new OrderState8();
							// For example, page 1 returning 4 orders gives a new list of 4 and 4
							// rows. Page 2 returning 1 appends to that same list, giving 5 orders
							// and 5 rows.
							List<Order8> mOrderList = page == 1 || totalist.isEmpty() ? new ArrayList<Order8>()
									: totalist.get(0).getListOrder();
							if (page == 1) {
								totalist.clear();
							}
							for (int i = 0; i < resource.length(); i++) {
								JSONObject object = (JSONObject) resource
										.get(i);
								// A missing "id" throws JSONException and stops the loop, keeping
								// any rows already added.
								int finishId=object.getInt("id");
								String userIcon = object
										.optString("accountImage");
								String name = object.optString("account");
								String allPay = object.optString("allpay");
								String orderNum = object.optString("orderNum");
								String orderState = object.optString("orderstatus");
								String orderCount=object.optString("count");
								String time = object.optString("createtime");		
								// A non-numeric createtime makes Long.valueOf throw
								// NumberFormatException, which the catch below does not handle.
								String re_time=DateUtil.getDateToString(Long.valueOf(time));								
								Order8 mOrder = new Order8();
								mOrder.setAccountImage(userIcon);
								mOrder.setAccount(name);
								mOrder.setId(finishId);
								mOrder.setAllpay(allPay);
								mOrder.setCount(orderCount);
								mOrder.setOrderNum(orderNum);
								mOrder.setOrderstatus(orderState);
								mOrder.setCreatetime(re_time);
								mOrderList.add(mOrder);
								mOrderState.setListOrder(mOrderList);
								totalist.add(mOrderState);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Every successful response triggers a redraw from totalist.
					adapter.notifyDataSetChanged();
			}
		});	
	}
	private void initView() {
		totalist=new ArrayList<OrderState8>();
		adapter = new OrderState8Adapter(getActivity(), totalist);
		orderLv.setAdapter(adapter);
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		// Sets the timeout on the shared client instance returned by getInstance.
		mAbHttpUtil.setTimeout(10000);
	}
//下拉刷新
	@Override
	public void onHeaderRefresh(final AbPullToRefreshView view) {
		Handler handler =new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Setting page to 1 makes the callback clear totalist; the refresh indicator is
				// finished right after sending, before any response.
				page=1;
				getData();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		}, 1000);
	}
//上拉加载
	@Override
	public void onFooterLoad(final AbPullToRefreshView view) {
		Handler mHandle=new Handler();
		mHandle.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The counter advances before the request, so a failed or empty page still moves
				// the next pull-up one page further.
				page++;
				getData();
				mAbPullToRefreshView.onFooterLoadFinish();		
			}
		}, 1000);
	}

}
