/*
 * Drives the address screens under Robolectric against the test backend. Each test logs in a new
 * account and seeds addresses straight through api(). It moves between screens with next, which
 * checks the started activity, and back, which delivers the child's result to its parent. It then
 * compares the rows, ticks and toasts on screen with what the backend returns. Rows are listed
 * newest first, and the first address added holds the default tick.
 */
package fenredor.fengyangts.com.fenredor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import fenredor.fengyangts.com.fenredor.Activity.AddressActivity;
import fenredor.fengyangts.com.fenredor.Activity.EditAddressActivity;
import fenredor.fengyangts.com.fenredor.Activity.NowAddressActivity;
import fenredor.fengyangts.com.fenredor.Activity.OrderDetailListActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShoppingDetailActivity;
import fenredor.fengyangts.com.fenredor.Bean.Address;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Addresses — list, add with the region picker, default, edit, delete, choose for an order. */
public class AddressTest extends AddrTestBase {

    @Test
    public void addressesFromMineTab() throws Exception {
        // A fresh account means the list holds only the addresses added in this test.
        String session = login().getSessionId();
        addAddress(session, "李四");
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.main_mine);
        click(main, R.id.address);
        // next asserts that the mine tab started AddressActivity, and that same intent starts it
        // here.
        AddressActivity list = start(AddressActivity.class, next(main, AddressActivity.class));
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.addr_recycle);
        waitRows(rows, 1);
        click(list, R.id.addr_add);
        Intent toNow = next(list, NowAddressActivity.class);
        // back waits until the form finishes, then feeds its result code and intent to the list's
        // onActivityResult. That is what makes the list reload.
        back(list, toNow, addNew(toNow, "张三"));
        waitRows(rows, 2);
        // 张三 is the newest address, so it is row 0. Its address line joins province, city, area
        // and detail: 北京市北京市朝阳区 plus XX路1号, and texts appends "|" after each view.
        assertEquals("张三|北京市北京市朝阳区XX路1号|", texts(row(rows, 0), R.id.add_name, R.id.add_address));
        // "-x": 李四, the first address added, keeps the default; the new row is not ticked.
        assertEquals("-x", ticks(rows));
        // A tap on a row makes it the default.
        row(rows, 0).performClick();
        // A new default goes through the backend before the ticks change, so the test polls until
        // they read "x-".
        waitFor(new Cond() {
            public boolean ok() {
                return ticks(rows).equals("x-");
            }
        });
        // The check is made against the backend's record, not only the ticks on screen.
        assertEquals("张三", api().getDefaultAddress(session).execute().body().getAddrress().getConnector());
        row(rows, 1).findViewById(R.id.add_edit).performClick();
        Intent toEdit = next(list, EditAddressActivity.class);
        EditAddressActivity edit = start(EditAddressActivity.class, toEdit);
        // The edit form is filled from the Address carried in the intent.
        assertEquals("李四|", texts(edit.getWindow().getDecorView(), R.id.ed_name));
        type(edit, R.id.ed_name, "王五");
        click(edit, R.id.ed_keep);
        back(list, toEdit, edit);
        waitText(row(rows, 1), R.id.add_name, "王五");
        // Delete the default one from its edit screen (the action bar's 删除).
        row(rows, 0).findViewById(R.id.add_edit).performClick();
        Intent toDel = next(list, EditAddressActivity.class);
        EditAddressActivity del = start(EditAddressActivity.class, toDel);
        // On the edit screen the action bar's right text reads 删除. pop then taps the confirm
        // button of PopUtil's popup.
        assertEquals("删除", del.getRightText().getText().toString());
        del.getRightText().performClick();
        pop(R.id.config);
        back(list, toDel, del);
        waitRows(rows, 1);
        // With the default deleted, the one remaining row 王五 carries the tick. The assert packs
        // count, name and defaultType into one string: "1 王五 1".
        assertEquals("x", ticks(rows));
        List<Address> left = api().getAddress(session).execute().body().getList();
        assertEquals("1 王五 1", left.size() + " " + left.get(0).getConnector() + " " + left.get(0).getDefaultType());
    }

    /** Checkout with no address adds one; choosing in selection mode returns it to checkout and the product page. */
    @Test
    public void chooseForOrderAndProductPage() throws Exception {
        String session = login().getSessionId();
        OrderDetailListActivity order = start(OrderDetailListActivity.class, null);
        // An account with no address makes the order screen show a popup, and its config button
        // leads to the new-address form.
        tapPopup(R.id.config);
        Intent toNow = next(order, NowAddressActivity.class);
        back(order, toNow, addNew(toNow, "张三"));
        waitText(order.getWindow().getDecorView(), R.id.ord_name, "张三");
        addAddress(session, "李四");
        addAddress(session, "赵六");
        click(order, R.id.ll_address);
        Intent toList = next(order, AddressActivity.class);
        // The order screen opens the list with index 1. getIntExtra's fallback of 0 makes a
        // missing extra fail this assert.
        assertEquals(1, toList.getIntExtra("index", 0));
        // Rows run newest first, so row 0 is 赵六, the last address added.
        back(order, toList, choose(toList, 0));
        waitText(order.getWindow().getDecorView(), R.id.ord_name, "赵六");
        Intent intent = new Intent();
        intent.putExtra("product", "P1");
        ShoppingDetailActivity shop = start(ShoppingDetailActivity.class, intent);
        // The product page shows province, city and area followed by the name, and it expects 赵六,
        // the address just chosen on the order screen.
        waitText(shop.getWindow().getDecorView(), R.id.shopp_address, "浙江省杭州市西湖区赵六");
        shop.findViewById(R.id.shop_address).performClick();
        toList = next(shop, AddressActivity.class);
        // Row 1 is 李四, the second-newest address.
        back(shop, toList, choose(toList, 1));
        waitText(shop.getWindow().getDecorView(), R.id.shopp_address, "浙江省杭州市西湖区李四");
    }

    /** The regions, loaded when the app starts (long before a user reaches an address form). */
    private static void regions() throws Exception {
        waitFor(new Cond() {
            public boolean ok() {
                // The region picker has no data until the application's province list is loaded.
                return ((MyApplication) RuntimeEnvironment.getApplication()).getProvince_list() != null;
            }
        });
    }

    /** Picks the region in the picker: province and city first, area i; confirms. */
    private static void pick(NowAddressActivity now, int i) {
        shadowOf(now).setCurrentFocus(now.findViewById(R.id.now_address));
        click(now, R.id.now_city);
        // The picker dialog is reached by child position: the third child of root's third child is
        // the area NumberPicker, and the third child of root's first child is the confirm button.
        // Province and city keep their first values, so area 1 gives 北京市北京市朝阳区.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) ((ViewGroup) root.getChildAt(2)).getChildAt(2)).setValue(i);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    /** Fills the new-address form (region 北京市北京市朝阳区 from the picker) and saves it. */
    private static NowAddressActivity addNew(Intent intent, String name) throws Exception {
        // The regions must be loaded before the form opens, or the picker would be empty.
        regions();
        NowAddressActivity now = start(NowAddressActivity.class, intent);
        type(now, R.id.now_name, name);
        type(now, R.id.now_phone, "13912345678");
        type(now, R.id.now_address, "XX路1号");
        pick(now, 1);
        assertEquals("北京市北京市朝阳区|", texts(now.getWindow().getDecorView(), R.id.now_city));
        click(now, R.id.now_keep);
        return now;
    }

    /** Opens the list in selection mode and taps row i, which closes it with result 1. */
    private static AddressActivity choose(Intent toList, int i) throws Exception {
        AddressActivity list = start(AddressActivity.class, toList);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.addr_recycle);
        // Both callers have three addresses on the backend by this point.
        waitRows(rows, 3);
        // In selection mode a row tap finishes the list with result 1 instead of changing the
        // default.
        row(rows, i).performClick();
        return list;
    }

    /** One default at a time: a tap moves it, deleting the default from the list hands it on. */
    @Test
    public void oneDefaultAddress() throws Exception {
        String session = login().getSessionId();
        for (String n : new String[]{"甲", "乙", "丙"}) {
            addAddress(session, n);
        }
        final RecyclerView rows = (RecyclerView) start(AddressActivity.class, null).findViewById(R.id.addr_recycle);
        waitRows(rows, 3);
        // Rows are 丙, 乙, 甲, so row 2 is 甲, the first address added, which holds the default.
        assertEquals("--x", ticks(rows));
        row(rows, 1).performClick();
        waitFor(new Cond() {
            public boolean ok() {
                return ticks(rows).equals("-x-");
            }
        });
        // Deleting 乙, the current default, from the list goes through the same confirm popup.
        row(rows, 1).findViewById(R.id.add_delte).performClick();
        pop(R.id.config);
        waitRows(rows, 2);
        // The default passes to row 0, 丙, and the backend reports the same.
        assertEquals("x-", ticks(rows));
        assertEquals("丙", api().getDefaultAddress(session).execute().body().getAddrress().getConnector());
    }

    /** The new-address form: each empty or malformed field stops the save; emoji are removed as typed. */
    @Test
    public void newAddressFormChecks() throws Exception {
        String session = login().getSessionId();
        regions();
        NowAddressActivity now = start(NowAddressActivity.class, null);
        // tapToast clears earlier toasts first, so each expected message must come from this tap.
        // The checks run in the order name, phone, region, detail, postcode.
        tapToast(now, R.id.now_keep, "请输入收货人");
        // The surrogate pair is stripped while typing, so the field holds only the two characters.
        assertEquals("张三", type(now, R.id.now_name, "张\uD83D\uDE00三").getText().toString());
        tapToast(now, R.id.now_keep, "请输入手机号");
        // This eleven-digit number is refused, while 13912345678 passes.
        type(now, R.id.now_phone, "12912345678");
        tapToast(now, R.id.now_keep, "请输入正确的手机号");
        type(now, R.id.now_phone, "13912345678");
        tapToast(now, R.id.now_keep, "请输入地区");
        pick(now, 0);
        tapToast(now, R.id.now_keep, "请输入详细地址");
        assertEquals("XX路1号", type(now, R.id.now_address, "XX路\u26051号").getText().toString());
        // Five digits are refused as a postcode; six digits (100010) pass.
        type(now, R.id.now_num, "10000");
        tapToast(now, R.id.now_keep, "请正确的邮编");
        // None of the refused saves reached the backend.
        assertEquals(0, api().getAddress(session).execute().body().getList().size());
        type(now, R.id.now_num, "100010");
        tapToast(now, R.id.now_keep, "添加成功");
        assertEquals("100010", api().getAddress(session).execute().body().getList().get(0).getCode());
    }

    /** Edit screen: a lost save or delete hides the loading dialog and says so; a refused save keeps the screen open. */
    @Test
    public void editAddressFailures() throws Exception {
        String session = login().getSessionId();
        addAddress(session, "李四");
        Address a = api().getAddress(session).execute().body().getList().get(0);
        EditAddressActivity edit = start(EditAddressActivity.class, new Intent().putExtra("address", a));
        // The backend drops these two paths, so save and delete fail like lost connections. drop()
        // with no arguments restores them.
        backend.drop("phuser/compileAddress", "phuser/deleteAddress");
        tapToast(edit, R.id.ed_keep, "网络异常");
        // After the failure the loading dialog must be gone.
        assertFalse(loading());
        ShadowToast.reset();
        edit.getRightText().performClick();
        pop(R.id.config);
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
        backend.drop();
        // Deleting the address on the backend behind the screen makes the next save come back
        // refused with 地址不存在, and the screen stays open.
        api().getAddDelete(session, a.getId(), a.getDefaultType()).execute();
        tapToast(edit, R.id.ed_keep, "地址不存在");
        assertFalse(edit.isFinishing());
    }

    /** The edit form trims and checks the fields before it sends anything. */
    @Test
    public void editAddressFormChecks() throws Exception {
        String session = login().getSessionId();
        addAddress(session, "李四");
        Intent intent = new Intent();
        intent.putExtra("address", api().getAddress(session).execute().body().getList().get(0));
        EditAddressActivity edit = start(EditAddressActivity.class, intent);
        // A name of only spaces counts as empty, so the name is trimmed before the check.
        type(edit, R.id.ed_name, "  ");
        tapToast(edit, R.id.ed_keep, "请输入收货人");
        assertEquals("王五", type(edit, R.id.ed_name, "王\uD83C\uDF89五").getText().toString());
        // Ten digits are refused as a phone number.
        type(edit, R.id.ed_phone, "1391234567");
        tapToast(edit, R.id.ed_keep, "请输入正确的手机号");
        type(edit, R.id.ed_phone, "13912345679");
        // A letter in the postcode is refused, while an empty postcode (next save) is accepted.
        type(edit, R.id.ed_num, "31000a");
        tapToast(edit, R.id.ed_keep, "请正确的邮编");
        type(edit, R.id.ed_num, "");
        tapToast(edit, R.id.ed_keep, "修改成功");
        Address a = api().getAddress(session).execute().body().getList().get(0);
        // The only address keeps defaultType 1 after the edit.
        assertEquals("王五 13912345679 1", a.getConnector() + " " + a.getPhone() + " " + a.getDefaultType());
    }
}
