// Stand-in for the app's backend server (stubs/): volunteer applications, volunteers and the buying steps.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * volunteerApply, getVolunteerList, getStepVolunteerList and getStepFileList. An application is
 * kept as pending; a volunteer is an application that an administrator accepted for some steps
 * (here: Backend.acceptVolunteer, which only tests call). The steps with their titles,
 * descriptions and files are reference data read from steps.json; a file's text is served under
 * FILE_PAGE.
 */
class Volunteers {
	/** Relative to the working directory (the project root). */
	private static final String DATA = "stubs/backend/steps.json";
	private static final String FILE_PAGE = "Home/File/step_file/";

	private final Backend mBackend;
	private final Store mStore;
	/** By stepId, in the data file's order. */
	private final Map<String, JsonObject> mSteps = new LinkedHashMap<String, JsonObject>();
	/** Every application, oldest first. */
	private final List<Application> mApplications = new ArrayList<Application>();
	/** Uid of each volunteer to the steps they help with, in accepting order. */
	private final Map<String, Set<String>> mVolunteers = new LinkedHashMap<String, Set<String>>();

	private static class Application {
		String mUid;
		String mContent;
		String mPicIds;
		boolean mAccepted;
	}

	Volunteers(Backend backend) {
		mBackend = backend;
		mStore = backend.mStore;
		try {
			for (JsonElement step : JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA)),
					StandardCharsets.UTF_8)).getAsJsonArray()) {
				mSteps.put(Backend.str(step.getAsJsonObject(), "stepId"), step.getAsJsonObject());
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + DATA, e);
		}
		backend.action("volunteerApply", this::apply);
		backend.action("getVolunteerList", this::list);
		backend.action("getStepVolunteerList", this::stepList);
		backend.action("getStepFileList", this::fileList);
		backend.page(FILE_PAGE, (rest, exchange) -> fileText(rest));
	}

	/** Stores a pending application: the text and the uploaded ID photos are required. */
	private Object apply(JsonObject request) {
		String uid = Backend.str(request, "uid");
		if (mStore.user(uid) == null) {
			return Backend.fail("请先登录");
		}
		if (mVolunteers.containsKey(uid)) {
			return Backend.fail("您已经是志愿者");
		}
		if (pending(uid) != null) {
			return Backend.fail("您的申请正在审核中");
		}
		Application application = new Application();
		application.mUid = uid;
		application.mContent = Backend.str(request, "content").trim();
		application.mPicIds = Backend.str(request, "picIds").trim();
		if (application.mContent.isEmpty() || application.mPicIds.isEmpty()) {
			return Backend.fail("请填写申请内容并上传证件照片");
		}
		mApplications.add(application);
		return Backend.ok();
	}

	/** What an administrator does: accepts uid's pending application (or records one) for these steps. */
	void accept(String uid, String... stepIds) {
		Application application = pending(uid);
		if (application == null) {
			application = new Application();
			application.mUid = uid;
			application.mContent = "";
			application.mPicIds = "";
			mApplications.add(application);
		}
		application.mAccepted = true;
		mVolunteers.remove(uid);
		mVolunteers.put(uid, new LinkedHashSet<String>(Arrays.asList(stepIds)));
		mStore.user(uid).mUserTag.addProperty("volunteer", true);
	}

	private Application pending(String uid) {
		for (Application application : mApplications) {
			if (application.mUid.equals(uid) && !application.mAccepted) {
				return application;
			}
		}
		return null;
	}

	/** Every volunteer whose nickname holds searchStr, the latest accepted first. */
	private Object list(JsonObject request) {
		String search = Backend.str(request, "searchStr").trim();
		List<String> uids = new ArrayList<String>();
		for (String uid : mVolunteers.keySet()) {
			if (mStore.user(uid).mNickname.contains(search)) {
				uids.add(0, uid);
			}
		}
		return volunteerList(uids, request, "", "");
	}

	/** The volunteers of one step, with the step's title and description. */
	private Object stepList(JsonObject request) {
		String stepId = Backend.str(request, "stepId");
		JsonObject step = mSteps.get(stepId);
		if (step == null) {
			JsonObject json = volunteerList(new ArrayList<String>(), request, "", "");
			json.add("head", Backend.fail("没有这个步骤").get("head"));
			return json;
		}
		List<String> uids = new ArrayList<String>();
		for (Map.Entry<String, Set<String>> volunteer : mVolunteers.entrySet()) {
			if (volunteer.getValue().contains(stepId)) {
				uids.add(0, volunteer.getKey());
			}
		}
		return volunteerList(uids, request, Backend.str(step, "title"), Backend.str(step, "description"));
	}

	private JsonObject volunteerList(List<String> uids, JsonObject request, String title, String description) {
		JsonObject json = Backend.ok();
		json.addProperty("stepTitle", title);
		json.addProperty("stepDescription", description);
		JsonArray items = new JsonArray();
		for (String uid : Backend.page(uids, request, json)) {
			Store.User user = mStore.user(uid);
			JsonObject item = new JsonObject();
			item.addProperty("uid", uid);
			item.addProperty("nickname", user.mNickname);
			item.addProperty("msgStatus", "");
			item.add("userTag", user.mUserTag.deepCopy());
			items.add(item);
		}
		json.add("volunteerList", items);
		return json;
	}

	/** A FileListResult: the step's files, each with the URL of its page. */
	private Object fileList(JsonObject request) {
		String stepId = Backend.str(request, "stepId");
		JsonObject step = mSteps.get(stepId);
		JsonObject json = step == null ? Backend.fail("没有这个步骤") : Backend.ok();
		List<JsonObject> files = new ArrayList<JsonObject>();
		if (step != null) {
			for (JsonElement file : step.getAsJsonArray("files")) {
				files.add(file.getAsJsonObject());
			}
		}
		JsonArray items = new JsonArray();
		for (JsonObject file : Backend.page(files, request, json)) {
			JsonObject item = new JsonObject();
			item.addProperty("title", Backend.str(file, "title"));
			item.addProperty("fileUrl", mBackend.baseUrl() + FILE_PAGE + stepId + "/" + (files.indexOf(file) + 1) + ".txt");
			items.add(item);
		}
		json.add("fileList", items);
		return json;
	}

	/** "<stepId>/<n>.txt": the text of the step's n-th file, or null (an empty body) when there is none. */
	private Object fileText(String rest) {
		String[] parts = rest.replace(".txt", "").split("/");
		JsonObject step = parts.length == 2 ? mSteps.get(parts[0]) : null;
		try {
			return step == null ? null
					: Backend.str(step.getAsJsonArray("files").get(Integer.parseInt(parts[1]) - 1).getAsJsonObject(), "text");
		} catch (RuntimeException e) {
			return null;
		}
	}
}
