package fenredor.fengyangts.com.fenredor.Bean;

import java.util.List;

/**
 * A page of products (product list and search answers).
 */
public class ShopList {
    private boolean success;
    /**
     * 0 when the answer carries no paging info.
     */
    private int totalPage;
    private List<ListInfo> list;

    public boolean isSuccess() {
        return success;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<ListInfo> getList() {
        return list;
    }

    /**
     * A product row; the setters let screens build rows from other answers (Commend).
     */
    public static class ListInfo extends ShopingCar.ListAllInfo.ProductInfo {

        /**
         * These setters write the public fields inherited from ProductInfo, so the inherited
         * getters return the same values.
         */
        public void setName(String name) {
            this.name = name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * sellNum and newPrice are primitives; a row built without these setters reads 0 and 0.0.
         */
        public void setSellNum(int sellNum) {
            this.sellNum = sellNum;
        }

        public void setNewPrice(double newPrice) {
            this.newPrice = newPrice;
        }
    }
}
