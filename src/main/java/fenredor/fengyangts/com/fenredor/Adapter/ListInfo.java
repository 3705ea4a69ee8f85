/*
 * Holds one order from the order-list response: an OrderInfo header and a list of lines, each with
 * a picture and an OrderDetailInfo. The types expose getters only, with no setters or
 * constructors. Every nested class implements Serializable, which Java serialization requires of
 * each object reachable from a ListInfo, so the ShopingCar ProductInfo held in productId must be
 * Serializable as well for an order to go into an Intent.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import java.io.Serializable;
import java.util.List;

import fenredor.fengyangts.com.fenredor.Bean.ShopingCar;

/**
 * One product order of the order list: the order and its lines. Serializable so it can travel in
 * an Intent.
 */
public class ListInfo implements Serializable {
    private OrderInfo order;
    /**
     * Returned as stored, with no empty-list default, so it is null when the response leaves it
     * out.
     */
    private List<OrderDetailListInfo> orderDetailList;

    public OrderInfo getOrder() {
        return order;
    }

    public List<OrderDetailListInfo> getOrderDetailList() {
        return orderDetailList;
    }

    /**
     * istatus: 1 待付款, 2 待发货, 3 待收货, 4 finished (isCancel 0 done, 1 cancelled).
     */
    public static class OrderInfo implements Serializable {
        private String id;
        private String orderNum;
        /**
         * istatus and isCancel hold their codes as strings, so compare them with equals, e.g.
         * "2".equals(getIstatus()), not with ==.
         */
        private String istatus;
        private String isCancel;
        private String createTime;
        private double money;
        private String expressType;
        private String expressId;

        public String getId() {
            return id;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getIstatus() {
            return istatus;
        }

        public String getIsCancel() {
            return isCancel;
        }

        public String getCreateTime() {
            return createTime;
        }

        public double getMoney() {
            return money;
        }

        public String getExpressType() {
            return expressType;
        }

        public String getExpressId() {
            return expressId;
        }
    }

    /**
     * One order line: its picture and details.
     */
    public static class OrderDetailListInfo implements Serializable {
        private String pic;
        private OrderDetailInfo orderDetail;

        public String getPic() {
            return pic;
        }

        public OrderDetailInfo getOrderDetail() {
            return orderDetail;
        }

        /**
         * count, chosen format text, line money, hasComment "1" not yet / "2" commented, productId
         * the product.
         */
        public static class OrderDetailInfo implements Serializable {
            /**
             * No arithmetic happens here: money is stored as received and is not derived from
             * count.
             */
            private int count;
            private String format;
            private double money;
            private String hasComment;
            /**
             * Holds the whole product object from the cart model, not an id string, so callers
             * read the product's fields through it.
             */
            private ShopingCar.ListAllInfo.ProductInfo productId;

            public int getCount() {
                return count;
            }

            public String getFormat() {
                return format;
            }

            public double getMoney() {
                return money;
            }

            public String getHasComment() {
                return hasComment;
            }

            public ShopingCar.ListAllInfo.ProductInfo getProductId() {
                return productId;
            }
        }
    }
}
