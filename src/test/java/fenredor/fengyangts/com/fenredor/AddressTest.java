package fenredor.fengyangts.com.fenredor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.Activity.AddressActivity;
import fenredor.fengyangts.com.fenredor.Activity.EditAddressActivity;
import fenredor.fengyangts.com.fenredor.Activity.NowAddressActivity;
import fenredor.fengyangts.com.fenredor.Activity.OrderDetailListActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShoppingDetailActivity;
import fenredor.fengyangts.com.fenredor.Bean.Address;
import fenredor.fengyangts.com.fenredor.Bean.User;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: addresses — list, add with the region picker, default, edit, delete, choose for an order. */
public class AddressTest extends AddrTestBase {

    @Test
    public void addressesFromMineTab() throws Exception {
        User user = login();
        addAddress(user.getSessionId(), "李四");
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.main_mine);
        click(main, R.id.address);
        Intent toList = next(main, AddressActivity.class);
        final AddressActivity list = start(AddressActivity.class, toList);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.addr_recycle);
        waitFor(new Cond() {
            public boolean ok() {
                return count(rows) == 1;
            }
        });
        // Add one with the region picker.
        click(list, R.id.addr_add);
        Intent toNow = next(list, NowAddressActivity.class);
        NowAddressActivity now = addNew(toNow, "张三");
        assertEquals(1, shadowOf(now).getResultCode());
        shadowOf(list).receiveResult(toNow, 1, shadowOf(now).getResultIntent());
        waitFor(new Cond() {
            public boolean ok() {
                return count(rows) == 2;
            }
        });
        assertEquals("北京市北京市朝阳区XX路1号", ((TextView) row(rows, 0).findViewById(R.id.add_address)).getText().toString());
        assertTrue(!((CheckBox) row(rows, 0).findViewById(R.id.add_check)).isChecked());
        // Tapping the new row makes it the default.
        row(rows, 0).performClick();
        waitFor(new Cond() {
            public boolean ok() {
                return ((CheckBox) row(rows, 0).findViewById(R.id.add_check)).isChecked();
            }
        });
        assertTrue(!((CheckBox) row(rows, 1).findViewById(R.id.add_check)).isChecked());
        assertEquals("张三", api().getDefaultAddress(user.getSessionId()).execute().body().getAddrress().getConnector());
        // Edit the other one.
        row(rows, 1).findViewById(R.id.add_edit).performClick();
        Intent toEdit = next(list, EditAddressActivity.class);
        final EditAddressActivity edit = start(EditAddressActivity.class, toEdit);
        assertEquals("李四", ((EditText) edit.findViewById(R.id.ed_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.ed_name)).setText("王五");
        click(edit, R.id.ed_keep);
        waitFor(new Cond() {
            public boolean ok() {
                return edit.isFinishing();
            }
        });
        shadowOf(list).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(new Cond() {
            public boolean ok() {
                return ((TextView) row(rows, 1).findViewById(R.id.add_name)).getText().toString().equals("王五");
            }
        });
        // Delete the default one from its edit screen (the action bar's 删除).
        row(rows, 0).findViewById(R.id.add_edit).performClick();
        Intent toDel = next(list, EditAddressActivity.class);
        final EditAddressActivity del = start(EditAddressActivity.class, toDel);
        assertEquals("删除", del.getRightText().getText().toString());
        del.getRightText().performClick();
        confirmPop();
        waitFor(new Cond() {
            public boolean ok() {
                return del.isFinishing();
            }
        });
        shadowOf(list).receiveResult(toDel, shadowOf(del).getResultCode(), shadowOf(del).getResultIntent());
        waitFor(new Cond() {
            public boolean ok() {
                return count(rows) == 1;
            }
        });
        assertTrue(((CheckBox) row(rows, 0).findViewById(R.id.add_check)).isChecked());
        List<Address> left = api().getAddress(user.getSessionId()).execute().body().getList();
        assertEquals(1, left.size());
        assertEquals("王五", left.get(0).getConnector());
        assertEquals("1", left.get(0).getDefaultType());
    }

    /** Choosing one in selection mode returns it; checkout and the product page then show it. */
    @Test
    public void chooseForOrderAndProductPage() throws Exception {
        User user = login();
        // No address yet: checkout offers to add one, and the first becomes the default.
        final OrderDetailListActivity order = start(OrderDetailListActivity.class, null);
        final TextView name = (TextView) order.findViewById(R.id.ord_name);
        waitFor(new Cond() {
            public boolean ok() throws Exception {
                return topWindow().findViewById(R.id.config) != null;
            }
        });
        topWindow().findViewById(R.id.config).performClick();
        Intent toNow = next(order, NowAddressActivity.class);
        NowAddressActivity now = addNew(toNow, "张三");
        shadowOf(order).receiveResult(toNow, shadowOf(now).getResultCode(), shadowOf(now).getResultIntent());
        waitFor(new Cond() {
            public boolean ok() {
                return name.getText().toString().equals("张三");
            }
        });
        addAddress(user.getSessionId(), "李四");
        addAddress(user.getSessionId(), "赵六");
        click(order, R.id.ll_address);
        Intent toList = next(order, AddressActivity.class);
        assertEquals(1, toList.getIntExtra("index", 0));
        final AddressActivity list = choose(toList, 0);
        shadowOf(order).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitFor(new Cond() {
            public boolean ok() {
                return name.getText().toString().equals("赵六");
            }
        });
        Intent intent = new Intent();
        intent.putExtra("product", "P1");
        final ShoppingDetailActivity shop = start(ShoppingDetailActivity.class, intent);
        final TextView deliver = (TextView) shop.findViewById(R.id.shopp_address);
        waitFor(new Cond() {
            public boolean ok() {
                return deliver.getText().toString().startsWith("浙江省杭州市西湖区赵六");
            }
        });
        shop.findViewById(R.id.shop_address).performClick();
        Intent toList2 = next(shop, AddressActivity.class);
        AddressActivity list2 = choose(toList2, 1);
        shadowOf(shop).receiveResult(toList2, shadowOf(list2).getResultCode(), shadowOf(list2).getResultIntent());
        waitFor(new Cond() {
            public boolean ok() {
                return deliver.getText().toString().startsWith("浙江省杭州市西湖区李四");
            }
        });
    }

    /** Fills the new-address form (region from the picker: 北京市北京市朝阳区) and saves it. */
    private static NowAddressActivity addNew(Intent intent, String name) throws Exception {
        waitFor(new Cond() {
            public boolean ok() {
                return ((MyApplication) RuntimeEnvironment.getApplication()).getProvince_list() != null;
            }
        });
        final NowAddressActivity now = start(NowAddressActivity.class, intent);
        ((EditText) now.findViewById(R.id.now_name)).setText(name);
        ((EditText) now.findViewById(R.id.now_phone)).setText("13912345678");
        ((EditText) now.findViewById(R.id.now_address)).setText("XX路1号");
        shadowOf(now).setCurrentFocus(now.findViewById(R.id.now_address));
        click(now, R.id.now_city);
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) ((ViewGroup) root.getChildAt(2)).getChildAt(2)).setValue(1);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        assertEquals("北京市北京市朝阳区", ((TextView) now.findViewById(R.id.now_city)).getText().toString());
        click(now, R.id.now_keep);
        waitFor(new Cond() {
            public boolean ok() {
                return now.isFinishing();
            }
        });
        return now;
    }

    /** Opens the list in selection mode and taps row i; the screen closes. */
    private static AddressActivity choose(Intent toList, int i) throws Exception {
        final AddressActivity list = start(AddressActivity.class, toList);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.addr_recycle);
        waitFor(new Cond() {
            public boolean ok() {
                return count(rows) == 3;
            }
        });
        row(rows, i).performClick();
        waitFor(new Cond() {
            public boolean ok() {
                return list.isFinishing();
            }
        });
        assertEquals(1, shadowOf(list).getResultCode());
        return list;
    }

    /** One default at a time: a tap moves it, deleting the default from the list hands it on. */
    @Test
    public void oneDefaultAddress() throws Exception {
        User user = login();
        for (String n : new String[]{"甲", "乙", "丙"}) {
            addAddress(user.getSessionId(), n);
        }
        AddressActivity list = start(AddressActivity.class, null);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.addr_recycle);
        waitFor(new Cond() {
            public boolean ok() {
                return count(rows) == 3 && checked(rows) == 1;
            }
        });
        row(rows, 1).performClick();
        waitFor(new Cond() {
            public boolean ok() {
                return ((CheckBox) row(rows, 1).findViewById(R.id.add_check)).isChecked();
            }
        });
        assertEquals(1, checked(rows));
        row(rows, 1).findViewById(R.id.add_delte).performClick();
        confirmPop();
        waitFor(new Cond() {
            public boolean ok() {
                return count(rows) == 2;
            }
        });
        assertEquals(1, checked(rows));
        assertTrue(((CheckBox) row(rows, 0).findViewById(R.id.add_check)).isChecked());
        assertEquals("丙", api().getDefaultAddress(user.getSessionId()).execute().body().getAddrress().getConnector());
    }

    private static int checked(RecyclerView rows) {
        int n = 0;
        for (int i = 0; i < count(rows); i++) {
            n += ((CheckBox) row(rows, i).findViewById(R.id.add_check)).isChecked() ? 1 : 0;
        }
        return n;
    }

    /** The new-address form: each empty or malformed field stops the save; emoji are removed as typed. */
    @Test
    public void newAddressFormChecks() throws Exception {
        User user = login();
        // The app loads the regions when it starts, long before a user reaches this form.
        waitFor(new Cond() {
            public boolean ok() {
                return ((MyApplication) RuntimeEnvironment.getApplication()).getProvince_list() != null;
            }
        });
        NowAddressActivity now = start(NowAddressActivity.class, null);
        EditText name = (EditText) now.findViewById(R.id.now_name);
        EditText phone = (EditText) now.findViewById(R.id.now_phone);
        EditText details = (EditText) now.findViewById(R.id.now_address);
        EditText code = (EditText) now.findViewById(R.id.now_num);
        keep(now, "请输入收货人");
        name.setText("张\uD83D\uDE00三");
        assertEquals("张三", name.getText().toString());
        keep(now, "请输入手机号");
        phone.setText("12912345678");
        keep(now, "请输入正确的手机号");
        phone.setText("13912345678");
        keep(now, "请输入地区");
        shadowOf(now).setCurrentFocus(phone);
        click(now, R.id.now_city);
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        keep(now, "请输入详细地址");
        details.setText("XX路\u26051号");
        assertEquals("XX路1号", details.getText().toString());
        code.setText("10000");
        keep(now, "请正确的邮编");
        assertEquals(0, api().getAddress(user.getSessionId()).execute().body().getList().size());
        code.setText("100010");
        keep(now, "添加成功");
        assertEquals("100010", api().getAddress(user.getSessionId()).execute().body().getList().get(0).getCode());
    }

    /** The edit form trims and checks the same fields before it sends anything. */
    @Test
    public void editAddressFormChecks() throws Exception {
        User user = login();
        addAddress(user.getSessionId(), "李四");
        Intent intent = new Intent();
        intent.putExtra("address", api().getAddress(user.getSessionId()).execute().body().getList().get(0));
        EditAddressActivity edit = start(EditAddressActivity.class, intent);
        EditText name = (EditText) edit.findViewById(R.id.ed_name);
        name.setText("  ");
        keep(edit, "请输入收货人");
        name.setText("王\uD83C\uDF89五");
        assertEquals("王五", name.getText().toString());
        ((EditText) edit.findViewById(R.id.ed_phone)).setText("1391234567");
        keep(edit, "请输入正确的手机号");
        ((EditText) edit.findViewById(R.id.ed_phone)).setText("13912345679");
        ((EditText) edit.findViewById(R.id.ed_address)).setText("");
        keep(edit, "请输入详细地址");
        ((EditText) edit.findViewById(R.id.ed_address)).setText("新路2号");
        ((EditText) edit.findViewById(R.id.ed_num)).setText("31000a");
        keep(edit, "请正确的邮编");
        assertEquals("李四", api().getAddress(user.getSessionId()).execute().body().getList().get(0).getConnector());
        ((EditText) edit.findViewById(R.id.ed_num)).setText("");
        keep(edit, "修改成功");
        Address a = api().getAddress(user.getSessionId()).execute().body().getList().get(0);
        assertEquals("王五 13912345679 浙江省杭州市西湖区新路2号 1", a.getConnector() + " " + a.getPhone() + " "
                + a.getAddress() + " " + a.getDefaultType());
    }

    /** Taps the save button (now_keep or ed_keep) and waits for the toast. */
    private static void keep(android.app.Activity a, final String toast) throws Exception {
        ShadowToast.reset();
        click(a, a instanceof NowAddressActivity ? R.id.now_keep : R.id.ed_keep);
        waitFor(new Cond() {
            public boolean ok() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
