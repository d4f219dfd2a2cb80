/*
 * Personal fortune screen with a title bar, a back button and one row that opens TicketUI, with
 * both taps handled in onClick by view id.
 */
package com.kp56.c.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp56.c.R;
import com.kp56.ui.BaseUI;
import com.kp56.ui.pay.TicketUI;

public class FortuneUI extends BaseUI implements View.OnClickListener {

	private ImageView ivFortuneBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fortune);
		initViews();
	}
	
	public void initViews(){
		ivFortuneBack = (ImageView) findViewById(R.id.titlebarButtonL);
		ivFortuneBack.setOnClickListener(this);
		
		((TextView) findViewById(R.id.titlebarTV)).setText(R.string.menu_personal_fortune);
		
		findViewById(R.id.check_ticket_layout).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		// Other view ids are ignored, since the switch has no default.
		switch(id){
		case R.id.check_ticket_layout:
			goMyTicket();
			break;
		case R.id.titlebarButtonL:
			finish();
			break;
		}
		
	}

	/**
	 * 跳转到票券界面
	 * */
	
	public void goMyTicket() {
		
		// TicketUI is opened without extras, and this screen stays on the back stack below it.
		Intent intent = new Intent(this,TicketUI.class);
		startActivity(intent);
	}
}
