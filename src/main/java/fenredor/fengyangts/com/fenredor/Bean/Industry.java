package fenredor.fengyangts.com.fenredor.Bean;

/**
 * A service industry (one tab of the service page).
 */
public class Industry {
    /**
     * id identifies the industry and name is the tab's caption.
     */
    private String id;
    private String name;
    private String photo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }
}
