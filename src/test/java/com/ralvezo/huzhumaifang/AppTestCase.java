/*
 * Base class for Robolectric tests that drive the app's real screens and business classes against
 * one backend replacement shared by the whole process. Before each test the app's static URL
 * fields are pointed at that backend. After each test the activities a test started are destroyed
 * and process-wide app state is reset. Callback-based business requests become blocking calls:
 * call hands in a listener that records the answer, and waitFor pumps the main looper until it
 * arrives. Higher-level helpers register users and publish houses, posts, questions and answers
 * with the same request bodies the screens build.
 */
package com.ralvezo.huzhumaifang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONException;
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
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.ralvezo.huzhumaifang.activity.login.LoginActivity;
import com.ralvezo.huzhumaifang.activity.main.MainActivity;
import com.ralvezo.huzhumaifang.activity.message.MessagePublicCommonActivity;
import com.ralvezo.huzhumaifang.bean.CommonHeadResult;
import com.ralvezo.huzhumaifang.bean.MessageStatusResult;
import com.ralvezo.huzhumaifang.bean.PublishHouseResult;
import com.ralvezo.huzhumaifang.bean.PublishPostResult;
import com.ralvezo.huzhumaifang.bean.RegisterResult;
import com.ralvezo.huzhumaifang.bean.ReplyQuestionResult;
import com.ralvezo.huzhumaifang.bean.SubmitQuestionResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.InformationBusiness;
import com.ralvezo.huzhumaifang.business.LoginBusiness;
import com.ralvezo.huzhumaifang.business.SellHouseBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.SystemConst;
import com.ralvezo.huzhumaifang.provider.DatabaseHelper;
import com.ralvezo.huzhumaifang.util.content.TelephoneUtil;
import com.ralvezo.huzhumaifang.util.data.EncodeUtil;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.net.JSONUtil;

