/*
 * List-screen base for video fragments: it inflates fenvilin_fragment_file, binds an initially
 * empty adapter, and lets subclasses load rows through resetData, addData and clearData. A tap
 * plays the file only if it still exists on disk. It then stamps the access time and played flag
 * through HistoryDao; a missing file shows a toast instead. The empty-state, loading and list
 * views are switched together whenever data changes.
 */
package com.fenvilin.multimediaplayer.videoplayer.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvilin.multimediaplayer.videoplayer.R;
import com.fenvilin.multimediaplayer.videoplayer.business.Fenvilin_FileBusiness;
import com.fenvilin.multimediaplayer.videoplayer.database.HistoryDao;
import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_VideoInfo;
import com.fenvilin.multimediaplayer.videoplayer.ui.adapter.Fenvilin_FileAdapter;
import com.fenvilin.multimediaplayer.videoplayer.util.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * Shows videos through Fenvilin_FileAdapter, plays the tapped item, and records the play in
 * HistoryDao.
 */
public class Fenvilin_FragmentVideoBase extends Fenvilin_FragmentBase implements AdapterView.OnItemClickListener {
    protected ListView mListView;

    protected Fenvilin_FileAdapter adapter;
    protected Fenvilin_MainActivity mParent;
    private Handler handler;
    protected View mLoadingLayout;

    protected RelativeLayout nullLayout;

    protected TextView tvNull;
    /**
     * Created lazily on the first tap whose file exists; stays null until then.
     */
    protected HistoryDao dao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must be a Fenvilin_MainActivity, otherwise this cast throws.
        mParent = (Fenvilin_MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fenvilin_fragment_file, container,
                false);
        mListView = (ListView) view.findViewById(R.id.fenvilin_templist);
        // The adapter starts with null data and shows nothing until resetData or addData supplies
        // rows.
        adapter = new Fenvilin_FileAdapter(getActivity(), null, mListView, this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mLoadingLayout = view.findViewById(R.id.fenvilin_loading);
        nullLayout = (RelativeLayout) view
                .findViewById(R.id.fenvilin_null_videoinfo);
        tvNull = (TextView) view.findViewById(R.id.fenvilin_main_tv_null);
        handler = new Handler();
        return view;
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        // 播放视频
        Fenvilin_VideoInfo info = adapter.getItem(position);
        // The stored path may no longer exist on disk, so it is checked before playback is
        // attempted.
        File f = new File(info.path);
        if (f.exists()) {
            Fenvilin_FileBusiness.startPlay(this.getActivity(), info.path,
                    info.title);

            if (dao == null) {
                dao = new HistoryDao();
            }
            // The in-memory item is updated first, so the adapter's copy matches what
            // updateLastPlayTime writes.
            info.last_access_time = System.currentTimeMillis();
            info.if_played = 1;
            dao.updateLastPlayTime(info);
        } else {
            ToastUtils.showToast(this.getActivity(), R.string.fenvilin_file_is_null);
        }
    }

    /**
     * 载入数据
     *
     * @param list
     */
    protected void resetData(List<Fenvilin_VideoInfo> list) {
        if (adapter != null) {
            adapter.resetData(list);
            // Jumps back to the top after each reload, but only when there is at least one row to
            // select.
            if (adapter.getCount() >= 1)
                mListView.setSelection(0);
            showNullLayout(adapter.isEmpty());
            mListView.setVisibility(adapter.isEmpty() ? View.GONE
                    : View.VISIBLE);
        }

        // The loading view is hidden even when no adapter exists yet.
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 载入单列数据
     *
     * @param info
     */
    protected void addData(Fenvilin_VideoInfo info) {
        if (adapter != null) {
            showNullLayout(false);
            // Not null-checked: a non-null adapter means onCreateView ran, and that also assigns
            // mLoadingLayout.
            mLoadingLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            adapter.addData(info, false);
        }
    }

    /**
     * Empties the adapter but leaves the empty-state, loading and list visibility unchanged.
     */
    protected void clearData() {
        if (adapter != null) {
            adapter.clearData();
        }
    }

    /**
     * When flag is true, the empty-state view is shown and the list hidden. The null checks make
     * the method safe to call before onCreateView has run.
     */
    public void showNullLayout(boolean flag) {
        if (nullLayout != null) {
            nullLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
        if (mListView != null) {
            mListView.setVisibility(flag ? View.GONE : View.VISIBLE);
        }
    }

}
