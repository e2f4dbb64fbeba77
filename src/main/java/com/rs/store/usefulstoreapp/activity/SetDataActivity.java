/*
 * Shows the store's profile. One POST fills the name, contact, holder and address texts, and a
 * Volley image request loads the header picture from the path saved in preferences. onCreate runs
 * initView first because it creates the HTTP helper the profile request needs, and it creates
 * mQueue before setHeadPicture, which adds to it. onDestroy stops that queue. Tapping the profile
 * row opens the details screen for a result, and a result code of 100 reloads the picture.
 */
package com.rs.store.usefulstoreapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.url.HttpURL;
import com.rs.store.usefulstoreapp.util.CommonUtil;
import com.rs.store.usefulstoreapp.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明: 门店资料
 */
public class SetDataActivity extends BaseActivity implements View.OnClickListener {
	private ImageView img_dataBack,
						image_set_photo;
	private RelativeLayout relDoorData;
	private TextView tvdoorname,//门店名称
					tvphonenum,//联系方式
					tvuserid,//账户ID
					tvaddr;//门店地址
	private RequestQueue mQueue;
	private AbHttpUtil mAbHttpUtil = null;
	private String doorDataURL = HttpURL.URL_DOORDATA;
	/**
	 * jsonObject and resource keep the last parsed reply; they are written only in onSuccess.
	 */
	private JSONObject jsonObject;
	private JSONObject resource;
	private String doornameStr;
	private String phonenumStr;
	private String usernameStr;
	private String useridStr;
	private String addrStr;
	private int codeInt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_data);
		initView();
		setListener();
		getDataAndsetData();
		mQueue = Volley.newRequestQueue(SetDataActivity.this);
		setHeadPicture();
	}
	
	
	
	private void getDataAndsetData() {
		//得到storeId
		AbRequestParams params = new AbRequestParams();
		int id = PreferenceUtil.getInstance(SetDataActivity.this).getStoreId();
		// The key is storeId with a capital I, unlike the bank-card request's storeid.
		params.put("storeId", id);
		mAbHttpUtil.post(doorDataURL,params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if (!content.equals("")) {
					try {
						jsonObject = new JSONObject(content);
						codeInt = jsonObject.getInt("code");
						// resource is read before the code is checked, so a reply without it
						// throws JSONException even when code is 0, and then no toast appears.
						resource = jsonObject.getJSONObject("resource");
						// Code 0 leaves the texts as the layout set them and only shows a toast;
						// any other code fills them.
						if (codeInt == 0) {
							AbToastUtil.showToast(SetDataActivity.this, "后台数据更新中");
						} else {
							doornameStr = resource.getString("storename");
							phonenumStr = resource.getString("loginname");
							usernameStr = resource.getString("realname");
							useridStr = resource.getString("idNo");
							addrStr = resource.getString("address");
							tvdoorname.setText(doornameStr);
							tvphonenum.setText(phonenumStr);
							// Holder name and idNo are joined with no separator, so realname Li
							// and idNo 123 show as Li123.
							tvuserid.setText(usernameStr+useridStr);
							tvaddr.setText(addrStr);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					AbToastUtil.showToast(SetDataActivity.this, "没数据");
				}
			}
			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(SetDataActivity.this, 0, "正在请求数据...");
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(SetDataActivity.this);
				AbToastUtil.showToast(SetDataActivity.this, error.getMessage());
			}
			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(SetDataActivity.this);
			}
		});
	}
	private void setHeadPicture() {
		String head_url = PreferenceUtil.getInstance(SetDataActivity.this).getString("upload_FILE_PATH", "");
		// With an empty or missing path no request is made and the image view keeps its layout
		// image; logout in SetActivity empties this path.
		if(!AbStrUtil.isEmpty(head_url)){
		// The saved path is appended to HttpURL.SHOWIMG as it is. Max width and height of 0 tell
		// Volley not to scale the decoded bitmap, and RGB_565 uses two bytes per pixel. The error
		// listener is null, so a failed load leaves the image unchanged.
		ImageRequest request = new ImageRequest(HttpURL.SHOWIMG+head_url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						image_set_photo.setImageBitmap(bitmap);
					}
				}, 0, 0, Bitmap.Config.RGB_565, null);
		mQueue.add(request);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code 100 passed in onClick, so any
		// returning screen that sets result 100 triggers a reload.
		if (resultCode == 100) {
			setHeadPicture();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.set_data, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_data_back://返回
			this.finish();
			break;
		case R.id.lin_set_doordata://门店资料详情
			CommonUtil.gotoActivityForResult(SetDataActivity.this, 
					DetailsDoorDataActivity.class, 100, false);
			break;
		default:
			break;
		}
	}
	private void setListener() {
		img_dataBack.setOnClickListener(this);
		relDoorData.setOnClickListener(this);
	}


	private void initView() {
		img_dataBack = (ImageView)findViewById(R.id.image_data_back);
		image_set_photo = (ImageView)findViewById(R.id.image_set_photo);
		relDoorData = (RelativeLayout)findViewById(R.id.lin_set_doordata);
		tvdoorname = (TextView)findViewById(R.id.tv_door_data);
		tvphonenum = (TextView)findViewById(R.id.tv_set_data_phonenum);
		tvuserid = (TextView)findViewById(R.id.tv_set_data_userid);
		tvaddr = (TextView)findViewById(R.id.tv_data_address);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers; Volley.newRequestQueue in onCreate made this queue for
		// this screen alone.
		mQueue.stop();
		super.onDestroy();
	}

}
