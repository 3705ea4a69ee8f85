/*
 * Holds the backend's base address and each endpoint path as string constants. Every path after
 * BASE_URL begins with one of three prefixes: phuser, phsys or phproduct. Some paths end in
 * ".action" and others do not; the suffix is part of the string, so callers must use each path
 * exactly as written.
 */
package fenredor.fengyangts.com.fenredor.Http;

/**
 * Every member is a public static final String initialised with a literal, so each one is a
 * compile-time constant. That lets the constants appear directly in annotation values. It also
 * means the compiler copies the values into the classes that use them, so changing a value needs
 * those classes recompiled. The paths have no leading slash; resolved against BASE_URL, which ends
 * in a slash, they keep its last path segment. A leading slash would resolve from the host root
 * and drop that segment.
 */
public class ConstantURL {

    //接口URL
    /**
     * 基本的BASEURL
     */
    public static final String BASE_URL = "https://backend.example/bkd/";


    /**
     * 基本的登录
     */
    public static final String BASE_LOGIN = "phuser/login";

    /**
     * 退出登录
     */
    public static final String BASE_QUIT = "phuser/logout";


    /**
     * 微信登录
     */
    public static final String WX_LOGIN = "phuser/TPOSlogin.action";

    /**
     * 获取用户信息
     */
    public static final String MINE_INFO = "phuser/getUser";

    /**
     * 修改信息
     */
    public static final String MINE_UPDATA = "phuser/updateUser";

    /**
     * 上传图片
     */
    public static final String UPDATA_IMAGE = "phuser/updatePhoto.action";


    /**
     * 获取地址
     */
    public static final String GET_CITY = "phuser/getAddress";

    /**
     * 获取地址列表
     */
    public static final String SHOP_ADDRESS = "phuser/getAddressList";


    /**
     * 修改地址
     */
    public static final String COMPILE_CITY = "phuser/compileAddress";

    /**
     * 删除地址
     */
    public static final String DELETE_CITY = "phuser/deleteAddress";


    /**
     * 添加地址
     */
    public static final String ADD_ADDRESS = "phuser/addAddress";

    /**
     * 添加关注
     */
    public static final String CLICK_FOLLOW = "phuser/submitNotice";

    /**
     * 提交建议
     */
    public static final String SUGGEST = "phuser/addMySuggest";

    /**
     * 获取消息列表
     */
    public static final String MESSAGE = "phsys/getMessage.action";

    /**
     * 获取消息详情
     */
    public static final String MESSAGE_LIST = "phsys/getMessageDetail.action";

    /**
     * 删除消息
     */
    public static final String DELETE_MESSAGE = "phsys/delMessage";

    /**
     * 获取关注
     */
    public static final String NOTICE = "phuser/getNotice";

    /**
     * 获取默认地址
     */
    public static final String DEFAULT_ADDRESS = "phuser/getDefaultAddress";

    /**
     * 设置默认地址
     */
    public static final String COMPILE_DEFAULT = "phuser/compileDefaultAddress";


    /**
     * 获取服务列表
     */
    public static final String SERVICE_LIST = "phproduct/getServiceList";

    /**
     * 获取服务详情
     */
    public static final String SERVICE_DETAILS = "phproduct/getServiceDetails";

    /**
     * 订单拨打电话
     */
    public static final String GET_PHONE = "phsys/getPhone";


    /**
     * 商城部分
     *
     */

    /**
     * 热门搜索
     */
    public static final String HOST_FIND = "phproduct/getHotSearch.action";
    /**
     * 获取品牌
     */
    public static final String GETBRAND = "phproduct/getBrand";

    /**
     * 主页分类
     */

    public static final String HOST_TYPE = "phproduct/getClassList";

    /**
     * 具体类型
     */
    public static final String TYPE_DETAIL = "phproduct/getClassDetail";


    /**
     * 广告列表
     */
    public static final String ADVERTISEMENT = "phproduct/getAdvertList";

    /**
     * 获取广告详情接口
     */
    public static final String ADVERTISEDETAIL = "phproduct/getAdvertiseDetail.action";

    /**
     * 添加服务订单
     */
    public static final String SERVICE_ORDER = "phproduct/addServiceOrder";

    /**
     * 删除服务订单
     */
    public static final String ELETE_SERVICE = "phproduct/deleteServiceOrder";


