/*
 * Shows one saved Customization (car type, loads, addresses, receiver, payer, price), lets the
 * user edit its receiver, send time, payer, return money and notes, and submits it as an order.
 * Each click goes through onClick to a small handler. Every handler writes to the shared
 * customization object and updates the matching view, so that object always holds what will be
 * sent. Submission runs through onSendBtn, which either calls OrderManager.createOrder directly or
 * first offers the familiar-driver dialog. Results arrive on EventBus: a created order triggers
 * queryDetail, and the matching QueryOrderEvent opens OrderDetailUI.
 */
package com.kp56.c.ui.orders;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jframe.lifecycle.IntentEx;
import com.jframe.ui.widget.MyTimePicker;
import com.jframe.utils.common.DateTimeUtils;
import com.jframe.utils.common.StringUtils;
import com.jframe.utils.common.UiUtils;
import com.kp56.c.R;
import com.kp56.c.biz.address.AddressManager;
import com.kp56.c.biz.order.OrderCenter;
import com.kp56.c.biz.order.OrderManager;
import com.kp56.c.common.ConfigDataHelper;
import com.kp56.c.events.order.CreateOrderEvent;
import com.kp56.c.model.account.Customization;
import com.kp56.c.model.account.MyFamiliarDriverEntry;
import com.kp56.c.ui.account.NameSettingUI;
import com.kp56.c.ui.widget.InputReceiverDialog;
import com.kp56.c.ui.widget.InputReturnMoneyDialog;
import com.kp56.c.ui.widget.PayerDialog;
import com.kp56.c.ui.widget.SendFamiliarDriverDialog;
import com.kp56.events.order.QueryOrderEvent;
import com.kp56.model.order.Order;
import com.kp56.net.KpSession;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

public class CreateCustomizationUI extends BaseUI implements View.OnClickListener, MyTimePicker.OnTimePickListener {
	
	/** 即可用车*/
	public static final int USE_CAR_IMMEDIATELY = 1;
	/** 预约用车*/
	public static final int BOOK_CAR = 2;
	
