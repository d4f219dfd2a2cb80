/*
 * Builds a full-screen, focusable popup for composing an order. It inflates one layout, keeps
 * references to its receiver, payment, send-time, return-slip, return-money, notes, price and send
 * widgets, and hands the taps on its clickable rows to the single listener the caller supplies, so
 * the caller tells taps apart by view id. A release above the scroll area closes the window.
 * openTimePicker builds one picker bound to this window the first time it is called, and the
 * picker reports back through onTimePicked, which stores the time in sendTime and shows it
 * formatted.
 */
package com.kp56.c.ui.orders;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jframe.lifecycle.MyApp;
import com.jframe.ui.widget.MyTimePicker;
import com.jframe.utils.common.DateTimeUtils;
import com.kp56.c.R;
import com.kp56.c.common.ConfigDataHelper;

public class OrderHomePopupWindow extends PopupWindow implements MyTimePicker.OnTimePickListener{

	protected View mPopupWindowView;
	//收货人
	protected View receiverLayout;
	protected TextView receiverNameView;
	protected TextView receiverPhonenumView;
	protected View inputFromContactLayout; 
	//支付方式
	protected View selectedPayerLayout;
	protected TextView selectedPayerView;
	//发货时间
	protected View timePickerLayout; 
	protected TextView sendTimeView;
	//是否需要返单
	protected View backTitleLayout;
	protected ImageView backCheckBox;
	protected TextView backTitleView;
	//回单信息
	protected View returnLayout; 
	//签收返回金额
	protected View moneyReturnTitleLayout;
	protected ImageView moneyReturnCheckBox;
	protected TextView moneyReturnView;
	//订单备注
	protected View orderNotesLayout;
	protected TextView tvOrderNotes;
	///价格区域
	protected View priceStandardView;
	
	protected View priceDetailLayout;
	protected TextView priceDetail;
	
	protected Button btnSendNow;
	
	/**
	 * Built on the first openTimePicker call and reused after that, so its title and preset time
	 * are applied only once.
	 */
	public MyTimePicker timePicker;
	/**
	 * Holds the time last accepted by onTimePicked and stays 0 until a nonzero time is picked, so
	 * 0 means no time has been chosen yet.
	 */
	public long sendTime = 0; 
		
	/**
	 * itemsOnClick is shared by every clickable row, checkbox, link and the send button registered
	 * below, so it must switch on the view id to know which one was tapped.
	 */
	public OrderHomePopupWindow(Activity context, View.OnClickListener itemsOnClick)
	{
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with a null parent, so its root layout params are not applied;
		// the window size set below decides the size.
		mPopupWindowView = inflater.inflate(R.layout.order_home_popup_window, null);
		receiverLayout = mPopupWindowView.findViewById(R.id.receiver_layout);
		receiverLayout.setOnClickListener(itemsOnClick);
		receiverNameView = (TextView) mPopupWindowView.findViewById(R.id.receiver_name);
		receiverPhonenumView = (TextView) mPopupWindowView.findViewById(R.id.receiver_phonenum);
		inputFromContactLayout = mPopupWindowView.findViewById(R.id.input_from_contact_layout);
		inputFromContactLayout.setOnClickListener(itemsOnClick);
		
		selectedPayerLayout = mPopupWindowView.findViewById(R.id.pay_mode_layout);
		selectedPayerLayout.setOnClickListener(itemsOnClick);
		selectedPayerView = (TextView) mPopupWindowView.findViewById(R.id.selected_payer);
		timePickerLayout = mPopupWindowView.findViewById(R.id.time_picker_layout);
		timePickerLayout.setOnClickListener(itemsOnClick);
		sendTimeView = (TextView) mPopupWindowView.findViewById(R.id.input_send_time);
		backTitleLayout = mPopupWindowView.findViewById(R.id.back_title_layout);
		backTitleLayout.setOnClickListener(itemsOnClick);
		backCheckBox = (ImageView) mPopupWindowView.findViewById(R.id.is_need_back_check);
		backCheckBox.setOnClickListener(itemsOnClick);
		backTitleView = (TextView) mPopupWindowView.findViewById(R.id.back_title_view);
		returnLayout = mPopupWindowView.findViewById(R.id.return_layout);
		
		moneyReturnTitleLayout = mPopupWindowView.findViewById(R.id.money_return_title_layout);
		moneyReturnTitleLayout.setOnClickListener(itemsOnClick);
		moneyReturnCheckBox = (ImageView) mPopupWindowView.findViewById(R.id.is_money_return_check);
		moneyReturnCheckBox.setOnClickListener(itemsOnClick);
		moneyReturnView = (TextView) mPopupWindowView.findViewById(R.id.money_return_view);
		orderNotesLayout = mPopupWindowView.findViewById(R.id.order_notes_layout);
		orderNotesLayout.setOnClickListener(itemsOnClick);
		tvOrderNotes = (TextView) mPopupWindowView.findViewById(R.id.order_notes);
		
		priceStandardView = mPopupWindowView.findViewById(R.id.check_standard_price_detail);
		priceStandardView.setOnClickListener(itemsOnClick);
		
		priceDetailLayout = mPopupWindowView.findViewById(R.id.price_detail_layout);
		priceDetailLayout.setOnClickListener(itemsOnClick);
		priceDetail = (TextView) mPopupWindowView.findViewById(R.id.price_detail);
		
		btnSendNow = (Button) mPopupWindowView.findViewById(R.id.btn_send_now);
		btnSendNow.setOnClickListener(itemsOnClick);
		
		//设置弹出窗体的View
		this.setContentView(mPopupWindowView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//mPopupWindowView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mPopupWindowView.setOnTouchListener(new View.OnTouchListener() {
			// The touch position is compared with the top of the scroll area to tell a release on
			// the dimmed strip from one on the content.
			public boolean onTouch(View v, MotionEvent event) {
				// Both the scroll area's top and the event's y are in the root view's coordinates.
				// With the top at 300px, a release at y=120 closes the popup and a release at
				// y=450 does not.
				int height = mPopupWindowView.findViewById(R.id.order_home_scroll_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y < height)
					{
						dismiss();
					}
				}	
				// Returning true claims the gesture from ACTION_DOWN onward; without it the root
				// would not receive the later ACTION_UP that triggers the close.
				return true;
			}
		});

	}
	
	public void openTimePicker(View v){
		if(null == timePicker){
			// The picker is anchored to the window's root layout, and this window receives its
			// callback.
			timePicker = new MyTimePicker(mPopupWindowView.findViewById(R.id.order_home_popup_window_layout), this);
			timePicker.setTitle(R.string.select_send_time);
			// The preset comes from the shared ConfigDataHelper.reserveTime and is read only when
			// the picker is first built.
			timePicker.setPreTime(ConfigDataHelper.reserveTime);
		}
		timePicker.open();
	}
	
	@Override
	public void onTimePicked(long time) {
		// A time of 0 counts as an invalid pick: a toast is shown, and the earlier sendTime and
		// its label stay as they were.
		if(0 == time){
			MyApp.getApp().toast(R.string.noti_time_invalid);
		}else {
			sendTime = time;
			sendTimeView.setText(DateTimeUtils.formatDate(time, "yyyy-MM-dd HH:mm"));
		}
	}
}
