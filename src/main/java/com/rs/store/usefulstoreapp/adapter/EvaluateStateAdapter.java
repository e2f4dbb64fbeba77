/*
 * Shows one evaluation row per EvaluateState in the list, with an avatar, account name, time and
 * order number. getView reuses a recycled row through the ViewHolder kept in its tag. It reads
 * each field from the inner evaluation list of the item at the row's position, indexing that inner
 * list with the same position. Avatars load through AbImageLoader from HttpURL.SHOWIMG joined with
 * the image name; an empty name gives the default avatar drawable.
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
import com.rs.store.usefulstoreapp.bean.EvaluateState;
import com.rs.store.usefulstoreapp.url.HttpURL;

import java.util.List;

public class EvaluateStateAdapter extends BaseAdapter{

	private Context context;
	private List<EvaluateState> allList;
	/**
	 * Avatar path of the row bound most recently; every getView call overwrites it.
	 */
	String imgphotoparams;
	private AbImageLoader mAbImageLoader = null;
	private String imgURL=HttpURL.SHOWIMG;
	
	public EvaluateStateAdapter(Context context,
			List<EvaluateState> allList) {
		super();
		this.context = context;
		this.allList = allList;
		mAbImageLoader= new AbImageLoader(context); 
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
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
		// Only a fresh row inflates the layout and looks up its four views; a recycled row gets
		// them back from its tag.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_evaluatestate_evaluate, null);
			holder.imgphoto=(ImageView) convertView.findViewById(R.id.imageView_photo_eva);
			holder.name=(TextView) convertView.findViewById(R.id.tv_username_evaluates);
			holder.time=(TextView) convertView.findViewById(R.id.tv_evaluate_time);
			holder.orderNum=(TextView) convertView.findViewById(R.id.tv_ordernumbers_eva);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		View loadingView = convertView.findViewById(R.id.progressBar_eva);
		EvaluateState mEvaluateState = allList.get(position);
		
			// The outer item's inner list needs at least position + 1 entries, or get throws; row
			// 1 reads entry 1 of the second item's inner list.
			imgphotoparams =mEvaluateState.getListEvaluate().get(position).getAccountImage();
			
			// A non-empty name is fetched at 100 by 100 with the row's progress bar as loading
			// view. The else branch resets the image so a reused row drops its old avatar.
			if (!AbStrUtil.isEmpty(imgphotoparams)) {
				
				mAbImageLoader.display(holder.imgphoto, loadingView,imgURL+imgphotoparams, 100, 100);
			}else {
				holder.imgphoto.setImageResource(R.drawable.xiangqing_touxiang);
			}
			// Empty values become "", and every field is set on each call, so recycled rows never
			// keep text from an earlier item.
			holder.name.setText(AbStrUtil.isEmpty(mEvaluateState.getListEvaluate().get(position).getAccount())?"":mEvaluateState.getListEvaluate().get(position).getAccount());
			holder.time.setText(AbStrUtil.isEmpty(mEvaluateState.getListEvaluate().get(position).getCreatetime())?"":mEvaluateState.getListEvaluate().get(position).getCreatetime());
			holder.orderNum.setText(AbStrUtil.isEmpty(mEvaluateState.getListEvaluate().get(position).getOrderNum())?"":mEvaluateState.getListEvaluate().get(position).getOrderNum());
		return convertView;
	}

	
	
	class ViewHolder {
		ImageView imgphoto;
		TextView name,time,orderNum;
		
	}
	
	
}