/**
 * Runs the app in Robolectric against the backend replacement (stubs/backend), started once on
 * 127.0.0.1 and a free port; the app's hosts are pointed at it before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static Backend backend;
	/**
	 * Shared by all instances, so the counter keeps growing across tests and names never repeat
	 * within a run.
	 */
	private static int sUserCount;

	protected Context mContext;
	/** The code the last call(...) was answered with. */
	protected int mCode;
	/** Activities a test started; they are destroyed after it, so the screens' singletons are let go. */
	private final List<ActivityController<?>> mControllers = new ArrayList<ActivityController<?>>();

	@Before
	public void pointAppAtBackend() {
		// Only the first test to run starts the server.
		if (backend == null) {
			backend = Backend.start();
		}
		String root = backend.baseUrl();
		// All four URL fields are static and are reassigned before every test, because a test may
		// have replaced the backend field with another server.
		SystemConst.BASE_URL = root;
		SystemConst.Information_URL = root;
		SystemConst.UPLOAD_URL = root + "File/uploadPicfromApp";
		// The post upload URL is the base URL without its last character.
		SystemConst.POST_UPLOAD_URL = root.substring(0, root.length() - 1);
		mContext = RuntimeEnvironment.getApplication();
	}

	/** The database helper is a process-wide singleton; each test gets a new app data folder. */
	@After
	public void closeDatabase() {
		// Walks the list backwards, so the activity started last is torn down first.
		// Already-destroyed activities are skipped, so none goes through destroy twice.
		for (int i = mControllers.size() - 1; i >= 0; i--) {
			ActivityController<?> controller = mControllers.get(i);
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		// Closes the helper singleton's database before the next test, which gets a new data
		// folder.
		DatabaseHelper.getInstance(mContext).closeDbHelper();
		// The app's process-wide state would end with its process.
		HuzhuHouseApp.release();
		// Reset so the next test does not inherit a first-run flag set during this one.
		HuzhuHouseApp.isFirstRun = false;
	}

	/** Starts an activity through its whole start-up, as the system would. */
	protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		// setup() drives create, start, resume and visible in order. The controller is kept so the
		// @After step can destroy the activity.
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
		mControllers.add(controller);
		return controller.get();
	}

	/** Starts MainActivity from the launcher's action, as a returning user unless firstRun, and lets the splash end. */
	protected MainActivity startMain(boolean firstRun) {
		if (!firstRun) {
			// Marks the installed version as already entered. With firstRun true the key is left
			// as the test found it.
			PreferenceUtil.putInteger(mContext, "KEY_FIRST_ENTER", TelephoneUtil.getVersionCode(mContext));
		}
		// Only the launcher action is set here, with no launcher category.
		MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		// Five seconds of main-looper time let the splash's delayed steps run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return main;
	}

	/** Logs in through the login screen, which closes on success. */
	protected void logIn(String name, String password) {
		// A null intent starts the screen with no extras.
		LoginActivity login = start(LoginActivity.class, null);
		fill(login, R.id.username, name);
		fill(login, R.id.pwd, password);
		click(login, R.id.login_btn);
		// The screen only finishes on a successful login; a rejected login fails the test after
		// waitFor's 10 seconds.
		waitFor(login::isFinishing);
	}

	/** Writes text into the compose screen the intent opens and submits it. */
	protected MessagePublicCommonActivity submitText(Intent intent, String text) {
		// The returned screen lets the caller wait for the submit result or read a toast.
		MessagePublicCommonActivity screen = start(MessagePublicCommonActivity.class, intent);
		fill(screen, R.id.content_edt, text);
		click(screen, R.id.submit_btn);
		return screen;
	}

	/** The intent the activity started last, checked to open the expected class. */
	protected static Intent next(Activity activity, Class<?> expected) {
		// Taking the next started intent removes it from the shadow's queue, so two calls return
		// two different intents. A call when nothing was started gives null, and the following
		// line then throws.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Types text into the field id of a screen. */
	protected static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps the view id of a screen. */
	protected static void click(Activity screen, int id) {
		// The click listener runs at once on this thread; anything it sends to the network still
		// needs waitFor.
		screen.findViewById(id).performClick();
	}

	/** The text the view id of a screen shows. */
	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text the view id below root shows. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The list (R.id.listview) of a screen. */
	protected static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.listview);
	}

	/** The list (R.id.listview) of a fragment, once the fragment has its view. */
	protected static ListView list(Fragment fragment) {
		// A fragment's view exists only after its transaction has run on the main looper, so the
		// helper waits first.
		waitFor(() -> fragment.getView() != null);
		return (ListView) fragment.getView().findViewById(R.id.listview);
	}

	/** The adapter of a list's rows, headers and footers left out. */
	protected static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Once a list has header or footer views it wraps its adapter in HeaderViewListAdapter.
		// Unwrapping makes index 0 the first real row.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The beans a list shows, headers and footers left out. */
	@SuppressWarnings("unchecked")
	protected static <B> List<B> rows(ListView list) {
		List<B> beans = new ArrayList<B>();
		ListAdapter adapter = adapter(list);
		// A list without an adapter yields an empty list rather than an exception.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Unchecked cast: a wrong bean type only fails where the caller uses the element.
			beans.add((B) adapter.getItem(i));
		}
		return beans;
	}

	/** The bean of a list's row at index, headers left out. */
	protected static <B> B row(ListView list, int index) {
		// Throws IndexOutOfBoundsException when the list has fewer rows than index + 1.
		return AppTestCase.<B> rows(list).get(index);
	}

	/** The view of a list's row at index, headers left out, as the list's adapter builds it. */
	protected static View rowView(ListView list, int index) {
		// A null convertView makes the adapter inflate and bind a fresh row. The row is never
		// attached to the list, but its click handlers work.
		return adapter(list).getView(index, null, list);
	}

	/** Runs the main looper until the condition holds, for at most 10 seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time, since the background threads run in real time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs every task queued on the paused main looper, so callbacks posted from network
			// threads are delivered before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is tested after the condition, so a condition that becomes true at the
			// last moment still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// A short real sleep gives the background threads time to post their answers.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs a business request and waits for its answer; returns the bean and leaves the code in mCode. */
	@SuppressWarnings("unchecked")
	protected <T> T call(Consumer<ICallbackListener<T>> request) {
		// The lambdas may only capture effectively final locals, so the answer goes into an array:
		// index 0 holds the code and index 1 the bean.
		final Object[] result = new Object[2];
		request.accept((code, bean) -> {
			// The bean is stored before the code, because a non-null code is what ends the wait
			// below.
			result[1] = bean;
			result[0] = code;
		});
		waitFor(() -> result[0] != null);
		// Unboxing cannot see null here, since the wait only ends once the code is set.
		mCode = (Integer) result[0];
		return (T) result[1];
	}

	/** Sends a request answered by a head only (CommonBusiness.commenHeadRequest); returns its code. */
	protected int headRequest(String url, String body) {
		// The type argument fixes the listener's bean type. The head bean is dropped and only the
		// code is kept.
		this.<CommonHeadResult> call(l -> CommonBusiness.commenHeadRequest(url, body, l));
		return mCode;
	}

	/** A request body from key, value, key, value...; the values go as they are given. */
	protected static String json(String... pairs) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				// Keys and values are paired by stepping two at a time. For example, json("uid",
				// "7", "pageNum", "1") gives an object with uid "7" and pageNum "1". An odd count
				// of arguments throws ArrayIndexOutOfBoundsException.
				json.put(pairs[i], pairs[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json.toString();
	}

	/** The logged-in user's unread flags, as the main screen asks for them. */
	protected static MessageStatusResult messageStatus() {
		// Cleared first, so the wait can only end on the answer to this request and not on an
		// older status.
		HuzhuHouseApp.messageStatus = null;
		CommonBusiness.requestMessageStatus();
		waitFor(() -> HuzhuHouseApp.messageStatus != null);
		return HuzhuHouseApp.messageStatus;
	}

	/** Publishes a forum post as uid, the way the send screen sends it; returns its id. */
	protected String publishPost(String uid, String forumId, String title, String content) {
		// An empty postId publishes a new post and an empty picIds sends no pictures. Title and
		// content are encoded the way the screen encodes them.
		PublishPostResult result = call(l -> InformationBusiness.requestPublishPost(UrlManager.publishPostUrl(),
				json("forumId", forumId, "postId", "", "uid", uid, "title", UrlManager.encode(title), "content",
						UrlManager.encode(content), "postType", "1", "picIds", ""), l));
		assertEquals(0, mCode);
		return result.getPostId();
	}

	/** Asks a question as uid through the business class; returns its id. */
	protected String submitQuestion(String uid, String title) {
		SubmitQuestionResult result = call(l -> InformationBusiness.requestSubmitQuestion(UrlManager.getSubmitQuestionUrl(),
				json("uid", uid, "title", UrlManager.encode(title)), l));
		// When the code is not 0 the bean is not read; the id becomes empty and the assertion
		// fails with a message rather than a NullPointerException.
		String id = mCode == 0 ? result.getQuestionId() : "";
		assertFalse(id.isEmpty());
		return id;
	}

	/** Answers a question as uid through the business class. */
	protected void answer(String uid, String questionId, String content) {
		this.<ReplyQuestionResult> call(l -> InformationBusiness.requestReplyQuestion(UrlManager.getReplyQuestionUrl(),
				json("questionId", questionId, "uid", uid, "replyContent", UrlManager.encode(content)), l));
		assertEquals(0, mCode);
	}

	/** A user name not used before in this run. */
	protected static String newUserName(String prefix) {
		// Example: with prefix "房东", the third call and nanoTime ending in 04217, this gives
		// "房东34217". The suffix is not zero-padded; the counter keeps names apart within a run.
		return prefix + (++sUserCount) + System.nanoTime() % 100000;
	}

	/** Registers a user the app's way (SMS code, then register) and returns the phone number. */
	protected String register(String username, String password) throws Exception {
		// The phone is "139" followed by eight digits taken from the name's hash. For example, a
		// hash of 1234 gives "13900001234", so the same name always maps to the same number.
		String phone = "139" + String.format("%08d", Math.abs(username.hashCode()) % 100000000);
		// Asks the backend to issue an SMS code for the phone; the reply is ignored, and the code
		// is read back from the backend below.
		JSONUtil.get(UrlManager.getSendVcodeUrl(phone));
		JSONObject json = new JSONObject();
		json.put("username", UrlManager.encode(username));
		// The password goes through the app's own encryption, as the register screen sends it.
		json.put("password", EncodeUtil.PwdEncryption(password));
		json.put("mobile", phone);
		json.put("vcode", backend.smsCode(phone));
		this.<RegisterResult> call(l -> LoginBusiness.requestRegister(UrlManager.getRegisterUrl(), json.toString(), l));
		assertTrue("register " + username, mCode == 0);
		return phone;
	}

	/**
	 * Publishes a house the way the publish screen sends it (sellRentType "1" sale, "2" rent), its
	 * photos (local paths) uploaded first as the screen does; returns its id.
	 */
	protected String publishHouse(String uid, String sellRentType, String price, String descript, String... photos)
			throws Exception {
		JSONObject json = new JSONObject();
		json.put("uid", uid);
		json.put("houseId", "");
		json.put("sellRentType", sellRentType);
		// Only the price field for the chosen type carries the price; the other is "0". For
		// example, type "1" with price 320 sends a sell price of 320 and a rent price of 0.
		json.put("houseSellPrice", "1".equals(sellRentType) ? price : "0");
		json.put("houseRentPrice", "2".equals(sellRentType) ? price : "0");
		json.put("houseDescript", UrlManager.encode(descript));
		json.put("houseName", UrlManager.encode("阳光花园"));
		json.put("provinceId", "310000");
		// With photos, getHousePicId uploads the local files and its result becomes housePics;
		// with none, the field is empty.
		json.put("housePics", photos.length == 0 ? "" : CommonBusiness.getHousePicId(Arrays.asList(photos)));
		json.put("acreage", "90");
		PublishHouseResult result = call(l -> SellHouseBusiness.requestPublishHouse(UrlManager.getPublishHouseUrl(),
				json.toString(), l));
		// && stops at a non-zero code, so the house id of a failed answer is never read.
		assertTrue("publish " + descript, mCode == 0 && result.getHouseId().length() > 0);
		return result.getHouseId();
	}
}
