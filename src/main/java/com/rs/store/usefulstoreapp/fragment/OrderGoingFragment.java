/*
 * Shows a pull-to-refresh list of the store's orders, fetched page by page from the order-status
 * endpoint with status 1, and starts OrderPay2Activity with the tapped order's id and status.
 * onCreateView builds the adapter and HTTP client before the first getData call, because getData
 * posts through mAbHttpUtil and its response handler fills totalist, the list the adapter reads. A
 * header pull resets page to 1 and a footer pull increments it. Each successful response then
 * either replaces or extends totalist and redraws the list. The page field is state shared between
 * the pull callbacks and the asynchronous response handler.
 */
package com.rs.store.usefulstoreapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.activity.OrderPay2Activity;
import com.rs.store.usefulstoreapp.adapter.OrderState2Adapter;
import com.rs.store.usefulstoreapp.bean.Order2;
import com.rs.store.usefulstoreapp.bean.OrderState2;
import com.rs.store.usefulstoreapp.url.HttpURL;
import com.rs.store.usefulstoreapp.util.DateUtil;
import com.rs.store.usefulstoreapp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理中订单详情
 */
public class OrderGoingFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {
    private AbPullToRefreshView mAbPullToRefreshView;
    private ListView orderLv;
    private OrderState2Adapter adapter;
    private String orderURL = HttpURL.URL_ORDERSTATE;
    /**
     * Rows backing the adapter; initView creates it, so it stays null until onCreateView has run.
     */
    private List<OrderState2> totalist = null;
    private AbHttpUtil mAbHttpUtil = null;
    /**
     * Sent as currentPage; the value 1 makes the response handler clear old rows, while higher
     * values append.
     */
    private int page = 1;
    private JSONObject jsonObject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_going, container, false);
        mAbPullToRefreshView = (AbPullToRefreshView) v.findViewById(R.id.pull_refresh_view_fragment_orderstate);
        orderLv = (ListView) v.findViewById(R.id.lv_fragment_ordergoing);
        // initView must run before getData, since getData uses mAbHttpUtil and its callback
        // touches adapter and totalist, all created there.
        initView();
        setListener();
        getData();
        setOnItem();
        return v;
    }

    private void setOnItem() {
        orderLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderPay2Activity.class);
                // The same index picks the row and the order inside that row's list, so tapping
                // row 2 sends the id and status of the third loaded order.
                int goingId = totalist.get(position).getListOrder().get(position).getId();
                String state = totalist.get(position).getListOrder().get(position).getOrderstatus();
                intent.putExtra("goingId", goingId);
                intent.putExtra("state", state);
                getActivity().startActivity(intent);
            }
        });
    }

    private void setListener() {
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
    }

    private void getData() {
        AbRequestParams params = new AbRequestParams();
        // getStoreId returns 0 when no id was saved, and that 0 is still sent as storeId.
        int id = PreferenceUtil.getInstance(getActivity()).getStoreId();

        params.put("storeId", id);
        params.put("status", 1);
        params.put("currentPage", page);
        mAbHttpUtil.post(orderURL, params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
                // 开始执行前
            }

            @Override
            public void onFinish() {
                // 执行结束后
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // 失败,调用
                AbToastUtil.showToast(getActivity(), error.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // 成功,调用
                if (!content.equals("")) {
                    try {
                        jsonObject = new JSONObject(content);
                        JSONArray resource = jsonObject.optJSONArray("resource");
                        // Only one OrderState2 is made per response and it is added once per
                        // order, so a page of 3 orders adds that same object 3 times.
                        OrderState2 mOrderState = new OrderState2();
                        // 第一页重新开始，之后的页接在后面；各行共用一个已加载订单的列表，第 n 行的订单在第 n 位
                        List<Order2> mOrderList = page == 1 || totalist.isEmpty() ? new ArrayList<Order2>()
                                : totalist.get(0).getListOrder();
                        // Clearing happens after the shared list was chosen; on page 1 a fresh
                        // list was picked, so rows already shown keep their old list until the
                        // adapter redraws.
                        if (page == 1) {
                            totalist.clear();
                        }
                        for (int i = 0; i < resource.length(); i++) {
                            JSONObject object = (JSONObject) resource.get(i);
                            int goingId = object.optInt("id");
                            String userIcon = object.optString("accountImage");
                            String orderStates = object.optString("orderstatus");
                            String name = object.optString("account");
                            String allPay = object.optString("allpay");
                            String orderNum = object.optString("orderNum");
                            String orderCount = object.optString("count");
                            // createtime arrives as a string and is parsed to a long timestamp
                            // before DateUtil formats it.
                            String re_time = DateUtil.getDateToString(Long.valueOf(object.optString("createtime")));

                            Order2 mOrder = new Order2();
                            mOrder.setId(goingId);
                            mOrder.setOrderstatus(orderStates);
                            mOrder.setAccountImage(userIcon);
                            mOrder.setAccount(name);
                            mOrder.setAllpay(allPay);
                            mOrder.setCount(orderCount);
                            mOrder.setOrderNum(orderNum);
                            mOrder.setCreatetime(re_time);
                            mOrderList.add(mOrder);
                            // The same list reference is set on every pass while one row is
                            // appended per order, keeping row n aligned with list index n; with 10
                            // rows loaded, a page 2 order becomes the 11th list entry and the 11th
                            // row.
                            mOrderState.setListOrder(mOrderList);
                            totalist.add(mOrderState);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every successful reply, including an empty body or a JSON error, so
                // the list redraws with whatever totalist holds at that moment.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        totalist = new ArrayList<OrderState2>();
        adapter = new OrderState2Adapter(getActivity(), totalist);
        orderLv.setAdapter(adapter);
        // 获取AbHttpUtil实例
        mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
        mAbHttpUtil.setTimeout(10000);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // The reload starts one second later on the main thread; onHeaderRefreshFinish then hides
        // the header as soon as the request is sent, not when its response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                getData();
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        }, 1000);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // page advances before the request goes out, so the response handler sees a page
                // above 1 and appends instead of clearing.
                page++;
                getData();
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        }, 1000);
    }
}
