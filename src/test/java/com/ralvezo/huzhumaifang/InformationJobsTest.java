package com.ralvezo.huzhumaifang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import android.app.Activity;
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
import com.ralvezo.huzhumaifang.bean.FileListResult;
import com.ralvezo.huzhumaifang.bean.QuestionDetailResult;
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
import com.ralvezo.huzhumaifang.util.content.TelephoneUtil;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.net.JSONUtil;

/** The information tab: questions and answers, the buying steps and the volunteers. */
public class InformationJobsTest extends AppTestCase {

	@Test
	public void askTwoQuestionsThenBrowseAndSearchThem() throws Exception {
		String word = newUserName("学区");
		String asker = logIn(newUserName("提问者"));
		MainActivity main = startInformationTab(0);
		View tab = InformationFragment.getInstance().getView();
		ask(main, tab, word + "房怎么买？");
		ask(main, tab, "公积金贷款能贷多少？");

		ListView list = list(InformationQAFragment.getInstance());
		waitFor(() -> rows(list).size() >= 2 && "公积金贷款能贷多少？".equals(this.<QuestionResult> row(list, 0).getTitle()));
		assertEquals(word + "房怎么买？", this.<QuestionResult> row(list, 1).getTitle());
		assertEquals(asker, this.<QuestionResult> row(list, 1).getNickname());

		View qa = InformationQAFragment.getInstance().getView();
		((EditText) qa.findViewById(R.id.search_edt)).setText(word);
		qa.findViewById(R.id.search_btn).performClick();
		waitFor(() -> rows(list).size() == 1);
		QuestionResult found = row(list, 0);
		assertEquals(word + "房怎么买？", found.getTitle());

		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.content_tv).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(InformationQaDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(found.getQuestionId(), detail.getStringExtra("questionId"));
	}

