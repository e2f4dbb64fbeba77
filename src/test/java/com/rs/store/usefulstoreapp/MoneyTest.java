/*
 * Drives the money screens end to end against the local store server: statistics, recharge,
 * balance and withdrawal, and the bank card list with its add and delete flows. Each test first
 * stores the seeded login, then opens screens by following the intents the app starts and checks
 * the screens' text together with the server's JSON state. Helpers wait for server replies to
 * reach the screen, lay out list rows so they can be clicked or searched, and find the dialog that
 * holds a given view. Withdrawal tests share one path that picks the seeded card and returns a new
 * withdraw screen.
 */
package com.rs.store.usefulstoreapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.rs.store.usefulstoreapp.activity.AccountBalanceActivity;
import com.rs.store.usefulstoreapp.activity.AddBankCardActivity;
import com.rs.store.usefulstoreapp.activity.HomeActivity;
import com.rs.store.usefulstoreapp.activity.ReChargeActivity;
import com.rs.store.usefulstoreapp.activity.SetActivity;
import com.rs.store.usefulstoreapp.activity.SetBoundCardsActivity;
import com.rs.store.usefulstoreapp.activity.StatisticsActivity;
import com.rs.store.usefulstoreapp.activity.WithdrawCashActivity;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Statistics, recharge, balance and withdrawal, bank cards. */
public class MoneyTest extends AppTestBase {

	private static void assertOpens(Class<?> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	private JSONObject store() throws Exception {
		// The first store in the server state is the seeded account that loggedIn stores.
		return server.state().getJSONArray("stores").getJSONObject(0);
	}

	/** Statistics with the server's reply on screen. */
	private StatisticsActivity statistics() {
		StatisticsActivity stats = open(StatisticsActivity.class);
		// This field is filled only once the server's reply has been applied, so a non-empty text
		// means the figures are on screen.
		waitFor("the statistics", () -> text(stats, R.id.tv_price_desirable).length() > 0);
		return stats;
	}

	/** The card list with its rows laid out once the server's cards have arrived. */
	private static ListView cards(SetBoundCardsActivity list, int count) {
		ListView lv = list.findViewById(R.id.lv);
		// Waiting on the adapter's count makes sure the server's cards, not an earlier list, are
		// what gets laid out.
		waitFor(count + " cards", () -> lv.getAdapter().getCount() == count);
		// Robolectric does not lay out list rows on its own; populating them creates the row views
		// that clicks and text searches need.
		shadowOf(lv).populateItems();
		return lv;
	}

	/** The dialog that AbDialogUtil shows with the given view in it. */
	private static Dialog dialogWith(int viewId) {
		Dialog[] d = new Dialog[1];
		// Checking the view id skips dialogs that are showing but hold other content.
		waitFor("the dialog", () -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
				&& d[0].findViewById(viewId) != null);
		return d[0];
	}

	/** Fills in a second card, 6228480000001234, and binds it. */
	private static void bindCard(AddBankCardActivity add) {
		type(add, R.id.ed_turename, "张三");
		type(add, R.id.ed_userid, "110101199001011234");
		type(add, R.id.ed_bankname, "望京支行");
		// The number's first six digits are one of the prefixes listed in BankInfo, so the app can
		// name the bank from it.
		type(add, R.id.ed_banknumbers, "6228480000001234");
		click(add, R.id.img_card_bound);
	}

	/** Statistics -> balance -> withdraw -> bank row -> pick the seeded card -> back on the withdraw screen. */
	private WithdrawCashActivity withdrawWithTheSeededCard() throws Exception {
		StatisticsActivity stats = statistics();
		click(stats, R.id.rel_statistics);
		Activity balance = open(nextStarted(stats));
		click(balance, R.id.image_uptomoney);
		Activity withdraw = open(nextStarted(balance));
		click(withdraw, R.id.lin_yinhangs_withdrawcash);
		Intent pick = nextStarted(withdraw);
		assertOpens(SetBoundCardsActivity.class, pick);
		// The withdraw screen closes when the card list opens, so the screen returned at the end
		// is a new one carrying the chosen card.
		assertTrue(withdraw.isFinishing());
		SetBoundCardsActivity list = open(pick);
		shadowOf(cards(list, 1)).performItemClick(0);
		// In picking mode a tap on a card closes the list and starts a withdraw screen for that
		// card.
		assertTrue(list.isFinishing());
		return open(nextStarted(list));
	}

	@Test
	public void statisticsShowsTheServersFiguresAndTheBalanceOpensAccountBalance() throws Exception {
		loggedIn();
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.image_statistics);
		Intent intent = nextStarted(home);
		assertOpens(StatisticsActivity.class, intent);
		StatisticsActivity stats = open(intent);
		waitFor("the statistics", () -> text(stats, R.id.tv_price_desirable).length() > 0);
		// seed: store 1 has 8 orders (3 finished, 2 closed), paid ones worth 210, two rated comments (5 and 2 stars)
		assertEquals("绿源回收站", text(stats, R.id.tv_name_statistics));
		assertEquals("500", text(stats, R.id.tv_price_usable));
		assertEquals("0", text(stats, R.id.tv_word_priceclose));
		assertEquals("500", text(stats, R.id.tv_word_price));
		assertEquals("210", text(stats, R.id.tv_consume_show));
		assertEquals("500", text(stats, R.id.tv_price_desirable));
		assertEquals("500", text(stats, R.id.tv_sum_show));
		assertEquals("8", text(stats, R.id.tv_ordernum));
		assertEquals("3", text(stats, R.id.tv_ordersucceed));
		assertEquals("2", text(stats, R.id.tv_orderfailed));
		assertEquals("2", text(stats, R.id.tv_evaluatenum));
		assertEquals("1", text(stats, R.id.tv_evaluategood));
		assertEquals("1", text(stats, R.id.tv_evaluatebad));

		click(stats, R.id.rel_statistics);
		intent = nextStarted(stats);
		assertOpens(AccountBalanceActivity.class, intent);
		assertEquals("500", text(open(intent), R.id.tv_money_balabce));
	}

