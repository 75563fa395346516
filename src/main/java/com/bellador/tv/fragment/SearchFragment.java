/*
 * A search page: a list under a header row shows either the top searches or the results for a
 * typed keyword, and tapping a row opens DetailActivity for that row's item. The first
 * onCreateView builds the views and loads the top list by requesting with null keywords. The
 * search icon clears the list, shows the header's progress view and requests again with the
 * trimmed text. GetDataListTask chooses between getSearchList and getSearchTopList by whether the
 * keyword is empty, and both outcomes hide the progress view. The header takes list position 0, so
 * item clicks subtract one to reach the adapter.
 */
package com.bellador.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellador.tv.R;
import com.bellador.tv.activity.DetailActivity;
import com.bellador.tv.adapter.SearchTopAdapter;
import com.bellador.tv.base.AsyncTaskErrorHandling;
import com.bellador.tv.base.BaseFragment;
import com.bellador.tv.core.BelladorProcess;
import com.bellador.tv.model.SearchTopInfo;
import com.bellador.tv.model.BelladorModel;
import com.bellador.tv.util.StringUtils;
import com.bellador.tv.util.ViewUtils;

import java.util.ArrayList;

/**
 * 追番>搜索
 *
 */
public class SearchFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * The most recent search task; requestData replaces it on each call.
     */
    private GetDataListTask  mGetDataTask;
    private View mMainView;
    private ListView mListView;
    private SearchTopAdapter mAdapter;
    /**
     * Rows shown under the header. They are replaced only by a successful, non-empty result.
     */
    private ArrayList<SearchTopInfo> mList = new ArrayList<SearchTopInfo>();
    private ImageView mImgSearch;
    private EditText mEtSearch;
    private TextView mTvHeadView;
    /**
     * Progress view inside the list header. It is made visible when a search starts and hidden
     * when the task ends either way.
     */
    private View mProgressView;
 
   
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree, header and the first top-list load are set up only once per instance.
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.fragment_search, null);
            mListView = (ListView)mMainView.findViewById(R.id.lvSearchTop);
            mImgSearch = (ImageView)mMainView.findViewById(R.id.imgSearch);
            mImgSearch.setOnClickListener(this);
            mEtSearch = (EditText)mMainView.findViewById(R.id.etSearch);
            View lvHeadView = inflater.inflate(R.layout.view_search_top_head, null);
            mTvHeadView  = (TextView)lvHeadView.findViewById(R.id.tvSearchHead);
            mProgressView  = lvHeadView.findViewById(R.id.progressSearch);
            // The header is added before setAdapter, the order that older Android versions
            // require, and it occupies position 0.
            mListView.addHeaderView(lvHeadView);
            mAdapter = new SearchTopAdapter(getActivity(), mList);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
           // A null keyword makes doInBackground fetch the top-search list.
           requestData(null);//默认获取搜索前几
        }
        // The kept view must leave an earlier container before it is returned again.
        ViewGroup parent = (ViewGroup) mMainView.getParent();
        if (parent != null) {
            parent.removeView(mMainView);
        }
        return mMainView;
    }
    
    private void requestData(String keywords){
        mGetDataTask = new GetDataListTask();
        // The keyword, which may be null, is wrapped in a one-element array so that params[0]
        // always exists.
        mGetDataTask.execute(new String[]{keywords});
    }
    
    private class GetDataListTask extends AsyncTaskErrorHandling<String, Void, BelladorModel>{ 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        } 
        @Override
        protected BelladorModel doInBackground(String... params) {
            // A null or empty keyword falls back to the top list. Input of only spaces is trimmed
            // to empty in onClick and so also gets the top list.
            if(params!=null&&!StringUtils.isEmpty(params[0])){
                return BelladorProcess.getSearchList(params[0]);
            }else{
                return BelladorProcess.getSearchTopList();
            }
        }
        
        @Override
        protected void onResult(BelladorModel result) {
            // A failed or empty result leaves mList as it is. After a search click it was already
            // cleared, so an empty result shows an empty list.
            if(result.isResponseSuccess()&&result.getSearchTopList()!=null&&!result.getSearchTopList().isEmpty()){
                mList.clear();
                mList.addAll(result.getSearchTopList());
            }
            mAdapter.notifyDataSetChanged();
            mProgressView.setVisibility(View.GONE);
        }
        
        @Override
        protected void onException(BelladorModel result) {
            // The rows stay as they were; only a toast and hiding the progress view follow.
            ViewUtils.makeToast("获取数据异常...");
            mProgressView.setVisibility(View.GONE);
        }
        
    }
    

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The header sits at position 0, so list position 1 is adapter item 0. Any exception
            // while looking up the item or building the intent is printed and the click does
            // nothing.
            SearchTopInfo info = mAdapter.getItem(position-1);
            Intent it = new Intent(getActivity(), DetailActivity.class);
            it.putExtra(DetailActivity.INTENT_DETAIL_ACTIVITY_TITLE, info.getListCommonInfo().getName());
            it.putExtra(DetailActivity.INTENT_DETAIL_ACTIVITY_VID, info.getListCommonInfo().getId());
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSearch:
                // Clearing first keeps old rows from showing while the new search runs.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                mProgressView.setVisibility(View.VISIBLE);
                String keywords = mEtSearch.getText().toString().trim();
                // The header title uses the same emptiness test on the same trimmed text as
                // doInBackground, so it matches the list being fetched.
                mTvHeadView.setText(StringUtils.isEmpty(keywords)?getString(R.string.searchTop):"搜索结果:");
                requestData(keywords);
                ViewUtils.hideInput(getActivity());
                break;
            default:
                break;
        }
        
        
    }

}
