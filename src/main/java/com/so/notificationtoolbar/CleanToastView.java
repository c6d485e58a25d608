/*
 * Shows a short toast-like message in its own overlay window at the top of the screen.
 * showInWindow removes any earlier copy, posts message 1 to a ToastHandler and adds the view to
 * the window manager. show() and hide() then fade and scale the content in and out. Below API 17
 * XML view animations play on the container only; from API 17 on, animator sets play on both the
 * container and the message text. The showing flag, set by show() and cleared by showInWindow, is
 * what decides whether the view must be removed before it is added again.
 */
package com.so.notificationtoolbar;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.so.launcher.R;

/**
 * Full-screen overlay that takes no focus or touches, so input reaches the windows beneath it.
 */
public class CleanToastView extends FrameLayout {
	private View contentView;
	TextView messageText;
	LinearLayout container;
	ImageView iconView;
	WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	/**
	 * True after show(); showInWindow uses it to remove the attached view before adding it again.
	 */
	boolean showing;
    /**
     * Receives message 1 from showInWindow; it is built with a reference to this view.
     */
    Handler handler;
    /**
     * These animator sets are used from API 17 on; the two Animation fields below are used only
     * before that.
     */
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    private Animation showAnimation;
    private Animation hideAnimation;

	public CleanToastView(final Context context) {
		this(context, null);
	}

	public CleanToastView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CleanToastView(final Context context, final AttributeSet attrs,
			final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		handler = new ToastHandler(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this view as the root attaches the layout to it, so the children are
		// looked up within this view.
		contentView = inflater.inflate(R.layout.clean_toast, this);
		messageText = (TextView) contentView.findViewById(R.id.myToastText);
		container = (LinearLayout) contentView.findViewById(R.id.container);
		iconView = (ImageView) contentView.findViewById(R.id.myToastimage);

		// All three children start hidden, so the view shows nothing until show() is called.
		messageText.setVisibility(GONE);
		container.setVisibility(GONE);
		iconView.setVisibility(GONE);
		
        this.showAnimator = new AnimatorSet();
        this.hideAnimator = new AnimatorSet();
        showAnimator.setDuration(1000);
        hideAnimator.setDuration(1000);
        	
		// The pre-API-17 path animates only the container. The animator path fades from 0 to 1 and
		// scales from half size to full on both the container and the text, all at once.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			this.showAnimation = AnimationUtils.loadAnimation(
					this.getContext(), R.anim.toast_show);
			this.hideAnimation = AnimationUtils.loadAnimation(
					this.getContext(), R.anim.toast_hide);
			showAnimation.setAnimationListener(new ShowAnimationListener(this));
			hideAnimation.setAnimationListener(new HideAnimationListener(this));
		} else {
			showAnimator.playTogether(
					ObjectAnimator.ofFloat(container, "alpha", 0, 1),
					ObjectAnimator.ofFloat(container, "scaleX", .5f, 1),
					ObjectAnimator.ofFloat(container, "scaleY", .5f, 1),
					ObjectAnimator.ofFloat(messageText, "alpha", 0, 1),
					ObjectAnimator.ofFloat(messageText, "scaleX", .5f, 1),
					ObjectAnimator.ofFloat(messageText, "scaleY", .5f, 1)
					);
	        hideAnimator.playTogether(
	        		ObjectAnimator.ofFloat(container, "alpha", 1, 0),
	        		ObjectAnimator.ofFloat(container, "scaleX", 1, .5f),
	        		ObjectAnimator.ofFloat(container, "scaleY", 1, .5f),
	        		ObjectAnimator.ofFloat(messageText, "alpha", 1, 0),
	        		ObjectAnimator.ofFloat(messageText, "scaleX", 1, .5f),
	        		ObjectAnimator.ofFloat(messageText, "scaleY", 1, .5f)
	        		);
	        // Added once here, so each show and hide runs its listener once.
	        showAnimator.addListener(new ShowAnimatorListener(this));
	        hideAnimator.addListener(new HideAnimatorListener(this));
		}

		windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		// An overlay window needs the overlay permission; without it addView throws, and
		// showInWindow swallows that. From API 26 only the application-overlay type is allowed.
		layoutParams.type = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// A transparent pixel format lets the areas around the content show the screen below.
		layoutParams.format = PixelFormat.TRANSPARENT;
		// Because the window takes neither focus nor touches, its match-parent size does not block
		// the screen.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		layoutParams.gravity = Gravity.TOP;
		// 设置悬浮窗口长宽数据
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
	}

	@SuppressWarnings("deprecation")
	public final void show() {
		messageText.setVisibility(VISIBLE);
		container.setVisibility(VISIBLE);
		iconView.setVisibility(VISIBLE);

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			container.startAnimation(showAnimation);
		} else {
			showAnimator.start();
		}

		showing = true;
	}

	/**
	 * Only starts the hide animation; this method neither clears showing nor removes the view.
	 */
	public final void hide() {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			container.startAnimation(hideAnimation);
		} else {
			hideAnimator.start();
		}
	}

	public final void setMessage(String message) {
		messageText.setText(message);
	}

	public final void showInWindow() {
		// Removing the view only while showing is set avoids removeView on a view that was never
		// attached. Pending message 1 is dropped so that only the message sent below stays queued.
		if (showing) {
			windowManager.removeView(this);
			handler.removeMessages(1);
			showing = false;
		}

		handler.sendEmptyMessage(1);

		try {
			windowManager.addView(this, layoutParams);
		} catch (Exception ex) {
		}
	}
}
