/*
 * Groups stored videos by folder in an expandable list and plays a child entry when it is tapped.
 * It inflates its own layout instead of the video base class's and starts the adapter with no
 * data. A background task then loads all stored entries, FileUtils.getVideoFolders groups them,
 * and the adapter is reset with the groups. The main activity's refrashFolder calls refrash, which
 * reruns that task. A tap on a child saves the play in the database before starting playback, or
 * shows a message when the file is missing.
 */
package com.fenvilin.multimediaplayer.videoplayer.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenvilin.multimediaplayer.videoplayer.R;
import com.fenvilin.multimediaplayer.videoplayer.business.Fenvilin_FileBusiness;
import com.fenvilin.multimediaplayer.videoplayer.database.HistoryDao;
import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_VideoInfo;
import com.fenvilin.multimediaplayer.videoplayer.ui.adapter.Fenvilin_FolderAdapter;
import com.fenvilin.multimediaplayer.videoplayer.util.FileUtils;
import com.fenvilin.multimediaplayer.videoplayer.util.ToastUtils;

import java.io.File;
import java.util.List;

public class Fenvilin_VideoFolderFragment extends Fenvilin_FragmentBase implements
        ExpandableListView.OnChildClickListener {
    private ExpandableListView listView;
    private Fenvilin_FolderAdapter adapter;
    private TextView tvNull;
    /**
     * Used for play updates on click. Loads create their own HistoryDao.
     */
    private HistoryDao dao;
    private Fenvilin_MainActivity mParent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws unless the host activity is Fenvilin_MainActivity.
        mParent = (Fenvilin_MainActivity) getActivity();
        View v = inflater.inflate(R.layout.fenvilin_fragment_folder, null);
        listView = (ExpandableListView) v.findViewById(R.id.fenvilin_folder_list);
        tvNull = (TextView) v.findViewById(R.id.fenvilin_main_tv_null);
        tvNull.setText(getString(R.string.fenvilin_local_is_null));
        adapter = new Fenvilin_FolderAdapter(getActivity(), null, listView);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);
        dao = new HistoryDao();
        new LoadDataTask().execute();
        return v;
    }

    private class LoadDataTask extends AsyncTask<Void, Void, List<Fenvilin_VideoInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Fenvilin_VideoInfo> doInBackground(Void... params) {
            return new HistoryDao().findAll();
        }

        @Override
        protected void onPostExecute(List<Fenvilin_VideoInfo> result) {
            // The empty text follows the raw entry count, not the number of folder groups.
            if (adapter != null) {
                adapter.resetData(FileUtils.getVideoFolders(result));
                showNullLayout(result.isEmpty());
            }
        }

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        Fenvilin_VideoInfo video = adapter.getChild(groupPosition, childPosition);
        File file = new File(video.path);
        // Only an existing file is played. Its entry gets the current time and if_played set to 1,
        // and is saved before playback starts.
        if (file.exists()) {
            video.last_access_time = System.currentTimeMillis();
            video.if_played = 1;
            dao.updateLastPlayTime(video);
            Fenvilin_FileBusiness.startPlay(getActivity(), video.path, video.title);
        } else {
            ToastUtils.showToast(getActivity(), R.string.fenvilin_file_is_null);
        }
        // Returns true in both branches, marking the click as handled.
        return true;
    }

    /**
     * Shows either the empty text or the list, never both.
     */
    public void showNullLayout(boolean isShow) {
        tvNull.setVisibility(isShow ? View.VISIBLE : View.GONE);
        listView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refrash() {
        new LoadDataTask().execute();
    }
}
