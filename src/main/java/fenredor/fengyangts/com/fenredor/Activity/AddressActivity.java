/*
 * Shows the user's saved addresses in a list and lets each row be made default, edited or deleted,
 * with a button to add a new one. The list object mList is created once, given to AddressAdapter,
 * and then refilled in place by getAddress, so the adapter always draws the latest server answer.
 * Adapter row callbacks lead to setDefault, to EditAddressActivity, or to a confirm popup and then
 * deleteAddress. Each successful change sets result 1 and reloads through getAddress. The "index"
 * extra decides whether a successful setDefault closes the screen instead of reloading.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import fenredor.fengyangts.com.fenredor.Adapter.AddressAdapter;
import fenredor.fengyangts.com.fenredor.Bean.Address;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.Util.PopUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 收货地址列表: a row tap makes that address the default; edit, delete and add go to their own
 * screens or calls. With extra "index" 1 (choosing for an order) the tapped address is also
 * returned (result 1, extra "address") and the screen closes; the callers then reload the
 * default address. Any change also returns result 1 with data so they reload.
 */
public class AddressActivity extends BaseAcrivity {
    private RecyclerView addr_recycle;
    private TextView addr_add;
    /**
     * The adapter holds this same list, so getAddress clears and refills it rather than assigning
     * a new one.
     */
    private List<Address> mList;
    private AddressAdapter adapter;
    /**
     * Only the value 1 changes behaviour: in setDefault it returns the chosen address and
     * finishes.
     */
    private int index;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void initViews() {
        hideActionbarElevation();
        hidEditText();
        hidMeaag();
        setStatuusbar();
        setTitle(getString(R.string.addr_title));
        // A missing extra gives 0, so the screen then acts as plain address management.
        index = getIntent().getIntExtra("index", 0);
        mList = new ArrayList<>();
        addr_recycle = (RecyclerView) findView(R.id.addr_recycle);
        addr_add = (TextView) findView(R.id.addr_add);
        addr_recycle.setLayoutManager(new LinearLayoutManager(this));
        addr_recycle.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter gets the very list that getAddress mutates, which is why
        // notifyDataSetChanged is enough to refresh it.
        adapter = new AddressAdapter(mList);
        addr_recycle.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        adapter.setCheckClick(new AddressAdapter.OnCheckClick() {
            @Override
            public void click(View view, String id, Address address) {
                // The id argument is not used; setDefault takes the id from the Address itself.
                setDefault(address);
            }
        });
        adapter.setOnBianjiClick(new AddressAdapter.OnBianjiClick() {
            @Override
            public void click(View view, int poin, Address address) {
                Intent intent = new Intent(AddressActivity.this, EditAddressActivity.class);
                intent.putExtra("address", address);
                // onActivityResult checks only resultCode, so this request code and the one for
                // adding are treated the same.
                startActivityForResult(intent, 1);
            }
        });
        adapter.setDelClick(new AddressAdapter.OnDeleteClick() {
            @Override
            public void click(View view, int poin, final Address address) {
                // The popup is anchored at the tapped view; only Success deletes, and Fail does
                // nothing.
                PopUtil.showPopWindow(AddressActivity.this, view, "是否确认删除？", "", new PopUtil.IClick() {
                    @Override
                    public void Success() {
                        deleteAddress(address);
                    }

                    @Override
                    public void Fail() {
                    }
                });
            }
        });
        addr_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(AddressActivity.this, NowAddressActivity.class), 1);
            }
        });
    }

    @Override
    protected void initData() {
        getAddress();
    }

    private void getAddress() {
        // The dialog is dismissed in both onResponse and onFailure.
        showProgress(true);
        RetrofitHttp.create().getRetrofitAPI().getAddress(ConstantUtil.getIntence().getSessionId())
                .enqueue(new Callback<BaseTask<List<Address>>>() {
                    @Override
                    public void onResponse(Call<BaseTask<List<Address>>> call, Response<BaseTask<List<Address>>> response) {
                        showProgress(false);
                        BaseTask<List<Address>> body = response.body();
                        // A failed answer empties the list too (e.g. after the last address was
                        // deleted).
                        mList.clear();
                        // If the body is null, unsuccessful or has no list, the list stays empty
                        // after the clear above.
                        if (body != null && body.isSuccess() && body.getList() != null) {
                            mList.addAll(body.getList());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<BaseTask<List<Address>>> call, Throwable t) {
                        showProgress(false);
                    }
                });
    }

    /**
     * Makes address the default. When choosing for an order it is returned to the caller.
     */
    private void setDefault(final Address address) {
        Map<String, String> map = new HashMap<>();
        // Sent as a form map with the session and the address id.
        map.put("sessionId", ConstantUtil.getIntence().getSessionId());
        map.put("id", address.getId());
        RetrofitHttp.create().getRetrofitAPI().setAddress(map).enqueue(new Callback<BaseTask>() {
            @Override
            public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                BaseTask body = response.body();
                if (body != null) {
                    if (body.isSuccess()) {
                        Intent intent = new Intent();
                        intent.putExtra("address", address);
                        // The result is set before the check below, so an order screen gets the
                        // address even though finish skips the reload and the toast.
                        setResult(1, intent);
                        if (index == 1) {
                            finish();
                            return;
                        }
                        // On the management screen the list is reloaded to move the default mark
                        // to the new row.
                        getAddress();
                    }
                    // The server message is shown for both success and failure whenever a body
                    // came back.
                    Toast.makeText(AddressActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseTask> call, Throwable t) {

            }
        });
    }

    private void deleteAddress(Address address) {
        // The address's default flag is sent along with its id.
        RetrofitHttp.create().getRetrofitAPI().getAddDelete(ConstantUtil.getIntence().getSessionId(),
                address.getId(), address.getDefaultType()).enqueue(new Callback<BaseTask>() {
            @Override
            public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                BaseTask body = response.body();
                if (body != null) {
                    if (body.isSuccess()) {
                        // No address extra here; result 1 only tells the caller to reload its
                        // default address.
                        setResult(1, new Intent());
                        getAddress();
                    }
                    Toast.makeText(AddressActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseTask> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EditAddressActivity and NowAddressActivity answer 1 after a change.
        if (resultCode == 1) {
            // Passes the change on to this screen's own caller before reloading the list.
            setResult(1, new Intent());
            getAddress();
        }
    }
}
