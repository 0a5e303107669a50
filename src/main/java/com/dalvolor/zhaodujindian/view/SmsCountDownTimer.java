package com.dalvolor.zhaodujindian.view;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Count-down on the "send SMS code" button: while it runs the button shows the seconds left and
 * stays disabled; when it ends the button reads 重新获取验证码 and can be tapped again.
 */
public class SmsCountDownTimer extends CountDownTimer {

    private TextView textView;

    public SmsCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabled again on every tick, since a finished request may enable the button early.
        textView.setEnabled(false);
        textView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取验证码");
        textView.setEnabled(true);
    }
}
