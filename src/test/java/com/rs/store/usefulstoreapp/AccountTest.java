/*
 * Drives the account screens end to end through Robolectric against the local store server started
 * by AppTestBase. Each test opens real activities, types into fields, clicks views and then checks
 * toasts, started intents, saved preferences and the server's JSON state. The login, register and
 * forgotten-password tests rely on the order of the screens' checks, so each refusal is provoked
 * before the fields that would pass the next check are filled in. Registration and password reset
 * read the sent code from the activity's private field random.
 */
package com.rs.store.usefulstoreapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;

import com.rs.store.usefulstoreapp.activity.DealActivity;
import com.rs.store.usefulstoreapp.activity.ForgetPwdActivity;
import com.rs.store.usefulstoreapp.activity.HomeActivity;
import com.rs.store.usefulstoreapp.activity.LoginActivity;
import com.rs.store.usefulstoreapp.activity.RegisterActivity;
import com.rs.store.usefulstoreapp.util.PreferenceUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Log in, update check, network bar, agreement, register, forgotten password. */
public class AccountTest extends AppTestBase {

	@Test
	public void launcherIntentOpensLoginWithItsFields() throws Exception {
		// Resolves the launcher activity from the manifest, the way the home screen would, instead
		// of naming LoginActivity directly.
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		Activity start = open(launcher.setClassName(app, info.activityInfo.name));
		assertTrue(start instanceof LoginActivity);
		assertNotNull(start.findViewById(R.id.ed_phonenumid));
		assertNotNull(start.findViewById(R.id.ed_userlock));
	}

	@Test
	public void loginSavesStoreIdSetsPushAliasAndOpensHome() throws Exception {
		Intent home = login(PHONE, PASSWORD);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		int storeId = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getStoreId();
		// The saved store id must equal the id of the first seeded store in the server state,
		// which is the account that PHONE and PASSWORD belong to.
		assertEquals(server.state().getJSONArray("stores").getJSONObject(0).getInt("id"), storeId);
		// This toast appears only after the push alias has been set, so waiting for it proves the
		// alias step ran after login.
		waitForToast("Set tag and alias success");
	}

	@Test
	public void loginRefusesEmptyFieldsWrongPasswordAndTheAgreementFlag() throws Exception {
		// An empty password is refused on the device before any request, so the toast is already
		// the latest one when login returns.
		assertNull(login(PHONE, ""));
		assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());

		assertNull(login(PHONE, "wrong"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// A failed login must leave the preferences untouched, so the store id keeps its default
		// of 0.
		assertEquals(0, (int) PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getStoreId());

		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.ed_phonenumid, PHONE);
		type(login, R.id.ed_userlock, PASSWORD);
		// With valid credentials filled in, one tap on this toggle is enough to make the next
		// login attempt ask for the agreement to be checked.
		click(login, R.id.image_accept_login);
		click(login, R.id.image_login);
		assertEquals("请阅读协议并勾选", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerServerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
		// The download is written to external storage, so the storage state must be mounted for
		// the install file to be saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoginActivity login = open(LoginActivity.class);
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title holds the version the server reports, which is newer than the app's own
		// version.
		assertEquals("请升级APP至版本2.0", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = nextStarted(login);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data is a file path; a non-empty file shows that the package was actually
		// downloaded before the installer was started.
		assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void lostNetworkShowsTheBarWhichOpensSettings() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		View bar = login.findViewById(R.id.net_view_rl);
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the connectivity check report no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		// The bar only changes after a connectivity broadcast, so setting the network state alone
		// is not enough.
		login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("the network bar", () -> bar.getVisibility() == View.VISIBLE);
		bar.performClick();
		Intent settings = nextStarted(login);
		// Only the settings prefix is checked, so any system settings screen passes.
		assertTrue(settings.getAction().startsWith("android.settings."));
	}

	@Test
	public void agreementPageOpensFromLoginAndRegisterAndCloses() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.tv_acceptdeal);
		Intent deal = nextStarted(login);
		assertEquals(DealActivity.class.getName(), deal.getComponent().getClassName());
		Activity page = open(deal);
		click(page, R.id.image_back_deal);
		// The back button must finish the agreement page itself rather than start another screen.
		assertTrue(page.isFinishing());

		RegisterActivity register = open(RegisterActivity.class);
		click(register, R.id.tv_acceptdeal_register);
		assertEquals(DealActivity.class.getName(), nextStarted(register).getComponent().getClassName());
	}

