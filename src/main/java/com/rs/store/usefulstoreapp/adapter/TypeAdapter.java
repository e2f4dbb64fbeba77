/*
 * Shows one recycling type name per row from a list of Recyclingd items, treating a null list as
 * empty. A row is inflated only when none is recycled, and its text view is cached through a
 * ViewHolder stored as the view tag.
 */
package com.rs.store.usefulstoreapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.bean.Recyclingd;

import java.util.ArrayList;

/**
 *	类型列表适配器（弹出层里的类型名）
 */
public class TypeAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<Recyclingd> mlist;

	public TypeAdapter(Context context, ArrayList<Recyclingd> mlist) {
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
		// The id is the row position, not recyclingtypeid, so it shifts if the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_type_list, null);
			holder.name=(TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The label is always rewritten, so a reused row shows this position's type.
		holder.name.setText(mlist.get(position).getRecyclingname());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}

}
