/*
 * Drives the app's main screen under Robolectric. Each test seeds users and houses through the
 * base class's helpers and `backend`, starts `MainActivity`, then idles the main looper or polls
 * with `waitFor` until the list shows the expected rows. Fragments are reached through their
 * static `getInstance()` calls, so each test reads the instances that the activity it just started
 * has shown. The list checks depend on the newest-published house coming first on the newest tab.
 * They also depend on the network answer replacing any cached page shown before it.
 */
package com.ralvezo.huzhumaifang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvezo.huzhumaifang.activity.login.LoginActivity;
import com.ralvezo.huzhumaifang.activity.main.MainActivity;
import com.ralvezo.huzhumaifang.bean.HouseResult;
import com.ralvezo.huzhumaifang.bean.PublishHouseResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.SellHouseBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.rent.RentHouseTimeFragment;
import com.ralvezo.huzhumaifang.fragment.sell.SellHouseFragment;
import com.ralvezo.huzhumaifang.fragment.sell.SellHouseHotFragment;
import com.ralvezo.huzhumaifang.fragment.sell.SellHouseTimeFragment;
import com.ralvezo.huzhumaifang.util.content.TelephoneUtil;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;

/** The main screen: the guide, the sale and rent lists, the Me tab's login gate and the exit. */
public class HouseListJobsTest extends AppTestCase {

	/**
	 * Reads the description of one adapter row. An index past the end throws, which is why every
	 * `waitFor` condition tests the row count before calling this; `&&` stops before the lookup.
	 */
	private static String descript(ListView list, int row) {
		return AppTestCase.<HouseResult> rows(list).get(row).getHouseDescript();
	}

