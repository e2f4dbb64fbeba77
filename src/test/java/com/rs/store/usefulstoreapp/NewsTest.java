/*
 * Drives the evaluation and news screens end to end against the test server's seeded state. Each
 * test uses fromHome to log in, tap a Home tile, check that the expected screen was started and
 * open it. Rows on screen are compared against rows read back from server.state() through row and
 * date, so expected titles and times come from the same data the screen loaded. rows waits for
 * both the adapter count and the laid-out child count, because a row can only be inspected once it
 * has a view. Several tests edit server.state() before opening a screen, or before rebuild, so the
 * edit is what the next load fetches.
 */
package com.rs.store.usefulstoreapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.store.usefulstoreapp.activity.EvaluateActivity;
import com.rs.store.usefulstoreapp.activity.HomeActivity;
import com.rs.store.usefulstoreapp.activity.NewsActivity;
import com.rs.store.usefulstoreapp.activity.NoticeDetailActivity;
import com.rs.store.usefulstoreapp.activity.OrderRobActivity;
import com.rs.store.usefulstoreapp.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Evaluations, news and notices, opened from Home's tiles. */
public class NewsTest extends AppTestBase {

	/** Logs in, taps the Home tile and opens the screen it starts. */
	private <T extends Activity> T fromHome(int tile, Class<T> expected) throws Exception {
		// loggedIn must come first so Home opens signed in. Under Robolectric the tile click
		// starts nothing by itself: nextStarted hands back the Intent, and its target class is
		// checked before open, so a wrong tile fails here rather than later.
		loggedIn();
		HomeActivity home = open(HomeActivity.class);
		home.findViewById(tile).performClick();
		Intent next = nextStarted(home);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return open(next);
	}

