/*
 * Drives the app's house publishing, editing, dealing, favourites, comments and search end to end
 * under Robolectric. Server state is set up quickly through the business classes (publishSale,
 * publish, houses, collect), while the UI path is exercised through the real screens (openForm,
 * fillForm, pickTwoPhotos, submit). Photo tests first register MediaProvider and write PNG files,
 * so the picker has exactly two images to list. Each test logs in freshly registered users, and
 * switching between them with login(uid) works only for users that login() recorded in mNames.
 * Descriptions carry System.nanoTime(), so each test finds its own houses among rows left by other
 * runs.
 */
package com.ralvezo.huzhumaifang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.activity.login.LoginActivity;
import com.ralvezo.huzhumaifang.activity.me.MeFangyuanActivity;
import com.ralvezo.huzhumaifang.activity.me.MyFavActivity;
import com.ralvezo.huzhumaifang.activity.me.MyReleaseActivity;
import com.ralvezo.huzhumaifang.activity.message.MessageAllCommentActivity;
import com.ralvezo.huzhumaifang.activity.message.MessageAllReplyActivity;
import com.ralvezo.huzhumaifang.activity.message.MessageFavUpdateActivity;
import com.ralvezo.huzhumaifang.activity.search.SearchActivity;
import com.ralvezo.huzhumaifang.activity.search.SearchResultActivity;
import com.ralvezo.huzhumaifang.activity.sell.SelectPhotoActivity;
import com.ralvezo.huzhumaifang.activity.sell.SellHouseAddActivity;
import com.ralvezo.huzhumaifang.bean.CommentsResult;
import com.ralvezo.huzhumaifang.bean.HouseListResult;
import com.ralvezo.huzhumaifang.bean.HouseResult;
import com.ralvezo.huzhumaifang.bean.PublishCommentResult;
import com.ralvezo.huzhumaifang.bean.PublishHouseResult;
import com.ralvezo.huzhumaifang.bean.PublishReplyResult;
import com.ralvezo.huzhumaifang.bean.RegionResult;
import com.ralvezo.huzhumaifang.business.MessageBusiness;
import com.ralvezo.huzhumaifang.business.SellHouseBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.me.MeFangyuanReleaseFragment;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;

/** Publishing and managing houses, and search. */
public class PublishJobsTest extends AppTestCase {
	/** A 1x1 PNG: the bytes of the photos "on the device". */
	private static final byte[] PHOTO = Base64.decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", Base64.DEFAULT);

	/** The device's media store: rows inserted through the ContentResolver, read back newest first. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * The stored rows, kept newest first because insert adds at index 0; query returns them in
		 * that order whatever sort order is asked for, so the picker lists b.png before a.png.
		 */
		private final List<ContentValues> mRows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			// There is nothing to set up; returning true reports the provider as loaded.
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Adding at the front keeps the list newest first.
			mRows.add(0, values);
			// The returned uri ends in the row count, so the first insert gives .../1 and the
			// second .../2. Later inserts shift positions in mRows, so these ids do not index the
			// list.
			return Uri.withAppendedPath(uri, String.valueOf(mRows.size()));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has exactly the requested columns, and selection, args and order are
			// ignored, so every stored row is returned. projection must not be null, since its
			// length is read.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : mRows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// ContentValues.get gives null for a column the row lacks, so only DATA, the
					// one column putPhotosOnDevice stores, carries a value.
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri reports the PNG type, matching the bytes written from PHOTO.
			return "image/png";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Nothing is ever removed, so rows last as long as this provider instance.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Login names by uid. */
	private final Map<String, String> mNames = new HashMap<String, String>();

	/** Registers and logs in a new user; returns its uid. */
	private String login() throws Exception {
		// The user is registered with the shared password that login(uid) later types in.
		String name = newUserName("房东");
		register(name, "secret1");
		// Recording the name under its uid lets login(uid) switch back to this user later in the
		// same test.
		mNames.put(backend.uid(name), name);
		return login(backend.uid(name));
	}

