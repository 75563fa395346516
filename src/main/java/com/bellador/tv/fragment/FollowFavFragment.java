/*
 * Lists the saved favourites, reloading them from the database on a background task each time the
 * fragment resumes, and opens the detail screen for a tapped entry. The adapter is bound once to
 * mList, and the task refills that same list in place so the adapter sees the new rows. Edit mode
 * is copied from the host MainActivity on resume and can be pushed in through setEditType.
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
import com.bellador.tv.adapter.FollowFavAdapter;
import com.bellador.tv.base.BaseFragment;
import com.bellador.tv.base.CustomAsyncTask;
import com.bellador.tv.database.DBService;
import com.bellador.tv.model.FavInfo;

import java.util.ArrayList;

public class FollowFavFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	private View mMainView;
	private FollowFavAdapter mAdapter;
	private ListView mListView;
	private ArrayList<FavInfo> mList = new ArrayList<FavInfo>();
	private GetDataListTask mGetDataListTask; 
	
	public static FollowFavFragment newInstance() {
		FollowFavFragment fragment = new FollowFavFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and kept for the fragment's lifetime, so the list and adapter
		// survive the pager destroying and recreating the page view.
		if (mMainView == null) {
			mMainView = inflater.inflate(R.layout.fragment_main_follow_fav, null);
			initView();
		}
		// The kept view may still hang on the container it was last returned to, and a view that
		// has a parent cannot be added again.
		ViewGroup parent = (ViewGroup) mMainView.getParent();
		if (parent != null) {
			parent.removeView(mMainView);
		}
		return mMainView;
	}
	
	
	private void initView() {
		mListView = (ListView)mMainView.findViewById(R.id.lvFollowFav);
		mAdapter = new FollowFavAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onResume() {
		requestData();
		// Runs after initView, since onCreateView precedes onResume, so mAdapter exists here; the
		// host must be MainActivity for the cast to succeed.
		setEditType(((MainActivity)getActivity()).mIsEdit);
		super.onResume();
	}
	private void requestData(){
		stopAsyncTask(mGetDataListTask);
		mGetDataListTask = new GetDataListTask();
		mGetDataListTask.execute();
	}
	private class GetDataListTask extends CustomAsyncTask<Void, Void, ArrayList<FavInfo>>{

		@Override
		protected ArrayList<FavInfo> doInBackground(Void... params) {
			return DBService.getFavList();
		}
		
		@Override
		protected void onPostExecute(ArrayList<FavInfo> result) {
			// A null result keeps the previous rows, but the adapter is still told to refresh.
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
		// position indexes mList directly, the same list the adapter draws from.
		FavInfo info = mList.get(position);
		Intent it = new Intent(getActivity(), DetailActivity.class);
		it.putExtra(DetailActivity.INTENT_DETAIL_ACTIVITY_TITLE, info.getTname());
		it.putExtra(DetailActivity.INTENT_DETAIL_ACTIVITY_VID, info.getTid());
		getActivity().startActivity(it);
	}

	public void setEditType(boolean isEdit) {
		mAdapter.setEdit(isEdit);
		mAdapter.notifyDataSetChanged();
	}

	
}
