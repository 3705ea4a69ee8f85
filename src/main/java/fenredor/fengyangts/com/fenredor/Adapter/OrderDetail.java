/*
 * Models the order-detail response by extending the order-list types. OrderInfo adds remarks and
 * an address to ListInfo.OrderInfo, and OrderDetailInfoX reuses ListInfo's line type unchanged.
 * The header and the lines inherit Serializable, but OrderDetail itself does not implement it.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import java.util.List;

import fenredor.fengyangts.com.fenredor.Bean.Address;

/**
 * One product order's details: the order list's order plus remarks and address, and its lines.
 */
public class OrderDetail {
    private OrderInfo order;
    private List<OrderDetailInfoX> orderDetail;

    public OrderInfo getOrder() {
        return order;
    }

    public List<OrderDetailInfoX> getOrderDetail() {
        return orderDetail;
    }

    public static class OrderInfo extends ListInfo.OrderInfo {
        private String remarks;
        private AddressIdInfo addressId;

        public String getRemarks() {
            return remarks;
        }

        public AddressIdInfo getAddressId() {
            return addressId;
        }

        public static class AddressIdInfo extends Address {
        }
    }

    public static class OrderDetailInfoX extends ListInfo.OrderDetailListInfo {
    }
}
