/*
 * Home screen with six image buttons, each opening one feature activity through
 * CommonUtil.gotoActivity, and a back-key handler that quits only on two presses within 2000 ms.
 * The first press records the time and shows a toast. A second press inside the window finishes
 * every activity in activityList and then calls System.exit(0).
 */
package com.rs.store.usefulstoreapp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ab.util.AbToastUtil;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.util.CommonUtil;

/**
 * 有用门店首页
 * 
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener{
	private ImageView imgOrder,imgStatistics,imgEvaluate,imgNews,imgSet,imgState;
	/**
	 * Starts at 0, so the first back press is always far more than 2000 ms after it and only shows
	 * the toast.
	 */
	private long exitTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initView();
		setListener();
		
	}
	
	 @Override
	 public boolean onKeyDown(int KeyCode, KeyEvent event) {
	        boolean flag = true;
	        if (KeyCode == KeyEvent.KEYCODE_BACK) {    	
	        	// Example: a press at 10000 ms sets exitTime to 10000; a press at 11500 gives 1500
	        	// ≤ 2000 and exits, while a press at 12500 gives 2500, shows the toast again and
	        	// restarts the window.
	        	if (System.currentTimeMillis() - exitTime <= 2000) {
	        		
	        		for (int i = 0; i < activityList.size(); i++) {  
                        // Null entries in the list are skipped, not finished.
                        if (null != activityList.get(i)) {  
                        	activityList.get(i).finish();  
                        }  
	        		}  
	        		System.exit(0);  
	        	} else {  
	        		AbToastUtil.showToast(this, "再按一次退出程序");
	        		exitTime = System.currentTimeMillis();  
	        	}
	        	// Returning true consumes the back key, so the default handling, which would
	        	// finish this activity, never runs.
	        	flag = true;
	        }else if(KeyCode == KeyEvent.KEYCODE_HOME){
	        	AbToastUtil.showToast(this, "请双击返回键退出");
	        	flag = true;
	        } else {
	            // Every other key goes to the default handling.
	            flag = super.onKeyDown(KeyCode, event);
	        }
	        return flag;
	    }
	private void setListener() {
		
		imgOrder.setOnClickListener(this);
		imgStatistics.setOnClickListener(this);
		imgEvaluate.setOnClickListener(this);
		imgNews.setOnClickListener(this);
		imgSet.setOnClickListener(this);
		imgState.setOnClickListener(this);
	}

	private void initView() {
		imgOrder=(ImageView) findViewById(R.id.image_order);
		imgStatistics=(ImageView) findViewById(R.id.image_statistics);
		imgEvaluate=(ImageView) findViewById(R.id.image_evaluate);
		imgNews=(ImageView) findViewById(R.id.image_news);
		imgSet=(ImageView) findViewById(R.id.image_set);
		imgState=(ImageView) findViewById(R.id.image_state);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_order://点击进入抢单页面
			CommonUtil.gotoActivity(this, OrderRobActivity.class, false);
			break;
		case R.id.image_statistics://点击进入统计页面
			CommonUtil.gotoActivity(this, StatisticsActivity.class, false);
			break;
		case R.id.image_evaluate://点击进入评价页面
			CommonUtil.gotoActivity(this, EvaluateActivity.class, false);
			break;
		case R.id.image_news://点击进入消息页面
			CommonUtil.gotoActivity(this, NewsActivity.class, false);
			break;
		case R.id.image_set://点击进入设置页面
			CommonUtil.gotoActivity(this, SetActivity.class, false);
			break;
		case R.id.image_state://点击进入状态页面
			CommonUtil.gotoActivity(this, StateActivity.class, false);
			break;
		default:
			break;
		}
	}
	
}
