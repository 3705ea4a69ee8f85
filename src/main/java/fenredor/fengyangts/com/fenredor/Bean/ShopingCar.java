/*
 * ListAll holds one ListAllInfo per cart line, carrying its product, its quantity num, its cartId,
 * its pictures and its chosen format values. ListAllInfo, ProductInfo, ListInfo and
 * ClassFormatIdInfo are all Serializable, because serializing a cart line also serializes every
 * object it holds. ProductInfo is extended by Advertisement, Commend, ShopList and ShopMess, so
 * their product fields share one shape.
 */
package fenredor.fengyangts.com.fenredor.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * Shopping-cart response, filled by field name, so field names such as ListAll must match the
 * payload keys exactly. ProductInfo is also the product object other beans reuse.
 */
public class ShopingCar {

    public String msg;
    public boolean success;
    public int scode;
    public boolean sdbnull;
    public List<ListAllInfo> ListAll;
    public int code;//-5: not logged in

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public List<ListAllInfo> getListAll() {
        return ListAll;
    }

    public static class ListAllInfo implements Serializable {
        public List<String> listPic;

        public ProductInfo product;
        /**
         * num is the only field of a cart line that has a setter; changing it alters only this
         * object.
         */
        public int num;
        public String cartId;

        /**
         * Chosen format values for this line; each ListInfo links its value text to a format group
         * through classFormatId.
         */
        public List<ListInfo> list;

        public String getCartId() {
            return cartId;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public ProductInfo getProduct() {
            return product;
        }

        public List<ListInfo> getList() {
            return list;
        }

        public static class ProductInfo implements Serializable {
            public String istatus;
            public boolean isNewRecord;
            public String createTime;
            public String fclassId;
            public String type;
            /**
             * Being public, these fields are assigned directly by subclasses such as
             * ShopList.ListInfo, whose setters write name, id, url, sellNum and newPrice; the
             * price fields read 0.0 when absent.
             */
            public double newPrice;
            public String name;
            public double oldPrice;
            public String id;
            public double score;
            public int commentCount;
            public int goodCount;
            public String url;
            public int sellNum;
            public String updateTime;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public double getNewPrice() {
                return newPrice;
            }

            public double getOldPrice() {
                return oldPrice;
            }

            public int getSellNum() {
                return sellNum;
            }

            public int getCommentCount() {
                return commentCount;
            }
        }

        /**
         * One chosen format value: value is the option text, and classFormatId gives the id and
         * name of the format group it belongs to.
         */
        public static class ListInfo implements Serializable {
            public String value;
            public ClassFormatIdInfo classFormatId;
            public boolean isNewRecord;
            public String id;
            public String createTime;
            public String istatus;

            public String getValue() {
                return value;
            }

            public String getId() {
                return id;
            }

            public static class ClassFormatIdInfo implements Serializable {
                public boolean isNewRecord;
                public String id;
                public String name;
            }
        }
    }
}
