package fenredor.fengyangts.com.fenredor.Bean;

import java.util.List;

/**
 * A product's page: the product and its banner images.
 */
public class ShopMess {
    private boolean success;
    /**
     * Null when the payload omits the key.
     */
    private List<String> urlList;
    private ProductInfo product;

    public boolean isSuccess() {
        return success;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public ProductInfo getProduct() {
        return product;
    }

    /**
     * Adds only isNotice; every other field is inherited unchanged from the shared product type.
     */
    public static class ProductInfo extends ShopingCar.ListAllInfo.ProductInfo {
        private String isNotice;//"1": the session's user follows it

        public String getIsNotice() {
            return isNotice;
        }
    }
}
