/*
 * Hosts the three video tabs, local list, recent plays and folders, in a ViewPager and coordinates
 * their reloads. onCreate first checks CPU support and starts LibVLC. If either fails, it opens an
 * error screen and finishes. Layout, ads, tabs, listeners and the broadcast receiver are set up
 * only on success. The local tab calls back through setRefrashEnabled and refrashFolder, while the
 * refresh button, a broadcast and the player's activity result trigger reloads from this side. The
 * index constants are positions in the fragment list, the pager and the tab view arrays alike.
 */
package com.fenvilin.multimediaplayer.videoplayer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvilin.adv.Fenvilin_AdvManager;
import com.fenvilin.multimediaplayer.videoplayer.OPlayerApplication;
import com.fenvilin.multimediaplayer.videoplayer.R;
import com.fenvilin.multimediaplayer.videoplayer.business.Fenvilin_FileBusiness;
import com.fenvilin.multimediaplayer.videoplayer.service.MediaScannerService;
import com.fenvilin.multimediaplayer.videoplayer.ui.adapter.Fenvilin_MyFragmentAdapter;

import java.util.ArrayList;

import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.vlc.Util;
import org.videolan.vlc.gui.CompatErrorActivity;

public class Fenvilin_MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * These values index list, the pager and the tab arrays, so the order in setupView and
     * tabViewIds must match them.
     */
    private static final int INDEX_LOCAL = 0;// ===============本地视频
    private static final int INDEX_RECENT = 1;// ==============最近播放
    private static final int INDEX_FOLDER = 2;// ==============文件夹
    /**
     * The selected tab, which resetTab highlights. The pager listener and tab clicks update it.
     */
    private int currIndex = INDEX_LOCAL;
    private FragmentPagerAdapter mAdapter;
    /**
     * Tab fragments in pager order. The refresh helpers address them by index.
     */
    private ArrayList<Fenvilin_FragmentBase> list = new ArrayList<Fenvilin_FragmentBase>();
    private ViewPager mPager;
    private FileChangedReceiver receiver;
    private ImageView ivRefrash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Check if we can run on this device */
        if (LibVlcUtil.hasCompatibleCPU(this)) {
            try {
                // LibVLC starts before setContentView, so a LibVlcException skips all view, ad and
                // receiver setup.
                Util.getLibVlcInstance();
                setContentView(R.layout.fenvilin_activity_main);
                Fenvilin_AdvManager.getInstance().onCreate(this, R.id.fenvilin_banner_adv_layout, true);
                Fenvilin_AdvManager.getInstance().loadInterstitialAdv(this);
                setupView();
                addListener();
                // Registered last, so receiver stays null if setup throws first. onDestroy checks
                // for that.
                registReceiver();
            } catch (LibVlcException e) {
                e.printStackTrace();
                Intent i = new Intent(this, CompatErrorActivity.class);
                i.putExtra("runtimeError", true);
                i.putExtra("message", "LibVLC failed to initialize (LibVlcException)");
                startActivity(i);
                finish();
            }
        } else {
            // With no compatible CPU, the error screen opens without extras and nothing else is
            // set up.
            startActivity(new Intent(this, CompatErrorActivity.class));
            finish();
        }
    }

    /**
     * Per-tab label, cursor and container views, filled by setupView in tabViewIds order.
     */
    private TextView[] tabTextViews = new TextView[3];
    private ImageView[] tabImageViews = new ImageView[3];
    private int[] tabViewIds = new int[] {R.id.fenvilin_main_layout_local, R.id.fenvilin_main_layout_recent,
            R.id.fenvilin_main_layout_folder};
    private int[] tabTextIds = new int[] {R.string.fenvilin_local_video, R.string.fenvilin_recent_video,
            R.string.fenvilin_video_folder};
    private View[] tabViews = new View[3];

    /**
     * 初始化控件
     */
    private void setupView() {
        list.clear();
        list.add(new Fenvilin_LocalVideoFragment());
        list.add(new Fenvilin_RecentVideoFragment());
        list.add(new Fenvilin_VideoFolderFragment());
        mPager = (ViewPager) findViewById(R.id.fenvilin_main_pager);
        // A limit of 2 with three pages keeps every tab fragment alive, so refrash calls reach
        // fragments that are off screen.
        mPager.setOffscreenPageLimit(2);
        mAdapter = new Fenvilin_MyFragmentAdapter(getSupportFragmentManager(), list);
        mPager.setAdapter(mAdapter);
        int len = tabViewIds.length;
        for (int i = 0; i < len; i++) {
            tabViews[i] = findViewById(tabViewIds[i]);
            tabViews[i].setOnClickListener(this);
            tabTextViews[i] = (TextView) tabViews[i].findViewById(R.id.fenvilin_main_tab_name);
            tabTextViews[i].setText(getString(tabTextIds[i]));
            tabImageViews[i] = (ImageView) tabViews[i].findViewById(R.id.fenvilin_cursor);
        }
        // Highlights INDEX_LOCAL, the starting value of currIndex.
        resetTab();

        ivRefrash = (ImageView) findViewById(R.id.fenvilin_main_refrash);
    }

    private void registReceiver() {
        receiver = new FileChangedReceiver();
        IntentFilter filter = new IntentFilter();
        // The single action this receiver accepts. onReceive checks it again.
        filter.addAction("com.ijoysoft.hdplayer.action.refrash");
        registerReceiver(receiver, filter);
    }

    /**
     * 添加监听器
     */
    private void addListener() {
        mPager.setOnPageChangeListener(mPagerListener);
        // SCAN_PATHS is read once, when the listener is attached.
        final String scanPath = OPlayerApplication.SCAN_PATHS;
        ivRefrash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // INDEX_FOLDER skips the folder tab, so the local and recent tabs reload. The
                // scan's RUNNING updates then reload the folder tab through the local tab.
                refrash(INDEX_FOLDER);
                Fenvilin_FileBusiness.startScanner(Fenvilin_MainActivity.this.getApplicationContext(), scanPath);
            }
        });
    }

    private ViewPager.SimpleOnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currIndex = position;
            resetTab();
        }

    };

    /**
     * Maps the clicked view's id to its tab index. An id not in tabViewIds leaves currIndex
     * unchanged, so the current page is simply re-selected.
     */
    @Override
    public void onClick(View v) {
        int len = tabViewIds.length;
        for (int i = 0; i < len; i++) {
            if (tabViewIds[i] == v.getId()) {
                currIndex = i;
                break;
            }
        }
        mPager.setCurrentItem(currIndex);
        resetTab();
    }

    /**
     * The local tab calls this to disable the refresh button from scan start until scan end.
     */
    public void setRefrashEnabled(boolean enabled) {
        ivRefrash.setEnabled(enabled);
    }

    /**
     * Gives the pressed color and a visible cursor to currIndex only, and the normal color with a
     * hidden cursor to the others.
     */
    private void resetTab() {
        int tvColor = getResources().getColor(R.color.main_tab_tv);
        int tvColorPressed = getResources().getColor(R.color.main_tab_tv_pressed);
        int len = tabViewIds.length;
        for (int i = 0; i < len; i++) {
            if (i != currIndex) {
                tabTextViews[i].setTextColor(tvColor);
                tabImageViews[i].setVisibility(View.GONE);
            } else {
                tabTextViews[i].setTextColor(tvColorPressed);
                tabImageViews[i].setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Stops the scanner service with the activity. The local tab unbinds in its own onDestroy.
        stopService(new Intent(this, MediaScannerService.class));
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("!!!!!!!!", requestCode + "----" + resultCode);
        switch (requestCode) {
            // The player's request code reloads the recent tab. Other codes are ignored.
            case Fenvilin_FileBusiness.PLAY_CODE:
                refrashHistory();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // finish and exit run only when the ad manager invokes the runnable.
        Fenvilin_AdvManager.getInstance().onExit(this, new Runnable() {

            @Override
            public void run() {
                finish();
                System.exit(0);
            }
        });
    }

    public void refrashHistory() {
        list.get(INDEX_RECENT).refrash();
    }

    public void refrashFolder() {
        list.get(INDEX_FOLDER).refrash();
    }

    /**
     * Reloads every tab except position. For example, 2 reloads tabs 0 and 1, and -1 or any other
     * out-of-range value reloads all three.
     */
    private void refrash(int position) {
        for (int i = 0; i < list.size(); i++) {
            if (i == position) {
                continue;
            }
            list.get(i).refrash();
        }
    }

    class FileChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.ijoysoft.hdplayer.action.refrash".equals(intent.getAction())) {
                // A missing extra yields -1, which matches no tab, so every tab reloads.
                int fragmentIndex = intent.getIntExtra("fragment_position", -1);
                refrash(fragmentIndex);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
