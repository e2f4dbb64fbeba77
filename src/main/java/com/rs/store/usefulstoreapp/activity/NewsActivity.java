/*
 * Shows news and notices as two pages of a ViewPager backed by OrderViewPagerAdapter. Labels and
 * pager stay in step both ways: tapping a label selects its page index, and selecting a page by
 * tap or swipe recolours the labels through changeState. initView must run first, because
 * initFragment and setListener both use the pager it looks up.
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
import com.rs.store.usefulstoreapp.fragment.NewsNewFragment;
import com.rs.store.usefulstoreapp.fragment.NewsNoticeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 该页面展示系统新闻和公告
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager vpFragment;
	private ImageView imgback;
	private TextView tvNew, tvNotice;
	private List<Fragment> listFragments = new ArrayList<Fragment>();
	private OrderViewPagerAdapter ovpAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		initView();
		initFragment();
		setListener();
	}

	@Override
	public void onClick(View v) {
		// Page indexes 0 and 1 must match the order in which initFragment adds the fragments.
		switch (v.getId()) {
		case R.id.image_back_news:
			finish();
			break;
		case R.id.tv_news:
			vpFragment.setCurrentItem(0);
			break;
		case R.id.tv_notice:
			vpFragment.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 监听按钮
	 */
	private void setListener() {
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
			 * 
			 * @param position
			 */
			private void changeState(int position) {
				// Position 0 turns the news label green; any other position turns the notice label
				// green. The other label is set back to black in both cases.
				if (position == 0) {
					tvNew.setTextColor(getResources().getColor(R.color.green));
					tvNotice.setTextColor(getResources().getColor(
							R.color.black));
				} else {
					tvNotice.setTextColor(getResources()
							.getColor(R.color.green));
					tvNew.setTextColor(getResources().getColor(
							R.color.black));
				}
			}
		});
	}

	/**
	 * The order of adding fixes the page indexes: 0 is NewsNewFragment and 1 is
	 * NewsNoticeFragment.
	 */
	private void initFragment() {
		listFragments.add(new NewsNewFragment());
		listFragments.add(new NewsNoticeFragment());

		ovpAdapter = new OrderViewPagerAdapter(getSupportFragmentManager(),
				listFragments);
		vpFragment.setAdapter(ovpAdapter);
	}

	/**
	 * 实例化控件
	 */
	private void initView() {
		vpFragment = (ViewPager) findViewById(R.id.ViewPage_news);
		imgback = (ImageView) findViewById(R.id.image_back_news);
		tvNew = (TextView) findViewById(R.id.tv_news);
		tvNotice = (TextView) findViewById(R.id.tv_notice);

		imgback.setOnClickListener(this);
		tvNew.setOnClickListener(this);
		tvNotice.setOnClickListener(this);
	}
}
