/*
 * Integration tests for a house's detail screen, run under Robolectric against the test backend
 * held by AppTestCase. Each test builds its own data through the helpers at the top: user
 * registers an account, loginFan also logs a new buyer in, and publish and publishComment post
 * straight through the business layer. The test then drives the detail screen, its header, comment
 * list, profile and message screens. Most helpers report failure by checking the response code
 * that call leaves in mCode.
 */
package com.ralvezo.huzhumaifang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.activity.login.LoginActivity;
import com.ralvezo.huzhumaifang.activity.me.DataInfoActivity;
import com.ralvezo.huzhumaifang.activity.message.MessagePublicCommonActivity;
import com.ralvezo.huzhumaifang.activity.sell.HouseCommentListActivity;
import com.ralvezo.huzhumaifang.activity.sell.HouseDetailActivity;
import com.ralvezo.huzhumaifang.activity.sell.SnapshotActivity;
import com.ralvezo.huzhumaifang.bean.AllCommentResult;
import com.ralvezo.huzhumaifang.bean.CommentsResult;
import com.ralvezo.huzhumaifang.bean.HouseResult;
import com.ralvezo.huzhumaifang.bean.PublishCommentResult;
import com.ralvezo.huzhumaifang.bean.PublishHouseResult;
import com.ralvezo.huzhumaifang.bean.PublishReplyResult;
import com.ralvezo.huzhumaifang.business.MessageBusiness;
import com.ralvezo.huzhumaifang.business.SellHouseBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.view.HackyViewPager;

/** A house's detail, photos, price history, favourites, comments, replies, reports, profiles and sharing. */
public class HouseJobsTest extends AppTestCase {

	/** Registers a user and returns its uid. */
	private String user(String name) throws Exception {
		// Every account gets the same password, so logIn can later switch to any user made here.
		register(name, "secret1");
		return backend.uid(name);
	}

	/** The name of the user loginFan() made. */
	private String mFan;

	/** Registers a new user, logs it in through the login screen and returns its uid. */
	private String loginFan() throws Exception {
		// newUserName gives a fresh name on each call, so repeated runs and tests do not collide
		// on an existing account; mFan keeps it for the nickname checks in the comment and reply
		// tests.
		mFan = newUserName("买家");
		String uid = user(mFan);
		logIn(mFan, "secret1");
		return uid;
	}

	/** Publishes (houseId "") or re-prices a sale house with two pictures, as the publish screen sends it. */
	private String publish(String uid, String houseId, String price) throws Exception {
		// Text fields go through UrlManager.encode while numeric fields are sent raw. The pictures
		// "71,72" become the two thumbnails, and the last one is served as pic/72.jpg. An empty
		// houseId publishes a new house; an existing id re-prices that house and adds a price
		// change.
		JSONObject json = new JSONObject().put("uid", uid).put("houseId", houseId).put("sellRentType", "1")
				.put("houseSellPrice", price).put("houseRentPrice", "0").put("houseDescript", UrlManager.encode("南北通透两房"))
				.put("houseName", UrlManager.encode("阳光花园")).put("housePics", "71,72").put("houseType", "2")
				.put("unit", "2").put("hall", "1").put("washroom", "1").put("acreage", "88").put("elevator", "1");
		PublishHouseResult result = call(l -> SellHouseBusiness.requestPublishHouse(UrlManager.getPublishHouseUrl(),
				json.toString(), l));
		// A non-zero code yields "" instead of an id, so a failed publish surfaces later as a
		// detail that never loads rather than as a null.
		return mCode == 0 ? result.getHouseId() : "";
	}

	/**
	 * Opens the detail of a house not being sold by the viewer (SELL_HOUSE_KEY false). It returns
	 * only once the loading layer is gone, so callers can read the header at once.
	 */
	private HouseDetailActivity detail(String houseId) {
		Intent intent = new Intent().putExtra(HouseDetailActivity.SELL_HOUSE_KEY, false)
				.putExtra(HouseDetailActivity.HOUSE_ID_KEY, houseId);
		HouseDetailActivity detail = start(HouseDetailActivity.class, intent);
		waitFor(() -> detail.findViewById(R.id.loading_layer).getVisibility() == View.GONE);
		return detail;
	}

