/*
 * Detail answer for one service: a success flag and a ServiceInfo whose name, payName, money and
 * HTML content also fill each entry of ServiceCo's order list.
 */
package fenredor.fengyangts.com.fenredor.Bean;

/**
 * A service's details; content is HTML, money the advance payment named payName.
 */
public class ServiceDetail {
    private boolean success;
    private ServiceInfo service;

    public boolean isSuccess() {
        return success;
    }

    public ServiceInfo getService() {
        return service;
    }

    public static class ServiceInfo {
        private String name;
        private String payName;
        /**
         * Primitive double, so it reads 0.0, not null, when the answer omits money.
         */
        private double money;
        private String content;

        public String getName() {
            return name;
        }

        public String getPayName() {
            return payName;
        }

        public double getMoney() {
            return money;
        }

        public String getContent() {
            return content;
        }
    }
}
