/*
 * A ViewPager adapter that serves fragments from a list the caller supplies. Page i is element i,
 * and the page count is the list's size.
 */
package com.rs.store.usefulstoreapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 *	订单、评价、消息页的 ViewPager 适配器：每页一个 Fragment
 */
public class OrderViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> listFragments;

	public OrderViewPagerAdapter(FragmentManager fm, List<Fragment> listFragments) {
		super(fm);
		this.listFragments = listFragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only for a page whose fragment is not already in the
		// fragment manager.
		return listFragments.get(position);
	}

	@Override
	public int getCount() {
		return listFragments.size();
	}

}