	/** The detail's header (HouseDetailHeadView). */
	private static View head(Activity detail) {
		ListView list = list(detail);
		// The header is the list's first header view, so adapter position 0 returns it and a null
		// convertView is enough.
		return ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
	}

	@Test
	public void viewHouseDetail() throws Exception {
		String owner = newUserName("房东");
		String houseId = publish(user(owner), "", "468");
		loginFan();
		View head = head(detail(houseId));
		assertEquals(owner, text(head, R.id.username));
		assertEquals("468万", text(head, R.id.price));
		assertEquals("南北通透两房", text(head, R.id.info));
		ViewGroup rows = (ViewGroup) head.findViewById(R.id.house_detail_layou);
		assertEquals("阳光花园", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).getText().toString());
		String unitPrice = null;
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (row instanceof ViewGroup && mContext.getString(R.string.house_detail_fwdj_text)
					.equals(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString())) {
				unitPrice = ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString();
			}
		}
		// 468万 is 4,680,000 yuan; 4,680,000 / 88 m² = 53181.8…, which the row shows rounded as
		// 53182元/㎡. The loop finds that row by its label text rather than its position.
		assertEquals("4680000 / 88 ㎡", "53182元/㎡", unitPrice);
		// The thumbnail grid is the first child of thum_container, and its two items match the two
		// pictures sent by publish.
		assertEquals(2, ((GridView) ((ViewGroup) head.findViewById(R.id.thum_container)).getChildAt(0)).getCount());
	}

	@Test
	public void seePriceChangeHistory() throws Exception {
		String uid = user(newUserName("房东"));
		String houseId = publish(uid, "", "300");
		// One re-price after the first publish counts as one change, so the header reads 调价1次. The
		// history row stays hidden until price_alert is clicked.
		publish(uid, houseId, "280");
		View head = head(detail(houseId));
		assertEquals("调价1次", text(head, R.id.price_alert));
		ViewGroup changes = (ViewGroup) head.findViewById(R.id.change_price);
		assertEquals(View.GONE, changes.getChildAt(0).getVisibility());
		head.findViewById(R.id.price_alert).performClick();
		assertEquals(View.VISIBLE, changes.getChildAt(0).getVisibility());
		GridView grid = (GridView) ((ViewGroup) changes.getChildAt(0).findViewById(R.id.container)).getChildAt(0);
		// Item 0 is the starting price and item 1 the first change, so item i is the i-th change.
		assertEquals("300", grid.getAdapter().getItem(0));
		assertEquals("280", grid.getAdapter().getItem(1));
	}

	@Test
	public void theTenthPriceChangeIsNumberedTen() throws Exception {
		String uid = user(newUserName("房东"));
		String houseId = publish(uid, "", "300");
		// Ten re-prices, 299 down to 290, put eleven entries in the history grid.
		for (int price = 299; price >= 290; price--) {
			publish(uid, houseId, String.valueOf(price));
		}
		ViewGroup changes = (ViewGroup) head(detail(houseId)).findViewById(R.id.change_price);
		GridView grid = (GridView) ((ViewGroup) changes.getChildAt(0).findViewById(R.id.container)).getChildAt(0);
		// Given that indexing, row 10 is the tenth change, and its title must read 第一十次调价 with the
		// number spelled out.
		assertEquals("第一十次调价", text(grid.getAdapter().getView(10, null, grid), R.id.title));
	}

	@Test
	public void viewPhotosFullScreen() throws Exception {
		String houseId = publish(user(newUserName("房东")), "", "300");
		HouseDetailActivity detail = detail(houseId);
		GridView grid = (GridView) ((ViewGroup) head(detail).findViewById(R.id.thum_container)).getChildAt(0);
		// Position 1 is the second thumbnail, so the snapshot screen must get both URLs and open
		// on page 1 of 2.
		grid.performItemClick(null, 1, 1);
		Intent intent = next(detail, SnapshotActivity.class);
		List<String> urls = intent.getStringArrayListExtra(SnapshotActivity.URL_LIST_KEY);
		assertEquals(backend.baseUrl() + "pic/72.jpg", urls.get(1));
		HackyViewPager pager = (HackyViewPager) start(SnapshotActivity.class, intent).findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void collectAndUncollectAHouse() throws Exception {
		String houseId = publish(user(newUserName("房东")), "", "300");
		String fanUid = loginFan();
		CheckBox fav = (CheckBox) head(detail(houseId)).findViewById(R.id.fav);
		fav.performClick();
		// The fav CheckBox's text is the collection count, so the wait ends once the backend has
		// accepted the collect.
		waitFor(() -> "1".equals(fav.getText().toString()));
		// The backend keeps it: the fan's profile counts it and a new detail shows it collected.
		DataInfoActivity profile = start(DataInfoActivity.class, new Intent().putExtra(DataInfoActivity.KEY_UID, fanUid));
		waitFor(() -> "1".equals(text(profile, R.id.collectionQuantity_tv)));
		CheckBox again = (CheckBox) head(detail(houseId)).findViewById(R.id.fav);
		// A fresh detail reads the checked state from the backend; the same holds after
		// uncollecting, checked on a third detail.
		assertTrue(again.isChecked());
		again.performClick();
		waitFor(() -> "0".equals(again.getText().toString()));
		assertFalse(again.isChecked());
		assertFalse((((CheckBox) head(detail(houseId)).findViewById(R.id.fav)).isChecked()));
	}

	@Test
	public void commentOnAHouse() throws Exception {
		String houseId = publish(user(newUserName("房东")), "", "300");
		loginFan();
		HouseDetailActivity detail = detail(houseId);
		detail.findViewById(R.id.comment_btn).performClick();
		// The text includes a percent sign. Both the locally added row and the row reloaded from
		// the backend must keep it unchanged.
		MessagePublicCommonActivity page = submitText(next(detail, MessagePublicCommonActivity.class), "价格还能谈吗 100%");
		waitFor(() -> page.isFinishing());
		assertEquals(page.getString(R.string.tip_update_success), ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) detail.findViewById(R.id.listview);
		assertEquals("价格还能谈吗 100%", AppTestCase.<CommentsResult> rows(list).get(0).getCommentContent());
		// The header's message field counts comments and goes up to 1 without a reload.
		assertEquals("1", text(head(detail), R.id.message));
		// A new detail gets it from the backend.
		CommentsResult stored = AppTestCase.<CommentsResult> rows((ListView) detail(houseId).findViewById(R.id.listview)).get(0);
		assertEquals("价格还能谈吗 100%", stored.getCommentContent());
		assertEquals(mFan, stored.getCommentNickname());
	}

	@Test
	public void replyToAHouseComment() throws Exception {
		String houseId = publish(user(newUserName("房东")), "", "300");
		loginFan();
		HouseDetailActivity detail = detail(houseId);
		detail.findViewById(R.id.comment_btn).performClick();
		MessagePublicCommonActivity comment = submitText(next(detail, MessagePublicCommonActivity.class), "几楼？");
		waitFor(() -> comment.isFinishing());
		ListView list = (ListView) detail.findViewById(R.id.listview);
		// Row 0 is the comment just posted. Its reply button opens the same text screen, this time
		// for a reply.
		rowView(list, 0).findViewById(R.id.replay_btn).performClick();
		MessagePublicCommonActivity reply = submitText(next(detail, MessagePublicCommonActivity.class), "十二楼");
		waitFor(() -> reply.isFinishing());
		// The reply shows in the open detail's row first. A new detail then confirms the backend
		// stored it with the fan's nickname.
		waitFor(() -> AppTestCase.<CommentsResult> rows(list).get(0).getReplyList().size() == 1);
		CommentsResult stored = AppTestCase.<CommentsResult> rows((ListView) detail(houseId).findViewById(R.id.listview)).get(0);
		assertEquals("十二楼", stored.getReplyList().get(0).getReplyContent());
		assertEquals(mFan, stored.getReplyList().get(0).getReplyNickname());
	}

	@Test
	public void reportAHouse() throws Exception {
		String houseId = publish(user(newUserName("房东")), "", "300");
		loginFan();
		HouseDetailActivity detail = detail(houseId);
		detail.findViewById(R.id.report_btn).performClick();
		Intent intent = next(detail, MessagePublicCommonActivity.class);
		// A default of -1 makes the check fail when the report button sends no status extra at
		// all.
		assertEquals(MessagePublicCommonActivity.STATU_REPORT, intent.getIntExtra(MessagePublicCommonActivity.KEY_STATU, -1));
		MessagePublicCommonActivity page = submitText(intent, "虚假房源");
		assertEquals(page.getString(R.string.house_detail_report), text(page, R.id.title_tv));
		waitFor(() -> page.isFinishing());
		assertEquals(page.getString(R.string.tip_update_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readAllCommentsOfAHouse() throws Exception {
		String ownerUid = user(newUserName("房东"));
		String houseId = publish(ownerUid, "", "300");
		String fanUid = user(newUserName("买家"));
		// Twelve comments are posted straight through the business layer. The detail shows only 5,
		// while the full list loads at least 10, newest first, so 第12条 is at the top.
		for (int i = 1; i <= 12; i++) {
			publishComment(fanUid, houseId, "第" + i + "条");
		}
		HouseDetailActivity detail = detail(houseId);
		assertEquals(5, rows((ListView) detail.findViewById(R.id.listview)).size());
		head(detail).findViewById(R.id.message).performClick();
		HouseCommentListActivity all = start(HouseCommentListActivity.class, next(detail, HouseCommentListActivity.class));
		ListView list = (ListView) all.findViewById(R.id.listview);
		waitFor(() -> rows(list).size() >= 10);
		assertEquals("第12条", AppTestCase.<CommentsResult> rows(list).get(0).getCommentContent());
	}

	@Test
	public void viewAnotherUsersProfileAndHouses() throws Exception {
		String owner = newUserName("房东");
		String ownerUid = user(owner);
		publish(ownerUid, "", "300");
		String second = publish(ownerUid, "", "450");
		publish(ownerUid, second, "420");
		loginFan();
		HouseDetailActivity detail = detail(second);
		head(detail).findViewById(R.id.username).performClick();
		DataInfoActivity profile = start(DataInfoActivity.class, next(detail, DataInfoActivity.class));
		ListView list = (ListView) profile.findViewById(R.id.listview);
		waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list).size() == 2);
		View root = profile.getWindow().getDecorView();
		assertEquals(owner, text(root, R.id.username));
		assertEquals("2", text(root, R.id.unsoldHouseQuantity_tv));
		assertEquals("0", text(root, R.id.soldHouseQuantity_tv));
		assertEquals(second, AppTestCase.<HouseResult> rows(list).get(0).getHouseId());
		View row = rowView(list, 0);
		assertEquals("调价1次", text(row, R.id.price_alert));
		row.findViewById(R.id.price_alert).performClick();
		View changes = ((ViewGroup) row.findViewById(R.id.change_price)).getChildAt(0);
		assertEquals(View.VISIBLE, changes.getVisibility());
		GridView grid = (GridView) ((ViewGroup) changes.findViewById(R.id.container)).getChildAt(0);
		assertEquals("450", grid.getAdapter().getItem(0));
		assertEquals("420", grid.getAdapter().getItem(1));
		row.performClick();
		// Clicking the profile row opens the detail for that same house id.
		assertEquals(second, next(profile, HouseDetailActivity.class).getStringExtra(HouseDetailActivity.HOUSE_ID_KEY));
	}

	@Test
	public void shareAHouse() throws Exception {
		String houseId = publish(user(newUserName("房东")), "", "300");
		loginFan();
		HouseDetailActivity detail = detail(houseId);
		View share = detail.findViewById(R.id.right_btn);
		assertEquals(View.VISIBLE, share.getVisibility());
		// The app's success line goes to standard output. The stream is swapped for a buffer, and
		// the finally block puts the real stream back even when waitFor times out.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			share.performClick();
			// The stand-in panel shares to WeChat (media "1"); the app logs the backend's success.
			waitFor(() -> log.toString().contains("分享成功11" + houseId));
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void loggedOutEachGatedActionOpensTheLoginScreen() throws Exception {
		// This test never logs in. One comment is posted by another user, so both comment lists
		// have a row to reply to.
		String houseId = publish(user(newUserName("房东")), "", "300");
		publishComment(user(newUserName("买家")), houseId, "有车位吗");
		HouseDetailActivity detail = detail(houseId);
		View head = head(detail);
		for (View gated : new View[] { detail.findViewById(R.id.comment_btn), detail.findViewById(R.id.report_btn),
				detail.findViewById(R.id.talk_online_btn), detail.findViewById(R.id.right_btn),
				head.findViewById(R.id.username), head.findViewById(R.id.fav) }) {
			gated.performClick();
			// Each gated view must open LoginActivity on its own click; next would fail if any of
			// them opened nothing.
			next(detail, LoginActivity.class);
		}
		// None of those clicks may change state. The fav stays unchecked and the header shows the
		// logged-out title in place of the owner's name.
		assertFalse(((CheckBox) head.findViewById(R.id.fav)).isChecked());
		assertEquals(head.getContext().getString(R.string.sell_item_title_unlogin), text(head, R.id.username));
		// The comment list gates its reply button; the detail's own rows do not.
		head.findViewById(R.id.message).performClick();
		HouseCommentListActivity all = start(HouseCommentListActivity.class, next(detail, HouseCommentListActivity.class));
		ListView list = (ListView) all.findViewById(R.id.listview);
		waitFor(() -> rows(list).size() == 1);
		rowView(list, 0).findViewById(R.id.replay_btn).performClick();
		next(all, LoginActivity.class);
		// A reply from the detail's own list opens the text screen directly, with no login check.
		rowView((ListView) detail.findViewById(R.id.listview), 0).findViewById(R.id.replay_btn).performClick();
		next(detail, MessagePublicCommonActivity.class);
	}

	@Test
	public void anUnknownHouseShowsTheRetryPage() {
		// With no SELL_HOUSE_KEY extra and an id the backend does not know, the detail shows its
		// error layout. The loading layer stays visible and the share button is INVISIBLE, not
		// GONE. error_layout can be null until it is shown, so the wait checks for that first.
		HouseDetailActivity detail = start(HouseDetailActivity.class,
				new Intent().putExtra(HouseDetailActivity.HOUSE_ID_KEY, "no-such-house"));
		waitFor(() -> detail.findViewById(R.id.error_layout) != null
				&& detail.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.loading_layer).getVisibility());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.right_btn).getVisibility());
	}

	@Test
	public void emptyTextIsRefusedAndAFailedCommentKeepsTheScreenOpen() throws Exception {
		loginFan();
		// The intent points at a house that does not exist, so every submission goes to the server
		// and fails.
		Intent intent = new Intent().putExtra(MessagePublicCommonActivity.KEY_ID, "no-such-house")
				.putExtra(MessagePublicCommonActivity.KEY_STATU, MessagePublicCommonActivity.STATU_COMMENT);
		// Empty text is refused before any request with its own toast. The failed request then
		// shows the failure toast and keeps the screen open instead of finishing.
		MessagePublicCommonActivity empty = submitText(intent, "");
		assertEquals(empty.getString(R.string.tip_public_common_content_empty), ShadowToast.getTextOfLatestToast());
		MessagePublicCommonActivity failed = submitText(intent, "看房");
		waitFor(() -> failed.getString(R.string.tip_update_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(failed.isFinishing());
	}

	@Test
	public void collectingAHouseCollectedElsewhereShowsTheServersMessage() throws Exception {
		String houseId = publish(user(newUserName("房东")), "", "300");
		String fanUid = loginFan();
		CheckBox fav = (CheckBox) head(detail(houseId)).findViewById(R.id.fav);
		// The house is collected by a direct request after the detail has loaded, so the screen
		// still shows it as uncollected.
		assertEquals(0, headRequest(UrlManager.getCollectHouseUrl(), json("houseId", houseId, "uid", fanUid)));
		fav.performClick();
		// The server's own message is shown as the toast. The checkbox is put back to unchecked
		// and its count stays 0.
		waitFor(() -> "您已收藏过该房源".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(fav.isChecked());
		assertEquals("0", fav.getText().toString());
	}

	@Test
	public void commentsAndRepliesSetTheOwnersUnreadFlagsUntilTheyAreRead() throws Exception {
		String owner = newUserName("房东");
		String ownerUid = user(owner);
		String houseId = publish(ownerUid, "", "300");
		String fan = newUserName("买家");
		String fanUid = user(fan);
		// A comment by the owner on their own house must not set the owner's comment flag.
		publishComment(ownerUid, houseId, "房东自己说明");
		logIn(owner, "secret1");
		assertFalse(messageStatus().isHouseCommentStatus());
		String commentId = publishComment(fanUid, houseId, "可以看房吗");
		// A fan's comment does set the house flag. Fetching the received comments returns just
		// that comment and clears the comment flag.
		assertTrue(messageStatus().isHouseStatus());
		List<CommentsResult> received = comments(UrlManager.getReceivedCommentsUrl(), ownerUid).getCommentList();
		assertEquals(1, received.size());
		assertEquals(commentId, received.get(0).getCommentId());
		assertFalse(messageStatus().isHouseCommentStatus());

		// The owner replies to the fan's comment as themselves. The fan's reply flag is then set
		// until the received replies are fetched, and one page holds them all, so isLastPage is
		// true.
		this.<PublishReplyResult> call(l -> MessageBusiness.requestPublishReply(UrlManager.getPublishReplyUrl(),
				json("commentId", commentId, "uid", ownerUid, "username", owner, "replyContent", "周末可以"), l));
		assertEquals(0, mCode);
		logIn(fan, "secret1");
		assertTrue(messageStatus().isHouseReplyStatus());
		AllCommentResult replies = comments(UrlManager.getReceivedReplysUrl(), fanUid);
		assertEquals("周末可以", replies.getCommentList().get(0).getReplyList().get(0).getReplyContent());
		assertTrue(replies.isLastPage());
		assertFalse(messageStatus().isHouseReplyStatus());
	}

	/**
	 * Posts a comment without the UI and returns its id, or "" when the code in mCode is non-zero.
	 */
	private String publishComment(String uid, String houseId, String content) throws Exception {
		PublishCommentResult result = call(l -> MessageBusiness.requestPublishComment(UrlManager.getPublishCommentUrl(),
				json("houseId", houseId, "uid", uid, "commentContent", UrlManager.encode(content)), l));
		return mCode == 0 ? result.getCommentId() : "";
	}

	private AllCommentResult comments(String url, String uid) throws Exception {
		// Always asks for page 1. Both the received-comments and received-replies lists come
		// through this one request, so the url chooses which list is read.
		AllCommentResult result = call(l -> MessageBusiness.requestComment(url, json("uid", uid, "pageNum", "1"), l));
		assertNotNull(result);
		return result;
	}
}
