/*
 * Runs a countdown on a TextView. Each tick disables the view, shows the whole seconds left and
 * replays a one-second fade and scale animation. On finish it re-enables the view, shows the
 * finish text and then notifies the listener if one was given.
 */
package com.dalvolor.zhaodujindian.view;

import android.os.CountDownTimer;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

public class CountDownButtonTimer extends CountDownTimer {
	private TextView textView;
	private String finishText;

	OnFinishListener listener = null;

	public CountDownButtonTimer(long millisInFuture, long countDownInterval,
								TextView textView, String finishText, OnFinishListener listener) {
		super(millisInFuture, countDownInterval);
		this.textView = textView;
		this.finishText = finishText;
		this.listener = listener;
	}

	@Override
	public void onFinish() {
		this.textView.setText(this.finishText);
		textView.setEnabled(true);
		// The listener is optional and runs only after the view has been re-enabled.
		if (listener != null) {
			listener.onFinished();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		textView.setEnabled(false);
		// Integer division drops the remainder, so 4999 ms left shows as 4.
		this.textView.setText(millisUntilFinished / 1000 + "");

		//设置渐变效果
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(1000);
		textView.startAnimation(animation);

		//设置变大缩小效果
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 2.0f, 0.5f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(1000);
		textView.startAnimation(scaleAnimation);
	}

	public interface OnFinishListener {
		public void onFinished();
	}
}
