/*
 * Exercises the order tabs of ShopingActivity, the logistics screen and the evaluation screen
 * against the test backend. Orders are created through base helpers and are paid and shipped on
 * the backend as needed. The tests then drive rows built by the screens' own adapters, confirm
 * popups, and pull to reload or page. After each action the order is looked up with orderState, so
 * a pass needs the screen's request to have changed the server. Dropped paths check that spinners
 * and loading end and the 网络异常 toast shows, and reflection reads or sets private fields of
 * JudgeActivity where the screen shows nothing to assert on.
 */
package fenredor.fengyangts.com.fenredor;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import fenredor.fengyangts.com.fenredor.Activity.EspressActivity;
import fenredor.fengyangts.com.fenredor.Activity.JudgeActivity;
import fenredor.fengyangts.com.fenredor.Activity.OrderPayActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShopingActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShoppingDetailActivity;
import fenredor.fengyangts.com.fenredor.Bean.ShopComm;
import fenredor.fengyangts.com.fenredor.view.Callbacks;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders by status, logistics, evaluation. */
public class MyOrdersTest extends OrdersTestBase {

    /** An order of P2 paid on the billing side and shipped. */
    private static String shipped(int num) throws Exception {
        // Pays 6.5 per unit, so 13.0 for num 2, and asserts that ship succeeded, so a failed
        // shipment stops the test here rather than at a missing row.
        String id = order(num);
        pay(id, 6.5 * num);
        assertTrue(backend.ship(id));
        return id;
    }

    /** The order lists' callback reports a 404 as a failure, as it does a 500. */
    @Test
    public void notFoundIsAFailure() {
        final String[] failed = new String[1];
        // The test's own onResponse body is empty, so the only effect observed is the message that
        // the 404 sends to onFail.
        new Callbacks<Object>() {
            public void onResponse(Response<Object> response) {
            }

            public void onFail(String msg) {
                failed[0] = msg;
            }
        }.onResponse(null, Response.error(404, ResponseBody.create(null, "")));
        assertEquals("检查服务器，服务器响应失败！", failed[0]);
    }

    @Test
    public void myOrdersCancelConfirmDeleteAndEvaluate() throws Exception {
        login();
        addAddress("张三");
        String unpaid = order(1);
        // One unpaid order and one shipped order give one row on tab 0 and one row on tab 1.
        String sent = shipped(2);
        ShopingActivity shop = start(ShopingActivity.class, null);
        RecyclerView toPay = tab(shop, 0).getRefreshableView();
        waitRows(toPay, 1);
        assertEquals("待付款", text(row(toPay, 0).findViewById(R.id.pay_stata)));
        // Cancelling asks for confirmation in a popup titled 取消订单; once confirmed, the row goes
        // and the backend marks the order isCancel "1".
        tap(row(toPay, 0), R.id.pay_delete);
        assertEquals("取消订单", text(popup(shop, R.id.quit_one)));
        popup(shop, R.id.config).performClick();
        waitRows(toPay, 0);
        assertEquals("1", orderState(unpaid).getIsCancel());

        RecyclerView toReceive = tab(shop, 1).getRefreshableView();
        waitRows(toReceive, 1);
        assertEquals("待收货", text(row(toReceive, 0).findViewById(R.id.pay_stata)));
        // Confirming receipt needs no popup, and it moves the order to istatus "4".
        tap(row(toReceive, 0), R.id.pay_comfig);
        waitRows(toReceive, 0);
        assertEquals("4", orderState(sent).getIstatus());

        PullToRefreshRecyclerView done = tab(shop, 2);
        // The finished tab is pulled up to load it. It then holds both orders, in either order.
        pull(done, true);
        RecyclerView finished = done.getRefreshableView();
        waitRows(finished, 2);
        // s is the index of the completed row: 0 if row 0 reads 已完成, else 1. The cancelled row is
        // therefore at 1 - s.
        int s = text(row(finished, 0).findViewById(R.id.pay_stata)).equals("已完成") ? 0 : 1;
        View cancelled = row(finished, 1 - s);
        assertEquals("已取消", text(cancelled.findViewById(R.id.pay_stata)));
        assertEquals(View.GONE, cancelled.findViewById(R.id.pay_look).getVisibility());
        // The completed order's items sit in a nested list, and its first line's 评价 opens
        // JudgeActivity with the order id and P2.
        View line = row((RecyclerView) row(finished, s).findViewById(R.id.pay_recycle), 0);
        assertEquals("评价", text(line.findViewById(R.id.pay_assess)));
        tap(line, R.id.pay_assess);
        Intent judge = next(shop, JudgeActivity.class);
        assertEquals(sent, judge.getStringExtra("orderid"));
        assertEquals("P2", judge.getStringExtra("shopid"));

        // Deleting the cancelled order removes it from the list and from the backend, where
        // orderState then gives null.
        tap(cancelled, R.id.pay_delorde);
        popup(shop, R.id.config).performClick();
        waitRows(finished, 1);
        assertNull(orderState(unpaid));
    }

