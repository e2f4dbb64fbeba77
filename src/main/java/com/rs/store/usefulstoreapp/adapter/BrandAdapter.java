/*
 * Shows one brand name per row from a list of Recyclingb items, treating a null list as empty.
 * Rows are reused: a new row is inflated only when none is recycled, and its text view is cached
 * in the tag through a ViewHolder.
 */
package com.rs.store.usefulstoreapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.bean.Recyclingb;

import java.util.ArrayList;

/**
 *	品牌列表适配器（滑动菜单里的品牌名）
 */
public class BrandAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<Recyclingb> mlist;

	public BrandAdapter(Context context, ArrayList<Recyclingb> mlist) {
		this.context = context;
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		return mlist==null?0:mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_list, null);
			holder.name=(TextView) convertView.findViewById(R.id.tv_chicun);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text is always overwritten, so a recycled row shows this position's brand name.
		holder.name.setText(mlist.get(position).getBrandname());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}

}
