/*
 * Each entry nests twice: an outer pic sits beside a MessageInfo with its own pic, headline,
 * content and createTime, plus an optional product.
 */
package fenredor.fengyangts.com.fenredor.Bean;

/**
 * One entry of a message list; message holds the text and, for product messages, the product.
 */
public class Messages {
    private String pic;
    private MessageInfo message;

    public String getPic() {
        return pic;
    }

    public MessageInfo getMessage() {
        return message;
    }

    public static class MessageInfo {
        private String headline;
        private String content;
        private String createTime;
        private String pic;
        /**
         * Reuses the cart's product bean, so a product message carries id, name, url and prices in
         * the same shape as a cart item; it stays null when the answer omits it.
         */
        private ShopingCar.ListAllInfo.ProductInfo productId;

        public String getHeadline() {
            return headline;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPic() {
            return pic;
        }

        public ShopingCar.ListAllInfo.ProductInfo getProductId() {
            return productId;
        }
    }
}
