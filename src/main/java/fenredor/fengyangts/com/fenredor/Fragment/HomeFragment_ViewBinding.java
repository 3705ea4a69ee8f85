/*
 * Binds HomeFragment's annotated view fields to views in the inflated layout and sends clicks on
 * the com_more, home_guangao and lipin_more views to its onClick; unbind reverses both. Each
 * lookup passes a description of the field, which ButterKnife uses in the error raised when the id
 * is missing or the view has the wrong type. The three clickable views are kept in fields because
 * unbind needs them to remove the listeners after the target's fields are cleared. unbind may run
 * only once.
 */
package fenredor.fengyangts.com.fenredor.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.youth.banner.Banner;

import fenredor.fengyangts.com.fenredor.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; a null target means the bindings are already cleared.
   */
  private HomeFragment target;

  /**
   * The com_more view, kept so unbind can remove its click listener; the next two fields do the
   * same for home_guangao and lipin_more.
   */
  private View view2131689942;

  private View view2131689913;

  private View view2131689945;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.homeType = Utils.findRequiredViewAsType(source, R.id.home_type, "field 'homeType'", TextView.class);
    target.comName = Utils.findRequiredViewAsType(source, R.id.com_name, "field 'comName'", TextView.class);
    target.comRecycle = Utils.findRequiredViewAsType(source, R.id.com_recycle, "field 'comRecycle'", RecyclerView.class);
    target.lipinName = Utils.findRequiredViewAsType(source, R.id.lipin_name, "field 'lipinName'", TextView.class);
    target.lipinRecycle = Utils.findRequiredViewAsType(source, R.id.lipin_recycle, "field 'lipinRecycle'", RecyclerView.class);
    target.homeeType = Utils.findRequiredViewAsType(source, R.id.homee_type, "field 'homeeType'", TextView.class);
    target.seRecycle = Utils.findRequiredViewAsType(source, R.id.se_recycle, "field 'seRecycle'", RecyclerView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'banner'", Banner.class);
    target.homeRecycle = Utils.findRequiredViewAsType(source, R.id.home_recycle, "field 'homeRecycle'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.home_refresh, "field 'refresh'", PullToRefreshScrollView.class);
    // Found once as a plain View and then cast, because the same view is both assigned to the
    // field and given the click listener.
    view = Utils.findRequiredView(source, R.id.com_more, "field 'comMore' and method 'onClick'");
    target.comMore = Utils.castView(view, R.id.com_more, "field 'comMore'", TextView.class);
    view2131689942 = view;
    // The debouncing listener drops further clicks that arrive before it resets, so a quick double
    // tap starts one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_guangao, "field 'homeGuangao' and method 'onClick'");
    target.homeGuangao = Utils.castView(view, R.id.home_guangao, "field 'homeGuangao'", ImageView.class);
    view2131689913 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lipin_more, "field 'lipinMore' and method 'onClick'");
    target.lipinMore = Utils.castView(view, R.id.lipin_more, "field 'lipinMore'", TextView.class);
    view2131689945 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Clearing target right after the check makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeType = null;
    target.comName = null;
    target.comRecycle = null;
    target.lipinName = null;
    target.lipinRecycle = null;
    target.homeeType = null;
    target.seRecycle = null;
    target.banner = null;
    target.homeRecycle = null;
    target.refresh = null;
    target.comMore = null;
    target.homeGuangao = null;
    target.lipinMore = null;

    // Removing the listeners drops the anonymous listeners, which hold the fragment through
    // target.
    view2131689942.setOnClickListener(null);
    view2131689942 = null;
    view2131689913.setOnClickListener(null);
    view2131689913 = null;
    view2131689945.setOnClickListener(null);
    view2131689945 = null;
  }
}
