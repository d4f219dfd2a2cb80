/*
 * Supplies a ListView with one record row per order. addOrderList appends a page of orders and
 * clear empties the list, and both notify the view. getView reuses rows through a ViewHolder kept
 * in the row's tag and fills each row from the order: optional parts (return-slip icon, custom
 * icon, notes, end address, money return) are shown or hidden by flags, the price text depends on
 * the price type, and the send time is formatted to the minute.
 */
package com.kp56.c.ui.orders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jframe.utils.common.StringUtils;
import com.jframe.utils.common.UiUtils;
import com.kp56.c.R;
import com.kp56.model.order.MoneyReturnState;
import com.kp56.model.order.Order;
import com.kp56.model.order.OrderState;
import com.kp56.model.pay.PayState;
import com.kp56.ui.order.BaseRecordUI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderRecordAdapter extends BaseAdapter
{
	/**
	 * Null until the first addOrderList call; getCount and getItem treat null as an empty list.
	 */
	private List<Order> orderList;
	private BaseRecordUI activity;
	public OrderRecordAdapter(BaseRecordUI activity){
		this.activity = activity;
	}
	
	public void addOrderList(List<Order> orders){
		if(null == orderList){
			orderList = new ArrayList<Order>();
		}
		// Appends rather than replaces, so repeated calls pile up pages; call clear first to
		// reload. A null argument makes ArrayList.addAll throw a NullPointerException.
		orderList.addAll(orders);
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the existing list instead of dropping it, and still notifies the view so it redraws
	 * as empty.
	 */
	public void clear(){
		if(null != orderList){
			orderList.clear();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return null == orderList ? 0 : orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return null == orderList ? null : orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than identifying an
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(null == convertView)
		{
			convertView = activity.getLayoutInflater().inflate(R.layout.record_list_item, null);
			holder = new ViewHolder();
			holder.receiverName = (TextView) convertView.findViewById(R.id.record_receiver_name);
			holder.senderName = (TextView) convertView.findViewById(R.id.record_sender_name);
			holder.returnIcon = (ImageView) convertView.findViewById(R.id.record_ic_order_return);
			holder.sendTime = (TextView) convertView.findViewById(R.id.record_send_time);
			holder.orderNotesLayout = convertView.findViewById(R.id.record_order_notes_layout);
			holder.orderNotes = (TextView) convertView.findViewById(R.id.record_order_notes);
			holder.startAddrName = (TextView) convertView.findViewById(R.id.record_start_addr_name);
			holder.endAddrLayout = convertView.findViewById(R.id.record_end_addr_layout);
			holder.endAddrName = (TextView) convertView.findViewById(R.id.record_end_addr_name);
			holder.price = (TextView) convertView.findViewById(R.id.record_price);
			holder.customizationIcon = (ImageView) convertView.findViewById(R.id.record_ic_customization);
			holder.orderState = (TextView) convertView.findViewById(R.id.record_order_status);
			
			holder.returnMoneyLayout = convertView.findViewById(R.id.record_return_money_layout);
			holder.returnMoneyView = (TextView) convertView.findViewById(R.id.record_return_money);
			holder.returnMoneyState = (TextView) convertView.findViewById(R.id.record_money_return_status);
			holder.payStatus = (TextView) convertView.findViewById(R.id.record_pay_status);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
			// Every optional view below is set in both its shown and hidden branch. This is what
			// resets a reused row, so a row that showed one order's notes hides them for an order
			// without notes.
			holder.clear();
		}
				
		Order order  = (Order) getItem(position);
		holder.senderName.setText(order.senderName);
		
		if(!StringUtils.isEmpty(order.receiverName)){
			holder.receiverName.setText(order.receiverName);
		}else {
			holder.receiverName.setText(activity.getString(R.string.empty_receiver_name));
		}
		// backFlag and tailorFlag count as set only when they equal 1; any other value hides the
		// icon.
		if(1 == order.backFlag){
			UiUtils.visible(holder.returnIcon);
		}else {
			UiUtils.gone(holder.returnIcon);
		}
		if(1 == order.tailorFlag){
			UiUtils.visible(holder.customizationIcon);
		}else {
			UiUtils.gone(holder.customizationIcon);
		}
		if(StringUtils.isEmpty(order.orderNotes)){
			UiUtils.gone(holder.orderNotesLayout);
		}else {
			UiUtils.visible(holder.orderNotesLayout);
			holder.orderNotes.setText(order.orderNotes);
		}
		
		// Falls back to the full address when no short name exists; the end address below follows
		// the same rule.
		if(StringUtils.isEmpty(order.startAddrName)){
			holder.startAddrName.setText(order.startAddr);
		}else {
			holder.startAddrName.setText(order.startAddrName);
		}
		// haveEndAddr decides whether the end-address row is shown at all.
		if(!order.haveEndAddr()){
			UiUtils.gone(holder.endAddrLayout);
		}else {
			UiUtils.visible(holder.endAddrLayout);
			if(StringUtils.isEmpty(order.endAddrName)){
				holder.endAddrName.setText(order.endAddr);
			}else {
				holder.endAddrName.setText(order.endAddrName);
			}
			
		}
		
		// The amount and the money-return state appear only when moneyReturnFlag is 1.
		if(1 == order.moneyReturnFlag){
			UiUtils.visible(holder.returnMoneyLayout);
			holder.returnMoneyView.setText(activity.getString(R.string.some_yuan, order.returnMoney));
			holder.returnMoneyState.setText(MoneyReturnState.getStateStr(order.moneyReturnState));
		}else {
			UiUtils.gone(holder.returnMoneyLayout);
		}
		
		holder.orderState.setText(OrderState.getStateStr(order.orderState));
		holder.payStatus.setText(PayState.getStateStr(order.payState));

		// The three price types map to an amount in yuan, a standard-price label or the
		// discuss-price label.
		int priceType = order.getPriceType();
		if(Order.PRICE_AMOUNT == priceType)
		{
			holder.price.setText(activity.getString(R.string.some_yuan, order.price));
		}
		else if(Order.PRICE_STANDARD == priceType)
		{
			holder.price.setText(R.string.standard_price);
		}
		else if(Order.PRICE_DISCUSS == priceType)
		{
			holder.price.setText(R.string.discuss_price);
		}
		
		// A new formatter is created for each row and uses the device's default time zone.
		// sendTime is passed to Date, so it is read as milliseconds since the epoch; for example,
		// 0 shows the epoch in local time.
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		holder.sendTime.setText(formater.format(new Date(order.sendTime)));
		return convertView;
	}
	
	/**
	 * Caches a row's child views so findViewById runs only once per inflated row.
	 */
	private class ViewHolder
	{
		private TextView receiverName;
		private TextView senderName;
		private ImageView returnIcon;
		private TextView sendTime;
		private View orderNotesLayout;
		private TextView orderNotes;
		private TextView startAddrName;
		private View endAddrLayout;
		private TextView endAddrName;
		private TextView price;
		private ImageView customizationIcon;
		private TextView orderState;
		private View returnMoneyLayout;
		private TextView returnMoneyView;
		private TextView returnMoneyState;
		private TextView payStatus;
		
		
		private void clear()
		{
		}
	}

}
