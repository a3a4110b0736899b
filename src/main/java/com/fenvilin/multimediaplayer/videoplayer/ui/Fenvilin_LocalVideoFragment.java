/*
 * Shows the stored video list in the local tab and keeps it current while a media scan runs. On
 * view creation it loads all stored entries in a background task and binds to the scanner service.
 * When the application flags a scan, it also starts one. Once the service is bound, the connection
 * registers the fragment as an observer. The service then reports start, running and end statuses
 * through update and each visited path through observerScan, which show the scan tip, append found
 * entries, reload the folder tab and toggle the parent's refresh button. The binding lasts until
 * onDestroy unbinds it.
 */
package com.fenvilin.multimediaplayer.videoplayer.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvilin.multimediaplayer.videoplayer.OPlayerApplication;
import com.fenvilin.multimediaplayer.videoplayer.R;
import com.fenvilin.multimediaplayer.videoplayer.business.Fenvilin_FileBusiness;
import com.fenvilin.multimediaplayer.videoplayer.database.HistoryDao;
import com.fenvilin.multimediaplayer.videoplayer.po.Fenvilin_VideoInfo;
import com.fenvilin.multimediaplayer.videoplayer.service.MediaScannerService;
import com.fenvilin.multimediaplayer.videoplayer.ui.adapter.Fenvilin_FileAdapter;

import java.util.List;

public class Fenvilin_LocalVideoFragment extends Fenvilin_FragmentVideoBase implements MediaScannerService.IMediaScannerObserver {

    /**
     * Tip strip for a running scan, visible from SCAN_STATUS_START until SCAN_STATUS_END hides it.
     */
    private RelativeLayout scanLayout;
    /**
     * Scanning prefix text, put before each path shown in observerScan.
     */
    private String tipPre;
    /**
     * Created in onCreateView and handed to renameFile from the context menu.
     */
    private Handler handler;
    private TextView tvScanTip;
    /**
     * Set only while bound: null before onServiceConnected and again after onServiceDisconnected.
     */
    private MediaScannerService mMediaScannerService;

    /**
     * The observer is registered only after onCreateView has set tvScanTip and tipPre, so both are
     * ready here. The tip is forced visible in case a path arrives without a START status having
     * shown it.
     */
    @Override
    public void observerScan(String filePath) {
        if (scanLayout.getVisibility() != View.VISIBLE) {
            scanLayout.setVisibility(View.VISIBLE);
        }
        tvScanTip.setText(tipPre + filePath);
    }

    /**
     * START disables the parent's refresh button and shows the tip. RUNNING reloads the folder tab
     * and appends the new entry. END re-enables refresh and hides the tip. Other flags are
     * ignored. The folder tab reloads once per found file, so a scan finding 50 files runs 50
     * folder loads.
     */
    @Override
    public void update(int flag, Fenvilin_VideoInfo media) {
        switch (flag) {
            case MediaScannerService.SCAN_STATUS_START:
                mParent.setRefrashEnabled(false);
                scanLayout.setVisibility(View.VISIBLE);
                break;
            case MediaScannerService.SCAN_STATUS_RUNNING:
                mParent.refrashFolder();
                addData(media);// 往列表中加入新扫描出来的VideoInfo
                break;
            case MediaScannerService.SCAN_STATUS_END:
                mParent.setRefrashEnabled(true);
                scanLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        scanLayout = (RelativeLayout) v.findViewById(R.id.fenvilin_local_scan_tip);
        tvScanTip = (TextView) v.findViewById(R.id.fenvilin_local_tv_scan_tip);
        tvNull.setText(getString(R.string.fenvilin_local_is_null));
        tipPre = getActivity().getString(R.string.fenvilin_local_scanning);
        handler = new Handler();
        adapter.setModel(Fenvilin_FileAdapter.MODEL_LOCAL);
        mListView.setOnCreateContextMenuListener(OnListViewMenu);
        // BIND_AUTO_CREATE creates the service if it is not running. The observer is attached only
        // later, when onServiceConnected runs, not when this call returns.
        getActivity().bindService(new Intent(getActivity().getApplicationContext(), MediaScannerService.class), mMediaScannerServiceConnection, Context.BIND_AUTO_CREATE);
        String scanPath = OPlayerApplication.SCAN_PATHS;
        // The stored list loads first. A scan starts only when ifNeedScan is set and SCAN_PATHS is
        // non-null. The refresh button then stays disabled until SCAN_STATUS_END arrives.
        new LoadDataTask().execute();
        if (OPlayerApplication.ifNeedScan && scanPath!=null) {
            Fenvilin_FileBusiness.startScanner(OPlayerApplication.getContext(), scanPath);
            mParent.setRefrashEnabled(false);
        }

        return v;
    }

    /**
     * Item ids 0, 1 and 2 are the ones matched in onContextItemSelected below.
     */
    View.OnCreateContextMenuListener OnListViewMenu = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle(R.string.fenvilin_file_oper);
            menu.add(0, 0, 0, R.string.fenvilin_file_rename);
            menu.add(0, 1, 0, R.string.fenvilin_file_delete);
            menu.add(0, 2, 0, R.string.fenvilin_file_share);
        }
    };

    /**
     * Called by the parent activity when the refresh button or a broadcast asks other tabs to
     * reload.
     */
    @Override
    public void refrash() {
        new LoadDataTask().execute();
    }

    /**
     * Reads every stored video off the main thread and passes the list to resetData on the main
     * thread.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, List<Fenvilin_VideoInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mListView.setVisibility(View.GONE);
            // Every load here also reloads the folder tab, which reads the same findAll list.
            mParent.refrashFolder();
        }

        @Override
        protected List<Fenvilin_VideoInfo> doInBackground(Void... params) {
            return new HistoryDao().findAll();
        }

        @Override
        protected void onPostExecute(List<Fenvilin_VideoInfo> result) {
            resetData(result);
        }

    }

    private String SECONDSTART = "secondstrat";


    @Override
    public void onDestroy() {
        getActivity().unbindService(
                mMediaScannerServiceConnection);
        super.onDestroy();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu info gives the adapter position of the long-pressed row, used by every case to
        // fetch its entry.
        int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        switch (item.getItemId()) {

            case 0:
                // This tab passes 0 as the first renameFile argument, where the recent tab passes
                // 1.
                Fenvilin_FileBusiness.renameFile(0,
                        getActivity(), adapter.getItem(position), handler);
                break;
            case 1:
                Fenvilin_FileBusiness.deleteFile(getActivity(), adapter.getItem(position));
                break;
            case 2:
                Fenvilin_FileBusiness.shareVideo(getActivity(), adapter.getItem(position).path);
                break;
            default:
                break;
        }
        // The base result is returned for every item, including those handled above.
        return super.onContextItemSelected(item);
    }
    private ServiceConnection mMediaScannerServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMediaScannerService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMediaScannerService = ((MediaScannerService.MediaScannerServiceBinder) service)
                    .getService();
            mMediaScannerService.addObserver(Fenvilin_LocalVideoFragment.this);
        }
    };
}
