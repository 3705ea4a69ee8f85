/*
 * Ten string fields exposed only through getters, with no setters or constructor. A field stays
 * null when it is never set. A subclass such as OrderDetail's AddressIdInfo inherits these fields
 * and the Serializable marker unchanged.
 */
package fenredor.fengyangts.com.fenredor.Bean;

import java.io.Serializable;

/**
 * A delivery address; Serializable so it can travel in an Intent. defaultType "1" marks the
 * default address, code is the postcode.
 */
public class Address implements Serializable {
    private String id;
    private String defaultType;
    private String connector;
    private String phone;
    private String address;
    private String code;
    private String province;
    private String city;
    private String area;
    private String details;

    public String getId() {
        return id;
    }

    public String getDefaultType() {
        return defaultType;
    }

    public String getConnector() {
        return connector;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getCode() {
        return code;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getDetails() {
        return details;
    }
}
