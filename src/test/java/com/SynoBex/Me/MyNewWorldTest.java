/*
 * Drives the game's launcher activity, MyNewWorld, through Robolectric and checks only what it
 * does from the outside. It reads the launch count and ad timing from the "GTD" preferences and
 * the "AD" log lines. It also covers the rating dialog raised by the game's saved top score, the
 * signature check behind isDaBao, the offer wall that turns ad points into game items, the quit
 * dialog and teardown on destroy. Behaviour that polls from background threads is advanced with
 * runFor. Because isDaBao is static, it is reset before every test.
 */
package com.SynoBex.Me;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelia.leee.R;

import gtd.MyDialog;
import gtd.TApk;
import gtd.ad.AD;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyNewWorldTest {
	/**
	 * JUnit makes a new instance for each test, so this holds the application Robolectric set up
	 * for that test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void genuineUntilChecked() {
		// isDaBao outlives any activity, so a flag set by the repackaged-certificate test would
		// otherwise carry into later tests and break the no-ad test.
		MyNewWorld.isDaBao = false;
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, 0);
	}

	/**
	 * Joins the message of every "AD" log line, one per line, so a test can search for a call such
	 * as "showAdPop [0]": the method name, then its arguments as Arrays.toString prints them.
	 */
	private String adLog() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AD")) sb.append(item.msg).append('\n');
		return sb.toString();
	}

	/**
	 * Replaces the package's signatures with one certificate built from the given bytes, which
	 * becomes the only signature the package manager reports for the app.
	 */
	private void sign(byte[] certificate) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature(certificate)};
	}

	/** The app's background checks sleep in real time; the looper then runs what they posted. */
	private void runFor(long ms) throws InterruptedException {
		Thread.sleep(ms);
		// Sleeping alone runs no callbacks, because Robolectric's paused main looper runs posted
		// tasks only when idled; idleFor also advances its clock by ms, so delayed posts up to
		// then fire.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void launchCountsItselfAndStartsTimedAdsFromTheThirdLaunch() {
		// Each pass launches a new activity; the count under "if" survives between passes because
		// the preferences belong to the application, not the activity.
		for (int launch = 1; launch <= 3; launch++) {
			ShadowLog.clear();
			ActivityController<MyNewWorld> activity = Robolectric.buildActivity(MyNewWorld.class).setup();
			assertTrue(adLog().contains("init [" + activity.get() + ", , yg_default]"));
			assertEquals(launch, prefs("GTD").getInt("if", 0));
			assertFalse(adLog().contains("adRepeat"));
			// Advances the looper clock by 1200 ms so the ad setup posted after launch can run;
			// the repeating ads are expected on launch 3 only, so on launch 2 neither line
			// appears.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
			assertEquals(launch == 3, adLog().contains("adRepeat [15000, true, true, false, false]"));
			assertEquals(launch == 3, adLog().contains("showAdPopRepeat [1, 120000]"));
			activity.pause().stop().destroy();
		}
	}

	@Test
	public void ratingPromptOnceTheTopScoreReaches13500OnTheFirstLaunch() throws Exception {
		SharedPreferences game = prefs("Cocos2dxPrefsFile");
		// 13499 is one below the threshold, so the first 5.5 s of polling must show no dialog.
		game.edit().putInt("m_topScore", 13499).commit();
		ActivityController<MyNewWorld> first = Robolectric.buildActivity(MyNewWorld.class).setup();
		runFor(5500);
		assertNull(ShadowDialog.getLatestDialog());

		// Raising the score to exactly 13500 while the same activity runs must bring the dialog up
		// within 5.3 s, so the check has to repeat rather than run once at launch.
		game.edit().putInt("m_topScore", 13500).commit();
		runFor(5300);
		MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("求好评", ((TextView) dialog.findViewById(R.id.titletxt)).getText().toString());
		assertEquals("游戏好玩吗？好玩，请给我五星好评！",
				((TextView) dialog.findViewById(R.id.textview_txt)).getText().toString());
		assertTrue(((ImageView) dialog.findViewById(R.id.icon)).getDrawable() instanceof AnimationDrawable);
		assertEquals(View.VISIBLE, dialog.getBtnOne().getVisibility());
		assertEquals("下次", dialog.getBtnOne().getText().toString());
		assertEquals("赏你五星", dialog.getBtnTwo().getText().toString());
		assertEquals(View.GONE, dialog.getBtnThree().getVisibility());
		// Accepting must dismiss the dialog, open the store page in a new task and save "is13500".
		dialog.getBtnTwo().performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		Intent market = shadowOf(first.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.norbelia.leee", market.getDataString());
		assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(prefs("GTD").getBoolean("is13500", false));
		first.pause().stop().destroy();

		ShadowDialog.reset();
		// The saved "is13500" flag must stop this second launch from prompting again, even though
		// the score is still 13500.
		Robolectric.buildActivity(MyNewWorld.class).setup();
		runFor(5500);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void signMD5IsTheMD5OfTheCertificateBytes() {
		sign("abc".getBytes());
		// The expected digest is the MD5 of the three bytes of "abc", so the hash must cover the
		// certificate bytes themselves.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", TApk.getSignMD5(app, app.getPackageName()));
	}

	@Test
	public void aCopySignedWithAnotherCertificateIsFlaggedAndShowPopsAnAd() {
		sign("certificate made in the test".getBytes());
		Robolectric.buildActivity(MyNewWorld.class).setup();
		assertTrue(MyNewWorld.isDaBao);
		MyNewWorld.show("");
		shadowOf(getMainLooper()).idle();
		// Splitting with limit -1 counts matches exactly; for example, two matches would give
		// three parts. Exactly one pop ad of type 0 is expected.
		assertEquals(1, adLog().split("showAdPop \\[0]", -1).length - 1);
	}

	@Test
	public void showPopsNoAdWhereTheCheckDidNotFlag() {
		// No sign call is made, so the package keeps its default signatures; that must leave
		// isDaBao false and show must ask for no pop ad.
		Robolectric.buildActivity(MyNewWorld.class).setup();
		assertFalse(MyNewWorld.isDaBao);
		MyNewWorld.show("");
		shadowOf(getMainLooper()).idle();
		assertFalse(adLog().contains("showAdPop [0]"));
	}

	@Test
	public void offerWallAddsEachCreditToTheGamesItems() throws Exception {
		prefs("Cocos2dxPrefsFile").edit().putInt("m_magicItemNum", 5).commit();
		ActivityController<MyNewWorld> activity = Robolectric.buildActivity(MyNewWorld.class).setup();
		AD.getInstance().addPoints(30);
		MyNewWorld.show1("");
		shadowOf(getMainLooper()).idle();
		assertTrue(adLog().contains("showAdOffer [0]"));
		assertTrue(ShadowToast.showedToast("下载获得棒棒糖"));
		// The activity polls the points in the background; 2.8 s must be enough for it to spend
		// all 30 and write 5 + 30 = 35 items.
		runFor(2800);
		assertTrue(adLog().contains("spendPoints [0, 30]"));
		assertEquals(0, (int) AD.getInstance().getPoints(0));
		assertTrue(ShadowToast.showedToast("获得的棒棒糖重启后生效"));
		assertEquals(35, prefs("Cocos2dxPrefsFile").getInt("m_magicItemNum", 0));

		// The game then uses 15 items, and a later download credits 10 more points.
		prefs("Cocos2dxPrefsFile").edit().putInt("m_magicItemNum", 20).commit();
		// Credits must be added to the game's current count: 20 + 10 gives 30, where adding to the
		// earlier 35 would give 45.
		AD.getInstance().addPoints(10);
		runFor(2200);
		assertEquals(30, prefs("Cocos2dxPrefsFile").getInt("m_magicItemNum", 0));
		activity.pause().stop().destroy();
	}

	@Test
	public void offerWallIsClosedWithoutANetwork() {
		Robolectric.buildActivity(MyNewWorld.class).setup();
		// TNetwork.isNet returns false for a null active network, so show1 must toast instead of
		// opening the offer wall.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MyNewWorld.show1("");
		shadowOf(getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("暂未开放此模块，请关注后续更新版本."));
		assertFalse(adLog().contains("showAdOffer"));
	}

	@Test
	public void quitDialogIsClosedByCancel() {
		Robolectric.buildActivity(MyNewWorld.class).setup();
		MyNewWorld.show2("");
		shadowOf(getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(dialog).getTitle().toString());
		assertEquals("是否退出游戏", shadowOf(dialog).getMessage().toString());
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The negative button must only dismiss the dialog.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void destroyStopsTheLoopsAndClosesTheAds() {
		// A full lifecycle must set the static isDestroy and call close, which moves the ad state
		// from the 1 set by init back to 0.
		Robolectric.buildActivity(MyNewWorld.class).setup().pause().stop().destroy();
		assertTrue(MyNewWorld.isDestroy);
		assertTrue(adLog().contains("close []"));
		assertEquals(0, (int) AD.getInstance().getAppState());
	}
}
