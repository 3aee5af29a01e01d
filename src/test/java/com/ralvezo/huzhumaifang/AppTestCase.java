package com.ralvezo.huzhumaifang;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Looper;

import backend.Backend;

import com.ralvezo.huzhumaifang.bean.RegisterResult;
import com.ralvezo.huzhumaifang.business.LoginBusiness;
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
		DatabaseHelper.getInstance(mContext).closeDbHelper();
		HuzhuHouseApp.release();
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
}
