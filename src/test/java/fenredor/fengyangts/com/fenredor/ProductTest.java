package fenredor.fengyangts.com.fenredor;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fenredor.fengyangts.com.fenredor.Activity.LoginActivity;
import fenredor.fengyangts.com.fenredor.Activity.OrderDetailListActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShoppingDetailActivity;
import fenredor.fengyangts.com.fenredor.Bean.ShopComm;
import fenredor.fengyangts.com.fenredor.Bean.ShopingCar;
import fenredor.fengyangts.com.fenredor.Bean.User;
import fenredor.fengyangts.com.fenredor.Util.PopUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page (ShopFragment, DetailFragment with its two tabs, AssessFragment). */
public class ProductTest extends BrowseTestBase {

    @Test
    public void productPageShowsAndAddsTheChosenStyleToTheCart() throws Exception {
        User user = login();
        Map<String, String> address = new HashMap<>();
        String[] kv = {"sessionId", user.getSessionId(), "connector", "张三", "phone", "13800000000",
                "province", "北京市", "city", "北京市", "area", "东城区", "details", "长安街1号", "code", ""};
        for (int i = 0; i < kv.length; i += 2) {
            address.put(kv[i], kv[i + 1]);
        }
        assertTrue(api().addAddress(address).execute().body().isSuccess());
        ShoppingDetailActivity page = open("P1");
        // Name, new price and old price are joined with spaces.
        assertEquals("得力A4复印纸 500张 ￥25.90 32.0", text(page, R.id.shopp_name) + " "
                + text(page, R.id.shopp_new) + " " + text(page, R.id.shopp_old));
        final ShopComm comments = api().getShopComment("P1", "1", "10").execute().body();
        assertEquals("评论(" + comments.getCount() + ")", text(page, R.id.shopp_comment));
        assertEquals("北京市北京市东城区长安街1号", text(page, R.id.shopp_address));
        ((View) ((List<?>) field(page.findViewById(R.id.shop_banner), "pages")).get(0)).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());   // full-screen images
        ShadowDialog.getLatestDialog().dismiss();

        View pop = popup(page, R.id.sd_join);
        tag(pop, 0, 1);   // 80g, +3
        tag(pop, 1, 0);   // 单包
        // One plus raises the count to 2. The price reflects the style only: 25.90 + 3 = 28.90.
        pop.findViewById(R.id.popp_add).performClick();
        assertEquals("80g,单包, ￥28.90", text(pop, R.id.popp_spec) + " " + text(pop, R.id.popp_monery));
        pop.findViewById(R.id.popp_confim).performClick();
        // The badge counts cart lines, so 1 even though the line holds 2.
        waitText(page, R.id.sd_num, "1");   // the cart badge
        assertEquals("80g,单包,", text(page, R.id.shopp_size));
        List<ShopingCar.ListAllInfo> cart = api().getShopCar(user.getSessionId()).execute().body().getListAll();
        assertEquals(1, cart.size());
        assertEquals("P1 2 S2 S3", line(cart.get(0)));