    /**
     * 获取推荐列表
     */
    public static final String UPDATA_COMMEND = "phproduct/getRecommendList";

    /**
     * 获取行业列表
     */
    public static final String UPDATA_SERVICE = "phproduct/getIndustryList";

    /**
     * 商品列表
     */
    public static final String SHOP_LIST = "phproduct/getProductList";

    /**
     * 商品详情
     */
    public static final String SHOP_MESSAGE = "phproduct/getProduct";


    /**
     * 商品规格详情
     */
    public static final String SHOP_DETAIL = "phproduct/getFormatDetails";

    /**
     * 智能检索
     */
    public static final String FIND_ZHINENG = "phproduct/getSearchNameList";

    /**
     * 取消商品订单
     */
    public static final String CANCELPRODUCT = "phproduct/cancelProductOrder";

    /**
     * 获取评论
     */
    public static final String SHOP_COMMENT = "phproduct/getCommentList";

    /**
     * 检索排序
     */
    public static final String SEARCHNAMESORT = "phproduct/getSearchNameSort";

    /**
     * 服务订单
     */
    public static final String SERVICECO = "phproduct/getServiceOrder";

    /**
     * 获取商品订单
     */

    public static final String SHOP_ORDE = "phproduct/getProductOrder";

    /**
     * 手机绑定微信
     */
    public static final String BINDWEIXIN = "phuser/phoneBindWeiXin";

    /**
     * 手机号验证
     */
    public static final String PHONEBINDWXNUM = "phuser/phoneBindWxNum";

    /**
     * 忘记密码
     */
    public static final String FORGETPWD = "phuser/forgetPwd";

    /**
     * 获取订单支付
     */
    public static final String GETORDERPAYMENT = "phproduct/getOrderPayment";


    /**
     * 获取SessionId
     */
    public static final String GETSESSIONID = "phsys/getSessionId";

    /**
     * 获取手机验证码
     */
    public static final String VALIDATA = "phsys/phoneCode.action";

    /*
     *  验证密码/登陆
     */
    public static final String YANG_LOGIN="phuser/verificationlogin";

    /**
     * 查看订单详情
     */
    public static final String GETPRODUCTORDERDETAILS = "phproduct/getProductOrderDetails";

    /**
     * 获取物流接口
     */
    public static final String GETLOGISTICS = "phproduct/getLogistics";

    /**
     * 获取帮助接口
     */
    public static final String USERGETHELP = "phuser/getHelp";

    /**
     * 商品详情页查看参数
     */
    public static final String GETPRODUCTPARAM = "phproduct/getProductParam";

    /**
     * 产品详情页接口
     */
    public static final String GETPRODUCTDETAILS = "phproduct/getProductDetails";

    /**
     * 购物车查询
     */
    public static final String SHOP_CAR = "phproduct/selectShoppingCart";

    /**
     * 加入购物车
     */
    public static final String ADD_SHOPCAR = "phproduct/addShoppingCart";


    /**
     * 修改购物车
     */
    public static final String UPDATE_SHOPPINGCART = "phproduct/updateShoppingCart";

    /**
     * 删除购物车
     */
    public static final String DELETE_CAR = "phproduct/deleteShoppingCart";


    /**
     * 提交订单
     */
    public static final String SHOPPINGCARTORDER = "phproduct/shoppingCartOrder";


    /**
     * 获取购物车数量
     */
    public static final String CARNUM = "phproduct/getShoppingCartCount";

    /**
     * 获取服务订单详情
     */
    public static final String GETSERVICEORDEDETAILS = "phproduct/getServiceOrderDetails";

    /**
     * 发表评论接口
     */
    public static final String ADDEVALUATE = "phproduct/addevaluate";

    /**
     * Like the other paths, this one is relative to BASE_URL and sits under the phproduct prefix.
     * Its purpose can only be learned from the code that references it, so check those uses before
     * changing the value.
     */
    public static final String CHGDSHDHSF = "phproduct/testPort";

    /**
     * 订单完成
     */
    public static final String ORDERACCOMPLISH = "phproduct/orderAccomplish";


    /**
     * 删除订单接口
     */
    public static final String DELETEPRODUCTORDER = "phproduct/deleteProductOrder";

    /**
     * 注册接口
     */
    public static final String REGISTER = "phuser/regist";



}
