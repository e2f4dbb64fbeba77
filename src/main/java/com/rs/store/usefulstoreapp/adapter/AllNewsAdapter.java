/*
 * Turns each NewsNew entry into a row that shows a title and a creation time. getCount sizes the
 * list by the outer list and treats a null list as empty. getView reuses recycled rows through a
 * ViewHolder kept in the view tag and fills both text views from one New item.
 */
package com.rs.store.usefulstoreapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.bean.New;
import com.rs.store.usefulstoreapp.bean.NewsNew;

import java.util.List;

/**
 *	最新消息列表适配器：标题、时间
 */
public class AllNewsAdapter extends BaseAdapter{

	private Context context;
	private List<NewsNew> allList;

	public AllNewsAdapter(Context context, List<NewsNew> allList) {
		super();
		this.context = context;
		this.allList = allList;
	}

	@Override
	public int getCount() {
		return allList==null?0:allList.size();
	}

	@Override
	public Object getItem(int position) {
		return allList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle. A new row is inflated, its text
		// views are looked up once and cached in the tag, so later calls skip findViewById.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news_new, null);
			holder.title=(TextView) convertView.findViewById(R.id.tv_news_title);
			holder.time=(TextView) convertView.findViewById(R.id.tv_order_time);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 同其他列表：同一个 position 取外层和内层列表
		New mNew = allList.get(position).getListnew().get(position);
		// When AbStrUtil.isEmpty reports the value as empty, the row gets "". This way a recycled
		// row is overwritten and does not keep the previous item's text.
		holder.title.setText(AbStrUtil.isEmpty(mNew.getTitle())?"":mNew.getTitle());
		holder.time.setText(AbStrUtil.isEmpty(mNew.getCreatetime())?"":mNew.getCreatetime());
		return convertView;
	}

	class ViewHolder {
		TextView title,time;
	}

}