	@Test
	public void firstRunShowsTheGuideUntilItsStartButton() {
		// Only this test passes true, and it expects the guide pager, where every other test
		// expects the tabs at once.
		MainActivity main = startMain(true);
		ViewPager guide = (ViewPager) main.findViewById(R.id.guide_viewPager);
		// Jumps to index 4 without animation, so the pager has at least five pages. A single
		// `idle()` is then enough for the start button's page to be laid out.
		guide.setCurrentItem(4, false);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.start_btn).performClick();
		assertNotNull(main.findViewById(R.id.tabs_main));
		// After the start button, the preference holds the current version code. The default of 0
		// would mean nothing was stored.
		assertEquals(TelephoneUtil.getVersionCode(mContext), PreferenceUtil.getInteger(mContext, "KEY_FIRST_ENTER", 0));
	}

	@Test
	public void hotTabOrdersHousesByInterestAndNewestTabByTime() throws Exception {
		String owner = newUserName("房东");
		register(owner, "pass12");
		String uid = backend.uid(owner);
		publishHouse(uid, "1", "300", "被收藏的老房");
		publishHouse(uid, "1", "310", "刚发布的新房");
		// 99 marks "no answer yet". The callback writes the result code into the array, which a
		// lambda may change where a local int could not, and `waitFor` polls until the value
		// moves.
		final int[] code = { 99 };
		String houseId = publishHouse(uid, "1", "305", "人气房源");
		publishHouse(uid, "1", "299", "最新房源");
		// Collecting the third house gives it interest. It should therefore head the hot list
		// although the fourth house is newer.
		CommonBusiness.commenHeadRequest(UrlManager.getCollectHouseUrl(),
				new JSONObject().put("houseId", houseId).put("uid", uid).toString(), (c, bean) -> code[0] = c);
		waitFor(() -> code[0] != 99);

		startMain(false);
		ListView newest = list(SellHouseTimeFragment.getInstance());
		// Waiting for the last-published house at row 0 also proves the network page has replaced
		// any cached one.
		waitFor(() -> rows(newest).size() > 1 && "最新房源".equals(descript(newest, 0)));

		ViewPager pager = (ViewPager) SellHouseFragment.getInstance().getView().findViewById(R.id.viewflow);
		// Page 1 of the sell pager holds the hot list. The smooth page change and the fragment's
		// load need the two seconds of idling below.
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ListView hot = list(SellHouseHotFragment.getInstance());
		// The hot list may first show the cached newest page; the network answer replaces it.
		waitFor(() -> rows(hot).size() > 1 && "人气房源".equals(descript(hot, 0)));
	}

	@Test
	public void rentTabShowsOnlyRentHouses() throws Exception {
		String owner = newUserName("房东");
		register(owner, "pass12");
		publishHouse(backend.uid(owner), "2", "6000", "整租一室户");
		publishHouse(backend.uid(owner), "1", "200", "出售的房子");

		MainActivity main = startMain(false);
		// The rent tab sits inside the tab group. Its fragment loads during the two seconds of
		// idling that follow.
		main.findViewById(R.id.tabs_main).findViewById(R.id.rent_house).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ListView rent = list(RentHouseTimeFragment.getInstance());
		// The list may first show a cached page; the network answer replaces it.
		waitFor(() -> !rows(rent).isEmpty() && "整租一室户".equals(descript(rent, 0)));
		// Houses were published with type "2" for rent and "1" for sale, so any row with another
		// type means a sale house leaked into the rent list.
		for (Object row : rows(rent)) {
			assertEquals("2", ((HouseResult) row).getSellRentType());
		}
	}

	@Test
	public void aRowReusedForAHouseWithoutPriceChangesDropsTheOtherHousesPanel() throws Exception {
		String owner = newUserName("房东");
		register(owner, "pass12");
		String uid = backend.uid(owner);
		// This house is published first, so the second house comes out on top of the newest tab.
		String houseId = publishHouse(uid, "1", "300", "调过价的房子");
		// Sending the same house id again with a lower price, 300 down to 290, gives this house a
		// price change. The house published next has none.
		String reprice = new JSONObject().put("uid", uid).put("houseId", houseId).put("houseSellPrice", "290").toString();
		this.<PublishHouseResult> call(l -> SellHouseBusiness.requestPublishHouse(UrlManager.getPublishHouseUrl(), reprice, l));
		publishHouse(uid, "1", "280", "没调过价的房子");

		startMain(false);
		ListView newest = list(SellHouseTimeFragment.getInstance());
		waitFor(() -> rows(newest).size() > 1 && "没调过价的房子".equals(descript(newest, 0)));
		assertEquals("调过价的房子", descript(newest, 1));
		// Row 1 is the repriced house. Tapping its price alert fills the `change_price` panel
		// inside this view.
		View row = rowView(newest, 1);
		row.findViewById(R.id.price_alert).performClick();
		// Passing the filled row as `convertView` for row 0 copies the recycling a scrolled list
		// does. Row 0 is the house with no price change.
		adapter(newest).getView(0, row, newest);
		// Zero children means the panel left over from the repriced house was emptied when the
		// view was reused.
		assertEquals(0, ((ViewGroup) row.findViewById(R.id.change_price)).getChildCount());
	}

	@Test
	public void pullingDownReloadsAndScrollingLoadsTheNextPage() throws Exception {
		String owner = newUserName("房东");
		register(owner, "pass12");
		// Eleven houses, one more than the first page holds. The wait for exactly 10 rows shows
		// the page size is 10.
		for (int i = 0; i < 11; i++) {
			publishHouse(backend.uid(owner), "1", String.valueOf(100 + i), "第" + i + "套");
		}
		startMain(false);
		ListView list = list(SellHouseTimeFragment.getInstance());
		waitFor(() -> rows(list).size() == 10);

		// Selecting the last row makes the list load the next page. More than 10 rows proves it
		// was appended.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> rows(list).size() > 10);

		// This house is published after both pages were loaded. Only a reload can therefore put it
		// at row 0.
		publishHouse(backend.uid(owner), "1", "999", "下拉后出现的房子");
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		// Synthetic drag from y=10 down to y=640 in 40 px steps, 16 moves with rising timestamps,
		// so the list sees one continuous 630 px pull from the top.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 640; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, 100, 640, 0));
		waitFor(() -> !rows(list).isEmpty() && "下拉后出现的房子".equals(descript(list, 0)));
	}

	@Test
	public void losingTheNetworkShowsTheTipAndRegainingItHidesIt() {
		MainActivity main = startMain(false);
		View tip = SellHouseFragment.getInstance().getView().findViewById(R.id.common_net_tip);
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored after the offline step.
		NetworkInfo network = connectivity.getActiveNetworkInfo();

		// A null active network reads as offline. The broadcast makes the app recheck, and
		// `idle()` runs its receiver before the assertion.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, tip.getVisibility());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, tip.getVisibility());
	}

	@Test
	public void meTabWhileLoggedOutOpensTheLoginScreen() {
		MainActivity main = startMain(false);
		main.findViewById(R.id.tabs_main).findViewById(R.id.me).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The Sell tab stays checked, so tapping Me while logged out does not leave Me selected.
		assertEquals(R.id.sell_house,
				((android.widget.RadioGroup) main.findViewById(R.id.tabs_main)).getCheckedRadioButtonId());
	}

	@Test
	public void twoBacksWithinThreeAndAHalfSecondsEndTheApp() {
		MainActivity main = startMain(false);
		// The same key event is reused for every press, since only the timing between calls
		// matters.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(main.getString(R.string.press_back_exit), ShadowToast.getTextOfLatestToast());
		// Four seconds is past the 3.5 s window, so the next press only warns again. The press
		// right after it comes within the window and finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse("a back after 3.5 s only warns again", main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
