package fenredor.fengyangts.com.fenredor.Bean;

import java.util.List;

/**
 * One format group of a product (title, e.g. "颜色") and its options; built by hand from the
 * getFormatDetails JSON. variable is the option's surcharge.
 */
public class SizeBean {
    private String title;
    /**
     * Null until setList is called.
     */
    private List<Size> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Size> getList() {
        return list;
    }

    public void setList(List<Size> list) {
        this.list = list;
    }

    /**
     * Built by hand through the setters, so each field stays at its default until it is set.
     */
    public static class Size {
        private String id;
        private String name;
        /**
         * Surcharge as a double; 0.0 when the option costs nothing extra.
         */
        private double variable;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getVariable() {
            return variable;
        }

        public void setVariable(double variable) {
            this.variable = variable;
        }
    }
}