	/** Logs in on the login screen. */
	private String login(String uid) {
		// mNames belongs to this test instance, so only uids created by login() here have a name
		// to type.
		logIn(mNames.get(uid), "secret1");
		// The KEY_UID preference proves the login screen actually logged this uid in.
		assertEquals(uid, PreferenceUtil.getString(mContext, "KEY_UID"));
		return uid;
	}

	/** Publishes a sale house as the publish screen sends it, with the fields a search looks at. */
	private void publishSale(String uid, String houseName, String unit, String price, String descript) throws Exception {
		// An empty houseId makes this a new house, and sellRentType "1" is the sale type the tests
		// later assert. Name and description are passed through UrlManager.encode as the screen
		// sends them, and no pictures are attached.
		JSONObject json = new JSONObject().put("uid", uid).put("houseId", "").put("sellRentType", "1")
				.put("houseSellPrice", price).put("houseRentPrice", "0").put("houseName", UrlManager.encode(houseName))
				.put("houseDescript", UrlManager.encode(descript)).put("unit", unit).put("acreage", "80")
				.put("housePics", "");
		publish(json);
	}

	private void publish(JSONObject json) {
		this.<PublishHouseResult> call(l -> SellHouseBusiness.requestPublishHouse(UrlManager.getPublishHouseUrl(),
				json.toString(), l));
		// Checking mCode right after the call stops the test at the failed publish instead of at a
		// later lookup.
		assertEquals(0, mCode);
	}

