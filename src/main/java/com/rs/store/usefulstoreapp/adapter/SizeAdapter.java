/*
 * A single-select grid of Recyclinga specifications. chooseState records the tapped position for
 * highlighting and copies that item's specificationid into the static Specificationid. The
 * constructor resets the static to -1, so the value always belongs to the most recently created
 * adapter, and -1 means nothing is picked yet.
 */
package com.rs.store.usefulstoreapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.bean.Recyclinga;

import java.util.ArrayList;

/**
 *	规格网格适配器：单选，选中的一格换背景
 */
public class SizeAdapter extends BaseAdapter{

	/**
	 * 选中规格的id，提交时读取；-1 表示还没选
	 */
	public static int Specificationid = -1;
	private Context context;
	private ArrayList<Recyclinga> mlist;
	/**
	 * Kept per instance and starting at -1, which matches no position, so no cell is highlighted
	 * until the first tap.
	 */
	private int choosePosition = -1;

	public SizeAdapter(Context context, ArrayList<Recyclinga> mlist) {
		this.context = context;
		this.mlist = mlist;
		// 每次进入修改页都从未选开始
		Specificationid = -1;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			holder = new ViewHolder();
			// Uses the same row layout and tv_chicun text view as the brand list.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_list, null);
			holder.size=(TextView) convertView.findViewById(R.id.tv_chicun);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.size.setText(mlist.get(position).getSpecification());
		if (position==choosePosition) {
			holder.size.setBackgroundResource(R.drawable.chicunbeijings);
			holder.size.setTextColor(context.getResources().getColor(R.color.white));
		}else {
			holder.size.setBackgroundResource(R.drawable.chicunbeijing);
			holder.size.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	/**
	 * 选中一格（单选），记下它的规格id
	 */
	public void chooseState(int position) {
		choosePosition = position;
		Specificationid = mlist.get(position).getSpecificationid();
		// Every cell is redrawn, so the old choice loses its highlight and only the new position
		// matches choosePosition.
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView size;
	}

}
