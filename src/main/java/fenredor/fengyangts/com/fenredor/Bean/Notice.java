package fenredor.fengyangts.com.fenredor.Bean;

import java.util.List;

/**
 * A page of followed products; fileList holds their images, index-aligned with list.
 */
public class Notice {
    private boolean success;
    private int totalPage;
    private List<ListInfo> list;
    /**
     * fileList.get(i) is the image of list.get(i), so both lists must keep the same order and
     * length.
     */
    private List<String> fileList;

    public boolean isSuccess() {
        return success;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<ListInfo> getList() {
        return list;
    }

    public List<String> getFileList() {
        return fileList;
    }

    /**
     * One follow; targetId is the followed product.
     */
    public static class ListInfo {
        /**
         * A whole product object, despite the name.
         */
        private ShopingCar.ListAllInfo.ProductInfo targetId;

        public ShopingCar.ListAllInfo.ProductInfo getTargetId() {
            return targetId;
        }
    }
}
