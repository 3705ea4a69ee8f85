/*
 * Drives the cart both as a tab of MainActivity and as CarActivity, against the backend the base
 * class runs. Each test logs in and fills the server cart through the API before starting the
 * screen, since the list loads the cart when it opens. Rows, totals, quantity and style edits,
 * deletes and failure toasts are then checked. Server state is read back through cart() after each
 * edit, and backend.drop makes chosen request paths fail until it is called with none. In these
 * tests the rows come newest first, as the assertions on positions show.
 */
package fenredor.fengyangts.com.fenredor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import fenredor.fengyangts.com.fenredor.Activity.CarActivity;
import fenredor.fengyangts.com.fenredor.Activity.LoginActivity;
import fenredor.fengyangts.com.fenredor.Activity.OrderDetailListActivity;
import fenredor.fengyangts.com.fenredor.Adapter.CarAdapter;
import fenredor.fengyangts.com.fenredor.Bean.ShopingCar;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The cart tab and CarActivity. */
public class CartTest extends OrdersTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void cartTabListsTotalsAndChecksOut() throws Exception {
        // Two products go in before the tab opens; P2 goes in with quantity 2, which drives the
        // total checked below.
        login();
        addToCart("P1", "S1,S3,", 1);
        addToCart("P2", "S5,", 2);
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.main_car);
        RecyclerView list = list(main, R.id.car_refresh);
        waitRows(list, 2);
        // Row 0 is P2, the last one added, as its name, its style text and the checked-out id all
        // show.
        View first = row(list, 0);
        assertEquals("晨光笔记本 B5 60页", text(first.findViewById(R.id.car_name)));
        assertEquals("蓝", text(first.findViewById(R.id.car_size)));
        tap(first, R.id.car_check);
        // Checking P2 alone gives 2 × 6.50 = 13.00, shown with two decimals.
        assertEquals("￥13.00", text(main, R.id.money));
        click(main, R.id.over);
        // Checkout passes only the checked entries under the "over" extra, so the list holds P2
        // and not P1.
        Intent next = next(main, OrderDetailListActivity.class);
        List<ShopingCar.ListAllInfo> over = (List<ShopingCar.ListAllInfo>) next.getSerializableExtra("over");
        assertEquals(1, over.size());
        assertEquals("P2", over.get(0).getProduct().getId());
    }

    @Test
    public void carActivityTotalsQuantityStyleAndDelete() throws Exception {
        login();
        // A long cart: rows past the screen are never bound.
        for (String s : "P3:S8 P4:S11 P5:S13 P6:S15 P7:S17 P8:S19 P9:S21 P10:S23 P12:S29 P13:S31".split(" ")) {
            // Each entry is "product:style", split at the colon; the trailing comma gives the same
            // style-list form as the other adds.
            addToCart(s.split(":")[0], s.split(":")[1] + ",", 1);
        }
        // P1 and P2 go in last, so they become rows 0 and 1, the only rows the taps below use.
        addToCart("P1", "S1,S3,", 1);
        addToCart("P2", "S5,", 1);
        CarActivity car = start(CarActivity.class, null);
        RecyclerView list = list(car, R.id.car_refresh);
        waitRows(list, 12);
        tap(row(list, 0), R.id.car_check);
        tap(row(list, 1), R.id.car_check);
        // With both rows checked, 6.50 for P2 plus 25.90 for P1 gives 32.40.
        assertEquals("￥32.40", text(car, R.id.money));
        tap(row(list, 0), R.id.car_check);
        // Unchecking row 0 leaves P1 alone at 25.90, and the adapter's checked list keeps just
        // position 1.
        assertEquals("￥25.90", text(car, R.id.money));
        assertEquals(Arrays.asList(1), ((CarAdapter) list.getAdapter()).getCartindex());
        tap(row(list, 1), R.id.car_add);
        // The plus button raises P1 to 2, and the total follows at once: 2 × 25.90 = 51.80.
        assertEquals("￥51.80", text(car, R.id.money));
        // Idling the main looper lets the quantity update reach the server, which cart() then
        // reads back as 2.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, cart().get(1).getNum());

        // Style: 80g instead of 70g, the quantity kept.
        tap(row(list, 1), R.id.car_pop);
        // Waits until the style popup exists and its group list has both groups loaded.
        waitFor(() -> popup(car, R.id.popwid_recycle) != null
                && ((RecyclerView) popup(car, R.id.popwid_recycle)).getAdapter().getItemCount() == 2);
        RecyclerView groups = (RecyclerView) popup(car, R.id.popwid_recycle);
        ((ViewGroup) row(groups, 0).findViewById(R.id.flow)).getChildAt(1).performClick();
        ((ViewGroup) row(groups, 1).findViewById(R.id.flow)).getChildAt(0).performClick();
        assertEquals("80g,单包", text(popup(car, R.id.popp_spec)));
        // Confirm sends the new style, and the server entry of P1 changes to S2.
        popup(car, R.id.popp_confim).performClick();
        waitFor(() -> cart().get(1).getList().get(0).getId().equals("S2"));
        // The looper is idled and the row read again until it shows the new style; the quantity
        // set earlier must survive the change.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> text(row(list, 1).findViewById(R.id.car_size)).equals("80g,单包"));
        assertEquals(2, cart().get(1).getNum());

        // Delete removes only the checked rows, here position 1 (P1), so 12 becomes 11 and P13,
        // added before P1, moves up to index 1.
        click(car, R.id.delete);
        waitFor(() -> cart().size() == 11);
        assertEquals("P13", cart().get(1).getProduct().getId());
    }

    /** Where the locale writes decimals with a comma, the cart still totals and shows prices with a dot. */
    @Test
    public void totalUnderCommaLocale() throws Exception {
        // The old default is kept so the finally block can put it back for later tests.
        Locale locale = Locale.getDefault();
        // German formats would print 13.00 as 13,00; the assertion expects the dot.
        Locale.setDefault(Locale.GERMANY);
        try {
            login();
            addToCart("P2", "S5,", 2);
            CarActivity car = start(CarActivity.class, null);
            RecyclerView list = list(car, R.id.car_refresh);
            waitRows(list, 1);
            tap(row(list, 0), R.id.car_check);
            // Two of P2 at 6.50 still total ￥13.00 here.
            assertEquals("￥13.00", text(car, R.id.money));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** A popup opens with nothing picked (the picks of an earlier one are not sent); a refused or
     *  lost request ends the loading; a cart emptied by delete lists nothing. */
    @Test
    public void carActivityPopupStartsUnpickedAndEmptiedCartListsNothing() throws Exception {
        login();
        addToCart("P2", "S5,", 1);
        addToCart("P3", "S8,", 1);
        CarActivity car = start(CarActivity.class, null);
        RecyclerView list = list(car, R.id.car_refresh);
        waitRows(list, 2);
        // Finds which row holds P2 by its name rather than by position.
        int p2 = text(row(list, 0).findViewById(R.id.car_name)).startsWith("晨光笔记本") ? 0 : 1;
        tap(row(list, p2), R.id.car_pop);
        waitFor(() -> popup(car, R.id.popwid_recycle) != null
                && ((RecyclerView) popup(car, R.id.popwid_recycle)).getAdapter().getItemCount() == 1);
        ((ViewGroup) row((RecyclerView) popup(car, R.id.popwid_recycle), 0).findViewById(R.id.flow)).getChildAt(1).performClick();
        // The second choice in P2's only group is picked, then the popup is closed without
        // confirming.
        popup(car, R.id.popp_clean).performClick();
        tap(row(list, 1 - p2), R.id.car_pop);   // P3, whose group is also 颜色
        waitFor(() -> popup(car, R.id.popp_confim) != null);
        // Confirming P3 with nothing picked is refused with the 请选择颜色 toast, which shows P2's pick
        // was not carried over.
        popup(car, R.id.popp_confim).performClick();
        assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());
        popup(car, R.id.popp_clean).performClick();
        settle();
        // Nothing was sent for P3, so its entry keeps style S8.
        assertEquals("S8", cart().get(1 - p2).getList().get(0).getId());

        EditText num = (EditText) row(list, 0).findViewById(R.id.car_num);
        // An empty quantity confirmed with Done is refused with a toast and must not leave the
        // loading dialog up.
        num.setText("");
        num.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertFalse(loading());
        assertEquals("商品最少选择一个哦！", ShadowToast.getTextOfLatestToast());

        // Only the style-details path fails, so the popup's request fails and must still end the
        // loading.
        backend.drop("phproduct/getFormatDetails");
        tap(row(list, 0), R.id.car_pop);
        settle();
        assertFalse(loading());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        // Called with no paths, drop lets requests through again, which the delete below needs.
        backend.drop();

        // Both rows checked and deleted, the list must reach zero rows.
        tap(row(list, 0), R.id.car_check);
        tap(row(list, 1), R.id.car_check);
        click(car, R.id.delete);
        waitRows(list, 0);
    }

    @Test
    public void loggedOutCartAsksToLogIn() throws Exception {
        // There is no login here, so the cart tab shows the not-logged-in popup and the empty view
        // instead of a list.
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.main_car);
        waitFor(() -> popup(main, R.id.quit_one) != null);
        assertEquals("您还未登录", text(popup(main, R.id.quit_one)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_gone).getVisibility());
        // The popup's confirm button leads to LoginActivity.
        popup(main, R.id.config).performClick();
        next(main, LoginActivity.class);
    }

    /** Taps id in row i and waits until the loading dialog is gone and the toast says msg. */
    private static void tapToast(RecyclerView list, int i, int id, String msg) throws Exception {
        // The toast is reset first so that an earlier toast with the same text cannot end the
        // wait.
        ShadowToast.reset();
        tap(row(list, i), id);
        waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
    }

    @Test
    public void cartTabFailuresAndStyleChoicesPerProduct() throws Exception {
        login();
        addToCart("P2", "S5,", 1);
        addToCart("P3", "S8,", 1);
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.main_car);
        RecyclerView list = list(main, R.id.car_refresh);
        waitRows(list, 2);
        // A colour chosen for P3 and closed does not count for P2, whose group has the same title.
        tap(row(list, 0), R.id.car_pop);
        // Also waits for the loading to end, so the group list is filled before its row is
        // clicked.
        waitFor(() -> popup(main, R.id.popwid_recycle) != null && !loading());
        RecyclerView groups = (RecyclerView) popup(main, R.id.popwid_recycle);
        ((ViewGroup) row(groups, 0).findViewById(R.id.flow)).getChildAt(1).performClick();
        popup(main, R.id.popp_clean).performClick();
        // Row 1 is P2; confirming there with nothing picked is refused.
        tap(row(list, 1), R.id.car_pop);
        waitFor(() -> popup(main, R.id.popp_confim) != null && !loading());
        popup(main, R.id.popp_confim).performClick();
        assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());
        popup(main, R.id.popp_clean).performClick();

        // Style details, cart update and cart delete all fail, and each action below must toast
        // and end the loading.
        backend.drop("phproduct/getFormatDetails", "phproduct/updateShoppingCart", "phproduct/deleteShoppingCart");
        tapToast(list, 0, R.id.car_pop, "网络异常");
        tapToast(list, 0, R.id.car_add, "网络异常");
        // Row 0 is checked so that delete has something to send.
        tap(row(list, 0), R.id.car_check);
        ShadowToast.reset();
        click(main, R.id.delete);
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
        backend.drop();
        // Gone on the server: both edit and delete say so.
        api().deleteShopCar(sid(), "[\"" + cart().get(0).getCartId() + "\"]").execute();
        tapToast(list, 0, R.id.car_add, "购物车商品不存在");
        ShadowToast.reset();
        // Row 0 is still checked, so delete sends the gone entry and gets the same refusal.
        click(main, R.id.delete);
        waitFor(() -> "购物车商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
        // The cart emptied elsewhere: a reload empties the list.
        api().deleteShopCar(sid(), "[\"" + cart().get(0).getCartId() + "\"]").execute();
        pull((PullToRefreshRecyclerView) main.findViewById(R.id.car_refresh), true);
        waitRows(list, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_gone).getVisibility());
    }
}
