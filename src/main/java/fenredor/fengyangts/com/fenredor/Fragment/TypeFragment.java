/*
 * Two-pane category browser: a left list of top-level categories and a right pane with a
 * recommendation banner over a three-column grid of subcategories. On setup it requests the
 * top-level list, selects the first entry and fetches that entry's details; tapping another left
 * row fetches that row's details instead. The selected category id and the banner's target product
 * id are kept in fields so the later grid and banner taps can build their intents. Both lists
 * belong to the fragment and are refilled in place, and each adapter is notified afterward.
 */
package fenredor.fengyangts.com.fenredor.Fragment;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import fenredor.fengyangts.com.fenredor.Activity.ShopListActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShoppingDetailActivity;
import fenredor.fengyangts.com.fenredor.Adapter.LeftAdapter;
import fenredor.fengyangts.com.fenredor.Adapter.TypeAdapter;
import fenredor.fengyangts.com.fenredor.Bean.Type;
import fenredor.fengyangts.com.fenredor.Bean.TypeDetail;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TypeFragment extends BaseFragment {

    private RecyclerView recycler;
    public List<Type> list;
    private LeftAdapter adapter;
    private ImageView tyImage;
    private RecyclerView tyRecycle;
    private TextView tyTuijian;
    private TypeAdapter typeAdapter;
    public List<TypeDetail.Detail> mList;
    private Button but;
    public FrameLayout mLeft;
    /**
     * Id of the currently selected top-level category. It is set on the first load and on each
     * left-row tap, and is sent as the "one" extra when a subcategory is opened.
     */
    private String one;
    /**
     * Target product id of the current banner, or empty when the category has no recommendation.
     * It stays null until the first successful detail reply, and the banner click handler checks
     * for that.
     */
    private String two;
    private RelativeLayout kong;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_type;
    }

    @Override
    public void initViews() {

        // Both lists are created before the adapters so each adapter holds the same instance.
        // Replies later clear and refill them rather than replacing them; assigning new lists
        // would leave the adapters showing the old ones.
        list = new ArrayList<>();
        mList = new ArrayList<>();
        mLeft = (FrameLayout) findView(R.id.left);
        tyImage = (ImageView) findView(R.id.type_image);
        tyRecycle = (RecyclerView) findView(R.id.type_recycle);
        tyTuijian = (TextView) findView(R.id.type_tuijian);

        recycler = (RecyclerView) findView(R.id.left_recycle);
        kong = (RelativeLayout) findView(R.id.kong);
        but = (Button) findView(R.id.but);

        tyRecycle.setLayoutManager(new GridLayoutManager(activity, 3));
        typeAdapter = new TypeAdapter(mList, activity);
        tyRecycle.setAdapter(typeAdapter);

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        adapter = new LeftAdapter(list);
        recycler.setAdapter(adapter);

        // Listeners are attached before the first request is sent, so taps are handled as soon as
        // rows appear.
        adapterClick();
        initType();

    }

    private void adapterClick() {

        adapter.setOnitemClick(new LeftAdapter.OnitemClick() {
            @Override
            public void click(View view, int position, List<Type> list) {
                Type type = list.get(position);
                // The id is recorded before the request is sent. A grid tap made while details are
                // still loading therefore carries the new category id, even though the grid still
                // shows the previous category's items.
                one = type.getId();
                getTypeDetail(type.getId());
            }
        });

        typeAdapter.setOnItemClick(new TypeAdapter.OnItemClick() {
            @Override
            public void onClick(View view, int pos, List<TypeDetail.Detail> list) {
                Intent intent = new Intent(activity, ShopListActivity.class);
                intent.putExtra("one",one);
                intent.setAction("shopid");
                // Example: with category "5" selected and a tapped item whose id is "12",
                // ShopListActivity receives one=5, two=12 and the action "shopid".
                intent.putExtra("two", list.get(pos).getId());
                startActivity(intent);
            }
        });


    }

    //获取具体列表
    private void getTypeDetail(String id) {
        RetrofitHttp.create().getRetrofitAPI().typeDetail(id)
                .enqueue(new Callback<TypeDetail>() {
                    @Override
                    public void onResponse(Call<TypeDetail> call, Response<TypeDetail> response) {
                        TypeDetail body = response.body();
                        // A missing body or an unsuccessful flag leaves the banner, the grid and
                        // the field two unchanged.
                        if (body == null || !body.isSuccess()) {

                        } else {
                            TypeDetail.Recommend recommend = body.getFile();
                            List<TypeDetail.Detail> details = body.getList();
                            if (recommend != null) {
                                two = recommend.getTargetId();
                                Glide.with(activity)
                                        .load(recommend.getUrl())
                                        .centerCrop()
                                        .error(R.mipmap.bkd)
                                        .into(tyImage);
                            } else {
                                // Cleared to empty rather than null, so the banner tap shows the
                                // no-recommendation toast instead of opening the previous
                                // category's product.
                                two = "";
                                Glide.with(activity)
                                        .load(R.mipmap.bkd)
                                        .fitCenter()
                                        .placeholder(R.mipmap.bkd)
                                        .into(tyImage);
                            }

                            // An empty details list still clears the grid; only a null list keeps
                            // the old items.
                            if (details != null) {
                                mList.clear();
                                mList.addAll(details);
                                typeAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<TypeDetail> call, Throwable t) {

                    }
                });
    }

    @Override
    public void initListener() {
        // Only the banner is routed through onViewClick; list taps use the adapter callbacks set
        // up in adapterClick.
        setOnClick(tyImage);

    }

    @Override
    public void initData() {

    }

    private void initType() {
        // Requests the top-level categories; the argument is sent as the string "2".
        RetrofitHttp.create().getRetrofitAPI().hostType(String.valueOf(2))
                .enqueue(new Callback<BaseTask<List<Type>>>() {
                    @Override
                    public void onResponse(Call<BaseTask<List<Type>>> call, Response<BaseTask<List<Type>>> response) {
                        BaseTask<List<Type>> body = response.body();
                        if (body == null || !body.isSuccess()) {

                        } else {
                            List<Type> li = body.getList();
                            // A null or empty list leaves the left pane empty and sends no detail
                            // request, so the banner and grid stay unset and both fields remain
                            // null.
                            if (li != null && !li.isEmpty()) {
                                // The first entry is selected and its details are requested before
                                // the left list is filled, so the right pane loads without a tap.
                                one= li.get(0).getId();
                                getTypeDetail(li.get(0).getId());

                                list.clear();
                                list.addAll(li);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseTask<List<Type>>> call, Throwable t) {

                    }
                });
    }

    @Override
    public void onViewClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.type_image:

                // A null value (no reply yet) and an empty value (no recommendation) both fall
                // through to the toast.
                if (two != null && two.length() > 0){
                    intent = new Intent(activity,ShoppingDetailActivity.class);
                    intent.putExtra("product",two);
                    startActivity(intent);
                }else {
                    Toast.makeText(activity,"该商品暂无推荐",Toast.LENGTH_SHORT).show();
                }

                break;

        }

    }
}