	@Test
	public void askingWhileLoggedOutOpensTheLoginScreen() {
		MainActivity main = startInformationTab(0);
		InformationFragment.getInstance().getView().findViewById(R.id.right_tv).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void readAQuestionWithItsAnswersNewestFirst() throws Exception {
		String asker = logIn(newUserName("问"));
		String questionId = submitQuestion("二手房要交哪些税？");
		reply(questionId, "契税和个税。");
		reply(questionId, "满五唯一免个税。");

		InformationQaDetailActivity detail = openQuestion(questionId);
		assertEquals("二手房要交哪些税？", text(detail, R.id.content_tv));
		assertEquals(asker, text(detail, R.id.nick_name_tv));
		assertEquals(detail.getString(R.string.information_qa_answer_count, "2"), text(detail, R.id.answer_tv));
		List<QuestionReplyResult> answers = rows(answers(detail));
		assertEquals("满五唯一免个税。", answers.get(0).getReplyContent());
		assertEquals("契税和个税。", answers.get(1).getReplyContent());
		assertEquals("0", answers.get(0).getLikeQuantity());
	}

	@Test
	public void answerAQuestionFromItsDetail() throws Exception {
		logIn(newUserName("问"));
		String questionId = submitQuestion("首付最少几成？");
		String answerer = logIn(newUserName("答"));
		InformationQaDetailActivity detail = openQuestion(questionId);

		detail.findViewById(R.id.replay_btn).performClick();
		Intent compose = shadowOf(detail).getNextStartedActivity();
		assertEquals(4, compose.getIntExtra("KEY_STATU", -1));
		MessagePublicCommonActivity screen = start(MessagePublicCommonActivity.class, compose);
		((EditText) screen.findViewById(R.id.content_edt)).setText("首套房三成。");
		screen.findViewById(R.id.submit_btn).performClick();
		waitFor(screen::isFinishing);

		QuestionReplyResult shown = this.<QuestionReplyResult> rows(answers(detail)).get(0);
		assertEquals("首套房三成。", shown.getReplyContent());
		assertEquals(answerer, shown.getNickname());
		assertEquals(detail.getString(R.string.information_qa_answer_count, "1"), text(detail, R.id.answer_tv));
		// what the server stored: the same answer, under the id the screen was given
		InformationQaDetailActivity again = openQuestion(questionId);
		QuestionReplyResult stored = this.<QuestionReplyResult> rows(answers(again)).get(0);
		assertEquals("首套房三成。", stored.getReplyContent());
		assertEquals(stored.getReplyId(), shown.getReplyId());
	}

	@Test
	public void likeAnAnswerOnlyOnce() throws Exception {
		logIn(newUserName("问"));
		String questionId = submitQuestion("贷款要多久批下来？");
		reply(questionId, "两周左右。");
		InformationQaDetailActivity detail = openQuestion(questionId);
		ListView list = answers(detail);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);

		row.findViewById(R.id.good_btn).performClick();
		waitFor(() -> "1".equals(this.<QuestionReplyResult> row(list, 0).getIsLike()));
		assertEquals("1", this.<QuestionReplyResult> row(list, 0).getLikeQuantity());
		row.findViewById(R.id.good_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", this.<QuestionReplyResult> row(list, 0).getLikeQuantity());

		// the server keeps one like a user, whatever the app sends
		JSONObject like = new JSONObject().put("replyId", this.<QuestionReplyResult> row(list, 0).getReplyId())
				.put("uid", CommonBusiness.getUid());
		final Object[] result = new Object[2];
		CommonBusiness.commenHeadRequest(UrlManager.getLikeQuestionReplyUrl(), like.toString(), (c, bean) -> {
			result[0] = c;
			result[1] = bean.getHead().getMsg();
		});
		waitFor(() -> result[0] != null);
		assertEquals(-1, result[0]);
		assertEquals("您已经赞过了", result[1]);
		QuestionReplyResult stored = this.<QuestionReplyResult> rows(answers(openQuestion(questionId))).get(0);
		assertEquals("1", stored.getLikeQuantity());
		assertEquals("1", stored.getIsLike());
	}

	@Test
	public void collectAndUncollectAQuestion() throws Exception {
		logIn(newUserName("问"));
		String questionId = submitQuestion("物业费谁来交？");
		String reader = logIn(newUserName("收藏者"));
		InformationQaDetailActivity detail = openQuestion(questionId);
		TextView button = (TextView) detail.findViewById(R.id.collection_btn);
		assertEquals(detail.getString(R.string.me_submit_fav_text), button.getText().toString());

		button.performClick();
		waitFor(() -> detail.getString(R.string.me_cancle_fav_text).equals(button.getText().toString()));
		assertEquals(1, myCollections(backend.uid(reader)).size());
		assertEquals("1", openHead(questionId).getIsCollection());

		button.performClick();
		waitFor(() -> detail.getString(R.string.me_submit_fav_text).equals(button.getText().toString()));
		assertTrue(myCollections(backend.uid(reader)).isEmpty());
	}

	@Test
	public void followABuyingStepWithItsVolunteersAndFiles() throws Exception {
		String helper = newUserName("志愿者");
		register(helper, "pw1234");
		backend.acceptVolunteer(backend.uid(helper), "3", "5");
		MainActivity main = startInformationTab(1);
		MessageFragment.getInstance().getView().findViewById(R.id.buy_button_3).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("3", intent.getStringExtra(InformationRemarksActivity.KEY_STEPID));

		InformationRemarksActivity step = start(InformationRemarksActivity.class, intent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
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
		files.getAdapter().getView(files.getHeaderViewsCount(), null, files).performClick();
		Intent open = shadowOf(step).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(file.getFileUrl(), open.getDataString());
		assertTrue(JSONUtil.get(file.getFileUrl()).contains("定金"));
	}

	@Test
	public void stepsListOnlyTheirOwnVolunteers() throws Exception {
		String helper = newUserName("志愿者");
		register(helper, "pw1234");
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
		assertTrue(first.getUserTag().isVolunteer());
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);

		row.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		logIn(newUserName("买家"));
		row.performClick();
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(backend.uid(helper), chat.getStringExtra("KEY_UID"));
	}

	@Test
	public void aVolunteerApplicationIsListedOnlyOnceAccepted() throws Exception {
		String applicant = newUserName("申请人");
		register(applicant, "pw1234");
		String uid = backend.uid(applicant);
		JSONObject apply = new JSONObject().put("uid", uid).put("content", UrlManager.encode("我熟悉过户流程")).put("picIds", "7");
		assertEquals(0, headRequest(UrlManager.getVolunteerApplyUrl(), apply));
		assertEquals(-1, headRequest(UrlManager.getVolunteerApplyUrl(), apply));
		assertFalse(nicknames(stepVolunteers("7")).contains(applicant));
		backend.acceptVolunteer(uid, "7");
		assertTrue(nicknames(stepVolunteers("7")).contains(applicant));
		assertEquals(-1, headRequest(UrlManager.getVolunteerApplyUrl(), new JSONObject().put("uid", uid).put("content", "x").put("picIds", "")));
	}

	@Test
	public void anAnswerByAnotherUserFlagsTheAskerUntilTheyReadTheirAnswers() throws Exception {
		String asker = logIn(newUserName("问"));
		String questionId = submitQuestion("房贷利率是多少？");
		reply(questionId, "我自己补充一下。");
		assertFalse(questionReplyStatus());
		assertTrue(received(backend.uid(asker)).getReplyList().isEmpty());

		String answerer = logIn(newUserName("答"));
		reply(questionId, "基准利率打九折。");
		logIn(asker);
		assertTrue(questionReplyStatus());
		ReceivedQuestionReplyListResult list = received(backend.uid(asker));
		assertEquals(1, list.getReplyList().size());
		assertEquals(answerer, list.getReplyList().get(0).getReplyNickname());
		assertEquals("房贷利率是多少？", list.getReplyList().get(0).getQuestionTitle());
		assertFalse(questionReplyStatus());
	}

	// ---- helpers ----

	/** Registers a user with this name and logs in through the login screen; returns the name. */
	private String logIn(String name) throws Exception {
		if (backend.uid(name) == null) {
			register(name, "pw1234");
		}
		LoginActivity login = start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.username)).setText(name);
		((EditText) login.findViewById(R.id.pwd)).setText("pw1234");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		return name;
	}

	private MainActivity startInformationTab(int page) {
		PreferenceUtil.putInteger(mContext, "KEY_FIRST_ENTER", TelephoneUtil.getVersionCode(mContext));
		MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		((RadioGroup) main.findViewById(R.id.tabs_main)).check(R.id.info);
		waitFor(() -> InformationFragment.getInstance().getView() != null);
		((ViewPager) InformationFragment.getInstance().getView().findViewById(R.id.viewflow)).setCurrentItem(page);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return main;
	}

	/** Asks through the tab's ask button and the compose screen it opens. */
	private void ask(MainActivity main, View tab, String title) {
		tab.findViewById(R.id.right_tv).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(3, intent.getIntExtra("KEY_STATU", -1));
		MessagePublicCommonActivity screen = start(MessagePublicCommonActivity.class, intent);
		((EditText) screen.findViewById(R.id.content_edt)).setText(title);
		screen.findViewById(R.id.submit_btn).performClick();
		waitFor(screen::isFinishing);
		assertEquals(mContext.getString(R.string.tip_update_success), ShadowToast.getTextOfLatestToast());
	}

	/** Asks as the logged-in user through the business class; returns the question's id. */
	private String submitQuestion(String title) throws Exception {
		final String[] id = { null };
		JSONObject json = new JSONObject().put("uid", CommonBusiness.getUid()).put("title", UrlManager.encode(title));
		InformationBusiness.requestSubmitQuestion(UrlManager.getSubmitQuestionUrl(), json.toString(),
				(c, bean) -> id[0] = c == 0 ? bean.getQuestionId() : "");
		waitFor(() -> id[0] != null);
		assertFalse(id[0].isEmpty());
		return id[0];
	}

	/** Answers as the logged-in user through the business class. */
	private void reply(String questionId, String content) throws Exception {
		final int[] code = { 99 };
		JSONObject json = new JSONObject().put("questionId", questionId).put("uid", CommonBusiness.getUid())
				.put("replyContent", UrlManager.encode(content));
		InformationBusiness.requestReplyQuestion(UrlManager.getReplyQuestionUrl(), json.toString(), (c, bean) -> code[0] = c);
		waitFor(() -> code[0] != 99);
		assertEquals(0, code[0]);
	}

	private InformationQaDetailActivity openQuestion(String questionId) {
		InformationQaDetailActivity detail = start(InformationQaDetailActivity.class,
				new Intent(mContext, InformationQaDetailActivity.class).putExtra("questionId", questionId));
		waitFor(() -> detail.findViewById(R.id.layout_answer_content) != null
				&& detail.findViewById(R.id.loading_layer).getVisibility() == View.GONE);
		return detail;
	}

	private QuestionDetailResult openHead(String questionId) {
		final QuestionDetailResult[] result = { null };
		try {
			JSONObject json = new JSONObject().put("uid", CommonBusiness.getUid()).put("questionId", questionId).put("pageNum", "1");
			InformationBusiness.requestQuestionDetail(UrlManager.getQuestionDetailUrl(), json.toString(), (c, bean) -> result[0] = bean);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		waitFor(() -> result[0] != null);
		return result[0];
	}

	private static ListView answers(Activity detail) {
		return (ListView) detail.findViewById(R.id.listview);
	}

	private static ListView list(android.support.v4.app.Fragment fragment) {
		waitFor(() -> fragment.getView() != null);
		return (ListView) fragment.getView().findViewById(R.id.listview);
	}

	private <B> B row(ListView list, int index) {
		return AppTestCase.<B> rows(list).get(index);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> controller.get().findViewById(R.id.title).getVisibility() == View.VISIBLE);
		List<VolunteerResult> volunteers = rows(list(RemarksVolunteerFragment.getInstance(stepId)));
		controller.pause().stop().destroy();
		return volunteers;
	}

	private int headRequest(String url, JSONObject json) {
		final int[] code = { 99 };
		CommonBusiness.commenHeadRequest(url, json.toString(), (c, bean) -> code[0] = c);
		waitFor(() -> code[0] != 99);
		return code[0];
	}

	private List<QuestionResult> myCollections(String uid) throws Exception {
		final List<?>[] list = { null };
		MeBusiness.requestQuestionList(UrlManager.getMyCollectionQuestionListUrl(),
				new JSONObject().put("uid", uid).put("pageNum", 1).toString(), (c, bean) -> list[0] = bean.getQuestionList());
		waitFor(() -> list[0] != null);
		@SuppressWarnings("unchecked")
		List<QuestionResult> questions = (List<QuestionResult>) list[0];
		return questions;
	}

	private ReceivedQuestionReplyListResult received(String uid) throws Exception {
		final ReceivedQuestionReplyListResult[] result = { null };
		MeBusiness.requestReceivedQuestionReplyList(UrlManager.getMyReceivedQuestionReplyListUrl(),
				new JSONObject().put("uid", uid).put("pageNum", "1").toString(), (c, bean) -> result[0] = bean);
		waitFor(() -> result[0] != null);
		return result[0];
	}

	private static boolean questionReplyStatus() {
		HuzhuHouseApp.messageStatus = null;
		CommonBusiness.requestMessageStatus();
		waitFor(() -> HuzhuHouseApp.messageStatus != null);
		return HuzhuHouseApp.messageStatus.isQuestionReplyStatus();
	}
}
