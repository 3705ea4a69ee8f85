package fenredor.fengyangts.com.fenredor.Bean;

import java.util.List;

/**
 * A category's page: a promoted picture (file) and its sub-categories (list).
 */
public class TypeDetail {
    private boolean success;
    /**
     * Null when the key is absent, so check it before reading the url.
     */
    private Recommend file;
    private List<Detail> list;

    public boolean isSuccess() {
        return success;
    }

    public Recommend getFile() {
        return file;
    }

    public List<Detail> getList() {
        return list;
    }

    /**
     * The promoted picture; targetId is the product it leads to.
     */
    public static class Recommend {
        /**
         * A product id string, not an object, unlike Notice's targetId.
         */
        private String targetId;
        private String url;

        public String getTargetId() {
            return targetId;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * A sub-category (id, name, photo).
     */
    public static class Detail extends Type {
    }
}
