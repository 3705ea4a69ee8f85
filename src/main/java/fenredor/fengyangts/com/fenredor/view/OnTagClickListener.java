package fenredor.fengyangts.com.fenredor.view;

import android.view.View;

/**
 * 标签单击抽象类
 */

public interface OnTagClickListener {
    //调用的时候会传出：item对应的FlowTagLayout,item自身的View,item所在的position
    void onItemClick(FlowTagLayout parent, View view, int position);
}
