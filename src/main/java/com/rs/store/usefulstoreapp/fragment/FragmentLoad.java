/*
 * A platform Fragment whose view is a new empty View built on the host activity each time, so it
 * draws nothing and keeps no state.
 */
package com.rs.store.usefulstoreapp.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 变更订单页放入容器的占位 Fragment：一个空视图
 */
public class FragmentLoad extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}
}
