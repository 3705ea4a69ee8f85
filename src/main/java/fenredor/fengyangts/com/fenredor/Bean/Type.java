package fenredor.fengyangts.com.fenredor.Bean;

/**
 * A product category; parentId is the id of its first-level category.
 */
public class Type {
    private String id;
    private String name;
    private String photo;
    /**
     * A String id, so compare it with equals, not ==.
     */
    private String parentId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getParentId() {
        return parentId;
    }
}