    @Test
    public void unpaidListPagesAndPays() throws Exception {
        login();
        addAddress("张三");
        // With eleven unpaid orders the tab first shows 10 rows, and after a pull down the wait
        // expects all 11.
        for (int i = 0; i < 11; i++) {
            order(1);
        }
        PullToRefreshRecyclerView toPay = tab(start(ShopingActivity.class, null), 0);
        waitRows(toPay.getRefreshableView(), 10);
        pull(toPay, false);
        waitRows(toPay.getRefreshableView(), 11);
        tap(row(toPay.getRefreshableView(), 0), R.id.pay_pay);
        Intent pay = next((ShopingActivity) toPay.getContext(), OrderPayActivity.class);
        assertEquals("pay", pay.getAction());
        // The money extra is 6.5, the price of one unit, matching the rate used in shipped.
        assertEquals(6.5, pay.getDoubleExtra("money", 0), 0.001);
    }

    @Test
    public void logisticsShowsCarrierAndTraces() throws Exception {
        login();
        addAddress("张三");
        String id = shipped(1);
        Intent in = new Intent();
        in.putExtra("pay", 1);
        ShopingActivity shop = start(ShopingActivity.class, in);
        RecyclerView toReceive = tab(shop, 1).getRefreshableView();
        waitRows(toReceive, 1);
        tap(row(toReceive, 0), R.id.pay_look);
        // The screen is started with the intent captured from pay_look, so it gets exactly the
        // extras that the order list sends.
        EspressActivity express = start(EspressActivity.class, next(shop, EspressActivity.class));
        waitFor(() -> text(express, R.id.ex_id).length() > 0);
        assertEquals(orderState(id).getExpressId(), text(express, R.id.ex_id));
        assertTrue(text(express, R.id.ex_name).length() > 0);
        assertEquals("配送中", text(express, R.id.ex_stata));
        RecyclerView traces = (RecyclerView) express.findViewById(R.id.ex_botrecycle);
        assertEquals(3, traces.getAdapter().getItemCount());
        assertTrue(text(row(traces, 0).findViewById(R.id.bot_name)).startsWith("快件正在派送"));
        View first = row(traces, 0);
        ((RecyclerView.Adapter) traces.getAdapter()).bindViewHolder(traces.getChildViewHolder(first), 1);   // row 0 recycled
        // Rebinding row 0's holder at position 1 must hide the marker and reset the colour to
        // #343434, so a recycled holder does not keep row 0's look.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.bot_shan).getVisibility());
        assertEquals(Color.parseColor("#343434"), ((TextView) first.findViewById(R.id.bot_name)).getCurrentTextColor());
    }

