/*
 * Exercises the information tab: asking, listing and searching questions, reading and answering
 * them, likes, collections, the buying-step screens with their volunteers and files, the volunteer
 * list and the reply flag. Tests mix taps on the screens with direct business-layer requests made
 * through `call`, which returns the parsed result and leaves the answer code in `mCode`. Those
 * direct requests check what the server stored rather than only what a screen shows.
 * `CommonBusiness.getUid()` follows whoever logged in last, so switching users with `logIn`
 * changes whose id later requests carry. Pages are singletons from `getInstance`, which is why the
 * step helpers destroy their activities.
 */
package com.ralvezo.huzhumaifang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.activity.information.InformationQaDetailActivity;
import com.ralvezo.huzhumaifang.activity.information.InformationRemarksActivity;
import com.ralvezo.huzhumaifang.activity.login.LoginActivity;
import com.ralvezo.huzhumaifang.activity.main.MainActivity;
import com.ralvezo.huzhumaifang.activity.message.MessageChatActivity;
import com.ralvezo.huzhumaifang.activity.message.MessagePublicCommonActivity;
import com.ralvezo.huzhumaifang.bean.CommonHeadResult;
import com.ralvezo.huzhumaifang.bean.FileListResult;
import com.ralvezo.huzhumaifang.bean.QuestionDetailResult;
import com.ralvezo.huzhumaifang.bean.QuestionListResult;
import com.ralvezo.huzhumaifang.bean.QuestionReplyResult;
import com.ralvezo.huzhumaifang.bean.QuestionResult;
import com.ralvezo.huzhumaifang.bean.ReceivedQuestionReplyListResult;
import com.ralvezo.huzhumaifang.bean.VolunteerResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.InformationBusiness;
import com.ralvezo.huzhumaifang.business.MeBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.information.InformationFragment;
import com.ralvezo.huzhumaifang.fragment.information.InformationQAFragment;
import com.ralvezo.huzhumaifang.fragment.information.InformationVolunteerFragment;
import com.ralvezo.huzhumaifang.fragment.message.MessageFragment;
import com.ralvezo.huzhumaifang.fragment.remarks.RemarksDownLoadFragment;
import com.ralvezo.huzhumaifang.fragment.remarks.RemarksVolunteerFragment;
import com.ralvezo.huzhumaifang.util.net.JSONUtil;

/** The information tab: questions and answers, the buying steps and the volunteers. */
public class InformationJobsTest extends AppTestCase {

	@Test
	public void askTwoQuestionsThenBrowseAndSearchThem() throws Exception {
		// Only the first question contains this word. The search wait for exactly one row depends
		// on that.
		String word = newUserName("学区");
		String asker = logIn(newUserName("提问者"));
		// Page 0 of the information pager is the questions and answers list.
		MainActivity main = startInformationTab(0);
		View tab = InformationFragment.getInstance().getView();
		ask(main, tab, word + "房怎么买？");
		ask(main, tab, "公积金贷款能贷多少？");

		ListView list = list(InformationQAFragment.getInstance());
		// The newest question comes first, so the one asked second is at row 0 and the one asked
		// first is at row 1.
		waitFor(() -> rows(list).size() >= 2 && "公积金贷款能贷多少？".equals(this.<QuestionResult> row(list, 0).getTitle()));
		assertEquals(word + "房怎么买？", this.<QuestionResult> row(list, 1).getTitle());
		assertEquals(asker, this.<QuestionResult> row(list, 1).getNickname());

		View qa = InformationQAFragment.getInstance().getView();
		((EditText) qa.findViewById(R.id.search_edt)).setText(word);
		qa.findViewById(R.id.search_btn).performClick();
		// A single row means the search replaced the full list rather than adding to it.
		waitFor(() -> rows(list).size() == 1);
		QuestionResult found = row(list, 0);
		assertEquals(word + "房怎么买？", found.getTitle());

		// Tapping the row's text starts the detail screen. The question id travels in the
		// `questionId` extra.
		rowView(list, 0).findViewById(R.id.content_tv).performClick();
		Intent detail = next(main, InformationQaDetailActivity.class);
		assertEquals(found.getQuestionId(), detail.getStringExtra("questionId"));
	}

