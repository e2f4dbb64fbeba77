/*
 * Screen for setting the specification, brand, recycling type, missing parts and count of one
 * order line, then posting that change. onCreate binds the views and starts lookOrder. lookOrder
 * posts changeId and fills four shared lists (specifications, brands, missing-part attributes,
 * types) plus the price holder recy, then notifies the adapter over each list. The count field's
 * watcher multiplies recy's price by the count to get the total. commit gathers the adapter
 * selections, brandids, recyclingtypeid and that total, checks them in a fixed order and posts
 * them; on code 1 it opens OrderPay2Activity and finishes.
 */
package com.rs.store.usefulstoreapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.slidingmenu.SlidingMenu;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.adapter.BrandAdapter;
import com.rs.store.usefulstoreapp.adapter.ShortItemAdapter;
import com.rs.store.usefulstoreapp.adapter.SizeAdapter;
import com.rs.store.usefulstoreapp.adapter.TypeAdapter;
import com.rs.store.usefulstoreapp.bean.Recycling;
import com.rs.store.usefulstoreapp.bean.Recyclinga;
import com.rs.store.usefulstoreapp.bean.Recyclingb;
import com.rs.store.usefulstoreapp.bean.Recyclingc;
import com.rs.store.usefulstoreapp.bean.Recyclingd;
import com.rs.store.usefulstoreapp.bean.Recyclings;
import com.rs.store.usefulstoreapp.fragment.FragmentLoad;
import com.rs.store.usefulstoreapp.url.HttpURL;
import com.rs.store.usefulstoreapp.window.SelectPicPopupWindows;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseWasteTVActivity extends AbActivity implements View.OnClickListener {
    private GridView mGridView;
    private GridView mGridViews;
    private ImageView goback;
    private TextView tvbrand,tvbrands;
    private LinearLayout norms,brands;
    /**
     * Holds the "specification" array of the latest lookOrder response; it is read only inside
     * that response handler.
     */
    private JSONArray specifications;
    private ShortItemAdapter shortItemAdapter;
    private SizeAdapter sizeAdapter;
    private BrandAdapter brandAdapter;
    private TypeAdapter typeAdapter;
    private ImageView img;
    private TextView tvlacktype;
    private TextView tvName;
    private TextView tvUnit,tvsizedanwei;
    private TextView tvallprices;
    private EditText etCount;
    private Button btnFeipinkuang;
    /**
     * Set by lookOrder to the id of the last type entry and overwritten by a pick in the type
     * popup; commit posts it only when it is above 0.
     */
    private int  recyclingtypeid;

    private Recyclings recys;
    private Recyclinga recya;
    private Recyclingb recyb;
    private Recyclingc recyc;
    private Recyclingd recyd;
    /**
     * Price and lack-type holder for the last type entry of lookOrder. It stays null until a
     * response with at least one type arrives, which the watcher and the catalog step both check.
     */
    private Recycling recy;

    private SelectPicPopupWindows menuWindows;//点击条目弹出层

    private AbHttpUtil mAbHttpUtil = null;
    /**
     * The four lists are created empty in onCreate and handed by reference to the adapters, so
     * lookOrder appends to them and then notifies the adapter instead of replacing the list.
     */
    private ArrayList<Recyclinga> mMainCataLista = null;
    private ArrayList<Recyclingb> mMainCataListb = null;
    private ArrayList<Recyclingc> mMainCataListc = null;
    private ArrayList<Recyclingd> mMainCataListd = null;
    private String iconURL = HttpURL.SHOWIMG;
    private AbImageLoader mAbImageLoader = null;
    private String changeOrderURL = HttpURL.URL_CHANGEORDERS;
    private String lookOrderURL=HttpURL.URL_CHANGEORDERSLOOK;
    private ListView lvbrand;
    private SlidingMenu menu;
    /**
     * Both come from intent extras and default to 0: changeId is sent as "id" by lookOrder, and
     * changeOrderId is posted as "oderdetailid" by commit.
     */
    private int changeId,changeOrderId;//获得id
    /**
     * codeInt receives the "code" of the commit response, where 1 leads on to the payment screen.
     */
    private int Recyclingtypeid,codeInt;//获得code
    /**
     * brandids is set by a tap in the brand list; as an int field it starts at 0, which already
     * passes commit's brandids >= 0 check. goingId is forwarded to OrderPay2Activity as its
     * "changeId" extra.
     */
    private int brandids,goingId;//获得brandid
    private TextView tvtypes,tvtypess;
    private TextView tvDanjia,tvDanjias,tvDanjiass;//获得价格
    /**
     * Count text read at commit time and posted as "count".
     */
    private String count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv);
        // initView must run before setListener and the adapter setup below, because they use the
        // views it finds.
        initView();
        setListener();
        // 初始化
        lookOrder();

        // Puts a FragmentLoad into the main container; a second one goes into the menu frame once
        // the sliding menu exists.
        getFragmentManager().beginTransaction().replace(R.id.linearlayout_main,new FragmentLoad()).commit();

        // 设置滑动菜单
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        // With TOUCHMODE_NONE a swipe over the content does not open the menu; it opens only
        // through showMenu, from a tap on the brand text or in the brand list.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.90f);
        // Attaching with SLIDING_CONTENT wraps the activity's content, and the menu layout set
        // next supplies the brand list.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.sliding_menu_menu);

        getFragmentManager().beginTransaction().replace(R.id.menu_frame, new FragmentLoad()).commit();

        // The brand list sits in the sliding menu layout, so it is looked up on the menu rather
        // than on the activity.
        lvbrand = (ListView) menu.findViewById(R.id.listView_brand);

        // 初始化回收列表 公用
        mMainCataLista = new ArrayList<Recyclinga>();
        mMainCataListb = new ArrayList<Recyclingb>();
        mMainCataListc = new ArrayList<Recyclingc>();
        mMainCataListd = new ArrayList<Recyclingd>();
        // 品牌列表
        brandAdapter = new BrandAdapter(ReleaseWasteTVActivity.this,mMainCataListb);
        lvbrand.setAdapter(brandAdapter);
        lvbrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the picked brand and stores its id for commit. Since the list is visible
                // only while the menu is open, the toggle below normally closes the menu.
                tvbrand.setText(mMainCataListb.get(position).getBrandname());
                brandids= mMainCataListb.get(position).getBrandid();
                if (menu.isMenuShowing()) {
                    menu.showContent();
                } else {
                    menu.showMenu();
                }
            }
        });
        // 规格列表
        sizeAdapter = new SizeAdapter(ReleaseWasteTVActivity.this,mMainCataLista);
        mGridView.setAdapter(sizeAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter keeps the selection; commit reads it from the static
                // SizeAdapter.Specificationid.
                sizeAdapter.chooseState(position);
            }
        });
        // 短项列表(缺件选项)
        shortItemAdapter = new ShortItemAdapter(ReleaseWasteTVActivity.this,mMainCataListc);
        mGridViews.setAdapter(shortItemAdapter);
        mGridViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter tracks the chosen missing-part ids in lvLackattrid, which commit
                // joins into one string.
                shortItemAdapter.chooseState(position);
            }
        });
    }
    /**
     * 点击事件处理
     */
    private void setListener(){

        // The brand text's click listener is not set here; initTitleRightLayout sets it from
        // onResume.
        goback.setOnClickListener(this);
        tvtypes.setOnClickListener(this);
        btnFeipinkuang.setOnClickListener(this);
    }
    /**
     * Keeps the total in step with the count field; lookOrder also calls afterTextChanged directly
     * once a price is known.
     */
    private TextWatcher watcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void afterTextChanged(Editable s) {
            // Total = unit price of the loaded item × typed count. Until the lookOrder response has
            // filled recy (or when it had no type entries) there is no price, and the total shows "0".
            if(!etCount.getText().toString().equals("") && recy != null){
                // For example, a price of 12.5 and a count of 3 give 37.5. Integer.parseInt throws
                // NumberFormatException for text that is not an int, such as a value past
                // 2147483647.
                Double allprices = recy.getPrice() * Integer.parseInt(etCount.getText().toString());

                BigDecimal b   =   BigDecimal.valueOf(allprices);
                // Rounds half-up to two decimals; for example 1.333 × 3 = 3.999 becomes 4.0, and
                // the TextView then shows Double.toString of it, "4.0".
                Double allprice = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                tvallprices.setText(allprice.toString());
            }else{
                // An empty count, or no price yet, shows a total of "0".
                tvallprices.setText("0");
            }
        }
    };
    /**
     * 初始化控件
     */
    private void initView(){

        // Looks up every view used later and hooks the watcher to the count field, so typing
        // updates the total straight away.
        mGridView = (GridView) findViewById(R.id.mGridView);
        mGridViews = (GridView) findViewById(R.id.mGridViews);
        goback = (ImageView) findViewById(R.id.imgbtn_gobacks);
        tvbrand = (TextView) findViewById(R.id.textView_brand);
        tvbrands = (TextView) findViewById(R.id.textView_brands);
        img = (ImageView)findViewById(R.id.img);//获得图片
        tvName = (TextView)findViewById(R.id.textView_name);
        tvUnit = (TextView)findViewById(R.id.textView_danwei);
        tvallprices = (TextView)findViewById(R.id.textView_all_prices);
        etCount = (EditText)findViewById(R.id.et_count);
        etCount.addTextChangedListener(watcher);//文本内容改变时的监听器
        btnFeipinkuang = (Button)findViewById(R.id.btn_commit);
        tvDanjia = (TextView) findViewById(R.id.textView_danjia);//获得价格
        tvDanjias = (TextView) findViewById(R.id.textView_danjias);//获得价格
        tvDanjiass = (TextView) findViewById(R.id.textView_danjiass);//获得价格
        tvlacktype =  (TextView) findViewById(R.id.textView_lacktype);//获得类型
        tvsizedanwei =  (TextView) findViewById(R.id.textView_size_danwei);//获得规格单位
        norms = (LinearLayout) findViewById(R.id.norms);
        brands = (LinearLayout) findViewById(R.id.brand);
        tvtypes = (TextView) findViewById(R.id.textView_type);
        tvtypess = (TextView) findViewById(R.id.textView_types);

        Intent intent = getIntent();
        // A missing extra yields 0, which is then sent unchanged to the server.
        changeId = intent.getIntExtra("changeId", 0);
        changeOrderId = intent.getIntExtra("changeOrderId", 0);
        goingId = intent.getIntExtra("goingId",0);

        // The image loader and HTTP helper are obtained with this activity as context and reused
        // by lookOrder and commit.
        mAbImageLoader = AbImageLoader.getInstance(this);
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setTimeout(1000);//默认1000超时时间
    }

    //如果是菜单状态,那么会影藏菜单,而不会有活动跳转事件
    @Override
    public void onBackPressed() {
        // While the brand menu is open, Back only closes it and the activity stays.
        if (menu.isMenuShowing()) {
            menu.showContent();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * 初始化TitleRightLayout的事件
     */
    private void initTitleRightLayout(){
        // Finds the same brand TextView as initView and gives it a menu toggle. This runs on every
        // onResume, and each run replaces the earlier listener.
        tvbrand = (TextView) findViewById(R.id.textView_brand);
        tvbrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu.isMenuShowing()) {
                    menu.showContent();
                } else {
                    menu.showMenu();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The brand toggle is attached here rather than in setListener, so it is refreshed
        // whenever the activity returns to the foreground.
        initTitleRightLayout();
    }

    @Override
    public void onClick(View v) {
        // Handles the three views registered in setListener: back closes the screen, the type text
        // opens the type popup, and the commit button sends the order.
        switch (v.getId()){
            case R.id.imgbtn_gobacks:
                finish();
                break;
            case  R.id.textView_type:
                // A new popup and adapter are built on every tap over mMainCataListd. A pick
                // writes recyclingtypeid and dismisses the popup.
                menuWindows = new SelectPicPopupWindows(ReleaseWasteTVActivity.this, null);
                // The popup is centred over the main layout.
                menuWindows.showAtLocation(findViewById(R.id.linearlayout_main), Gravity.CENTER, 0, 0);
                // The type list lives in the popup's own content view, so it is searched there.
                ListView type = (ListView) menuWindows.getContentView().findViewById(R.id.listView_type);
                typeAdapter = new TypeAdapter(ReleaseWasteTVActivity.this,mMainCataListd);
                type.setAdapter(typeAdapter);
                type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Shows the chosen type name; the stored id takes precedence over the one
                        // set by lookOrder.
                        tvtypes.setText(mMainCataListd.get(position).getRecyclingname());
                        recyclingtypeid= mMainCataListd.get(position).getRecyclingtypeid();
                        menuWindows.dismiss();
                    }
                });
                break;
            case R.id.btn_commit:
                commit();
                break;
        }
    }
    //提交订单
    private void commit(){

        // Builds the request step by step. Each nested check (specification, brand, type, count)
        // shows its own toast and stops, so nothing is posted until all of them pass.
        AbRequestParams params = new AbRequestParams();

        //遍历缺件数组
        String sb = "";

        // Joins the chosen ids with commas and then cuts off the trailing comma, for example [4,
        // 7] gives "4,7," and then "4,7". With no choice, 0 is sent instead.
        if(shortItemAdapter.lvLackattrid.size()>0){
            for(int i=0;i<shortItemAdapter.lvLackattrid.size();i++){
                sb += shortItemAdapter.lvLackattrid.get(i) + ",";
            }
            params.put("lackattrid", sb.substring(0, sb.lastIndexOf(","))); //去除字符后的逗号
        }else{
            params.put("lackattrid",0);
        }

        // Specificationid is a static field on SizeAdapter, so its value is shared by every
        // instance of that adapter.
        if(SizeAdapter.Specificationid>=0){
            params.put("specificationid", SizeAdapter.Specificationid);

            if(brandids>=0){
                params.put("brandid", brandids);

                // recyclingtypeid is the type picked in the popup, or else the id stored by
                // lookOrder from the last type entry.
                if(recyclingtypeid>0){
                    params.put("recyclingtypeid", recyclingtypeid);

                    // An empty count stops the request with the "请选择数量" toast; the typed text is
                    // posted as is.
                    count = etCount.getText().toString();
                    if(!AbStrUtil.isEmpty(count)){
                        params.put("count", count);
                        params.put("oderdetailid", changeOrderId);
                        // Sends the total as shown by the watcher, such as "37.5", or "0" when no
                        // price has loaded.
                        params.put("totalprice", tvallprices.getText().toString());

                        mAbHttpUtil.post(changeOrderURL, params, new AbStringHttpResponseListener() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                // An empty body shows "暂无数据", and a body that fails to parse is
                                // only printed, with no message to the user.
                                if (!content.equals("")) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(content);
                                        String message = jsonObject.getString("message");
                                        codeInt= jsonObject.getInt("code");
                                        // Only code 1 moves on: the payment screen gets goingId as
                                        // "changeId" and the incoming "state" extra, and this
                                        // screen finishes. The server message is shown as a toast
                                        // either way.
                                        if(codeInt==1){
                                            Intent mChange = new Intent(ReleaseWasteTVActivity.this, OrderPay2Activity.class);
                                            mChange.putExtra("changeId",goingId);
                                            mChange.putExtra("state", getIntent().getStringExtra("state"));
                                            startActivity(mChange);
                                            finish();
                                            AbToastUtil.showToast(ReleaseWasteTVActivity.this, message);
                                        }else{
                                            AbToastUtil.showToast(ReleaseWasteTVActivity.this, message);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    AbToastUtil.showToast(ReleaseWasteTVActivity.this, "暂无数据");
                                }
                            }
                            // The progress dialog opened here is removed in both onFailure and
                            // onFinish.
                            public void onStart() {
                                AbDialogUtil.showProgressDialog(ReleaseWasteTVActivity.this, 0, "更新数据ing");
                            }
                            @Override
                            public void onFailure(int statusCode, String content,
                                                  Throwable error) {
                                AbDialogUtil.removeDialog(ReleaseWasteTVActivity.this);
                                AbToastUtil.showToast(ReleaseWasteTVActivity.this,
                                        error.getMessage());
                            }
                            @Override
                            public void onFinish() {
                                AbDialogUtil.removeDialog(ReleaseWasteTVActivity.this);
                            }
                        });
                    }else{
                        AbToastUtil.showToast(ReleaseWasteTVActivity.this,"请选择数量");
                    }
                }else{
                    AbToastUtil.showToast(ReleaseWasteTVActivity.this,"请选择类型");
                }

            }else{
                AbToastUtil.showToast(ReleaseWasteTVActivity.this,"请选择品牌");
            }
        }else{
            AbToastUtil.showToast(ReleaseWasteTVActivity.this,"请选择规格型号");
        }
    }
    //查询订单
    private void lookOrder(){

        // Posts changeId and fills the screen from the response's arrays in a fixed order: types,
        // catalog, specifications, brands, missing-part attributes. getJSONArray throws
        // JSONException for a missing key, which skips every later section.
        AbRequestParams params = new AbRequestParams();
        // recycling 的主键id
        params.put("id", changeId);

        mAbHttpUtil.post(lookOrderURL, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if (!content.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);

                        //获得Type的数组
                        JSONArray recyclingtype = jsonObject.getJSONArray("recyclingtype");

                        // With no type entries the type views are hidden and recy stays null, so
                        // the total stays "0" and the catalog name is not set.
                        if (recyclingtype.length() <= 0) {
                            tvtypes.setVisibility(View.GONE);
                            tvtypess.setVisibility(View.GONE);
                        }
                        if (recyclingtype.length() > 0) {

                            for (int i = 0; i < recyclingtype.length(); i++) {
                                //获得Type数组中的内容
                                JSONObject recyclingTypes = recyclingtype.getJSONObject(i);

                                String unit = recyclingTypes.getString("unit");

                                String recyclingname = recyclingTypes.getString("recyclingname");
                                // An entry with an empty name hides the type views even when other
                                // entries have one.
                                if(recyclingname.equals("")){
                                    tvtypes.setVisibility(View.GONE);
                                    tvtypess.setVisibility(View.GONE);
                                }
                                String lacktype = recyclingTypes.getString("lacktype");
                                // Ends up as the last entry's id, which commit posts as
                                // recyclingtypeid unless a type is picked in the popup.
                                recyclingtypeid = recyclingTypes.getInt("id");

                                double price = recyclingTypes.getDouble("price");

                                // New objects are made for each entry, so after the loop recy and
                                // recys hold the last entry's price, lack type and unit; only the
                                // recyd of each entry is kept, in the type list.
                                recy = new Recycling();
                                recys = new Recyclings();
                                recyd = new Recyclingd();

                                recys.setUnit(unit);
                                recyd.setRecyclingname(recyclingname);
                                recy.setLacktype(lacktype);
                                recyd.setRecyclingtypeid(recyclingtypeid);
                                recy.setRecyclingtypeid(recyclingtypeid);
                                recy.setPrice(price);

                                mMainCataListd.add(recyd);

                            }
                            // Compares Double.toString of the price: 0 gives "0.0" and hides all
                            // three price views; otherwise, for example, "12.5" is shown.
                            if(recy.getPrice().toString().equals("0.0")){
                                tvDanjia.setVisibility(View.GONE);
                                tvDanjias.setVisibility(View.GONE);
                                tvDanjiass.setVisibility(View.GONE);
                            }else{
                                tvDanjia.setText(recy.getPrice().toString());

                            }
                            // Lack type "l" and "d" each get a label; any other value leaves the
                            // label text as it was.
                            if(recy.getLacktype().equals("l")){
                                tvlacktype.setText("缺件选项");
                            }else if(recy.getLacktype().equals("d")){
                                tvlacktype.setText("比例扣减");
                            }
                            // A count typed before this response gets its total now.
                            watcher.afterTextChanged(etCount.getText());
                        }

                        //Catalog表的查询
                        JSONArray catalog = jsonObject.getJSONArray("catalog");
                        // Only the first catalog entry is used, for the name and the image.
                        if (catalog.length() > 0) {
                            JSONObject catalogs =catalog.getJSONObject(0);

                            String name = catalogs.getString("name");

                            String images = catalogs.getString("appimages");
                            int catalogid = catalogs.getInt("id");

                            // recy and recys exist only when the type array had entries.
                            if (recy != null) {
                                // The displayed name comes from the catalog, while the unit comes
                                // from the last type entry.
                                recys.setName(name);
                                recy.setCatalogid(catalogid); //将主键id封装到Recycling的catatlogid
                                tvName.setText(recys.getName());
                                tvUnit.setText(recys.getUnit());

                            }
                            //加载图片
                            View loadingView = findViewById(R.id.progressBar);
                            // The image URL is iconURL followed by the "appimages" value; an empty
                            // value shows the placeholder drawable instead.
                            if (!AbStrUtil.isEmpty(images)) {
                                mAbImageLoader.display(img, loadingView, iconURL + images, 100, 100);
                            } else {
                                img.setImageResource(R.drawable.icon_zanwushuju);
                            }
                        }
                        specifications = jsonObject.getJSONArray("specification");
                        if (specifications.length() <= 0) {
                            // With no specifications the whole specification row is hidden.
                            norms.setVisibility(View.GONE);
                        }
                        if (specifications.length() > 0) {

                            //把数据装到recya
                            for (int i = 0; i < specifications.length(); i++) {

                                JSONObject specificationses = specifications.getJSONObject(i);
                                recya = new Recyclinga();
                                if (specificationses.isNull("specification")) {
                                    String specification = specificationses.getString("specification");
                                    recya.setSpecification(specification);
                                }
                                // Every entry needs "dimension", "id" and "specification", or
                                // getString and getInt throw and the rest of the response is
                                // skipped.
                                String dimension = specificationses.getString("dimension");
                                int specificationid = specificationses.getInt("id");
                                String specification = specificationses.getString("specification");
                                recya.setDimension(dimension);
                                recya.setSpecification(specification);
                                recya.setSpecificationid(specificationid); //将主键id封装到Recyclinga的specificationid
                                //GridView内容
                                mMainCataLista.add(recya);
                            }
                            // The unit label uses the last entry's dimension wrapped in
                            // parentheses, for example "x" becomes "(x)".
                            tvsizedanwei.setText("(" + recya.getDimension() + ")");
                            sizeAdapter.notifyDataSetChanged();
                        }
                        //Brand表的查询
                        JSONArray brand = jsonObject.getJSONArray("brand");
                        if (brand.length() <= 0) {
                            // With no brands both brand views are hidden, and brandids keeps its
                            // default of 0.
                            tvbrand.setVisibility(View.GONE);
                            tvbrands.setVisibility(View.GONE);

                        }
                        if (brand.length() > 0) {

                            for (int i = 0; i < brand.length(); i++) {
                                JSONObject brandd = brand.getJSONObject(i);
                                recyb = new Recyclingb();

                                String brandName = brandd.getString("brand_name");

                                int brandid = brandd.getInt("id");

                                //初始化brand,将数据装到brand中，再封装到mMainCataListb
                                recyb.setBrandname(brandName);
                                recyb.setBrandid(brandid); //将主键id封装到Recyclingb的brandid
                                //GridView内容
                                mMainCataListb.add(recyb);
                            }
                            // The brand list updates only after all entries are appended.
                            brandAdapter.notifyDataSetChanged();
                        }
                        //Lackattr表的查询
                        JSONArray lackattr = jsonObject.getJSONArray("lackattr");

                        // An empty lackattr array leaves the missing-part grid empty and does not
                        // hide it.
                        if (lackattr.length() > 0) {

                            //把数组lackattr的内容装进去recyc里
                            for (int i = 0; i < lackattr.length(); i++) {
                                recyc = new Recyclingc();

                                JSONObject lackattrs = lackattr.getJSONObject(i);

                                String attrname = lackattrs.getString("attrname");

                                int lackattrid = lackattrs.getInt("id");

                                //初始化，将值封装到recyc中
                                recyc.setAttrname(attrname);
                                recyc.setLackattrid(lackattrid); //将主键id封装到recyc的lackattrid
                                //GridViews视图
                                mMainCataListc.add(recyc);

                            }
                            shortItemAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AbToastUtil.showToast(ReleaseWasteTVActivity.this, "暂无数据");
                }
                // The dialog is removed here after a success as well as in onFinish and onFailure.
                AbDialogUtil.removeDialog(ReleaseWasteTVActivity.this);
            }
            // Unlike commit, no progress dialog is shown while the order loads.
            public void onStart() {
            }
            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                // Shows the error's message; the lists stay empty.
                AbDialogUtil.removeDialog(ReleaseWasteTVActivity.this);
                AbToastUtil.showToast(ReleaseWasteTVActivity.this,
                        error.getMessage());
            }

            @Override
            public void onFinish() {
                // 移除进度框
                AbDialogUtil.removeDialog(ReleaseWasteTVActivity.this);
            }


        });
    }
}
