/*
 * Spec-picker bottom sheet whose constructor stores the caller's keys, option map and label-to-id
 * map, then inflates the popup layout into a full-width window two thirds of the display high.
 * show anchors it at the bottom, and setMonery fills in the image and price. The confirm button
 * turns the two chosen spec labels into ids through mapId and passes them to the OnPopupLiatener.
 * Every closing of the window, including the one after a confirm, is forwarded to the listener's
 * dismiss.
 */
package fenredor.fengyangts.com.fenredor.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import fenredor.fengyangts.com.fenredor.Adapter.PopSizeAdapter;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.Util.GlideRoundTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MpPopup implements View.OnClickListener {
    private PopupWindow window;
    private View view;
    private ImageView popp_image;
    private TextView popp_monery;
    private TextView popp_confim;
    private TextView popp_size1;
    private TextView popp_size2;
    private ImageView popp_del;
    private ImageView popp_add;
    private TextView popp_num;
    private LinearLayout ll_num;
    private PopSizeAdapter adapter;
    private PopSizeAdapter adapterTwo;
    private FlowTagLayout flow1;
    private HashMap<String, List<String>> map = new HashMap<String, List<String>>();
    private List<String> listkey = new ArrayList<>();
    /**
     * Maps displayed spec text to its id; onClick looks up both chosen specs here.
     */
    private HashMap<String, String> mapId = new HashMap<>();
    private TextView popp_spec;
    private TextView popp_spec2;
    private FlowTagLayout flow2;
    /**
     * May stay null; both places that call it check for that first.
     */
    OnPopupLiatener onPop;
    private Activity activity;
    private View mView;
    public interface OnPopupLiatener{
        void onData(String id,String spec);
        void dismiss();
    }

    public MpPopup(final Activity activity, List<String> listkeys, HashMap<String, List<String>> map, HashMap<String, String> mapId){
        this.activity=activity;
        this.listkey=listkeys;
        this.map=map;
        this.mapId=mapId;
        initView(activity);
    }
    /**
     * Views must be bound before the window is built, and initPopupView also makes this object the
     * confirm button's click handler.
     */
    private void initView(final Activity activity) {
        view = activity.getLayoutInflater().inflate(R.layout.popup,
                null);
        initPopupView(view);
        setPopData();

        window = new PopupWindow(view, activity.getWindowManager().getDefaultDisplay().getWidth()
                , activity.getWindowManager().getDefaultDisplay().getHeight()*2/3);
        window.setAnimationStyle(R.style.popup_anim);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        window.update();
        // Fires for outside taps and for the dismiss in onClick alike.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(onPop!=null){
                    onPop.dismiss();
                }
            }
        });
    }
    private void initPopupView(View view) {
        popp_image = (ImageView) view.findViewById(R.id.popp_image);
        popp_monery = (TextView) view.findViewById(R.id.popp_monery);
        popp_confim = (TextView) view.findViewById(R.id.popp_confim);
        popp_spec = (TextView) view.findViewById(R.id.popp_spec);
        popp_spec2 = (TextView) view.findViewById(R.id.popp_spec2);
        popp_size1 = (TextView) view.findViewById(R.id.popp_size1);
        popp_size2 = (TextView) view.findViewById(R.id.popp_size2);
        popp_add = (ImageView) view.findViewById(R.id.popp_add);
        popp_del = (ImageView) view.findViewById(R.id.popp_del);
        popp_num = (TextView) view.findViewById(R.id.popp_num);
        ll_num = (LinearLayout) view.findViewById(R.id.ll_num);
        popp_confim.setOnClickListener(this);
    }
    /**
     * Anchors the sheet to the bottom of the window that holds v.
     */
    public void show(View v,int count){
        window.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        window.update();
    }
    /**
     * Hides the quantity row, ll_num.
     */
    public void setLayout(){
        ll_num.setVisibility(View.GONE);
    }
    public void setPopData(){
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.popp_confim:
                // Both spec fields must be non-empty. popp_spec is checked first, with its label
                // popp_size1 naming the missing choice in the toast; popp_spec2 is checked next,
                // with popp_size2.
                String spec = popp_spec2.getText().toString().trim();
                String size= popp_spec.getText().toString().trim();
                if(size!=null&&!size.equals("")){
                    String szie2 = size.substring(0,size.length()-1);
                    String s = mapId.get(szie2);
                    if(spec!=null&&!spec.equals("")){
                        String s1 = mapId.get(spec);
                        // The window closes before onData runs. Only the part of popp_spec before
                        // its first comma is looked up. For example, "Red," and "XL" give the ids
                        // mapId("Red")+","+mapId("XL") and the spec text "Red,XL". A label absent
                        // from mapId becomes the text null.
                        window.dismiss();
                        if (onPop!=null){
                            String s2 = mapId.get(size.split(",")[0]);
                            String s3 = mapId.get(spec);
                            onPop.onData(s2+","+s3,size+spec);
                        }
                    }else{
                        String s1 = popp_size2.getText().toString().trim();
                        Toast.makeText(activity,"请选择"+s1,Toast.LENGTH_SHORT).show();
                    }}else{
                    String s1 = popp_size1.getText().toString().trim();
                    Toast.makeText(activity,"请选择"+s1,Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    public void setOnPopup(OnPopupLiatener onPopup){
        this.onPop = onPopup;
    }
    /**
     * Loads url into the image, falling back to the bkdlogo mipmap on error, center-cropped and
     * then rounded with radius 4. The price is the currency sign plus ConstantUtil.getDouble(min),
     * styled by ConstantUtil.getTextSize in a fixed color.
     */
    public void setMonery(double min, String url) {
        Glide.with(activity)
                .load(url)
                .error(R.mipmap.bkdlogo)
                .transform(new CenterCrop(activity),new GlideRoundTransform(activity, 4))
                .into(popp_image);
        popp_monery.setText(ConstantUtil.getTextSize(activity,"￥"+ConstantUtil.getDouble(min), Color.parseColor("#FF4433")));
    }
}
