/*
 * Static helpers that inflate a layout, wire its buttons to one of the nested callback interfaces
 * and show it in a PopupWindow over the given anchor view. Each helper sets its listeners before
 * showing. A tap reports to the callback first and then dismisses the window. The confirm, choice
 * and number-pad helpers store their window in the shared static wind, which their listeners read
 * at tap time. showShare keeps its own local window and also reports dismissal. The number pad
 * also keeps the keyboard's value list in a static field for its item listener.
 */
package fenredor.fengyangts.com.fenredor.Util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.view.VirtualKeyboardView;

import java.util.ArrayList;
import java.util.Map;

public class PopUtil {
    public interface IClick{
        void Fail();
        void Success();
    }
    public interface ICheck{
        void click(int size);
        void dismiss();
    }
    public interface ISelect{
        void IsNum(String num);

        void IsDelete();
        void IsEnter();
    }
    /**
     * Shared by showPopWindow, showImgWindow and showNumWindow: each call replaces it, and their
     * click listeners dismiss whatever it holds at the moment of the tap.
     */
    private static PopupWindow wind;
    public static PopUtil popUtil;
    public static PopUtil getIntentce(){
        return popUtil==null?popUtil:popUtil;
    }
    public interface ISClick{
        void Success(int sex);
    }
    /**
     * Set by showNumWindow from the keyboard view; the grid listener reads key labels from it by
     * position.
     */
    private static ArrayList<Map<String, String>> valueList;
    /**
     * Full-screen, centered two-button dialog in which oneC and twoC fill the two message lines.
     * cancle reports Fail and config reports Success, and both then close the window. iClick must
     * be non-null because both buttons call it directly.
     */
    public static void showPopWindow(Activity activity, View v, String oneC, String twoC, final IClick iClick){
        View view = activity.getLayoutInflater().inflate(R.layout.pop_quit, null);
        TextView cancle= (TextView) view.findViewById(R.id.cancle);
        TextView quitOne= (TextView) view.findViewById(R.id.quit_one);
        TextView quitTwo= (TextView) view.findViewById(R.id.quit_two);
        // Null or empty text blanks the line rather than leaving the layout's default text in
        // place.
        if(twoC!=null&&twoC.length()>0){
            quitTwo.setText(twoC);
        }else {
            quitTwo.setText("");
        }
        if(oneC!=null&&oneC.length()>0){
            quitOne.setText(oneC);
        }else {
            quitOne.setText("");
        }
        final TextView config= (TextView) view.findViewById(R.id.config);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iClick.Fail();
                wind.dismiss();
            }
        });
        config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iClick.Success();
                wind.dismiss();
            }
        });
        // Sized to the whole default display. Outside touches are disabled, so a tap beside the
        // content does not close it and the two buttons do.
        wind = new PopupWindow(view, activity.getWindowManager().getDefaultDisplay().getWidth(), (activity.getWindowManager().getDefaultDisplay().getHeight()));
        wind.setFocusable(true);
        wind.setOutsideTouchable(false);
        wind.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        wind.update();
        wind.showAtLocation(v, Gravity.CENTER, 0, 0);// 显示popupWindow
    }
    /**
     * Bottom-anchored two-option sheet where oneC labels nan and twoC labels nv. Tapping them
     * reports 1 or 2 to isClick, which may be null. qx only closes the window.
     */
    public static void showImgWindow(Activity activity, View v, String oneC, String twoC, final ISClick isClick){
        View view = activity.getLayoutInflater().inflate(R.layout.sex_pop, null);
        TextView nan= (TextView) view.findViewById(R.id.nan);
        TextView nv= (TextView) view.findViewById(R.id.nv);
        TextView qx= (TextView) view.findViewById(R.id.qx);
        if(twoC!=null&&twoC.length()>0){
            nv.setText(twoC);
        }else {
            nv.setText("");
        }
        if(oneC!=null&&oneC.length()>0){
            nan.setText(oneC);
        }else {
            nan.setText("");
        }
        nan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(isClick!=null){isClick.Success(1);}
                wind.dismiss();
            }
        });
        nv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isClick!=null){
                 isClick.Success(2);}
                wind.dismiss();
            }
        });
        qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wind.dismiss();
            }
        });
        wind = new PopupWindow(view, activity.getWindowManager().getDefaultDisplay().getWidth(), (activity.getWindowManager().getDefaultDisplay().getHeight()));
        wind.setFocusable(true);
        wind.setOutsideTouchable(false);
        wind.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        wind.update();
        wind.showAtLocation(v, Gravity.BOTTOM, 0, 0);// 显示popupWindow
    }
    /**
     * Share sheet with two targets: pengyou reports click(1) and weixin reports click(2). check
     * may be null.
     */
    public static void showShare(Activity activity, View v, final ICheck check) {
        View view = activity.getLayoutInflater().inflate(R.layout.share_item,
                null);
        LinearLayout pengyou = (LinearLayout) view.findViewById(R.id.pengyou);
        LinearLayout weixin = (LinearLayout) view.findViewById(R.id.weixin);
        // A local window, so it leaves the shared static one alone. Its size is 4/5 of the display
        // width and a sixth of the display height minus 30 pixels; for example, 1080x1920 gives
        // 864x290.
        final PopupWindow wind = new PopupWindow(view, activity.getWindowManager()
                .getDefaultDisplay().getWidth() * 4 / 5,activity.getWindowManager()
                .getDefaultDisplay().getHeight() / 6-30);
        pengyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(check!=null){
                    check.click(1);
                };
                wind.dismiss();
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(check!=null){
                    check.click(2);
                }
                wind.dismiss();
            }
        });
        wind.setAnimationStyle(R.style.popup_anim);
        wind.setFocusable(true);

        wind.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // Outside touches close this sheet, which also runs the dismiss listener below.
        wind.setOutsideTouchable(true);
        wind.update();
        // Runs on every dismissal, so a target tap yields click(n) followed by dismiss().
        wind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
               if(check!=null){
                   check.dismiss();
               }
            }
        });
        wind.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
    /**
     * Full-screen number pad built from a VirtualKeyboardView, whose grid taps are translated into
     * value, enter and delete callbacks.
     */
    public static void showNumWindow(Activity activity, View v, final ISelect iSelect){
        View view = activity.getLayoutInflater().inflate(R.layout.pop_num,null);
        VirtualKeyboardView virtualKeyboardView = (VirtualKeyboardView) view.findViewById(R.id.pop_num);
        valueList = virtualKeyboardView.getValueList();
        GridView gridView = virtualKeyboardView.getGridView();
         wind = new PopupWindow(view, activity.getWindowManager()
                .getDefaultDisplay().getWidth(),activity.getWindowManager()
                .getDefaultDisplay().getHeight());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                 // Positions 0 to 8 and position 10 are value keys, and the "name" entry of each
                 // is sent to IsNum. For example, a tap at 10 sends valueList.get(10).get("name").
                 if(i < 11 && i != 9) {
                    String amout = valueList.get(i).get("name");
                   if(iSelect!=null){
                       iSelect.IsNum(amout);
                   }
                } else{
                    // Position 9 is enter. It fires, and closes the pad, only when iSelect is set.
                    if (i == 9&&iSelect!=null) {
                        iSelect.IsEnter();
                        wind.dismiss();
                    }
                 }
                // Position 11 is delete and leaves the pad open; positions above 11 trigger
                // nothing.
                if(i==11){
                  iSelect.IsDelete();
                 }

            }
        });
        wind.setFocusable(true);
        wind.setOutsideTouchable(false);
        wind.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        wind.update();
        wind.showAtLocation(v, Gravity.CENTER, 0, 0);

    }
}