	private Customization customization;
	private Button btnSendNow;
	private TextView carTypeView;
	private TextView carLoadView;
	private TextView backLoadView;
	private TextView startNameView;
	private TextView startAddrView;
	private TextView endNameView;
	private TextView endAddrView;
	private TextView receiverNameView;
	private TextView receiverPhonenumView;
	private MyTimePicker timePicker;
	private TextView sendTimeView;
	/**
	 * Minutes read from resources. It fills the default send-time label, and when no time was
	 * picked it is added to the current time, e.g. 30 gives now + 30*60*1000 = 1,800,000 ms.
	 */
	private int minDelay;
	/**
	 * Picked send time in epoch millis; 0 means none was picked, and onSendBtn then falls back to
	 * now plus minDelay.
	 */
	private long sendTime = 0;
	/**
	 * Set to USE_CAR_IMMEDIATELY or BOOK_CAR from CreateOrderEvent.now and forwarded to
	 * OrderDetailUI as "timeliness".
	 */
	private int timeliness;
	private View backLoadLayout;
	private View receiverLayout;
	private View inputFromContactLayout;
	private View sendTimeLayout;
	private View selectePayerLayout;
	private TextView selectedPayerView;
	private PayerDialog payerDlg;
	private InputReceiverDialog inputReceiverDlg;
	private TextView priceDetail;
	private View moneyReturnLayout;
	private TextView moneyReturnView;
	private ImageView moneyReturnCheckBox;
	private InputReturnMoneyDialog returnMoneyDlg;
	private View orderNotesLayout;
	private TextView tvOrderNotes;
	private SendFamiliarDriverDialog sendFamiliarDriverDlg;
	/**
	 * Id of the order just created, which queryDetail asks the server about.
	 */
	private String curOrderId;
	/**
	 * Copied from the online account in onSendBtn and compared with the HomeUI familiar-driver
	 * constants.
	 */
	private int familiar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_customization);
		// The intent carries only an int key, and IntentEx.get maps it to the Customization
		// object. tailorFlag is then set to 1 on that object before any view is filled from it.
		customization = (Customization) IntentEx.get(getIntent().getIntExtra("customization", 0));
		customization.tailorFlag = 1;
		initViews();
		
		// Registered after the views exist, so the event handlers below never see unset view
		// fields; it is unregistered in onDestroy.
		EventBus.getDefault().register(this);
	}

	public void initViews() {
		((TextView) findViewById(R.id.titlebarTV)).setText(R.string.cutomize);
		findViewById(R.id.titlebarButtonL).setOnClickListener(this);
		
		btnSendNow = (Button) findViewById(R.id.customization_btn_send_now);
		btnSendNow.setOnClickListener(this);
		
		carTypeView = (TextView) findViewById(R.id.customization_car_type_detail);
		carLoadView = (TextView) findViewById(R.id.customization_car_load);
		backLoadLayout = findViewById(R.id.customization_return_layout);
		backLoadView = (TextView) findViewById(R.id.customization_back_title_view);
		startNameView = (TextView) findViewById(R.id.customization_start_addr_name);
		startAddrView = (TextView) findViewById(R.id.customization_start_addr_detail);
		endNameView = (TextView) findViewById(R.id.customization_end_addr_name);
		endAddrView = (TextView) findViewById(R.id.customization_end_addr_detail);
		
		receiverLayout = findViewById(R.id.customization_receiver_layout);
		receiverLayout.setOnClickListener(this);
		
		receiverNameView = (TextView) findViewById(R.id.customization_receiver_name);
		receiverPhonenumView = (TextView) findViewById(R.id.customization_receiver_phonenum);
		
		inputFromContactLayout = findViewById(R.id.customization_input_from_contact_layout);
		inputFromContactLayout.setOnClickListener(this);
		
		sendTimeLayout = findViewById(R.id.customization_time_picker_layout);
		sendTimeLayout.setOnClickListener(this);
		sendTimeView = (TextView) findViewById(R.id.customization_input_send_time);
		minDelay = getResources().getInteger(R.integer.min_delay);
		sendTimeView.setText(getString(R.string.send_time_now, minDelay));
		
		selectePayerLayout = findViewById(R.id.customization_pay_mode_layout);
		selectePayerLayout.setOnClickListener(this);
		selectedPayerView = (TextView) findViewById(R.id.customization_selected_payer);
		
		moneyReturnLayout = findViewById(R.id.customization_money_return_layout);
		moneyReturnLayout.setOnClickListener(this);
		moneyReturnView = (TextView) findViewById(R.id.customization_money_return_view);
		moneyReturnCheckBox = (ImageView) findViewById(R.id.customization_is_money_return_check);
		moneyReturnCheckBox.setOnClickListener(this);
		
		orderNotesLayout = findViewById(R.id.customization_order_notes_layout);
		orderNotesLayout.setOnClickListener(this);
		tvOrderNotes = (TextView) findViewById(R.id.customization_order_notes);
		
		priceDetail = (TextView) findViewById(R.id.customization_price_detail);
		
		showContent();
	}

	/**
	 * Fills every view once from customization. A name view falls back to the full address when
	 * its name is empty, so each endpoint always shows some text.
	 */
	private void showContent() {
		if (customization != null) {
			carTypeView.setText(getString(R.string.some_meter, customization.carType.carType));
			carLoadView.setText(getString(R.string.some_ton, customization.goLoadLevel.smallLoad, customization.goLoadLevel.greatLoad));
			// Only backFlag 1 shows the back-load line; any other value hides it.
			if (1 == customization.backFlag) {
				UiUtils.visible(backLoadLayout);
				backLoadView.setText(getString(R.string.back_some_ton, customization.backLoadLevel.smallLoad, customization.backLoadLevel.greatLoad));
			} else {
				UiUtils.gone(backLoadLayout);
			}
			if (!StringUtils.isEmpty(customization.startAddrName)) {
				startNameView.setText(customization.startAddrName);
			} else {
				startNameView.setText(customization.startAddr);
			}
			startAddrView.setText(customization.startAddr);
			UiUtils.visible(startNameView);
			if (!StringUtils.isEmpty(customization.endAddrName)) {
				endNameView.setText(customization.endAddrName);
			} else {
				endNameView.setText(customization.endAddr);
			}
			endAddrView.setText(customization.endAddr);
			UiUtils.visible(endNameView);
			
			// The phone view's visibility is settled by the phone check that follows, since that
			// check runs last.
			if (StringUtils.isEmpty(customization.receiverName)) {
				UiUtils.gone(receiverPhonenumView);
			} else {
				receiverNameView.setText(customization.receiverName);
			}
			if (StringUtils.isEmpty(customization.receiverPhone)) {
				UiUtils.gone(receiverPhonenumView);
			} else {
				receiverPhonenumView.setText(customization.receiverPhone);
				UiUtils.visible(receiverPhonenumView);
			}
			// Payer 0 is the sender and 1 is the receiver. Any other value, such as the -1 that
			// onSendBtn treats as unselected, leaves the label blank.
			if (customization.payer == 0) {
				selectedPayerView.setText(R.string.sender_pay_fee);
			} else if (1 == customization.payer) {
				selectedPayerView.setText(R.string.receiver_pay_fee);
			} else {
				selectedPayerView.setText("");
			}
			
			priceDetail.setText(getString(R.string.some_price_no_back, customization.price));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Closes the payer, receiver and return-money dialogs before the activity goes away.
		UiUtils.close(payerDlg, inputReceiverDlg, returnMoneyDlg);
		
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.customization_receiver_layout:
			goInputReceiver();
			break;
			
		case R.id.customization_input_from_contact_layout:
			goContact();
			break;
			
		case R.id.customization_time_picker_layout:
			openTimePicker();
			break;
			
		case R.id.customization_pay_mode_layout:
			onClickPayer();
			break;
			
		case R.id.customization_money_return_layout:
			onMoneyReturnClick();
			break;
			
		case R.id.customization_is_money_return_check:
			onMoneyReturnCheckBox();
			break;
			
		case R.id.customization_order_notes_layout:
			goOrderNotes();
			break;
			
		case R.id.customization_btn_send_now:
			onSendBtn(false);
			break;
			
		case R.id.titlebarButtonL:
			onBackPressed();
			break;
			
		default:
			break;
		}
	}

	/**
	 * Re-enables the send button for every result. Status 0 records the new order and queries its
	 * details. STATUS_MAY_DUPLICATE asks for confirmation under bizCode
	 * customization_btn_send_now, and accepting that routes through onConfirmDlgOk to
	 * onSendBtn(true).
	 */
	public void onEventMainThread(CreateOrderEvent event){
		closeNetProgressDlg();
		btnSendNow.setEnabled(true);
		if(event.status == 0){//创建成功
			curOrderId = event.orderId;
			// This is a reference to customization itself, so the id, code and state are written
			// onto the object this screen holds.
			Order createdOrder = customization;
			createdOrder.orderId = event.orderId;
			createdOrder.orderCode = event.orderCode;
			createdOrder.orderState = event.orderState;
			OrderCenter.getInstance().onNewOrder(createdOrder);
			AddressManager.getInstance().saveAddrHisAsync(createdOrder);
			// Both branches query details; they differ only in the timeliness later passed to
			// OrderDetailUI.
			if(event.now){
				timeliness = USE_CAR_IMMEDIATELY;
				queryDetail();
			}else{
				timeliness = BOOK_CAR;
				queryDetail();
			}
		}else if(CreateOrderEvent.STATUS_MAY_DUPLICATE == event.status){
			showConfirmDlg(R.id.customization_btn_send_now, null, getString(R.string.duplicate_order_confirm), getString(R.string.create_same_order_again), true);
		}
	}
	
	/**
	 * Closes the progress dialog for any query result. Only query type 2, the type queryDetail
	 * sends, with status 0 and a non-null order opens the detail screen.
	 */
	public void onEventMainThread(QueryOrderEvent event){
		closeNetProgressDlg();
		if(2 == event.query){
			if(event.status == 0){
				if(event.order != null){
					goToDetail(event.order);
				}
			}
		}
	}
	
	/**
	 * 查询订单详情
	 */
	private void queryDetail(){
		// The progress dialog appears only when queryOrder reports that the request was issued.
		if(OrderManager.getInstance().queryOrder(curOrderId, 2)){
			showNetProgressDlg();
		}
	}
	
	/**
	 * Stores the order in OrderCenter and passes only its id, together with the FROM_CREATE origin
	 * and timeliness, to OrderDetailUI.
	 */
	public void goToDetail(Order order){
		OrderCenter.getInstance().putOrder(order);
		Intent intent = new Intent();
		intent.putExtra("orderId", order.orderId);
		intent.putExtra("from", OrderDetailUI.FROM_CREATE);
		intent.putExtra("timeliness", timeliness);
		intent.setClass(this, OrderDetailUI.class);
		startActivity(intent);
	}
	
	/**
	 * force is passed on to createOrder; it is true only on the path where the user confirmed a
	 * possible duplicate. The checks run in order, and the first one that fails shows a toast or
	 * opens NameSettingUI without sending.
	 */
	public void onSendBtn(boolean force) {
		if (!isNeedLogin()) {
			if (StringUtils.isEmpty(KpSession.getInstance().getOnlineName())) {
				Intent intent = new Intent(this, NameSettingUI.class);
				intent.putExtra("force", true);
				startActivity(intent);
			} else if (customization.carType == null) {
				toast(R.string.select_cartype);
			} else if (StringUtils.isEmpty(customization.startAddr) && StringUtils.isEmpty(customization.startAddrName)) {
				toast(R.string.noti_no_start_addr);
			} else if (StringUtils.isEmpty(customization.endAddr) && StringUtils.isEmpty(customization.endAddrName)) {
				toast(R.string.noti_no_end_addr);
			} else {
				// The send time is written before the payer and price checks, so
				// customization.sendTime is updated even when those checks then stop the send.
				customization.sendTime = 0L == sendTime ? System.currentTimeMillis() + minDelay * 60 * 1000 : sendTime;
				if (-1 == customization.payer) {
					toast(R.string.select_payer);
				} else if (customization.price == null) {
					toast(R.string.noti_no_price);
				} else {
					// Familiar values other than the two HomeUI constants send nothing.
					familiar = KpSession.getInstance().getOnlineAccount().familiar;
					if(familiar == HomeUI.NOT_HAVE_FAMILIAR_DRIVER){
						// No driver ids are passed on this path. The button stays disabled until
						// the CreateOrderEvent handler enables it again.
						boolean syncResult = OrderManager.getInstance().createOrder(customization, force, null);
						if (syncResult) {
							showNetProgressDlg();
							btnSendNow.setEnabled(false);
						}
					}else if(HomeUI.HAVE_FAMILIAR_DRIVER == familiar){
						sendFamiliarDriver();
					}
				}
			}
		}
	}
	
	/**
	 * The dialog is built once and reused. Its positive button picks drivers in
	 * MyFamiliarDriverUI. Its negative button creates the order without force and dismisses the
	 * dialog only when createOrder accepted the request.
	 */
	private void sendFamiliarDriver(){
		if (sendFamiliarDriverDlg == null) {
			SendFamiliarDriverDialog.Builder builder = new SendFamiliarDriverDialog.Builder(this);
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					Intent data = new Intent();
					data.putExtra("from", MyFamiliarDriverEntry.FROM_ORDER_MAIN);
					data.setClass(context, MyFamiliarDriverUI.class);
					// The send button's view id doubles as the request code, and onActivityResult
					// routes that code to onResultFamiliarDriver.
					startActivityForResult(data, R.id.customization_btn_send_now);
				}
			});
			builder.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					boolean syncResult = OrderManager.getInstance().createOrder(customization, false, null);
					if (syncResult) {
						dialog.dismiss();
						showNetProgressDlg();
						btnSendNow.setEnabled(false);
					}
				}
			});
			sendFamiliarDriverDlg = builder.create();
		}
		sendFamiliarDriverDlg.show();
	}
	
	/**
	 * The reused dialog is refilled with the current receiver each time it opens. Confirming
	 * writes the name and phone to both customization and the views.
	 */
	private void goInputReceiver(){
		if (inputReceiverDlg == null) {
			InputReceiverDialog.Builder builder = new InputReceiverDialog.Builder(this);
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String name = inputReceiverDlg.getName();
					String phone = inputReceiverDlg.getPhone();
					customization.receiverName = name;
					customization.receiverPhone = phone;
					receiverNameView.setText(name);
					receiverPhonenumView.setText(phone);
					
					UiUtils.visible(receiverPhonenumView);
					
					inputReceiverDlg.dismiss();
				}
			});
			inputReceiverDlg = builder.create();
		}
		inputReceiverDlg.setReceiver(customization.receiverName, customization.receiverPhone);
		inputReceiverDlg.show();
	}
	
	private void goContact(){
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		// The contact result is matched in onActivityResult by R.id.input_from_contact_layout,
		// which is not the id of the clicked layout.
		startActivityForResult(intent, R.id.input_from_contact_layout); 
	}
	
	/**
	 * The picker is created lazily on the root layout, with its preset time taken from
	 * ConfigDataHelper.delayTime.
	 */
	public void openTimePicker() {
		if (timePicker == null) {
			timePicker = new MyTimePicker(findViewById(R.id.create_customization_layout), this);
			timePicker.setTitle(R.string.select_send_time);
			timePicker.setPreTime(ConfigDataHelper.delayTime);
		}
		timePicker.open();
	}
	
	@Override
	public void onTimePicked(long time) {
		// A 0 result is rejected with a toast and leaves any earlier sendTime unchanged.
		if (0 == time) {
			toast(R.string.noti_time_invalid);
		} else {
			sendTime = time;
			sendTimeView.setText(DateTimeUtils.formatDate(time, "yyyy-MM-dd HH:mm"));
		}
	}
	
	/**
	 * The clicked list position becomes the payer value directly: position 0 is sender and 1 is
	 * receiver.
	 */
	public void onClickPayer() {
		if (payerDlg == null) {
			PayerDialog.Builder builder = new PayerDialog.Builder(this);
			payerDlg = builder.create();
			payerDlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					selectPayer(position);
					payerDlg.dismiss();
				}
			});
		}
		payerDlg.show();
	}
	
	/**
	 * Any position other than 0 or 1 is still stored, but the label is left as it was.
	 */
	private void selectPayer(int payer){
		customization.payer = payer;
		if (1 == payer) {
			selectedPayerView.setText(R.string.receiver_pay_fee);
		} else if (0 == payer) {
			selectedPayerView.setText(R.string.sender_pay_fee);
		}
	}
	
	/**
	 * The reused dialog is refilled with the current returnMoney each time it opens; the amount is
	 * applied only through onMoneyReturnConfirm.
	 */
	private void onMoneyReturnClick() {
		if (returnMoneyDlg == null) {
			InputReturnMoneyDialog.Builder builder = new InputReturnMoneyDialog.Builder(this).setPositiveButton(
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onMoneyReturnConfirm();
							dialog.dismiss();
						}
					});
			returnMoneyDlg = builder.create();
		}
		returnMoneyDlg.setMoney(customization.returnMoney);
		returnMoneyDlg.show();
	}
	
	private void onMoneyReturnConfirm() {
		customization.moneyReturnFlag = 1;
		customization.returnMoney = returnMoneyDlg.getInputMoney();
		moneyReturnView.setText(getString(R.string.some_return_money, customization.returnMoney));
		moneyReturnCheckBox.setImageResource(R.drawable.radio_yes);
	}

	/**
	 * The flag becomes 1 only when the dialog is confirmed. With flag 0 this opens the dialog, and
	 * with any other value it clears the amount.
	 */
	public void onMoneyReturnCheckBox() {
		if (0 == customization.moneyReturnFlag) {
			onMoneyReturnClick();
		} else {
			onMoneyReturnCancel();
		}
	}

	private void onMoneyReturnCancel() {
		customization.moneyReturnFlag = 0;
		customization.returnMoney = null;
		moneyReturnView.setText("");
		moneyReturnCheckBox.setImageResource(R.drawable.radio_no);
	}
	
	/**
	 * The current notes are sent to OrderNotesUI, and its result comes back under the notes
	 * layout's id as the request code.
	 */
	public void goOrderNotes() {
		Intent intent = new Intent(this, OrderNotesUI.class);
		intent.putExtra("orderNotes", customization.orderNotes);
		startActivityForResult(intent, R.id.customization_order_notes_layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (R.id.customization_order_notes_layout == requestCode) {
			onResultOrderNotes(resultCode, data);
		} else if (R.id.customization_btn_send_now == requestCode) {
			onResultFamiliarDriver(resultCode, data);
		} else if (R.id.input_from_contact_layout == requestCode){
			ContentResolver contentResolver = getContentResolver();
			if(data != null){
				Uri contactData = data.getData(); 
				// Only the first row of the picked contact is read.
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				if(cursor != null){
					if(cursor.moveToFirst()){
						//获得联系人的名字
						String username  = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)); 
						//条件为联系人ID
						String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
						Cursor phone = contentResolver.query( 
						                 ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
						                 null,
						                 "contact_id = ?", 
						                 new String[] { contactId },
						                 null);
						// Every phone row overwrites the receiver, so a contact with several
						// numbers ends up with the last row returned.
						while (phone.moveToNext()) {
						     String usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)); 
						     customization.receiverName= username;
						     customization.receiverPhone = usernumber;
						     receiverNameView.setText(username);
						     receiverPhonenumView.setText(usernumber);
						     
						     UiUtils.visible(receiverPhonenumView);
						}
						phone.close();
					}
				}
			}
		}
	}
	
	/**
	 * Notes are applied only when the result code is 0 and data is present. An empty string clears
	 * the label.
	 */
	private void onResultOrderNotes(int resultCode, Intent data) {
		if (0 == resultCode) {
			if (data != null) {
				customization.orderNotes = data.getStringExtra("orderNotes");
				if (StringUtils.isEmpty(customization.orderNotes)) {
					tvOrderNotes.setText("");
				} else {
					tvOrderNotes.setText(customization.orderNotes);
				}
			}
		}
	}
	
	/**
	 * Only RESULT_OK creates the order, with force true and the "vids" extra passed on.
	 */
	private void onResultFamiliarDriver(int resultCode, Intent data){
		if(Activity.RESULT_OK == resultCode){
			String vids = data.getStringExtra("vids");
			boolean synResult = OrderManager.getInstance().createOrder(customization, true, vids);
			if(synResult){
				showNetProgressDlg();
			}
		}
	}
	
	@Override
	protected void onConfirmDlgOk(DialogInterface dialog, int which, int bizCode) {
		super.onConfirmDlgOk(dialog, which, bizCode);
		switch (bizCode) {
		case R.id.customization_btn_send_now:
			onSendBtn(true);
			break;

		default:
			break;
		}
	}
	
}
