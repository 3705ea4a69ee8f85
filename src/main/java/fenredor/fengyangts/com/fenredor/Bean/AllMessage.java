/*
 * Serializable data holder for a message summary: the newest text, a time string, an int count and
 * a message type. The fields are public, so callers can read and write them directly as well as
 * through the getter and setter pairs.
 */
package fenredor.fengyangts.com.fenredor.Bean;

import java.io.Serializable;

public class AllMessage implements Serializable{
    public String  newest;
    public String time;
    public int indentcount;
    public String messageType;
    public String getNewest() {
        return newest;
    }

    public void setNewest(String newest) {
        this.newest = newest;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIndentcount() {
        return indentcount;
    }

    public void setIndentcount(int indentcount) {
        this.indentcount = indentcount;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }


}
