/*
 * Shows orders in three ViewPager pages, OrderGoingFragment, OrderFinishFragment and
 * OrderCloseFragment, in that index order. Tapping a label selects its page, and every page change
 * recolours the three labels through changeState, so labels and pages stay matched. The call order
 * in onCreate matters: initView looks up the views and sets this as their listener, initFragment
 * attaches the adapter, and setListener then replaces the back button's listener.
 */
package com.rs.store.usefulstoreapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.adapter.OrderViewPagerAdapter;
import com.rs.store.usefulstoreapp.fragment.OrderCloseFragment;
import com.rs.store.usefulstoreapp.fragment.OrderFinishFragment;
import com.rs.store.usefulstoreapp.fragment.OrderGoingFragment;

import java.util.ArrayList;
import java.util.List;

/**
* 我的订单
*/
public class OrderActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager vpFragment;
	private ImageView imgback;
	private List<Fragment> listFragments = new ArrayList<Fragment>();
	private OrderViewPagerAdapter ovpAdapter;
	private TextView tvGoing, tvFinish, tvClose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initView();
		initFragment();
		setListener();
		
	}
	
	@Override
	public void onClick(View v) {
		// Indexes 0, 1 and 2 match the order in initFragment. The back button has no case here
		// because its click goes to the listener set in setListener.
		switch (v.getId()) {
		case R.id.tv_going:
			vpFragment.setCurrentItem(0);
			break;
		case R.id.tv_finish:
			vpFragment.setCurrentItem(1);
			break;
		case R.id.tv_close:
			vpFragment.setCurrentItem(2);
			break;
		default:
			break;
		}
		
	}
	/**
	* 监听按钮
	 */
	private void setListener() {
		// Replaces the listener that initView set on imgback, so back taps call finish here
		// instead of reaching onClick.
		imgback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			  finish();	
			}
		});
		
		vpFragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				changeState(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			/**
			 * 按钮选中状态
			 * @param position
			 */
			private void changeState(int position) {
				// Exactly one label is green: tvGoing for 0, tvFinish for 1, and tvClose for any
				// other position.
				if(position == 0){
					tvGoing.setTextColor(getResources().getColor(R.color.green));
					tvFinish.setTextColor(getResources().getColor(R.color.black));
					tvClose.setTextColor(getResources().getColor(R.color.black));
				}else if(position == 1){
					tvFinish.setTextColor(getResources().getColor(R.color.green));
					tvGoing.setTextColor(getResources().getColor(R.color.black));
					tvClose.setTextColor(getResources().getColor(R.color.black));
				}else{
					tvClose.setTextColor(getResources().getColor(R.color.green));
					tvGoing.setTextColor(getResources().getColor(R.color.black));
					tvFinish.setTextColor(getResources().getColor(R.color.black));
				}
			}
		});
	}


	/**
	 * The order of adding fixes the page indexes used by onClick and changeState.
	 */
	private void initFragment() {
		listFragments.add(new OrderGoingFragment());
		listFragments.add(new OrderFinishFragment());
		listFragments.add(new OrderCloseFragment());
		

		ovpAdapter = new OrderViewPagerAdapter(getSupportFragmentManager(), listFragments);
		vpFragment.setAdapter(ovpAdapter);
		vpFragment.setOffscreenPageLimit(0);
	}
	
	/**
	* 实例化控件
	 */
	private void initView() {
		vpFragment = (ViewPager) findViewById(R.id.ViewPage_order);
		imgback = (ImageView) findViewById(R.id.image_back_order);
		tvGoing = (TextView) findViewById(R.id.tv_going);
		tvFinish = (TextView) findViewById(R.id.tv_finish);
		tvClose = (TextView) findViewById(R.id.tv_close);
		
		// This listener on imgback is overwritten later when setListener runs.
		imgback.setOnClickListener(this);
		tvGoing.setOnClickListener(this);
		tvFinish.setOnClickListener(this);
		tvClose.setOnClickListener(this);
	}
}
