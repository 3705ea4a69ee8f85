/*
 * Declares one callback reporting a FlowTagLayout's selected positions as a list.
 */
package fenredor.fengyangts.com.fenredor.view;

import java.util.List;

public interface OnTagSelectListener {

    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
