package fenredor.fengyangts.com.fenredor.Adapter;

import java.util.List;

/**
 * A page of the user's product orders.
 */
public class ShopOrde {
    private boolean success;
    private int code;//-5: not logged in
    /**
     * The number of pages in all. The list holds only this page's orders.
     */
    private int totalPage;
    private List<ListInfo> list;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<ListInfo> getList() {
        return list;
    }
}
