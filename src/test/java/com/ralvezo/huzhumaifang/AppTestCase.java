package com.ralvezo.huzhumaifang;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import backend.Backend;

import com.ralvezo.huzhumaifang.bean.RegisterResult;
import com.ralvezo.huzhumaifang.business.LoginBusiness;
import com.ralvezo.huzhumaifang.business.SellHouseBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.data.SystemConst;
import com.ralvezo.huzhumaifang.provider.DatabaseHelper;
import com.ralvezo.huzhumaifang.util.data.EncodeUtil;
import com.ralvezo.huzhumaifang.util.net.JSONUtil;

/**
 * Runs the app in Robolectric against the backend replacement (stubs/backend), started once on
 * 127.0.0.1 and a free port; the app's hosts are pointed at it before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static Backend backend;
	private static int sUserCount;

	protected Context mContext;
	/** Activities a test started; they are destroyed after it, so the screens' singletons are let go. */
	private final List<ActivityController<?>> mControllers = new ArrayList<ActivityController<?>>();

	@Before
	public void pointAppAtBackend() {
		if (backend == null) {
			backend = Backend.start();
		}
		String root = backend.baseUrl();
		SystemConst.BASE_URL = root;
		SystemConst.Information_URL = root;
		SystemConst.UPLOAD_URL = root + "File/uploadPicfromApp";
		SystemConst.POST_UPLOAD_URL = root.substring(0, root.length() - 1);
		mContext = RuntimeEnvironment.getApplication();
	}

	/** The database helper is a process-wide singleton; each test gets a new app data folder. */
	@After
	public void closeDatabase() {
		for (int i = mControllers.size() - 1; i >= 0; i--) {
			ActivityController<?> controller = mControllers.get(i);
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		DatabaseHelper.getInstance(mContext).closeDbHelper();
		// The app's process-wide state would end with its process.
		HuzhuHouseApp.release();
		HuzhuHouseApp.isFirstRun = false;
	}

	/** Starts an activity through its whole start-up, as the system would. */
	protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
		mControllers.add(controller);
		return controller.get();
	}

	/** The beans a list shows, headers and footers left out. */
	@SuppressWarnings("unchecked")
	protected static <B> List<B> rows(ListView list) {
		List<B> beans = new ArrayList<B>();
		Adapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			beans.add((B) adapter.getItem(i));
		}
		return beans;
	}

	/** Runs the main looper until the condition holds, for at most 10 seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A user name not used before in this run. */
	protected static String newUserName(String prefix) {
		return prefix + (++sUserCount) + System.nanoTime() % 100000;
	}

	/** Registers a user the app's way (SMS code, then register) and returns the phone number. */
	protected String register(String username, String password) throws Exception {
		String phone = "139" + String.format("%08d", Math.abs(username.hashCode()) % 100000000);
		JSONUtil.get(UrlManager.getSendVcodeUrl(phone));
		JSONObject json = new JSONObject();
		json.put("username", UrlManager.encode(username));
		json.put("password", EncodeUtil.PwdEncryption(password));
		json.put("mobile", phone);
		json.put("vcode", backend.smsCode(phone));
		final int[] code = { 99 };
		LoginBusiness.requestRegister(UrlManager.getRegisterUrl(), json.toString(),
				(c, bean) -> code[0] = c);
		waitFor(() -> code[0] != 99);
		assertTrue("register " + username, code[0] == 0);
		return phone;
	}

	/** Publishes a house the way the publish screen sends it (sellRentType "1" sale, "2" rent); returns its id. */
	protected String publishHouse(String uid, String sellRentType, String price, String descript) throws Exception {
		JSONObject json = new JSONObject();
		json.put("uid", uid);
		json.put("houseId", "");
		json.put("sellRentType", sellRentType);
		json.put("houseSellPrice", "1".equals(sellRentType) ? price : "0");
		json.put("houseRentPrice", "2".equals(sellRentType) ? price : "0");
		json.put("houseDescript", UrlManager.encode(descript));
		json.put("houseName", UrlManager.encode("阳光花园"));
		json.put("provinceId", "310000");
		json.put("housePics", "");
		json.put("acreage", "90");
		final String[] houseId = { null };
		SellHouseBusiness.requestPublishHouse(UrlManager.getPublishHouseUrl(), json.toString(),
				(c, bean) -> houseId[0] = c == 0 ? bean.getHouseId() : "");
		waitFor(() -> houseId[0] != null);
		assertTrue("publish " + descript, houseId[0].length() > 0);
		return houseId[0];
	}
}