    @Test
    public void lostLogisticsRequestEndsLoading() throws Exception {
        login();
        addAddress("张三");
        order(1);
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", sid());
        map.put("order_type", "1");
        Intent intent = new Intent();
        // Takes the first order_type 1 order straight from the API and passes it in the orderlist
        // extra, the way the list would.
        intent.putExtra("orderlist", api().setOrder(map).execute().body().getList().get(0));
        backend.drop("phproduct/getLogistics");
        start(EspressActivity.class, intent);
        settle();
        // Only the logistics request is lost, so loading must still end and the toast must show.
        assertFalse(loading());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    /** JudgeActivity for P2 of a received order, as the order list opens it. */
    private static JudgeActivity judge() throws Exception {
        // The order is shipped and then completed through orderComplis with "2" before
        // JudgeActivity opens with orderid and shopid.
        login();
        addAddress("张三");
        String id = shipped(1);
        assertTrue(api().orderComplis(sid(), id, "2").execute().body().isSuccess());
        Intent intent = new Intent();
        intent.putExtra("orderid", id);
        intent.putExtra("shopid", "P2");
        return start(JudgeActivity.class, intent);
    }

    /** A photo in DCIM for the picker, with the permissions it asks for. */
    private static void photo() throws Exception {
        // Grants camera and storage permissions and writes a 40 by 30 PNG into DCIM, so the picker
        // has a photo to return.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dcim, "judge.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static List<?> urls(JudgeActivity judge) throws Exception {
        // The private urlList holds the uploaded photo URLs, and its size is how the tests see an
        // upload finish.
        Field urls = JudgeActivity.class.getDeclaredField("urlList");
        urls.setAccessible(true);
        return (List<?>) urls.get(judge);
    }

    @Test
    public void evaluationWithPhotoListsOnProductPage() throws Exception {
        photo();
        JudgeActivity judge = judge();
        RecyclerView photos = (RecyclerView) judge.findViewById(R.id.jud_recycle);
        tap(row(photos, 0), R.id.jud_foot);
        waitFor(() -> urls(judge).size() == 1);
        // After one upload the grid holds two cells: the photo and one more cell.
        assertEquals(2, photos.getAdapter().getItemCount());
        // The fourth of five stars (each 60 px wide, 15 px apart).
        View stars = judge.findViewById(R.id.jud_xing);
        // Stars start every 75 px, so the fourth spans 225 to 285 (3 × 75 = 225). A touch at x 270
        // therefore gives 4.0分.
        stars.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        stars.layout(0, 0, 600, 60);
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 270, 30, 0));
        assertEquals("4.0分", text(judge, R.id.jud_num));
        String words = "纸张洁白厚实，打印清晰不卡纸，送货也很快，非常满意。";
        ((EditText) judge.findViewById(R.id.jud_edit)).setText(words);
        // Ticking jud_check before submitting is why the stored comment has anonymity type "2".
        click(judge, R.id.jud_check);
        click(judge, R.id.jud_commit);
        waitFor(judge::isFinishing);
        // Result code 1 after finishing is checked first, and then the comment is read back
        // through the product's comment API.
        assertEquals(1, shadowOf(judge).getResultCode());
        ShopComm.ListInfo c = api().getShopComment("P2", "1", "10").execute().body().getList().get(0);
        assertEquals(words, c.getContent());
        assertEquals(1, c.getUrlList().size());
        assertEquals("2", c.getAnonymityType());

