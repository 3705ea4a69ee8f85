/*
 * Declares the app server's HTTP endpoints as a Retrofit interface. Each method maps one relative
 * path to a Call, and the converter supplied where the interface is created turns the body into a
 * bean, a BaseTask wrapper, a Gson JsonObject or an unparsed ResponseBody. Retrofit generates the
 * implementation, so nothing is sent until a Call is executed or enqueued. A Call can run only
 * once; a retry needs clone(). Many calls on a user's data carry a sessionId query value, while
 * the login methods return User directly. Scalar parameters are strings except sysType, so callers
 * format page numbers, counts and flags themselves.
 */
package fenredor.fengyangts.com.fenredor.Http;

import com.google.gson.JsonObject;

import fenredor.fengyangts.com.fenredor.Adapter.Logistic;
import fenredor.fengyangts.com.fenredor.Adapter.OrderDetail;
import fenredor.fengyangts.com.fenredor.Adapter.Param;
import fenredor.fengyangts.com.fenredor.Adapter.SerDel;
import fenredor.fengyangts.com.fenredor.Adapter.ShopOrde;
import fenredor.fengyangts.com.fenredor.Bean.Address;
import fenredor.fengyangts.com.fenredor.Bean.Advertisement;
import fenredor.fengyangts.com.fenredor.Bean.AllMessage;
import fenredor.fengyangts.com.fenredor.Bean.Brand;
import fenredor.fengyangts.com.fenredor.Bean.City;
import fenredor.fengyangts.com.fenredor.Bean.Commend;
import fenredor.fengyangts.com.fenredor.Bean.Details;
import fenredor.fengyangts.com.fenredor.Bean.Help;
import fenredor.fengyangts.com.fenredor.Bean.HostFind;
import fenredor.fengyangts.com.fenredor.Bean.Industry;
import fenredor.fengyangts.com.fenredor.Bean.Messages;
import fenredor.fengyangts.com.fenredor.Bean.Notice;
import fenredor.fengyangts.com.fenredor.Bean.ServiceCo;
import fenredor.fengyangts.com.fenredor.Bean.ServiceDetail;
import fenredor.fengyangts.com.fenredor.Bean.ServiceList;
import fenredor.fengyangts.com.fenredor.Bean.ShopComm;
import fenredor.fengyangts.com.fenredor.Bean.ShopList;
import fenredor.fengyangts.com.fenredor.Bean.ShopMess;
import fenredor.fengyangts.com.fenredor.Bean.ShopingCar;
import fenredor.fengyangts.com.fenredor.Bean.Type;
import fenredor.fengyangts.com.fenredor.Bean.TypeDetail;
import fenredor.fengyangts.com.fenredor.Bean.User;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Where BaseTask has a type argument, the converter uses it to build the payload; for example,
 * getParam yields a list of Param. Raw BaseTask gives the converter no payload type.
 */
public interface RetrofitAPI {

    @FormUrlEncoded
    @POST("phuser/regist")
    Call<User> register(@Field("password") String pass, @Query("code") String yanzheng, @Query("user_name") String tel);

    /**
     * Every map entry becomes a form field. Retrofit throws when the request is created if the map
     * holds a null key or value, so callers must leave out absent entries rather than map them to
     * null.
     */
    @FormUrlEncoded
    @POST("phuser/login")
    Call<User> logIn(@FieldMap Map<String, String> map);

    /**
     * Logs in with a verification code instead of a password. Both values go in the query string,
     * and a null argument is left out of the URL rather than sent empty.
     */
    @GET("phuser/verificationlogin")
    Call<User> yanLogIn(@Query("code") String code,
                        @Query("user_name") String tel);

    @GET("phproduct/getProductParam")
    Call<BaseTask<List<Param>>> getParam(@Query("product_id") String id);

    @GET("phsys/getSessionId")
    Call<BaseTask> getSess(@Query("sessionId") String sesssionid);

    @GET("phproduct/getClassList")
    Call<BaseTask<List<Type>>> hostType(@Query("type") String type);

    @GET("phproduct/getClassDetail")
    Call<TypeDetail> typeDetail(@Query("id") String id);

    @GET("phproduct/getSearchNameList")
    Call<ShopList> getFindZhi(@Query("searchName") String find1,
                              @Query("pageNo") String pageNo,
                              @Query("pageSize") String pageSize);

    /**
     * The caller chooses the sort and filter keys. Retrofit URL-encodes each key and value because
     * encoded is not set.
     */
    @GET("phproduct/getSearchNameSort")
    Call<ShopList> getTypeFind(@QueryMap Map<String, String> map);


    @GET("phproduct/getRecommendList")
    Call<BaseTask<List<Commend>>> upCommend(@Query("type") String type,
                                            @Query("pageNo") String pageNo,
                                            @Query("pageSize") String pageSize);


    @GET("phproduct/getProductList")
    Call<ShopList> shopList(@QueryMap Map<String, String> map);

