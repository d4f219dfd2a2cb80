/*
 * Sets up push handling at start: OrderCenter is created, then the shared dispatcher gets the
 * order, ticket and notice handlers, and only after that is the push SDK initialised with the
 * given context.
 */
package com.kp56.c.biz.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.jframe.push.PushDispatcher;
import com.kp56.biz.push.PushManager;
import com.kp56.biz.push.handler.PushHandlerNotice;
import com.kp56.biz.push.handler.PushHandlerTicket;
import com.kp56.c.biz.order.OrderCenter;
import com.kp56.c.biz.push.handler.PushHandlerOrder;

public class PushInitHelper {

	public static void init(Context context)
	{
		//push相关初始化
		OrderCenter.getInstance();//实例化OrderCenter
	
		// Handlers are registered before JPushInterface.init, so a push arriving once the SDK is
		// running can already be dispatched.
		PushDispatcher dispatcher = PushManager.getInstance().getDispatcher();
		dispatcher.register(new PushHandlerOrder(), new PushHandlerTicket(),new PushHandlerNotice());

		JPushInterface.init(context);
	}
}
