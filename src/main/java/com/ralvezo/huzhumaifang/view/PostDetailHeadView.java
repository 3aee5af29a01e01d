/*
 * Builds the header of a forum post detail screen: it inflates the header layout, fills it from a
 * PostDetailResult, and turns the like and favourite buttons into server requests. The host calls
 * setViewData before any tap, because onClick and both request methods read mBean. Each request
 * sends a JSON body of postId and uid through CommonBusiness.commenHeadRequest. It shows the
 * loading dialog first and hides it in the callback. On success the callback updates the flag in
 * mBean and restyles the button, so the next tap sees the new state without reloading the post.
 */
package com.ralvezo.huzhumaifang.view;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.information.InformationPostDetailActivity;
import com.ralvezo.huzhumaifang.bean.CommonHeadResult;
import com.ralvezo.huzhumaifang.bean.PostDetailResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemConst;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.view.base.ACommonView;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailHeadView extends ACommonView implements View.OnClickListener
{
    private TextView title;
    private ImageView item_user_image;
    private TextView username;
    private TextView date;
    /**
     * Shows the like count. Its background is grey once the user has liked the post and orange
     * otherwise.
     */
    private TextView good_btn;
    private LinearLayout thum_container;
    private TextView position_tv;
    /**
     * Label and background follow mBean's collection flag: the cancel text on grey when the post
     * is a favourite, the submit text on orange when it is not.
     */
    private TextView collection_btn;
    private TextView content;
    /**
     * Only one of content and content_webview is visible at a time, chosen by the post's isSimple
     * flag in setViewData.
     */
    private WebView content_webview;
    /**
     * Kept so setViewData can hand the post's forum id back to the hosting screen.
     */
    private InformationPostDetailActivity activity;
    private CommonLoading mLoading;
    /**
     * Post shown in the header, set by setViewData and null until then. The click handlers read
     * it, and the request callbacks write the like and collection flags back into it.
     */
    public PostDetailResult mBean;
    
    public PostDetailHeadView(InformationPostDetailActivity context)
    {
        super(context);
        this.activity = context;
        mLoading = new CommonLoading(mContext);
        
        // findViews inflates mView and finds the children. setListeners needs good_btn and
        // collection_btn from it, so this order must hold.
        findViews();
        setViews();
        setListeners();
    }
    
    protected void findViews()
    {
        // Inflated with no parent view, so nothing is attached here.
        mView = View.inflate(mContext, R.layout.post_detail_headview, null);
        
        title = (TextView)mView.findViewById(R.id.title);
        item_user_image = (ImageView)mView.findViewById(R.id.item_user_image);
        username = (TextView)mView.findViewById(R.id.username);
        date = (TextView)mView.findViewById(R.id.date);
        position_tv = (TextView)mView.findViewById(R.id.position_tv);
        content = (TextView)mView.findViewById(R.id.content);
        content_webview = (WebView)mView.findViewById(R.id.content_webview);
        thum_container = (LinearLayout)mView.findViewById(R.id.thum_container);
        good_btn = (TextView)mView.findViewById(R.id.good_btn);
        collection_btn = (TextView)mView.findViewById(R.id.collection_btn);
    }
    
    protected void setViews()
    {
    }
    
    protected void setListeners()
    {
        good_btn.setOnClickListener(this);
        collection_btn.setOnClickListener(this);
    }
    
    /**
     * Fills every header widget from bean and keeps it as mBean for the click handlers. Flags are
     * strings where "1" means set, and the "1".equals(...) checks treat a null flag as unset.
     */
    public void setViewData(PostDetailResult bean)
    {
        mBean = bean;
        
        // Copies the forum id onto the hosting activity, and skips this when no activity was
        // given.
        if (activity != null)
        {
            activity.mForumId = bean.getForumId();
        }
        title.setText(bean.getTitle());
        // Collects coloured tag markup in a fixed order: the top tag, then the good tag, then at
        // most one of the yc, fx or tt tags, picked by postType 1, 2 or 3. E.g. isTop "1", isGood
        // "0" and postType "2" give the top tag followed by the fx tag. With all flags unset it
        // stays empty.
        String postType = "";
        if ("1".equals(bean.getIsTop()))
        {
            postType += ViewUtil.getTextStyle(mContext.getString(R.string.information_forum_post_top), "#FD0202");
        }
        
        if ("1".equals(bean.getIsGood()))
        {
            postType += ViewUtil.getTextStyle(mContext.getString(R.string.information_forum_post_good), "#39981F");
        }
        
        if ("1".equals(bean.getPostType()))
        {
            postType += ViewUtil.getTextStyle(mContext.getString(R.string.information_forum_post_yc), "#808080");
        }
        else if ("2".equals(bean.getPostType()))
        {
            postType += ViewUtil.getTextStyle(mContext.getString(R.string.information_forum_post_fx), "#808080");
        }
        else if ("3".equals(bean.getPostType()))
        {
            postType += ViewUtil.getTextStyle(mContext.getString(R.string.information_forum_post_tt),
                                              "#808080");
        }
        // The string goes through Html.fromHtml so the coloured tag markup from ViewUtil renders.
        // The tags and the title, escaped so it shows as typed, fill the format string's two
        // arguments in that order.
        title.setText(Html.fromHtml(mContext.getString(R.string.information_forum_post_title, postType,
                                                       TextUtils.htmlEncode(bean.getTitle()))));
        username.setText(bean.getNickname());
        date.setText(bean.getCreateTime());
        
        // isSimple "2" marks an HTML body shown in the WebView. Every other value shows the raw
        // text in the TextView, and the other view is hidden.
        if (bean.getIsSimple().equals("2"))
        {
            content.setVisibility(View.GONE);
            content_webview.setVisibility(View.VISIBLE);
            // SINGLE_COLUMN fits the page to the view width. The HTML is wrapped by getFormatHtmlCode
            // first and loaded as it is, so a '#' or '%' in it is not read as a URL escape.
            content_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            content_webview.loadDataWithBaseURL(null, getFormatHtmlCode(bean.getContent()), "text/html", "UTF-8", null);
        }
        else
        {
            content.setVisibility(View.VISIBLE);
            content_webview.setVisibility(View.GONE);
            content.setText(bean.getContent());
        }
        
        // The background marks the like state: grey when isLike is "1", orange otherwise. The like
        // callback switches it to grey after a successful like.
        good_btn.setText(bean.getLikeQuantity());
        if ("1".equals(bean.getIsLike()))
        {
            good_btn.setBackgroundResource(R.drawable.gray_corners_bg);
        }
        else
        {
            good_btn.setBackgroundResource(R.drawable.orange_corners_bg);
        }
        
        // Builds the thumbnails in thum_container from the post's small and big picture URL lists.
        ViewUtil.setThumImagesView(mContext, thum_container, bean.getSmallPicUrls(), bean.getBigPicUrls());
        // Uses the same grey and orange convention as the like button: a favourite shows the
        // cancel label on grey.
        if (bean.getIsCollection().equals("1"))
        {
            collection_btn.setText(R.string.me_cancle_fav_text);
            collection_btn.setBackgroundResource(R.drawable.gray_corners_bg);
        }
        else
        {
            collection_btn.setText(R.string.me_submit_fav_text);
            collection_btn.setBackgroundResource(R.drawable.orange_corners_bg);
        }
    }
    
    /**
     * Both buttons send a user who is not logged in to the login screen instead of making a
     * request. The favourite button toggles, so a favourite is removed and any other post is
     * added. The like button only likes, and a tap on an already liked post does nothing.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.collection_btn:
                if (!HuzhuHouseApp.isLogin)
                {
                    CommonBusiness.gotoLogin(mContext);
                }
                else
                {
                    if ("1".equals(mBean.getIsCollection()))
                    {
                        requestCancelCollectPost();
                    }
                    else
                    {
                        requestCollectPost();
                    }
                }
                break;
            
            case R.id.good_btn:
                if (!HuzhuHouseApp.isLogin)
                {
                    CommonBusiness.gotoLogin(mContext);
                }
                else
                {
                    if (!"1".equals(mBean.getIsLike()))
                    {
                        mLoading.showLoading();
                        // The request body is {"postId": ..., "uid": ...}, the same shape the two
                        // favourite requests send.
                        JSONObject jsonObject = new JSONObject();
                        try
                        {
                            jsonObject.put("postId", mBean.getPostId());
                            jsonObject.put("uid", CommonBusiness.getUid());
                            CommonBusiness.commenHeadRequest(UrlManager.getLikePostUrl(), jsonObject.toString(),
                                                             new ICallbackListener<CommonHeadResult>()
                                                             {
                                                                 
                                                                 @Override
                                                                 public void callback(int code,
                                                                                      CommonHeadResult object)
                                                                 {
                                                                     // code 0 counts as success. The count is raised
                                                                     // locally instead of reloading, e.g. 12 becomes 13,
                                                                     // and the flag is set so later taps are ignored.
                                                                     // Loading is hidden on both outcomes.
                                                                     if (code == ICallbackListener.CODE_SUCCESS)
                                                                     {
                                                                         mBean.setIntLikeQuantity(mBean.getIntLikeQuantity() + 1);
                                                                         mBean.setIsLike("1");
                                                                         good_btn.setText(mBean.getLikeQuantity()
                                                                                          + "");
                                                                         
                                                                         good_btn.setBackgroundResource(R.drawable.gray_corners_bg);
                                                                     }
                                                                     else
                                                                     {
                                                                         Toast.makeText(mContext,
                                                                                        R.string.tip_update_failed,
                                                                                        Toast.LENGTH_SHORT).show();
                                                                     }
                                                                     mLoading.hideLoading();
                                                                 }
                                                             });
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }
    
    /**
     * Marks the post as a favourite on the server. On success the flag and the button switch to
     * the favourite state. On failure the toast shows the server's head message when it is
     * non-empty, and a generic failure text otherwise.
     */
    private void requestCollectPost()
    {
        mLoading.showLoading();
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("postId", mBean.getPostId());
            jsonObject.put("uid", CommonBusiness.getUid());
            CommonBusiness.commenHeadRequest(UrlManager.getCollectPostUrl(), jsonObject.toString(),
                                             new ICallbackListener<CommonHeadResult>()
                                             {
                                                 
                                                 @Override
                                                 public void callback(int code, CommonHeadResult object)
                                                 {
                                                     if (code == ICallbackListener.CODE_SUCCESS)
                                                     {
                                                         mBean.setIsCollection("1");
                                                         collection_btn.setText(R.string.me_cancle_fav_text);
                                                         collection_btn.setBackgroundResource(R.drawable.gray_corners_bg);
                                                     }
                                                     else
                                                     {
                                                         // A toast needs a context, so no message is shown
                                                         // when mContext is null. Loading is still hidden
                                                         // below.
                                                         if (null != mContext)
                                                         {
                                                             if (null != object && null != object.getHead()
                                                                 && !TextUtils.isEmpty(object.getHead().getMsg()))
                                                             {
                                                                 Toast.makeText(mContext,
                                                                                object.getHead().getMsg(),
                                                                                Toast.LENGTH_SHORT).show();
                                                             }
                                                             else
                                                             {
                                                                 Toast.makeText(mContext,
                                                                                R.string.tip_update_failed,
                                                                                Toast.LENGTH_SHORT).show();
                                                             }
                                                         }
                                                         
                                                     }
                                                     // Runs on both outcomes, closing the dialog opened
                                                     // at the start of the method.
                                                     mLoading.hideLoading();
                                                 }
                                             });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Removes the post from favourites on the server. On success the flag goes to "0" and the
     * button returns to the submit label on orange. An EVENT_POST_CANCLE_SUCCESS event is also
     * fired through CommonBusiness.fireEvent. Failure always shows the generic failure text and
     * ignores any server message.
     */
    private void requestCancelCollectPost()
    {
        mLoading.showLoading();
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("postId", mBean.getPostId());
            jsonObject.put("uid", CommonBusiness.getUid());
            CommonBusiness.commenHeadRequest(UrlManager.getCancelCollectPostUrl(), jsonObject.toString(),
                                             new ICallbackListener<CommonHeadResult>()
                                             {
                                                 
                                                 @Override
                                                 public void callback(int code, CommonHeadResult object)
                                                 {
                                                     if (code == ICallbackListener.CODE_SUCCESS)
                                                     {
                                                         mBean.setIsCollection("0");
                                                         collection_btn.setText(R.string.me_submit_fav_text);
                                                         collection_btn.setBackgroundResource(R.drawable.orange_corners_bg);
                                                         EventData eventData = new EventData();
                                                         eventData.eventType = EventData.EVENT_POST_CANCLE_SUCCESS;
                                                         CommonBusiness.fireEvent(eventData);
                                                     }
                                                     else
                                                     {
                                                         Toast.makeText(mContext, R.string.tip_update_failed,
                                                                        Toast.LENGTH_SHORT).show();
                                                     }
                                                     mLoading.hideLoading();
                                                 }
                                             });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 格式化HTML代码
     */
    private String getFormatHtmlCode(String content)
    {
        // Null or empty content returns an empty string and skips the wrapping.
        String html = "";
        if (TextUtils.isEmpty(content))
        {
            return html;
        }
        // The viewport fixes the page width to the device width at scale 1 and turns off user
        // zoom. It pairs with the SINGLE_COLUMN layout set in setViewData.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, "
                      + "maximum-scale=1, user-scalable=no\"></head>";
        // Inserts POST_UPLOAD_URL right after each exact img src=" opening, so a path like a/b.jpg
        // becomes POST_UPLOAD_URL followed by a/b.jpg. Image tags written another way, such as
        // with single quotes or another attribute before src, are left unchanged.
        String replaceStr = content.replaceAll("<img src=\"", "<img src=\"" + SystemConst.POST_UPLOAD_URL);
        // Wraps the result in a full document so that the head carrying the viewport tag applies.
        html = "<html>" + head + "<body>" + replaceStr + "</body></html>";
        
        return html;
    }
}
