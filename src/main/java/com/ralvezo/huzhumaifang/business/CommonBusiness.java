/*
 * Static helpers shared across the app's screens. Most network helpers send a request through
 * CacheFirstDataFetcher and report through an ICallbackListener, the default EventBus, or both.
 * Some also write shared static state on HuzhuHouseApp: messageStatus, isLogin and loginBean.
 * Region data reaches the RegionProvider database in one of two ways: from the server in
 * requestRegionList, or from the bundled location.zip asset in getRegionList. The picture helpers
 * upload local files and then join the returned ids with the ids of pictures the server already
 * has. The rest read preferences and intent extras, start activities, and size list and grid views
 * to fit their items.
 */
package com.ralvezo.huzhumaifang.business;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.activity.information.InformationMyCenterActivity;
import com.ralvezo.huzhumaifang.activity.login.LoginActivity;
import com.ralvezo.huzhumaifang.bean.CommentsResult;
import com.ralvezo.huzhumaifang.bean.CommonHeadResult;
import com.ralvezo.huzhumaifang.bean.HeadResult;
import com.ralvezo.huzhumaifang.bean.LoginResult;
import com.ralvezo.huzhumaifang.bean.MessageStatusResult;
import com.ralvezo.huzhumaifang.bean.PostResult;
import com.ralvezo.huzhumaifang.bean.QuestionReplyResult;
import com.ralvezo.huzhumaifang.bean.RegionListResult;
import com.ralvezo.huzhumaifang.bean.RegionResult;
import com.ralvezo.huzhumaifang.bean.ReplyResult;
import com.ralvezo.huzhumaifang.bean.UpdateImageResponse;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemConst;
import com.ralvezo.huzhumaifang.net.FetchListHandle;
import com.ralvezo.huzhumaifang.net.cache.CacheFirstDataFetcher;
import com.ralvezo.huzhumaifang.provider.RegionProvider;
import com.ralvezo.huzhumaifang.util.content.StringUtil;
import com.ralvezo.huzhumaifang.util.data.EncodeUtil;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.data.UploadFileUtil;
import com.ralvezo.huzhumaifang.util.log.LogUtil;
import com.ralvezo.huzhumaifang.util.ui.ScreenUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 通用单元
 * 
 */
public class CommonBusiness {
	
	/**
	 * The listener gets CODE_SUCCESS only when the result is present and its head reports success.
	 * A network error gives CODE_ERROR with null, and an unsuccessful head gives CODE_ERROR with
	 * the parsed result. With a null listener the request is still sent and the answer is dropped.
	 */
	public static void commenHeadRequest(String url, String content,final ICallbackListener<CommonHeadResult> listener) {
		new CacheFirstDataFetcher(new FetchListHandle<CommonHeadResult>(
				CommonHeadResult.class) {
			@Override
			public void onError(int st,String msg) {
				if (listener != null) {
					listener.callback(ICallbackListener.CODE_ERROR, null);
				}
			}

			@Override
			public void onSuccessed(CommonHeadResult info) {
				if (listener != null) {
					if (info != null && info.getHead().isSuccess()) {
						listener.callback(ICallbackListener.CODE_SUCCESS, info);
					} else {
						listener.callback(ICallbackListener.CODE_ERROR, info);
					}
				}
			}
		}).post(url, UrlManager.initPostParam(content));
	}
	
	//获取消息状态
	public static void requestMessageStatus(){
		// When nobody is logged in, nothing is sent and no event follows.
		if(HuzhuHouseApp.isLogin){
			JSONObject jsonObject = new JSONObject();
			try {
				// A failure here is only printed, and the request is still posted with whatever
				// the object holds.
				jsonObject.put("uid", CommonBusiness.getUid());
			} catch (Exception e) {
				e.printStackTrace();
			}
			new CacheFirstDataFetcher(new FetchListHandle<MessageStatusResult>(
					MessageStatusResult.class) {
				// Errors are ignored, so subscribers simply receive no event.
				@Override
				public void onError(int st,String msg) {
				}
				@Override
				public void onSuccessed(MessageStatusResult info) {
					if (info != null && info.getHead().isSuccess()) {
						EventData eventData = new EventData();
						eventData.eventType = EventData.EVENT_MESSAGE_STATUES_SUCCESS;
						// The result is stored before the event fires, so subscribers that read
						// HuzhuHouseApp.messageStatus when the event arrives see the new value.
						HuzhuHouseApp.messageStatus = info;
						fireEvent(eventData);
					} 
				}
			}).post(UrlManager.getMessageStatusUrl(), UrlManager.initPostParam(jsonObject.toString()));
		}
	}

