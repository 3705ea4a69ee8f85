/*
 * Wraps one product's HTML description: callers check isSuccess, then read
 * getProduct().getContent(); product stays null when the answer lacks it.
 */
package fenredor.fengyangts.com.fenredor.Bean;

/**
 * A product's description; content is HTML.
 */
public class Details {
    private boolean success;
    private ProductInfo product;

    public boolean isSuccess() {
        return success;
    }

    public ProductInfo getProduct() {
        return product;
    }

    public static class ProductInfo {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
