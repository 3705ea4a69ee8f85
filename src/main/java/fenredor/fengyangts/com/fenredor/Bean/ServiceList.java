package fenredor.fengyangts.com.fenredor.Bean;

/**
 * A service of an industry.
 */
public class ServiceList {
    /**
     * Both fields are read by key; an absent key leaves null.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
