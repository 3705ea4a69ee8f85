/*
 * Shows a list of addresses, one row each, with a tick box, contact name, phone, address and
 * postcode. Binding ticks the box only when the address's defaultType is 1, and remembers that
 * address's id in the shared id field. Row, edit and delete taps go to the listeners supplied
 * through the three setters. A row tap passes that remembered id, while edit and delete pass the
 * row's position.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.Bean.Address;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddreHolder> {
    List<Address> mList = new ArrayList<>();
    OnDeleteClick onDeleteClick;
    OnCheckClick onCheckClick;
    OnBianjiClick mOnBianjiClick;
    private int layoutPosition = -1;
    /**
     * Holds the id of the most recently bound address whose defaultType is 1, so after several
     * binds it reflects whichever default row was bound last; it stays null until such a row is
     * bound.
     */
    private String id;
    private HashMap<Integer, Boolean> map;

    public AddressAdapter(List<Address> mList) {
        this.mList = mList;
        map = new HashMap<>();
    }

    @Override
    public AddreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false lets the row's root layout attributes apply,
        // while RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_item, parent, false);
        return new AddreHolder(view);
    }

    @Override
    public void onBindViewHolder(final AddreHolder holder, final int position) {
       final Address address = mList.get(position);
        String defaultType = address.getDefaultType();
        boolean check=false;
        // defaultType is parsed as an integer and only 1 ticks the box. Null leaves it unticked,
        // and a non-numeric value makes parseInt throw NumberFormatException.
        if (defaultType != null && Integer.parseInt(defaultType) == 1) {
            //默认选中
             check = true;
             id = address.getId();

        } else {
             check = false;
        }
        holder.add_check.setChecked(check);
        holder.add_address.setText(ConstantUtil.isNull(address.getAddress()));
        holder.add_name.setText(ConstantUtil.isNull(address.getConnector()));
        holder.add_phone.setText(ConstantUtil.isNull(address.getPhone()));
        String num = address.getCode();
        // A non-empty postcode gets the 邮编： prefix, so 100000 becomes 邮编：100000. Null or empty
        // passes to ConstantUtil.isNull unprefixed.
        if(num!=null&&num.length()>0){

            num="邮编："+num;
        }
        holder.add_num.setText(ConstantUtil.isNull(num));

        // Listeners are reattached on every bind and capture this bind's position, so each
        // callback reads mList at that position when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                layoutPosition = holder.getLayoutPosition();
                if(onCheckClick!=null){
                    onCheckClick.click(view,id,mList.get(position));
                }
                // Redraws every row after the callback, rebinding them from the current mList.
                notifyDataSetChanged();
            }
        });
        holder.add_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnBianjiClick!=null){
                    mOnBianjiClick.click(view,position,mList.get(position));
                }
            }
        });
        holder.add_delte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onDeleteClick!=null){
                    onDeleteClick.click(view,position,mList.get(position));
                }
            }
        });

    }

    public void setOnBianjiClick(OnBianjiClick listener){
        this.mOnBianjiClick=listener;
    }
    public void setCheckClick(OnCheckClick listener){
        this.onCheckClick=listener;
    }
    public void setDelClick(OnDeleteClick listener){
        this.onDeleteClick=listener;
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }

     /**
      * Looks up each row view once, so binding only sets text, check state and listeners.
      */
     class AddreHolder extends RecyclerView.ViewHolder {

        private final CheckBox add_check;
        private final TextView add_phone;
        private final TextView add_address;
        private final TextView add_name;
        private final TextView add_edit;
        private final TextView add_delte;
        private final TextView add_num;

        public AddreHolder(View itemView) {
            super(itemView);
            add_check = (CheckBox) itemView.findViewById(R.id.add_check);
            add_name = (TextView) itemView.findViewById(R.id.add_name);
            add_phone = (TextView) itemView.findViewById(R.id.add_phone);
            add_address = (TextView) itemView.findViewById(R.id.add_address);
            add_edit = (TextView) itemView.findViewById(R.id.add_edit);
            add_delte = (TextView) itemView.findViewById(R.id.add_delte);
            add_num = (TextView) itemView.findViewById(R.id.add_num);
        }
    }

     /**
      * Receives the remembered default id, not the tapped row's id, together with the tapped
      * address.
      */
     public interface OnCheckClick{
         void click(View  view,String id,Address address);
     }
    public interface OnDeleteClick{
        void click(View view,int poin,Address address);
    }
    /**
     * Called with the bound position and the address at that position when the edit view is
     * tapped.
     */
    public interface OnBianjiClick{
        void click(View view,int poin,Address address);
    }
}
