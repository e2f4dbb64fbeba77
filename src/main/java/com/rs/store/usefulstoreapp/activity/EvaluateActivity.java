/*
 * Shows two evaluation lists in a ViewPager, failed at page 0 and succeeded at page 1, with two
 * text tabs that switch pages and a back button. Tapping a tab sets the pager position. Every page
 * change, by swipe or by tap, goes through onPageSelected, which recolors the tabs, so the tab
 * colors always follow the pager. initView must run before initFragment and setListener, because
 * both use vpFragment.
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
import com.rs.store.usefulstoreapp.fragment.EvaluateFailedFragment;
import com.rs.store.usefulstoreapp.fragment.EvaluateSucceedFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价页面（评价成功和评价失败）
 * 
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvF,tvS;
	private ViewPager vpFragment;
	private OrderViewPagerAdapter ovpAdapter;
	/**
	 * List order sets the page index: index 0 must stay the failed fragment to match tvF and
	 * setCurrentItem(0).
	 */
	private List<Fragment> listFragments=new ArrayList<Fragment>();
	private ImageView imgback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		initView();
		initFragment();
		setListener();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_evaluate:
			finish();
			break;
		case R.id.tv_evaluatefailed:
			vpFragment.setCurrentItem(0);
			break;
		case R.id.tv_evaluatesucceed:
			vpFragment.setCurrentItem(1);
			break;
		default:
			break;
		}
		
	}

	private void setListener() {
		// onPageSelected does not fire for the first page, so the tab colors come from the layout
		// until the page first changes.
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
			// With two pages, any position other than 0 counts as the succeeded tab: the selected
			// tab turns green and the other turns black.
			private void changeState(int position){//根据位置决定文字颜色变化
				if(position==0){
					tvF.setTextColor(getResources().getColor(R.color.green));
					tvS.setTextColor(getResources().getColor(R.color.black));
				}else{
					tvS.setTextColor(getResources().getColor(R.color.green));
					tvF.setTextColor(getResources().getColor(R.color.black));
				}
			}
		});
		
		
	}
	/**
	 * 填充fragment
	 */
	private void initFragment() {
		listFragments.add(new EvaluateFailedFragment());
		listFragments.add(new EvaluateSucceedFragment());
		ovpAdapter=new OrderViewPagerAdapter(getSupportFragmentManager(), listFragments);
		vpFragment.setAdapter(ovpAdapter);
	}
	private void initView() {
		tvF=(TextView) findViewById(R.id.tv_evaluatefailed);
		tvS=(TextView) findViewById(R.id.tv_evaluatesucceed);
		vpFragment=(ViewPager) findViewById(R.id.ViewPage_evaluate);
		imgback=(ImageView) findViewById(R.id.image_back_evaluate);
		tvF.setOnClickListener(this);
		tvS.setOnClickListener(this);
		imgback.setOnClickListener(this);
		
	}
	
}
