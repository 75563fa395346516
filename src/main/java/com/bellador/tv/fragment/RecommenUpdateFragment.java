/*
 * Shows a paged pull-to-refresh grid for a menu id: pulling down reloads from page 1, pulling up
 * appends the next page, and tapping an item opens DetailActivity with its name and id. mPage
 * holds the last page requested. requestData raises it before it starts a task, and the failure
 * paths lower it again so that the same page is asked for next time. A page-1 result replaces
 * mList and later pages are appended to it. The menu id is kept in both a field and the arguments,
 * and the root view is inflated once and detached from its old parent before it is returned.
 */
package com.bellador.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bellador.tv.R;
import com.bellador.tv.activity.DetailActivity;
import com.bellador.tv.adapter.CommonGridAdapter;
import com.bellador.tv.base.AsyncTaskErrorHandling;
import com.bellador.tv.base.BaseFragment;
import com.bellador.tv.core.BelladorProcess;
import com.bellador.tv.lib.pullfresh.PullToRefreshBase;
import com.bellador.tv.lib.pullfresh.PullToRefreshGridView;
import com.bellador.tv.model.ListCommonInfo;
import com.bellador.tv.model.BelladorModel;
import com.bellador.tv.util.Loger;
import com.bellador.tv.util.ViewUtils;

import java.util.ArrayList;

/**
 * 追番>推荐>按更新
 *
 */
public class RecommenUpdateFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener {
    
    private View mMainView;
    private PullToRefreshGridView mPullToRefreshGridView;
    private GridView mGridView;
    private CommonGridAdapter mAdapter;
    /**
     * Items loaded so far, in page order. It is cleared when page 1 arrives or when the menu
     * changes.
     */
    private ArrayList<ListCommonInfo> mList = new ArrayList<ListCommonInfo>();
    
    private GetDataListTask mGetDataListTask;
    private String mMenuId;
    /**
     * Last page requested; 0 means none yet, so the next requestData asks for page 1. For example,
     * after pages 1 and 2 a pull-up asks for 3, and a failure sets it back to 2.
     */
    private int mPage = 0;
    private static final String ARGUMENTS_MENU_ID = "ARGUMENTS_MENU_ID";
   
    public static RecommenUpdateFragment newInstance(String menuId){
        RecommenUpdateFragment fragment = new RecommenUpdateFragment();
        fragment.mMenuId = menuId;
        Bundle args = new Bundle();
        args.putString(ARGUMENTS_MENU_ID, menuId);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Loger.e("RecommenUpdateFragment  onCreateView....");
        // The field wins over the arguments. Without arguments the id stays null and no load
        // starts.
        if(mMenuId==null){
            mMenuId = getArguments()!=null?getArguments().getString(ARGUMENTS_MENU_ID):null;
        }
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.fragment_main_recommend_update, null);
            initView();
            // Loads page 1 right away when the menu id is known.
            if(mMenuId!=null)
                requestData();
        }
        // The kept view may still sit under an earlier container and must be detached before it is
        // added again.
        ViewGroup parent = (ViewGroup) mMainView.getParent();
        if (parent != null) {
            parent.removeView(mMainView);
        }
        return mMainView;
    }

    private void initView() {
        mPullToRefreshGridView = (PullToRefreshGridView)mMainView.findViewById(R.id.gvRecommendUpate);
        mPullToRefreshGridView.setRefreshing();
        mGridView = mPullToRefreshGridView.getRefreshableView();
        mPullToRefreshGridView.setOnRefreshListener(this);
        mAdapter = new CommonGridAdapter(getActivity(), mList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }
    
    private void requestData(){
        // Incremented before the task is created so that doInBackground reads the new number; from
        // 0 this requests page 1.
        mPage++;
        stopAsyncTask(mGetDataListTask);
        mGetDataListTask = new GetDataListTask();
        mGetDataListTask.execute();
    }

    private class GetDataListTask extends AsyncTaskErrorHandling<Void, Void, BelladorModel>{ 
      
        @Override
        protected BelladorModel doInBackground(Void... params) {
            // Reads mMenuId and mPage off the main thread at the time the task runs.
            return BelladorProcess.getRecommendUpdateList(mMenuId, mPage);
        }
        
        @Override
        protected void onResult(BelladorModel result) {
            if(result.isResponseSuccess()){
                // Page 1 starts a fresh list, so a pull-down replaces the items instead of adding
                // them again.
                if(mPage==1){
                    mList.clear();
                }
                // A null or empty page adds nothing and shows the no-more-data toast. mPage keeps
                // that page's number, so if page 3 comes back empty the next pull-up asks for page
                // 4.
                if(result.getRecommendUpdateList()!=null&&!result.getRecommendUpdateList().isEmpty()){
                    mList.addAll(result.getRecommendUpdateList());
                }else{
                    ViewUtils.makeToast("没有更多数据");
                }
            }else{
                // A failed page is asked for again by the next pull.
                mPage--;
            }
            mAdapter.notifyDataSetChanged();
            mPullToRefreshGridView.onRefreshComplete();
       }
        
        @Override
        protected void onException(BelladorModel result) {
            // Undoes the increment so that the next pull asks for the same page again.
            mPage--;
            mPullToRefreshGridView.onRefreshComplete();
            ViewUtils.makeToast("获取数据异常...");
        }
        
    }

    /**
     * Switches to page 1 of another menu. Any exception thrown along the way, including one from a
     * missing view or missing arguments, is printed and swallowed.
     */
    public void changeMenuAndRequestData(String menuId) {
        try {
            mMenuId = menuId;
            // Kept in the arguments too, for a page that the system recreates.
            getArguments().putString(ARGUMENTS_MENU_ID, menuId);
            mList.clear();
            mAdapter.notifyDataSetChanged();
            mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullToRefreshGridView.setRefreshing();
            // Reset so that requestData asks for page 1, which makes onResult clear the list.
            mPage = 0;
            requestData();
            // Both pull directions are turned back on right after the request starts, so the
            // pull-up for further pages works again.
            mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Pull-down: resetting to 0 makes the next request page 1, which replaces the list.
        mPage = 0;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Pull-up: asks for the page after the last one requested.
        requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header is added to this grid, so position indexes the adapter directly.
        ListCommonInfo info = mAdapter.getItem(position);
        Intent it = new Intent(getActivity(), DetailActivity.class);
        it.putExtra(DetailActivity.INTENT_DETAIL_ACTIVITY_TITLE, info.getName());
        it.putExtra(DetailActivity.INTENT_DETAIL_ACTIVITY_VID, info.getId());
        startActivity(it);
    }
}
