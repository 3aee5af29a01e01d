/*
 * Robolectric tests that drive the account screens end to end, using the helpers and the backend
 * field inherited from AppTestCase (register, logIn, start, fill, click, next, waitFor, call,
 * newUserName). Each test makes its own user names with newUserName. It then checks three places:
 * the latest toast, the saved preferences and login flags, and what login.action answers
 * afterwards through loginResult. Asynchronous answers are awaited with waitFor. Where a change is
 * posted to the main looper, the test first runs the pending work with
 * shadowOf(Looper.getMainLooper()).idle.
 */
package com.ralvezo.huzhumaifang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.RadioGroup;

import com.ralvezo.huzhumaifang.activity.login.FindPasswordActivity;
import com.ralvezo.huzhumaifang.activity.login.LoginActivity;
import com.ralvezo.huzhumaifang.activity.login.RegisterActivity;
import com.ralvezo.huzhumaifang.activity.main.MainActivity;
import com.ralvezo.huzhumaifang.activity.me.BandPhoneActivity;
import com.ralvezo.huzhumaifang.activity.me.BandWeiBoActivity;
import com.ralvezo.huzhumaifang.activity.me.IdInfoActivity;
import com.ralvezo.huzhumaifang.activity.me.UpdatePwdActivity;
import com.ralvezo.huzhumaifang.activity.me.UpdateUserNameActivity;
import com.ralvezo.huzhumaifang.activity.me.UserInfoActivity;
import com.ralvezo.huzhumaifang.activity.me.UserManagerActivity;
import com.ralvezo.huzhumaifang.bean.LoginResult;
import com.ralvezo.huzhumaifang.business.LoginBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.me.MeFragment;
import com.ralvezo.huzhumaifang.fragment.sell.SellHouseFragment;
import com.ralvezo.huzhumaifang.util.data.EncodeUtil;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;

/** Accounts: log in, register, recover the password, log out, the account settings and the Me tab. */
public class AccountJobsTest extends AppTestCase {
	/** The info of the SMS page, which the app toasts. */
	private static final String SENT = "验证码已发送，请注意查收";

	/**
	 * Opening the Me tab while logged out must start LoginActivity and leave the sale tab checked;
	 * after logging in, the uid and login result are saved and the Me tab shows the name.
	 */
	@Test
	public void logInFromTheMeTabThenTheMeTabShowsTheName() throws Exception {
		String name = newUserName("张三");
		register(name, "pw1234");
		MainActivity main = startMain();
		tabs(main).check(R.id.me);
		next(main, LoginActivity.class);
		// The tab check is rolled back to sell_house once the login screen opens.
		assertEquals(R.id.sell_house, tabs(main).getCheckedRadioButtonId());

		logIn(name, "pw1234");
		// The stored uid must equal the backend's id for this user.
		assertEquals(backend.uid(name), PreferenceUtil.getString(mContext, "KEY_UID"));
		assertEquals(name, LoginBusiness.readLoginResult(mContext).getUsername());
		tabs(main).check(R.id.me);
		// Waits until MeFragment has a view before reading its name field.
		waitFor(() -> MeFragment.getInstance().getView() != null);
		assertSame(MeFragment.getInstance(), main.getCurrentFragement());
		assertEquals(name, text(MeFragment.getInstance().getView(), R.id.username));
	}

