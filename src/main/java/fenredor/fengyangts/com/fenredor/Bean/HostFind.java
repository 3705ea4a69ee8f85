/*
 * Success flag plus a list of single-field entries; each entry gives one hot search word through
 * getWords(), and the list stays null when absent.
 */
package fenredor.fengyangts.com.fenredor.Bean;

import java.util.List;

/**
 * Hot search words.
 */
public class HostFind {
    private boolean success;
    private List<ListInfo> list;

    public boolean isSuccess() {
        return success;
    }

    public List<ListInfo> getList() {
        return list;
    }

    public static class ListInfo {
        private String words;

        public String getWords() {
            return words;
        }
    }
}