	/**
	 * The request carries an empty body. The listener is called as in commenHeadRequest, except
	 * that regions are saved only when a listener is given.
	 */
	public static void requestRegionList(String url,final ICallbackListener<RegionListResult> listener) { 
		new CacheFirstDataFetcher(new FetchListHandle<RegionListResult>(RegionListResult.class) {
			@Override
			public void onError(int st,String msg) {
				if (listener != null) {
					listener.callback(ICallbackListener.CODE_ERROR, null);
				}
			}
			
			@Override
			public void onSuccessed(final RegionListResult result) {
				if (listener != null) {
					if (result != null && result.getHead().isSuccess()) {
						// The listener hears of success before the regions are saved. The event is
						// posted from onPostExecute, so it arrives on the main thread only after
						// the insert has finished.
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
						// If the list is null, nothing is inserted and EVENT_INSERT_REGION_SUCCESS
						// is never posted.
						if(result.getRegionList() != null){
							new AsyncTask<String, Integer, Boolean>(){
								protected Boolean doInBackground(String... params) {
									RegionProvider dbProvider = new RegionProvider(HuzhuHouseApp.mCtx);
									dbProvider.insertRegionList(result.getRegionList());
									return true;
								};
								
								protected void onPostExecute(Boolean b) {
									EventData eventData = new EventData();
									eventData.eventType = EventData.EVENT_INSERT_REGION_SUCCESS;	
									EventBus.getDefault().post(eventData);
								};
							}.execute();
						}
					} else {
						listener.callback(ICallbackListener.CODE_ERROR, result);
					}
				}
				
			}
		}).post(url, "");
		
	}

