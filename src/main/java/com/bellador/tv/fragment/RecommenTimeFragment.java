/*
 * Shows one list for a menu id in a pull-to-refresh list, loading it in the background and
 * replacing the adapter's items with the result. newInstance stores the menu id in both a field
 * and the arguments bundle, and onCreateView reads the arguments only when the field is null. The
 * root view is inflated once and reused, and it is detached from any old parent before it is
 * returned. Every request passes the previous task to stopAsyncTask before it starts a new one,
 * and both task outcomes end the refreshing state.
 */
package com.bellador.tv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bellador.tv.R;
import com.bellador.tv.adapter.RecommendTimeAdapter;
import com.bellador.tv.base.AsyncTaskErrorHandling;
import com.bellador.tv.base.BaseFragment;
import com.bellador.tv.core.BelladorProcess;
import com.bellador.tv.lib.pullfresh.PullToRefreshBase;
import com.bellador.tv.lib.pullfresh.PullToRefreshListView;
import com.bellador.tv.model.BelladorModel;
import com.bellador.tv.util.Loger;

/**
 * 追番>推荐>按时间
 *
 */
public class RecommenTimeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>{
    
    private View mMainView;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private RecommendTimeAdapter mAdapter;

    
    /**
     * The most recent load task, kept so that requestData can hand it to stopAsyncTask before a
     * replacement starts.
     */
    private GetDataListTask mGetDataListTask;
    /**
     * Sent to getRecommendTimeList and read when the task runs. It stays null until newInstance,
     * the arguments or changeMenuAndRequestData sets it.
     */
    private String mMenuId;
    private static final String ARGUMENTS_MENU_ID_TIME = "ARGUMENTS_MENU_ID_TIME";
   
    /**
     * Sets the field directly for the first view and also puts it into the arguments. A fragment
     * rebuilt without this factory can then recover it in onCreateView.
     */
    public static RecommenTimeFragment newInstance(String menuId){
        RecommenTimeFragment fragment = new RecommenTimeFragment();
        fragment.mMenuId = menuId;
        Bundle args = new Bundle();
        args.putString(ARGUMENTS_MENU_ID_TIME, menuId);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Loger.e("RecommenUpdateFragment  onCreateView....");
        // A field that is already set wins. Without arguments the id stays null and no load
        // starts.
        if(mMenuId==null){
            mMenuId = getArguments()!=null?getArguments().getString(ARGUMENTS_MENU_ID_TIME):null;
        }
        // The view tree is built only once per instance, so initView and the first load run once.
        // Later calls return the same list and items.
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.fragment_main_recommend_time, null);
            initView();
            // A page that the system recreated loads its menu here, as changeMenuAndRequestData
            // could not reach it.
            if(mMenuId!=null)
                requestData();
        }
        // A kept view may still hang under an earlier container, and a view that has a parent
        // cannot be added again, so it is removed first.
        ViewGroup parent = (ViewGroup) mMainView.getParent();
        if (parent != null) {
            parent.removeView(mMainView);
        }
        return mMainView;
    }

    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView)mMainView.findViewById(R.id.lvRecommendTime);
        // This only shows the refreshing state. Data is requested from onCreateView when the menu
        // id is known, onRefresh or changeMenuAndRequestData.
        mPullToRefreshListView.setRefreshing();
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(this);
        mAdapter = new RecommendTimeAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }
    
    private void requestData(){
        stopAsyncTask(mGetDataListTask);
        mGetDataListTask = new GetDataListTask();
        mGetDataListTask.execute();
    }

    private class GetDataListTask extends AsyncTaskErrorHandling<Void, Void, BelladorModel>{ 
      
        @Override
        protected BelladorModel doInBackground(Void... params) {
            // Runs off the main thread and reads mMenuId as it is at that moment, not when the
            // task was created.
            return BelladorProcess.getRecommendTimeList(mMenuId);
        }
        
        @Override
        protected void onResult(BelladorModel result) {
            // Items are replaced only on a successful response with a non-null list; otherwise the
            // old items stay. The adapter refresh and onRefreshComplete below run in both cases.
            if(result.isResponseSuccess()){
                if(result.getRecommendTimeList()!=null){
                    mAdapter.clearItem();
                    mAdapter.addItemAll(result.getRecommendTimeList());
                }
            }
            mAdapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
       }
        
        @Override
        protected void onException(BelladorModel result) {
            // A failed load keeps the current items and only ends the refreshing state.
            mPullToRefreshListView.onRefreshComplete();
        }
        
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        requestData();
    }

    /**
     * Needs onCreateView to have run, so that the adapter and list exist, and needs arguments to
     * have been set. It empties the old menu's items before the new load starts.
     */
    public void changeMenuAndRequestData(String menuId) {
        mMenuId = menuId;
        // Kept in the arguments too, for a page that the system recreates.
        getArguments().putString(ARGUMENTS_MENU_ID_TIME, menuId);
        mAdapter.clearItem();
        mAdapter.notifyDataSetChanged();
        // Limits the list to pull-from-top refreshing before the refreshing state is shown for the
        // new menu.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setRefreshing();
        requestData();
    }
}
