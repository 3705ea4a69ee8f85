package fenredor.fengyangts.com.fenredor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import fenredor.fengyangts.com.fenredor.Activity.CarActivity;
import fenredor.fengyangts.com.fenredor.Activity.LoginActivity;
import fenredor.fengyangts.com.fenredor.Activity.OrderDetailListActivity;
import fenredor.fengyangts.com.fenredor.Bean.ShopingCar;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the cart tab and CarActivity on the stand-in. */
public class CartTest extends OrdersTestBase {

    @Test
    public void cartTabListsTotalsAndChecksOut() throws Exception {
        login();
        addToCart("P1", "S1,S3,", 1);
        addToCart("P2", "S5,", 2);
        final MainActivity main = start(MainActivity.class, null);
        click(main, R.id.main_car);
        final RecyclerView list = ((PullToRefreshRecyclerView) main.findViewById(R.id.car_refresh)).getRefreshableView();
        waitFor(new Cond() {
            public boolean ok() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        View first = row(list, 0);
        assertEquals("晨光笔记本 B5 60页", text(first.findViewById(R.id.car_name)));
        assertEquals("蓝", text(first.findViewById(R.id.car_size)));
        tap(first, R.id.car_check);
        assertEquals("￥13.00", text(main.findViewById(R.id.money)));
        click(main, R.id.over);
        waitFor(new Cond() {
            public boolean ok() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailListActivity.class.getName(), next.getComponent().getClassName());
        List<ShopingCar.ListAllInfo> over = (List<ShopingCar.ListAllInfo>) next.getSerializableExtra("over");
        assertEquals(1, over.size());
        assertEquals("P2", over.get(0).getProduct().getId());
    }

    @Test
    public void carActivityTotalsQuantityStyleAndDelete() throws Exception {
        login();
        // A long cart: rows past the screen are never bound.
        for (String s : "P3:S8 P4:S11 P5:S13 P6:S15 P7:S17 P8:S19 P9:S21 P10:S23 P12:S29 P13:S31".split(" ")) {
            addToCart(s.split(":")[0], s.split(":")[1] + ",", 1);
        }
        addToCart("P1", "S1,S3,", 1);
        addToCart("P2", "S5,", 1);
        final CarActivity car = start(CarActivity.class, null);
        final RecyclerView list = ((PullToRefreshRecyclerView) car.findViewById(R.id.car_refresh)).getRefreshableView();
        waitFor(new Cond() {
            public boolean ok() {
                return list.getAdapter().getItemCount() == 12;
            }
        });
        TextView money = (TextView) car.findViewById(R.id.money);
        tap(row(list, 0), R.id.car_check);
        tap(row(list, 1), R.id.car_check);
        assertEquals("￥32.40", text(money));
        tap(row(list, 0), R.id.car_check);
        assertEquals("￥25.90", text(money));
        tap(row(list, 1), R.id.car_add);
        assertEquals("￥51.80", text(money));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, cart().get(1).getNum());

        tap(row(list, 1), R.id.car_pop);
        waitFor(new Cond() {
            public boolean ok() {
                RecyclerView groups = (RecyclerView) popup(car, R.id.popwid_recycle);
                return groups != null && groups.getAdapter().getItemCount() == 2;
            }
        });
        RecyclerView groups = (RecyclerView) popup(car, R.id.popwid_recycle);
        ((ViewGroup) row(groups, 0).findViewById(R.id.flow)).getChildAt(1).performClick();
        ((ViewGroup) row(groups, 1).findViewById(R.id.flow)).getChildAt(0).performClick();
        assertEquals("80g,单包", text(popup(car, R.id.popp_spec)));
        tap(popup(car, R.id.popp_confim).getRootView(), R.id.popp_confim);
        waitFor(new Cond() {
            public boolean ok() throws Exception {
                return cart().get(1).getList().get(0).getId().equals("S2");
            }
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(new Cond() {
            public boolean ok() {
                return text(row(list, 1).findViewById(R.id.car_size)).equals("80g,单包");
            }
        });
        assertEquals(2, cart().get(1).getNum());

        click(car, R.id.delete);
        waitFor(new Cond() {
            public boolean ok() throws Exception {
                return cart().size() == 11;
            }
        });
        assertEquals("P2", cart().get(0).getProduct().getId());
        assertEquals("P13", cart().get(1).getProduct().getId());
    }

    @Test
    public void loggedOutCartAsksToLogIn() throws Exception {
        final MainActivity main = start(MainActivity.class, null);
        click(main, R.id.main_car);
        waitFor(new Cond() {
            public boolean ok() {
                return popup(main, R.id.quit_one) != null;
            }
        });
        assertEquals("您还未登录", text(popup(main, R.id.quit_one)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_gone).getVisibility());
        tap(popup(main, R.id.config).getRootView(), R.id.config);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
