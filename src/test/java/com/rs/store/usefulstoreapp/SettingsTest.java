/*
 * Drives the app's settings screens under Robolectric and checks both what each screen shows and
 * what the test server stored. Every test goes through settings(), which logs in, opens Home and
 * taps its settings tile. fromSettings then taps one row, asserts which screen that row started
 * and launches it. HTTP work finishes later on the main looper, so tests wait for a toast, a field
 * or a result code before reading server.state(). The application's PreferenceUtil and the
 * server's stores and feedbacks arrays are the state the assertions compare.
 */
package com.rs.store.usefulstoreapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.rs.store.usefulstoreapp.activity.ChangePwdActivity;
import com.rs.store.usefulstoreapp.activity.DetailsDoorDataActivity;
import com.rs.store.usefulstoreapp.activity.HomeActivity;
import com.rs.store.usefulstoreapp.activity.LoginActivity;
import com.rs.store.usefulstoreapp.activity.SetAboutUsActivity;
import com.rs.store.usefulstoreapp.activity.SetActivity;
import com.rs.store.usefulstoreapp.activity.SetDataActivity;
import com.rs.store.usefulstoreapp.activity.SetHelpAndFeelBackActivity;
import com.rs.store.usefulstoreapp.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Settings — store data, head picture, about us, help and feedback, change password, log out. */
public class SettingsTest extends AppTestBase {

	/**
	 * Tests seed this before an action and read it after, expecting the screens to have left the
	 * upload path and the store id here.
	 */
	private static PreferenceUtil prefs() {
		return PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Re-read from server.state() on every call, so values the server changed, such as headimg
	 * after an upload, are current; the tests treat it as the logged-in store.
	 */
	private JSONObject store() throws Exception {
		return server.state().getJSONArray("stores").getJSONObject(0);
	}

	/** Home's settings tile opens SetActivity. */
	private SetActivity settings() throws Exception {
		loggedIn();
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.image_set);
		// Robolectric only records an activity that a click starts, so the intent is taken with
		// nextStarted and opened explicitly; every step from one screen to the next follows this
		// pattern.
		return open(nextStarted(home));
	}

	/** Taps a row of the settings screen and opens the screen it starts. */
	private <T extends Activity> T fromSettings(int rowId, Class<T> expected) throws Exception {
		SetActivity set = settings();
		click(set, rowId);
		Intent next = nextStarted(set);
		// Checking the class name first makes a row that starts the wrong screen fail here, naming
		// both classes, before open builds it.
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return open(next);
	}

	@Test
	public void storeDataShowsTheServersNamePhoneRealNameWithIdAndAddress() throws Exception {
		SetDataActivity data = fromSettings(R.id.lin_set_data, SetDataActivity.class);
		JSONObject s = store();
		// The data arrives from the server after the screen opens; a non-empty store name is taken
		// as the sign that the answer was applied.
		waitFor("the store data", () -> text(data, R.id.tv_door_data).length() > 0);
		assertEquals(s.getString("storename"), text(data, R.id.tv_door_data));
		assertEquals(s.getString("loginname"), text(data, R.id.tv_set_data_phonenum));
		// Real name and ID number are shown joined without a separator: realname "A" with idNo "1"
		// must read "A1".
		assertEquals(s.getString("realname") + s.getString("idNo"), text(data, R.id.tv_set_data_userid));
		assertEquals(s.getString("address"), text(data, R.id.tv_data_address));
	}

	@Test
	public void headPictureIsUploadedAndShownBackFromTheServer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SetDataActivity data = fromSettings(R.id.lin_set_data, SetDataActivity.class);
		ImageView photo = (ImageView) data.findViewById(R.id.image_set_photo);
		// Kept for a comparison by reference: the new picture counts as shown once the drawable is
		// a different object.
		Drawable placeholder = photo.getDrawable();
		click(data, R.id.lin_set_doordata);
		// The request intent is kept so the details screen's result can be handed back to data
		// once the upload is done.
		ShadowActivity.IntentForResult forDetails = shadowOf(data).getNextStartedActivityForResult();
		assertEquals(DetailsDoorDataActivity.class.getName(), forDetails.intent.getComponent().getClassName());
		DetailsDoorDataActivity details = open(forDetails.intent);

