package com.ralvezo.huzhumaifang.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.util.image.PhotoLoader;
import com.ralvezo.huzhumaifang.util.ui.ScreenUtil;
import com.ralvezo.huzhumaifang.view.base.ACommonView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 缩略图列表
 */
public class UpdateImagesPreview extends ACommonView
{
    private TagsGridView mGridView;
    private ImageAdapter mImageAdapter;
    private List<String> mList = new ArrayList<String>();
    
    public UpdateImagesPreview(Context context, List<String> list)
    {
        super(context);
        // Keeps a reference to the given list rather than a copy, so removals made here change the
        // caller's list.
        mList = list;
        init();
    }
    
    /**
     * findViews must run first, because it creates the grid and the adapter that setViews
     * attaches.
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
        mGridView.setNumColumns(3);
        mImageAdapter = new ImageAdapter();
    }
    
    protected void setViews()
    {
        mGridView.setAdapter(mImageAdapter);
    }
    
    protected void setListeners()
    {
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
            return mList.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return mList.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_image_preview, null);
                holder.preview_iv = (ImageView)convertView.findViewById(R.id.preview_iv);
                holder.item_del = (ImageView)convertView.findViewById(R.id.item_del);
                convertView.setTag(holder);
                
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            
            String url = mList.get(position).trim();
            if (url.startsWith("http://"))
            {
                ImageLoader.getInstance().displayImage(url, holder.preview_iv, HuzhuHouseApp.options);
            }
            else
            {
                PhotoLoader.getInstance(3, PhotoLoader.Type.LIFO).loadImage(mList.get(position).trim(), holder.preview_iv);
            }
            
            // A new listener is set on every bind and replaces the one left from the cell's
            // earlier position. It captures this bind's position. After a removal,
            // notifyDataSetChanged rebinds the cells, so each delete button then holds its new
            // index. E.g. removing index 1 of three entries rebinds the old index 2 as 1.
            holder.item_del.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    mList.remove(position);
                    notifyDataSetChanged();
                }
            });
            
            return convertView;
        }
    }
    
    public class ViewHolder
    {
        public ImageView preview_iv;
        public ImageView item_del;
    }
    
}
