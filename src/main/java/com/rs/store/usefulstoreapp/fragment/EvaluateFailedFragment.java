/*
 * Loads the store's evaluations and shows them in a pull-to-refresh list. onCreateView finds the
 * views, then initView builds the adapter over totalist and the HTTP helper, setListener wires the
 * pull header, and getData posts the store id with status "n". The success callback rebuilds
 * totalist in place from the response's "resource" array and notifies the adapter. Pulling the
 * header only hides its indicator after a second and does not fetch again.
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
import com.rs.store.usefulstoreapp.adapter.EvaluateStateAdapter;
import com.rs.store.usefulstoreapp.bean.Evaluate;
import com.rs.store.usefulstoreapp.bean.EvaluateState;
import com.rs.store.usefulstoreapp.url.HttpURL;
import com.rs.store.usefulstoreapp.util.DateUtil;
import com.rs.store.usefulstoreapp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	EvaluateFailedFragment.java	评价列表（status 为 n）
 */
public class EvaluateFailedFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener{

	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView evaluateLv;
	private EvaluateStateAdapter adapter;

	private String evaluateURL = HttpURL.URL_EVALUATE;
	private JSONObject jsonObject;
	/**
	 * Filled in place by the success callback, cleared and then appended, and never reassigned;
	 * initView hands this same object to the adapter.
	 */
	private List<EvaluateState> totalist = new ArrayList<EvaluateState>();

	private AbHttpUtil mAbHttpUtil = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_evaluate_failed,container,false);
		
		mAbPullToRefreshView = (AbPullToRefreshView)v.findViewById(R.id.pull_refresh_view_fragment_evaluatestate);
		evaluateLv = (ListView)v.findViewById(R.id.lv_fragment_evaluatestate);
        
        // initView must come before getData: getData calls mAbHttpUtil, which is null until
        // initView sets it.
        initView();
        setListener();
        getData();
		return v;
	}
	
	private void getData() {
		
		AbRequestParams params = new AbRequestParams();
		//获取店铺ID
		int id = PreferenceUtil.getInstance(getActivity()).getStoreId();
		// The server filters on these two fields; "y" is what EvaluateSucceedFragment sends for
		// the other tab.
		params.put("storeid", id);
		params.put("status", "n");
		mAbHttpUtil.post(evaluateURL, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(
						getActivity(),
						error.getMessage());
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Empty content skips parsing and leaves totalist as it was, but the adapter is
				// still notified below.
				if (!content.equals("")) {
					try {
						jsonObject = new JSONObject(content);
						// optJSONArray gives null when "resource" is absent or not an array, and
						// the loop then adds no rows.
						JSONArray resource = jsonObject.optJSONArray("resource");
						// A fresh holder and list are made for each response, so rows from an
						// earlier response are not appended to.
						EvaluateState mEvaluateState = new EvaluateState();
						List<Evaluate> mEvaluateList = new ArrayList<Evaluate>();
						totalist.clear();// 清除当前数据。
						// A row's createtime is shown as a date when it is decimal digits, and as it
						// came otherwise.
						for (int i = 0; resource != null && i < resource.length(); i++) {
							JSONObject object = (JSONObject) resource.get(i);

							// 获取评价的内容
							String name = object.optString("account");
							String imgPhoto = object.optString("accountImage");
							String orderNum = object.optString("orderNum");

							// 对日期进行转换
							String time = object.optString("createtime");
							// 将string类型转为long类型；不是毫秒数（缺少或为文字）时原样显示
							String re_time = DateUtil.getDateToString(time);

							// 将提取的内容放进数组中
							Evaluate mEvaluate = new Evaluate();
							mEvaluate.setAccount(name);
							mEvaluate.setAccountImage(imgPhoto);
							mEvaluate.setOrderNum(orderNum);
							mEvaluate.setCreatetime(re_time);
							mEvaluateList.add(mEvaluate);

							// Each pass sets the growing list on the one holder and adds that
							// holder again; with rows A, B and C, totalist ends as three
							// references to one holder whose list is A, B, C.
							mEvaluateState.setListEvaluate(mEvaluateList);
							totalist.add(mEvaluateState);

						}

					} catch (JSONException e) {
						// If the body is not a JSON object, the exception is thrown before
						// clear(), so the old rows remain; a later failure keeps the rows already
						// added.
						e.printStackTrace();
					}
				}

				// Runs on every success callback, including empty content and a caught
				// JSONException.
				adapter.notifyDataSetChanged();
			}
			
		});
		
	}


	private void setListener() {
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		// Only the pull-down header is used; the load-more footer is switched off.
		mAbPullToRefreshView.setLoadMoreEnable(false);
	}


	private void initView() {
		adapter = new EvaluateStateAdapter(getActivity(), totalist);
		evaluateLv.setAdapter(adapter);
		
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		mAbHttpUtil.setTimeout(10000);
	}


	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Hides the refresh header 1000 ms after the pull; getData is not called, so the rows stay
		// as they are.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}

		}, 1000);
	}

}
