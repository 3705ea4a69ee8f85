package fenredor.fengyangts.com.fenredor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.R;

/**
 * Loading dialog shown by BaseAcrivity.showProgress and BaseFragment.showProgress: a rotating
 * ProgressBar with the text "正在加载中". Touches outside do not close it.
 */
public class ProDialog extends Dialog {

    public ProDialog(Context context) {
        super(context, R.style.progress_dialog);
        setContentView(R.layout.dialog_layout);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) findViewById(R.id.id_tv_loadingmsg);
        msg.setText("正在加载中");
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // The animation is started on every show, because dismiss stops it.
        findViewById(R.id.progree).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_repeat));
    }
}
