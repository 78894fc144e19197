/*
 * Holds the server endpoint addresses as compile-time string constants, each built by appending a
 * path to one base address, so changing the host means editing only that base. Most entries end in
 * .json and are complete request addresses, while the few ending in a slash are prefixes. Request
 * classes read these constants directly; for example, LoginActivity picks LOGIN or
 * RANDOM_PASSWORD_LOGIN for its login call and GET_CODE for the verification code.
 */
package cn.torveto.app.callservice.base;

public class Urls {
    /**
     * Every other constant is concatenated onto this base, and because each is a static final
     * String built only from constants, all of them are fixed at compile time.
     */
    public static final String SERVER_ADDRESS = "https://server.example";
    public static final String USER_REGISTER = SERVER_ADDRESS + "/server/user/portal/account/register.json";
    public static final String USER_LOG_OUT = SERVER_ADDRESS + "/server/user/portal/account/logout.json";
    public static final String USER_CHANGE_PASSWORD = SERVER_ADDRESS + "/server/user/portal/account/set/password.json";
    public static final String GET_CODE = SERVER_ADDRESS + "/server/user/portal/account/send/authcode.json";

    public static final String LOGIN = SERVER_ADDRESS + "/server/user/portal/account/login.json";
    /**
     * Used in code-login mode, where LoginActivity sends the one-time code in the password
     * parameter to this address.
     */
    public static final String RANDOM_PASSWORD_LOGIN = SERVER_ADDRESS + "/server/user/portal/account/randomlogin.json";

    public static final String CHANGE_PHONE = SERVER_ADDRESS + "/server/user/portal/account/current/bind.json";

    public static final String GET_SERVICE_TYPE =  SERVER_ADDRESS + "/server/portal/business/type/list.json";
    public static final String GET_USER_INFO =  SERVER_ADDRESS + "/server/portal/user/client/self.json";
    public static final String SAVE_USER_INFO =  SERVER_ADDRESS + "/server/portal/user/client/save.json";
    public static final String GET_PRICE =  SERVER_ADDRESS + "/server/portal/rescue/process/price/get.json";

    //我的车库
    public static final String SAVE_CAR =  SERVER_ADDRESS + "/server/portal/car/user/self/save.json";
    public static final String ATTACH_CAR =  SERVER_ADDRESS + "/server/portal/rescue/request/attach/car.json";
    public static final String ALL_CARS = SERVER_ADDRESS + "/server/portal/car/user/self/list.json";
    //车库车辆详情
    public static final String CARD_DETAIL =  SERVER_ADDRESS + "/server/portal/car/user/self/detail/";

    public static final String RESCUE_REQUEST = SERVER_ADDRESS + "/server/portal/rescue/request/new.json";
    public static final String CHECK_VERSION = SERVER_ADDRESS + "/server/portal/basic/version/client/latest.json";
    public static final String MY_SAVE_REQUEST =  SERVER_ADDRESS + "/server/portal/rescue/request/mine.json";

    /**
     * Resolves to exactly the same address as MY_SAVE_REQUEST, so either name reaches the same
     * endpoint.
     */
    public static final String MY_REQUEST =  SERVER_ADDRESS + "/server/portal/rescue/request/mine.json";

    public static final String REQUEST_DETAIL = SERVER_ADDRESS + "/server/portal/rescue/request/detail/";
    public static final String CANCEL_REQUEST = SERVER_ADDRESS + "/server/portal/rescue/request/cancel/";

    public static final String GET_AROUND_PEOPLE = SERVER_ADDRESS + "/server/portal/user/rescuer/around/free.json";
    public static final String UP_IMAGE = SERVER_ADDRESS + "/server/portal/user/client/upload/portraits.json";

    public static final String GET_ORDER_STATE = SERVER_ADDRESS + "/server/portal/rescue/accept/client/underway.json";
    public static final String GET_IMAGE = SERVER_ADDRESS + "/server/portal/rescue/process/meet/url.json";
    public static final String GET_LOST_VIDEO = SERVER_ADDRESS + "/server/portal/rescue/video/assess/list.json";
    public static final String GET_LOST_VOICE = SERVER_ADDRESS + "/server/portal/rescue/file/voice/assess/list.json";
    public static final String GET_LOST_PICTURE = SERVER_ADDRESS + "/server/portal/rescue/file/pic/";
    //预约
    public static final String MY_ORDER_REQUEST =  SERVER_ADDRESS + "/server/portal/reserve/request/mine.json";
    public static final String ORDER_REQUEST = SERVER_ADDRESS + "/server/portal/reserve/request/new.json";

    //支付宝签名URL
    public static final String PAY_ALIPAY = SERVER_ADDRESS + "/server/pay/ali/param.json";
    public static final String PAY_WECHAT = SERVER_ADDRESS + "/server/pay/wechat/app.json";

}
