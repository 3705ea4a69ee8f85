package fenredor.fengyangts.com.fenredor.Adapter;

import fenredor.fengyangts.com.fenredor.Bean.ServiceCo;

/**
 * One service order's details: the same service and serviceOrder as a service-order list entry,
 * in a response envelope.
 */
public class SerDel extends ServiceCo.ListInfo {
    /**
     * success and code sit at the same level as the inherited service fields.
     */
    private boolean success;
    private int code;//-5: not logged in

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }
}