        Intent product = new Intent();
        product.putExtra("product", "P2");
        ShoppingDetailActivity page = start(ShoppingDetailActivity.class, product);
        // FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>, and
        // position 2 holds the comments.
        RecyclerView comments = ((PullToRefreshRecyclerView) page.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.sd_pager + ":2").getView().findViewById(R.id.ass_refresh))
                .getRefreshableView();
        waitFor(() -> comments.getAdapter().getItemCount() > 1);
        // The new comment is read at position 1, after a wait for more than one item.
        assertEquals(words, text(row(comments, 1).findViewById(R.id.comment_title)));
    }

    /** The keyboard's action key passes; a lost upload takes its photo off, so a photo deleted
     *  after it takes its own URL; a lost submit ends the loading. */
    @Test
    public void evaluationSurvivesLostRequests() throws Exception {
        photo();
        JudgeActivity judge = judge();
        EditText edit = (EditText) judge.findViewById(R.id.jud_edit);
        // Fires the keyboard's done action once; nothing after it may depend on a side effect.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecyclerView photos = (RecyclerView) judge.findViewById(R.id.jud_recycle);
        tap(row(photos, 0), R.id.jud_foot);
        waitFor(() -> urls(judge).size() == 1);
        // From here on, both the upload and the submit are lost.
        backend.drop("phuser/updatePhoto.action", "phproduct/addevaluate");
        tap(row(photos, 1), R.id.jud_foot);
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // The lost upload's photo is taken off, so the grid is back to 2 cells.
        assertEquals(2, photos.getAdapter().getItemCount());
        tap(row(photos, 0), R.id.jud_del);
        // Deleting the first photo removes the one URL that did upload, leaving urlList empty.
        assertEquals(0, urls(judge).size());

        edit.setText("这是一段超过二十个字的评价内容，用来检查提交失败时的提示。");
        Field count = JudgeActivity.class.getDeclaredField("count");
        count.setAccessible(true);
        // Sets the private star count to 4 by reflection rather than by touch, so the submit gets
        // past the rating check and reaches the lost request.
        count.setInt(judge, 4);
        click(judge, R.id.jud_commit);
        settle();
        assertFalse(loading());
        assertFalse(judge.isFinishing());
    }

    @Test
    public void evaluationNeedsStarRating() throws Exception {
        // No stars are chosen, so even with long enough text the submit is refused with 请选择评分 and
        // the screen stays open.
        JudgeActivity judge = judge();
        ((EditText) judge.findViewById(R.id.jud_edit)).setText("这是一段超过二十个字的评价内容，用来检查评分是否必填。");
        click(judge, R.id.jud_commit);
        settle();
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
        assertFalse(judge.isFinishing());
    }

    @Test
    public void orderListsReloadFromPageOneAndSurviveAFailedPage() throws Exception {
        login();
        addAddress("张三");
        for (int i = 0; i < 22; i++) {
            String id = order(1);
            // Each odd i is cancelled, which gives 11 cancelled orders (i = 1, 3, …, 21) and 11
            // unpaid ones.
            if (i % 2 == 1) {
                api().cancleOrder(sid(), id).execute();
            }
        }
        ShopingActivity shop = start(ShopingActivity.class, null);
        PullToRefreshRecyclerView toPay = tab(shop, 0);
        waitRows(toPay.getRefreshableView(), 10);
        backend.drop("phproduct/getProductOrder");
        startRefresh(toPay);
        pull(toPay, false);
        // The lost refresh must stop the spinner it started and end loading, as well as show the
        // toast.
        waitFor(() -> !refreshing(toPay));
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertFalse(loading());
        // Called with no paths before the next pull down, which then loads all 11 rows.
        backend.drop();
        pull(toPay, false);
        waitRows(toPay.getRefreshableView(), 11);
        // Cancelling (and deleting) on page 2 reloads page 1 in place of the list.
        tap(row(toPay.getRefreshableView(), 0), R.id.pay_delete);
        popup(shop, R.id.config).performClick();
        // Confirming the cancel leaves 10 unpaid orders, and the reloaded list shows exactly 10
        // rows.
        waitRows(toPay.getRefreshableView(), 10);
        PullToRefreshRecyclerView done = tab(shop, 2);
        startRefresh(done);
        pull(done, true);
        waitFor(() -> !refreshing(done));
        pull(done, false);
        // The finished tab holds the 11 cancelled orders plus the one just cancelled, 12 in all.
        waitRows(done.getRefreshableView(), 12);
        tap(row(done.getRefreshableView(), 0), R.id.pay_delorde);
        popup(shop, R.id.config).performClick();
        // Deleting one leaves 11 on the backend, but the reload shows page 1, 10 rows.
        waitRows(done.getRefreshableView(), 10);
    }
}
