/*
 * Shows one notice. onCreate reads the noticeId extra, posts it to the notice URL, and fills the
 * title, time and content views from the resource object in the reply. initView must run before
 * getDataAndSetData, because it creates mAbHttpUtil and the text views that the callback writes
 * to.
 */
package com.rs.store.usefulstoreapp.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.url.HttpURL;
import com.rs.store.usefulstoreapp.util.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该页面展示公告详情信息
 */
public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imgBack;
	private TextView tvTitle, tvTime, tvContent;
	private String lookNoticeURL = HttpURL.URL_NOTICE;
	private AbHttpUtil mAbHttpUtil = null;
	private JSONObject jsonObject;
	private int codeInt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);
		initView();
		setListener();
		getDataAndSetData();
	}

	
	/**
	 * 1.获取intent传入的公告id
	 * 2.http请求
	 * 3.设置
	 * 4.格式化时间
	 */
	private void getDataAndSetData() {
		// A missing extra defaults to 0, and that 0 is still sent as the id.
		int noticeId = getIntent().getIntExtra("noticeId",0);
		AbRequestParams params = new AbRequestParams();
		params.put("id", noticeId);
		mAbHttpUtil.post(lookNoticeURL, params, new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// A failed request only toasts the throwable's message and leaves the views as
				// they are.
				AbToastUtil.showToast(NoticeDetailActivity.this, error.getMessage());
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				// An empty body is ignored without any message, and parse errors are only printed.
				if (!content.equals("")) {
					try {
						jsonObject = new JSONObject(content);
						codeInt = jsonObject.getInt("code");
						// Code 0 clears the content view. Any other code reads resource, where
						// optString gives an empty string for absent fields instead of throwing.
						if (codeInt == 0) {
							tvContent.setText("");
						} else {
							JSONObject object=jsonObject.getJSONObject("resource");
							//获取VO对象属性
							String noticeContent=object.optString("content");
							String title=object.optString("title");
							String time=object.optString("createtime");
							//格式化，通过封装的工具类；不是毫秒数（缺少或为文字）时原样显示
							String re_time=DateUtil.getDateToString(time);
							tvTime.setText(re_time);
							tvTitle.setText(title);
							tvContent.setText(noticeContent);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
				} 
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_notice:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 监听按钮
	 */
	private void setListener() {
		imgBack.setOnClickListener(this);
	}

	/**
	 * 实例化控件
	 */
	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_notice);
		tvTime = (TextView) findViewById(R.id.tv_time_notice);
		tvTitle = (TextView) findViewById(R.id.tv_title_notice);
		tvContent = (TextView) findViewById(R.id.tv_content_notice);
		
		// 获取AbHttpUtil 实例
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Sets a 10000 ms timeout for the notice request.
		mAbHttpUtil.setTimeout(10000);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.notice_detail, menu);
		return true;
	}

}
