/*
 * Loads the store's latest messages and lists each one's title and time with pull-to-refresh.
 * onCreateView finds the views, initView builds the adapter over totalist and the HTTP helper,
 * setListener wires the header and row clicks, and getData posts the store id. The success
 * callback rebuilds totalist in place from the "resource" array and always notifies the adapter.
 * Tapping any row opens OrderRobActivity.
 */
package com.rs.store.usefulstoreapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.activity.OrderRobActivity;
import com.rs.store.usefulstoreapp.adapter.AllNewsAdapter;
import com.rs.store.usefulstoreapp.bean.New;
import com.rs.store.usefulstoreapp.bean.NewsNew;
import com.rs.store.usefulstoreapp.url.HttpURL;
import com.rs.store.usefulstoreapp.util.CommonUtil;
import com.rs.store.usefulstoreapp.util.DateUtil;
import com.rs.store.usefulstoreapp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	NewsNewFragment.java 最新消息
 */
public class NewsNewFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener{

	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView newsLv;
	private AllNewsAdapter adapter;
	
	private String lookNewsURL = HttpURL.URL_ALLNEWS;
	private JSONObject jsonObject;
	/**
	 * Rebuilt in place by each success callback (clear, then add) and never reassigned; it is the
	 * list passed to the adapter.
	 */
	private List<NewsNew> totalist = new ArrayList<NewsNew>();
	
	private AbHttpUtil mAbHttpUtil = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_news_new,container,false);
		mAbPullToRefreshView = (AbPullToRefreshView)v.findViewById(R.id.pull_refresh_view_fragment_new);
		newsLv = (ListView)v.findViewById(R.id.lv_fragment_new);
		 
        initView();
        setListener();
        // initView has to run before getData, since getData posts through mAbHttpUtil, which
        // initView sets.
        getData();
        
		return v;
	}

	private void setListener() {
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setLoadMoreEnable(false);
		// This fragment itself handles row clicks through onItemClick.
		newsLv.setOnItemClickListener(this);
		
	}

	private void getData() {
		AbRequestParams params = new AbRequestParams();
		//获取店铺ID
		int id = PreferenceUtil.getInstance(getActivity()).getStoreId();
		// Only the store id is sent; unlike the evaluation tabs there is no status field.
		params.put("storeid", id);
		mAbHttpUtil.post(lookNewsURL, params, new AbStringHttpResponseListener() {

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
				// An empty body skips parsing, keeps the previous rows, and still reaches the
				// adapter notification below.
				if (!content.equals("")) {
					try {
						jsonObject = new JSONObject(content);
						// optJSONArray gives null when "resource" is absent or not an array, and
						// the loop then adds no rows.
						JSONArray resource = jsonObject.optJSONArray("resource");
						// New holder and list per response, so earlier responses' rows are not
						// added to.
						NewsNew mNewsNew = new NewsNew();
						List<New> mNewList = new ArrayList<New>();
						totalist.clear();// 清除当前数据。
						// A row's createtime is shown as a date when it is decimal digits, and as it
						// came otherwise.
						for (int i = 0; resource != null && i < resource.length(); i++) {
							JSONObject object = (JSONObject) resource.get(i);

							// 获取消息的内容
							String title = object.optString("title");

							// 对日期进行转换
							String time = object.optString("createtime");
							// 将string类型转为long类型；不是毫秒数（缺少或为文字）时原样显示
							String re_time = DateUtil.getDateToString(time);

							// 将提取的内容放进数组中
							New mNew = new New();
							mNew.setTitle(title);
							mNew.setCreatetime(re_time);
							mNewList.add(mNew);

							// Each pass re-sets the growing list on the same holder and adds that
							// holder again; with three messages, totalist holds three references
							// to one holder whose list has all three.
							mNewsNew.setListnew(mNewList);
							totalist.add(mNewsNew);

						}

					} catch (JSONException e) {
						// When the body is not a JSON object the exception comes before clear(),
						// so the old rows are kept.
						e.printStackTrace();
					}
				}

				// Called on every success callback, whether parsing ran, was skipped or threw.
				adapter.notifyDataSetChanged();
			}
			
		});
		
	}

	private void initView() {
		adapter = new AllNewsAdapter(getActivity(), totalist);
		newsLv.setAdapter(adapter);
		
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		mAbHttpUtil.setTimeout(10000);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Closes the refresh header after 1000 ms; no new request is made.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}

		}, 1000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every row opens the same activity; position and id are not used.
		CommonUtil.gotoActivity(getActivity(), OrderRobActivity.class, false);
	}

}
