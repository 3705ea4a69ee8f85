package fenredor.fengyangts.com.fenredor.Bean;

import java.io.Serializable;

/**
 * A home-page ad. itype: "1"/"2" ad page, "3" product banner, "4" the single ad image.
 * Serializable so it can travel in an Intent.
 */
public class Advertisement implements Serializable {
    private String id;
    private String name;
    private String itype;
    private String pic;
    /**
     * Holds the whole product object, not only an id.
     */
    private ProductIdInfo productId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getItype() {
        return itype;
    }

    public String getPic() {
        return pic;
    }

    public ProductIdInfo getProductId() {
        return productId;
    }

    /**
     * Adds no fields. It inherits Serializable from ProductInfo, which Advertisement needs for
     * every field it holds.
     */
    public static class ProductIdInfo extends ShopingCar.ListAllInfo.ProductInfo {
    }
}
