/*
 * Three-level tree: each province holds its cities in childList, and each city holds its areas in
 * a childList of its own, so reaching an area name takes getList(), then getChildList() twice.
 */
package fenredor.fengyangts.com.fenredor.Bean;

import java.util.List;

/**
 * The province / city / area tree.
 */
public class City {
    private boolean success;
    private List<ListInfo> list;

    public boolean isSuccess() {
        return success;
    }

    public List<ListInfo> getList() {
        return list;
    }

    /**
     * A province.
     */
    public static class ListInfo {
        private String name;
        /**
         * The province and city classes both use the name childList, so one JSON key fills each
         * level and only the element type differs; any of these lists stays null when the answer
         * omits it.
         */
        private List<ChildListInfoX> childList;

        public String getName() {
            return name;
        }

        public List<ChildListInfoX> getChildList() {
            return childList;
        }

        /**
         * A city.
         */
        public static class ChildListInfoX {
            private String name;
            private List<ChildListInfo> childList;

            public String getName() {
                return name;
            }

            public List<ChildListInfo> getChildList() {
                return childList;
            }

            /**
             * An area.
             */
            public static class ChildListInfo {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