    /**
     * Every value is sent as the caller's text. For example, num built with String.valueOf(2)
     * arrives as num=2.
     */
    @GET("phproduct/addShoppingCart")
    Call<BaseTask> addShopCar(@Query("sessionId") String session,
                              @Query("product_id") String id,
                              @Query("num") String num,
                              @Query("styleId") String styleId);

    @GET("phproduct/updateShoppingCart")
    Call<BaseTask> editCarList(@QueryMap Map<String, String> map);

    /**
     * Returns Gson's generic JSON tree instead of a bean, so callers read the format details by
     * key. A body that does not parse as a JSON object fails conversion and is reported as a
     * failure, not a response.
     */
    @GET("phproduct/getFormatDetails")
    Call<JsonObject> getShopSize(@Query("product_id") String id);


    @GET("phproduct/selectShoppingCart")
    Call<ShopingCar> getShopCar(@Query("sessionId") String seis);

    @GET("phsys/getPhone")
    Call<BaseTask> getPhone();

    @GET("phproduct/getHotSearch.action")
    Call<HostFind> getHostfind();

    @GET("phproduct/getBrand")
    Call<Brand> getBrand();

    @GET("phproduct/getProduct")
    Call<ShopMess> getShopMess(@Query("sessionId") String session,
                               @Query("product_id") String id);

    @GET("phproduct/getShoppingCartCount")
    Call<BaseTask> getCarnum(@Query("sessionId") String session);

    /**
     * All cart entries to delete travel in the single list query value, so the caller builds that
     * one string.
     */
    @GET("phproduct/deleteShoppingCart")
    Call<BaseTask> deleteShopCar(@Query("sessionId") String session,
                                 @Query("list") String list);

    @GET("phproduct/getProductDetails")
    Call<Details> getDetail(@Query("product_id") String id);

    @GET("phproduct/addevaluate")
    Call<BaseTask> addAssess(@QueryMap Map<String, String> map);

    @GET("phproduct/getCommentList")
    Call<ShopComm> getShopComment(@Query("product_id") String id,
                                  @Query("pageNo") String pageNo,
                                  @Query("pageSize") String pageSize);

    @GET("phproduct/getAdvertList")
    Call<BaseTask<List<Advertisement>>> guangao();

    @GET("phproduct/getIndustryList")
    Call<BaseTask<List<Industry>>> upService();

    /**
     * The industry identifier is sent under the key id, not industry_id.
     */
    @GET("phproduct/getServiceList")
Call<BaseTask<List<ServiceList>>> getServiceList(
        @Query("id") String industry_id,
        @Query("pageNo") String pageNo,
        @Query("pageSize") String pageSize);

    @GET("phproduct/getServiceDetails")
    Call<ServiceDetail> getServiceDetail(@Query("id") String id);

    /**
     * The RequestBody is posted as-is with its own media type, bypassing the converter, while the
     * order options ride in the query map.
     */
    @POST("phproduct/shoppingCartOrder")
    Call<BaseTask> shoppingOrder(@Body RequestBody bytea,
                                 @QueryMap Map<String, String> map);

    @GET("phproduct/getProductOrder")
    Call<ShopOrde> setOrder(@QueryMap Map<String, String> map);

    @GET("phuser/addMySuggest")
    Call<BaseTask> setSuggest(@Query("sessionId") String ml, @Query("content") String str);


    /**
     * ResponseBody hands back the payment response unparsed. Whoever consumes it must read or
     * close the body to release the connection.
     */
    @GET("phproduct/getOrderPayment")
    Call<ResponseBody> getWxPay(@QueryMap Map<String, String> map);

    /**
     * Also returns the raw body, with the amount and order id sent as query strings.
     */
    @GET("phproduct/testPort")
    Call<ResponseBody> cheshi(@Query("allMoney") String allMoney, @Query("order_id") String order_id);

    /**
     * Here the profile comes wrapped in BaseTask, unlike logIn, whose body converts straight to
     * User.
     */
    @GET("phuser/getUser")
    Call<BaseTask<User>> getMine(@Query("sessionId") String ml);

    @GET("phproduct/getProductOrderDetails")
    Call<BaseTask<OrderDetail>> getOrderDetail(@Query("sessionId") String ml,
                                               @Query("order_id") String orderNum);
    /**
     * An empty address book still arrives as a BaseTask, with whatever payload the server sends.
     */
    @GET("phuser/getAddressList")
    Call<BaseTask<List<Address>>> getAddress(@Query("sessionId") String session);
    @GET("phuser/getDefaultAddress")
    Call<BaseTask> getDefaultAddress(@Query("sessionId") String session);

    @GET("phuser/getAddress")
    Call<City> getCity();

    @GET("phuser/compileAddress")
    Call<BaseTask> getComAdd(@QueryMap Map<String, String> map);

    @GET("phuser/addAddress")
    Call<BaseTask> addAddress(@QueryMap Map<String, String> map);

    @GET("phuser/compileDefaultAddress")
    Call<BaseTask> setAddress(@QueryMap Map<String, String> map);