	/** Puts two pictures on the device's storage and into its media store. */
	private void putPhotosOnDevice() throws Exception {
		// Registers MediaProvider under the "media" authority used by MediaStore's content URIs,
		// so the inserts below and the picker's queries reach it.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		for (String name : new String[] { "a.png", "b.png" }) {
			// The nanoTime prefix gives every file a fresh name, so repeated calls never overwrite
			// an earlier file.
			File file = new File(mContext.getExternalFilesDir(null), System.nanoTime() + name);
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(PHOTO);
			}
			ContentValues values = new ContentValues();
			// Only the file path is stored; it is the one column the provider can hand back.
			values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
	}

	/** Taps a photo button of the form, picks both device pictures in the picker and returns with them. */
	private void pickTwoPhotos(SellHouseAddActivity form, int button) {
		form.findViewById(button).performClick();
		// The button's click starts the picker; its intent is taken from the form's shadow and
		// started by hand.
		Intent pick = shadowOf(form).getNextStartedActivity();
		SelectPhotoActivity picker = start(SelectPhotoActivity.class, pick);
		GridView grid = (GridView) picker.findViewById(R.id.gird_photo_list);
		// The wait needs exactly two rows in the media store before picking.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			// getView with no convertView builds a fresh row, and clicking it selects that picture
			// as a tap would.
			grid.getAdapter().getView(i, null, grid).performClick();
		}
		picker.findViewById(R.id.selected_photo_btn).performClick();
		// The picker must close with RESULT_OK once the selection is confirmed.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Robolectric does not deliver results by itself; receiveResult hands RESULT_OK to the
		// form for the same request intent, with null data.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, null);
	}

	private SellHouseAddActivity openForm(boolean rent, String houseId) {
		// KEY_RENT chooses the rent or the sale form.
		Intent intent = new Intent(mContext, SellHouseAddActivity.class).putExtra(SellHouseAddActivity.KEY_RENT, rent);
		// A houseId opens the form on an existing house, as the edit test does; null means a new
		// house.
		if (houseId != null) {
			intent.putExtra(SellHouseAddActivity.KEY_HOUSEID, houseId);
		}
		return start(SellHouseAddActivity.class, intent);
	}

	/** Fills the required fields (photos apart). */
	private void fillForm(SellHouseAddActivity form, String descript, String price) {
		// Every value here satisfies one of the form's checks. The missing-field test shows the
		// description is checked first, and that unchecking ckb_mwwy alone brings up the "other
		// options" message.
		fill(form, R.id.edit_detail, descript);
		fill(form, R.id.edit_mj, "88");
		fill(form, R.id.house_zj, price);
		fill(form, R.id.edit_lpmc, "春申花园");
		fill(form, R.id.edit_xxdz, "春申路100弄");
		fill(form, R.id.edit_zbjt, "地铁5号线");
		fill(form, R.id.edit_single_c, "3");
		fill(form, R.id.edit_all_c, "6");
		fill(form, R.id.spinner_jgnf, "2005");
		((CheckBox) form.findViewById(R.id.ckb_mwwy)).setChecked(true);
	}

	/** Publishes through the form with two photos (and, for a sale, two certificate photos); returns the new house. */
	private HouseResult publishOnScreen(String uid, boolean rent, String descript, String price) throws Exception {
		// The photos must be in the media store before the picker is opened.
		putPhotosOnDevice();
		SellHouseAddActivity form = openForm(rent, null);
		fillForm(form, descript, price);
		pickTwoPhotos(form, R.id.upload_btn);
		// A sale also needs certificate photos through fcz_btn; a rent form does not.
		if (!rent) {
			pickTwoPhotos(form, R.id.fcz_btn);
		}
		AlertDialog done = submit(form);
		// The success message is compared with the app's own string resource.
		assertEquals(mContext.getString(R.string.add_house_success_text), shadowOf(done).getMessage().toString());
		// The positive button closes the form, which the wait then confirms.
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> form.isFinishing());
		// The new house is found in the user's publish list by its unique description, and is null
		// if it is not there.
		return find(houses(UrlManager.getMyPublishHouseListUrl(), uid, null), descript);
	}

	/** Submits the form and waits for the "published" dialog. */
	private static AlertDialog submit(SellHouseAddActivity form) {
		// The previous latest dialog is remembered so the wait only ends on a dialog opened by
		// this submit.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		form.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** What a house list endpoint answers, the way the app asks (sellRentType given: the list tabs). */
	private List<HouseResult> houses(String url, String uid, String sellRentType) throws Exception {
		// Without sellRentType only the uid is sent, as for the my-publish and my-collection
		// lists.
		JSONObject json = new JSONObject().put("uid", uid);
		if (sellRentType != null) {
			// With it, the request asks for page 1 in sort "1" with an empty search condition, as
			// the list tabs do.
			json.put("sellRentType", sellRentType).put("sortType", "1").put("pageNum", "1").put("searchCondition", "{}");
		}
		List<HouseResult> result = new ArrayList<HouseResult>();
		// A one-element array lets the lambda set the flag. Only code 0 sets it, so an error
		// answer never ends the wait.
		boolean[] done = { false };
		new SellHouseBusiness().request(url, json.toString(), (code, bean) -> {
			if (code == 0) {
				result.addAll(((HouseListResult) bean).getHouseList());
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
		return result;
	}

	/**
	 * Returns the first HouseResult whose description equals descript, skipping rows of other
	 * types, and null when none matches.
	 */
	private static HouseResult find(List<? extends Object> rows, String descript) {
		for (Object row : rows) {
			if (row instanceof HouseResult && descript.equals(((HouseResult) row).getHouseDescript())) {
				return (HouseResult) row;
			}
		}
		return null;
	}

	/** The list of MeFangyuanActivity's first tab, my published houses, once it shows descript. */
	private ListView myReleases(String descript) {
		// The release tab's fragment is reached through getInstance, so the wait re-reads it on
		// every try.
		start(MeFangyuanActivity.class, new Intent());
		ListView[] list = { null };
		waitFor(() -> {
			View page = MeFangyuanReleaseFragment.getInstance().getView();
			// The page stays null until the fragment has built its view.
			list[0] = page == null ? null : (ListView) page.findViewById(R.id.listview);
			return list[0] != null && find(rows(list[0]), descript) != null;
		});
		return list[0];
	}

	private static View rowView(ListView list, String descript) {
		List<Object> beans = rows(list);
		// The row is located by the position of the matching bean in the adapter's data.
		return rowView(list, beans.indexOf(find(beans, descript)));
	}

	// ---- the jobs ----

	@Test
	public void searchHousesWithFilters() throws Exception {
		String uid = login();
		String keyword = "搜索" + System.nanoTime();
		// All three houses share the keyword as name. Only the first has both unit "2" and a price
		// of 250.
		publishSale(uid, keyword, "2", "250", "两室");
		publishSale(uid, keyword, "3", "250", "三室");
		// With the room filter, "三室" (unit 3) drops out; with the price filter, "两室贵" at 900 drops
		// out. That leaves one row.
		publishSale(uid, keyword, "2", "900", "两室贵");

		SearchActivity search = start(SearchActivity.class, new Intent());
		fill(search, R.id.search_edt, keyword);
		search.findViewById(R.id.hx_container).findViewById(2).performClick(); // 2室
		search.findViewById(R.id.zj_container).findViewById(3).performClick(); // 200-300万
		search.findViewById(R.id.search_btn).performClick();
		// next returns the intent the search started, which is launched by hand below.
		Intent result = next(search, SearchResultActivity.class);

		ListView list = list(start(SearchResultActivity.class, result));
		// Waiting for rows first keeps the count from being taken on the empty list before the
		// answer arrives.
		waitFor(() -> !rows(list).isEmpty());
		List<Object> found = rows(list);
		assertEquals(1, found.size());
		assertEquals("两室", ((HouseResult) found.get(0)).getHouseDescript());
	}

	@Test
	public void publishAHouseForSaleAndForRentWithPhotos() throws Exception {
		String uid = login();
		// A sale goes through fcz_btn as well; the rent publish after it puts its own photos on
		// the device again.
		HouseResult sale = publishOnScreen(uid, false, "出售" + System.nanoTime(), "320");
		HouseResult rent = publishOnScreen(uid, true, "出租" + System.nanoTime(), "6000");

		// Type "1" is sale and "2" is rent, which the list tab queries below rely on.
		assertEquals("1", sale.getSellRentType());
		assertEquals("2", rent.getSellRentType());
		assertEquals("6000", rent.getHouseRentPrice());
		assertTrue(find(houses(UrlManager.getHouseListUrl(), uid, "1"), sale.getHouseDescript()) != null);
		assertTrue(find(houses(UrlManager.getHouseListUrl(), uid, "2"), rent.getHouseDescript()) != null);
		// The two photos were uploaded and are served back as they were on the device.
		assertEquals(2, rent.getSmallPicUrls().size());
		// Both uploads carry the same PHOTO bytes, so the second URL is compared byte for byte
		// with the original.
		try (InputStream in = new URL(rent.getSmallPicUrls().get(1).toString()).openStream()) {
			assertArrayEquals(PHOTO, in.readAllBytes());
		}
	}

	@Test
	public void keepALocalDraftOfAHousePublicationAndPublishItLater() throws Exception {
		String uid = login();
		putPhotosOnDevice();
		SellHouseAddActivity form = openForm(true, null);
		String descript = "草稿" + System.nanoTime();
		fillForm(form, descript, "5200");
		((CompoundButton) form.findViewById(R.id.rb_zz)).setChecked(true);
		choose(form, R.id.spinner_sheng, "上海市");
		// Picking a later district lets the check below tell a restored choice apart from the
		// spinner's default first item.
		choose(form, R.id.spinner_qx, "静安区"); // not the city's first district
		pickTwoPhotos(form, R.id.upload_btn);
		// Leaving with the back button finishes the form at once, and the reopened form must show
		// the entries again.
		form.findViewById(R.id.back_btn).performClick();
		assertTrue(form.isFinishing());

		SellHouseAddActivity again = openForm(true, null);
		// Idling half a second lets the reopened form restore its entries and spinners before they
		// are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(descript, text(again, R.id.edit_detail));
		assertEquals("5200", text(again, R.id.house_zj));
		assertTrue(((CompoundButton) again.findViewById(R.id.rb_zz)).isChecked());
		// The province and district selections come back, not just the text fields.
		assertEquals("静安区", ((RegionResult) ((Spinner) again.findViewById(R.id.spinner_qx)).getSelectedItem()).getRegionName());
		// A sale form keeps its own draft.
		assertEquals("", text(openForm(false, null), R.id.edit_detail));

		// Submitting the restored form publishes it, including the two photos picked before
		// leaving.
		AlertDialog done = submit(again);
		assertEquals(mContext.getString(R.string.add_house_success_text), shadowOf(done).getMessage().toString());
		HouseResult house = find(houses(UrlManager.getMyPublishHouseListUrl(), uid, null), descript);
		assertEquals(2, house.getSmallPicUrls().size());
	}

	/** Picks the region named name in a region spinner of the form, as a tap in its drop-down does. */
	private static void choose(SellHouseAddActivity form, int spinnerId, String name) {
		// Matches by region name, because spinner items are RegionResult beans.
		Spinner spinner = (Spinner) form.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (name.equals(((RegionResult) spinner.getItemAtPosition(i)).getRegionName())) {
				spinner.setSelection(i);
				// setSelection delivers onItemSelected through the main looper, so idling lets it
				// run before the next step, such as choosing a district after the province.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return;
			}
		}
		// The region name is the assertion's message when no item matches.
		throw new AssertionError(name);
	}

	@Test
	public void manageMyPublishedHouses() throws Exception {
		String uid = login();
		String descript = "我的房源" + System.nanoTime();
		publishHouse(uid, "2", "4500", descript);

		View row = rowView(myReleases(descript), descript);
		// A fresh house shows the passed review state, and its deal button is visible.
		assertEquals(mContext.getString(R.string.me_item_passed_time_text, mContext.getString(R.string.me_item_pass_text)),
				((TextView) row.findViewById(R.id.check_text)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.submit).getVisibility());
		// MyReleaseActivity lists the same house.
		ListView releases = list(start(MyReleaseActivity.class, new Intent()));
		waitFor(() -> find(rows(releases), descript) != null);
	}

	@Test
	public void editAPublishedHouseKeepsThePriceHistory() throws Exception {
		String uid = login();
		String descript = "调价" + System.nanoTime();
		HouseResult house = publishOnScreen(uid, false, descript, "300");

		rowView(myReleases(descript), descript).findViewById(R.id.edit_btn).performClick();
		// The click may start the edit screen from the fragment, so the intent is read from the
		// application's shadow.
		Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(house.getHouseId(), edit.getStringExtra(SellHouseAddActivity.KEY_HOUSEID));
		SellHouseAddActivity form = start(SellHouseAddActivity.class, edit);
		assertEquals(descript, ((TextView) form.findViewById(R.id.edit_detail)).getText().toString());
		// Changing the price from 300 to 280 should add a price history entry.
		fill(form, R.id.house_zj, "280");
		submit(form);

		HouseResult edited = find(houses(UrlManager.getHouseListUrl(), uid, "1"), descript);
		assertEquals(house.getHouseId(), edited.getHouseId());
		assertEquals("280", edited.getHouseSellPrice());
		// The history holds the original and the new price, in order.
		assertEquals(Arrays.asList("300", "280"), edited.getPriceChangeList());
		assertEquals(house.getHousePics(), edited.getHousePics()); // the photos were not uploaded again
	}

	@Test
	public void markMyHouseAsDealt() throws Exception {
		String uid = login();
		String descript = "成交" + System.nanoTime();
		publishHouse(uid, "1", "400", descript);

		rowView(myReleases(descript), descript).findViewById(R.id.submit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Submitting with no price shows a tip toast and keeps the dialog open.
		dialog.findViewById(R.id.submit_btn).performClick();
		assertEquals(mContext.getString(R.string.me_item_deal_tip_text), ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.price_edt)).setText("380");
		dialog.findViewById(R.id.submit_btn).performClick();
		// A valid price closes the dialog once the deal succeeds.
		waitFor(() -> !dialog.isShowing());
		assertEquals("恭喜您，房源已成交", ShadowToast.getTextOfLatestToast());

		HouseResult dealt = find(houses(UrlManager.getMyPublishHouseListUrl(), uid, null), descript);
		// The house now has sold state "2" and the deal price 380. Its history keeps only the
		// original 400, so a deal adds no entry to it.
		assertEquals("2", dealt.getSold());
		assertEquals("380", dealt.getHouseSellPrice());
		assertEquals(Arrays.asList("400"), dealt.getPriceChangeList());
	}

	@Test
	public void aReleaseRowReusedForADealtHouseOpensNoDealDialog() throws Exception {
		String uid = login();
		String descript = "已成交" + System.nanoTime();
		String dealtId = publishHouse(uid, "1", "400", descript);
		// The first house is dealt directly through the deal url, and a second house stays on
		// sale.
		assertEquals(0, headRequest(UrlManager.getHouseDealUrl(), json("uid", uid, "houseId", dealtId, "price", "380")));
		publishHouse(uid, "1", "410", descript + "在售");

		ListView releases = myReleases(descript + "在售");
		View row = rowView(releases, descript + "在售");
		// Rebinding the on-sale row's view to the dealt house mirrors list recycling.
		adapter(releases).getView(rows(releases).indexOf(find(rows(releases), descript)), row, releases);
		Dialog before = ShadowDialog.getLatestDialog();
		row.findViewById(R.id.submit).performClick();
		// A click on the reused row must open no deal dialog, so the latest dialog stays the same
		// one.
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	/** Collects the house as the logged-in user, the way the list's favourite box does. */
	private void collect(String uid, String houseId) {
		// headRequest returning 0 is treated as success.
		assertEquals(0, headRequest(UrlManager.getCollectHouseUrl(), json("houseId", houseId, "uid", uid)));
	}

	@Test
	public void myCollectedHousesAndTheirPriceUpdates() throws Exception {
		String owner = login();
		String descript = "收藏" + System.nanoTime();
		String houseId = publishHouse(owner, "1", "500", descript);
		String unchanged = publishHouse(owner, "1", "510", descript + "未调价");
		String fan = login();
		collect(fan, houseId);
		collect(fan, unchanged);
		login(owner);
		// Sending the existing houseId with only a new sell price updates that house, from 500 to
		// 450. It is the one collected house whose price changed.
		publish(new JSONObject().put("uid", owner).put("houseId", houseId).put("houseSellPrice", "450"));
		login(fan);

		ListView favs = list(start(MyFavActivity.class, new Intent()));
		// Both collected houses appear in favourites.
		waitFor(() -> rows(favs).size() == 2);
		ListView updates = list(start(MessageFavUpdateActivity.class, new Intent()));
		waitFor(() -> !rows(updates).isEmpty());
		// The updates list holds only the house whose price changed; the unchanged one is left
		// out.
		assertEquals(1, rows(updates).size());
		assertEquals(houseId, ((HouseResult) rows(updates).get(0)).getHouseId());

		// Cancelling in the list removes the favourite on the server, as the collection query then
		// shows.
		rowView(favs, descript).findViewById(R.id.cancle_btn).performClick();
		waitFor(() -> rows(favs).size() == 1);
		assertEquals(1, houses(UrlManager.getMyCollectionHouseListUrl(), fan, null).size());
	}

	@Test
	public void aFavouriteRowReusedForASoldHouseDropsTheOtherHousesPriceChanges() throws Exception {
		String owner = login();
		String descript = "收藏复用" + System.nanoTime();
		String changedId = publishHouse(owner, "1", "500", descript + "调价");
		String soldId = publishHouse(owner, "1", "510", descript + "已售");
		publish(new JSONObject().put("uid", owner).put("houseId", changedId).put("houseSellPrice", "450"));
		String fan = login();
		collect(fan, changedId);
		collect(fan, soldId);
		// The second collected house is dealt, so the list holds one changed and one sold house.
		assertEquals(0, headRequest(UrlManager.getHouseDealUrl(), json("uid", owner, "houseId", soldId, "price", "500")));

		ListView favs = list(start(MyFavActivity.class, new Intent()));
		waitFor(() -> rows(favs).size() == 2);
		HouseResult changed = find(rows(favs), descript + "调价");
		View row = rowView(favs, descript + "调价");
		// Tapping the old price expands the changed house's price history.
		row.findViewById(R.id.old_price).performClick();
		assertTrue(changed.isExpend);
		// The changed house's row view is rebound to the sold house, as a recycled row would be.
		adapter(favs).getView(rows(favs).indexOf(find(rows(favs), descript + "已售")), row, favs);
		// After rebinding, the sold house shows no price change entries.
		assertEquals(0, ((ViewGroup) row.findViewById(R.id.change_price)).getChildCount());
		row.findViewById(R.id.old_price).performClick();
		// Tapping the old price on the reused row must leave the changed house's flag as it was.
		assertTrue("the sold row's price toggles no other house", changed.isExpend);
	}

	@Test
	public void commentsOnMyHousesAndRepliesToMyComments() throws Exception {
		String owner = login();
		String descript = "评论" + System.nanoTime();
		String houseId = publishHouse(owner, "1", "300", descript);
		String guest = login();
		// The guest comments on the owner's house; the returned id is what the reply is attached
		// to.
		String commentId = this.<PublishCommentResult> call(l -> MessageBusiness.requestPublishComment(
				UrlManager.getPublishCommentUrl(), json("houseId", houseId, "uid", guest, "username", "guest", "commentContent",
						UrlManager.encode("能看房吗")), l)).getCommentId();
		assertNotNull(commentId);
		login(owner);

		ListView comments = list(start(MessageAllCommentActivity.class, new Intent()));
		waitFor(() -> !rows(comments).isEmpty());
		// The owner sees the decoded comment content together with the description of the house it
		// was left on.
		CommentsResult comment = (CommentsResult) rows(comments).get(0);
		assertEquals("能看房吗", comment.getCommentContent());
		assertEquals(descript, comment.getHouseDescript());
		this.<PublishReplyResult> call(l -> MessageBusiness.requestPublishReply(UrlManager.getPublishReplyUrl(),
				json("commentId", commentId, "uid", owner, "username", "owner", "replyContent", UrlManager.encode("周末可以")), l));

		// Back as the guest, the replies screen shows the comment with the owner's reply under it.
		login(guest);
		ListView replies = list(start(MessageAllReplyActivity.class, new Intent()));
		waitFor(() -> !rows(replies).isEmpty());
		CommentsResult mine = (CommentsResult) rows(replies).get(0);
		assertEquals("能看房吗", mine.getCommentContent());
		assertEquals("周末可以", mine.getReplyList().get(0).getReplyContent());
	}

	// ---- rules and error paths ----

	@Test
	public void aMissingRequiredFieldGivesTheAppsOwnMessage() throws Exception {
		login();
		SellHouseAddActivity form = openForm(false, null);
		// An empty form first fails on the description.
		form.findViewById(R.id.submit_btn).performClick();
		assertEquals("请填写房屋描述", ShadowToast.getTextOfLatestToast());
		fillForm(form, "缺产证", "300");
		form.findViewById(R.id.submit_btn).performClick();
		// With all fields filled on a sale form, the missing certificate photos are named next.
		assertEquals("产证图片必传", ShadowToast.getTextOfLatestToast());
		((CheckBox) form.findViewById(R.id.ckb_mwwy)).setChecked(false);
		putPhotosOnDevice();
		pickTwoPhotos(form, R.id.fcz_btn);
		pickTwoPhotos(form, R.id.upload_btn);
		form.findViewById(R.id.submit_btn).performClick();
		// Once the photos are there, the unchecked ckb_mwwy is what fails.
		assertEquals("请选择其他选项", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void publishingNeedsALogin() {
		// With nobody logged in, the form finishes at once and starts LoginActivity.
		SellHouseAddActivity form = openForm(false, null);
		assertTrue(form.isFinishing());
		next(form, LoginActivity.class);
	}
}
