package fenredor.fengyangts.com.fenredor.Bean;

import java.util.List;

/**
 * A page of a product's comments with the summary: score, count (all comments) and goodcount
 * (text shown as is).
 */
public class ShopComm {
    private boolean success;
    private int totalPage;
    /**
     * Average as a double, kept apart from each comment's float level.
     */
    private double score;
    /**
     * An int count of all comments, while goodcount is a String that is only displayed.
     */
    private int count;
    private String goodcount;
    private List<ListInfo> list;

    public boolean isSuccess() {
        return success;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public double getScore() {
        return score;
    }

    public int getCount() {
        return count;
    }

    public String getGoodcount() {
        return goodcount;
    }

    public List<ListInfo> getList() {
        return list;
    }

    /**
     * One comment; anonymityType "1"/"2", level the star rating, user the writer (nickName,
     * userName, photo).
     */
    public static class ListInfo {
        /**
         * Null when the payload omits the key.
         */
        private List<String> urlList;
        /**
         * Compared as the strings "1" and "2", not as numbers.
         */
        private String anonymityType;
        private String content;
        private String createTime;
        private String reply;
        /**
         * A float, so fractional ratings survive parsing.
         */
        private float level;
        private User user;

        public List<String> getUrlList() {
            return urlList;
        }

        public String getAnonymityType() {
            return anonymityType;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getReply() {
            return reply;
        }

        public float getLevel() {
            return level;
        }

        public User getUser() {
            return user;
        }
    }
}
