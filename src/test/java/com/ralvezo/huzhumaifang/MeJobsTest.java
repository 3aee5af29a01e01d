/*
 * Covers the Me tab with several users: chat in both directions, the chat partner list, customer
 * service, the unread dots, my forum posts and Q&A, forum notices and the volunteer application.
 * `logIn` bypasses the login screen: it calls the login request, waits for
 * `HuzhuHouseApp.loginBean` and writes the preferences the screens read the user from. Switching
 * users through it is how one test plays both sides of a conversation. Data is often seeded with
 * direct requests, where `headRequest` returning 0 means the server accepted. The static
 * `HuzhuHouseApp` fields and `GirdItemAdapter.mSelectedImage` outlive each test, so they are
 * checked or cleared where a test depends on them.
 */
package com.ralvezo.huzhumaifang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.activity.information.InformationPostDetailActivity;
import com.ralvezo.huzhumaifang.activity.main.MainActivity;
import com.ralvezo.huzhumaifang.activity.me.DataInfoActivity;
import com.ralvezo.huzhumaifang.activity.me.MeChatListActivity;
import com.ralvezo.huzhumaifang.activity.me.MeForumMessageListActivity;
import com.ralvezo.huzhumaifang.activity.me.MeMessageManageActivity;
import com.ralvezo.huzhumaifang.activity.me.MePinDaoActivity;
import com.ralvezo.huzhumaifang.activity.me.MeVolunteerActivity;
import com.ralvezo.huzhumaifang.activity.me.MeWenDaActivity;
import com.ralvezo.huzhumaifang.activity.message.MessageChatActivity;
import com.ralvezo.huzhumaifang.activity.sell.SelectPhotoActivity;
import com.ralvezo.huzhumaifang.adapter.sell.GirdItemAdapter;
import com.ralvezo.huzhumaifang.bean.ChatListResult;
import com.ralvezo.huzhumaifang.bean.MessageItem;
import com.ralvezo.huzhumaifang.bean.PublishPostReplyResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.InformationBusiness;
import com.ralvezo.huzhumaifang.business.MessageBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.data.SystemConst;
import com.ralvezo.huzhumaifang.fragment.me.MeFragment;
import com.ralvezo.huzhumaifang.fragment.me.MePinDaoFavArticleFragment;
import com.ralvezo.huzhumaifang.fragment.me.MePinDaoFavFragment;
import com.ralvezo.huzhumaifang.fragment.me.MePinDaoPostFragment;
import com.ralvezo.huzhumaifang.fragment.me.MePinDaoReplyFragment;
import com.ralvezo.huzhumaifang.fragment.me.MeWenDaAskFragment;
import com.ralvezo.huzhumaifang.fragment.me.MeWenDaFavFragment;
import com.ralvezo.huzhumaifang.fragment.me.MeWenDaReplyFragment;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.net.JSONUtil;

/** The Me tab: chat, chat partners, customer service, volunteering, notices, my forum and Q&A. */
public class MeJobsTest extends AppTestCase {
	/**
	 * One password for every user created here. Both `user` and `logIn` rely on it.
	 */
	private static final String PWD = "pass12";

	@Test
	public void chatWithAnotherUser() throws Exception {
		String a = user("甲"), b = user("乙");
		String aUid = logIn(a), bUid = backend.uid(b);
		MessageChatActivity chat = openChat(bUid, b);
		send(chat, "你好，房子还在吗");
		// `send` has already waited for the backend. The single row is the sender's own message,
		// shown on their screen.
		assertEquals(1, adapter(list(chat)).getCount());
		// The save button opens the partner's profile, not the sender's own.
		chat.findViewById(R.id.save_btn).performClick();
		Intent profile = next(chat, DataInfoActivity.class);
		assertEquals(bUid, profile.getStringExtra("KEY_UID"));

		logIn(b);
		// b's chat flag is set by a's message. `waitFor` covers the time before the status reports
		// it.
		waitFor(() -> messageStatus().isChatMessageStatus());
		MessageChatActivity bChat = openChat(aUid, a);
		waitFor(() -> adapter(list(bChat)).getCount() == 1);
		assertMessage(bChat, 0, "你好，房子还在吗", true);
		// Loading the conversation counts as reading it, so the flag is off once the message has
		// been shown.
		assertFalse("reading clears the flag", messageStatus().isChatMessageStatus());
		send(bChat, "还在，欢迎来看");

		logIn(a);
		waitFor(() -> messageStatus().isChatMessageStatus());
		MessageChatActivity aChat = openChat(bUid, b);
		waitFor(() -> adapter(list(aChat)).getCount() == 2);
		// Seen from a's side, their own first message is outgoing and b's reply is incoming.
		assertMessage(aChat, 0, "你好，房子还在吗", false);
		assertMessage(aChat, 1, "还在，欢迎来看", true);
		assertEquals("还在，欢迎来看", text(rowView(list(aChat), 1), R.id.textvaule));
	}

