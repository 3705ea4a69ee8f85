/*
 * Handles opened push notifications by reading the notification's extras JSON and taking its
 * "type" value. Types 1, 2 and 3 open InformActivity, ShopCommendActivity and SysActivity
 * respectively, each as a new task. Other broadcast actions are ignored. getMapForJson yields an
 * empty map on bad or absent JSON, so a missing type reads as null.
 */
package fenredor.fengyangts.com.fenredor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import fenredor.fengyangts.com.fenredor.Activity.InformActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShopCommendActivity;
import fenredor.fengyangts.com.fenredor.Activity.SysActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义接收器
 *
 */

public class JGReceiver extends BroadcastReceiver {
    /**
     * Holds the last parsed type. It starts at 0, which matches no branch, and is only overwritten
     * when the extras carry a non-empty type.
     */
    private int notifyType;
    public JGReceiver() {
        super();
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())){
            Bundle bundle = intent.getExtras();
            String types = bundle.getString(JPushInterface.EXTRA_EXTRA);
           String type = getMapForJson(types).get("type");

            String title =bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            String content =bundle.getString(JPushInterface.EXTRA_ALERT);
            Log.d("111111111111111111", title+  "   "  +   content+ "  "+type);
           // A non-numeric type makes parseInt throw NumberFormatException.
           if (type!=null&&type.length()>0){
                notifyType= Integer.parseInt(type);
           }
            if(notifyType == 1)            {
                Intent intent1 = new Intent(context, InformActivity.class);
                // NEW_TASK is required because a receiver's context is not an Activity.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            } else if (notifyType == 2){
                Intent intent1 = new Intent(context, ShopCommendActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }else if (notifyType == 3){
                Intent intent1 = new Intent(context, SysActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }

        }
    }

    /**
     * Flattens a JSON object into string pairs, numbers as their text; missing or malformed JSON
     * gives an empty map.
     */
    public Map<String, String> getMapForJson(String jsonStr) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);

            Iterator<String> keyIter = jsonObject.keys();
            String key;
            String value;
            Map<String, String> valueMap = new HashMap<String, String>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.getString(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HashMap<String, String>();
    }
}
