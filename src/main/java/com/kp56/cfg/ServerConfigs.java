package com.kp56.cfg;

/**
 * 服务器地址。HOST 来自系统属性 kp56.host，运行和测试时指向本机的服务端。
 */
public class ServerConfigs {

	public static final String HOST = System.getProperty("kp56.host", "http://127.0.0.1:18080");

	/** 所有业务请求都 POST 到这里 */
	public static final String ACTION_URL = HOST + "/kp56/action";

	/** 网页目录，调用方追加页面名 */
	public static final String WEB_URL = HOST + "/kp56/web/";

	public static final String SHARE_ACTIVITY_PAGE = HOST + "/kp56/share.jsp";

	public static final String APP_DOWNLOAD_PAGE = HOST + "/kp56/download.jsp";
}
