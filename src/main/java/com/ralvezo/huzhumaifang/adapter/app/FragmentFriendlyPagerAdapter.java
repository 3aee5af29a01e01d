/*
 * Feeds fragments to a ViewPager, keeps each page fragment it creates in a list indexed by
 * position, and trims fragments when the heap is nearly full. instantiateItem and destroyItem
 * queue adds, replaces and removes on one shared transaction, which finishUpdate commits and runs.
 * setPrimaryItem gives only the current page a visible menu. A static, access-ordered map links
 * each registered adapter to its fragment list, so memory pressure or more than MAX_CAP adapters
 * also removes off-screen fragments of other adapters. Subclasses supply pages through getItem,
 * and release unregisters the adapter and drops its list, so no call that uses the list may follow
 * it.
 */
package com.ralvezo.huzhumaifang.adapter.app;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.util.log.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <br>类描述:This for Pager can be writed in fragment
 */
public abstract class FragmentFriendlyPagerAdapter extends PagerAdapter {
    
    //limit the number of adapters whose fragments are tracked globally
    private static int MAX_CAP = 4;
    
    //refs
    private static Map<WeakReference<FragmentFriendlyPagerAdapter>, WeakReference<ArrayList<BaseFragment>>> mGlobalFragmentsReference = 
            new LinkedHashMap<WeakReference<FragmentFriendlyPagerAdapter>, WeakReference<ArrayList<BaseFragment>>>(MAX_CAP, 0.75F, true) {
        private static final long serialVersionUID = 1L;
        // The map is built in access order, so the eldest entry is the adapter least recently put
        // or looked up. Keys are the adapters' own WeakReference objects, which compare by
        // identity, so an entry is found again only through the same mWeakAdapter instance.
        @Override
        protected boolean removeEldestEntry(Map.Entry<WeakReference<FragmentFriendlyPagerAdapter>, WeakReference<ArrayList<BaseFragment>>> eldest) {
            boolean overLimit = size() > MAX_CAP;
            // Before the eldest entry goes, its adapter's fragments other than its current page
            // are removed and their slots nulled; returning true then makes the map delete the
            // entry.
            if (overLimit) {
                WeakReference<ArrayList<BaseFragment>> fragmentsRef = eldest.getValue();
                if (null != fragmentsRef) {
                    removeGlobalFragments(eldest.getKey().get(), fragmentsRef.get());
                }
            }
            return overLimit;
        }
    };
    
    /**
     * These are the two thresholds for isOverloadMemory: OVERLOAD_HEAPUSED compares the current
     * heap size to its maximum, and OVERLOAD_PERCENT compares allocated bytes to the current heap
     * size.
     */
    private float OVERLOAD_PERCENT = 0.86f;
    private float OVERLOAD_HEAPUSED = 0.8f;
    private final FragmentManager mFragmentManager;
    /**
     * instantiateItem or destroyItem opens this only when it is needed, and both of them add their
     * operations to it until finishUpdate commits it and sets it back to null.
     */
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;
    
    /**
     * A null slot means no fragment is cached at that position, so the next instantiateItem asks
     * getItem for one. The global map holds this same list, so another adapter may null its slots.
     */
    private ArrayList<BaseFragment> mFragments = null;
    
    private WeakReference<FragmentFriendlyPagerAdapter> mWeakAdapter =
            new WeakReference<FragmentFriendlyPagerAdapter>(this);
    
    public FragmentFriendlyPagerAdapter(Context context, FragmentManager fm) {
        mFragmentManager = fm;
        mFragments = new ArrayList<BaseFragment>();
        // Registering puts this adapter at the newest end of the global map and may evict the
        // eldest adapter's fragments.
        mGlobalFragmentsReference.put(mWeakAdapter, new WeakReference<ArrayList<BaseFragment>>(mFragments));
    }
    
    /**
     * 回收资源，解除内存泄漏
     */
    public void release(){
    	removeFragments();
    	mCurrentPrimaryItem = null;
    	mFragments = null;
    	mCurTransaction = null;
    }
    
    /**
     * 移除fragment在内部使用，如果不是单下现象，不要调用此
     */
    private void removeFragments(){
    	// This empties the list in place, which the global map also reaches, and then removes this
    	// adapter's entry by its own WeakReference key.
    	mFragments.removeAll(mFragments);
    	mGlobalFragmentsReference.remove(mWeakAdapter);
    }
    
    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract BaseFragment getItem(int position);
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseFragment fragment = null;
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Do we already have this fragment?
        if (mFragments.size() > position) {
            fragment = mFragments.get(position);
            if (fragment != null) {
                // A cached fragment is not added again; its onResume is called directly.
                fragment.onResume();
            }
        }
        
