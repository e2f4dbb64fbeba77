/*
 * Shows one evaluation row per EvaluateState1 in the list, with an avatar, a one-to-five star
 * rating, account name, time, order number and content. getView reuses a recycled row through the
 * ViewHolder kept in its tag. It takes the item at the row's position and reads every field from
 * that item's inner evaluation list, using the same position again as the inner index. Avatars
 * load through AbImageLoader from HttpURL.SHOWIMG joined with the image name, with the row's
 * progress bar passed as the loading view. An empty image name gives the default avatar drawable
 * instead.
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
import com.rs.store.usefulstoreapp.bean.EvaluateState1;
import com.rs.store.usefulstoreapp.url.HttpURL;

import java.util.List;

public class EvaluateState1Adapter extends BaseAdapter{

	private Context context;
	private List<EvaluateState1> allList;
	/**
	 * Avatar path of the row bound most recently; every getView call overwrites it.
	 */
	String imgphotoparams;
	/**
	 * One loader per adapter, created in the constructor and shared by every row.
	 */
	private AbImageLoader mAbImageLoader = null;
	/**
	 * Base address that each avatar path is appended to.
	 */
	private String imgURL=HttpURL.SHOWIMG;
	
	public EvaluateState1Adapter(Context context,
			List<EvaluateState1> allList) {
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
		// Only a fresh row inflates the layout and looks up its ten views; a recycled row gets
		// them back from its tag.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_evaluatestate_evaluate1, null);
			holder.imgphoto=(ImageView) convertView.findViewById(R.id.imageView_photo_eva1);
			holder.imgstar1=(ImageView) convertView.findViewById(R.id.img_star1);
			holder.imgstar2=(ImageView) convertView.findViewById(R.id.img_star2);
			holder.imgstar3=(ImageView) convertView.findViewById(R.id.img_star3);
			holder.imgstar4=(ImageView) convertView.findViewById(R.id.img_star4);
			holder.imgstar5=(ImageView) convertView.findViewById(R.id.img_star5);
			holder.name=(TextView) convertView.findViewById(R.id.tv_username_evaluates1);
			holder.time=(TextView) convertView.findViewById(R.id.tv_evaluate_time1);
			holder.orderNum=(TextView) convertView.findViewById(R.id.tv_ordernumbers_evaluate1);
			holder.content=(TextView) convertView.findViewById(R.id.tv_evaluatestates1);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The progress bar is looked up on every call rather than kept in the holder, and it is
		// handed to the loader as the loading view.
		View loadingView = convertView.findViewById(R.id.progressBar_eva1);
		EvaluateState1 mEvaluateState = allList.get(position);
		
			// The outer item's inner list needs at least position + 1 entries, or get throws; row
			// 2, for example, reads entry 2 of the third item's inner list.
			imgphotoparams =mEvaluateState.getListEvaluate().get(position).getAccountImage();
			
			// A non-empty name is fetched at 100 by 100. The else branch sets the default image,
			// so a reused row does not keep an earlier avatar.
			if (!AbStrUtil.isEmpty(imgphotoparams)) {
				
				mAbImageLoader.display(holder.imgphoto, loadingView,imgURL+imgphotoparams, 100, 100);
			}else {
				holder.imgphoto.setImageResource(R.drawable.xiangqing_touxiang);
			}
			//星级评价
			int star=mEvaluateState.getListEvaluate().get(position).getStar();
			// A reused row first turns all five stars off; then only the stars up to the rating get
			// the lit image. Any value other than 2 to 5, including 0 or a negative one, lights
			// just the first star.
			holder.imgstar1.setImageResource(R.drawable.xing);
			holder.imgstar2.setImageResource(R.drawable.xing);
			holder.imgstar3.setImageResource(R.drawable.xing);
			holder.imgstar4.setImageResource(R.drawable.xing);
			holder.imgstar5.setImageResource(R.drawable.xing);
			if (star==5) {
				holder.imgstar1.setImageResource(R.drawable.xing_pre);
				holder.imgstar2.setImageResource(R.drawable.xing_pre);
				holder.imgstar3.setImageResource(R.drawable.xing_pre);
				holder.imgstar4.setImageResource(R.drawable.xing_pre);
				holder.imgstar5.setImageResource(R.drawable.xing_pre);
			}else if (star==4) {
				holder.imgstar1.setImageResource(R.drawable.xing_pre);
				holder.imgstar2.setImageResource(R.drawable.xing_pre);
				holder.imgstar3.setImageResource(R.drawable.xing_pre);
				holder.imgstar4.setImageResource(R.drawable.xing_pre);
			}else if (star==3) {
				holder.imgstar1.setImageResource(R.drawable.xing_pre);
				holder.imgstar2.setImageResource(R.drawable.xing_pre);
				holder.imgstar3.setImageResource(R.drawable.xing_pre);
			}else if (star==2) {
				holder.imgstar1.setImageResource(R.drawable.xing_pre);
				holder.imgstar2.setImageResource(R.drawable.xing_pre);
			}else {
				holder.imgstar1.setImageResource(R.drawable.xing_pre);
			}
			
			// Each text falls back to "" when AbStrUtil.isEmpty reports the value empty, and every
			// field is set on each call, so a reused row never shows text from an earlier item.
			holder.name.setText(AbStrUtil.isEmpty(mEvaluateState.getListEvaluate().get(position).getAccount())?"":mEvaluateState.getListEvaluate().get(position).getAccount());
			holder.time.setText(AbStrUtil.isEmpty(mEvaluateState.getListEvaluate().get(position).getCreatetime())?"":mEvaluateState.getListEvaluate().get(position).getCreatetime());
			holder.orderNum.setText(AbStrUtil.isEmpty(mEvaluateState.getListEvaluate().get(position).getOrderNum())?"":mEvaluateState.getListEvaluate().get(position).getOrderNum());
			holder.content.setText(AbStrUtil.isEmpty(mEvaluateState.getListEvaluate().get(position).getContent())?"":mEvaluateState.getListEvaluate().get(position).getContent());
		return convertView;
	}

	
	
	/**
	 * Caches the row's six images and four texts; it is attached with setTag when a row is first
	 * inflated.
	 */
	class ViewHolder {
		ImageView imgphoto,imgstar1,imgstar2,imgstar3,imgstar4,imgstar5;
		TextView name,time,orderNum,content;
		
	}
	
	
}
