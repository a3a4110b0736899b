/*
 * Robolectric tests of the ad layer as the app drives it: the manager's banner, rect and
 * interstitial dialogs, the rating prompt and the exit flow. Most tests first run the manager's
 * init again with a chosen configure, as a later start would. They then step the main looper, or
 * move its clock, so that ad loads and timed steps can finish. The After hook calls onDestory so
 * no dialog outlives a test, and shown reports a dialog only while it is still on screen.
 */
package com.fenvilin.multimediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvilin.adv.Fenvilin_AdvConfigure;
import com.fenvilin.adv.Fenvilin_AdvManager;
import com.fenvilin.adv.Fenvilin_CustomProgressDialog;
import com.fenvilin.adv.Fenvilin_ExitDialog;
import com.fenvilin.adv.Fenvilin_InterstitialModel;
import com.fenvilin.adv.Fenvilin_PreferenceModel;
import com.fenvilin.adv.Fenvilin_RateDialog;
import com.fenvilin.adv.Fenvilin_RectDialog;
import com.fenvilin.adv.Fenvilin_RectModel;
import com.fenvilin.multimediaplayer.videoplayer.ui.Fenvilin_MainActivity;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdvTest extends HostTest {

	/**
	 * A shared singleton, so whatever init or earlier calls set up carries from test to test;
	 * closeAdDialogs runs after each one.
	 */
	private final Fenvilin_AdvManager manager = Fenvilin_AdvManager.getInstance();
	/**
	 * Counts runs of followUp, the callback each manager call takes; the asserts on it show when
	 * and how often the manager runs it.
	 */
	private int followUps;
	private final Runnable followUp = new Runnable() {
		@Override
		public void run() {
			followUps++;
		}
	};

	@After
	public void closeAdDialogs() {
		manager.onDestory();
		idle();
	}

	/** The application's init as a start after the first one makes it. */
	private void secondStart(Fenvilin_AdvConfigure configure) {
		// Called after the application's onCreate already ran init once; the idle lets any loads
		// this second init starts complete before the test goes on.
		manager.init(app, configure);
		idle();
	}

	private static Dialog shown() {
		// getLatestDialog still returns the last dialog after it closed, so the isShowing check
		// makes null mean nothing is on screen.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	private static void advance(long ms) {
		// Moves the main looper's clock forward and runs tasks posted with delays up to that
		// point; idle alone runs only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Back presses must only ever show the rate dialog or the leaving progress dialog, and within
	 * 40 presses both must have appeared. Each dialog is dismissed without a choice, so the
	 * activity never finishes.
	 */
	@Test
	public void backAsksForARatingOrShowsTheExitInterstitialThenTheLeavingDialog() {
		secondStart(new Fenvilin_AdvConfigure());
		Fenvilin_MainActivity activity = laterStart();
		// 1.5 s lets the later start's loading dialog give way to the rect dialog, which is
		// cancelled first so the back presses start from a clear screen.
		advance(1500);
		click(shown(), R.id.fenvilin_cancel);
		boolean rated = false, left = false;
		// With the rate prompt offered about one time in two, 40 presses make missing either
		// dialog very unlikely.
		for (int i = 0; i < 40 && !(rated && left); i++) {
			activity.onBackPressed();
			idle();
			Dialog dialog = shown();
			rated |= dialog instanceof Fenvilin_RateDialog;
			left |= dialog instanceof Fenvilin_CustomProgressDialog;
			assertTrue(dialog instanceof Fenvilin_RateDialog || dialog instanceof Fenvilin_CustomProgressDialog);
			dialog.dismiss();
		}
		assertTrue(rated && left);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backWithoutRatingOrInterstitialShowsTheExitDialogWhoseCancelStays() {
		// With the rate preference and the interstitial both off, the exit dialog with its banner
		// is the only thing a back press can show.
		Fenvilin_PreferenceModel.getInstance().setCanShowRatePreferenceValue(false);
		secondStart(new Fenvilin_AdvConfigure().setInterstitialAdvEnabled(false));
		Fenvilin_MainActivity activity = laterStart();
		activity.onBackPressed();
		idle();
		Dialog exit = shown();
		assertTrue(exit instanceof Fenvilin_ExitDialog);
		ViewGroup ad = (ViewGroup) exit.findViewById(R.id.fenvilin_adbanner_exit);
		assertTrue(ad.getChildAt(0) instanceof AdView);
		// In this dialog the positive button closes it and keeps the app running.
		click(exit, R.id.fenvilin_positiveButton);
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());
	}

	/**
	 * start, unlike laterStart, leaves ifNeedScan as the application set it. Here that start gets
	 * a loaded banner but no rect dialog and no interstitial.
	 */
	@Test
	public void firstStartShowsTheBannerOnceLoadedButNoRectOrInterstitial() {
		Fenvilin_MainActivity activity = start();
		ViewGroup banner = (ViewGroup) activity.findViewById(R.id.fenvilin_banner_adv_layout);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertNull(shown());
		manager.showRectAdvDialogSync(activity, false);
		// False both before and after the idle shows the enter interstitial is withheld on this
		// start, not just still loading; the follow-up still runs.
		assertFalse(manager.showEnterInterstitialAdv(activity, followUp));
		idle();
		assertNull(shown());
		assertFalse(manager.showEnterInterstitialAdv(activity, followUp));

		ViewGroup container = new FrameLayout(activity);
		// showBannerAdv keeps the container hidden until the banner has loaded, and the idle lets
		// that load finish and show it.
		manager.showBannerAdv(container);
		assertEquals(View.GONE, container.getVisibility());
		idle();
		assertEquals(View.VISIBLE, container.getVisibility());
	}

	@Test
	public void laterStartShowsLoadingThenTheRectDialogWhichCancelCloses() {
		secondStart(new Fenvilin_AdvConfigure());
		laterStart();
		assertTrue(shown() instanceof Fenvilin_CustomProgressDialog);
		advance(1500);
		Dialog rect = shown();
		assertTrue(rect instanceof Fenvilin_RectDialog);
		assertTrue(((ViewGroup) rect.findViewById(R.id.fenvilin_rect_container)).getChildAt(0) instanceof AdView);
		click(rect, R.id.fenvilin_cancel);
		assertNull(shown());
	}

	@Test
	public void adsOffShowsNoBannerAndNoDialog() {
		// With ads disabled, the banner layout gets no child and stays hidden, and no dialog
		// appears.
		secondStart(new Fenvilin_AdvConfigure().setAdvEnabled(false));
		Fenvilin_MainActivity activity = laterStart();
		ViewGroup banner = (ViewGroup) activity.findViewById(R.id.fenvilin_banner_adv_layout);
		assertEquals(0, banner.getChildCount());
		assertEquals(View.GONE, banner.getVisibility());
		assertNull(shown());
	}

	/**
	 * Trace: before any ad has loaded, the call returns false and runs the follow-up at once,
	 * giving 1. Once loaded, it returns true and defers the follow-up to the next looper run,
	 * giving 2. Another 3 s adds no second run.
	 */
	@Test
	public void enterInterstitialFollowUpRunsOnce() {
		secondStart(new Fenvilin_AdvConfigure());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(manager.showEnterInterstitialAdv(activity, followUp));
		assertEquals(1, followUps);
		idle();
		assertTrue(manager.showEnterInterstitialAdv(activity, followUp));
		assertEquals(1, followUps);
		idle();
		assertEquals(2, followUps);
		advance(3000);
		assertEquals(2, followUps);
	}

	/**
	 * Before an ad has loaded, the exit call returns false and, unlike the enter call, leaves the
	 * follow-up unrun. Once loaded, it returns true and keeps the progress dialog up. After 2 s it
	 * runs the follow-up once and the dialog is gone.
	 */
	@Test
	public void exitInterstitialShowsTheLeavingDialogThenGoesOn() {
		secondStart(new Fenvilin_AdvConfigure());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(manager.showExitInterstitialAdv(activity, followUp));
		idle();
		assertEquals(0, followUps);
		// The test opens the loading dialog itself, and the asserts after the call show it stays
		// up until the follow-up runs.
		Fenvilin_CustomProgressDialog.showLoadingDialog(activity);
		assertTrue(manager.showExitInterstitialAdv(activity, followUp));
		idle();
		assertTrue(shown() instanceof Fenvilin_CustomProgressDialog);
		assertEquals(0, followUps);
		advance(2000);
		assertEquals(1, followUps);
		assertNull(shown());
	}

	/**
	 * showRectAdvDialogSync shows a loaded rect and uses it up. The next showExitDialog, with none
	 * loaded, runs the follow-up at once and shows nothing. After an idle a new rect is loaded and
	 * the exit dialog appears; its negative button runs the follow-up and closes it.
	 */
	@Test
	public void rectDialogAndExitDialogNeedALoadedRect() {
		secondStart(new Fenvilin_AdvConfigure());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		manager.showRectAdvDialogSync(activity, false);
		Dialog rect = shown();
		assertTrue(rect instanceof Fenvilin_RectDialog);
		rect.dismiss();
		manager.showExitDialog(activity, followUp);
		assertEquals(1, followUps);
		assertNull(shown());
		idle();
		manager.showExitDialog(activity, followUp);
		Dialog exit = shown();
		assertTrue(exit instanceof Fenvilin_ExitDialog);
		click(exit, R.id.fenvilin_negativeButton);
		assertEquals(2, followUps);
		assertFalse(exit.isShowing());
	}

	/**
	 * Negative runs the follow-up and keeps asking, and extra runs it and stops asking. Positive
	 * stops asking, opens this package's store page and leaves the follow-up unrun.
	 */
	@Test
	public void rateDialogButtonsStoreWhetherToAskAgain() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Fenvilin_PreferenceModel preferences = Fenvilin_PreferenceModel.getInstance();
		manager.showRateDialog(activity, followUp);
		click(shown(), R.id.fenvilin_negativeButton);
		assertEquals(1, followUps);
		assertTrue(preferences.getCanShowRatePreferenceValue());

		manager.showRateDialog(activity, followUp);
		click(shown(), R.id.fenvilin_extraButton);
		assertEquals(2, followUps);
		assertFalse(preferences.getCanShowRatePreferenceValue());

		preferences.setCanShowRatePreferenceValue(true);
		manager.showRateDialog(activity, followUp);
		click(shown(), R.id.fenvilin_positiveButton);
		assertEquals(2, followUps);
		assertFalse(preferences.getCanShowRatePreferenceValue());
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
		assertNull(shown());
		// With checkActivities on, Robolectric throws when an activity cannot be resolved; the
		// following asserts require the dialog to close all the same.
		shadowOf(app).checkActivities(true);
		manager.showRateDialog(activity, followUp);
		click(shown(), R.id.fenvilin_positiveButton);
		assertNull(shown());

		// exitWithRate runs the follow-up, and with asking already turned off, canShowRateDialog
		// stays false.
		manager.exitWithRate(activity, followUp);
		assertEquals(3, followUps);
		assertFalse(manager.canShowRateDialog());
	}

	/**
	 * With a fair one-in-two draw, 200 calls land between 51 and 149 yes answers almost always;
	 * once the first-start flag is set, no call may allow the prompt.
	 */
	@Test
	public void rateIsOfferedAboutOneTimeInTwoButNeverOnTheFirstStart() {
		Fenvilin_PreferenceModel preferences = Fenvilin_PreferenceModel.getInstance();
		int yes = 0;
		for (int i = 0; i < 200; i++) {
			yes += manager.canShowRateDialog() ? 1 : 0;
		}
		// The wide bounds keep the test from failing on ordinary random spread while still
		// catching an always or never answer.
		assertTrue(yes > 50 && yes < 150);
		preferences.setFirstStartPreferenceValue(true);
		for (int i = 0; i < 20; i++) {
			assertFalse(manager.canShowRateDialog());
		}
	}

	/**
	 * The fake launcher registered for the HOME intent lets the test see which activity backToHome
	 * starts, with the launcher category added.
	 */
	@Test
	public void backToHomeStartsTheLauncherAndOnDestoryClosesTheAdDialogs() {
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "launcher";
		home.activityInfo.name = "launcher.Home";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		manager.backToHome(app);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("launcher.Home", started.getComponent().getClassName());
		assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		manager.showRateDialog(activity, followUp);
		Dialog rate = shown();
		// onDestory must close a dialog the manager is still showing.
		manager.onDestory();
		assertFalse(rate.isShowing());
	}

	/**
	 * Rect model: it gives null until its first load ends, then hands out each view only once,
	 * reloads by the next idle, and gives null once disallowed. The interstitial half checks the
	 * same rules for a full-screen ad.
	 */
	@Test
	public void modelsHandOutALoadedAdOnlyAndReloadAsAllowed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Fenvilin_RectModel rect = new Fenvilin_RectModel(app, "rect");
		assertNull(rect.getAdRectView());
		idle();
		assertNotNull(rect.getAdRectView());
		assertNull(rect.getAdRectView());
		idle();
		assertNotNull(rect.getAdRectView());
		rect.setAllowed(false);
		assertNull(rect.getAdRectViewAsync());

		// Two calls after the idle still give null, and one further main-looper task makes the ad
		// available. The same ad then comes back until repeat loading is allowed and an idle has
		// let a new one load.
		Fenvilin_InterstitialModel interstitial = new Fenvilin_InterstitialModel("inter");
		idle();
		assertNull(interstitial.getInterstitialAd(activity));
		assertNull(interstitial.getInterstitialAd(activity));
		shadowOf(Looper.getMainLooper()).runOneTask();
		Object first = interstitial.getInterstitialAd(activity);
		assertNotNull(first);
		assertSame(first, interstitial.getInterstitialAd(activity));
		interstitial.setRepeatLoadAllowed(true);
		assertSame(first, interstitial.getInterstitialAd(activity));
		idle();
		assertNotSame(first, interstitial.getInterstitialAd(activity));

		// A model disallowed before its first request never yields an ad, even after an idle.
		Fenvilin_InterstitialModel off = new Fenvilin_InterstitialModel("off");
		off.setAllowed(false);
		off.getInterstitialAd(activity);
		idle();
		assertNull(off.getInterstitialAd(activity));
	}
}
