package rentebex.config;

/**
 * 订单状态码：服务器验证订单返回的code，以及本地订单状态
 */
public class OrderStateConfig {
    /**
     * 批准发货
     */
    public static int DELIVER = 200;

    /**
     * 已发货，无法二次发货
     */
    public static int DELIVERED = 201;

    /**
     * 订单签名异常
     */
    public static int SIGN_ERROR = 403;

    /**
     * 服务器订单不存在
     */
    public static int NOT_EXIST = 404;

    /**
     * 本地支付订单信息已丢失（PayOrderIDHandler 本地回调）
     */
    public static int NO_LOCALITY = 600;

    /**
     * 本地订单状态：无效订单（0 待发货，1 已发货）
     */
    public static int ERROR = 2;
}
