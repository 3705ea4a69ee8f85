package fenredor.fengyangts.com.fenredor.Bean;

/**
 * What to share to WeChat: type 1 from the share row "pengyou", 2 from "weixin"; pic is a
 * drawable resource id.
 */
public class Share {
    private String url;
    private String title;
    private String contant;
    /**
     * Stays 0 until setType is called; only 1 and 2 carry a meaning.
     */
    private int type;
    /**
     * A drawable resource id, not an image address; 0 means none was set.
     */
    private int pic;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContant() {
        return contant;
    }

    public void setContant(String contant) {
        this.contant = contant;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }
}