	@Test
	public void askingWhileLoggedOutOpensTheLoginScreen() {
		MainActivity main = startInformationTab(0);
		// `right_tv` is the ask button, the same one the `ask` helper taps. While logged out it
		// opens the login screen instead of the compose screen.
		InformationFragment.getInstance().getView().findViewById(R.id.right_tv).performClick();
		next(main, LoginActivity.class);
	}

	@Test
	public void readAQuestionWithItsAnswersNewestFirst() throws Exception {
		String asker = logIn(newUserName("问"));
		// Both answers come from the asker's own id, which is enough for a listing test.
		String questionId = submitQuestion(CommonBusiness.getUid(), "二手房要交哪些税？");
		answer(CommonBusiness.getUid(), questionId, "契税和个税。");
		answer(CommonBusiness.getUid(), questionId, "满五唯一免个税。");

		InformationQaDetailActivity detail = openQuestion(questionId);
		assertEquals("二手房要交哪些税？", text(detail, R.id.content_tv));
		assertEquals(asker, text(detail, R.id.nick_name_tv));
		// The count line is the formatted string with "2", one for each stored answer.
		assertEquals(detail.getString(R.string.information_qa_answer_count, "2"), text(detail, R.id.answer_tv));
		List<QuestionReplyResult> answers = rows(list(detail));
		// Answers are listed newest first: the second answer submitted is at index 0.
		assertEquals("满五唯一免个税。", answers.get(0).getReplyContent());
		assertEquals("契税和个税。", answers.get(1).getReplyContent());
		assertEquals("0", answers.get(0).getLikeQuantity());
	}

	@Test
	public void answerAQuestionFromItsDetail() throws Exception {
		logIn(newUserName("问"));
		String questionId = submitQuestion(CommonBusiness.getUid(), "首付最少几成？");
		// Logging in as a second user makes the answer come from someone other than the asker.
		String answerer = logIn(newUserName("答"));
		InformationQaDetailActivity detail = openQuestion(questionId);

		detail.findViewById(R.id.replay_btn).performClick();
		Intent compose = shadowOf(detail).getNextStartedActivity();
		// Mode 4 on the compose screen means answering. The `ask` helper expects 3 for asking.
		assertEquals(4, compose.getIntExtra("KEY_STATU", -1));
		MessagePublicCommonActivity screen = submitText(compose, "首套房三成。");
		waitFor(screen::isFinishing);

		// The detail list is read without reopening, so the screen must add the new answer to
		// itself after sending.
		QuestionReplyResult shown = this.<QuestionReplyResult> rows(list(detail)).get(0);
		assertEquals("首套房三成。", shown.getReplyContent());
		assertEquals(answerer, shown.getNickname());
		assertEquals(detail.getString(R.string.information_qa_answer_count, "1"), text(detail, R.id.answer_tv));
		// what the server stored: the same answer, under the id the screen was given
		InformationQaDetailActivity again = openQuestion(questionId);
		QuestionReplyResult stored = this.<QuestionReplyResult> rows(list(again)).get(0);
		assertEquals("首套房三成。", stored.getReplyContent());
		assertEquals(stored.getReplyId(), shown.getReplyId());
	}

