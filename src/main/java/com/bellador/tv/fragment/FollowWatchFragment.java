/*
 * Shows the watch history, most recently updated first as getWatchList orders it, and opens the
 * detail screen for a tapped entry. Each resume starts a fresh load on a background task, handing
 * any earlier task to stopAsyncTask first, and the result replaces the contents of the list the
 * adapter was built on.
 */
package com.bellador.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellador.tv.R;
import com.bellador.tv.activity.DetailActivity;
import com.bellador.tv.activity.MainActivity;
import com.bellador.tv.adapter.FollowWatchAdapter;
import com.bellador.tv.base.BaseFragment;
import com.bellador.tv.base.CustomAsyncTask;
import com.bellador.tv.database.DBService;
import com.bellador.tv.model.WatchInfo;

import java.util.ArrayList;

public class FollowWatchFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private View mMainView;
	private FollowWatchAdapter mAdapter;
	private ListView mListView;
	private ArrayList<WatchInfo> mList = new ArrayList<WatchInfo>();
	private GetDataListTask mGetDataListTask; 
	
	public static FollowWatchFragment newInstance() {
		FollowWatchFragment fragment = new FollowWatchFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated once; initView then binds the adapter and click listener to the kept view.
		if (mMainView == null) { 
			mMainView = inflater.inflate(R.layout.fragment_main_follow_watch, null);
			initView();
		}
		// Detaching from the previous parent lets the same view be returned again after the pager
		// recreates the page.
		ViewGroup parent = (ViewGroup) mMainView.getParent();
		if (parent != null) {
			parent.removeView(mMainView);
		}
		return mMainView;
	}
	private void initView() {
		mListView = (ListView)mMainView.findViewById(R.id.lvFollowWatch);
		mAdapter = new FollowWatchAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
	}
	
	@Override
	public void onResume() {
		requestData();
		// Reads mIsEdit from the host so the adapter matches the activity's edit state on each
		// return.
		setEditType(((MainActivity)getActivity()).mIsEdit);
		super.onResume();
	}
	private void requestData(){
		// Without this call an older task still running would also reach onPostExecute and refill
		// mList.
		stopAsyncTask(mGetDataListTask);
		mGetDataListTask = new GetDataListTask();
		mGetDataListTask.execute();
	}
	
	private class GetDataListTask extends CustomAsyncTask<Void, Void, ArrayList<WatchInfo>>{

		@Override
		protected ArrayList<WatchInfo> doInBackground(Void... params) {
			return DBService.getWatchList();
		}
		
		@Override
		protected void onPostExecute(ArrayList<WatchInfo> result) {
			// On null the old rows stay; the refresh still runs.
			if(result != null){
				mList.clear();
				mList.addAll(result);
			}
			mAdapter.notifyDataSetChanged();
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tid sent as the detail screen's video id comes from the same row the list shows at
		// this position.
		WatchInfo info = mList.get(position);
		Intent it = new Intent(getActivity(), DetailActivity.class);
		it.putExtra(DetailActivity.INTENT_DETAIL_ACTIVITY_TITLE, info.getTname());
		it.putExtra(DetailActivity.INTENT_DETAIL_ACTIVITY_VID, info.getTid());
		getActivity().startActivity(it);
	}

	/**
	 * Callable only after onCreateView, because mAdapter is created in initView.
	 */
	public void setEditType(boolean isEdit) {
		mAdapter.setEdit(isEdit);
		mAdapter.notifyDataSetChanged();
	}
}
