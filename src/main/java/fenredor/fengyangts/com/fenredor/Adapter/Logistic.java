/*
 * Carries a shipment-tracking response: a success flag, the carrier name, the tracking code and a
 * traces list of stations with their times. It has getters only, and traces is returned as stored,
 * so it is null when the response leaves it out.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import java.util.List;

/**
 * A shipment's tracking: carrier name, tracking code and its traces.
 */
public class Logistic {
    private boolean success;
    private String name;
    private String logisticCode;
    private List<TracesInfo> traces;

    public boolean isSuccess() {
        return success;
    }

    public String getName() {
        return name;
    }

    public String getLogisticCode() {
        return logisticCode;
    }

    public List<TracesInfo> getTraces() {
        return traces;
    }

    public static class TracesInfo {
        private String acceptStation;
        private String acceptTime;

        public String getAcceptStation() {
            return acceptStation;
        }

        public String getAcceptTime() {
            return acceptTime;
        }
    }
}
