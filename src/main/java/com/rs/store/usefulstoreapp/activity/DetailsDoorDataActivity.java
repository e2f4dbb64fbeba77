/*
 * Lets the store pick a new head picture from the gallery or the camera, crops it to a 250x250
 * square with the system crop activity, shows it, writes it to a fixed file and uploads it with
 * the store id. Control moves through startActivityForResult request codes: a gallery or camera
 * result leads to crop, and the crop result leads to save and then upload. Camera output,
 * saveBitmap and commitHeadImg all use the same file in the app's external pictures directory, so
 * the upload sends whatever saveBitmap last wrote there. A successful upload stores the returned
 * resource under "upload_FILE_PATH", and setHeadPicture reads that key to load the image on the
 * next launch.
 */
package com.rs.store.usefulstoreapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.rs.store.usefulstoreapp.util.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsDoorDataActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * One fixed name is reused for the camera capture, the saved crop and the upload, so each new
	 * picture overwrites the previous file.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

	/**
	 * These request codes are the only way onActivityResult tells the three results apart, so they
	 * must stay distinct.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 相机
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪

	private File tempFile;
	private Bitmap bitmap;
	private AbHttpUtil mAbHttpUtil = null;
	String headimgurl = HttpURL.URL_STOREHEADIMGUPLOAD;
	private RequestQueue mQueue;
	ImageView image_data_back;

	ImageView img_mine_head;
	LinearLayout ll_gallery, ll_photo;

	/**
	 * Holds the code from the last upload response; only 1 is treated as success.
	 */
	int codeInt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_door_data);
		initView();
		setListener();
		// Upload requests time out after 10000 ms.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		// This Volley queue is used only to download the current head image, and onDestroy stops
		// it.
		mQueue = Volley.newRequestQueue(this);
		// Must run after initView and after mQueue is created, because it uses both.
		setHeadPicture();
		
	}

	private void initView() {
		img_mine_head = (ImageView) findViewById(R.id.im_show);
		ll_gallery = (LinearLayout) findViewById(R.id.ll_gallery);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		image_data_back = (ImageView) findViewById(R.id.image_data_back);
		
	}

	private void setListener() {
		ll_gallery.setOnClickListener(this);
		ll_photo.setOnClickListener(this);
		image_data_back.setOnClickListener(this);
	}

	private void setHeadPicture() {
		String head_url = PreferenceUtil.getInstance(this).getString(
				"upload_FILE_PATH", "");

		// An empty stored path means no upload has succeeded yet, so no request is made and the
		// layout's own image stays.
		if (!AbStrUtil.isEmpty(head_url)) {
			// The URL is the SHOWIMG prefix plus the stored resource path; max width and height of
			// 0 ask Volley for the full-size image, and RGB_565 uses 2 bytes per pixel instead of
			// 4; with a null error listener, a failed download leaves the current image.
			ImageRequest imageRequest = new ImageRequest(HttpURL.SHOWIMG
					+ head_url,

			new Response.Listener<Bitmap>() {

				@Override
				public void onResponse(Bitmap response) {

					img_mine_head.setImageBitmap(response);

				}
			}, 0, 0, Bitmap.Config.RGB_565, null);
			mQueue.add(imageRequest);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_data_back:
			finish();
			break;
		case R.id.ll_gallery:
			gallery();
			break;
		case R.id.ll_photo:
			camera();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.details_door_data, menu);
		return true;
	}

	/**
	 * Posts the saved file and the store id as one request; onStart opens a progress dialog that
	 * onFinish or onFailure removes.
	 */
	private void commitHeadImg() {
		// 声明参数
		AbRequestParams params = new AbRequestParams();
		// 图像设置
		File file = new File(getExternalFilesDir(
				Environment.DIRECTORY_PICTURES).getAbsolutePath(),
				PHOTO_FILE_NAME);
		params.put("file", file);
		params.put("storeId", PreferenceUtil.getInstance(this).getStoreId().intValue());
		mAbHttpUtil.post(headimgurl, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						if (!content.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(content);
								codeInt = jsonObject.getInt("code");
								// On code 1 the local file is deleted, result code 100 is set for
								// a caller that started this activity for a result, and the new
								// resource path is saved for setHeadPicture.
								if (codeInt == 1) {
									File f = new File(getExternalFilesDir(
											Environment.DIRECTORY_PICTURES)
											.getAbsolutePath(), PHOTO_FILE_NAME);
									if (f.exists()) {
										f.delete();
									}
									setResult(100);
									PreferenceUtil.getInstance(
											DetailsDoorDataActivity.this)
											.setString("upload_FILE_PATH",
													jsonObject
															.getString("resource"));
								} else {
									AbToastUtil.showToast(
											DetailsDoorDataActivity.this,
											"头像上传失败");
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							AbToastUtil.showToast(DetailsDoorDataActivity.this,
									"暂无数据");
						}

					}

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(
								DetailsDoorDataActivity.this, 0, "正在上传头像...");
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbDialogUtil.removeDialog(DetailsDoorDataActivity.this);
						AbToastUtil.showToast(DetailsDoorDataActivity.this,
								error.getMessage());
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(DetailsDoorDataActivity.this);
					}
				});

	}

	public void gallery() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					getExternalFilesDir(Environment.DIRECTORY_PICTURES)
							.getAbsolutePath(), PHOTO_FILE_NAME)));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A gallery result passes the picked Uri straight to crop; a null Intent skips cropping.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// 从相册返回的数据
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				crop(uri);
			}

		} else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
			// 从相机返回的数据（取消拍照时没有照片，不裁剪）
			if (hasSdcard()) {
				// Reads back the file the camera was told to write in camera().
				tempFile = new File(getExternalFilesDir(
						Environment.DIRECTORY_PICTURES).getAbsolutePath(),
						PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));
			} else {
				AbToastUtil.showToast(this, "未找到存储卡，无法存储照片！");
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// If the crop is cancelled and data is null, the exception is caught and logged, so
			// nothing is shown, saved or uploaded.
			try {
				// 从剪切图片返回的数据
				bitmap = data.getParcelableExtra("data");
				img_mine_head.setImageBitmap(bitmap);
				// Saving must come before commitHeadImg, because the upload reads the picture from
				// disk, not from this bitmap.
				saveBitmap(bitmap);
				commitHeadImg();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void saveBitmap(Bitmap bitmap) {

		File file = new File(getExternalFilesDir(
				Environment.DIRECTORY_PICTURES).getAbsolutePath(),
				PHOTO_FILE_NAME);
		// try-with-resources closes the stream even when compress fails; a failure here is only
		// logged.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 60, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri 图片的uri
	 */
	private void crop(Uri uri) {
		// This implicit action is handled by whichever installed app answers it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 设置数据uri和类型为图片类型
		intent.setDataAndType(uri, "image/*");
		// 显示View为可裁剪的
		intent.putExtra("crop", "true");
		// 裁剪图片宽高比例1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后图片的大小
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		// With return-data true, the cropped bitmap comes back inside the result Intent under
		// "data", which onActivityResult reads.
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
		startActivityForResult(intent, PHOTO_REQUEST_CUT);

	}

	@Override
	protected void onDestroy() {
		// Stopping the queue before the activity is destroyed stops its dispatchers, so no further
		// image requests are sent.
		mQueue.stop();
		super.onDestroy();
	}

	/**
	 * 判断sdcard是否被挂载
	 */
	private boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts, so storage that is mounted read-only returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 有存储的SDCard
			return true;
		} else {
			return false;
		}
	}

}
