package fenredor.fengyangts.com.fenredor.Bean;

/**
 * EventBus event: index 1 asks the cart to refresh; uniond carries the WeChat unionid after a
 * WeChat sign-in.
 */
public class MessBus {
    /**
     * Only 1 has a stated meaning; a fresh event holds 0.
     */
    private int index;
    /**
     * Null unless setUniond was called on this event.
     */
    private String uniond;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUniond() {
        return uniond;
    }

    public void setUniond(String uniond) {
        this.uniond = uniond;
    }
}