        ((TabLayout) page.findViewById(R.id.sd_tab)).getTabAt(1).select();
        final WebView web = (WebView) page.findViewById(R.id.sug_web);
        waitFor(new Cond() {
            public boolean ok() {
                // The detail tab loads its HTML with loadDataWithBaseURL.
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("复印纸"));
        click(page, R.id.detail_spec);
        waitCount((RecyclerView) page.findViewById(R.id.sp_recycle), 3);
        click(page, R.id.shop_all);   // 评论: on to the 评价 tab
        assertEquals(2, ((ViewPager) page.findViewById(R.id.sd_pager)).getCurrentItem());
        // The 评价 list has one more row than the comments fetched.
        waitCount((RecyclerView) ((ViewGroup) page.findViewById(R.id.ass_refresh)).getChildAt(0),
                comments.getList().size() + 1);   // the summary row first
    }

    /** Every group needs a choice (a second tap on a tag takes it back); the last tap in a group
     *  wins; buy now hands the line with the surcharged price to the order page. */
    @Test
    @SuppressWarnings("unchecked")
    public void stylePopupNeedsOneChoicePerGroupAndBuyNowCarriesIt() throws Exception {
        login();
        ShoppingDetailActivity page = open("P11");
        View pop = popup(page, R.id.sd_buy);
        tag(pop, 0, 0);
        // A later tap in the same group replaces the earlier choice.
        tag(pop, 0, 1);   // 银色 replaces 黑色
        tag(pop, 1, 1);   // 刻字 +15
        tag(pop, 1, 1);   // taken back
        pop.findViewById(R.id.popp_confim).performClick();
        // Confirm is refused while any group has no choice, naming that group.
        assertEquals("请选择刻字", ShadowToast.getTextOfLatestToast());
        tag(pop, 1, 1);
        pop.findViewById(R.id.popp_confim).performClick();
        settle();
        Intent order = next(page, OrderDetailListActivity.class);
        ShopingCar.ListAllInfo line = ((List<ShopingCar.ListAllInfo>) order.getSerializableExtra("over")).get(0);
        assertEquals("P11 1 S26 S28", line(line));
        // No plus pressed, so the count is 1. 143.00 includes the 15 for 刻字.
        assertEquals(143.0, line.getProduct().getNewPrice(), 0.001);
        assertEquals("￥143.00", text(start(OrderDetailListActivity.class, order), R.id.ord_money));
    }

    /** Without a login, add to cart ends in the login prompt, whose confirm opens login. */
    @Test
    public void addToCartWithoutLoginAsksForLogin() throws Exception {
        ShoppingDetailActivity page = open("P2");
        // PopUtil's field may still hold a window from an earlier page, so the wait is for a
        // different one that is showing.
        final Object before = prompt();
        View pop = popup(page, R.id.sd_join);
        tag(pop, 0, 0);
        pop.findViewById(R.id.popp_confim).performClick();
        waitFor(new Cond() {
            public boolean ok() throws Exception {
                return prompt() != before && ((PopupWindow) prompt()).isShowing();
            }
        });
        View content = ((PopupWindow) prompt()).getContentView();
        assertEquals("您还未登录", text(content, R.id.quit_one));
        content.findViewById(R.id.config).performClick();
        next(page, LoginActivity.class);
    }

    /** Follow toggles on the stand-in, and a page opened later shows the stored state. */
    @Test
    public void followIsStoredAndShownAgain() throws Exception {
        User user = login();
        ShoppingDetailActivity page = open("P5");
        assertEquals("关注", text(page, R.id.sd_follow));
        click(page, R.id.sd_follow);
        waitText(page, R.id.sd_follow, "已关注");
        // The follow is stored on the backend (one notice), and a page opened afterwards reads it
        // back.
        assertEquals(1, api().getNotice(user.getSessionId(), "1", "10").execute().body().getList().size());
        page = open("P5");
        assertEquals("已关注", text(page, R.id.sd_follow));
        click(page, R.id.sd_follow);
        waitText(page, R.id.sd_follow, "关注");
        assertEquals(0, api().getNotice(user.getSessionId(), "1", "10").execute().body().getList().size());
    }

    /** A comment row recycled for a comment without pictures or anonymity type keeps neither the
     *  pictures nor the name of the comment it showed before (product page and 评价 tab). */
    @Test
    public void recycledCommentRowsDropOldPicturesAndName() throws Exception {
        // Both lists hold the same comments, newest first.
        ShoppingDetailActivity page = open("P1");   // newest first: 小李 without pictures, 小王 with one
        click(page, R.id.shop_all);
        RecyclerView all = (RecyclerView) ((ViewGroup) page.findViewById(R.id.ass_refresh)).getChildAt(0);
        waitCount(all, 3);
        rebind(page, 0, (RecyclerView) page.findViewById(R.id.shop_recycle), 1, 0);
        // On the 评价 tab every comment sits one row lower because of the summary row.
        rebind(page, 2, all, 2, 1);   // row 0 is the summary
    }

    /** Binds a new row of list to from, then to to, whose comment (the first of tab's list) has no anonymity type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void rebind(ShoppingDetailActivity page, int tab, RecyclerView list, int from, int to) throws Exception {
        Object f = page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.sd_pager + ":" + tab);
        // Clearing the field makes the target comment lack an anonymity type; ShopComm.ListInfo
        // keeps it private.
        Field type = ShopComm.ListInfo.class.getDeclaredField("anonymityType");
        type.setAccessible(true);
        type.set(((List<?>) field(f, "mList")).get(0), null);
        RecyclerView.Adapter a = list.getAdapter();
        // One fresh holder bound twice imitates recycling, so leftovers from the first bind would
        // show.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(from));
        a.bindViewHolder(h, from);
        assertEquals("小王", text(h.itemView, R.id.comment_name));
        a.bindViewHolder(h, to);
        // The name must be emptied and the picture list left empty, not kept from 小王.
        assertEquals("", text(h.itemView, R.id.comment_name));
        assertEquals(0, count((RecyclerView) h.itemView.findViewById(R.id.comment_recycle)));
    }

    /** Specs and comments lost on the network end their loading and say so. */
    @Test
    public void failedSpecsAndCommentsEndTheirLoading() throws Exception {
        ShoppingDetailActivity page = open("P1");
        // Both requests fail from here on, after the page has already loaded.
        backend.drop("phproduct/getProductParam", "phproduct/getCommentList");
        ((TabLayout) page.findViewById(R.id.sd_tab)).getTabAt(1).select();
        click(page, R.id.detail_spec);
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
        ((TabLayout) page.findViewById(R.id.sd_tab)).getTabAt(2).select();
        View comments = page.findViewById(R.id.ass_refresh);
        // The reset makes the next check see only the comments failure.
        ShadowToast.reset();
        // The list is put into refreshing first, so the wait below proves the failure ends it.
        startRefresh((PullToRefreshBase<?>) comments);
        pull(comments, false);
        waitFor(() -> !refreshing((PullToRefreshBase<?>) comments));
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    static ShoppingDetailActivity open(String product) throws Exception {
        final ShoppingDetailActivity page = start(ShoppingDetailActivity.class, new Intent().putExtra("product", product));
        waitFor(new Cond() {
            public boolean ok() {
                // Both the name and the size hint are set only after the product has loaded.
                return text(page, R.id.shopp_name).length() > 0
                        && ((TextView) page.findViewById(R.id.shopp_size)).getHint() != null;
            }
        });
        settle();
        return page;
    }

    static void waitText(final Activity a, final int id, final String s) throws Exception {
        waitFor(new Cond() {
            public boolean ok() {
                return text(a, id).equals(s);
            }
        });
    }

    /** Product id, count and style ids of an order or cart line. */
    static String line(ShopingCar.ListAllInfo line) {
        // For example "P1 2 S2 S3": product, count, then each style id.
        String s = line.getProduct().getId() + " " + line.getNum();
        for (ShopingCar.ListAllInfo.ListInfo style : line.getList()) {
            s += " " + style.getId();
        }
        return s;
    }

    /** The login prompt PopUtil showed last. */
    static Object prompt() throws Exception {
        // A static field that stays null until PopUtil shows a prompt.
        Field f = PopUtil.class.getDeclaredField("wind");
        f.setAccessible(true);
        return f.get(null);
    }

    /** Presses a bottom button and gives the laid-out style popup it opens. */
    static View popup(ShoppingDetailActivity page, int button) throws Exception {
        click(page, button);
        // The style popup belongs to the first tab's fragment and is kept in its "window" field.
        Object shop = page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.sd_pager + ":0");
        PopupWindow window = (PopupWindow) field(shop, "window");
        assertTrue(window.isShowing());
        View content = window.getContentView();
        // Lays out the group list so tag() finds each group among its children.
        row(content, (RecyclerView) content.findViewById(R.id.popwid_recycle), 0);
        return content;
    }

    /** Taps option i of style group g in the popup. */
    static void tag(View popup, int g, int i) {
        RecyclerView groups = (RecyclerView) popup.findViewById(R.id.popwid_recycle);
        ((ViewGroup) groups.getChildAt(g).findViewById(R.id.flow)).getChildAt(i).performClick();
    }
}
