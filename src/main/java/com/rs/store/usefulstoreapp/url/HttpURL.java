package com.rs.store.usefulstoreapp.url;

public class HttpURL {

    public static String IMG="store.example";
    public static String IP ="store.example/app";
	/**
	 * LOCALIP takes part in none of the URLs below; pointing an endpoint at it means editing that
	 * URL's concatenation.
	 */
	public static String LOCALIP = "local.example/StoreWeb/app";
    public static String SHOWIMG ="http://"+IMG+ "/";
	
    public static String URL_CODE_REGISTER = "http://"+IP+"/Appcheckmobile";//验证码获取
    public static String URL_REGISTER = "http://"+IP+"/AppStoreregister";//注册
    public static String URL_LOGIN = "http://"+IP+"/AppStorelogin"; //登录
    public static String URL_EVALUATE = "http://"+IP+"/Apprecyclingcomment";//给用户评论
    public static String URL_ROBORDERSGOING = "http://"+IP+"/ApprobRecyclingorder";// 抢单
    public static String URL_ROBORDERGOIN = "http://"+IP+"/AppcountrobRecyclingorder";
    /**
     * OrderGoingFragment posts storeId, status and currentPage here and reads a resource array of
     * orders from the JSON reply.
     */
    public static String URL_ORDERSTATE = "http://"+IP+"/AppstatusRecyclingorder";//根据订单状态查询订单
    public static String URL_DELETEORDER = "http://"+IP+"/AppdeleteRecyclingorder";//废品回收站点删除订单
    public static String URL_CHANGEPWD="http://"+IP+"/AppchangeStorePassword";//修改密码
    public static String URL_ALLNEWS="http://"+IP+"/AppfindAllMessage";//查询该回收商所有消息
    public static String URL_NEW="http://"+IP+"/AppfindMessage";//根据消息类型查该回收商消息
    public static String URL_DOORDATA="http://"+IP+"/AppstoreInformation";//回收点首次登陆信息
    public static String URL_ALLNOTICE="http://"+IP+"/AppfindAllNotice";//查询该回收商所有通知
    public static String URL_NOTICE="http://"+IP+"/AppfindNotice";//根据消息类型查该回收商通知
    public static String URL_STATISTICS="http://"+IP+"/AppstoreStatistics";//每日各状态订单统计
    public static String URL_PAYORDERS="http://"+IP+"/AppbrowseRecyclingorder";//回收点待支付定单
    public static String URL_BANKCARDS="http://"+IP+"/Appbindbankcard";//绑定银行卡
    public static String URL_FINDBANKCARDS="http://"+IP+"/Appfindbankcard";//查询银行卡
    public static String URL_DELETEBANKCARDS="http://"+IP+"/Appdeletebankcard";//删除银行卡
    public static String URL_FEELBACK="http://"+IP+"/Appsavefeedback";//保存反馈
    public static String URL_WITHDRAW="http://"+IP+"/AppaddWithdraw";//提现
    public static String URL_PAYMONEY="http://"+IP+"/Apppayrecyclingorder";//订单付款
    public static String URL_CHANGEORDERSLOOK="http://"+IP+"/AppfindWastebasket";//变更参的订单查看
    public static String URL_CHANGEORDERS="http://"+IP+"/Appupdaterecyclingorderdetail";//变更订单
    public static String URL_STOREHEADIMGUPLOAD="http://"+IP+"/AppStoreHeadImgupload";//回收商头像上传
    public static String URL_STORERECHARGE="http://"+IP+"/AppchangeStoreBalance";//回收点充值

}