	@Test
	public void rechargeFromStatisticsStaysUnpaidUntilTheProviderConfirms() throws Exception {
		loggedIn();
		StatisticsActivity stats = statistics();
		click(stats, R.id.tv_recharge);
		Intent intent = nextStarted(stats);
		assertOpens(ReChargeActivity.class, intent);
		ReChargeActivity recharge = open(intent);
		// Chooses the wx payment type, which the server records as payType.
		click(recharge, R.id.img_pay_selector_wx);
		type(recharge, R.id.et_rechargemoney, "50");
		click(recharge, R.id.tv_sure);
		// The payment is never completed in the test, so the screen reports it unfinished and
		// stays open.
		waitForToast("支付未完成");
		assertFalse(recharge.isFinishing());
		JSONObject posted = server.state().getJSONArray("recharges").getJSONObject(0);
		assertEquals("wx", posted.getString("payType"));
		assertEquals(50.0, posted.getDouble("amount"), 0);
		// The recharge is recorded with its amount, but the balance keeps its value of 500 until
		// the payment is confirmed.
		assertEquals(500.0, store().getDouble("balance"), 0);

		server.confirmPayment(store().getInt("id"));
		// Confirming adds the pending 50 to the balance: 500 + 50 = 550.
		assertEquals(550.0, store().getDouble("balance"), 0);
	}

