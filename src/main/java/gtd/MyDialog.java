/*
 * Builds a custom dialog from a fixed layout made of a title bar (icon and text), a content area
 * and up to three buttons. Every constructor runs init(), which finds the views, refreshes
 * MyScreen's metrics, sizes the content area and picks a random frame animation as the title icon;
 * that animation starts when the dialog is shown. Text, buttons and content are set afterwards
 * through the setters, and setContentView and setMessage append views rather than replace them.
 * release() stops and drops the animation. show() and cancel() cast the context to Activity, so
 * the dialog must be built with one.
 */
package gtd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.norbelia.leee.R;

import java.util.Random;

public class MyDialog extends Dialog {
	private Context context;
	private LinearLayout title;
	private ImageView icon;
	private TextView titletxt;
	private View titleline;
	private LinearLayout content;
	private Button btnzhong, btnzuo, btnyou;
	private LinearLayout buttonLinear;
	private View line1, line2;
	public static final float HEIGHT_60 = 0.6f;
	/**
	 * Computed once, when the class is first initialized, from whatever MyScreen.WIDTH holds then
	 * (0 if no refresh has happened yet); later refreshes do not change it. For example, a width
	 * of 1080 gives 756.
	 */
	public static final int HEIGHT_70 = (int) (MyScreen.WIDTH * 0.7);
	public AnimationDrawable animationDrawable;

	public MyDialog(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}

