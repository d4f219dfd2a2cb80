package com.kp56.cfg;

/**
 * 服务器地址: HOST comes from the kp56.host setting, which points runs and tests at the server on
 * this machine.
 */
public class ServerConfigs {

	public static final String HOST = System.getProperty("kp56.host", "http://127.0.0.1:18080");

	/** Every business request is POSTed here. */
	public static final String ACTION_URL = HOST + "/kp56/action";

	/** The web pages' folder; callers add the page name. */
	public static final String WEB_URL = HOST + "/kp56/web/";

	public static final String SHARE_ACTIVITY_PAGE = HOST + "/kp56/share.jsp";

	public static final String APP_DOWNLOAD_PAGE = HOST + "/kp56/download.jsp";
}
