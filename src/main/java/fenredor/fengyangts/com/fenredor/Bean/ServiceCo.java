/*
 * One page of service orders: each entry pairs the service's details, which reuse
 * ServiceDetail.ServiceInfo, with the order record, and totalPage gives the page count for paging.
 */
package fenredor.fengyangts.com.fenredor.Bean;

import java.util.List;

/**
 * A page of the user's service orders.
 */
public class ServiceCo {
    private boolean success;
    private int totalPage;
    private List<ListInfo> list;

    public boolean isSuccess() {
        return success;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<ListInfo> getList() {
        return list;
    }

    /**
     * One service order: the service and the order itself (payStatus "1" unpaid, "2" paid).
     */
    public static class ListInfo {
        /**
         * Shares ServiceDetail's ServiceInfo type, so name, payName, money and content read the
         * same here as on the detail page.
         */
        private ServiceDetail.ServiceInfo service;
        private ServiceOrderInfo serviceOrder;

        public ServiceDetail.ServiceInfo getService() {
            return service;
        }

        public ServiceOrderInfo getServiceOrder() {
            return serviceOrder;
        }

        public static class ServiceOrderInfo {
            private String id;
            private String createTime;
            /**
             * Amount as a double taken straight from the answer; no rounding is done here.
             */
            private double money;
            private String commend;
            private String connector;
            private String phone;
            /**
             * Kept as a string, so compare it with equals("1") or equals("2"), not as a number.
             */
            private String payStatus;

            public String getId() {
                return id;
            }

            public String getCreateTime() {
                return createTime;
            }

            public double getMoney() {
                return money;
            }

            public String getCommend() {
                return commend;
            }

            public String getConnector() {
                return connector;
            }

            public String getPhone() {
                return phone;
            }

            public String getPayStatus() {
                return payStatus;
            }
        }
    }
}
