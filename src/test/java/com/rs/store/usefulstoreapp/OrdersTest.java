/*
 * Exercises the order screens against the test server's state: Home's tiles and back key, robbing
 * an open order, the three tabs of My orders with pull-to-refresh and paging, the pay dialog, the
 * item change screen, and deleting by long press. The order and balance helpers read
 * server.state() back, so assertions check what the app sent and not only what it shows. tab, tap,
 * pull and longPress act on a list's on-screen child views, then advance the main looper so the
 * app's posted work runs before the next check. goingOrder, pay and changeTvItem chain: a going
 * row opens OrderPay2Activity, whose item row opens ReleaseWasteTVActivity, which starts the order
 * again on commit.
 */
package com.rs.store.usefulstoreapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.rs.store.usefulstoreapp.activity.EvaluateActivity;
import com.rs.store.usefulstoreapp.activity.HomeActivity;
import com.rs.store.usefulstoreapp.activity.NewsActivity;
import com.rs.store.usefulstoreapp.activity.OrderActivity;
import com.rs.store.usefulstoreapp.activity.OrderPay2Activity;
import com.rs.store.usefulstoreapp.activity.OrderPay3Activity;
import com.rs.store.usefulstoreapp.activity.OrderPay8Activity;
import com.rs.store.usefulstoreapp.activity.OrderRobActivity;
import com.rs.store.usefulstoreapp.activity.ReleaseWasteTVActivity;
import com.rs.store.usefulstoreapp.activity.SetActivity;
import com.rs.store.usefulstoreapp.activity.StateActivity;
import com.rs.store.usefulstoreapp.activity.StatisticsActivity;
import com.rs.store.usefulstoreapp.util.DateUtil;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Home, state page, robbing orders, my orders, order detail and pay, changing an item.
 * On a phone-sized screen: Robolectric lays text out taller than a device does, and on its default
 * 470dp screen the order screen's item list gets no height.
 */
@Config(qualifiers = "w360dp-h640dp")
public class OrdersTest extends AppTestBase {

	/**
	 * Ids of the list in each My orders tab: going, finished and closed.
	 */
	private static final int GOING = R.id.lv_fragment_ordergoing, FINISHED = R.id.lv_fragment_orderfinish,
			CLOSED = R.id.lv_fragment_orderclose;

	/** The order as the server holds it now. */
	private JSONObject order(int id) {
		// optJSONArray returns null for a missing table, which would make the loop throw
		// NullPointerException. An absent id fails with an AssertionError instead.
		JSONArray all = server.state().optJSONArray("orders");
		for (int i = 0; i < all.length(); i++) {
			if (all.optJSONObject(i).optInt("id") == id) {
				return all.optJSONObject(i);
			}
		}
		throw new AssertionError("no order " + id);
	}

	private double balance() throws Exception {
		// Balance of the first row in stores, the value the payment tests watch change.
		return server.state().getJSONArray("stores").getJSONObject(0).getDouble("balance");
	}

	/** The list of a tab of My orders, once its rows have arrived. */
	private static ListView tab(OrderActivity orders, int tabId, int listId, int rows) {
		click(orders, tabId);
		// The tab's list view may not exist until its page is created, hence the null check inside
		// the wait.
		waitFor("the tab's list", () -> orders.findViewById(listId) != null
				&& ((ListView) orders.findViewById(listId)).getCount() == rows);
		// The extra 100 ms lets layout and posted work finish, so the rows are children on screen
		// for tap and rowText.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return (ListView) orders.findViewById(listId);
	}

