/*
 * Loads the store's evaluations with status "y" and lists them with star and content. onCreateView
 * finds the views, initView builds the adapter over totalist and the HTTP helper, setListener
 * wires the pull header, and getData posts the request. The success callback rebuilds totalist in
 * place from the "resource" array and then notifies the adapter, but only when parsing ends
 * without an exception. The pull header only hides its indicator after a second.
 */
package com.rs.store.usefulstoreapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.adapter.EvaluateState1Adapter;
import com.rs.store.usefulstoreapp.bean.Evaluate1;
import com.rs.store.usefulstoreapp.bean.EvaluateState1;
import com.rs.store.usefulstoreapp.url.HttpURL;
import com.rs.store.usefulstoreapp.util.DateUtil;
import com.rs.store.usefulstoreapp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	EvaluateSucceedFragment.java	评价列表（status 为 y）
 */
public class EvaluateSucceedFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener {

	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView evaluateLv;
	private EvaluateState1Adapter adapter;

	private String evaluateURL = HttpURL.URL_EVALUATE;
	private JSONObject jsonObject;
	/**
	 * Cleared and appended in place by the success callback and never reassigned; the adapter is
	 * built over this object in initView.
	 */
	private List<EvaluateState1> totalist = new ArrayList<EvaluateState1>();

	private AbHttpUtil mAbHttpUtil = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_evaluate_succeed,
				container, false);

		mAbPullToRefreshView = (AbPullToRefreshView) v
				.findViewById(R.id.pull_refresh_view_fragment_evaluatestate1);
		evaluateLv = (ListView) v.findViewById(R.id.lv_fragment_evaluatestate1);

		initView();
		setListener();
		// getData uses mAbHttpUtil, which initView creates, so initView has to run first.
		getData();
		return v;
	}

	private void getData() {

		AbRequestParams params = new AbRequestParams();
		// 获取店铺ID
		int id = PreferenceUtil.getInstance(getActivity()).getStoreId();
		params.put("storeid", id);
		// "y" selects this tab's evaluations; EvaluateFailedFragment sends "n" to the same URL.
		params.put("status", "y");
		mAbHttpUtil.post(evaluateURL, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				AbToastUtil.showToast(getActivity(), error.getMessage());
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Empty content skips parsing and also the adapter notification, because that call
				// sits inside the try block.
				if (!content.equals("")) {
					try {
						jsonObject = new JSONObject(content);
						// optJSONArray gives null when "resource" is absent or not an array, and
						// the loop then adds no rows.
						JSONArray resource = jsonObject
								.optJSONArray("resource");
						// A new holder and list are made for each response, so an earlier
						// response's rows are not extended.
						EvaluateState1 mEvaluateState = new EvaluateState1();
						List<Evaluate1> mEvaluateList = new ArrayList<Evaluate1>();
						totalist.clear();// 清除当前数据。	
						// A row's createtime is shown as a date when it is decimal digits, and as it
						// came otherwise.
						for (int i = 0; resource != null && i < resource.length(); i++) {
							JSONObject object = (JSONObject) resource.get(i);

							// 获取评价的内容
							String imgPhoto = object.optString("accountImage");
							String name = object.optString("account");
							// optInt gives 0 when star is missing or not numeric, so such a row
							// carries a star of 0.
							int star = object.optInt("star");
							String evaContent = object.optString("content");
							String orderNum = object.optString("orderNum");
							// 对日期进行转换
							String time = object.optString("createtime");
							// 将string类型转为long类型；不是毫秒数（缺少或为文字）时原样显示
							String re_time = DateUtil.getDateToString(time);

							// 将提取的内容放进数组中
							Evaluate1 mEvaluate = new Evaluate1();
							mEvaluate.setAccountImage(imgPhoto);
							mEvaluate.setAccount(name);
							mEvaluate.setStar(star);
							mEvaluate.setCreatetime(re_time);
							mEvaluate.setOrderNum(orderNum);
							mEvaluate.setContent(evaContent);
							mEvaluateList.add(mEvaluate);

							// The same holder is set and added on each pass; two rows X and Y
							// leave totalist as two references to one holder listing X, Y.
							mEvaluateState.setListEvaluate(mEvaluateList);
							totalist.add(mEvaluateState);

						}

						// Reached only when the loop completes; a JSONException after clear()
						// leaves totalist changed while the adapter is not notified.
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						// A body that is not a JSON object fails before clear(), so the previous
						// rows stay in totalist.
						e.printStackTrace();
					}
				}

				
			}

		});

	}

	private void setListener() {
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setLoadMoreEnable(false);
	}

	private void initView() {
		adapter = new EvaluateState1Adapter(getActivity(), totalist);
		evaluateLv.setAdapter(adapter);

		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		mAbHttpUtil.setTimeout(10000);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Closes the header 1000 ms after the pull without requesting data again.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}

		}, 1000);
	}

}