	@Test
	public void likeAnAnswerOnlyOnce() throws Exception {
		logIn(newUserName("问"));
		String questionId = submitQuestion(CommonBusiness.getUid(), "贷款要多久批下来？");
		answer(CommonBusiness.getUid(), questionId, "两周左右。");
		InformationQaDetailActivity detail = openQuestion(questionId);
		ListView list = list(detail);
		View row = rowView(list, 0);

		row.findViewById(R.id.good_btn).performClick();
		// The first tap is confirmed once the row's `isLike` turns "1". Only then is the count
		// checked.
		waitFor(() -> "1".equals(this.<QuestionReplyResult> row(list, 0).getIsLike()));
		assertEquals("1", this.<QuestionReplyResult> row(list, 0).getLikeQuantity());
		// A second tap on the same row must leave the count at 1. `idle()` lets any answer to that
		// tap arrive before the check.
		row.findViewById(R.id.good_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", this.<QuestionReplyResult> row(list, 0).getLikeQuantity());

		// the server keeps one like a user, whatever the app sends
		JSONObject like = new JSONObject().put("replyId", this.<QuestionReplyResult> row(list, 0).getReplyId())
				.put("uid", CommonBusiness.getUid());
		// Sends the like request directly, bypassing the screen, to show the server itself refuses
		// a second like.
		CommonHeadResult result = call(l -> CommonBusiness.commenHeadRequest(UrlManager.getLikeQuestionReplyUrl(),
				like.toString(), l));
		// `call` leaves the result code in `mCode`; -1 is the refusal, and its message comes back
		// in the head.
		assertEquals(-1, mCode);
		assertEquals("您已经赞过了", result.getHead().getMsg());
		QuestionReplyResult stored = this.<QuestionReplyResult> rows(list(openQuestion(questionId))).get(0);
		assertEquals("1", stored.getLikeQuantity());
		assertEquals("1", stored.getIsLike());
	}

	@Test
	public void collectAndUncollectAQuestion() throws Exception {
		logIn(newUserName("问"));
		String questionId = submitQuestion(CommonBusiness.getUid(), "物业费谁来交？");
		String reader = logIn(newUserName("收藏者"));
		InformationQaDetailActivity detail = openQuestion(questionId);
		// The button text switches between the collect and cancel strings. It starts on collect
		// because this reader has collected nothing.
		TextView button = (TextView) detail.findViewById(R.id.collection_btn);
		assertEquals(detail.getString(R.string.me_submit_fav_text), button.getText().toString());

		button.performClick();
		waitFor(() -> detail.getString(R.string.me_cancle_fav_text).equals(button.getText().toString()));
		assertEquals(1, myCollections(backend.uid(reader)).size());
		// `openHead` asks as the current user, the reader, so `isCollection` reflects their own
		// collection.
		assertEquals("1", openHead(questionId).getIsCollection());

		button.performClick();
		waitFor(() -> detail.getString(R.string.me_submit_fav_text).equals(button.getText().toString()));
		assertTrue(myCollections(backend.uid(reader)).isEmpty());
	}

	@Test
	public void followABuyingStepWithItsVolunteersAndFiles() throws Exception {
		String helper = newUserName("志愿者");
		register(helper, "pw1234");
		// The helper must be attached to step 3, because the volunteers page checked below is step
		// 3's.
		backend.acceptVolunteer(backend.uid(helper), "3", "5");
		MainActivity main = startInformationTab(1);
		// Page 1 of the information pager holds the buying steps. This button starts the step
		// screen with id "3".
		MessageFragment.getInstance().getView().findViewById(R.id.buy_button_3).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("3", intent.getStringExtra(InformationRemarksActivity.KEY_STEPID));

		// The step screen is started with the exact intent the tab produced, so the extra it
		// carries is what gets tested.
		InformationRemarksActivity step = start(InformationRemarksActivity.class, intent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The title becomes visible once the step detail has loaded.
		waitFor(() -> step.findViewById(R.id.title).getVisibility() == View.VISIBLE);
		assertEquals("签订定金协议", text(step, R.id.title));
		assertTrue(text(step, R.id.content).length() > 0);
		ListView volunteers = list(RemarksVolunteerFragment.getInstance("3"));
		waitFor(() -> !rows(volunteers).isEmpty());
		assertTrue(nicknames(rows(volunteers)).contains(helper));

		((ViewPager) step.findViewById(R.id.viewflow)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ListView files = list(RemarksDownLoadFragment.getInstance("3"));
		waitFor(() -> !rows(files).isEmpty());
		FileListResult.FileResult file = row(files, 0);
		assertEquals("定金协议范本", file.getTitle());
		rowView(files, 0).performClick();
		Intent open = shadowOf(step).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(file.getFileUrl(), open.getDataString());
		// Fetches the file itself, so the test proves the URL serves the expected document and not
		// only that a link was opened.
		assertTrue(JSONUtil.get(file.getFileUrl()).contains("定金"));
	}

	@Test
	public void aStepScreenTurnedOnItsFilesPageStillListsTheStepsFiles() throws Exception {
		// Built through a controller so the same screen can be recreated and then destroyed.
		ActivityController<InformationRemarksActivity> controller = Robolectric.buildActivity(InformationRemarksActivity.class,
				new Intent(mContext, InformationRemarksActivity.class).putExtra(InformationRemarksActivity.KEY_STEPID, "3")).setup();
		((ViewPager) controller.get().findViewById(R.id.viewflow)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After `recreate()` the rebuilt files page for step "3" must still load that step's
		// files.
		controller.recreate(); // the system rebuilds the screen and its pages, as on a rotation
		((ViewPager) controller.get().findViewById(R.id.viewflow)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ListView files = list(RemarksDownLoadFragment.getInstance("3"));
		waitFor(() -> !rows(files).isEmpty());
		assertEquals("定金协议范本", AppTestCase.<FileListResult.FileResult> row(files, 0).getTitle());
		// Destroying the screen frees its singleton pages, so later tests get fresh ones.
		controller.pause().stop().destroy();
	}

	@Test
	public void stepsListOnlyTheirOwnVolunteers() throws Exception {
		String helper = newUserName("志愿者");
		register(helper, "pw1234");
		// The volunteer is attached to step 7 only, so step 8's list must leave them out.
		backend.acceptVolunteer(backend.uid(helper), "7");
		assertTrue(nicknames(stepVolunteers("7")).contains(helper));
		assertFalse(nicknames(stepVolunteers("8")).contains(helper));
	}

	@Test
	public void findAVolunteerAndOpenTheirChat() throws Exception {
		String helper = newUserName("志愿者");
		register(helper, "pw1234");
		backend.acceptVolunteer(backend.uid(helper), "1");
		MainActivity main = startInformationTab(2);
		ListView list = list(InformationVolunteerFragment.getInstance());
		waitFor(() -> !rows(list).isEmpty());
		VolunteerResult first = row(list, 0);
		assertEquals(helper, first.getNickname());
		// The volunteer list rows carry a user tag, and the accepted helper must be marked as a
		// volunteer.
		assertTrue(first.getUserTag().isVolunteer());
		View row = rowView(list, 0);

		// While logged out, tapping a volunteer opens the login screen. After `logIn`, the same
		// row view opens the chat with the helper's uid.
		row.performClick();
		next(main, LoginActivity.class);
		logIn(newUserName("买家"));
		row.performClick();
		Intent chat = next(main, MessageChatActivity.class);
		assertEquals(backend.uid(helper), chat.getStringExtra("KEY_UID"));
	}

	@Test
	public void anAnswerByAnotherUserFlagsTheAskerUntilTheyReadTheirAnswers() throws Exception {
		String asker = logIn(newUserName("问"));
		String questionId = submitQuestion(CommonBusiness.getUid(), "房贷利率是多少？");
		// An answer from the asker themself sets no flag and adds nothing to their received list.
		answer(CommonBusiness.getUid(), questionId, "我自己补充一下。");
		assertFalse(messageStatus().isQuestionReplyStatus());
		assertTrue(received(backend.uid(asker)).getReplyList().isEmpty());

		String answerer = logIn(newUserName("答"));
		answer(CommonBusiness.getUid(), questionId, "基准利率打九折。");
		// Logging back in as the asker skips registration, since the helper finds the uid already
		// present.
		logIn(asker);
		assertTrue(messageStatus().isQuestionReplyStatus());
		// Fetching the received list counts as reading it. The flag is therefore off on the next
		// check.
		ReceivedQuestionReplyListResult list = received(backend.uid(asker));
		assertEquals(1, list.getReplyList().size());
		assertEquals(answerer, list.getReplyList().get(0).getReplyNickname());
		assertEquals("房贷利率是多少？", list.getReplyList().get(0).getQuestionTitle());
		assertFalse(messageStatus().isQuestionReplyStatus());
	}

	// ---- helpers ----

	/** Registers a user with this name and logs in through the login screen; returns the name. */
	private String logIn(String name) throws Exception {
		// A null uid means the name was never registered. This lets the helper log in again as a
		// user created earlier in the same test.
		if (backend.uid(name) == null) {
			register(name, "pw1234");
		}
		logIn(name, "pw1234");
		return name;
	}

	private MainActivity startInformationTab(int page) {
		MainActivity main = startMain(false);
		((RadioGroup) main.findViewById(R.id.tabs_main)).check(R.id.info);
		waitFor(() -> InformationFragment.getInstance().getView() != null);
		((ViewPager) InformationFragment.getInstance().getView().findViewById(R.id.viewflow)).setCurrentItem(page);
		// Two seconds of idling let the page change settle and the page's first load run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return main;
	}

	/** Asks through the tab's ask button and the compose screen it opens. */
	private void ask(MainActivity main, View tab, String title) {
		tab.findViewById(R.id.right_tv).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Mode 3 on the compose screen means asking a question.
		assertEquals(3, intent.getIntExtra("KEY_STATU", -1));
		MessagePublicCommonActivity screen = submitText(intent, title);
		waitFor(screen::isFinishing);
		assertEquals(mContext.getString(R.string.tip_update_success), ShadowToast.getTextOfLatestToast());
	}

	private InformationQaDetailActivity openQuestion(String questionId) {
		InformationQaDetailActivity detail = start(InformationQaDetailActivity.class,
				new Intent(mContext, InformationQaDetailActivity.class).putExtra("questionId", questionId));
		// The answer list exists and the loading layer is gone only once the detail request has
		// been answered.
		waitFor(() -> detail.findViewById(R.id.layout_answer_content) != null
				&& detail.findViewById(R.id.loading_layer).getVisibility() == View.GONE);
		return detail;
	}

	private QuestionDetailResult openHead(String questionId) {
		// Requests page 1 of the detail as the current user. Per-user fields such as
		// `isCollection` therefore belong to whoever logged in last.
		QuestionDetailResult result = call(l -> InformationBusiness.requestQuestionDetail(UrlManager.getQuestionDetailUrl(),
				json("uid", CommonBusiness.getUid(), "questionId", questionId, "pageNum", "1"), l));
		assertNotNull(result);
		return result;
	}

	private static List<String> nicknames(List<VolunteerResult> volunteers) {
		List<String> names = new ArrayList<String>();
		for (VolunteerResult volunteer : volunteers) {
			names.add(volunteer.getNickname());
		}
		return names;
	}

	private List<VolunteerResult> stepVolunteers(String stepId) {
		// the step screens keep their pages as singletons until destroyed, so each step gets its own screen
		ActivityController<InformationRemarksActivity> controller = Robolectric.buildActivity(InformationRemarksActivity.class,
				new Intent(mContext, InformationRemarksActivity.class).putExtra(InformationRemarksActivity.KEY_STEPID, stepId)).setup();
		// Two seconds of idling, then a wait for the visible title, so the volunteer page has
		// loaded before its rows are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> controller.get().findViewById(R.id.title).getVisibility() == View.VISIBLE);
		List<VolunteerResult> volunteers = rows(list(RemarksVolunteerFragment.getInstance(stepId)));
		controller.pause().stop().destroy();
		return volunteers;
	}

	private List<QuestionResult> myCollections(String uid) throws Exception {
		// Only page 1 is read. That is enough here, since each test collects at most one question.
		String json = new JSONObject().put("uid", uid).put("pageNum", 1).toString();
		QuestionListResult result = call(l -> MeBusiness.requestQuestionList(UrlManager.getMyCollectionQuestionListUrl(), json, l));
		assertNotNull(result.getQuestionList());
		return result.getQuestionList();
	}

	private ReceivedQuestionReplyListResult received(String uid) throws Exception {
		ReceivedQuestionReplyListResult result = call(l -> MeBusiness.requestReceivedQuestionReplyList(
				UrlManager.getMyReceivedQuestionReplyListUrl(), json("uid", uid, "pageNum", "1"), l));
		assertNotNull(result);
		return result;
	}
}
