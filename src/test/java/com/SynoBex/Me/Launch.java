package com.SynoBex.Me;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.widget.TextView;
import android.widget.Toast;

import com.norbelia.leee.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start, run by {@code mvn -B test -Dtest=Launch}: Android's part is played by Robolectric. It
 * launches the manifest's launcher activity in a package signed with a certificate made here, runs
 * the main looper for -Dseconds (default 3), then pauses, stops and destroys it and prints what
 * the app showed. -Dscore=N saves the game's top score first; -Dcalls=show,show1,show2 makes the
 * game's calls after the launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		String pkg = app.getPackageName();
		// The certificate is set on the package info that the shadow package manager hands out, so
		// the app's signature lookups see these bytes.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).signatures =
				new Signature[] {new Signature("certificate made here".getBytes())};
		// This is saved before the activity is built, so the launch already reads it. Without
		// -Dscore the top score is 0.
		app.getSharedPreferences("Cocos2dxPrefsFile", 0).edit()
				.putInt("m_topScore", Integer.getInteger("score", 0)).commit();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(pkg);
		var activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class), launcher).setup();
		// An empty -Dcalls splits to one empty string, which is skipped. Each name must be a
		// public static method of MyNewWorld that takes one String.
		for (String call : System.getProperty("calls", "").split(",")) {
			if (!call.isEmpty()) MyNewWorld.class.getMethod(call, String.class).invoke(null, "");
		}
		// Each step sleeps in real time and also advances the looper clock, because the app's
		// background checks wait on real time. Steps are 100 ms, so -Dseconds=3 runs 30 steps.
		for (long ms = 0; ms < Long.getLong("seconds", 3) * 1000; ms += 100) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		activity.pause().stop().destroy();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog) {
				System.out.println("dialog: " + shadowOf((AlertDialog) d).getTitle() + " / "
						+ shadowOf((AlertDialog) d).getMessage());
			} else {
				// Dialogs other than AlertDialog are read through the title and text views of the
				// app's own dialog layout.
				System.out.println("dialog: " + ((TextView) d.findViewById(R.id.titletxt)).getText()
						+ " / " + ((TextView) d.findViewById(R.id.textview_txt)).getText());
			}
		}
		for (Toast t : shadowOf(app).getShownToasts()) {
			System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(t), "text"));
		}
		// Each call removes one started intent, so this loop drains them in order.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
			System.out.println("intent: " + i);
		}
	}
}
