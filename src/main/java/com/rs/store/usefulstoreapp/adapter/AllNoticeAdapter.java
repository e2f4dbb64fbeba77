/*
 * Turns each NewsNotice entry into a row that shows a notice title and its creation time. getCount
 * treats a null outer list as empty. getView inflates a row only when none is recycled and caches
 * both text views in a ViewHolder stored as the view tag.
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
import com.rs.store.usefulstoreapp.bean.Notice;
import com.rs.store.usefulstoreapp.bean.NewsNotice;

import java.util.List;

/**
 *	公告列表适配器：标题、时间
 */
public class AllNoticeAdapter extends BaseAdapter{

	private Context context;
	private List<NewsNotice> allList;

	public AllNoticeAdapter(Context context, List<NewsNotice> allList) {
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
		// The text views are found only when the row is first inflated. Recycled rows get their
		// holder back from the tag.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news_notice, null);
			holder.title=(TextView) convertView.findViewById(R.id.tv_notice_title);
			holder.time=(TextView) convertView.findViewById(R.id.tv_notice_time);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 同其他列表：同一个 position 取外层和内层列表
		Notice mNotice = allList.get(position).getListnotice().get(position);
		// Both fields are always written, using "" when AbStrUtil.isEmpty reports the value as
		// empty. A reused row therefore never shows a stale title or time.
		holder.title.setText(AbStrUtil.isEmpty(mNotice.getTitle())?"":mNotice.getTitle());
		holder.time.setText(AbStrUtil.isEmpty(mNotice.getCreatetime())?"":mNotice.getCreatetime());
		return convertView;
	}

	class ViewHolder {
		TextView title,time;
	}

}
