package fenredor.fengyangts.com.fenredor.Adapter;

/**
 * One parameter of a product (name and value).
 */
public class Param {
    /**
     * Both fields have getters only, and nothing in this class sets them.
     */
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
