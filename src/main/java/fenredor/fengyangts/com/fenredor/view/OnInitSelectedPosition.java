/*
 * Declares a single boolean query keyed by a tag's position index.
 */
package fenredor.fengyangts.com.fenredor.view;

/**
 * 判断某个位置的标签是否一开始就显示为选中状态
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
