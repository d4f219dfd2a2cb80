/*
 * Collects a receiver's name, phone and destination, and returns them to the calling screen as the
 * activity result. On creation it fills the form from the order being entered in OrderCenter or
 * from a passed CommonRoute, depending on the "from" extra. It also registers on EventBus and
 * requests the receiver history. The address search, history and contact pickers are started with
 * the clicked view's id as request code, and onActivityResult uses that code to decide which
 * result it is handling. Location objects cross screens through IntentEx, and only their int
 * hashCode key travels in the Intent.
 */
package com.kp56.c.ui.orders;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jframe.lifecycle.IntentEx;
import com.jframe.location.JLngLat;
import com.jframe.location.JLocation;
import com.jframe.utils.common.StringUtils;
import com.kp56.c.R;
import com.kp56.c.biz.address.AddressManager;
import com.kp56.c.biz.order.OrderCenter;
import com.kp56.c.events.address.HisReceiverEvent;
import com.kp56.c.model.account.InputReceiverEntry;
import com.kp56.c.model.addr.AddressHis;
import com.kp56.c.model.addr.CommonRoute;
import com.kp56.c.ui.location.SearchAddressUI;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 收货人信息录入页面
 */
public class ReceiverInputUI extends BaseUI implements OnClickListener {

	private Button btnConfirm;
	/**
	 * Route handed in through IntentEx; when set, it can stand in for a missing endLoc on confirm.
	 */
	private CommonRoute commonRoute;
	// 2: opened from order input, 1: opened from common route input
	private int from;
	private TextView tvReceiverTitle;
	private EditText etReceiverName,etReceiverPhonenum;
	private TextView endNameView, endAddrView;
	private JLocation endLoc; //收货人位置
	/**
	 * Filled by the HisReceiverEvent handler; the history row is made clickable only once this is
	 * non-null.
	 */
	private List<AddressHis> receiverHisList;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receiver_input);
        from = getIntent().getIntExtra("from", 0);
        // The route travels through IntentEx under an int key; a missing extra gives key 0.
        commonRoute = (CommonRoute)IntentEx.get(getIntent().getIntExtra("commonRoute", 0));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
        initViews();
        // Registration comes before the history query so that a HisReceiverEvent posted in answer
        // to it reaches this subscriber.
        EventBus.getDefault().register(this);
		AddressManager.getInstance().queryReceiverHis();
    }
    
    public void initViews() {
        findViewById(R.id.titlebarButtonL).setOnClickListener(this);
        tvReceiverTitle = (TextView)findViewById(R.id.titlebarTV);
        tvReceiverTitle.setText(R.string.receiver_msg);
        
        etReceiverName = (EditText)findViewById(R.id.receiver_name);
        etReceiverPhonenum = (EditText)findViewById(R.id.receiver_phonenum);
		endNameView = (TextView) findViewById(R.id.receiver_addr_name);
		endAddrView = (TextView) findViewById(R.id.receiver_addr_detail);
		
		btnConfirm = (Button)findViewById(R.id.confirm_receiver_msg);
		btnConfirm.setOnClickListener(this);
		findViewById(R.id.receiver_addr_layout).setOnClickListener(this);
		findViewById(R.id.input_from_contact_layout).setOnClickListener(this);
		initContent();
	}
	

	private void initContent() {
		// When opened from the order screen, the destination and any partly typed name and phone
		// are taken from the order currently being entered. When opened for a common route, only
		// the route's end address is shown.
		if(InputReceiverEntry.FROM_ORDER_MAIN == from) {
			endLoc = OrderCenter.getInstance().getEndLoc();
			refreshLocationView();

			String receiverName = OrderCenter.getInstance().getInputtingOrder().receiverName;
			if(receiverName != null) {
				etReceiverName.setText(receiverName);
				// Puts the cursor after the restored text.
				etReceiverName.setSelection(receiverName.length());
			}
			
			String receiverPhone = OrderCenter.getInstance().getInputtingOrder().receiverPhone;
			if(receiverPhone != null) {
				etReceiverPhonenum.setText(receiverPhone);
			}
		}
		else if(InputReceiverEntry.FROM_EDIT_COMMON_ROUTE == from) {
			refreshLocationView();
		}
	}

	public void onClick(View v) {
		int id = v.getId();
        switch (id) {
        case R.id.input_from_contact_layout: {
        	goContact();
        	break;
        }
        case R.id.receiver_addr_layout: {
        	goSearchLocation(id);
            break;
        }
        case R.id.receiver_his_layout: {
        	goReceiverHis(id);
        	break;
        }
        case R.id.confirm_receiver_msg: {
        	onBtnConfirm();
        	break;
        }
        case R.id.titlebarButtonL: {
        	onKeyBack();
            break;
        }
        default: {
            break;
        }
        }
	}

	/**
	 * Checks run in this order and only the first failure is toasted: no destination at all, then
	 * an empty name or phone, then a phone that fails isPhone. When only commonRoute is set, no
	 * "endLoc" extra is added, so the caller has to fall back on its own route.
	 */
	private void onBtnConfirm() {
		String receiverName = etReceiverName.getText().toString();
		String receiverPhonenum = etReceiverPhonenum.getText().toString();
		if((null == endLoc) && (null == commonRoute)) {
			toast(R.string.invalid_end_addr);
		}
		else if(StringUtils.isEmpty(receiverName) || StringUtils.isEmpty(receiverPhonenum)) {
		    toast(R.string.invalid_receiver_name_phonenum);
		}
		else if(!StringUtils.isPhone(receiverPhonenum)) {
			toast(R.string.invalid_receiver_phonenum);
		}
		else {
			Intent data = new Intent();
			data.putExtra("receiverName", receiverName);
			data.putExtra("receiverPhonenum", receiverPhonenum);
			if(null != endLoc) {
			    // The location is parked in IntentEx under its hashCode, and the caller reads it
			    // back with the int extra.
			    IntentEx.put(endLoc.hashCode(), endLoc);
				data.putExtra("endLoc", endLoc.hashCode());
			}
			// result code 0 means confirmed, -1 means cancelled
			setResult(0, data);
			finish();
		}		
	}

	private void goSearchLocation(int viewId) {
		// The search page is seeded with the current destination, preferring its name and falling
		// back to the street address. The keyword stays null when nothing is known yet.
		String keyword = null;
		if(InputReceiverEntry.FROM_ORDER_MAIN == from) {
			if(endLoc != null) {
				keyword = endLoc.name;
				if(keyword == null) {
					keyword = endLoc.addrStr;
				}
			}
		}
		else if(InputReceiverEntry.FROM_EDIT_COMMON_ROUTE == from) {
			if(commonRoute != null) {
				keyword = commonRoute.endAddrName;
				if(keyword == null) {
					keyword = commonRoute.endAddr;
				}
			}
		}
		Intent intent = new Intent(this, SearchAddressUI.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("addrType", 1);
		// The view id doubles as the request code, which onActivityResult matches against.
		startActivityForResult(intent, viewId);
	}

	private void goReceiverHis(int viewId) {
		Intent intent=new Intent(this, ReceiverHisUI.class);
		// Only reachable after the history event has set a non-null list, because the row's click
		// listener is attached there.
		intent.putExtra("receiverHis", receiverHisList.hashCode());
        IntentEx.put(receiverHisList.hashCode(), receiverHisList);
		startActivityForResult(intent, viewId);
	}

    
    private void goContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, R.id.input_from_contact_layout);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);         
        // Each branch accepts a result only with code 0, the same code this screen uses for
        // confirm.
        if(R.id.receiver_addr_layout == requestCode) {
			if(resultCode == 0) {
				// The picked location comes back as an IntentEx key; a null lookup leaves the
				// current destination unchanged.
				JLocation loc = (JLocation) IntentEx.get(data.getIntExtra("location", 0));
				if(loc != null) {
					endLoc = loc;
					refreshLocationView();
				}
			}
		}
        else if(R.id.receiver_his_layout == requestCode) {
			if(resultCode == 0) {
				AddressHis his = (AddressHis) IntentEx.get(data.getIntExtra("selectReceiveHis", 0));
			    etReceiverName.setText(his.name);
			    etReceiverName.setSelection(his.name.length());
			    etReceiverPhonenum.setText(his.phone);
			    
				// Builds a fresh destination from the history entry, so it replaces whatever was
				// picked before.
				endLoc = new JLocation();
				endLoc.lngLat = new JLngLat(his.lng, his.lat);
				endLoc.name = his.addrName;
				endLoc.addrStr = his.addr;
				endLoc.city = his.city;
				refreshLocationView();
			}
		}
        else if(R.id.input_from_contact_layout == requestCode) {
        	ContentResolver contentResolver = getContentResolver();
        	if (data != null) {
                Uri contactData = data.getData();
                // Reads the display name and _ID of the picked contact, then looks up that
                // contact's phone rows by CONTACT_ID.
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                if ((cursor != null) && cursor.moveToFirst()) {
                    String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
                                null, 
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
                                new String[] { contactId }, 
                                null);
                    // The fields are rewritten for every phone row, so a contact with several
                    // numbers ends with the last row's number in the field.
                    while (phone.moveToNext()) {
                    	String usernumber = phone.getString( 
                                phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    	etReceiverName.setText(username);
                    	etReceiverName.setSelection(etReceiverName.length());
                    	etReceiverPhonenum.setText(StringUtils.formatChinaPhone(usernumber));
                    	etReceiverPhonenum.setSelection(etReceiverPhonenum.length());
                    }
                    // This cursor comes from ContentResolver.query rather than managedQuery, so it
                    // has to be closed here.
                    phone.close();
                }
            }
        }
    }

	/**
	 * endLoc takes priority over commonRoute. Fields are only written when a value exists, so a
	 * missing name or address leaves the earlier text in place.
	 */
	private void refreshLocationView() {
		if (endLoc != null) {
			if (endLoc.name != null) {
				endNameView.setText(endLoc.name);
                endNameView.setVisibility(View.VISIBLE);
			}
			if (endLoc.addrStr != null) {
				endAddrView.setText(endLoc.addrStr);
			}
		}
		else if (commonRoute != null) {
			if (!StringUtils.isEmpty(commonRoute.endAddrName)) {
				endNameView.setText(commonRoute.endAddrName);
				endNameView.setVisibility(View.VISIBLE);
			}
			if (!StringUtils.isEmpty(commonRoute.endAddr)) {
				endAddrView.setText(commonRoute.endAddr);
			}
		}
	}

	@Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so no events are delivered after destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
	
	/**
	 * EventBus delivers this on the main thread, which makes it possible to touch views here.
	 */
	public void onEventMainThread (HisReceiverEvent event){
		receiverHisList=event.receiverList;
		if (receiverHisList!=null) {
			View view=findViewById(R.id.receiver_his_layout);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(this);
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onKeyBack();
        }
        return super.onKeyDown(keyCode, event);
    }

	private void onKeyBack() {
		// RESULT_OK is -1 in Android, which by this screen's convention signals cancel.
		setResult(RESULT_OK);
		finish();
	}
}
