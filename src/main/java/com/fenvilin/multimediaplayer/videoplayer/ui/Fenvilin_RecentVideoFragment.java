/*
 * Lists previously played videos in the recent tab. Each load, on creation or through refrash,
 * shows the loading view, hides the list and the empty text, then fetches played entries off the
 * main thread and passes them to resetData. The context menu offers removing the history entry,
 * renaming, deleting the file and sharing. Removing history updates the adapter directly instead
 * of reloading.
 */
package com.fenvilin.multimediaplayer.videoplayer.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fenvilin.multimediaplayer.videoplayer.R;
import com.fenvilin.multimediaplayer.videoplayer.business.Fenvilin_FileBusiness;
import com.fenvilin.multimediaplayer.videoplayer.database.HistoryDao;
import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_VideoInfo;
import com.fenvilin.multimediaplayer.videoplayer.ui.adapter.Fenvilin_FileAdapter;

import java.util.List;

public class Fenvilin_RecentVideoFragment extends Fenvilin_FragmentVideoBase {

    /**
     * Created in onCreateView and passed to renameFile.
     */
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mListView.setOnCreateContextMenuListener(OnListViewMenu);
        tvNull.setText(getString(R.string.fenvilin_recent_is_null));
        adapter.setModel(Fenvilin_FileAdapter.MODEL_RECENT);
        handler = new Handler();
        new LoadDataTask().execute();
        return v;
    }

    /**
     * Ids 3 to 6 do not overlap the local tab's 0 to 2, so each fragment's switch matches only its
     * own menu items.
     */
    View.OnCreateContextMenuListener OnListViewMenu = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle(R.string.fenvilin_file_oper);
            menu.add(0, 3, 0, R.string.fenvilin_file_delete_history);
            menu.add(0, 4, 0, R.string.fenvilin_file_rename);
            menu.add(0, 5, 0, R.string.fenvilin_file_delete);
            menu.add(0, 6, 0, R.string.fenvilin_file_share);
        }
    };

    private class LoadDataTask extends AsyncTask<Void, Void, List<Fenvilin_VideoInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mLoadingLayout != null) {
                mLoadingLayout.setVisibility(View.VISIBLE);
            }
            if (mListView != null) {
                mListView.setVisibility(View.GONE);
            }
            showNullLayout(false);
        }

        @Override
        protected List<Fenvilin_VideoInfo> doInBackground(Void... params) {
            // Unlike the local and folder tabs, which use findAll, this reads only played videos.
            return new HistoryDao().findAllPlayedVideos();
        }

        @Override
        protected void onPostExecute(List<Fenvilin_VideoInfo> result) {
            resetData(result);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        switch (item.getItemId()) {
            // The row is removed from the adapter in place, and the empty text appears once the
            // last row is gone, without a database reload.
            case 3:
                Fenvilin_FileBusiness.deleteHistory(adapter.getItem(position));
                adapter.remove(position);
                showNullLayout(adapter.isEmpty());
                break;
            case 4:
                // Passes 1 as the first renameFile argument, where the local tab passes 0, plus
                // the handler from onCreateView.
                Fenvilin_FileBusiness.renameFile(1,
                        getActivity(), adapter.getItem(position), handler);
                break;
            case 5:
                Fenvilin_FileBusiness.deleteFile(getActivity(), adapter.getItem(position));
                break;
            case 6:
                Fenvilin_FileBusiness.shareVideo(getActivity(), adapter.getItem(position).path);
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void refrash() {
        new LoadDataTask().execute();
    }
}
