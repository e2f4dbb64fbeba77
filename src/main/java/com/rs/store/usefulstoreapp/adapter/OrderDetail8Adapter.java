/*
 * Lists the lines of an order, one row per DetailList8, each showing an item icon, count, unit and
 * total price. getView inflates item_lv_orders_nochange_list2 only when no recycled row is
 * offered, and caches its views in a ViewHolder stored on the row's tag. The icon loads through
 * AbImageLoader from HttpURL.SHOWIMG joined with the item's appimages value. An empty value shows
 * the xiangqing_touxiang drawable instead.
 */
package com.rs.store.usefulstoreapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbStrUtil;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.bean.DetailList8;
import com.rs.store.usefulstoreapp.url.HttpURL;

import java.util.List;

public class OrderDetail8Adapter extends BaseAdapter{

	private Context context;
	private List<DetailList8> detailList;
	/**
	 * Image name of the row bound most recently; every getView call overwrites it.
	 */
	private String imgphotoparams;
	private AbImageLoader mAbImageLoader = null;
	private String imgURL = HttpURL.SHOWIMG;
	
	public OrderDetail8Adapter(Context context,
			List<DetailList8> detailList) {
		super();
		this.context = context;
		this.detailList = detailList;
		mAbImageLoader= new AbImageLoader(context); 
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return detailList==null?0:detailList.size();
	}

	@Override
	public Object getItem(int position) {
		return detailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row inflates the layout and looks up its four views; a recycled row gets
		// them back from its tag.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_orders_nochange_list2, null);
			holder.wasteIcon=(ImageView) convertView.findViewById(R.id.iv_waste_paper_nochange);
			holder.wasteNum=(TextView) convertView.findViewById(R.id.tv_num_price_nochange);
			holder.wasteUnit=(TextView) convertView.findViewById(R.id.tv_num_unit_nochange);
			holder.wastePrice=(TextView) convertView.findViewById(R.id.tv_price_value_nochange);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		View loadingView = convertView.findViewById(R.id.progressBar_paper_nochange);
		DetailList8 mDetail = detailList.get(position);
		imgphotoparams =mDetail.getAppimages();
		// A non-empty name is fetched at 100 by 100 with the row's progress bar as loading view.
		// The else branch resets the icon so a reused row does not keep an earlier image.
		if (!AbStrUtil.isEmpty(imgphotoparams)) {
			
			mAbImageLoader.display(holder.wasteIcon, loadingView,imgURL+imgphotoparams, 100, 100);
		}else {
			holder.wasteIcon.setImageResource(R.drawable.xiangqing_touxiang);
		}
		// Count, unit and total price are taken as strings; an empty value becomes "", so a
		// recycled row never keeps an earlier item's text.
		holder.wasteNum.setText(AbStrUtil.isEmpty(mDetail.getCount())?"":mDetail.getCount());
		holder.wasteUnit.setText(AbStrUtil.isEmpty(mDetail.getUnit())?"":mDetail.getUnit());
		holder.wastePrice.setText(AbStrUtil.isEmpty(mDetail.getTotalprice())?"":mDetail.getTotalprice());
		return convertView;
	}
	
	
	
	
	class ViewHolder {
		
		ImageView wasteIcon;
		TextView wasteNum,wasteUnit,wastePrice;
		
	}

}
