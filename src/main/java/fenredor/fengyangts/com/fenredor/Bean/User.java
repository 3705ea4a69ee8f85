package fenredor.fengyangts.com.fenredor.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user: login answers fill it (sessionId at top level) and getUser sends it as
 * "user". Serializable because it is saved to a file; list is the local search history.
 */
public class User implements Serializable {
    /**
     * Saved with Java serialization and no explicit serialVersionUID, so changing the fields makes
     * files saved earlier fail to load.
     */
    private boolean success;
    private String msg;
    private String sessionId;
    private List<String> list;
    private String photo;
    private String nickName;
    private String userName;
    /**
     * Held as a String, so compare it with "1" and "2", not ints.
     */
    private String sex;//1 男 2 女
    private String weixinNum;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<String> getList() {
        return list;
    }

    /**
     * Replaces the whole list. The user must be saved again for the change to persist.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Only photo and list have setters; other fields change only when a new answer is parsed.
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserName() {
        return userName;
    }

    public String getSex() {
        return sex;
    }

    public String getWeixinNum() {
        return weixinNum;
    }
}
