/*
 * A multi-select grid of Recyclingc options. The public lvLackattrid list is the selection.
 * getView draws a cell in the selected style whenever its lackattrid is in that list, and
 * chooseState adds or removes an id and then redraws the grid. Callers read the list directly, in
 * the order the ids were first picked.
 */
package com.rs.store.usefulstoreapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.bean.Recyclingc;

import java.util.ArrayList;

/**
 *	缺件选项网格适配器：多选，点一下选中，再点取消
 */
public class ShortItemAdapter extends BaseAdapter{

	/**
	 * 选中的缺件id，按点选的先后，提交时读取
	 */
	public ArrayList<Integer> lvLackattrid = new ArrayList<Integer>();
	private Context context;
	private ArrayList<Recyclingc> mlist;

	public ShortItemAdapter(Context context, ArrayList<Recyclingc> mlist) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shortitem, null);
			holder.name=(TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Recyclingc recyc = mlist.get(position);
		holder.name.setText(recyc.getAttrname());
		// The int id is autoboxed and compared with equals, so a match depends on the value, not
		// on the Integer object.
		if (lvLackattrid.contains(recyc.getLackattrid())) {
			holder.name.setBackgroundResource(R.drawable.chicunbeijings);
			holder.name.setTextColor(context.getResources().getColor(R.color.white));
		}else {
			holder.name.setBackgroundResource(R.drawable.chicunbeijing);
			holder.name.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	/**
	 * 切换一格的选中状态
	 */
	public void chooseState(int position) {
		// Boxing into an Integer first matters here. remove(Object) drops the element with that
		// value, while remove(int) would drop by index. For ids [5, 3], removing id 3 leaves [5]
		// instead of throwing on index 3.
		Integer lackattrid = mlist.get(position).getLackattrid();
		if (lvLackattrid.contains(lackattrid)) {
			lvLackattrid.remove(lackattrid);
		}else {
			lvLackattrid.add(lackattrid);
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView name;
	}

}