	@Test
	public void rechargeRefusesAnEmptyAmountAndPostsNothing() throws Exception {
		loggedIn();
		ReChargeActivity recharge = open(ReChargeActivity.class);
		click(recharge, R.id.tv_sure);
		assertEquals("充值金额不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.state().getJSONArray("recharges").length());
	}

	@Test
	public void withdrawToAChosenCardLowersTheBalanceAndShowsTheTip() throws Exception {
		loggedIn();
		WithdrawCashActivity withdraw = withdrawWithTheSeededCard();
		assertEquals("中国农业银行", text(withdraw, R.id.tv_yinhang_withdrawcash));
		// The withdraw screen masks all but the last four digits without a space before them,
		// unlike the card list's format.
		assertEquals("**** **** ****0018", text(withdraw, R.id.tv_cardnumber_withdrawcash));
		type(withdraw, R.id.edt_uptomoney, "120.5");
		click(withdraw, R.id.img_queren_withdrawcash);
		Dialog tip = dialogWith(R.id.tv_btn_know);
		// The server takes the amount off at once: 500 - 120.5 = 379.5.
		assertEquals(379.5, store().getDouble("balance"), 0);
		JSONObject w = server.state().getJSONArray("withdraws").getJSONObject(0);
		// The withdrawal names the seeded card's id, showing that the picked card was sent.
		assertEquals(81, w.getInt("bankId"));
		assertEquals(120.5, w.getDouble("amount"), 0);

		tip.findViewById(R.id.tv_btn_know).performClick();
		// Tapping the tip's button must close the dialog.
		waitFor("the tip to close", () -> !tip.isShowing());
	}

	@Test
	public void withdrawWithoutAPickedCardAsksForOne() throws Exception {
		loggedIn();
		WithdrawCashActivity withdraw = open(new Intent(RuntimeEnvironment.getApplication(), WithdrawCashActivity.class)
				.putExtra("balancemoney", "500"));
		type(withdraw, R.id.edt_uptomoney, "100");
		click(withdraw, R.id.img_queren_withdrawcash);
		assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.state().getJSONArray("withdraws").length());
	}

	@Test
	public void aCardAddedWhileChangingTheCardCanBeWithdrawnTo() throws Exception {
		loggedIn();
		WithdrawCashActivity withdraw = withdrawWithTheSeededCard();
		click(withdraw, R.id.lin_yinhangs_withdrawcash);
		SetBoundCardsActivity list = open(nextStarted(withdraw));
		click(list, R.id.image_add_bankcards);
		AddBankCardActivity add = open(nextStarted(list));
		bindCard(add);
		list = open(nextStarted(add));
		// Index 1 is the card just added, because the server lists it after the seeded one.
		shadowOf(cards(list, 2)).performItemClick(1);
		withdraw = open(nextStarted(list));
		type(withdraw, R.id.edt_uptomoney, "100");
		click(withdraw, R.id.img_queren_withdrawcash);
		dialogWith(R.id.tv_btn_know);
		// 500 - 100 = 400, taken from the same balance the seeded card used.
		assertEquals(400.0, store().getDouble("balance"), 0);
		int added = server.state().getJSONArray("bankcards").getJSONObject(1).getInt("id");
		assertEquals(added, server.state().getJSONArray("withdraws").getJSONObject(0).getInt("bankId"));
	}

