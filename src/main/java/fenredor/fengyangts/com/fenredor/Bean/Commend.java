package fenredor.fengyangts.com.fenredor.Bean;

/**
 * A recommended product (id, name, sellNum, newPrice); its image comes in the envelope's fileList.
 */
public class Commend extends ShopingCar.ListAllInfo.ProductInfo {
}
