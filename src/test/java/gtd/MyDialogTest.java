/*
 * Checks MyDialog on its own in a bare Robolectric activity: the three-button layout, the guard
 * that skips show while the owner is finishing, and release stopping the icon animation.
 */
package gtd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.norbelia.leee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDialogTest {
	private Activity activity;
	private MyDialog dialog;

	/**
	 * Each test gets a fresh activity and dialog, since one test finishes the activity and another
	 * dismisses the dialog.
	 */
	@Before
	public void create() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		dialog = new MyDialog(activity);
	}

	@Test
	public void threeButtonsShowAllThreeAndBothLines() {
		dialog.threeButton();
		// The two line views must be visible along with all three buttons.
		for (int id : new int[] {R.id.btnzuo, R.id.line1, R.id.btnzhong, R.id.line2, R.id.btnyou}) {
			assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
		}
	}

	@Test
	public void showIsSkippedWhileTheActivityIsFinishing() {
		activity.finish();
		// show must return without displaying anything once the owning activity is finishing.
		dialog.show();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void releaseStopsTheAnimationOfADismissedDialog() {
		dialog.show();
		shadowOf(getMainLooper()).idle();
		AnimationDrawable animation = dialog.animationDrawable;
		assertTrue(animation.isRunning());
		dialog.dismiss();
		// release follows dismiss and must both stop the animation and clear the field; the test
		// keeps its own reference so it can still check the stop.
		dialog.release();
		assertFalse(animation.isRunning());
		assertNull(dialog.animationDrawable);
	}
}
