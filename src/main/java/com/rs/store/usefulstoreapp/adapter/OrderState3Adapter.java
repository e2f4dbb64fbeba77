/*
 * Binds a list of OrderState3 records to rows of the item_orderclose layout. A row is inflated
 * only when no recycled view is offered, and its child views are kept in a ViewHolder tagged onto
 * it so later rebinds skip the lookups. getView fills each row with an avatar through a shared
 * AbImageLoader, or a bundled drawable, and six text fields drawn from the order.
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
import com.rs.store.usefulstoreapp.bean.OrderState3;
import com.rs.store.usefulstoreapp.url.HttpURL;

import java.util.List;

public class OrderState3Adapter extends BaseAdapter{
    private Context context;
    private List<OrderState3> allList;
    //资源图片加载器
    private AbImageLoader mAbImageLoader = null;
    private String imgURL = HttpURL.SHOWIMG;
    private String imgphotoparams;
    /**
     * The given list is held, not copied, and a null list yields an empty view because getCount
     * reports zero.
     */
    public OrderState3Adapter(Context context,List<OrderState3> allList){
        this.context = context;
        this.allList=allList;
        //初始化图片下载器
        mAbImageLoader = new AbImageLoader(context);
    }

    @Override
    public int getCount() {
        return allList == null ? 0 : allList.size();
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
        ViewHolder holder = null;
        // Only a fresh row pays for inflation and the seven findViewById lookups. A recycled row
        // recovers the same references from its tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_orderclose, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageView_photo_close);
            holder.name = (TextView) convertView.findViewById(R.id.tv_username_close);
            holder.orderNum = (TextView) convertView.findViewById(R.id.tv_ordernumbers_close);
            holder.orderCount = (TextView) convertView.findViewById(R.id.tv_count_close);
            holder.allPay = (TextView) convertView.findViewById(R.id.tv_money_count_close);
            holder.time = (TextView) convertView.findViewById(R.id.tv_orderclose_time);
            holder.orderState = (TextView) convertView.findViewById(R.id.tv_order_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        //得到进度条对象
        View loadingView=convertView.findViewById(R.id.progressBar_orserclose);
        OrderState3 morderState=allList.get(position);
        // The same position indexes both allList and the element's order list, so that inner list
        // needs at least position + 1 entries. getAccountImage must not return null here.
        imgphotoparams =morderState.getListOrder().get(position).getAccountImage();
        // The exact text "null" falls back to the local avatar. Every other value is joined to
        // HttpURL.SHOWIMG and requested at 100 by 100.
        if(!imgphotoparams.equals("null")){
            mAbImageLoader.display(holder.icon,loadingView,imgURL+imgphotoparams,100,100);
        }else{
            holder.icon.setImageResource(R.drawable.xiangqing_touxiang);
        }

        // Each text field is rewritten on every bind, with empty values turned into "", so reused
        // rows drop the previous order's text.
        holder.name.setText(AbStrUtil.isEmpty(morderState.getListOrder().get(position).getAccount())?
                "":morderState.getListOrder().get(position).getAccount());
        holder.time.setText(AbStrUtil.isEmpty(morderState.getListOrder().get(position).getCreatetime())?
                "":morderState.getListOrder().get(position).getCreatetime());
        holder.orderNum.setText(AbStrUtil.isEmpty(morderState.getListOrder().get(position).getOrderNum())?
                "":morderState.getListOrder().get(position).getOrderNum());
        holder.orderCount.setText(AbStrUtil.isEmpty(morderState.getListOrder().get(position).getCount())?
                "":morderState.getListOrder().get(position).getCount());
        holder.allPay.setText(AbStrUtil.isEmpty(morderState.getListOrder().get(position).getAllpay())?
                "":morderState.getListOrder().get(position).getAllpay());
        holder.orderState.setText(AbStrUtil.isEmpty(morderState.getListOrder().get(position).getOrderstatus())?
                "":morderState.getListOrder().get(position).getOrderstatus());
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView orderNum;
        TextView orderCount;
        TextView allPay;
        TextView time;
        TextView orderState;
    }


}
