/*
 * Builds a number pad in code: twelve key labels go into valueList as maps under "name", and a
 * 3-column GridView shows them through an inline adapter. The view does not handle taps itself; a
 * caller sets the grid's item click listener and reads the tapped label by position from
 * getValueList.
 */
package fenredor.fengyangts.com.fenredor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 数字键盘: a 3-column grid of keys 1-9, 确定 (position 9), 0 (10) and 删除 (11). The clicks are
 * handled by whoever takes getGridView().
 */
public class VirtualKeyboardView extends LinearLayout {
    /**
     * Each map holds one entry, "name" to the key label, in grid order.
     */
    private final ArrayList<Map<String, String>> valueList = new ArrayList<>();
    private final GridView gridView;

    public VirtualKeyboardView(Context context) {
        this(context, null);
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Keeps the grid at the bottom when the view is taller than the keys.
        setGravity(Gravity.BOTTOM);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "确定", "0", "删除"};
        for (String key : keys) {
            Map<String, String> map = new HashMap<>();
            map.put("name", key);
            valueList.add(map);
        }
        // 50 dp per key, in px and rounded.
        final int keyHeight = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
        gridView = new GridView(context);
        gridView.setNumColumns(3);
        // The 1 px spacing lets the grey background show as lines between the white keys.
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setBackgroundColor(Color.parseColor("#DDDDDD"));
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return valueList.size();
            }

            @Override
            public Object getItem(int position) {
                return valueList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled key is reused, but every property is set again, so it shows the label
                // for its new position.
                TextView key = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                key.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, keyHeight));
                key.setGravity(Gravity.CENTER);
                key.setTextSize(20);
                key.setTextColor(Color.BLACK);
                key.setBackgroundColor(Color.WHITE);
                key.setText(valueList.get(position).get("name"));
                return key;
            }
        });
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The list returned is the one the adapter reads, not a copy.
     */
    public ArrayList<Map<String, String>> getValueList() {
        return valueList;
    }

    public GridView getGridView() {
        return gridView;
    }
}
