package fenredor.fengyangts.com.fenredor.Bean;

import java.util.List;

/**
 * Plain response model filled by field name, so field names such as ListAll must match the payload
 * keys exactly.
 */
public class Text {

    public String msg;
    public boolean success;
    public int scode;
    public boolean sdbnull;
    public List<ListAllInfo> ListAll;

    /**
     * One cart entry: the product, how many of it, the cart id, its pictures and its chosen format
     * values.
     */
    public static class ListAllInfo {
        public List<String> listPic;

        public ProductInfo product;
        public int num;
        public String cartId;

        public List<ListInfo> list;

        public static class ProductInfo {
            public String istatus;
            public boolean isNewRecord;
            public String createTime;
            public String fclassId;
            public String type;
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
        }

        /**
         * A selected format value; classFormatId names the format it belongs to.
         */
        public static class ListInfo {
            public String value;
            public ClassFormatIdInfo classFormatId;
            public boolean isNewRecord;
            public String id;
            public String createTime;
            public String istatus;

            public static class ClassFormatIdInfo {
                public boolean isNewRecord;
                public String id;
                public String name;
            }
        }
    }
}
