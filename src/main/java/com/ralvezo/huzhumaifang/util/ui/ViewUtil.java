/*
 * Static helpers that fill in shared screen parts. The top-bar initializers find title and button
 * views by fixed ids, set texts and route clicks to a listener callback, and some fall back to
 * opening an activity. The container setters build a custom view, clear the LinearLayout and add
 * that view. The text-style helpers color spans or wrap text in an HTML font tag. The status-dot
 * helpers show or hide badge images from the global HuzhuHouseApp.messageStatus. Each top-bar
 * initializer calls setTopHeight first.
 */
package com.ralvezo.huzhumaifang.util.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.search.SearchActivity;
import com.ralvezo.huzhumaifang.activity.sell.SellHouseAddActivity;
import com.ralvezo.huzhumaifang.bean.ReplyResult;
import com.ralvezo.huzhumaifang.bean.UserTagBean;
import com.ralvezo.huzhumaifang.impl.ITopCallBackListeners;
import com.ralvezo.huzhumaifang.impl.ITopSaveCallBackListeners;
import com.ralvezo.huzhumaifang.util.content.TelephoneUtil;
import com.ralvezo.huzhumaifang.view.CommenReplyView;
import com.ralvezo.huzhumaifang.view.MarkeView;
import com.ralvezo.huzhumaifang.view.ThumImagesView;
import com.ralvezo.huzhumaifang.view.UpdateImagesPreview;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ViewUtil {
	
	/**
	 * 初始化顶部头部，title在中间，左右各一个头像点击后执行事件
	 * @param context
	 * @param rootView
	 * @param titleText
	 */
	public static void initTopView(final Context context,
			View rootView, String titleText,final ITopCallBackListeners listeners) {
		
		setTopHeight(context,rootView);
		// The root view must contain title_tv, search_btn and add_btn; findViewById returns null
		// for a missing id, and the following call then throws.
		TextView tv = (TextView)rootView.findViewById(R.id.title_tv);
		tv.setText(titleText);
		
        ImageButton searchBtn = (ImageButton)rootView.findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// A non-null listener replaces the default navigation entirely; with a null
				// listener the click opens SearchActivity from the given context.
				if(listeners != null){
					listeners.searchOnclick();
				}else{
					Intent intent = new Intent(context,SearchActivity.class);
					context.startActivity(intent);			
				}
			}
		});
        
        ImageButton addBtn = (ImageButton)rootView.findViewById(R.id.add_btn);
        addBtn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Same rule as the search button: the listener wins, otherwise
				// SellHouseAddActivity is started.
				if(listeners != null){
					listeners.addOnclick();
				}else{
					Intent intent = new Intent(context,SellHouseAddActivity.class);
					context.startActivity(intent);			
				}
			}
		});
	}
	
	/**
	 * 初始化顶部view，中间title,右边按钮
	 * @param context
	 * @param rootView
	 * @param titleText
	 */
	public static void initTopAndRight(final Context context,
			View rootView, String titleText,String rightText,final ITopSaveCallBackListeners listeners) {

		setTopHeight(context,rootView);
		TextView tv = (TextView)rootView.findViewById(R.id.title_tv);
		tv.setText(titleText);
		
		TextView right_tv = (TextView)rootView.findViewById(R.id.right_tv);
		right_tv.setText(rightText);
		
		// Unlike initTopView, a null listener leaves the right text clickable but inert, since no
		// activity is started.
		right_tv.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(listeners != null){
					listeners.saveOnclick();
				}
			}
		});

	}
	
	/**
	 * 初始化顶部，title在中间，左右不显示
	 * @param context
	 * @param headerView
	 * @param titleText
	 */
	public static void initTopNotButtonView(final Context context, View headerView, String titleText) {
		
		setTopHeight(context,headerView);
		// Only the title is set; the header's buttons keep whatever listeners they already have.
		TextView tv = (TextView)headerView.findViewById(R.id.title_tv);
		tv.setText(titleText);
		
	}

	/**
	 * 初始化顶部，title在中间，左边后退按钮
	 * @param context
	 * @param titleText
	 */
	public static void initTopBackView(final Activity context, String titleText) {

		setTopHeight(context);
		// These Activity variants search the whole activity content, so its layout must include
		// title_tv and back_btn.
		TextView tv = (TextView)context.findViewById(R.id.title_tv);
		tv.setText(titleText);
        ImageButton backBtn = (ImageButton)context.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// context is a captured final parameter, so this only guards against a null passed
				// in; a click finishes the activity.
				if(context != null){
					context.finish();
				}
			}
		});
	}
	
	/**
	 * 初始化顶部，左边后退按钮，title居中,右边
	 * @param context
	 * @param titleText
	 */
	public static void initTopBackAndSaveView(final Activity context, String titleText,String saveString,final ITopSaveCallBackListeners listeners) {

		setTopHeight(context);
		TextView tv = (TextView)context.findViewById(R.id.title_tv);
		tv.setText(titleText);
        ImageButton backBtn = (ImageButton)context.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Back does not finish the activity itself; closing is left to closeOnclick, so a
				// null listener makes back do nothing.
				if(listeners != null){
					listeners.closeOnclick();
				}
			}
		});
        // The save button uses the save_btn id, separate from the right_btn used by
        // initTopBackAndRightButton.
        Button saveBtn = (Button)context.findViewById(R.id.save_btn);
        saveBtn.setText(saveString);
        saveBtn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(listeners != null){
					listeners.saveOnclick();
				}
			}
		});	
	}
	
	/**
	 * 初始化顶部，左边后退按钮，title居中,右边
	 * @param context
	 * @param titleText
	 * @param rightText
	 * @param resourceId
	 */
	public static void initTopBackAndRightButton(final Activity context, String titleText,
			String rightText,int resourceId,final ITopSaveCallBackListeners listeners){
		setTopHeight(context);
		TextView tv = (TextView)context.findViewById(R.id.title_tv);
		tv.setText(titleText);
        ImageButton backBtn = (ImageButton)context.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(listeners != null){
					listeners.closeOnclick();
				}
			}
		});
        //init right button
        Button saveBtn = (Button)context.findViewById(R.id.right_btn);
        // A resourceId of 0 means no icon and also hides the button, so rightText and the listener
        // are ignored in that case.
        if(resourceId == 0){
            saveBtn.setVisibility(View.GONE);
        }else{        	
        	saveBtn.setText(rightText);
        	Drawable rightImg = context.getResources().getDrawable(resourceId);  
        	// Bounds come from the drawable's minimum size because setCompoundDrawables, unlike
        	// the WithIntrinsicBounds variant, draws nothing for a drawable without bounds.
        	rightImg.setBounds(0, 0,rightImg.getMinimumWidth(), rightImg.getMinimumHeight());  
        	saveBtn.setCompoundDrawables(null,null,rightImg,null);  

        	saveBtn.setOnClickListener(new View.OnClickListener() {				
        		@Override
        		public void onClick(View v) {
        			if(listeners != null){
        				listeners.saveOnclick();
        			}
        		}
        	});
        }
	}
	
	/**
	 * 初始化顶部，左边后退按钮，title居中,右边
	 * @param context
	 * @param titleText
	 */
	public static void initTopLeftAndRightButton(final Context context, View viewHead, String titleText,final ITopSaveCallBackListeners listeners) {

		setTopHeight(context,viewHead);
		TextView tv = (TextView)viewHead.findViewById(R.id.title_tv);
		tv.setText(titleText);
        // Here both side controls are TextViews, left_tv and right_tv inside viewHead, and the
        // right text is never set, so it keeps what the layout defines.
        TextView backBtn = (TextView)viewHead.findViewById(R.id.left_tv);
        backBtn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(listeners != null){
					listeners.closeOnclick();
				}
			}
		});
        TextView saveBtn = (TextView)viewHead.findViewById(R.id.right_tv);
        saveBtn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(listeners != null){
					listeners.saveOnclick();
				}
			}
		});	
	}
	
	/**
	 * set mark icon view
	 * @param context
	 * @param container
	 * @param userTagBean
	 */
	public static void setMarkIconView(Context context,
			LinearLayout container, UserTagBean userTagBean) {

		// Any null argument makes the call a no-op and leaves the container untouched.
		if (context != null && container != null && userTagBean != null) {
			MarkeView mMarkeView = new MarkeView(context);
			mMarkeView.init(userTagBean);

			// Clearing first means repeated calls replace the child instead of stacking a new
			// MarkeView each time.
			container.removeAllViews();
			container.addView(mMarkeView.getView());
		}
	}

	/**
	 * set small images and big images
	 * @param context
	 * @param container
	 * @param thumImageList
	 * @param bigImageList
	 */
	public static void setThumImagesView(Context context,
			LinearLayout container, List<String> thumImageList,
			List<String> bigImageList) {
		// Only thumImageList is checked; bigImageList may be null and is passed on as is. Both
		// lists are cast to ArrayList, so another List implementation throws ClassCastException.
		if (context != null && container != null && thumImageList != null) {
			ThumImagesView mThumImagesView = new ThumImagesView(context,
					(ArrayList<String>) thumImageList,
					(ArrayList<String>) bigImageList);
			container.removeAllViews();
			container.addView(mThumImagesView.getView());
		}
	}

	/**
	 * set update images preview
	 * @param context
	 * @param container
	 * @param imageUrls
	 */
	public static void setUpdateImagesPreview(Context context,
			LinearLayout container, List<String> imageUrls) {
		// Same replace pattern: a null list leaves the old preview in place instead of clearing
		// it.
		if(context != null && container != null && imageUrls != null){
			UpdateImagesPreview updateImages = new UpdateImagesPreview(context,imageUrls);
			container.removeAllViews();
			container.addView(updateImages.getView());
		}
	}
	
	/**
	 * 评论栏
	 * @param context
	 * @param container
	 * @param list
	 * @param isReplay
	 */
	public static void setCommentReplyView(Context context,
		   LinearLayout container,List<ReplyResult> list,boolean isReplay){
		// isReplay is forwarded unchanged to CommenReplyView; a null list keeps the previous view.
		if(context != null && container != null && list != null){
			CommenReplyView mCommenReplyView = new CommenReplyView(context,list,isReplay);
			container.removeAllViews();
			container.addView(mCommenReplyView.getView());
		}
	}

	/**
	 * setListViewOverScrollModeNever
	 * @param obj
	 */
	public static void setListViewOverScrollModeNever(Object obj){
		// Skipped below Gingerbread; the reflective lookup lets obj be any type that has the
		// method, and a null obj only prints the resulting exception.
		if(TelephoneUtil.getApiLevel() >= Build.VERSION_CODES.GINGERBREAD){
			try{
				Class<?> clazz = obj.getClass();
				//OVER_SCROLL_ALWAYS        总是会显示边界滑动痕迹，不管是否可以滑动
				//OVER_SCROLL_IF_CONTENT_SCROLLS    只有在view可能滚动时才会显示滑动边界痕迹
				//OVER_SCROLL_NEVER  当然是永远也不会显示滑动边界痕迹了 
				Method m = clazz.getMethod("setOverScrollMode", int.class);
				// A target without the method only prints the exception.
				m.invoke(obj, View.OVER_SCROLL_NEVER);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * user name text style
	 * @param activity
	 * @param username
	 * @param currentName
	 * @param isSell
	 */
	public static void setUserNameTextStyle(Context activity,
			TextView username, String currentName,String isSell){
		
		// isSell must not be null. The value 2 replaces the name with the sold text and colors all
		// of it red.
		if(isSell.equals("2")){
			String sold = activity.getString(R.string.sell_house_sold_text);

			username.setText(sold);
			SpannableStringBuilder builders = new SpannableStringBuilder(
					username.getText().toString());
			int redColor = Color.RED;
			ForegroundColorSpan over = new ForegroundColorSpan(redColor);
			// The span runs from 0 to sold.length(), the whole text, because the builder was made
			// from exactly that string.
			builders.setSpan(over, 0, sold.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			username.setText(builders);
		}else{
			// Logged-in users see currentName unstyled; otherwise the unlogged-in prompt is shown
			// and currentName is ignored.
			if(HuzhuHouseApp.isLogin){
				username.setText(currentName);
			}else{
				username.setText(activity.getString(R.string.sell_item_title_unlogin));
				SpannableStringBuilder builders = new SpannableStringBuilder(
						username.getText().toString());
				int goldColor = 0xFFF8981F;
				ForegroundColorSpan over = new ForegroundColorSpan(goldColor);
				// Colors only the characters at indexes 2 and 3, so the string resource needs at
				// least four characters or setSpan throws.
				builders.setSpan(over, 2, 4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					username.setText(builders);
			}
		}
	}
	
	/**
	 * 设置标题颜色    
	 * @param activity
	 * @param realTitle
	 * @param postFlag
	 */
	public static void setPostTitleTextStyle(Context activity,
			TextView realTitle,int postFlag) {
		if (realTitle != null) {
			String title = realTitle.getText().toString();
			// A positive postFlag grays the first postFlag + 1 characters; for example postFlag 3
			// spans 0 to 4, covering indexes 0 through 3. postFlag must stay below the title
			// length.
			if (postFlag > 0) {
				SpannableStringBuilder builders = new SpannableStringBuilder(
						title);
				int mColor = activity.getResources().getColor(
						R.color.android_gray);

				ForegroundColorSpan over = new ForegroundColorSpan(mColor);
				builders.setSpan(over, 0, postFlag + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				realTitle.setText(builders);
			} else {
				// With no flag, a title holding both brackets gets its first five characters
				// grayed wherever the brackets sit, so such a title needs at least five
				// characters.
				if (title.contains("[") && title.contains("]")) {
					SpannableStringBuilder builders = new SpannableStringBuilder(
							title);
					int mColor = activity.getResources().getColor(
							R.color.android_gray);

					ForegroundColorSpan over = new ForegroundColorSpan(mColor);
					builders.setSpan(over, 0, 5,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					realTitle.setText(builders);
				}
			}
		}
	}
	
	public static int getStatusBarHeight(Context context){ 
	    int statusBarHeight = 0; 
	    try {
	        // Reads the framework's internal dimension id for the status bar by reflection, then
	        // resolves it to pixels; any failure, including the class being absent, leaves the
	        // result at 0.
	        Class<?> c = Class.forName("com.android.internal.R$dimen");
	        Object o = c.newInstance();
	        Field field = c.getField("status_bar_height");
	        // The field is static, so the instance given to get is ignored; the id is parsed back
	        // from the Integer's string form.
	        int dimenId = Integer.parseInt(field.get(o).toString());
	        statusBarHeight = context.getResources().getDimensionPixelSize(dimenId);
	    } catch (Exception e1) {
	        e1.printStackTrace();
	    }
	    return statusBarHeight; 
	}

	public static void setTopHeight(Context context,View viewHead){
	}
	
	public static void setTopHeight(Activity activity){
	}

	/**
	 * Wraps text in a font tag with colorType inserted as given; for example "abc" with "#FF0000"
	 * gives <font color='#FF0000'>abc</font>, while null or empty text yields an empty string.
	 */
	public static String getTextStyle(String text,String colorType){
		String styledText = "";
		if(!TextUtils.isEmpty(text)){
			styledText = "<font color='"+colorType+"'>"+text+"</font>";
		}
		return styledText;
	}
	
	//设置我的主页面的消息状态
	public static void setMeMessageStaues(View root){

		// Each dot may be absent from root; a missing dot is skipped rather than failing, so one
		// method serves layouts holding only some of these dots.
		ImageView dot_house = (ImageView)root.findViewById(R.id.dot_house);
		ImageView dot_forum = (ImageView)root.findViewById(R.id.dot_forum);
		ImageView dot_question = (ImageView)root.findViewById(R.id.dot_question);
		ImageView dot_house_order = (ImageView)root.findViewById(R.id.dot_house_order);
		ImageView dot_chat = (ImageView)root.findViewById(R.id.dot_chat);
		ImageView dot_post_message = (ImageView)root.findViewById(R.id.dot_post_message);
		
		// With no messageStatus yet, every dot keeps its current visibility.
		if(HuzhuHouseApp.messageStatus != null){
			// Each dot is shown when its flag is true and hidden otherwise, so badges whose flag
			// has cleared disappear on the next call.
			if(dot_house != null && HuzhuHouseApp.messageStatus.isHouseStatus()){
				dot_house.setVisibility(View.VISIBLE);
			}else if(dot_house != null){
				dot_house.setVisibility(View.GONE);
			}
			
			if(dot_forum != null && HuzhuHouseApp.messageStatus.isForumStatus()){
				dot_forum.setVisibility(View.VISIBLE);
			}else if(dot_forum != null){
				dot_forum.setVisibility(View.GONE);
			}
			
			if(dot_question != null && HuzhuHouseApp.messageStatus.isQuestionStatus()){
				dot_question.setVisibility(View.VISIBLE);
			}else if(dot_question != null){
				dot_question.setVisibility(View.GONE);
			}
			
			if(dot_house_order != null && HuzhuHouseApp.messageStatus.isHouseOrderStatus()){
				dot_house_order.setVisibility(View.VISIBLE);
			}else if(dot_house_order != null){
				dot_house_order.setVisibility(View.GONE);
			}
			
			if(dot_chat != null && HuzhuHouseApp.messageStatus.isChatMessageStatus()){
				dot_chat.setVisibility(View.VISIBLE);
			}else if(dot_chat != null){
				dot_chat.setVisibility(View.GONE);
			}
			
			if(dot_post_message != null && HuzhuHouseApp.messageStatus.isPostMessageStatus()){
				dot_post_message.setVisibility(View.VISIBLE);
			}else if(dot_post_message != null){
				dot_post_message.setVisibility(View.GONE);
			}
		}

	}
	
	//设置我的帖子列表的消息状态
	public static void setPostMessageStaues(Activity activity){
		
		// Dots are searched in the whole activity layout; absent ones are skipped as in
		// setMeMessageStaues.
		ImageView dot_del = (ImageView)activity.findViewById(R.id.dot_del);
		ImageView dot_good = (ImageView)activity.findViewById(R.id.dot_good);
		ImageView dot_top = (ImageView)activity.findViewById(R.id.dot_top);
		ImageView dot_gag = (ImageView)activity.findViewById(R.id.dot_gag);
		
		if(HuzhuHouseApp.messageStatus != null){
			if(dot_del != null && HuzhuHouseApp.messageStatus.isPostDeleteStatus()){
				dot_del.setVisibility(View.VISIBLE);
			}else if(dot_del != null){
				dot_del.setVisibility(View.GONE);
			}
			
			if(dot_good != null && HuzhuHouseApp.messageStatus.isPostGoodStatus()){
				dot_good.setVisibility(View.VISIBLE);
			}else if(dot_good != null){
				dot_good.setVisibility(View.GONE);
			}
			
			if(dot_top != null && HuzhuHouseApp.messageStatus.isPostTopStatus()){
				dot_top.setVisibility(View.VISIBLE);
			}else if(dot_top != null){
				dot_top.setVisibility(View.GONE);
			}
			
			if(dot_gag != null && HuzhuHouseApp.messageStatus.isPostShutupStatus()){
				dot_gag.setVisibility(View.VISIBLE);
			}else if(dot_gag != null){
				dot_gag.setVisibility(View.GONE);
			}
			
			// Only when all four post flags are false is setPostMessageStatus(false) called; this
			// method never passes true, so it can only clear that state, never raise it.
			if(!HuzhuHouseApp.messageStatus.isPostDeleteStatus()&&
					!HuzhuHouseApp.messageStatus.isPostGoodStatus()&&
					!HuzhuHouseApp.messageStatus.isPostTopStatus()&&
					!HuzhuHouseApp.messageStatus.isPostShutupStatus()){
				HuzhuHouseApp.messageStatus.setPostMessageStatus(false);
			}
		}
	}
}
