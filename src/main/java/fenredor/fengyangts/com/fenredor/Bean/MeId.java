/*
 * Serializable holder for three string ids kept in private fields and reached only through getters
 * and setters, so an instance can be passed wherever a Serializable value is accepted.
 */
package fenredor.fengyangts.com.fenredor.Bean;

import java.io.Serializable;

public class MeId implements Serializable{
    private String messid2;
    private String messid3;
    private String messid1;

    public String getMessid2() {
        return messid2;
    }

    public void setMessid2(String messid2) {
        this.messid2 = messid2;
    }

    public String getMessid3() {
        return messid3;
    }

    public void setMessid3(String messid3) {
        this.messid3 = messid3;
    }

    public String getMessid1() {
        return messid1;
    }

    public void setMessid1(String messid1) {
        this.messid1 = messid1;
    }
}
