/*
 * Shows shopping-cart entries, each with a tick box, a quantity stepper, an editable quantity
 * field and a spec line, and keeps tick state in a map keyed by position. Binding fills each row
 * and wires its controls. Ticking, adding one unit or removing one unit all call getToal, which
 * sums price times quantity over ticked rows and reports the rounded sum to OnCheckItem. Quantity
 * changes are written into the entry and forwarded to OnAddDel, while spec taps go to OnPopItem
 * and image or name taps go to OnItemClick. getCheckData, getCartId and getCartindex read the same
 * map, and clean unticks it.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fenredor.fengyangts.com.fenredor.Bean.ShopingCar;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CarAdapter extends RecyclerView.Adapter<CarAdapter.CarHolder> {
    List<ShopingCar.ListAllInfo> mList = new ArrayList<>();
    /**
     * Tick state belongs to adapter positions, not entries. A missing key counts as unticked, and
     * reordering or removing entries without resetting the map leaves the ticks on the same
     * positions.
     */
    HashMap<Integer,Boolean> map = new HashMap<>();
    Activity context;
    OnCheckItem onCheckItem;
    OnItemClick onItemClick;
    OnPopItem onPopItem;
    OnAddDel onAddDel;
    /**
     * The raw List is stored and read back as ListAllInfo elements, so anything else placed in it
     * fails when cast during binding.
     */
    public CarAdapter(Activity context,List data) {
        this.mList = data;
        this.context = context;
    }

    @Override
    public CarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_item, parent, false);
        CarHolder carHolder = new CarHolder(view);
        return carHolder;
    }

    @Override
    public void onBindViewHolder(final CarHolder holder, final int position) {
        ShopingCar.ListAllInfo listAllInfo = mList.get(position);
        List<ShopingCar.ListAllInfo.ListInfo> list = listAllInfo.getList();
        // Joins the spec values with commas and no trailing separator, so Red and XL give Red,XL.
        // An empty spec list leaves the line blank.
        String buff = "";
        for (int i = 0; i < list.size(); i++) {
            ShopingCar.ListAllInfo.ListInfo listInfo = list.get(i);
            String value = listInfo.getValue();
            if(i==list.size()-1){
                buff+=value;

            }else {
                buff+=value+",";
            }

        }
        holder.car_size.setText(buff);
        holder.car_name.setText(listAllInfo.getProduct().getName());
        // The product image is centre-cropped, and a failed load shows R.mipmap.bkd.
        Glide.with(holder.itemView.getContext()).load(listAllInfo.getProduct().getUrl()).centerCrop().error(R.mipmap.bkd).into(holder.car_img);

        int num = listAllInfo.getNum();
        double money = listAllInfo.getProduct().getNewPrice();

        holder.car_num.setText(num+"");
        // The price text is ￥ followed by ConstantUtil.getDouble of the new price. It is passed
        // with the context and a colour to ConstantUtil.getTextSize.
        holder.car_money.setText(ConstantUtil.getTextSize(context,"￥"+ConstantUtil.getDouble(money),Color.parseColor("#FF4433")));
        // The first bind of a position records it as unticked, so the unboxing in setChecked and
        // in the toggle below never meets null.
        if (map.get(position) == null) {
            map.put(position,false);
        }
        holder.car_check.setChecked(map.get(position));


        holder.car_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored state and redraws every row so the box matches the map. It then
                // recomputes the total so OnCheckItem gets the new sum.
                if (map.get(position)) {
                    map.put(position,false);
                } else {
                    map.put(position,true);
                }
                notifyDataSetChanged();
                getToal();

            }
        });
    holder.car_del.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            ShopingCar.ListAllInfo listAllInfo = mList.get(position);
            int num = listAllInfo.getNum();
            // Lowers the quantity by one but never below 1. So 3 becomes 2, while 1 or anything
            // lower becomes 1 and is still written back and reported.
            if (num > 1) {
                num -= 1;
            }else {
                num=1;
            }
            // The entry is changed in place before getToal runs, so the total already uses the new
            // quantity.
            listAllInfo.setNum(num);
            holder.car_num.setText("" + num);
            getToal();
            if (onAddDel != null) {
                onAddDel.onAdd(holder.car_del, position, listAllInfo, num);
            }

        }
    });
    holder.car_add.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ShopingCar.ListAllInfo listAllInfo = mList.get(position);

            int num = listAllInfo.getNum();
            // No upper bound is applied here, so 5 simply becomes 6.
            num += 1;
            listAllInfo.setNum(num);
            holder.car_num.setText("" + num);
            getToal();

            if (onAddDel != null) {
                onAddDel.onAdd(holder.car_add, position, listAllInfo, num);
            }
        }
    });

    holder.car_pop.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Picks the entry by the holder's current layout position rather than the bound
            // position. OnPopItem gets the spec text view as its anchor.
            int layoutPosition = holder.getLayoutPosition();
            ShopingCar.ListAllInfo listAllInfo = mList.get(layoutPosition);
            ShopingCar.ListAllInfo.ProductInfo product1 = listAllInfo.getProduct();
            String id = product1.getId();
            if (onPopItem != null) {
                onPopItem.onPop(holder.car_size,layoutPosition,listAllInfo);
            }
        }
    });

        // Image and name taps both report the product id to OnItemClick, reading mList at the
        // bound position.
        holder.car_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClick!=null){
                    onItemClick.onClick(mList.get(position).getProduct().getId());

                }
            }
        });
        holder.car_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClick!=null){
                    onItemClick.onClick(mList.get(position).getProduct().getId());

                }
            }
        });
        holder.car_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Empty text gives 0, and text that is not a whole number makes parseInt throw.
                // The parsed value is only reported: it is not stored in the entry or added to the
                // total.
                String num = holder.car_num.getText().toString();
                ShopingCar.ListAllInfo listAllInfo = mList.get(position);
                int anInt=0;
                if(num!=null&&num.length()>0){

                    anInt = Integer.parseInt(num);
                }
                // Only Done or Next actions are forwarded and consumed by returning true. Other
                // actions return false, so the editor keeps its default handling.
                if((i==EditorInfo.IME_ACTION_DONE)||( i== EditorInfo.IME_ACTION_NEXT)){

                    if (onAddDel != null) {

                        onAddDel.onAdd(holder.car_add,position,listAllInfo,anInt);
                    }
                    return true ;
                }
                return false;
            }
        });

    }

    /**
     * Sums price times quantity over ticked positions, so ticked rows at 9.9 × 2 and 5 × 1 give
     * 24.8, and unticked rows add nothing. With an empty map the total stays 0.
     */
    public double getToal() {
        double total = 0;
        for (int i = 0; i <mList.size() ; i++) {
            if(map!=null&&map.size()>0){
            if (map.get(i)!=null&&map.get(i)) {
                ShopingCar.ListAllInfo listAllInfo = mList.get(i);
                double money = listAllInfo.getProduct().getNewPrice();
                int nums =listAllInfo.getNum();
                total+=money*nums;
            }
            }
        }
        if(onCheckItem!=null){
            // Rounds to two decimals for the listener, e.g. 12.345 becomes "12.35" and then 12.35,
            // while the returned total stays unrounded; the dot is fixed so parseDouble reads it.
            DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
            String format = df.format(total);
            onCheckItem.onCheck(Double.parseDouble(format));
        }


      return total;
    }

    /**
     * Collects the ticked entries in position order, the same ones getToal counts.
     */
    public List<ShopingCar.ListAllInfo> getCheckData(){
        List<ShopingCar.ListAllInfo> list = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {

            if(map!=null&&map.get(i)!=null&&map.get(i)){
                if(mList!=null&&mList.size()>0) {

                    list.add(mList.get(i));
                }
            }

        }
        return list;
    }
    /**
     * Stores false for each index below listAll's size. It neither redraws rows nor calls getToal,
     * so boxes and the reported total change only on the next bind or tick.
     */
    public void clean(List<ShopingCar.ListAllInfo> listAll) {
        for (int i = 0; i <listAll.size() ; i++) {
            map.put(i,false);
        }

    }
    /**
     * Returns the cart ids of ticked entries in position order, matching getCheckData index for
     * index.
     */
    public List<String> getCartId() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {

            // Positions never bound have no map entry and count as unticked, as in getCheckData.
            if (map.get(i) != null && map.get(i)) {
                if(mList!=null&&mList.size()>0) {

                ShopingCar.ListAllInfo listAllInfo = mList.get(i);
                String cartId = listAllInfo.getCartId();
                list.add(cartId);
                }
            }

        }
        return list;

    }
    /**
     * Positions never bound have no map entry and count as unticked, as in getCartId.
     */
    public List<Integer> getCartindex() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {

            if (map.get(i) != null && map.get(i)) {
                    list.add(i);
            }

        }
        return list;

    }
    /**
     * The listener is called from getToal after every tick, add or remove.
     */
    public void setOnChecked(OnCheckItem onCheckItem){
        this.onCheckItem=onCheckItem;
    }
    public void setOnItemClick(OnItemClick onItemClick){
        this.onItemClick=onItemClick;
    }
    public void setOnPopCheck(OnPopItem onPopItem){
        this.onPopItem=onPopItem;
    }
    public void setAddDel(OnAddDel onAddDel){
        this.onAddDel=onAddDel;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * Receives the total after it has been rounded in getToal.
     */
    public interface OnCheckItem{
        void onCheck(double total);
    }
    public interface OnItemClick{
        void onClick(String id);
    }
    public interface OnPopItem{
        void onPop(View text,int layoutposition,ShopingCar.ListAllInfo listAllInfo);
    }
    /**
     * Gets the row position and the new quantity. The view is car_del or car_add for stepper taps,
     * and car_add for a typed quantity.
     */
    public interface OnAddDel{
        void onAdd(View view,int layoutPosition,ShopingCar.ListAllInfo listAllInfo,int num);
    }
     /**
      * Looks up each row control once, so binding only fills values and attaches listeners.
      */
     class CarHolder extends RecyclerView.ViewHolder {

        private final CheckBox car_check;
        private final ImageView car_img;
        private final TextView car_name;
        private final TextView car_size;
        private final TextView car_money;
        private final ImageView car_del;
        private final ImageView car_add;
        private final EditText car_num;
        private final LinearLayout car_pop;

        public CarHolder(View itemView) {
            super(itemView);
            car_check = (CheckBox) itemView.findViewById(R.id.car_check);
            car_img = (ImageView) itemView.findViewById(R.id.car_img);
            car_name = (TextView) itemView.findViewById(R.id.car_name);
            car_size = (TextView) itemView.findViewById(R.id.car_size);
            car_money = (TextView) itemView.findViewById(R.id.car_money);
            car_del = (ImageView) itemView.findViewById(R.id.car_del);
            car_add = (ImageView) itemView.findViewById(R.id.car_add);
            car_num = (EditText) itemView.findViewById(R.id.car_num);
            car_pop = (LinearLayout) itemView.findViewById(R.id.car_pop);
        }
    }
}