	@Test
	public void withdrawRefusesEmptyNonNumberZeroAndMoreThanTheBalance() throws Exception {
		loggedIn();
		WithdrawCashActivity withdraw = withdrawWithTheSeededCard();
		click(withdraw, R.id.img_queren_withdrawcash);
		assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast());
		// A lone dot cannot be read as a number, which is a different refusal from an empty field.
		type(withdraw, R.id.edt_uptomoney, ".");
		click(withdraw, R.id.img_queren_withdrawcash);
		assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
		type(withdraw, R.id.edt_uptomoney, "0");
		click(withdraw, R.id.img_queren_withdrawcash);
		assertEquals("提现金额不能为零", ShadowToast.getTextOfLatestToast());
		// One cent over the balance of 500 is enough to be refused.
		type(withdraw, R.id.edt_uptomoney, "500.01");
		click(withdraw, R.id.img_queren_withdrawcash);
		assertEquals("提现金额大于可提现金额", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.state().getJSONArray("withdraws").length());
		// None of the refused attempts may reach the server or change the balance.
		assertEquals(500.0, store().getDouble("balance"), 0);
	}

	@Test
	public void bankCardsFromSettingsAreListedAddedAndDeleted() throws Exception {
		loggedIn();
		SetActivity set = open(SetActivity.class);
		click(set, R.id.lin_set_boundcard);
		Intent intent = nextStarted(set);
		// The value 3 is the where extra the settings screen sends to open the card list in its
		// own mode.
		assertEquals(3, intent.getIntExtra("where", 0));
		SetBoundCardsActivity list = open(intent);
		ListView lv = cards(list, 1);
		assertTrue(showsText(lv, "中国农业银行"));
		assertTrue(showsText(lv, "**** **** **** 0018"));
		shadowOf(lv).performItemClick(0); // from settings a tap picks nothing
		assertNull(shadowOf(list).getNextStartedActivity());

		click(list, R.id.image_add_bankcards);
		intent = nextStarted(list);
		assertOpens(AddBankCardActivity.class, intent);
		AddBankCardActivity add = open(intent);
		bindCard(add);
		waitForToast("绑定成功");
		JSONArray stored = server.state().getJSONArray("bankcards");
		assertEquals(2, stored.length());
		// The stored bank name comes from the card number's prefix; it is not typed by the user.
		assertTrue(stored.getJSONObject(1).getString("bankName").contains("农"));
		list = open(nextStarted(add));
		lv = cards(list, 2);
		// Finds the new card's row by its masked number.
		View row = shadowOf(lv).findItemContainingText("**** **** **** 1234");
		assertNotNull(row);

		row.performLongClick();
		dialogWith(R.id.choice_one_text).findViewById(R.id.choice_one_text).performClick();
		waitForToast("删除成功");
		// After deleting, the list must reload from the server and show one card again.
		cards(list, 1);
		assertEquals(1, server.state().getJSONArray("bankcards").length());
		// The card left on the server is the seeded one, so the long-pressed row was the one
		// deleted.
		assertEquals("6228480402564890018", server.state().getJSONArray("bankcards").getJSONObject(0).getString("cardNo"));
	}

	@Test
	public void deletingTheLastCardEmptiesTheList() throws Exception {
		loggedIn();
		SetActivity set = open(SetActivity.class);
		click(set, R.id.lin_set_boundcard);
		SetBoundCardsActivity list = open(nextStarted(set));
		ListView lv = cards(list, 1);
		lv.getChildAt(0).performLongClick();
		dialogWith(R.id.choice_one_text).findViewById(R.id.choice_one_text).performClick();
		// Deleting the last card shows the no-card message instead of a list.
		waitForToast("您还没有绑定银行卡");
		// Populating again after the reload shows that no row is left to lay out.
		shadowOf(lv).populateItems();
		assertEquals(0, lv.getChildCount());
		assertEquals(0, server.state().getJSONArray("bankcards").length());
	}

	@Test
	public void longPressingACardWhilePickingOnlyAsksToDeleteIt() throws Exception {
		loggedIn();
		// The balance extra opens the list in picking mode, where a tap on a card would start a
		// withdraw screen.
		SetBoundCardsActivity list = open(new Intent(RuntimeEnvironment.getApplication(), SetBoundCardsActivity.class)
				.putExtra("balance", "500"));
		ListView lv = cards(list, 1);
		View row = lv.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Raw touch events are used so that the release after a long press is also delivered,
		// which is what could fire a click.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, row.getHeight() / 2f, 0));
		// Advancing the main looper's clock by one second passes the long-press timeout while the
		// finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the long-press timeout
		lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, row.getHeight() / 2f, 0));
		dialogWith(R.id.choice_one_text);
		// Only the delete dialog may appear; the release must not also pick the card.
		assertNull(shadowOf(list).getNextStartedActivity());
		assertFalse(list.isFinishing());
	}

	@Test
	public void addingACardRefusesAnEmptyFieldAndAShortNumber() throws Exception {
		loggedIn();
		AddBankCardActivity add = open(AddBankCardActivity.class);
		type(add, R.id.ed_turename, "张三");
		type(add, R.id.ed_userid, "110101199001011234");
		type(add, R.id.ed_banknumbers, "6228480000001234");
		// The bank branch field is still empty here, so the form is refused before the number is
		// checked.
		click(add, R.id.img_card_bound);
		assertEquals("各项信息不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.ed_bankname, "望京支行");
		type(add, R.id.ed_banknumbers, "62284");
		click(add, R.id.img_card_bound);
		// A five-digit number is refused once every field is filled.
		assertEquals("银行卡号不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// Neither refusal may add a card, so the server still holds only the seeded one.
		assertEquals(1, server.state().getJSONArray("bankcards").length());
	}
}
