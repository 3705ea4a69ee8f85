/*
 * Drives a send-code button: each tick disables it and shows the seconds left, and the finish
 * re-enables it with a resend label.
 */
package fenredor.fengyangts.com.fenredor.view;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时: the button is disabled and counts down, then offers to send again.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        // Adding 999 rounds up, so 59001 ms shows 60 and 1 ms still shows 1.
        mTextView.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        mTextView.setEnabled(true);
        mTextView.setText("重新获取");
    }
}