	@Test
	public void chatWithYourselfIsRefused() throws Exception {
		String a = user("自己");
		String uid = logIn(a);
		Activity chat = openChat(uid, a);
		// Opening a chat with one's own uid finishes the screen at once and shows the refusal
		// toast.
		assertTrue(chat.isFinishing());
		assertEquals("亲,不能跟自己聊天哦!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aChatMessageTheServerRefusesIsToldToTheSender() throws Exception {
		String a = user("空格"), b = user("收信");
		logIn(a);
		MessageChatActivity chat = openChat(backend.uid(b), b);
		((EditText) chat.findViewById(R.id.send_edt)).setText("   ");
		chat.findViewById(R.id.send_btn).performClick();
		waitFor(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void chatShowsTheNewestPageAndPullingDownPutsOlderMessagesAbove() throws Exception {
		String a = user("翻页"), b = user("话多");
		String aUid = logIn(a), bUid = backend.uid(b);
		// Seeds twelve messages from b to a. `uid` is the sender and `mid` the receiver, so all
		// twelve are incoming for a.
		for (int i = 1; i <= 12; i++) {
			String content = json("uid", bUid, "mid", aUid, "messageContent", UrlManager.encode("第" + i + "条"));
			assertEquals(0, headRequest(UrlManager.getSendChatMessageUrl(), content));
		}
		MessageChatActivity chat = openChat(bUid, b);
		// The first page holds the ten newest messages. With twelve sent, that is message 3 at
		// index 0 through message 12 at index 9.
		waitFor(() -> adapter(list(chat)).getCount() == 10);
		assertMessage(chat, 0, "第3条", true);
		assertMessage(chat, 9, "第12条", true);

		ListView list = (ListView) chat.findViewById(R.id.listview);
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// the 30-second poll asks for the newest page just before the pull, so its answer comes while pulling
		((Handler) ReflectionHelpers.getField(chat, "handler")).dispatchMessage(Message.obtain(null, 1));
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// One large move from y=10 to y=900 with no time passing is enough for the list at the top
		// to take it as a pull.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 900, 0));
		// Twelve rows means messages 1 and 2 were put above the ten already shown.
		waitFor(() -> adapter(list(chat)).getCount() == 12);
		// The half-second wait and `idle()` let the poll's answer arrive too. Still having twelve
		// rows, in order, shows that answer neither dropped the older rows nor added duplicates.
		Thread.sleep(500); // both answers are in
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12, adapter(list(chat)).getCount());
		assertMessage(chat, 0, "第1条", true);
		assertMessage(chat, 2, "第3条", true);
		assertMessage(chat, 11, "第12条", true);
	}

	@Test
	public void myChatPartnersShowWhoseMessagesAreUnread() throws Exception {
		String a = user("房主"), b = user("买家"), c = user("租客");
		String aUid = backend.uid(a);
		logIn(b);
		// b and then c each message a, so c's conversation is the latest.
		send(openChat(aUid, a), "想看房");
		logIn(c);
		send(openChat(aUid, a), "能租吗");

		logIn(a);
		MeChatListActivity partners = start(MeChatListActivity.class, new Intent(mContext, MeChatListActivity.class));
		waitFor(() -> adapter(list(partners)).getCount() == 2);
		View first = rowView(list(partners), 0);
		// Partners are listed latest first, so c is at row 0 and b at row 1.
		assertEquals("the latest first", c, text(first, R.id.username));
		assertEquals(View.VISIBLE, first.findViewById(R.id.icon_red_dot).getVisibility());
		// Tapping a partner hides their red dot in the list at once and starts the chat with their
		// uid and name.
		first.performClick();
		Intent intent = shadowOf(partners).getNextStartedActivity();
		assertEquals(backend.uid(c), intent.getStringExtra("KEY_UID"));
		assertEquals(c, intent.getStringExtra("KEY_USERNAME"));
		assertEquals(View.GONE, rowView(list(partners), 0).findViewById(R.id.icon_red_dot).getVisibility());

		MessageChatActivity chat = start(MessageChatActivity.class, intent);
		waitFor(() -> adapter(list(chat)).getCount() == 1);
		// Reading c's message leaves b's unread, so the overall chat flag stays on.
		assertTrue("b's message is still unread", messageStatus().isChatMessageStatus());
		// A fresh list shows the server's view: c's row has no dot and b's still has one.
		MeChatListActivity again = start(MeChatListActivity.class, new Intent(mContext, MeChatListActivity.class));
		waitFor(() -> adapter(list(again)).getCount() == 2);
		assertEquals(View.GONE, rowView(list(again), 0).findViewById(R.id.icon_red_dot).getVisibility());
		assertEquals(View.VISIBLE, rowView(list(again), 1).findViewById(R.id.icon_red_dot).getVisibility());
	}

	@Test
	public void contactCustomerService() throws Exception {
		String a = user("求助");
		logIn(a);
		View me = openMeTab();
		me.findViewById(R.id.lianxi_btn).performClick();
		Activity main = MeFragment.getInstance().getActivity();
		Intent[] started = new Intent[1];
		// The chat may start only after an answer arrives, so the test polls for the started
		// intent. The one-element array lets the lambda keep what it found.
		waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(MessageChatActivity.class.getName(), started[0].getComponent().getClassName());
		// The customer service account is looked up by name, so the backend must already hold that
		// account.
		assertEquals(backend.uid("猴子"), started[0].getStringExtra("KEY_UID"));
		assertEquals("猴子", started[0].getStringExtra("KEY_USERNAME"));

		MessageChatActivity chat = start(MessageChatActivity.class, started[0]);
		assertEquals("猴子", ((TextView) chat.findViewById(R.id.title_tv)).getText().toString());
		send(chat, "怎么申请志愿者");
		// After one message, customer service is the user's only chat partner.
		MeChatListActivity partners = start(MeChatListActivity.class, new Intent(mContext, MeChatListActivity.class));
		waitFor(() -> adapter(list(partners)).getCount() == 1);
		assertEquals("猴子", text(rowView(list(partners), 0), R.id.username));
	}

	@Test
	public void seeMyUnreadIndicators() throws Exception {
		String a = user("楼主"), b = user("热心");
		String aUid = backend.uid(a), bUid = backend.uid(b);
		// a owns both a post and a question. b then replies, answers and sends a chat, which sets
		// three of a's flags.
		String postId = publishPost(aUid, "1", "学区房怎么选", "学区房怎么选，大家有经验吗");
		String questionId = submitQuestion(aUid, "首付几成");
		replyPost(bUid, postId, "看对口小学");
		answer(bUid, questionId, "首套三成");
		String message = json("uid", bUid, "mid", aUid, "messageContent", UrlManager.encode("帖子写得好"));
		assertEquals(0, headRequest(UrlManager.getSendChatMessageUrl(), message));
		logIn(a);

		View me = openMeTab();
		// Forum, question and chat dots show. The house and post-notice dots stay hidden, since
		// nothing touched them.
		for (int dot : new int[] { R.id.dot_forum, R.id.dot_question, R.id.dot_chat }) {
			assertEquals(View.VISIBLE, me.findViewById(dot).getVisibility());
		}
		assertEquals(View.GONE, me.findViewById(R.id.dot_house).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.dot_post_message).getVisibility());
		me.findViewById(R.id.pindao_btn).performClick();
		// Tapping the forum button hides its dot before the next screen opens.
		assertEquals(View.GONE, me.findViewById(R.id.dot_forum).getVisibility());
		next(MeFragment.getInstance().getActivity(), MePinDaoActivity.class);
	}

	@Test
	public void myForumActivity() throws Exception {
		String a = user("发帖"), b = user("回帖");
		String aUid = backend.uid(a), bUid = backend.uid(b);
		String postId = publishPost(aUid, "1", "二手房过户流程", "二手房过户流程，大家有经验吗");
		// a collects their own post. This puts it in the favourites page read below.
		assertEquals(0, headRequest(UrlManager.getCollectPostUrl(), json("postId", postId, "uid", aUid)));
		replyPost(bUid, postId, "先网签再缴税");
		// Collects article 1 for a through a direct GET, so the favourite-articles page has one
		// row.
		JSONUtil.get(SystemConst.Information_URL + "Home/Forum/article_collect/id/1/uid/" + aUid + ".html");
		logIn(a);
		assertTrue(messageStatus().isForumReplyStatus());

		MePinDaoActivity pinDao = start(MePinDaoActivity.class, new Intent(mContext, MePinDaoActivity.class));
		// Each `page` call taps a tab and waits for that page's list to hold at least one row.
		ListView posts = page(pinDao, 0, () -> MePinDaoPostFragment.getInstance().getView());
		assertTrue(text(rowView(posts, 0), R.id.title).contains("二手房过户流程"));
		ListView replies = page(pinDao, 1, () -> MePinDaoReplyFragment.getInstance().getView());
		// This checks the app's in-memory status right after the tab opens. The next check asks
		// the server again through `messageStatus()`.
		assertFalse("opening the tab clears its dot", HuzhuHouseApp.messageStatus.isForumReplyStatus());
		assertEquals("先网签再缴税", text(rowView(replies, 0), R.id.reply));
		assertEquals(b, text(rowView(replies, 0), R.id.username));
		assertFalse("reading the replies clears the flag", messageStatus().isForumReplyStatus());
		ListView favourites = page(pinDao, 2, () -> MePinDaoFavFragment.getInstance().getView());
		assertTrue(text(rowView(favourites, 0), R.id.title).contains("二手房过户流程"));
		ListView articles = page(pinDao, 3, () -> MePinDaoFavArticleFragment.getInstance().getView());
		// Exactly one row: the article collected with the direct GET.
		assertEquals(1, adapter(articles).getCount());
	}

	@Test
	public void myQuestionsAndAnswers() throws Exception {
		String a = user("提问"), b = user("解答");
		String aUid = backend.uid(a), bUid = backend.uid(b);
		String questionId = submitQuestion(aUid, "公积金能贷多少");
		// a collects their own question so it shows on the favourites page.
		assertEquals(0, headRequest(UrlManager.getCollectQuestionUrl(), json("questionId", questionId, "uid", aUid)));
		answer(bUid, questionId, "看缴存基数");
		logIn(a);
		assertTrue(messageStatus().isQuestionReplyStatus());

		MeWenDaActivity wenDa = start(MeWenDaActivity.class, new Intent(mContext, MeWenDaActivity.class));
		ListView asked = page(wenDa, 0, () -> MeWenDaAskFragment.getInstance().getView());
		assertEquals("公积金能贷多少", text(rowView(asked, 0), R.id.content_tv));
		ListView answers = page(wenDa, 1, () -> MeWenDaReplyFragment.getInstance().getView());
		// Opening the answers tab clears the in-memory flag. Reading the answers clears the one
		// the server reports.
		assertFalse("opening the tab clears its dot", HuzhuHouseApp.messageStatus.isQuestionReplyStatus());
		assertEquals("看缴存基数", text(rowView(answers, 0), R.id.reply));
		assertFalse("reading the answers clears the flag", messageStatus().isQuestionReplyStatus());
		ListView favourites = page(wenDa, 2, () -> MeWenDaFavFragment.getInstance().getView());
		assertEquals("公积金能贷多少", text(rowView(favourites, 0), R.id.content_tv));
	}

	@Test
	public void readForumNoticesAboutMyPosts() throws Exception {
		String a = user("被置顶");
		String aUid = backend.uid(a);
		String postId = publishPost(aUid, "1", "新房验收清单", "新房验收清单，大家有经验吗");
		// Records a notice of type "3" for a's post. The top-notice button below opens the list
		// with type 3.
		backend.recordForumNotice(aUid, "3", postId, "您的帖子《新房验收清单》已被置顶");
		logIn(a);
		assertTrue(messageStatus().isPostMessageStatus());

		MeMessageManageActivity manage = start(MeMessageManageActivity.class, new Intent(mContext, MeMessageManageActivity.class));
		// Only the top-notice dot shows, because no deletion notice was recorded.
		assertEquals(View.VISIBLE, manage.findViewById(R.id.dot_top).getVisibility());
		assertEquals(View.GONE, manage.findViewById(R.id.dot_del).getVisibility());
		manage.findViewById(R.id.top_btn).performClick();
		assertEquals(View.GONE, manage.findViewById(R.id.dot_top).getVisibility());
		Intent intent = shadowOf(manage).getNextStartedActivity();
		assertEquals(3, intent.getIntExtra("type", 0));

		MeForumMessageListActivity notices = start(MeForumMessageListActivity.class, intent);
		waitFor(() -> adapter(list(notices)).getCount() == 1);
		View notice = rowView(list(notices), 0);
		assertEquals("您的帖子《新房验收清单》已被置顶", text(notice, R.id.conten));
		// The notice's date line starts with the top label that matches its type.
		assertTrue(text(notice, R.id.date).startsWith("置顶"));
		assertFalse("reading the notices clears the flag", messageStatus().isPostTopStatus());
		notice.performClick();
		// Tapping the notice opens the post it refers to, by its id.
		assertEquals(postId, shadowOf(notices).getNextStartedActivity().getStringExtra("KEY_POST_ID"));
	}

	@Test
	public void applyToBecomeAVolunteer() throws Exception {
		logIn(user("志愿"));
		MeVolunteerActivity form = start(MeVolunteerActivity.class, new Intent(mContext, MeVolunteerActivity.class));
		((EditText) form.findViewById(R.id.content_edt)).setText("在本小区住了十年，熟悉过户流程");
		form.findViewById(R.id.upload_btn).performClick();
		Intent pick = next(form, SelectPhotoActivity.class);
		// The picker hands back its choice through the static selection, so the test fills it
		// directly with two photo paths and then returns `RESULT_OK`.
		GirdItemAdapter.mSelectedImage.clear();
		GirdItemAdapter.mSelectedImage.addAll(Arrays.asList(photo("front"), photo("back")));
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent());
		ViewGroup preview = (ViewGroup) form.findViewById(R.id.layout_upload_container);
		// The preview's first child is an adapter view with one item for each selected photo.
		assertEquals(2, ((AdapterView<?>) preview.getChildAt(0)).getAdapter().getCount());

		form.findViewById(R.id.submit_btn).performClick();
		waitFor(form::isFinishing);
		assertEquals(mContext.getString(R.string.tip_update_success), ShadowToast.getTextOfLatestToast());

		// A second application reuses the two photos still in the static selection. The server
		// refuses it while the first one is pending, and the form stays open.
		MeVolunteerActivity again = start(MeVolunteerActivity.class, new Intent(mContext, MeVolunteerActivity.class));
		((EditText) again.findViewById(R.id.content_edt)).setText("再申请一次");
		shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent());
		again.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> "您的申请正在审核中".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		// Clears the shared selection so later tests start with no photos.
		GirdItemAdapter.mSelectedImage.clear();
	}

	@Test
	public void volunteerFormAsksForTextThenPhotos() throws Exception {
		logIn(user("缺项"));
		MeVolunteerActivity form = start(MeVolunteerActivity.class, new Intent(mContext, MeVolunteerActivity.class));
		// The empty text is checked first and the missing photos second. Both toasts appear
		// without a request, so no `waitFor` is needed.
		form.findViewById(R.id.submit_btn).performClick();
		assertEquals(mContext.getString(R.string.tip_public_common_content_empty), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.content_edt)).setText("熟悉贷款");
		form.findViewById(R.id.submit_btn).performClick();
		// This step relies on the shared selection being empty, as `applyToBecomeAVolunteer`
		// leaves it.
		assertEquals("证件图片必传", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	// ---- helpers ----

	private String user(String prefix) throws Exception {
		String name = newUserName(prefix);
		register(name, PWD);
		return name;
	}

	/** Logs in as the login screen does: the result and the preferences the app reads the user from. */
	private String logIn(String name) {
		// `loginBean` is static and may still hold the previous user, so the wait compares the
		// name instead of only checking for non-null.
		CommonBusiness.login(mContext, "", "", name, PWD);
		waitFor(() -> HuzhuHouseApp.loginBean != null && name.equals(HuzhuHouseApp.loginBean.getUsername()));
		// Writes the uid, name and password the screens read back as the current user, as the
		// login screen would.
		PreferenceUtil.putString(mContext, "KEY_UID", HuzhuHouseApp.loginBean.getUid());
		PreferenceUtil.putString(mContext, "KEY_USER_NAME", name);
		PreferenceUtil.putString(mContext, "KEY_USER_PWD", HuzhuHouseApp.loginBean.getPassword());
		return HuzhuHouseApp.loginBean.getUid();
	}

	/** Starts the app as a returning user and opens the Me tab; returns its view. */
	private View openMeTab() {
		MainActivity main = startMain(false);
		// Waits for `messageStatus` as well, so the dots are already set when the Me tab is drawn.
		waitFor(() -> main.findViewById(R.id.tabs_main) != null && HuzhuHouseApp.messageStatus != null);
		main.findViewById(R.id.tabs_main).findViewById(R.id.me).performClick();
		waitFor(() -> MeFragment.getInstance().getView() != null);
		return MeFragment.getInstance().getView();
	}

	private MessageChatActivity openChat(String uid, String name) {
		return start(MessageChatActivity.class, new Intent(mContext, MessageChatActivity.class)
				.putExtra("KEY_UID", uid).putExtra("KEY_USERNAME", name));
	}

	/** Sends text from the chat screen and waits until the backend has it. */
	private void send(MessageChatActivity chat, String text) {
		// Sender and receiver are captured up front. The poll below then asks for exactly this
		// conversation.
		String from = CommonBusiness.getUid();
		String to = chat.getIntent().getStringExtra("KEY_UID");
		((EditText) chat.findViewById(R.id.send_edt)).setText(text);
		chat.findViewById(R.id.send_btn).performClick();
		// The edit box is cleared as soon as the message is sent, before any answer arrives.
		assertEquals("", ((EditText) chat.findViewById(R.id.send_edt)).getText().toString());
		waitFor(() -> {
			List<MessageItem> sent = this.<ChatListResult> call(l -> MessageBusiness.getChatList(
					UrlManager.getChatMessageListUrl(), json("pageNum", "1", "uid", from, "mid", to), l)).getChatList();
			assertEquals(0, mCode);
			// The last item of page 1 is the newest message, so a match means this very send has
			// been stored.
			return !sent.isEmpty() && text.equals(sent.get(sent.size() - 1).getMessageContent());
		});
	}

	private static void assertMessage(Activity chat, int position, String content, boolean incoming) {
		MessageItem item = (MessageItem) adapter(list(chat)).getItem(position);
		assertEquals(content, item.getMessageContent());
		// `isComMeg` is true for a message received by the user viewing the chat.
		assertEquals(incoming, item.isComMeg());
	}

	/** Shows tab index of a Me pager screen (as tapping it does) and waits for its list to fill. */
	private static ListView page(Activity activity, int index, java.util.function.Supplier<View> view) {
		// The tab strip's children follow the page order, so tapping child `index` shows page
		// `index`.
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tabsview);
		tabs.getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A page whose list stays empty would make this wait time out. Callers only use it where
		// rows are expected.
		waitFor(() -> view.get() != null && adapter((ListView) view.get().findViewById(R.id.listview)).getCount() > 0);
		return (ListView) view.get().findViewById(R.id.listview);
	}

	private void replyPost(String uid, String postId, String content) throws Exception {
		// A top-level reply in forum 1. The empty `replyId` and `replyUid` mean it answers the
		// post rather than another reply.
		this.<PublishPostReplyResult> call(l -> InformationBusiness.requestPublishPostReply(UrlManager.getPublishPostReplyUrl(),
				json("forumId", "1", "postId", postId, "replyId", "", "replyUid", "", "uid", uid, "title", "",
						"content", UrlManager.encode(content), "picIds", ""), l));
		assertEquals(0, mCode);
	}

	/** A small picture file on the device, as the photo picker returns its path. */
	private String photo(String name) throws Exception {
		// An 8x8 RGB JPEG in the app's files directory. Its path is what the picker would return.
		File file = new File(mContext.getFilesDir(), name + ".jpg");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file.getPath();
	}
}
