package fenredor.fengyangts.com.fenredor.Http;

import java.util.List;

import fenredor.fengyangts.com.fenredor.Bean.Address;
import fenredor.fengyangts.com.fenredor.Bean.User;

/**
 * Common response envelope filled by Gson. list holds the call's payload (an array, or an object
 * for order details); the other fields are only present on the calls that send them.
 */
public class BaseTask<T> {
    private boolean success;
    private String msg;
    private int code;//-5: not logged in
    /**
     * Gson fills list by the caller's T; it throws JsonSyntaxException when the shape (array or
     * object) does not match.
     */
    private T list;
    private User user;
    /**
     * 0 when the call sends no paging info.
     */
    private int totalPage;
    private int count;
    private List<String> fileList;
    private String phone;
    /**
     * addrress must keep this spelling, since Gson matches fields to payload keys by name.
     */
    private Address addrress;
    /**
     * Underscored names match payload keys.
     */
    private String order_id;
    private String service_id;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public T getList() {
        return list;
    }

    public User getUser() {
        return user;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCount() {
        return count;
    }

    public List<String> getFileList() {
        return fileList;
    }

    public String getPhone() {
        return phone;
    }

    public Address getAddrress() {
        return addrress;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getService_id() {
        return service_id;
    }
}