	/**
	 * Empty fields are toasted before any request, first the name and then the password; a wrong
	 * password shows the server's message and keeps the screen open.
	 */
	@Test
	public void logInChecksEmptyFieldsAndShowsTheServersMessageForAWrongPassword() throws Exception {
		String name = newUserName("李四");
		register(name, "right1");
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.login_btn);
		// Asserted right after the click with no wait, so these checks run synchronously on the
		// click.
		assertEquals(login.getString(R.string.tip_login_username), ShadowToast.getTextOfLatestToast());
		fill(login, R.id.username, name);
		click(login, R.id.login_btn);
		assertEquals(login.getString(R.string.tip_login_pwd), ShadowToast.getTextOfLatestToast());
		fill(login, R.id.pwd, "wrong1");
		click(login, R.id.login_btn);
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A failed login must leave the global login flag false.
		assertFalse(HuzhuHouseApp.isLogin);
	}

	/**
	 * Registration needs the right SMS code: a wrong code is refused and creates no user, while
	 * the right code registers the user and lets both the name and the mobile log in.
	 */
	@Test
	public void registerWithTheSmsCode() throws Exception {
		String name = newUserName("王五");
		// Four digits from the name's hash, zero-padded; e.g. a hash of -123456 gives 123456 %
		// 10000 = 3456 and the number 13700003456.
		String phone = "1370000" + String.format("%04d", Math.abs(name.hashCode()) % 10000);
		RegisterActivity screen = start(RegisterActivity.class, null);
		fill(screen, R.id.user_edt, name);
		fill(screen, R.id.pwd_edt, "abc123");
		fill(screen, R.id.phone_edt, phone);
		click(screen, R.id.get_code_btn);
		waitFor(() -> SENT.equals(ShadowToast.getTextOfLatestToast()));
		// Picks a code certain to differ from the one the backend sent: 000001 if the sent code is
		// 000000, otherwise 000000.
		fill(screen, R.id.ver_code, "000000".equals(backend.smsCode(phone)) ? "000001" : "000000");
		click(screen, R.id.submit_btn);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// No account may exist after the refused attempt.
		assertNull(backend.uid(name));

		fill(screen, R.id.ver_code, backend.smsCode(phone));
		click(screen, R.id.submit_btn);
		// A successful submit finishes the screen, and the test waits for that before reading the
		// toast.
		waitFor(screen::isFinishing);
		assertEquals(screen.getString(R.string.tip_update_success), ShadowToast.getTextOfLatestToast());
		assertNotNull(loginResult(name, "abc123"));
		assertNotNull("the mobile logs in too", loginResult(phone, "abc123"));
	}

	/**
	 * A second registration with a taken name passes the SMS step but is refused by the server,
	 * and the new password does not log in.
	 */
	@Test
	public void registerRefusesATakenName() throws Exception {
		String name = newUserName("赵六");
		register(name, "abc123");
		RegisterActivity screen = start(RegisterActivity.class, null);
		// Uses its own prefix with the same hash suffix rule, so this number stays apart from the
		// ones the other tests build.
		String phone = "1360000" + String.format("%04d", Math.abs(name.hashCode()) % 10000);
		fill(screen, R.id.user_edt, name);
		fill(screen, R.id.pwd_edt, "other1");
		fill(screen, R.id.phone_edt, phone);
		click(screen, R.id.get_code_btn);
		waitFor(() -> SENT.equals(ShadowToast.getTextOfLatestToast()));
		fill(screen, R.id.ver_code, backend.smsCode(phone));
		click(screen, R.id.submit_btn);
		waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		// The refused attempt must not change the account's password.
		assertNull(loginResult(name, "other1"));
	}

	/**
	 * Recovery from the login screen: the forget link opens FindPasswordActivity, the code button
	 * disables itself while counting down, and after submit only the new password logs in.
	 */
	@Test
	public void recoverTheForgottenPasswordWithAnSmsCode() throws Exception {
		String name = newUserName("孙七");
		// The value register returns is used as the mobile that receives the code.
		String phone = register(name, "forgot1");
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.forget_pwd);
		// The intent captured from the login screen is used to start the recovery screen.
		Intent next = next(login, FindPasswordActivity.class);

		FindPasswordActivity screen = start(FindPasswordActivity.class, next);
		fill(screen, R.id.phone_edt, phone);
		click(screen, R.id.get_code_btn);
		// Checked straight after the click, before the send answer arrives.
		assertFalse("counting down", screen.findViewById(R.id.get_code_btn).isEnabled());
		waitFor(() -> SENT.equals(ShadowToast.getTextOfLatestToast()));
		fill(screen, R.id.ver_code, backend.smsCode(phone));
		fill(screen, R.id.pwd_edt, "found22");
		click(screen, R.id.submit_btn);
		waitFor(screen::isFinishing);
		assertNull(loginResult(name, "forgot1"));
		assertNotNull(loginResult(name, "found22"));
	}

	/**
	 * Changes the password from the account settings and then logs out: the login flag and uid are
	 * cleared, the main screen goes back to the sale tab, and only the new password logs in.
	 */
	@Test
	public void logOutReturnsToTheSaleTabAndTheNewPasswordLogsIn() throws Exception {
		String name = newUserName("周八");
		register(name, "first1");
		MainActivity main = startMain();
		logIn(name, "first1");
		tabs(main).check(R.id.me);
		waitFor(() -> MeFragment.getInstance().getView() != null);
		// right_tv on the Me page opens UserManagerActivity.
		MeFragment.getInstance().getView().findViewById(R.id.right_tv).performClick();
		Intent settings = next(main, UserManagerActivity.class);

		UserManagerActivity manager = start(UserManagerActivity.class, settings);
		click(manager, R.id.update_pwd_btn);
		// Starts the activity that the manager screen launched from the button.
		UpdatePwdActivity pwd = start(UpdatePwdActivity.class, shadowOf(manager).getNextStartedActivity());
		fill(pwd, R.id.old_pwd, "first1");
		fill(pwd, R.id.new_pwd, "second2");
		fill(pwd, R.id.confirm_new_pwd, "second2");
		click(pwd, R.id.submit_btn);
		waitFor(pwd::isFinishing);

		// The manager screen is still the same instance after the password screen finishes, so log
		// out is clicked on it.
		click(manager, R.id.login_out_btn);
		assertTrue(manager.isFinishing());
		assertEquals(manager.getString(R.string.login_out_success_text), ShadowToast.getTextOfLatestToast());
		assertFalse(HuzhuHouseApp.isLogin);
		assertEquals("", PreferenceUtil.getString(mContext, "KEY_UID"));
		// Runs the pending main-looper tasks before checking the main screen's tab and fragment.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.id.sell_house, tabs(main).getCheckedRadioButtonId());
		assertSame(SellHouseFragment.getInstance(), main.getCurrentFragement());

		assertNull(loginResult(name, "first1"));
		logIn(name, "second2");
		assertTrue(HuzhuHouseApp.isLogin);
	}

	/**
	 * Checks on changing the password: a wrong old password and a mismatched confirmation are both
	 * toasted, and the old password still logs in afterwards.
	 */
	@Test
	public void changePasswordChecksTheOldPasswordAndTheConfirmation() throws Exception {
		String name = newUserName("吴九");
		register(name, "keep11");
		logIn(name, "keep11");
		UpdatePwdActivity pwd = start(UpdatePwdActivity.class, null);
		fill(pwd, R.id.old_pwd, "guess1");
		fill(pwd, R.id.new_pwd, "next22");
		fill(pwd, R.id.confirm_new_pwd, "next22");
		click(pwd, R.id.submit_btn);
		// Asserted with no wait, so this toast is raised synchronously on the click.
		assertEquals(pwd.getString(R.string.tip_old_pwd_error), ShadowToast.getTextOfLatestToast());
		fill(pwd, R.id.old_pwd, "keep11");
		fill(pwd, R.id.confirm_new_pwd, "next23");
		click(pwd, R.id.submit_btn);
		assertEquals(pwd.getString(R.string.tip_new_pwd_error), ShadowToast.getTextOfLatestToast());
		// Lets one second of main-looper time pass to show that the screen stays open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(pwd.isFinishing());
		assertNotNull(loginResult(name, "keep11"));
	}

	/**
	 * Renaming refuses a taken name, then saves a new one containing a space. The saved name and
	 * the login follow it, the old name stops logging in, and a fresh start of the main screen is
	 * still logged in and shows the new name.
	 */
	@Test
	public void changeTheUserNameAndStartAgainLoggedIn() throws Exception {
		String name = newUserName("郑十");
		String taken = newUserName("郑十");
		register(name, "name11");
		register(taken, "name11");
		logIn(name, "name11");
		UpdateUserNameActivity screen = start(UpdateUserNameActivity.class, null);
		assertEquals(name, text(screen, R.id.old_username));
		fill(screen, R.id.new_username, taken);
		click(screen, R.id.submit_btn);
		waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());

		// The space passes through UrlManager.encode when loginResult logs in with this name.
		String renamed = newUserName("新 名字");
		fill(screen, R.id.new_username, renamed);
		click(screen, R.id.submit_btn);
		waitFor(screen::isFinishing);
		assertEquals(renamed, PreferenceUtil.getString(mContext, "KEY_USER_NAME"));
		assertEquals(renamed, loginResult(renamed, "name11").getUsername());
		assertNull(loginResult(name, "name11"));

		// Clears HuzhuHouseApp's state and sets its context again, then startMain must still find
		// the user logged in.
		HuzhuHouseApp.release();
		HuzhuHouseApp.mCtx = mContext;
		MainActivity main = startMain();
		assertTrue(HuzhuHouseApp.isLogin);
		tabs(main).check(R.id.me);
		waitFor(() -> MeFragment.getInstance().getView() != null);
		assertEquals(renamed, text(MeFragment.getInstance().getView(), R.id.username));
	}

	/**
	 * Binding a mobile with its code lets that mobile log in with the account's password,
	 * answering with the same user name.
	 */
	@Test
	public void bindAMobileWithItsSmsCode() throws Exception {
		String name = newUserName("钱一");
		register(name, "mob111");
		logIn(name, "mob111");
		// The prefix 1350000 keeps this number apart from the ones the register tests build with
		// the same hash rule.
		String phone = "1350000" + String.format("%04d", Math.abs(name.hashCode()) % 10000);
		BandPhoneActivity screen = start(BandPhoneActivity.class, null);
		fill(screen, R.id.phone_num, phone);
		click(screen, R.id.get_code_btn);
		waitFor(() -> SENT.equals(ShadowToast.getTextOfLatestToast()));
		fill(screen, R.id.ver_code, backend.smsCode(phone));
		click(screen, R.id.submit_btn);
		waitFor(screen::isFinishing);
		assertEquals(name, loginResult(phone, "mob111").getUsername());
	}

	/**
	 * One button both binds and unbinds Sina Weibo; its label, the KEY_WEIBIND preference and the
	 * server's user tag follow each press.
	 */
	@Test
	public void bindAndUnbindSinaWeibo() throws Exception {
		String name = newUserName("微博");
		register(name, "wb1234");
		logIn(name, "wb1234");
		BandWeiBoActivity screen = start(BandWeiBoActivity.class, null);
		Button button = (Button) screen.findViewById(R.id.band_weibo_btn);
		assertEquals(screen.getString(R.string.me_band_weibo_button), button.getText().toString());
		button.performClick();
		// Waits on the stored flag because the bind answer arrives asynchronously.
		waitFor(() -> PreferenceUtil.getBoolean(mContext, "KEY_WEIBIND"));
		assertEquals(screen.getString(R.string.me_cancle_band_weibo_button), button.getText().toString());
		assertTrue(loginResult(name, "wb1234").getUserTag().isWeibo());

		button.performClick();
		waitFor(() -> !PreferenceUtil.getBoolean(mContext, "KEY_WEIBIND"));
		assertEquals(screen.getString(R.string.me_band_weibo_button), button.getText().toString());
		assertFalse(loginResult(name, "wb1234").getUserTag().isWeibo());
	}

	/**
	 * Real-name submit: an empty form toasts the name hint, and a filled form saves the true name
	 * locally and on the server together with the id number.
	 */
	@Test
	public void submitTheRealNameAndIdNumber() throws Exception {
		String name = newUserName("实名");
		register(name, "id1234");
		logIn(name, "id1234");
		IdInfoActivity screen = start(IdInfoActivity.class, null);
		click(screen, R.id.submit_btn);
		assertEquals(screen.getString(R.string.id_info_name_hint), ShadowToast.getTextOfLatestToast());
		fill(screen, R.id.id_info_name, "欧阳 娜娜");
		fill(screen, R.id.id_info_num, "31010119900101123X");
		click(screen, R.id.submit_btn);
		waitFor(screen::isFinishing);
		assertEquals("欧阳 娜娜", LoginBusiness.readLoginResult(mContext).getTruename());
		LoginResult next = loginResult(name, "id1234");
		assertEquals("欧阳 娜娜", next.getTruename());
		assertEquals("31010119900101123X", next.getCertificate());
	}

	/**
	 * The counter shows 200 minus the text length; this 22-character introduction leaves 178.
	 */
	@Test
	public void editTheIntroduction() throws Exception {
		String name = newUserName("简介");
		register(name, "in1234");
		logIn(name, "in1234");
		UserInfoActivity screen = start(UserInfoActivity.class, null);
		String intro = "在上海工作, 想买两房 & 近地铁 100%";
		fill(screen, R.id.me_user_info, intro);
		assertEquals(screen.getString(R.string.userinfo_text_tip, String.valueOf(200 - intro.length())),
				text(screen, R.id.me_userinfo_tip));
		click(screen, R.id.me_userinfo_submit_btn);
		waitFor(screen::isFinishing);
		assertEquals(intro, loginResult(name, "in1234").getDescription());
		// The in-memory login bean must be updated as well as the server.
		assertEquals(intro, HuzhuHouseApp.loginBean.getDescription());
	}

	// ---- helpers ----

	/** The main screen of a returning user, once its tabs show. */
	private MainActivity startMain() {
		MainActivity main = startMain(false);
		waitFor(() -> main.findViewById(R.id.tabs_main) != null);
		return main;
	}

	private static RadioGroup tabs(Activity main) {
		// The main tabs are a RadioGroup, so the tests check and read ids on it directly.
		return (RadioGroup) main.findViewById(R.id.tabs_main);
	}

	/** What login.action answers now, or null when it refuses. */
	private LoginResult loginResult(String name, String password) throws Exception {
		// Sends the login request directly, with the name encoded and the password encrypted as
		// the app sends them; an mCode of 0 after the call counts as accepted.
		LoginResult result = call(l -> LoginBusiness.loginRequest(UrlManager.getLoginUrl(),
				json("username", UrlManager.encode(name), "password", EncodeUtil.PwdEncryption(password)), l));
		return mCode == 0 ? result : null;
	}
}
