/*
 * Collects a store owner's registration details, three cropped ID photos and an SMS verification
 * code, then posts them all as one multipart form. Tapping one of three image slots sets clickImg
 * and opens SelectPicturePopupWindow, whose itemsOnClick starts either the gallery or the camera.
 * onActivityResult sends the result to crop, and the cropped bitmap is shown in the slot and
 * written by saveBitmap to that slot's fixed file in the app's external Pictures directory.
 * getCode stores the server's code in random, and commit checks the typed code against it and
 * uploads only once all three slot files exist. clickImg is the state shared by the whole photo
 * chain, so it must not change between picking and cropping.
 */
package com.rs.store.usefulstoreapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbMd5;
import com.ab.util.AbToastUtil;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.url.HttpURL;
import com.rs.store.usefulstoreapp.util.CommonUtil;
import com.rs.store.usefulstoreapp.util.SendValidateButton;
import com.rs.store.usefulstoreapp.view.SelectPicturePopupWindow;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * idFront, idTergal and userAndID are photo slots 1, 2 and 3, matching the clickImg values;
	 * register starts commit and accept toggles flag.
	 */
	private ImageView img_back, idFront, idTergal, userAndID, register, accept;// 背景图
	private TextView tv_accept;// 接收协议
	private SendValidateButton btn;
	private EditText edName, edPhone, edCode, edPwd, edPwds, edID, edDoorName,
			edCountry, edAddress;// 信息输入
	/**
	 * Trimmed snapshots of the inputs. commit refreshes all of them, and getCode refreshes the
	 * phone and code.
	 */
	private String edNameStr, edPhoneStr, edCodeStr, edPwdStr, edPwdsStr,
			edIDStr, edDoorNameStr, edCountryStr, edAddressStr;
	private SelectPicturePopupWindow mPopupWindow;// 拍照
	/**
	 * Camera output file for the current slot, set in onActivityResult just before cropping.
	 */
	private File tempFile;
	private Bitmap bitmap;
	/* 用来标识请求照相功能的activity */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	/* 用来标识请求gallery的activity */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/* 用来标识请求裁剪图片后的activity */
	private static final int PHOTO_REQUEST_CUT = 3;
	/* 拍摄的照片存储位置 */
	private static final String PHOTO_FILE_NAME1 = "temp_photo1.jpg";
	/**
	 * Each slot always maps to the same file name, so camera, onActivityResult, saveBitmap and
	 * commit all agree on the file by rebuilding the path from these constants.
	 */
	private static final String PHOTO_FILE_NAME2 = "temp_photo2.jpg";
	private static final String PHOTO_FILE_NAME3 = "temp_photo3.jpg";
	/**
	 * Last tapped slot, 1 to 3. It stays 0 until a slot is tapped, and every later photo step
	 * branches on it.
	 */
	private Integer clickImg = 0;
	/**
	 * Toggled by acceptAgreement. commit sends the form only while this is false.
	 */
	boolean flag = false;
	private View view;
	private JSONObject json;// 返回
	private JSONObject jsonObject;// 返回 验证码
	private int intCode;// 代码
	/**
	 * Result code of the verification request: 0 means the phone is already registered.
	 */
	private int codeInt;// 获取验证码接收的请求code
	private AbHttpUtil mAbHttpUtil = null;// 提交注册信息
	private String registerCodeURL = HttpURL.URL_CODE_REGISTER;//获取验证码的地址
	private String registerURL = HttpURL.URL_REGISTER;//注册的地址
	private String registerURL1="http://10.111.1.171:8080/LiYongBaoWeb/app/AppStoreregister";
	/**
	 * Stays null until a code request succeeds. Because String.equals(null) is false, commit
	 * rejects any typed code until getCode has succeeded.
	 */
	private String random;// 验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// initView must run first, because setListener dereferences the view fields it assigns.
		initView();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_deal:
			finish();
			break;

		case R.id.getcode_btn_register:
			getCode();
			break;

		case R.id.add_Passport1_register:
			clickImg = 1;
			// A new popup is built on every tap. The window is dimmed to 0.7 alpha, and the
			// dismiss listener restores 1.0 however the popup closes. Slots 2 and 3 below differ
			// only in the clickImg value.
			mPopupWindow = new SelectPicturePopupWindow(this, itemsOnClick);
			// 显示窗口
			backgroundAlpha(0.7f);
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1.0f);
				}
			});
			mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.add_Passport2_register:
			clickImg = 2;
			mPopupWindow = new SelectPicturePopupWindow(this, itemsOnClick);
			// 显示窗口
			backgroundAlpha(0.7f);
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1.0f);
				}
			});
			mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.add_Passport3_register:
			clickImg = 3;
			mPopupWindow = new SelectPicturePopupWindow(this, itemsOnClick);
			// 显示窗口
			backgroundAlpha(0.7f);
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1.0f);
				}
			});
			mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.img_register:
			commit();
			break;
		case R.id.image_accept_register:
			acceptAgreement();
			break;
		case R.id.tv_acceptdeal_register:
			CommonUtil.gotoActivity(this, DealActivity.class, false);
			break;
		default:
			break;
		}
	}

	// 接受协议
	private void acceptAgreement() {
		// Each tap flips flag and swaps the checkbox image, so two taps return it to the starting
		// state.
		if (!flag) {
			accept.setImageDrawable(getResources().getDrawable(
					R.drawable.tongyi));
			flag = true;
		} else {
			accept.setImageDrawable(getResources().getDrawable(
					R.drawable.tongyi_pre));
			flag = false;
		}
	}

	/**
	 * Assigned in commit and read later by the asynchronous success callback, which deletes the
	 * uploaded photo files.
	 */
	private File file1=null,file2=null,file3=null;
	/**
	 * 提交注册信息
	 */
	private void commit() {
		edNameStr = edName.getText().toString().trim();
		edPhoneStr = edPhone.getText().toString().trim();
		edCodeStr = edCode.getText().toString().trim();
		edPwdStr = edPwd.getText().toString().trim();
		edPwdsStr = edPwds.getText().toString().trim();
		edIDStr = edID.getText().toString().trim();
		edDoorNameStr = edDoorName.getText().toString().trim();
		edCountryStr = edCountry.getText().toString().trim();
		edAddressStr = edAddress.getText().toString().trim();
		// Paths are rebuilt here instead of using tempFile, because a slot's file exists only
		// after saveBitmap has written it.
		file1 = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES)
				.getAbsolutePath(), PHOTO_FILE_NAME1);
		file2 = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES)
				.getAbsolutePath(), PHOTO_FILE_NAME2);
		file3 = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES)
				.getAbsolutePath(), PHOTO_FILE_NAME3);
		// Checks run in a fixed order: photos, then empty fields, verification code, matching
		// passwords and agreement. The first failure shows its toast and nothing is sent.
		if (file1.exists() && file2.exists() && file3.exists()) {
			if (!edNameStr.equals("") && !edPhoneStr.equals("")
					&& !edCodeStr.equals("") && !edPwdStr.equals("")
					&& !edPwdsStr.equals("") && !edIDStr.equals("")
					&& !edDoorNameStr.equals("") && !edCountryStr.equals("")
					&& !edAddressStr.equals("")) {
				if (edCodeStr.equals(random)) {
					if (edPwdStr.equals(edPwdsStr)) {// 判断两次密码正确
						if (!flag) {
							AbRequestParams params=new AbRequestParams();
							params.put("realname", edNameStr);
							params.put("loginname", edPhoneStr);
							// Only the MD5 hash from AbMd5 is sent. The confirmation field is
							// compared locally and never transmitted.
							params.put("password", AbMd5.MD5(edPwdStr));
							params.put("idNo", edIDStr);
							params.put("storename", edDoorNameStr);
							params.put("province", "后期可能需要");
							params.put("city", "后期可能需要");
							params.put("county", edCountryStr);
							params.put("address", edAddressStr);
							// Passing File objects makes the request multipart, carrying the three
							// slot images next to the text fields.
							params.put("file1", file1);
							params.put("file2", file2);
							params.put("file3", file3);
							mAbHttpUtil
									.post(registerURL,params,
											new AbStringHttpResponseListener() {

												@Override
												public void onSuccess(
														int statusCode,
														String content) {
													// An empty body shows a toast. A body that is not
													// JSON, or has no "code", throws JSONException,
													// which is only printed, so the user sees nothing.
													if (!content.equals("")) {
														try {
															json = new JSONObject(
																	content);
															intCode = json
																	.getInt("code");// 注册请求成功的码
														    // Code 1 is success. The slot files are deleted, so
														    // a later registration needs new photos, and the
														    // waitforresult layout is then shown as a dialog.
														    // Any other code shows a failure toast.
														    if (intCode==1) {
																if (file1
																		.exists()) {
																	file1
																			.delete();
																}
																if (file2
																		.exists()) {
																	file2
																			.delete();
																}
																if (file3
																		.exists()) {
																	file3
																			.delete();
																}
																// 这里弹出通过注册之后需要
																// 审核的页面
																view = mInflater
																		.inflate(
																				R.layout.waitforresult,
																				null);
																AbDialogUtil
																		.showAlertDialog(view);

															}else {
																AbToastUtil
																.showToast(
																		RegisterActivity.this,
																		"注册失败，请核对信息");
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													} else {
														AbToastUtil.showToast(
																RegisterActivity.this,
																"暂无数据");
													}
												}

												@Override
												public void onStart() {
													// The progress dialog opened here is removed in
													// onFinish, and also in onFailure, so it closes on
													// both paths.
													AbDialogUtil
															.showProgressDialog(
																	RegisterActivity.this,
																	0,
																	"正在提交信息中");
												}

												@Override
												public void onFailure(
														int statusCode,
														String content, Throwable t) {
													AbDialogUtil
															.removeDialog(RegisterActivity.this);
													AbToastUtil.showToast(
															RegisterActivity.this,
															t.getMessage());
												}

												@Override
												public void onFinish() {
													AbDialogUtil
															.removeDialog(RegisterActivity.this);
												}

											});
						} else {
							AbToastUtil.showToast(this, "请阅读协议并勾选");
						}

					} else {
						AbToastUtil.showToast(this, "两次输入的密码不同");
					}

				} else {
					AbToastUtil.showToast(this, "请核对验证码");
				}

			} else {
				AbToastUtil.showToast(this, "请完善您的信息");
			}
		} else {
			AbToastUtil.showToast(this, "证件图片不全,请核查");
		}

	}

	/**
	 * 接受验证码
	 */
	private void getCode() {
		// Only the phone number is needed to request a code; an empty number stops here with a
		// toast.
		edPhoneStr = edPhone.getText().toString().trim();
		edCodeStr = edCode.getText().toString().trim();
		if (!edPhoneStr.equals("")) {
			AbRequestParams params = new AbRequestParams();
			params.put("loginname", edPhoneStr);
			params.put("judge", 1);
			mAbHttpUtil.post(registerCodeURL, params,
					new AbStringHttpResponseListener() {

						@Override
						public void onSuccess(int statusCode, String content) {
							if (!content.equals("")) {
								try {
									jsonObject = new JSONObject(content);
									codeInt = jsonObject.getInt("code");
									// Any code other than 0 counts as sent: the returned random is
									// stored for commit to check, and the button countdown starts.
									if (codeInt==0) {//手机号码已经存在
										AbToastUtil.showToast(
												RegisterActivity.this, "您的手机号已注册");
									} else {
										random = jsonObject.getString("random");
										btn.startTickWork();// 启动按钮倒计时
										AbToastUtil.showToast(
												RegisterActivity.this, "验证码已发送");
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else {
								AbToastUtil.showToast(
										RegisterActivity.this, "没数据");
							}
						}

						@Override
						public void onStart() {
							AbDialogUtil.showProgressDialog(
									RegisterActivity.this, 0, "正在发送验证码...");
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable t) {
							AbDialogUtil.removeDialog(RegisterActivity.this);
							AbToastUtil.showToast(RegisterActivity.this,
									t.getMessage());
						}

						@Override
						public void onFinish() {
							AbDialogUtil.removeDialog(RegisterActivity.this);
						}
					});
		} else { // 账号码不能为空
			AbToastUtil.showToast(this, "手机号码不能为空");
		}
	}

	// 为各个按钮 设置 监听
	private void setListener() {
		img_back.setOnClickListener(this);
		idFront.setOnClickListener(this);
		idTergal.setOnClickListener(this);
		userAndID.setOnClickListener(this);
		register.setOnClickListener(this);
		accept.setOnClickListener(this);
		tv_accept.setOnClickListener(this);

		btn.setOnClickListener(this);
		// These edit fields send clicks to onClick, where their ids fall through to the default
		// case and do nothing.
		edName.setOnClickListener(this);
		edPhone.setOnClickListener(this);
		edCode.setOnClickListener(this);
		edPwd.setOnClickListener(this);
		edPwds.setOnClickListener(this);
		edID.setOnClickListener(this);
		edAddress.setOnClickListener(this);
	}

	// 实例化控件
	private void initView() {
		img_back = (ImageView) findViewById(R.id.image_back_deal);
		idFront = (ImageView) findViewById(R.id.add_Passport1_register);
		idTergal = (ImageView) findViewById(R.id.add_Passport2_register);
		userAndID = (ImageView) findViewById(R.id.add_Passport3_register);
		register = (ImageView) findViewById(R.id.img_register);
		accept = (ImageView) findViewById(R.id.image_accept_register);
		tv_accept = (TextView) findViewById(R.id.tv_acceptdeal_register);
		btn = (SendValidateButton) findViewById(R.id.getcode_btn_register);
		edName = (EditText) findViewById(R.id.ed_username_register);
		edPhone = (EditText) findViewById(R.id.ed_userphoto_num);
		edCode = (EditText) findViewById(R.id.ed_code_register);
		edPwd = (EditText) findViewById(R.id.ed_pwd_register);
		edPwds = (EditText) findViewById(R.id.ed_pwds_register);
		edID = (EditText) findViewById(R.id.ed_id_register);
		edDoorName = (EditText) findViewById(R.id.ed_doorname_register);
		edCountry = (EditText) findViewById(R.id.ed_doorname_register_country);
		edAddress = (EditText) findViewById(R.id.ed_doorid_register);
		// 实例化AbHttpUtil
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 设置连接超时和响应超时
		mAbHttpUtil.setTimeout(10000);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.register, menu);
		return true;
	}

	/**
	 * 从相册选取图片
	 */

	public void gallery() {
		// The pick result comes back under PHOTO_REQUEST_GALLERY. onActivityResult checks only
		// that data is non-null, not resultCode.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 调用照相机
	 */
	public void camera() {
		// With storage mounted, EXTRA_OUTPUT points the camera at the current slot's file, so the
		// full photo lands where onActivityResult will look for it. Without storage, no output
		// path is added.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (hasSdcard()) {
			if (clickImg == 1) {
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(
								getExternalFilesDir(Environment.DIRECTORY_PICTURES)
										.getAbsolutePath(), PHOTO_FILE_NAME1)));
			} else if (clickImg == 2) {
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(
								getExternalFilesDir(Environment.DIRECTORY_PICTURES)
										.getAbsolutePath(), PHOTO_FILE_NAME2)));
			} else if (clickImg == 3) {
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(
								getExternalFilesDir(Environment.DIRECTORY_PICTURES)
										.getAbsolutePath(), PHOTO_FILE_NAME3)));
			}
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery and camera results both feed crop, and the crop result comes back under
		// PHOTO_REQUEST_CUT, so a single photo passes through here twice.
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
				if (clickImg == 1) {
					tempFile = new File(
							getExternalFilesDir(Environment.DIRECTORY_PICTURES)
									.getAbsolutePath(), PHOTO_FILE_NAME1);
				} else if (clickImg == 2) {
					tempFile = new File(
							getExternalFilesDir(Environment.DIRECTORY_PICTURES)
									.getAbsolutePath(), PHOTO_FILE_NAME2);
				} else if (clickImg == 3) {
					tempFile = new File(
							getExternalFilesDir(Environment.DIRECTORY_PICTURES)
									.getAbsolutePath(), PHOTO_FILE_NAME3);
				}
				// The camera has already written the photo to this path, so it is cropped from the
				// file, not from the result intent.
				crop(Uri.fromFile(tempFile));
			} else {

				AbToastUtil.showToast(this, "未找到存储卡，无法存储照片！");
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// 从剪切图片返回的数据
			try {
				// Because crop sets return-data, the cropped image arrives in the "data" extra. If
				// the crop is cancelled, data can be null; the exception is caught and printed,
				// and the slot stays unchanged.
				bitmap = data.getParcelableExtra("data");
				if (clickImg == 1) {
					idFront.setImageBitmap(bitmap);
				} else if (clickImg == 2) {
					idTergal.setImageBitmap(bitmap);
				} else if (clickImg == 3) {
					userAndID.setImageBitmap(bitmap);
				}
				// Overwrites the slot file with the cropped image, so commit uploads the 250×250
				// crop, not the original photo.
				saveBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Called last, after this class has handled the request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissing first runs the dismiss listener, which restores the window alpha before
			// the gallery or camera opens.
			mPopupWindow.dismiss();
			switch (v.getId()) {
			// 添加拍照监听
			case R.id.btn_popup_upload_gallery:
				gallery();
				break;
			case R.id.btn_popup_upload_camera:
				camera();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The alpha applies to the whole activity window: 0.7 dims everything behind the popup and
		// 1.0 restores it.
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/*
	 * 保存Bitmap到指定路径
	 */
	private void saveBitmap(Bitmap bitmap) {
		// img stays null when clickImg is none of 1 to 3.
		File img = null;
		if (clickImg == 1) {
			img = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES)
					.getAbsolutePath(), PHOTO_FILE_NAME1);
		} else if (clickImg == 2) {
			img = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES)
					.getAbsolutePath(), PHOTO_FILE_NAME2);
		} else if (clickImg == 3) {
			img = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES)
					.getAbsolutePath(), PHOTO_FILE_NAME3);
		}
		// try-with-resources closes the stream even if compress or flush throws.
		try (FileOutputStream fos = new FileOutputStream(img)) {
			// Writes PNG data, whose lossless encoding ignores the quality value of 60.
			bitmap.compress(Bitmap.CompressFormat.PNG, 60, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect with a 250×250 output means any picked image, say 3000×2000, comes back as
		// a 250-pixel square bitmap in the result extras.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		intent.putExtra("noFaceDetection", true); // no face detection
		// return-data makes the cropper return the bitmap inline; onActivityResult depends on this
		// to read the "data" extra.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/*
	 * 判断sdcard是否被挂载
	 */
	private boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts, so read-only or removed storage returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

}
