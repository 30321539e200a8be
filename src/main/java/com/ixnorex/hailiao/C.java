package com.ixnorex.hailiao;

/**
 * Central URL fragments; each endpoint name is appended to its matching *_BASE value.
 */
public class C {

    public static final String API_BASE;

    /**
     * System property naming another server base (ending in "/"), e.g. the backend stand-in on
     * this machine; without it the addresses below are used.
     */
    public static final String BACKEND_PROPERTY = "hailiao.backend";

    /** Base of the place search (Mapbox geocoding); the same system property points it elsewhere. */
    public static final String GEOCODING_BASE = System.getProperty(BACKEND_PROPERTY, com.mapbox.services.Constants.BASE_API_URL);

    /** System property holding the Mapbox access token the deployment supplies. */
    public static final String MAPBOX_TOKEN_PROPERTY = "hailiao.mapbox.token";

    static {
        // Reads the ServerManager singleton during class initialisation, so the first access to C
        // fixes API_BASE for the whole process.
        API_BASE = System.getProperty(BACKEND_PROPERTY, ServerManager.getInstance().isNeutralApp() ?
                "https://staging.service.example/" :
                "https://service.example/");
    }

    /**
     * Defined after the static block so that API_BASE is already assigned; moving these
     * initialisers above the block would not compile.
     */
    public static final String API_BASE_CARD = API_BASE + "card/";
    public static final String API_CARD_BIND = "cardBinding";


    public static final String API_BASE_ACTIVATE = "activate";


    /**
     * This base is fixed and ignores the neutral-app switch.
     */
    public static final String API_LIVE_BASE = "http://portal.example/mob/live/";
    public static final String API_LIVE_HISTORY = "history/";
    public static final String API_LIVE_EDIT = "edit/";

    //保险资费相关
    public static final String API_INSURE_BASE = API_BASE + "insure/";
    public static final String API_INSURE_PRODUCT = "product";
    public static final String API_INSURE_PRODUCTINFO = "productInfo";
    public static final String API_INSURE_PRODUCTTIP = "productTip";
    public static final String API_INSURE_PRODUCTDESTINATION = "productDestination";
    public static final String API_INSURE_DEFAULTTRIAL = "getDefaultTrial";


    public static final String API_INSURE_CHECKPRODUCT = "checkProduct";
    public static final String API_INSURE_ORDERTRIAL = "orderTrial";
    public static final String API_INSURE_ORDERAPPLY = "orderApply";
    public static final String API_INSURE_ORDERCANCEL ="orderCancel";
    public static final String API_INSURE_REFUNDNOTIFY = "refundNotify";
    public static final String API_INSURE_ORDERSEARCH = "orderSearch";
    public static final String API_INSURE_ORDERDETAIL = "orderDetail";
    public static final String API_INSURE_ORDERDELETE = "orderDelete";

    /**
     * This name carries no base prefix of its own.
     */
    public static final String API_GET_OFFLINEMSG = "offLineMsg";


    //商城相关
    public static final String API_SHOP_BASE = API_BASE + "v2/shop/";
    public static final String API_SHOP_ALLPRODUCT = "allProduct";
    /**
     * The value "productInfo" is also used under the insurance base; the base prefix keeps the two
     * apart.
     */
    public static final String API_SHOP_PRODUCTINFO = "productInfo";
    public static final String API_SHOP_QUERYPRODUCT = "queryProduct";
    public static final String API_SHOP_QUERYPRODUCTINFO = "queryProductInfo";
    public static final String API_SHOP_ADDADDRESS = "addAddress";
    public static final String API_SHOP_DELETEADDRESS = "deleteAddress";
    public static final String API_SHOP_EDITADDRESS = "editAddress";
    public static final String API_SHOP_DEFAULTADDRESS = "defaultAddress";
    public static final String API_SHOP_QUERYADDRESS = "queryAddress";
    public static final String API_SHOP_APPLYORDER = "applyOrder";
    public static final String API_SHOP_ORDERDETAIL = "orderDetail";
    public static final String API_SHOP_QUERYORDER = "queryOrder";
    public static final String API_SHOP_QUERYEXPRESS = "queryExpress";
    public static final String API_SHOP_APPLYAFTERSALE = "applyAfterSale";
    public static final String API_SHOP_QUERYAFTERSALE = "queryAfterSale";
    public static final String API_SHOP_RETURNPRODUCT = "returnProduct";
    public static final String API_SHOP_RETURNINFO = "returnInfo";
    public static final String API_SHOP_GETALIPAYSIGN = "getAlipaySign";
    public static final String API_SHOP_ALIPAYNOTIFY = "alipayNotify";
    public static final String API_SHOP_VERIFYCODE = "verifyCode";
    public static final String API_SHOP_DELETEORDER = "deleteOrder";
    public static final String API_SHOP_CANCELORDER = "cancelOrder";


    //轨迹相关


    public static final String API_TRAIL_BASE = API_BASE + "trace/";

    //获取轨迹目录
    public static final String API_TRAIL_CATALOG_GET = "list";
    public static final String API_TRAIL_UPLOAD_ONETRAIL = "add";
    public static final String API_TRAIL_DELETE_ONETRAIL = "delete";
    public static final String API_TRAIL_DOWNLOAD_ONETRAIL = "query";

    /**
     * Not final and never assigned here, so these stay null until other code sets them.
     */
    public static String HAILIAO_EXPLORER_BASE;

    public static String HAILIAO_EXPLORER_GPX_IMPORT;



}