	/**
	 * Linear scan of one table by id. A missing id throws an AssertionError naming the table and
	 * id, so a test fails with a readable message instead of a null.
	 */
	private JSONObject row(String table, int id) throws Exception {
		JSONArray rows = server.state().getJSONArray(table);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getInt("id") == id) {
				return rows.getJSONObject(i);
			}
		}
		throw new AssertionError(table + " " + id);
	}

	/**
	 * Formats the row's createtime with the app's own DateUtil, so the expected text follows
	 * whatever format the screen uses. getLong throws if createtime is absent or not numeric.
	 */
	private String date(String table, int id) throws Exception {
		return DateUtil.getDateToString(row(table, id).getLong("createtime"));
	}

	/** Waits until the list shows the given number of rows and returns its row views as laid out. */
	private static ListView rows(Activity a, int list, int count) {
		ListView lv = (ListView) a.findViewById(list);
		// Both counts must match: the adapter can hold the rows before layout has created their
		// child views, and getChildAt only returns a row once it has.
		waitFor(count + " rows", () -> lv.getAdapter().getCount() == count && lv.getChildCount() == count);
		return lv;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int litStars(View row) {
		int lit = 0;
		// A star counts as lit when its ImageView holds a BitmapDrawable; any other drawable, or
		// none, counts as unlit, so the result is 0 to 5.
		for (int id : new int[] { R.id.img_star1, R.id.img_star2, R.id.img_star3, R.id.img_star4, R.id.img_star5 }) {
			lit += ((ImageView) row.findViewById(id)).getDrawable() instanceof BitmapDrawable ? 1 : 0;
		}
		return lit;
	}

	@Test
	public void evaluationsListUnratedAndRatedCommentsAndTheTabTitlesSwitchPages() throws Exception {
		// The evaluation screen holds two pager pages: unrated comments in
		// lv_fragment_evaluatestate (one seeded) and rated ones in lv_fragment_evaluatestate1 (two
		// seeded).
		EvaluateActivity evaluate = fromHome(R.id.image_evaluate, EvaluateActivity.class);
		ListView unrated = rows(evaluate, R.id.lv_fragment_evaluatestate, 1);
		View only = unrated.getChildAt(0);
		assertEquals("冯女士", text(only, R.id.tv_username_evaluates));
		assertEquals("201606240001", text(only, R.id.tv_ordernumbers_eva));
		// The expected time is read from comment 53 on the server, so it follows any change to the
		// seed.
		assertEquals(date("comments", 53), text(only, R.id.tv_evaluate_time));

		// The rated list is also read while the unrated page is current, so both pages' lists have
		// been built by this point.
		ListView rated = rows(evaluate, R.id.lv_fragment_evaluatestate1, 2);
		View last = rated.getChildAt(0), first = rated.getChildAt(1); // newest first
		assertEquals("郑先生", text(last, R.id.tv_username_evaluates1));
		assertEquals("比约定时间晚到了一个小时。", text(last, R.id.tv_evaluatestates1));
		assertEquals(2, litStars(last));
		assertEquals("吴女士", text(first, R.id.tv_username_evaluates1));
		assertEquals("上门准时，称重公道，服务很好！", text(first, R.id.tv_evaluatestates1));
		assertEquals("201606200001", text(first, R.id.tv_ordernumbers_evaluate1));
		assertEquals(date("comments", 51), text(first, R.id.tv_evaluate_time1));
		assertEquals(5, litStars(first));

		ViewPager pages = (ViewPager) evaluate.findViewById(R.id.ViewPage_evaluate);
		TextView failed = (TextView) evaluate.findViewById(R.id.tv_evaluatefailed);
		TextView succeed = (TextView) evaluate.findViewById(R.id.tv_evaluatesucceed);
		// Tapping a tab title must both move the pager and recolour the titles: the tapped one
		// turns green and the other does not.
		int green = evaluate.getResources().getColor(R.color.green);
		succeed.performClick();
		assertEquals(1, pages.getCurrentItem());
		assertEquals(green, succeed.getCurrentTextColor());
		assertFalse(green == failed.getCurrentTextColor());
		failed.performClick();
		assertEquals(0, pages.getCurrentItem());
		assertEquals(green, failed.getCurrentTextColor());
	}

	@Test
	public void ratedRowsReusedWhileScrollingShowOnlyTheirOwnStars() throws Exception {
		// Adds twelve rated comments for store 1 before the screen loads, so the rated list holds
		// more rows than fit on screen and the ListView must reuse row views while scrolling.
		JSONArray comments = server.state().getJSONArray("comments");
		for (int i = 0; i < 12; i++) { // with the seeded two, 14 rated rows: more than the screen holds
			// star is 5 - i % 5, cycling 5, 4, 3, 2, 1, and createtime falls a minute per row; for
			// example i = 7 gives 3 stars at 1467000000000 - 420000.
			comments.put(new JSONObject().put("id", 70 + i).put("orderId", 7).put("storeId", 1).put("status", "y")
					.put("star", 5 - i % 5).put("content", "").put("createtime", 1467000000000L - i * 60000L));
		}
		// The twelve added rows come first, then the seeded 2-star and 5-star rows in the order
		// the first test checks.
		int[] newestFirst = { 5, 4, 3, 2, 1, 5, 4, 3, 2, 1, 5, 4, 2, 5 };
		EvaluateActivity evaluate = fromHome(R.id.image_evaluate, EvaluateActivity.class);
		ListView rated = (ListView) evaluate.findViewById(R.id.lv_fragment_evaluatestate1);
		waitFor("the rated rows", () -> rated.getCount() == 14 && rated.getChildCount() > 0);
		// Guards the premise: if all fourteen rows fit on screen no view would be reused and the
		// loop would prove nothing.
		assertTrue(rated.getLastVisiblePosition() < 13);
		for (int p = 0; p < 14; p++) {
			final int position = p;
			rated.setSelection(position);
			// Waiting until no layout is pending ensures the children read next have been rebound
			// to their new positions.
			waitFor("row " + position + " on screen", () -> rated.getFirstVisiblePosition() <= position
					&& position <= rated.getLastVisiblePosition() && !rated.isLayoutRequested());
			// Children are indexed from the first visible position, hence the subtraction. A
			// reused row still showing another position's stars gives the wrong count here.
			assertEquals("row " + p, newestFirst[p], litStars(rated.getChildAt(p - rated.getFirstVisiblePosition())));
		}
	}

	@Test
	public void newsListsTheStoresMessagesWithDatesAndARowOpensRobOrders() throws Exception {
		NewsActivity news = fromHome(R.id.image_news, NewsActivity.class);
		ListView lv = rows(news, R.id.lv_fragment_new, 3);
		int[] newestFirst = { 61, 63, 62 };
		for (int i = 0; i < 3; i++) {
			assertEquals(row("messages", newestFirst[i]).getString("title"), text(lv.getChildAt(i), R.id.tv_news_title));
			assertEquals(date("messages", newestFirst[i]), text(lv.getChildAt(i), R.id.tv_order_time));
		}
		// Tapping a message row opens the rob-orders screen rather than a detail. Its open-order
		// count of 3 arrives after the screen opens, hence the wait.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent rob = nextStarted(news);
		assertEquals(OrderRobActivity.class.getName(), rob.getComponent().getClassName());
		Activity robOrders = open(rob);
		TextView count = (TextView) robOrders.findViewById(R.id.tv_order_num);
		waitFor("the open order count", () -> count.getText().toString().equals("3"));
	}

	/** Taps a notice row and opens the detail screen it starts. */
	private static NoticeDetailActivity openNotice(NewsActivity news, ListView lv, int position) throws Exception {
		// The notice tab title is clicked before the tap so the notice page is the pager's current
		// one. The position also serves as the item id passed to performItemClick.
		news.findViewById(R.id.tv_notice).performClick();
		lv.performItemClick(lv.getChildAt(position), position, position);
		Intent detail = nextStarted(news);
		assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
		return open(detail);
	}

	@Test
	public void eachNoticeRowOpensItsOwnNotice() throws Exception {
		NewsActivity news = fromHome(R.id.image_news, NewsActivity.class);
		ListView lv = rows(news, R.id.lv_fragment_notice, 3);
		int[] newestFirst = { 73, 72, 71 };
		for (int i = 0; i < 3; i++) {
			assertEquals(row("notices", newestFirst[i]).getString("title"), text(lv.getChildAt(i), R.id.tv_notice_title));
			assertEquals(date("notices", newestFirst[i]), text(lv.getChildAt(i), R.id.tv_notice_time));
		}
		for (int i : new int[] { 0, 2 }) { // the first row, not the last parsed one; and the last
			NoticeDetailActivity page = openNotice(news, lv, i);
			View shown = page.getWindow().getDecorView();
			// The detail loads after the screen opens; an empty title means it has not arrived
			// yet.
			waitFor("the notice", () -> text(shown, R.id.tv_title_notice).length() > 0);
			JSONObject notice = row("notices", newestFirst[i]);
			// 0 is the default when the extra is absent, so a missing noticeId fails here.
			assertEquals(newestFirst[i], page.getIntent().getIntExtra("noticeId", 0));
			assertEquals(notice.getString("title"), text(shown, R.id.tv_title_notice));
			assertEquals(date("notices", newestFirst[i]), text(shown, R.id.tv_time_notice));
			assertEquals(notice.getString("content"), text(shown, R.id.tv_content_notice));
		}
	}

	@Test
	public void aTimeThatIsNoNumberShowsAsItCameInTheListsAndTheNotice() throws Exception {
		// Message 61 loses its time and notice 73 gets a string time. Both then sort to position
		// 2: the message row shows an empty time, and the notice list and detail show the string
		// unchanged.
		row("messages", 61).remove("createtime");
		row("notices", 73).put("createtime", "2016-06-30 20:00"); // both now sort last
		NewsActivity news = fromHome(R.id.image_news, NewsActivity.class);
		ListView messages = rows(news, R.id.lv_fragment_new, 3);
		assertEquals(row("messages", 61).getString("title"), text(messages.getChildAt(2), R.id.tv_news_title));
		assertEquals("", text(messages.getChildAt(2), R.id.tv_order_time));
		ListView notices = rows(news, R.id.lv_fragment_notice, 3);
		assertEquals("2016-06-30 20:00", text(notices.getChildAt(2), R.id.tv_notice_time));
		NoticeDetailActivity page = openNotice(news, notices, 2);
		View shown = page.getWindow().getDecorView();
		waitFor("the notice", () -> text(shown, R.id.tv_title_notice).length() > 0);
		assertEquals(row("notices", 73).getString("content"), text(shown, R.id.tv_content_notice));
		assertEquals("2016-06-30 20:00", text(shown, R.id.tv_time_notice));
	}

	/** Detaches and attaches a page, as a pager does when it leaves the page and comes back: the page's view is built again. */
	private static void rebuild(FragmentActivity a, int pager, int page) {
		Fragment f = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(pager)).getAdapter()).getItem(page);
		a.getSupportFragmentManager().beginTransaction().detach(f).attach(f).commit();
		// executePendingTransactions runs the commit at once, so the page's view is rebuilt and
		// its load started before the caller waits on the list.
		a.getSupportFragmentManager().executePendingTransactions();
	}

	@Test
	public void aPageBuiltAgainShowsTheServersRowsOnce() throws Exception {
		EvaluateActivity evaluate = fromHome(R.id.image_evaluate, EvaluateActivity.class);
		rows(evaluate, R.id.lv_fragment_evaluatestate, 1);
		// A second unrated comment (status n, no stars) for store 1 is added after the first load.
		// The rebuilt page must show 2 rows: a reload appended to the rows already held would give
		// 3.
		server.state().getJSONArray("comments").put(new JSONObject().put("id", 54).put("orderId", 7).put("storeId", 1)
				.put("status", "n").put("star", 0).put("content", "").put("createtime", 1467000000000L));
		rebuild(evaluate, R.id.ViewPage_evaluate, 0);
		rows(evaluate, R.id.lv_fragment_evaluatestate, 2);

		NewsActivity news = fromHome(R.id.image_news, NewsActivity.class);
		rows(news, R.id.lv_fragment_new, 3);
		rows(news, R.id.lv_fragment_notice, 3);
		for (String table : new String[] { "messages", "notices" }) {
			// Id 90 goes into both tables with a createtime the test expects to be the newest, so
			// it must appear at position 0 in each rebuilt list, which must hold exactly 4 rows.
			server.state().getJSONArray(table).put(new JSONObject().put("id", 90).put("storeId", 1).put("title", "新的一条")
					.put("content", "").put("createtime", 1467400000000L));
		}
		rebuild(news, R.id.ViewPage_news, 0);
		rebuild(news, R.id.ViewPage_news, 1);
		assertEquals("新的一条", text(rows(news, R.id.lv_fragment_new, 4).getChildAt(0), R.id.tv_news_title));
		assertEquals("新的一条", text(rows(news, R.id.lv_fragment_notice, 4).getChildAt(0), R.id.tv_notice_title));
	}
}
