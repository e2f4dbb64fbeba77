/*
 * Feeds a list of bank cards into a list view, one row per card. A row is inflated only when no
 * recycled view is offered, and its views are cached in a ViewHolder stored on the row's tag. Each
 * row shows the bank name, the card number masked down to its last four characters, and a
 * background chosen from characters found in the bank name. A selected position is kept apart from
 * the rows through setSelectItem and getSelectItem.
 */
package com.rs.store.usefulstoreapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.bean.Bankcard;

import java.util.ArrayList;

//银行卡列表适配器
public class BankcardAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Selected position written by setSelectItem and read back by getSelectItem; it starts at 0.
	 */
	private int position = 0;
	private ArrayList<Bankcard> mlist;
	
	
	public BankcardAdapter(Context context,
			ArrayList<Bankcard> mlist) {
		this.context = context;
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		// Only a fresh row inflates the layout and looks up its three views; a recycled row gets
		// them back from its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_bankcards_list,
					null);
			viewHolder = new ViewHolder();
			viewHolder.txtbankName	=(TextView) convertView.findViewById(R.id.tv_yinhang);
			viewHolder.txtcardnumber	=(TextView) convertView.findViewById(R.id.tv_cardnumber);
			viewHolder.layout			=(LinearLayout) convertView.findViewById(R.id.lin_yinhang);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//银行名称
		String Bankname = mlist.get(position).getBankname();
		String Cardno   = mlist.get(position).getCardno();
		
		viewHolder.txtbankName.setText(Bankname);
		// Cardno must be non-null and at least four characters long, or substring throws;
		// "12345678" gives "5678", shown as "**** **** **** 5678".
		String cardfourString = Cardno.substring(Cardno.length()-4, Cardno.length());
		viewHolder.txtcardnumber.setText("**** **** **** "+cardfourString);
		
		// The checks run in order and the first character found wins, so a name holding both the
		// first and the fourth checked character gets the first background; a name matching none
		// gets the other drawable.
		if (Bankname.indexOf("农")!=-1) {
			viewHolder.layout.setBackgroundResource(R.drawable.nonghang);
		} else if (Bankname.indexOf("工")!=-1) {
			viewHolder.layout.setBackgroundResource(R.drawable.gongahang);
		} else if (Bankname.indexOf("交")!=-1) {
			viewHolder.layout.setBackgroundResource(R.drawable.jiaotong);
		} else if (Bankname.indexOf("中")!=-1) {
			viewHolder.layout.setBackgroundResource(R.drawable.zhonghang);
		} else {
			viewHolder.layout.setBackgroundResource(R.drawable.other);
		}
		
		return convertView;
	}
	
	public void setSelectItem(int position) {
		this.position = position;
	}

	public int getSelectItem() {
		return position;
	}
	
	static class ViewHolder {
		TextView txtbankName,txtcardnumber;
		LinearLayout layout;
	}
}