	/** Taps a row as the user does: on its view on screen. */
	private static void tap(AdapterView<?> list, int position) {
		// Row views are reused, so the child index is the adapter position minus the first visible
		// position. An off-screen row fails the assert rather than tapping the wrong view.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("row " + position + " on screen", row);
		// The item id comes from the adapter, so listeners receive what a real tap would give
		// them.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private static String rowText(ListView list, int position, int textId) {
		// Same position-to-child mapping as tap; an off-screen row ends in a NullPointerException.
		return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(textId)).getText()
				.toString();
	}

	/** Drags a finger down (dy > 0) or up over the pull view, as the user pulls it. */
	private static void pull(ListView list, float dy) {
		// The ListView must sit directly inside the AbPullToRefreshView, which is the view that
		// receives the gesture.
		View pull = (View) list.getParent();
		assertTrue(pull instanceof AbPullToRefreshView);
		long t = SystemClock.uptimeMillis();
		// The gesture starts at the pull view's centre, moves in four equal steps 10 ms apart and
		// lifts at y + dy at 50 ms. With dy = 300 the moves reach +75, +150, +225 and +300.
		// Positive dy pulls down to refresh; negative dy pulls up for the next page.
		float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
		// A full second of looper time lets whatever the release posted run before the caller
		// checks the list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void longPress(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// Calls the long-click listener directly instead of faking a long press. The listener must
		// report the event consumed, and idle then lets the dialog it opens show.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View shownDialog() {
		// The latest dialog Robolectric has recorded. Callers use it right after the action that
		// shows one.
		Dialog d = ShadowDialog.getLatestDialog();
		return d.getWindow().getDecorView();
	}

	@Test
	public void homeTilesOpenTheirScreensAndTheFirstBackWarns() throws Exception {
		loggedIn();
		HomeActivity home = open(HomeActivity.class);
		int[] tiles = { R.id.image_order, R.id.image_statistics, R.id.image_evaluate, R.id.image_news, R.id.image_set,
				R.id.image_state };
		Class<?>[] screens = { OrderRobActivity.class, StatisticsActivity.class, EvaluateActivity.class,
				NewsActivity.class, SetActivity.class, StateActivity.class };
		// Each tile is clicked on the same Home instance, and the screen it starts must not finish
		// as soon as it opens.
		for (int i = 0; i < tiles.length; i++) {
			click(home, tiles[i]);
			Intent next = nextStarted(home);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertFalse(open(next).isFinishing());
		}
		// A single back press must show the warning toast and leave Home open; no second press is
		// sent.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}

	@Test
	public void statePageOpensFromHomeAndBackClosesIt() throws Exception {
		// No loggedIn here, so the state page must open from Home and close again without a login.
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.image_state);
		Activity state = open(nextStarted(home));
		assertTrue(state instanceof StateActivity);
		assertTrue(state.findViewById(R.id.tv_state).isShown());
		click(state, R.id.image_back_state);
		assertTrue(state.isFinishing());
	}

	@Test
	public void robbingAssignsAnOrderWhichOpensAsTheSucceededOrder() throws Exception {
		loggedIn();
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.image_order);
		OrderRobActivity rob = open(nextStarted(home));
		TextView count = rob.findViewById(R.id.tv_order_num);
		// Three open orders are seeded, and the count arrives after the screen opens.
		waitFor("the open-order count", () -> count.getText().toString().equals("3"));

		// Before any rob, the succeeded-order button only toasts and starts nothing.
		click(rob, R.id.img_succeed_order);
		assertEquals("无最新成功订单", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(rob).getNextStartedActivity());

		click(rob, R.id.img_rob_order);
		// A successful rob drops the open count to 2. On the server, order 1 now has storeId 1 and
		// status 1.
		waitFor("the rob reply", () -> count.getText().toString().equals("2"));
		JSONObject robbed = order(1);
		assertEquals(1, robbed.getInt("storeId"));
		assertEquals(1, robbed.getInt("status"));

		click(rob, R.id.img_succeed_order);
		Intent succeeded = nextStarted(rob);
		// The succeeded order opens in OrderPay2Activity with resource 1, and its pay button is
		// hidden.
		assertEquals(1, succeeded.getIntExtra("resource", 0));
		OrderPay2Activity detail = open(succeeded);
		waitFor("the robbed order", () -> showsText(detail.getWindow().getDecorView(), "13911110001"));
		assertTrue(showsText(detail.getWindow().getDecorView(), "李女士"));
		assertEquals(View.GONE, detail.findViewById(R.id.img_pay).getVisibility());

		click(rob, R.id.img_orders);
		assertEquals(OrderActivity.class.getName(), nextStarted(rob).getComponent().getClassName());
		click(rob, R.id.img_knock_off);
		assertTrue(rob.isFinishing());
	}

	@Test
	public void myOrdersListsTheThreeTabsReloadsPagesAndOpensEachOrder() throws Exception {
		loggedIn();
		OrderActivity orders = open(OrderActivity.class);
		// Seeded: three going, three finished and two closed orders.
		ListView going = tab(orders, R.id.tv_going, GOING, 3);
		assertEquals("孙女士", rowText(going, 1, R.id.tv_username_going));
		tap(going, 1);
		Intent pay2 = nextStarted(orders);
		assertEquals(OrderPay2Activity.class.getName(), pay2.getComponent().getClassName());
		// Each tab opens its own detail activity and passes the order id under its own extra:
		// goingId for going and closed, finishId for finished.
		assertEquals(5, pay2.getIntExtra("goingId", 0));
		assertEquals("待支付", pay2.getStringExtra("state"));

		ListView finished = tab(orders, R.id.tv_finish, FINISHED, 3);
		tap(finished, 0);
		Intent pay8 = nextStarted(orders);
		assertEquals(OrderPay8Activity.class.getName(), pay8.getComponent().getClassName());
		assertEquals(9, pay8.getIntExtra("finishId", 0));
		// another order is finished meanwhile: pulling down shows the four, each once
		order(5).put("status", 3);
		pull(finished, 300);
		// Waits for any change from 3, then asserts 4. A reload appended to the old rows would
		// give 7 and fail here instead of waiting.
		waitFor("the reloaded list", () -> finished.getCount() != 3);
		assertEquals(4, finished.getCount());

		ListView closed = tab(orders, R.id.tv_close, CLOSED, 2);
		tap(closed, 1);
		Intent pay3 = nextStarted(orders);
		assertEquals(OrderPay3Activity.class.getName(), pay3.getComponent().getClassName());
		assertEquals(10, pay3.getIntExtra("goingId", 0));
	}

	@Test
	public void pullingUpAddsTheNextPageWhoseRowsOpenAndDeleteTheirOwnOrder() throws Exception {
		loggedIn();
		// twelve orders in each tab, copies of orders 5, 8 and 10, older than the seeded ones: page 2 holds two
		JSONArray all = server.state().getJSONArray("orders");
		// Copies per tab are 9 going, 9 finished and 10 closed. With the seeded 3, 3 and 2 each
		// tab holds 12, which the test expects the app to split into pages of 10 and 2. Ids are
		// 100 * (tab + 1) + k, and createtime falls as k grows, so the highest k is the oldest,
		// last row.
		int[] from = { 5, 8, 10 }, copies = { 9, 9, 10 };
		for (int t = 0; t < 3; t++) {
			for (int k = 1; k <= copies[t]; k++) {
				// Each copy is made by reparsing the source's string, so the new row shares no
				// JSON objects with the original order.
				all.put(new JSONObject(order(from[t]).toString()).put("id", 100 * (t + 1) + k).put("createtime",
						1400000000000L - k));
			}
		}
		OrderActivity orders = open(OrderActivity.class);
		int[][] tabs = { { R.id.tv_going, GOING }, { R.id.tv_finish, FINISHED }, { R.id.tv_close, CLOSED } };
		String[] extra = { "goingId", "finishId", "goingId" };
		for (int t = 0; t < 3; t++) {
			ListView list = tab(orders, tabs[t][0], tabs[t][1], 10);
			// Scrolls to the last row of page 1 so the pull-up happens at the list's end.
			list.setSelection(9);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			pull(list, -300);
			// Page 2 must be appended, so the count reaches 12 rather than being replaced by the 2
			// new rows.
			waitFor("page 2 added to page 1", () -> list.getCount() == 12);
			list.setSelection(11);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			tap(list, 11);
			// Row 11 is the oldest copy: id 109, 209 or 310 for the three tabs.
			assertEquals(100 * (t + 1) + copies[t], nextStarted(orders).getIntExtra(extra[t], 0));
			if (tabs[t][1] == FINISHED) {
				// In the finished tab, long-pressing row 10 and confirming must delete 208 and
				// leave 209. A page-2 row therefore deletes its own order, not the one at the same
				// index of page 1.
				longPress(list, 10);
				shownDialog().findViewById(R.id.choice_one_text).performClick();
				waitForToast("删除成功");
				assertTrue(order(208).getBoolean("deleted"));
				assertFalse(order(209).getBoolean("deleted"));
				// Deleting starts My orders again, as the long-press test checks, so the loop goes
				// on with a fresh activity.
				orders = open(OrderActivity.class);
			}
		}
	}

	/** Opens the order at a row of the going tab in OrderPay2Activity, as My orders does, once it has loaded. */
	private static OrderPay2Activity goingOrder(int position, String tel) throws Exception {
		OrderActivity orders = open(OrderActivity.class);
		tap(tab(orders, R.id.tv_going, GOING, 3), position);
		OrderPay2Activity pay = open(nextStarted(orders));
		// The customer's phone number appearing is the sign that the order has loaded.
		waitFor("the order", () -> showsText(pay.getWindow().getDecorView(), tel));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return pay;
	}

	/** Opens the pay dialog, types the password and confirms. */
	private static void pay(OrderPay2Activity pay, String password) {
		click(pay, R.id.img_pay);
		// idle lets the dialog show before shownDialog looks it up.
		shadowOf(Looper.getMainLooper()).idle();
		View dialog = shownDialog();
		((EditText) dialog.findViewById(R.id.ed_dialog_pay_pwd)).setText(password);
		dialog.findViewById(R.id.btn_affirm).performClick();
	}

	private static void assertCalls(Activity detail, int callId, String tel) {
		click(detail, callId);
		Intent call = nextStarted(detail);
		// The call button must start an ACTION_CALL intent whose data is the tel: URI of the given
		// number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
	}

	@Test
	public void payingWithTheLoginPasswordMovesTheOrderTotalOutOfTheBalance() throws Exception {
		loggedIn();
		OrderPay2Activity pay = goingOrder(1, "13911110005");
		View screen = pay.getWindow().getDecorView();
		assertTrue(showsText(screen, "孙女士"));
		assertTrue(showsText(screen, "广顺北大街 33 号"));
		assertEquals(1, ((ListView) pay.findViewById(R.id.lv_orders_num_pay2)).getCount());
		// Order 5 totals 80; paying it moves 80 out of a balance of 500, leaving 420.
		assertEquals("80", ((TextView) pay.findViewById(R.id.tv_price_value_change)).getText().toString());
		assertCalls(pay, R.id.img_call, "13911110005");

		pay(pay, PASSWORD);
		waitForToast("支付成功");
		assertEquals(420.0, balance(), 0.001);
		assertTrue(order(5).getBoolean("paid"));
		// After paying, My orders is started and this screen finishes.
		assertEquals(OrderActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void payRefusesEmptyOrWrongPasswordAShortBalanceAndAPaidOrder() throws Exception {
		loggedIn();
		OrderPay2Activity pay = goingOrder(1, "13911110005");
		pay(pay, "");
		// The empty and wrong password toasts are there as soon as the click returns, with no
		// wait.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		pay(pay, "654321");
		assertEquals("请核对密码", ShadowToast.getTextOfLatestToast());
		// With the balance at 50, below the total of 80, payment is refused; the order stays
		// unpaid and the balance unchanged.
		server.state().getJSONArray("stores").getJSONObject(0).put("balance", 50.0);
		pay(pay, PASSWORD);
		waitForToast("账户余额不足，请先充值");
		assertFalse(order(5).getBoolean("paid"));
		assertEquals(50.0, balance(), 0.001);

		// Row 0 of the going tab is an order already paid. Tapping pay toasts at once, and the
		// balance stays 50.
		OrderPay2Activity paid = goingOrder(0, "13911110006");
		click(paid, R.id.img_pay);
		assertEquals("已支付过", ShadowToast.getTextOfLatestToast());
		assertEquals(50.0, balance(), 0.001);
	}

	@Test
	public void finishedAndClosedOrderDetailsShowTheOrderAndCallTheCustomer() throws Exception {
		loggedIn();
		OrderActivity orders = open(OrderActivity.class);
		tap(tab(orders, R.id.tv_finish, FINISHED, 3), 0);
		Activity finished = open(nextStarted(orders));
		assertTrue(finished instanceof OrderPay8Activity);
		waitFor("the finished order", () -> showsText(finished.getWindow().getDecorView(), "13911110009"));
		assertTrue(showsText(finished.getWindow().getDecorView(), "201606240001"));
		// The time text is the order's createtime formatted by DateUtil.
		assertEquals(DateUtil.getDateToString(order(9).getLong("createtime")), text(finished, R.id.tv_time_pay8));
		assertEquals(1, ((ListView) finished.findViewById(R.id.lv_orders_num_pay8)).getCount());
		assertCalls(finished, R.id.img_call_pay8, "13911110009");

		tap(tab(orders, R.id.tv_close, CLOSED, 2), 1);
		Activity closed = open(nextStarted(orders));
		assertTrue(closed instanceof OrderPay3Activity);
		waitFor("the closed order", () -> showsText(closed.getWindow().getDecorView(), "13911110010"));
		assertTrue(showsText(closed.getWindow().getDecorView(), "201606210001"));
		assertEquals(DateUtil.getDateToString(order(10).getLong("createtime")), text(closed, R.id.tv_time_pay3));
		assertEquals(1, ((ListView) closed.findViewById(R.id.lv_orders_num_pay3)).getCount());
		assertCalls(closed, R.id.img_call_pay3, "13911110010");
	}

	/** From the going tab's order 4, taps its TV item and opens the change screen once its options have loaded. */
	private ReleaseWasteTVActivity changeTvItem() throws Exception {
		// Row 2 of the going tab is order 4. Its first item is passed as changeId 1 with
		// changeOrderId 104, and the order screen finishes.
		OrderPay2Activity pay = goingOrder(2, "13911110004");
		tap(pay.findViewById(R.id.lv_orders_num_pay2), 0);
		Intent change = nextStarted(pay);
		assertEquals(1, change.getIntExtra("changeId", 0));
		assertEquals(104, change.getIntExtra("changeOrderId", 0));
		assertTrue(pay.isFinishing());
		ReleaseWasteTVActivity tv;
		synchronized (server) { // the options arrive after the screen is first drawn, as on a device
			tv = open(change);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// The name field showing the item's name marks the options as loaded.
		waitFor("the options", () -> ((TextView) tv.findViewById(R.id.textView_name)).getText().toString().equals("电视机"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return tv;
	}

	@Test
	public void changingAnItemChangesItAndTheOrderTotalOnTheServer() throws Exception {
		loggedIn();
		ReleaseWasteTVActivity tv = changeTvItem();
		GridView sizes = tv.findViewById(R.id.mGridView);
		assertEquals(3, sizes.getChildCount());
		tap(sizes, 1);
		assertTrue(showsText(sizes, "42"));

		click(tv, R.id.textView_brand);
		ListView brands = tv.findViewById(R.id.listView_brand);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(brands.isShown());
		// The brand list is shown inline and hides after a pick. The type list lives in a
		// PopupWindow, which closes after a pick.
		assertEquals(3, brands.getChildCount());
		tap(brands, 1);
		assertEquals("长虹", ((TextView) tv.findViewById(R.id.textView_brand)).getText().toString());
		assertFalse(brands.isShown());

		click(tv, R.id.textView_type);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView types = popup.getContentView().findViewById(R.id.listView_type);
		assertEquals(2, types.getChildCount());
		tap(types, 0);
		assertEquals("液晶电视", ((TextView) tv.findViewById(R.id.textView_type)).getText().toString());
		assertFalse(popup.isShowing());

		GridView lacks = tv.findViewById(R.id.mGridViews);
		assertEquals(3, lacks.getChildCount());
		tap(lacks, 0);
		String price = ((TextView) tv.findViewById(R.id.textView_danjia)).getText().toString();
		((EditText) tv.findViewById(R.id.et_count)).setText("2");
		// The total is unit price times count, rendered with String.valueOf of a double, so a
		// price of 35 with count 2 reads 70.0.
		assertEquals(String.valueOf(Double.parseDouble(price) * 2),
				((TextView) tv.findViewById(R.id.textView_all_prices)).getText().toString());

		click(tv, R.id.btn_commit);
		waitForToast("订单已变更");
		// These ids are read from the server, so they prove the commit sent the picks and not just
		// the screen's labels.
		JSONObject item = order(4).getJSONArray("detailList").getJSONObject(0);
		assertEquals(11, item.getInt("typeid"));
		assertEquals(22, item.getInt("specificationid"));
		assertEquals(32, item.getInt("brandid"));
		assertEquals("41", item.getString("lackattrid"));
		assertEquals(2, item.getInt("count"));
		Intent back = nextStarted(tv);
		assertTrue(tv.isFinishing());
		OrderPay2Activity order = open(back);
		waitFor("the changed order", () -> showsText(order.getWindow().getDecorView(), "13911110004"));
		// The new total of 129.6 comes from the server, and paying then takes the same amount from
		// the balance of 500.
		assertEquals("129.6", ((TextView) order.findViewById(R.id.textView_price)).getText().toString());
		// the changed order goes on to payment with its new total
		pay(order, PASSWORD);
		waitForToast("支付成功");
		assertEquals(500 - 129.6, balance(), 0.001);
	}

	@Test
	public void changeRefusesAMissingSpecOrCount() throws Exception {
		loggedIn();
		ReleaseWasteTVActivity tv = changeTvItem();
		((EditText) tv.findViewById(R.id.et_count)).setText("2");
		click(tv, R.id.btn_commit);
		// With a count but no size picked, commit is refused with a toast.
		assertEquals("请选择规格型号", ShadowToast.getTextOfLatestToast());
		tap(tv.findViewById(R.id.mGridView), 0);
		((EditText) tv.findViewById(R.id.et_count)).setText("");
		// Clearing the count makes the total 0 and commit is refused. The server's item keeps
		// count 1 and nothing is started.
		assertEquals("0", ((TextView) tv.findViewById(R.id.textView_all_prices)).getText().toString());
		click(tv, R.id.btn_commit);
		assertEquals("请选择数量", ShadowToast.getTextOfLatestToast());
		assertEquals(1, order(4).getJSONArray("detailList").getJSONObject(0).getInt("count"));
		assertEquals(null, shadowOf(tv).getNextStartedActivity());
	}

	@Test
	public void changeScreenTakesACountTypedBeforeItsOptionsAndACatalogWithoutTypes() throws Exception {
		loggedIn();
		// Builds the change intent directly, with the extras the order screen sends.
		Intent change = new Intent(RuntimeEnvironment.getApplication(), ReleaseWasteTVActivity.class)
				.putExtra("changeId", 1).putExtra("changeOrderId", 104);
		ReleaseWasteTVActivity tv;
		synchronized (server) { // typed before the options arrive
			tv = open(change);
			((EditText) tv.findViewById(R.id.et_count)).setText("2");
		}
		TextView total = tv.findViewById(R.id.textView_all_prices);
		// The count typed before the price arrived must still feed the total once it does: 2 at 35
		// gives 70.0.
		waitFor("the total once the price arrives", () -> total.getText().toString().equals("70.0"));

		// Empties the types of the second catalog, which the test expects changeId 2 to use. The
		// type field is then hidden while the two sizes still load.
		server.state().getJSONArray("catalogs").getJSONObject(1).put("types", new JSONArray());
		ReleaseWasteTVActivity fridge = open(change.putExtra("changeId", 2));
		waitFor("the options", () -> fridge.findViewById(R.id.mGridView) instanceof GridView
				&& ((GridView) fridge.findViewById(R.id.mGridView)).getCount() == 2);
		assertEquals(View.GONE, fridge.findViewById(R.id.textView_type).getVisibility());
	}

	@Test
	public void longPressDeletesAFinishedOrClosedOrderOnlyAfterYes() throws Exception {
		loggedIn();
		OrderActivity orders = open(OrderActivity.class);
		ListView finished = tab(orders, R.id.tv_finish, FINISHED, 3);
		// choice_one confirms: order 9 is deleted and My orders is started again.
		longPress(finished, 0);
		shownDialog().findViewById(R.id.choice_one_text).performClick();
		waitForToast("删除成功");
		assertTrue(order(9).getBoolean("deleted"));
		assertEquals(OrderActivity.class.getName(), nextStarted(orders).getComponent().getClassName());

		orders = open(OrderActivity.class);
		ListView closed = tab(orders, R.id.tv_close, CLOSED, 2);
		longPress(closed, 0);
		// choice_two only dismisses the dialog. A second long press then confirms, and the delete
		// reaches the server asynchronously.
		shownDialog().findViewById(R.id.choice_two_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(order(11).getBoolean("deleted"));
		longPress(closed, 0);
		shownDialog().findViewById(R.id.choice_one_text).performClick();
		waitFor("the delete", () -> order(11).optBoolean("deleted"));
	}
}
