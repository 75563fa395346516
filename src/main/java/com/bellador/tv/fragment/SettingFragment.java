/*
 * A settings page whose rows clear cached data, open the Umeng feedback screen, check for an app
 * update, open AboutUsActivity or show a placeholder toast; the page also shows the app's version
 * name. Clearing runs clearData inside ClearDataTask in the background. The host's progress dialog
 * is shown before the work and hidden after it, so the host activity must be a BaseActivity. The
 * update check turns off Umeng's automatic popup and installs a listener that shows the dialog
 * itself on status 0 and otherwise reports that the app is current. The root view is inflated once
 * and detached from any old parent before it is returned.
 */
package com.bellador.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.bellador.tv.R;
import com.bellador.tv.activity.AboutUsActivity;
import com.bellador.tv.app.BelladorAppHelper;
import com.bellador.tv.base.BaseActivity;
import com.bellador.tv.base.BaseFragment;
import com.bellador.tv.base.CustomAsyncTask;
import com.bellador.tv.util.ViewUtils;

import java.io.File;

/**
 * 追番>设置
 *
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private View mMainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Click listeners and the version text are set only on the first inflate, and the same
        // view is reused afterwards.
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.fragment_setting, null);
            mMainView.findViewById(R.id.lilayoutClearData).setOnClickListener(this);
            mMainView.findViewById(R.id.lilayoutFeedback).setOnClickListener(this);
            mMainView.findViewById(R.id.lilayoutRecommend).setOnClickListener(this);
            mMainView.findViewById(R.id.lilayoutUpdateVersion).setOnClickListener(this);
            mMainView.findViewById(R.id.lilayoutAboutUs).setOnClickListener(this);
            TextView tvAppVersion = ((TextView) mMainView.findViewById(R.id.tvAppVersion));
            tvAppVersion.setText(BelladorAppHelper.getInstance().getAppVersionName());

        }
        // The kept view may still be attached to an earlier container and must be detached before
        // it is returned again.
        ViewGroup parent = (ViewGroup) mMainView.getParent();
        if (parent != null) {
            parent.removeView(mMainView);
        }
        return mMainView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lilayoutClearData:
                ClearDataTask clearDataTask = new ClearDataTask();
                // The deletion work runs in the task's doInBackground rather than directly in this
                // click handler.
                clearDataTask.executeSingle();
                break;
            case R.id.lilayoutFeedback:
                FeedbackAgent agent = new FeedbackAgent(getActivity());
                agent.startFeedbackActivity();
                break;
            case R.id.lilayoutRecommend:
                ViewUtils.makeToast("推荐..");
                break;
            case R.id.lilayoutUpdateVersion:
                updateAppVersion();
                break;
            case R.id.lilayoutAboutUs:
                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    private void updateAppVersion() {
        // With the automatic popup off, only the listener below decides what the user sees.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        // The listener is installed before update is called so that the check's result reaches it.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
                        break;
                    // Every status other than 0 leads to the same already-current toast.
                    default:
                        ViewUtils.makeToast("已是最新版本");
                        break;
                }
            }
        });
        UmengUpdateAgent.update(getActivity());
    }

    /**
     * 清除数据
     */
    private void clearData() {
        // Each step runs in order inside one try, and any exception is dropped silently. If
        // clearing the disc cache throws, for example, the files and databases below are left
        // untouched.
        try {
            // 清除内存的图片缓存
            imageLoader.clearMemoryCache();
            imageLoader.clearDiscCache();
            // The external folder is touched only when external storage is mounted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // 清除SD卡上 bellador/data 目录下的文件
                File sdImgCacheFile = new File(Environment.getExternalStorageDirectory(), "bellador/data");
                if (sdImgCacheFile != null && sdImgCacheFile.exists()
                        && sdImgCacheFile.isDirectory()) {
                    // Only the direct entries of bellador/data are deleted. File.delete does not
                    // remove a directory that still has contents, and its results are ignored.
                    for (File fl : sdImgCacheFile.listFiles()) {
                        fl.delete();
                    }
                }
            }
            // 清除WebViewCache
            File file = getActivity().getCacheDir();
            // 删除/data/data/com.xxx.xxx/cache下的所有文件
            if (file != null && file.exists() && file.isDirectory()) {
                // Plain files in the cache directory are deleted. Subdirectories one level down
                // have their direct entries deleted but are not deleted themselves.
                for (File item : file.listFiles()) {
                    if (item != null && item.exists() && item.isDirectory()) {
                        for (File fl : item.listFiles()) {
                            fl.delete();
                        }
                    } else {
                        item.delete();
                    }
                }
                // File.delete removes a directory only when it is empty, so the cache directory
                // goes away only if everything above was removed.
                file.delete();

            }
            // Both databases are deleted by name, and the boolean that deleteDatabase returns is
            // not checked.
            getActivity().deleteDatabase("webview.db");
            getActivity().deleteDatabase("webviewCache.db");

        } catch (Exception e) {
        }
    }

    private class ClearDataTask extends CustomAsyncTask<Void, Void, Void> {
        /**
         * Shows the host's progress dialog before the work starts. The cast requires the host
         * activity to be a BaseActivity.
         */
        @Override
        protected void onPreExecute() {
            ((BaseActivity) getActivity()).showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread; clearData catches its own exceptions, so this always
            // returns null.
            clearData();
            return null;
        }

        /**
         * Hides the dialog that onPreExecute showed.
         */
        @Override
        protected void onPostExecute(Void result) {
            ((BaseActivity) getActivity()).hideProgressDialog();
            // The success toast is shown even when clearData stopped early on a swallowed
            // exception.
            ViewUtils.makeToast("清空成功");
            super.onPostExecute(result);
        }

    }
}