        if (fragment == null) {
            fragment = getItem(position);
            // Pads with nulls up to position, e.g. size 1 and position 3 adds slots 1, 2 and 3
            // before slot 3 is set.
            while (mFragments.size() <= position) {
                mFragments.add(null);
            }
            mFragments.set(position, fragment);
            // If getItem returns a fragment that is already added, it is replaced into the
            // container rather than added a second time.
            if (!fragment.isAdded()) {
                mCurTransaction.add(container.getId(), fragment);
            }else{
                mCurTransaction.replace(container.getId(), fragment);
            }
            
        }
        fragment.onSelected();
        // Menus start hidden, and only setPrimaryItem shows the current page's menu.
        fragment.setMenuVisibility(false);
        return fragment;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Under normal memory the page is only paused and stays cached. Under pressure, the cached
        // fragment farthest from position is removed, which need not be the one passed in, unless
        // it lies toward the pager's current page, which may be on screen: then position goes.
        if(!isOverloadMemory()){//not overload? just pause.
            fragment.onPause();
        }else{
            //if memory is overload, we will remove the most further fragment
            int removeablePosition = caculateRemovablePosition(position);
            // The product is positive when the candidate and the current page lie on the same side
            // of position. E.g. position 2, current 4 and candidate 5 give 3*2 = 6, so slot 2 is
            // removed instead; a zero or negative product keeps the candidate.
            if ((removeablePosition - position) * (((ViewPager) container).getCurrentItem() - position) > 0) {
                removeablePosition = position;
            }
            Fragment removeableFragment = mFragments.get(removeablePosition);
            if (null != removeableFragment) {
                // The slot is nulled so that a later instantiateItem builds that page again
                // through getItem.
                mFragments.set(removeablePosition, null);
                mCurTransaction.remove(removeableFragment);
            }
            // here should remove other fragment's view 
            removeOtherFragments();
            // try to suggest to gc
            System.gc();
        }
    }
    
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // The old primary's menu is hidden before the new one's is shown, so at most one page of
        // this adapter shows a menu.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }
    
    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Commits even after state was saved, and executePendingTransactions then runs the
            // queued operations at once instead of later on the main thread.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            if (null != mFragmentManager) {
                mFragmentManager.executePendingTransactions();
            }
        }
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A child view belongs to a page only when it is that fragment's root view.
        return ((Fragment) object).getView() == view;
    }
    
    public Fragment getCurrentPrimaryItem() {
        return mCurrentPrimaryItem;
    }
    
    /**
     * @return 当前内存情况是否超过负载
     */
    public boolean isOverloadMemory(){
        boolean ret = false;
        Runtime rt = Runtime.getRuntime();
        long max = rt.maxMemory();
        long total = rt.totalMemory();
        float heapUsed = (float)total/max;
        // Both ratios must pass. E.g. max 256 MB and total 220 MB give heapUsed 0.86 > 0.8; with
        // 20 MB free, alloced is 200 MB and usedPercent 0.91 > 0.86, so the heap counts as
        // overloaded. A full heap that is still well below its maximum does not count.
        if(heapUsed > OVERLOAD_HEAPUSED){
            long free = rt.freeMemory();
            long alloced = total - free;
            float usedPercent = (float)alloced / total; 
            if(usedPercent > OVERLOAD_PERCENT){
                ret = true;
                LogUtil.i("OverloadMemory", "isOverloadMemory max:" + String.valueOf(max) + " total:" + String.valueOf(total)
                        + " alloced:" + String.valueOf(alloced) + " heapUsed:" + String.valueOf(heapUsed)
                        + " usedPercent:" + String.valueOf(usedPercent));
            }
        }
        return ret;
    }
    
    /**
     * remove other fragments views
     */
    private static void removeGlobalFragments(FragmentFriendlyPagerAdapter adapter, ArrayList<BaseFragment> fragments){
        if (null != fragments) {
            // Skips the adapter's current primary page and any fragment without a FragmentManager,
            // which keep their slots. Each other non-null fragment is removed in its own committed
            // transaction if it is added, and its slot is nulled.
            int count = fragments.size();
            for (int i = 0; i < count; i++) {
                Fragment f = fragments.get(i);
                if (null != f) {
                    if (f != adapter.getCurrentPrimaryItem()) {
                        if (f.getFragmentManager() != null) {
                            FragmentTransaction ft = f.getFragmentManager().beginTransaction();
                            if (null != ft && f.isAdded()) {
                                ft.remove(f);
                                ft.commitAllowingStateLoss();
                            }
                            fragments.set(i, null);
                        }
                    }
                }
            }
        }
    }
    
    private void removeOtherFragments(){
        try {
            // Iteration runs from the eldest entry, so the least recently registered other adapter
            // is the one trimmed; any exception during the walk is printed and swallowed.
            Iterator<Map.Entry<WeakReference<FragmentFriendlyPagerAdapter>, WeakReference<ArrayList<BaseFragment>>>> i =
                    mGlobalFragmentsReference.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry<WeakReference<FragmentFriendlyPagerAdapter>, WeakReference<ArrayList<BaseFragment>>> entry = i.next();
                ArrayList<BaseFragment> fragments = entry.getValue().get();
                if (mFragments == fragments) {//self
                    continue;
                }
                // only the first other adapter's fragments are cleared
                removeGlobalFragments(entry.getKey().get(), fragments);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 
     *  计算合适的移除fragment的位置，尽可能优先在内存中保持一个fragment距离的对象
     */
    private int caculateRemovablePosition(int position){
        int startPos = 0;
        int lastPos = mFragments.size()-1;
        // Scans inward from both list ends, each time trying the end farther from position (ties
        // go to the right end), returning it if it holds a fragment and otherwise stepping that
        // end inward. The scan stops once either end reaches a neighbour of position, and then
        // position is returned. E.g. size 6 and position 2 try slot 5 and then slot 4; if both are
        // null, lastPos becomes 3 and 2 is returned.
        while(startPos != (position -1) && lastPos != (position +1)){
            //pick the end that is farther from position
            int removeablePosition = position - startPos  >  lastPos - position ? startPos : lastPos;
            Fragment removeableFragment = mFragments.get(removeablePosition);
            if (null == removeableFragment) {
                if (position - startPos > lastPos - position) {//step right 
                    startPos++;
                }else{
                    lastPos--;
                }
                continue;
            }else{
                return removeablePosition;
            }
        }
        return position;
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void scrollToTop(int index) {};
}