	/** Chooses a photo through the popup's gallery button and the crop result. */
	private static void choosePhoto(RegisterActivity register, int imageId) {
		// Tapping the image opens the picture-choice popup, which Robolectric records as the
		// latest popup window.
		click(register, imageId);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_popup_upload_gallery).performClick();
		// A 25 by 25 bitmap stands in for the cropped photo that the crop activity would return.
		answerGalleryAndCrop(register, Bitmap.createBitmap(25, 25, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void registerChecksEachFieldAndTheNewAccountLogsInOnceReviewed() throws Exception {
		RegisterActivity register = open(RegisterActivity.class);
		type(register, R.id.ed_userphoto_num, PHONE);
		// PHONE is already a seeded account, so asking for a code must be refused.
		click(register, R.id.getcode_btn_register);
		waitForToast("您的手机号已注册");

		type(register, R.id.ed_userphoto_num, "13900000001");
		click(register, R.id.getcode_btn_register);
		waitForToast("验证码已发送");
		View codeButton = register.findViewById(R.id.getcode_btn_register);
		// The button is disabled once the countdown has started, which happens only after the code
		// was sent successfully.
		waitFor("the countdown", () -> !codeButton.isEnabled());
		String code = ReflectionHelpers.getField(register, "random");

		// The photo check comes first: with no photos chosen the form is refused even though every
		// text field is empty.
		click(register, R.id.img_register);
		assertEquals("证件图片不全,请核查", ShadowToast.getTextOfLatestToast());
		choosePhoto(register, R.id.add_Passport1_register);
		choosePhoto(register, R.id.add_Passport2_register);
		choosePhoto(register, R.id.add_Passport3_register);
		click(register, R.id.img_register);
		assertEquals("请完善您的信息", ShadowToast.getTextOfLatestToast());

		type(register, R.id.ed_username_register, "李四");
		// Appending a digit makes the code wrong while every other field is valid, so only the
		// code check can fail.
		type(register, R.id.ed_code_register, code + "9");
		type(register, R.id.ed_pwd_register, "abc123");
		type(register, R.id.ed_pwds_register, "abc124");
		type(register, R.id.ed_id_register, "110101199001011234");
		type(register, R.id.ed_doorname_register, "东城回收站");
		type(register, R.id.ed_doorname_register_country, "东城区");
		type(register, R.id.ed_doorid_register, "北新桥1号");
		click(register, R.id.img_register);
		assertEquals("请核对验证码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.ed_code_register, code);
		click(register, R.id.img_register);
		assertEquals("两次输入的密码不同", ShadowToast.getTextOfLatestToast());
		type(register, R.id.ed_pwds_register, "abc123");
		click(register, R.id.img_register);
		// The review dialog is found by its text, because several dialogs may have been shown
		// before it.
		waitFor("the wait-for-review dialog", () -> ShadowDialog.getLatestDialog() != null
				&& showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请等待审核"));

		// A newly registered store cannot log in until it has been reviewed.
		assertNull(login("13900000001", "abc123"));
		assertEquals("该账号正在审核中，审核通过后即可登录", ShadowToast.getTextOfLatestToast());
		JSONArray stores = server.state().getJSONArray("stores");
		// Edits the server's in-memory state directly, so the next login request sees the reviewed
		// store.
		stores.getJSONObject(stores.length() - 1).put("state", "已审核"); // as the backend's staff would
		assertEquals(HomeActivity.class.getName(), login("13900000001", "abc123").getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordIsReplacedAndTheNewOneLogsIn() throws Exception {
		// Covers an unknown number at the code request, an unknown number at confirmation, and
		// then a successful change.
		ForgetPwdActivity forget = open(ForgetPwdActivity.class);
		type(forget, R.id.ed_userphone_num, "13900000009");
		click(forget, R.id.getcode_btn_forget);
		waitForToast("请核对您的手机号");
		type(forget, R.id.ed_userphone_num, PHONE);
		click(forget, R.id.getcode_btn_forget);
		waitForToast("验证码已发送");
		String code = ReflectionHelpers.getField(forget, "random");
		type(forget, R.id.ed_code_forget, code);
		type(forget, R.id.ed_pwd_forget, "654321");
		type(forget, R.id.ed_pwds_forget, "654321");
		// Changing the number back to an unknown one after the code was sent makes the server
		// refuse the change.
		type(forget, R.id.ed_userphone_num, "13900000009");
		click(forget, R.id.img_affirm_forget);
		waitForToast("修改失败，请核对信息");
		assertNull(shadowOf(forget).getNextStartedActivity());
		// A refused change must keep the screen open so the user can correct the fields.
		assertFalse(forget.isFinishing());
		type(forget, R.id.ed_userphone_num, PHONE);
		click(forget, R.id.img_affirm_forget);
		waitForToast("修改成功");
		assertEquals(LoginActivity.class.getName(), nextStarted(forget).getComponent().getClassName());
		assertTrue(forget.isFinishing());

		// The old password must no longer work once the new one has been saved on the server.
		assertNull(login(PHONE, PASSWORD));
		assertEquals(HomeActivity.class.getName(), login(PHONE, "654321").getComponent().getClassName());
	}
}
