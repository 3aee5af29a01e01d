/*
 * Shows thumbnails of a post's pictures in a three-column grid and opens SnapshotActivity when one
 * is tapped. The constructor stores the small and big URL lists before init runs. The adapter
 * reads mSmallList for its cells, and the click handler hands mBigList to the activity. The two
 * lists are matched by index, so the thumbnail at position i belongs to big picture i. getView
 * returns the grid itself, so that is the view a host adds to its layout.
 */
package com.ralvezo.huzhumaifang.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.sell.SnapshotActivity;
import com.ralvezo.huzhumaifang.util.ui.ScreenUtil;
import com.ralvezo.huzhumaifang.view.base.ACommonView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 缩略图列表
 */
public class ThumImagesView extends ACommonView
{
    /**
     * Grid holding the thumbnails. It is built in code in findViews rather than inflated from a
     * layout.
     */
    private TagsGridView mGridView;
    private ImageAdapter mImageAdapter;
    /**
     * Thumbnail URLs, one grid cell each. The constructor replaces this list with the one it is
     * given.
     */
    private ArrayList<String> mSmallList = new ArrayList<String>();
    /**
     * Full-size URLs sent to the viewer, where index i belongs to thumbnail i.
     */
    private ArrayList<String> mBigList = new ArrayList<String>();
    
    public ThumImagesView(Context context, ArrayList<String> smallList, ArrayList<String> bigList)
    {
        super(context);
        mSmallList = smallList;
        mBigList = bigList;
        init();
    }
    
    /**
     * Order matters: findViews creates the grid and the adapter that setViews and setListeners
     * then use.
     */
    public void init()
    {
        findViews();
        setViews();
        setListeners();
    }
    
    protected void findViews()
    {
        mGridView = new TagsGridView(mContext);
        mGridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                                               AbsListView.LayoutParams.WRAP_CONTENT));
        mGridView.setVerticalSpacing(ScreenUtil.dip2px(2));
        mGridView.setHorizontalSpacing(ScreenUtil.dip2px(2));
        // Three columns, with 2dp gaps between cells in both directions.
        mGridView.setNumColumns(3);
        mImageAdapter = new ImageAdapter();
    }
    
    protected void setViews()
    {
        mGridView.setAdapter(mImageAdapter);
    }
    
    protected void setListeners()
    {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The activity gets the whole big list under URL_LIST_KEY, together with the
                // tapped position under idx.
                Intent intent = new Intent(mContext, SnapshotActivity.class);
                intent.putStringArrayListExtra("URL_LIST_KEY", mBigList);
                intent.putExtra("idx", position);
                mContext.startActivity(intent);
            }
            
        });
    }
    
    @Override
    public View getView()
    {
        return mGridView;
    }
    
    /**
     * 列表的Adapter
     */
    private class ImageAdapter extends BaseAdapter
    {
        
        @Override
        public int getCount()
        {
            // One cell per small URL. The size of the big list plays no part.
            return mSmallList.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return mSmallList.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled cells reuse the holder stored as the view's tag, so findViewById runs only
            // when a cell is first inflated.
            GridViewHolder holder;
            if (convertView == null)
            {
                holder = new GridViewHolder();
                convertView = View.inflate(mContext, R.layout.item_gridview_imageview, null);
                holder.icon_imageview = (ImageView)convertView.findViewById(R.id.icon_imageview);
                convertView.setTag(holder);
                
            }
            else
            {
                holder = (GridViewHolder)convertView.getTag();
            }
            // Reset here because a recycled cell may still carry FIT_XY from an earlier load.
            holder.icon_imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final ImageView imageView = holder.icon_imageview;
            // While loading and after a failure the image is stretched with FIT_XY. Once the
            // picture has loaded it switches to CENTER_CROP, which fills the cell and keeps the
            // aspect ratio. A cancelled load leaves the scale type as it was.
            ImageLoader.getInstance().displayImage(mSmallList.get(position), imageView, HuzhuHouseApp.options,
                                                   new ImageLoadingListener()
                                                   {
                                                       
                                                       @Override
                                                       public void onLoadingStarted(String imageUri, View view)
                                                       {
                                                           imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                                       }
                                                       
                                                       @Override
                                                       public void onLoadingFailed(String imageUri, View view,
                                                                                   FailReason failReason)
                                                       {
                                                           imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                                       }
                                                       
                                                       @Override
                                                       public void onLoadingComplete(String imageUri, View view,
                                                                                     Bitmap loadedImage)
                                                       {
                                                           imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                       }
                                                       
                                                       @Override
                                                       public void onLoadingCancelled(String imageUri, View view)
                                                       {
                                                       }
                                                   });
            return convertView;
        }
    }
    
    /**
     * Holds a cell's image view so recycled cells skip the lookup.
     */
    public class GridViewHolder
    {
        public ImageView icon_imageview;
    }
    
}