	/**
	 * Uploads every local picture in one call and returns their server ids joined by commas, in
	 * list order. Each file is keyed by its path's hash code as text, and the id is read from
	 * data.<key>.id. For example, keys "123" and "-45" with data
	 * {"123":{"id":"7"},"-45":{"id":"9"}} give "7,9". With no local paths, or an empty answer, the
	 * result is "".
	 */
	public static String getHousePicId(List<String> imageList){
		String backImageId = "";
		List<File> fileList = new ArrayList<File>();
		List<String> imgKeys = new ArrayList<String>();
		for (String string : imageList) {
			if(!TextUtils.isEmpty(string) && !string.startsWith("http://")){
				File file = new File(string);
				fileList.add(file);
				imgKeys.add(getKey(string)+"");
			}
		}
		if(fileList != null && imgKeys != null && fileList.size() > 0
				&& imgKeys.size() > 0){
			String url = UrlManager.getHouseImageUploadUrl();
			String retunJson = UploadFileUtil.uploadFileListData(fileList,imgKeys, url);
			if(!TextUtils.isEmpty(retunJson)){
				try {
					JSONObject jsonObject = new JSONObject(retunJson);
					JSONObject dataObject = jsonObject.getJSONObject("data");
					for (String key : imgKeys) {
						JSONObject temp = dataObject.getJSONObject(key);
						if(temp != null){
							String id = temp.getString("id");
							if(TextUtils.isEmpty(backImageId)){
								backImageId = id;
							} else {
								backImageId += "," + id;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// An answer without an id for every picture gives null, not the ids read so far.
					return null;
				}
					
			}
		}
		return backImageId;
	}
	
	/**
	 * The same path always gives the same key, so keys built before the upload match the lookups
	 * made after it.
	 */
	private static int getKey(String str){
		return TextUtils.isEmpty(str)?-1:str.hashCode();
	}
	
	/**
	 * Uploads local pictures one at a time, sending the file name as "pic" and blank id, type and
	 * reserve fields. An empty answer skips that picture and keeps the ids gathered so far. A
	 * status other than "1" clears every id and stops. Example: ids 3 and 5 with an empty answer
	 * between them give "3,5"; if the last answer had status "0", the result would be "".
	 */
	public static String getForumPicId(List<String> imageList){
		String backImageId = "";
		for (String string : imageList) {
			if(!TextUtils.isEmpty(string) && !string.startsWith("http://")){
				String url = UrlManager.getForumImageUploadUrl();
				List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				paramsList.add(new BasicNameValuePair("id", ""));
				paramsList.add(new BasicNameValuePair("type", ""));
				paramsList.add(new BasicNameValuePair("reserve",""));
				File picFile = new File(string);
				paramsList.add(new BasicNameValuePair("pic", picFile.getName()));
				String data = UploadFileUtil.uploadFileData(paramsList,
						picFile, "pic", url);
				if(StringUtil.isNullOrEmpty(data)){
					continue;
				}
				Gson gson = new Gson();
				UpdateImageResponse bean = gson.fromJson(data, UpdateImageResponse.class);
				String status = bean.getStatus();
				if(status != null && status.equals("1")){	
					String id = bean.getId();
					if(TextUtils.isEmpty(backImageId)){
						backImageId = id;
					} else {
						backImageId += "," + id;
					}
				}else{
					backImageId = "";
					break;
				}
			}
		}
		return backImageId;
	}

	/**
	 * Posts on the default EventBus, which delivers to the subscribers registered for EventData.
	 */
	public static void fireEvent(EventData eventData) {
		EventBus.getDefault().post(eventData);
	}

	/**
	 * Builds a comment from the extras of a returned intent, or gives null for a null intent. The
	 * uid comes from preferences rather than from the intent. The user tag is set only while a
	 * login bean is held.
	 */
	public static CommentsResult getCommentResult(Intent data) {
		CommentsResult result = null;
		if (data != null) {
			result = new CommentsResult();
			result.setCommentId(data.getStringExtra("commentId"));
			result.setCommentUid(CommonBusiness.getUid());
			result.setCommentNickname(data.getStringExtra("username"));
			result.setCommentTime(data.getStringExtra("date"));
			result.setCommentContent(data.getStringExtra("content"));
			if(HuzhuHouseApp.loginBean != null){
				result.setCommentUserTag(HuzhuHouseApp.loginBean.getUserTag());
			}
		}
		return result;
	}

	/**
	 * Returns null for a null intent; otherwise only time, content and nickname are filled from
	 * the extras.
	 */
	public static ReplyResult getReplyResult(Intent data) {
		ReplyResult result = null;
		if (data != null) {
			result = new ReplyResult();
			result.setCreateTimeStr(data.getStringExtra("date"));
			result.setReplyContent(data.getStringExtra("content"));
			result.setReplyNickname(data.getStringExtra("username"));
		}
		return result;
	}


	/**
	 * Unlike getCommentResult, the uid here is taken from the intent extra "uid" rather than from
	 * preferences.
	 */
	public static QuestionReplyResult getQuestionReplyResult(Intent data) {
		QuestionReplyResult result = null;
		if (data != null) {
			result = new QuestionReplyResult();
			result.setReplyId(data.getStringExtra("replyId"));
			result.setNickname(data.getStringExtra("nickname"));
			result.setUid(data.getStringExtra("uid"));
			result.setReplyContent(data.getStringExtra("replyContent"));
			result.setReplyTime(data.getStringExtra("replyTime"));
			if(HuzhuHouseApp.loginBean != null){
				result.setUserTag(HuzhuHouseApp.loginBean.getUserTag());
			}
		}
		return result;
	}
	

	/**
	 * Returns "" when no uid has been saved, so callers cannot tell that case from an empty uid.
	 */
	public static String getUid() {
		return PreferenceUtil.getString(HuzhuHouseApp.mCtx, "KEY_UID", "");
	}
	
	public static String getUserName() {
		return PreferenceUtil.getString(HuzhuHouseApp.mCtx, "KEY_USER_NAME", "");
	}

	/**
	 * The intent carries no new-task flag, so the context given here and to gotoCenter needs to be
	 * an Activity.
	 */
	public static void gotoLogin(Context context){
		Intent intent = new Intent(context,LoginActivity.class);
		context.startActivity(intent);
	}
	
	public static void gotoCenter(Context context){
		Intent intent = new Intent(context,InformationMyCenterActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Fills the region table only when it has no rows for "1". The work runs on a new thread: the
	 * bundled location.zip is extracted unless location.xmf already exists, then the whole file is
	 * read as UTF-8 JSON and inserted. Unlike requestRegionList, this posts no event when the
	 * insert is done.
	 */
	public static void getRegionList(final Context mContext) {
		final RegionProvider dbProvider = new RegionProvider(mContext);
		List<RegionResult> provinceList = dbProvider.findRegionResultList("1");
		if(provinceList == null || provinceList.isEmpty()){
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// "location.txt" is the directory that unZip creates, and location.xmf
						// must be an entry inside the zip for this read to succeed.
						String temp = SystemConst.CACHE_HTTP_DATA_DIR + "location.txt/location.xmf";
						File f = new File(temp);
						if(!f.exists()){
							String path = SystemConst.CACHE_HTTP_DATA_DIR + "location.txt";
							unZip(mContext,"location.zip",path);
						}
						File file = new File(temp);
						FileInputStream fi = new FileInputStream(file);
						// The buffer is sized from available() and filled by a single read before
						// the text is decoded.
						byte[] buffer = new byte[fi.available()];
						fi.read(buffer);
						String text = new String(buffer,"utf-8");
						Gson gson = new Gson();
						RegionListResult list = gson.fromJson(text, RegionListResult.class);
						dbProvider.insertRegionList(list.getRegionList());
						fi.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * Returns "" for a null post. Small picture urls are stored as the list's toString form, such
	 * as "[a, b]", not as a JSON array, and as "" when there are none. Fields whose getters return
	 * null are left out, because org.json removes a key that is put with a null value.
	 */
	public static String getSaveJson(PostResult mPostBean) {
		if(mPostBean == null){
			return "";
		}
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("content", mPostBean.getContent());
			mJsonObject.put("forumId", mPostBean.getForumId());
			mJsonObject.put("uid", mPostBean.getUid());
			mJsonObject.put("picIds", mPostBean.getPicIds());
			mJsonObject.put("title", mPostBean.getTitle());
			mJsonObject.put("postType", mPostBean.getPostType());
			if(mPostBean.getSmallPicUrls() != null && !mPostBean.getSmallPicUrls().isEmpty()){
				mJsonObject.put("mImgList", mPostBean.getSmallPicUrls().toString());
			} else {
				mJsonObject.put("mImgList", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}
	
	/**
	 * 解压assets的zip压缩文件到指定目录
	 * 
	 * @param context上下文对象
	 * @param assetName压缩文件名
	 * @param outputDirectory输出目录
	 * @throws IOException
	 */
	public static void unZip(Context context, String assetName,
			String outputDirectory) throws IOException {
		// 创建解压目标目录
		File file = new File(outputDirectory);
		// 如果目标目录不存在，则创建
		if (!file.exists()) {
			// The entry paths below are joined onto this directory. A file entry whose parent
			// folder is neither this directory nor an earlier directory entry fails in
			// createNewFile.
			file.mkdirs();
		}
		// 打开压缩文件
		InputStream inputStream = context.getAssets().open(assetName);
		ZipInputStream zipInputStream = new ZipInputStream(inputStream);
		// 读取一个进入点
		ZipEntry zipEntry = zipInputStream.getNextEntry();
		// 使用1Mbuffer
		byte[] buffer = new byte[1024 * 1024];
		// 解压时字节计数
		int count = 0;
		// 如果进入点为空说明已经遍历完所有压缩包中文件和目录
		while (zipEntry != null) {
			// 如果是一个目录
			if (zipEntry.isDirectory()) {
				// mkdir makes a single level, so nested directory entries depend on their parents
				// coming earlier in the zip.
				file = new File(outputDirectory + File.separator
						+ zipEntry.getName());
				file.mkdir();
			} else {
				// 如果是文件
				file = new File(outputDirectory + File.separator
						+ zipEntry.getName());
				// 创建该文件
				file.createNewFile();
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				// read returns -1 at the end of the current entry, so this loop copies exactly one
				// entry. The next getNextEntry call then moves on to the following entry.
				while ((count = zipInputStream.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, count);
				}
				fileOutputStream.close();
			}
			zipEntry = zipInputStream.getNextEntry();
		}
		zipInputStream.close();
	}

	/**
	 * Merges edited house pictures with ids the server already holds. Only local paths are
	 * uploaded. If newList is null or empty, the upload gives no id for a picture, or anything
	 * throws, picIds is returned unchanged.
	 */
	public static String getAndUpdateHousePicIds(List<String> newList, String[] oldPics, String picIds) {
		String result = "";
		try {
			if(newList == null){
				return picIds;
			} else if(newList.isEmpty()){
				return picIds;
			}
			String[] ids = null;
			if(!TextUtils.isEmpty(picIds)){
				ids = picIds.split(",");
			}
			HashMap<String, String> map = new HashMap<String, String>();
			// Old pictures are paired with ids by position, and only when both arrays have the
			// same length. Example: oldPics ["a.jpg","b.jpg"] with picIds "11,12" maps a.jpg to 11
			// and b.jpg to 12. With unequal lengths nothing is paired, so remote urls get no id at
			// all.
			if(oldPics != null && ids != null && ids.length > 0 && oldPics.length == ids.length){
				for(int i=0;i<oldPics.length;i++){
					map.put(oldPics[i].trim(), ids[i].trim());
				}
			}
			List<String> list = new ArrayList<String>();
			list.addAll(newList);
			if (map != null && newList != null && !newList.isEmpty()) {
				// Kept ids come first, in newList order, followed by the uploaded ids. Example:
				// newList [b.jpg, /sd/c.jpg] adds "12,", the upload returns "20", and the result
				// is "12,20".
				for (String url : newList) {
					if(!TextUtils.isEmpty(map.get(url.trim()))){
						result += map.get(url.trim()) + ",";
						// remove drops the first equal entry, so only the unmatched pictures reach
						// the upload.
						list.remove(url);
					}
				}
			}
			String uploaded = getHousePicId(list);
			if (uploaded == null) {
				return picIds;
			}
			result += uploaded;
			// Trims the comma left when nothing new was uploaded, so "12," becomes "12".
			if(result.endsWith(",")){
				result = result.substring(0, result.lastIndexOf(","));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return picIds;
		}
		LogUtil.d("CommonBusiness", result);
		return result;
	}

	/**
	 * Works like getAndUpdateHousePicIds but uploads through getForumPicId. That method returns ""
	 * on failure instead of null, so a failed upload leaves only the kept ids. Example: "12," plus
	 * a failed upload gives "12", not picIds.
	 */
	public static String getAndUpdateForumPicIds(List<String> newList, String[] oldPics, String picIds) {
		String result = "";
		try {
			if(newList == null){
				return picIds;
			} else if(newList.isEmpty()){
				return picIds;
			}
			String[] ids = null;
			if(!TextUtils.isEmpty(picIds)){
				ids = picIds.split(",");
			}
			HashMap<String, String> map = new HashMap<String, String>();
			if(oldPics != null && ids != null && ids.length > 0 && oldPics.length == ids.length){
				for(int i=0;i<oldPics.length;i++){
					map.put(oldPics[i].trim(), ids[i].trim());
				}
			}
			List<String> list = new ArrayList<String>();
			list.addAll(newList);
			if (map != null && newList != null && !newList.isEmpty()) {
				for (String url : newList) {
					if(!TextUtils.isEmpty(map.get(url.trim()))){
						result += map.get(url.trim()) + ",";
						list.remove(url);
					}
				}
			}
			result += getForumPicId(list);
			if(result.endsWith(",")){
				result = result.substring(0, result.lastIndexOf(","));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return picIds;
		}
		LogUtil.d("CommonBusiness", result);
		return result;
	}

	/**
	 * Moves the cursor to the end of the text; a null field is ignored.
	 */
	public static void setEnd(EditText input) {
		if(input != null){
			Editable etext = input.getText();
			Selection.setSelection(etext, etext.length());
		}
		
	}

	/**
	 * Returns the index of selCode among the regions listed under findCode. When there is no
	 * match, an empty list or an error, the result is 0, the same as a match at the first
	 * position.
	 */
	public static int getAreaPosition(Context context, String findCode,
			String selCode) {
		int result = 0;
		try {
			RegionProvider dbProvider = new RegionProvider(context);
			List<RegionResult> list = dbProvider.findRegionResultList(findCode);
			if(list != null && !list.isEmpty()){
				for(int i=0;i<list.size();i++){
					RegionResult bean = list.get(i);
					if(bean.getRegionId().equals(selCode)){
						result = i;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
     * 获取AndroidManifest.xml中meta的数据
     */
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String apiKey = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return apiKey;
    }
	
    /**
     * Sends the encoded user name, the password after PwdEncryption, and the push channel and user
     * ids. Only a success changes state: the push flag is set, the static login fields are updated
     * and the result is saved. A failure produces no notice to the caller.
     */
    public static void login(final Context context, String userId, String channelId, String username,String pwd) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", UrlManager.encode(username));
			jsonObject.put("password", EncodeUtil.PwdEncryption(pwd));
			jsonObject.put("channelId", channelId);
			jsonObject.put("userId", userId);
			jsonObject.put("deviceType", SystemConst.deviceType);
			LoginBusiness.loginRequest(UrlManager.getLoginUrl(),jsonObject.toString(), new ICallbackListener<LoginResult>() {
				@Override
				public void callback(int code, LoginResult bean) {
					if (code == ICallbackListener.CODE_SUCCESS) {
						bean.setBandPush(true);
						HuzhuHouseApp.isLogin = true;
						HuzhuHouseApp.loginBean = bean;
						LoginBusiness.saveLoginResult(context, bean);
					} 
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With columns fixed at 1, rows equals the item count, and each item is measured and summed.
	 * The border height is 0, so the divider term adds nothing and only dip2px(5) is added.
	 * Example: three items of 40px give 120 plus dip2px(5). An empty adapter leaves the height
	 * unchanged.
	 */
	public static void setGridViewHeightBasedOnChildren(GridView mGridView) {  
        // 获取GridView对应的Adapter  
        ListAdapter listAdapter = mGridView.getAdapter();  
        if (listAdapter == null) {  
            return;  
        }  
  
        int rows;  
        int columns = 1;  
        int horizontalBorderHeight = 0;  
        //判断数据总数除以每行个数是否整除。不能整除代表有多余，需要加一行  
        if (listAdapter.getCount() % columns > 0) {  
            rows = listAdapter.getCount() / columns +1;  
        } else {  
            rows = listAdapter.getCount() / columns;  
        }  
        int totalHeight = 0;  
        for (int i = 0; i < rows; i++) { //只计算每项高度*行数  
            View listItem = listAdapter.getView(i, null, mGridView);  
            // A spec of 0 is UNSPECIFIED, so each item reports its natural height, unconstrained
            // by width.
            listItem.measure(0, 0);  // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
        }  
  
        ViewGroup.LayoutParams params = mGridView.getLayoutParams();  
        if(rows != 0){  
            //最后加上分割线总高度  
            params.height = totalHeight + horizontalBorderHeight * (rows - 1) + ScreenUtil.dip2px(5);  
            mGridView.setLayoutParams(params);  
        }     
  
    }  
	
	/**
	 * Sums the natural heights of all items plus one divider between each pair. Example: four
	 * items of 50px with 2px dividers give 206. An empty adapter sets the height to 0.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;  
        int len = listAdapter.getCount();  
        for (int i = 0; i < len; i++) {   
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0);   
            totalHeight += listItem.getMeasuredHeight();   
        }  
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount()-1, 0));  
		
		// 设置layoutParams
		listView.setLayoutParams(params);
	}

	/**
	 * Shows the server message and returns true only when a bean with a non-empty message is
	 * given; otherwise nothing is shown and false is returned.
	 */
	public static boolean showServiceToast(Context context, HeadResult bean) {
		boolean result = false;
		if(bean != null && !TextUtils.isEmpty(bean.getMsg())){
			Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
			result = true;
		}
		return result;
	}

}