    @GET("phuser/deleteAddress")
    Call<BaseTask> getAddDelete(@Query("sessionId") String session,
                                @Query("id") String id,
                                @Query("defaultType") String defaultType);

    @Multipart
    @POST("phuser/updatePhoto.action")
    Call<BaseTask<List<String>>> updateImag(@Query("sessionId") String id,
                                            @Part List<MultipartBody.Part> file);
    @Multipart
    @POST("phuser/updatePhoto.action")
    Call<BaseTask<List<String>>> updateImage(@Query("sessionId") String id,
                                             @Part MultipartBody.Part file);

    /**
     * Only the profile fields put in the map are sent.
     */
    @GET("phuser/updateUser")
    Call<BaseTask> upDataMine(@QueryMap Map<String, String> map);

    /**
     * Paged like the other list calls: pageNo and pageSize are strings, so page 1 of 10 is sent as
     * pageNo=1&pageSize=10.
     */
    @GET("phproduct/getServiceOrder")
    Call<ServiceCo> setService(@Query("sessionId") String session,
                               @Query("pageNo") String num,
                               @Query("pageSize") String pagesize);

    @GET("phproduct/getServiceOrderDetails")
    Call<SerDel> setServiceDetail(@Query("sessionId") String session,
                                  @Query("serviceOrder_id") String order);

    @GET("phproduct/getLogistics")
    Call<Logistic> getLogistic(@Query("LogisticCode") String id,
                               @Query("type") String type);

    @GET("phproduct/cancelProductOrder")
    Call<BaseTask> cancleOrder(@Query("sessionId") String session,
                               @Query("order_id") String order_id);

    @GET("phproduct/deleteProductOrder")
    Call<BaseTask> delOrder(@Query("sessionId") String session,
                            @Query("order_id") String order_id);

    /**
     * isAccomplish is passed through as text beside the session and order id.
     */
    @GET("phproduct/orderAccomplish")
    Call<BaseTask> orderComplis(@Query("sessionId") String session,
                                @Query("order_id") String order_id,
                                @Query("isAccomplish") String isAccomplish);

    @GET("phuser/getHelp")
    Call<BaseTask<List<Help>>> getHelp();

    @GET("phuser/getNotice")
    Call<Notice> getNotice(@Query("sessionId") String session,
                           @Query("pageNo") String num,
                           @Query("pageSize") String pageSize);

    /**
     * The type string is sent alongside product_id exactly as given.
     */
    @GET("phuser/submitNotice")
    Call<BaseTask> getFollow(@Query("sessionId") String session,
                             @Query("product_id") String id,
                             @Query("type") String type);

    @GET("phproduct/addServiceOrder")
    Call<BaseTask> getServiceOrder(@QueryMap Map<String, String> map);

    @GET("phproduct/deleteServiceOrder")
    Call<BaseTask> getDeleteService(@Query("sessionId") String session,
                                    @Query("order_id") String id);

    @GET("phsys/getMessage.action")
    Call<BaseTask<List<AllMessage>>> getMessage(@Query("sessionId") String id);

    /**
     * Two overloads share this path: this one leaves paging out, and the one with pageNo and
     * pageSize adds it. Java picks between them by argument count alone.
     */
    @GET("phsys/getMessageDetail.action")
    Call<BaseTask<List<Messages>>> getMessageList(@Query("sessionId") String id,
                                                  @Query("type") String type);

    @GET("phsys/delMessage")
    Call<BaseTask> deleteMessage(@Query("id") String id);

    @GET("phsys/getMessageDetail.action")
    Call<BaseTask<List<Messages>>> getMessageList(@Query("sessionId") String id,
                                                  @Query("type") String type,
                                                  @Query("pageNo") String page,
                                                  @Query("pageSize") String size);

    @GET("phuser/phoneBindWeiXin")
    Call<BaseTask> bindWx(@Query("sessionId") String id,
                          @Query("WxNum") String name);

    /**
     * Returns User directly, as the login calls do, rather than a BaseTask.
     */
    @GET("phuser/phoneBindWxNum")
    Call<User> banPhone(@QueryMap Map<String, String> map);

    /**
     * sysType is the only int parameter. Retrofit writes it with toString, so 1 becomes sysType=1.
     */
    @GET("phsys/phoneCode.action")
    Call<BaseTask> vailData(@Query("phone") String phone,
                            @Query("sysType") int type,
                            @Query("itype") String itype);


    /**
     * The device token and type go in the same request as the login code.
     */
    @GET("phuser/TPOSlogin.action")
    Call<User> wxLogin(@Query("weixin_name") String code,
                       @Query("device_token") String token,
                       @Query("device_type") String type);

    /**
     * As in register, only the new password is form-encoded, while name and code go in the query.
     */
    @FormUrlEncoded
    @POST("phuser/forgetPwd")
    Call<BaseTask> lostPass(@Query("user_name") String name,
                            @Query("code") String code,
                            @Field("password") String password);

    @GET("phuser/logout")
    Call<BaseTask> quit(@Query("sessionId") String session);

}