		// getNextStartedActivityForResult removes what it returns, so this loop empties the queue
		// of anything started while details opened.
		while (shadowOf(details).getNextStartedActivityForResult() != null) {
			// only what the photo button starts counts
		}
		click(details, R.id.ll_photo);
		Intent camera = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A cancelled camera hands back no intent, so passing null checks that the screen copes
		// with missing data.
		shadowOf(details).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull("a cancelled photo is not cropped", shadowOf(details).getNextStartedActivityForResult());
		click(details, R.id.ll_gallery);
		// The 30 by 20 size is checked again when the picture comes back from the server.
		answerGalleryAndCrop(details, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
		// The test treats result code 100 on the details screen as the end of the upload.
		waitFor("the upload", () -> shadowOf(details).getResultCode() == 100);

		String path = store().getString("headimg");
		assertFalse(path.isEmpty());
		// The server's headimg and the app's upload_FILE_PATH must hold the same path.
		assertEquals(path, prefs().getString("upload_FILE_PATH", ""));
		// Robolectric does not pass results between activities by itself, so the details result is
		// fed to data, which then loads the picture.
		shadowOf(data).receiveResult(forDetails.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		waitFor("the picture from the server", () -> photo.getDrawable() != placeholder);
		// setImageBitmap wraps the bitmap in a BitmapDrawable, which is why this cast holds for a
		// loaded picture.
		Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		// Width 30 and height 20, as generated, show the picture made the round trip without being
		// scaled.
		assertEquals(30, shown.getWidth());
		assertEquals(20, shown.getHeight());
	}

	@Test
	public void aboutUsOpensItsPage() throws Exception {
		SetAboutUsActivity about = fromSettings(R.id.lin_set_about_us, SetAboutUsActivity.class);
		assertTrue(showsText(about.getWindow().getDecorView(), "帮助与反馈"));
	}

	/**
	 * Feedback is trimmed before it is sent and is stored with the logged-in store's id.
	 */
	@Test
	public void feedbackIsStoredOnTheServer() throws Exception {
		SetHelpAndFeelBackActivity help = fromSettings(R.id.lin_set_help_feedback, SetHelpAndFeelBackActivity.class);
		type(help, R.id.edt_content, "  扫码后订单不刷新  ");
		click(help, R.id.tv_up);
		// The POST runs on a background thread; the success toast means the server already holds
		// the feedback.
		waitForToast("提交成功");
		JSONObject saved = server.state().getJSONArray("feedbacks").getJSONObject(0);
		assertEquals("扫码后订单不刷新", saved.getString("feedback"));
		assertEquals(store().getInt("id"), saved.getInt("storeid"));
	}

	/**
	 * Text made only of spaces counts as empty: the screen refuses it on the click and sends
	 * nothing.
	 */
	@Test
	public void emptyFeedbackIsRefusedAndNothingIsSent() throws Exception {
		SetHelpAndFeelBackActivity help = fromSettings(R.id.lin_set_help_feedback, SetHelpAndFeelBackActivity.class);
		type(help, R.id.edt_content, "   ");
		click(help, R.id.tv_up);
		// Read without waiting, so the refusal must happen synchronously in the click.
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		// A condition that is always true only lets pending main-looper tasks run, giving any
		// request the click started time to show its dialog.
		waitFor("the main looper", () -> true);
		assertNull("no request started (its progress dialog)", ShadowDialog.getLatestDialog());
		assertEquals(0, server.state().getJSONArray("feedbacks").length());
	}

	@Test
	public void changedPasswordLogsIn() throws Exception {
		ChangePwdActivity change = fromSettings(R.id.lin_set_changepwd, ChangePwdActivity.class);
		type(change, R.id.ed_userphone_num_change, PHONE);
		click(change, R.id.getcode_btn_change);
		waitForToast("验证码已发送");
		// The screen keeps the code it sent in its field random; reading it gives the code a user
		// would copy from the message.
		type(change, R.id.ed_code_change, ReflectionHelpers.getField(change, "random"));
		type(change, R.id.ed_pwd_change, "112233");
		type(change, R.id.ed_pwds_change, "112233");
		click(change, R.id.img_affirm_change);
		assertEquals(LoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());
		waitForToast("修改成功");

		// login gives null when logging in fails and otherwise the intent it started.
		assertNull(login(PHONE, PASSWORD));
		assertEquals(HomeActivity.class.getName(), login(PHONE, "112233").getComponent().getClassName());
	}

	/**
	 * Walks the screen's refusals in the order it applies them and ends with a refusal from the
	 * server.
	 */
	@Test
	public void changePasswordRefusesUnknownPhoneWrongCodeAndUnequalPasswords() throws Exception {
		ChangePwdActivity change = fromSettings(R.id.lin_set_changepwd, ChangePwdActivity.class);
		click(change, R.id.img_affirm_change);
		assertEquals("四项不能为空", ShadowToast.getTextOfLatestToast());
		// This number belongs to no store on the server, so asking for a code is refused.
		type(change, R.id.ed_userphone_num_change, "13900000009");
		click(change, R.id.getcode_btn_change);
		waitForToast("请核对您的手机号");
		type(change, R.id.ed_userphone_num_change, PHONE);
		click(change, R.id.getcode_btn_change);
		waitForToast("验证码已发送");
		String code = ReflectionHelpers.getField(change, "random");
		type(change, R.id.ed_code_change, code + "1");
		type(change, R.id.ed_pwd_change, "112233");
		type(change, R.id.ed_pwds_change, "112234");
		// The code (with "1" appended, so always wrong) and the passwords are both bad, yet the
		// code message wins: the code is checked before the passwords.
		click(change, R.id.img_affirm_change);
		assertEquals("请核对验证码", ShadowToast.getTextOfLatestToast());
		type(change, R.id.ed_code_change, code);
		click(change, R.id.img_affirm_change);
		assertEquals("两次输入的密码不同", ShadowToast.getTextOfLatestToast());
		// the server refuses a number changed after the code came: the screen stays for a correction
		type(change, R.id.ed_pwds_change, "112233");
		type(change, R.id.ed_userphone_num_change, "13900000009");
		click(change, R.id.img_affirm_change);
		waitForToast("修改失败，请核对信息");
		assertNull(shadowOf(change).getNextStartedActivity());
		assertFalse(change.isFinishing());
		// The old password still logs in, so the refused change altered nothing.
		assertEquals(HomeActivity.class.getName(), login(PHONE, PASSWORD).getComponent().getClassName());
	}

	/**
	 * Cancelling the log-out keeps everything; confirming clears the store id and upload path,
	 * opens Login and finishes settings.
	 */
	@Test
	public void logOutAsksFirstThenClearsTheStoreAndOpensLogin() throws Exception {
		SetActivity set = settings();
		// A known path is stored so the confirmed log-out can be seen clearing it.
		prefs().setString("upload_FILE_PATH", "upload/1.jpg");
		click(set, R.id.img_getout_login);
		// The dialog is not there right after the click, so the test waits until Robolectric
		// records one.
		waitFor("the confirm dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注销账户", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor("the main looper", () -> true);
		assertFalse(set.isFinishing());
		assertNull(shadowOf(set).getNextStartedActivity());
		assertEquals(store().getInt("id"), (int) prefs().getStoreId());

		// Forgets the cancelled dialog; otherwise the next wait would end at once on it.
		ShadowAlertDialog.reset();
		click(set, R.id.img_getout_login);
		waitFor("the confirm dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(set).getComponent().getClassName());
		assertTrue(set.isFinishing());
		assertEquals(0, (int) prefs().getStoreId());
		assertEquals("", prefs().getString("upload_FILE_PATH", "x"));
		assertEquals("您已成功退出", ShadowToast.getTextOfLatestToast());
	}
}
