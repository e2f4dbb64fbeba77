/*
 * Loads all notices and lists each one's title and time with pull-to-refresh. onCreateView finds
 * the views, initView builds the adapter over totalist and the HTTP helper, setListener wires the
 * pull header, getData posts the request, and setOnItemlistener handles taps. The success callback
 * rebuilds totalist in place from the "resource" array, keeping each notice's integer id. A tap
 * starts NoticeDetailActivity with that id as the "noticeId" extra.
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

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.activity.NoticeDetailActivity;
import com.rs.store.usefulstoreapp.adapter.AllNoticeAdapter;
import com.rs.store.usefulstoreapp.bean.NewsNotice;
import com.rs.store.usefulstoreapp.bean.Notice;
import com.rs.store.usefulstoreapp.url.HttpURL;
import com.rs.store.usefulstoreapp.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	NewsNoticeFragment.java 公告信息
 */
public class NewsNoticeFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener{
	/**
	 * Reused for the current row on each loop pass; after a response it holds the last row parsed.
	 */
	private JSONObject object ;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView noticeLv;
	private AllNoticeAdapter adapter;
	
	private String lookAllNoticeURL = HttpURL.URL_ALLNOTICE;
	private JSONObject jsonObject;
	/**
	 * Cleared and refilled in place by the success callback, never reassigned; the adapter and the
	 * click handler both read it.
	 */
	private List<NewsNotice> totalist = new ArrayList<NewsNotice>();
	/**
	 * getData reads each row's id into this field and keeps it on the row's Notice, which the
	 * click handler reads.
	 */
	private int noticeId;	
	private AbHttpUtil mAbHttpUtil = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_news_notice,container,false);
		
		mAbPullToRefreshView = (AbPullToRefreshView)v.findViewById(R.id.pull_refresh_view_fragment_notice);
		noticeLv = (ListView)v.findViewById(R.id.lv_fragment_notice);
        
        initView();
        setListener();
        // getData needs mAbHttpUtil from initView, so initView must run first; the click listener
        // can follow because it reads totalist only when a row is tapped.
        getData();
        setOnItemlistener();
		return v;
	}
	
	/**
	 *	setOnItemlistener()方法	：传递数据类型为INT
	 */
	private void setOnItemlistener() {
		noticeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mNotice = new Intent(getActivity(),NoticeDetailActivity.class);
				// All totalist entries are the one holder, so both lookups use the same index;
				// with rows A, B and C, tapping position 1 reads the holder's list at 1 and sends
				// B's id.
				mNotice.putExtra("noticeId", totalist.get(position).getListnotice().get(position).getId());
				getActivity().startActivity(mNotice);
				
			}
		});
		
	}

	private void setListener() {
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setLoadMoreEnable(false);
	}
	
	private void getData() {

		// No parameters are posted, so the notices are not narrowed by store id here.
		mAbHttpUtil.post(lookAllNoticeURL,  new AbStringHttpResponseListener() {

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
				// An empty body skips parsing, leaves the earlier rows, and still reaches the
				// adapter notification.
				if (!content.equals("")) {
					try {
						jsonObject = new JSONObject(content);
						// optJSONArray gives null when "resource" is absent or not an array, and
						// the loop then adds no rows.
						JSONArray resource = jsonObject.optJSONArray("resource");
						// One new holder and list per response, so earlier responses' rows are not
						// extended.
						NewsNotice mNewsNotice = new NewsNotice();
						List<Notice> mNewList = new ArrayList<Notice>();
						totalist.clear();// 清除当前数据。
						// A row's createtime is shown as a date when it is decimal digits, and as it
						// came otherwise.
						for (int i = 0; resource != null && i < resource.length(); i++) {
							object = (JSONObject) resource.get(i);
							// 获取公告的内容
							noticeId = object.getInt("id");
							String title = object.optString("title");

							// 对日期进行转换
							String time = object.optString("createtime");
							// 将string类型转为long类型；不是毫秒数（缺少或为文字）时原样显示
							String re_time = DateUtil.getDateToString(time);

							// 将提取的内容放进数组中
							Notice mNotice = new Notice();
							mNotice.setId(noticeId);
							mNotice.setTitle(title);
							mNotice.setCreatetime(re_time);
							mNewList.add(mNotice);

							// The same holder is set and added on every pass, which is what lets
							// the click handler index both levels by position.
							mNewsNotice.setListnotice(mNewList);
							totalist.add(mNewsNotice);

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Notified after every success callback, including a caught JSONException partway
				// through the rows.
				adapter.notifyDataSetChanged();
			}
			
		});
		
	}
	
	private void initView() {
		adapter = new AllNoticeAdapter(getActivity(), totalist);
		noticeLv.setAdapter(adapter);
		
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		mAbHttpUtil.setTimeout(10000);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Hides the header 1000 ms after the pull; the notices are not fetched again.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}

		}, 1000);
	}

	

}
