/*
 * Holds a success flag and a list of brand entries, each an id and a name; with no setters or
 * constructors, its private fields are set only by reflection, such as a Gson converter.
 */
package fenredor.fengyangts.com.fenredor.Bean;

import java.util.List;

/**
 * The brands offered as a search filter.
 */
public class Brand {
    private boolean success;
    private List<ListInfo> list;

    public boolean isSuccess() {
        return success;
    }

    public List<ListInfo> getList() {
        return list;
    }

    public static class ListInfo {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