	protected MyDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		init();
	}

	/**
	 * requestWindowFeature must precede setContentView, and setContentView must precede the
	 * findViewById calls because they search the inflated layout.
	 */
	private void init() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.ic_null);
		this.setContentView(R.layout.dialog_default);
		title = (LinearLayout) this.findViewById(R.id.title);
		icon = (ImageView) this.findViewById(R.id.icon);
		titletxt = (TextView) this.findViewById(R.id.titletxt);
		titleline = this.findViewById(R.id.titleline);
		content = (LinearLayout) this.findViewById(R.id.content);
		buttonLinear = (LinearLayout) findViewById(R.id.buttonLinear);
		btnzuo = (Button) this.findViewById(R.id.btnzuo);
		btnzhong = (Button) this.findViewById(R.id.btnzhong);
		btnyou = (Button) this.findViewById(R.id.btnyou);
		line1 = this.findViewById(R.id.line1);
		line2 = this.findViewById(R.id.line2);
		// Each button carries its dialog as its tag, so one shared click listener can reach the
		// right dialog through getTag().
		btnzuo.setTag(this);
		btnzhong.setTag(this);
		btnyou.setTag(this);
		// Runs before the sizing below so that WIDTH reflects the current display and orientation.
		// With a 1080-pixel width the content area becomes 864 pixels wide and wraps its height.
		MyScreen.refreshScreen(context);
		content.setLayoutParams(new LayoutParams((int) (MyScreen.WIDTH * 0.8),
				LayoutParams.WRAP_CONTENT));
		initIconAnimation();
	}

	public void initIconAnimation() {
		// nextInt(5) returns 0 to 4, so exactly one case always matches. A new animation must be
		// added both as a case here and by raising the bound.
		int rindex = new Random().nextInt(5);
		switch (rindex) {
		case 0:
			animationDrawable = (AnimationDrawable) content.getResources()
					.getDrawable(R.drawable.un_fbf_tuzkix);
			break;
		case 1:
			animationDrawable = (AnimationDrawable) content.getResources()
					.getDrawable(R.drawable.un_fbf_tuzkixx);
			break;
		case 2:
			animationDrawable = (AnimationDrawable) content.getResources()
					.getDrawable(R.drawable.un_fbf_tuzkiz);
			break;
		case 3:
			animationDrawable = (AnimationDrawable) content.getResources()
					.getDrawable(R.drawable.un_fbf_yutumeik);
			break;
		case 4:
			animationDrawable = (AnimationDrawable) content.getResources()
					.getDrawable(R.drawable.un_fbf_yutumeis);
			break;
		}
		// Each call replaces the icon and the show listener. The null check lets release() clear
		// the animation before the dialog is shown without start() failing.
		this.setIcon(animationDrawable);
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (animationDrawable != null) {
					animationDrawable.start();
				}
			}
		});

	}

	/**
	 * Both overloads write into the custom title TextView, because the window's own title was
	 * removed in init().
	 */
	public void setTitle(int titleid) {
		this.setTitle(context.getResources().getString(titleid));
	}

	public void setTitle(CharSequence str) {
		titletxt.setText(str);
	}

	public void hideTitle() {
		title.setVisibility(View.GONE);
	}

	public void showTitle() {
		title.setVisibility(View.VISIBLE);
	}

	public void setTitleIcon(int id) {
		icon.setImageResource(id);
	}

	public void hideTitleLine() {
		titleline.setVisibility(View.GONE);
	}

	/**
	 * These methods only make views visible and never hide any, so calling twoButton() after
	 * threeButton() leaves the third button showing.
	 */
	public void oneButton() {
		btnzuo.setVisibility(View.VISIBLE);
	}

	public void twoButton() {
		btnzuo.setVisibility(View.VISIBLE);
		btnzhong.setVisibility(View.VISIBLE);
		line1.setVisibility(View.VISIBLE);
	}

	public void threeButton() {
		btnzuo.setVisibility(View.VISIBLE);
		btnzhong.setVisibility(View.VISIBLE);
		btnyou.setVisibility(View.VISIBLE);
		line1.setVisibility(View.VISIBLE);
		line2.setVisibility(View.VISIBLE);
	}

	/**
	 * The resource-id variants resolve the string and delegate, returning the button so callers
	 * can style it further.
	 */
	public Button setOneButtonText(int id) {
		return setOneButtonText(content.getResources().getString(id));
	}

	public Button setTwoButtonText(int id) {
		return setTwoButtonText(content.getResources().getString(id));
	}

	public Button setThreeButtonText(int id) {
		return setThreeButtonText(content.getResources().getString(id));
	}

	public Button setOneButtonText(String text) {
		btnzuo.setText(text);
		return btnzuo;
	}

	public Button setTwoButtonText(String text) {
		btnzhong.setText(text);
		return btnzhong;
	}

	public Button setThreeButtonText(String text) {
		btnyou.setText(text);
		return btnyou;
	}

	public void setOneButtonListener(View.OnClickListener listener) {
		btnzuo.setOnClickListener(listener);
	}

	public void setTwoButtonListener(View.OnClickListener listener) {
		btnzhong.setOnClickListener(listener);
	}

	public void setThreeButtonListener(View.OnClickListener listener) {
		btnyou.setOnClickListener(listener);
	}

	/**
	 * Overrides Dialog's setContentView(View) to append into the content LinearLayout. Repeated
	 * calls stack views, while init's call with a layout id still sets the whole window.
	 */
	public void setContentView(View view) {
		content.addView(view);
	}

	/**
	 * Keeps the width at 80% of the last refreshed screen width.
	 */
	public void setContentViewHeight(int height) {
		content.setLayoutParams(new LayoutParams((int) (MyScreen.WIDTH * 0.8),
				height));
	}

	/**
	 * Height is fixed at 60% of the screen height, so 1920 pixels gives 1152.
	 */
	public void setContentViewWidth(int width) {
		content.setLayoutParams(new LayoutParams(width,
				(int) (MyScreen.HEIGHT * 0.6)));
	}

	public void setContentViewHW(int width, int height) {
		content.setLayoutParams(new LayoutParams(width, height));
	}

	public void setMessage(int message) {
		this.setMessage(context.getString(message));
	}

	/**
	 * Each call inflates a new TextView and appends it beneath any earlier content.
	 * LinkMovementMethod makes links in the text respond to taps.
	 */
	public void setMessage(String message) {
		LayoutInflater inflater = LayoutInflater.from(context);
		TextView view = (TextView) inflater.inflate(R.layout.kids_txt,
				null);
		view.setMovementMethod(LinkMovementMethod.getInstance());
		view.setText(message);
		setContentView(view);
	}

	public void setIcon(int id) {
		this.setIcon(context.getResources().getDrawable(id));
	}

	public void setIcon(Drawable drawable) {
		icon.setImageDrawable(drawable);
	}

	public Button getBtnOne() {
		return btnzuo;
	}

	public Button getBtnTwo() {
		return btnzhong;
	}

	public Button getBtnThree() {
		return btnyou;
	}

	/**
	 * Stopping the animation and clearing its callback detaches it from the icon view. Nulling the
	 * field makes a later onShow skip start().
	 */
	public void release() {
		if (animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable.setCallback(null);
			animationDrawable = null;
		}
	}

	/**
	 * While the owning Activity is finishing, the dialog is not shown, so it never attaches to a
	 * window that is going away.
	 */
	public void show() {
		boolean finishing = ((Activity) context).isFinishing();
		if (finishing) {
		} else {
			super.show();
		}
	}
	/**
	 * Cancel is likewise skipped while the Activity is finishing.
	 */
	public void cancel() {
		boolean finishing = ((Activity) context).isFinishing();
		if (finishing) {
		} else {
		 super.cancel();
		}
	}
}
