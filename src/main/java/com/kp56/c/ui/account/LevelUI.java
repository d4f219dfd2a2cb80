/*
 * Shows the signed-in customer's level. onCreate inflates the layout, looks up the views, then
 * fills the level icon and level name from the customer info held by KpSession. The left title-bar
 * button closes the screen.
 */
package com.kp56.c.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp56.c.R;
import com.kp56.c.model.account.CstmInfo;
import com.kp56.net.KpSession;
import com.kp56.ui.BaseUI;

public class LevelUI extends BaseUI implements View.OnClickListener {
	
	private TextView tvLevelTitle;
	private ImageView ivLevelBack;
	
	private ImageView levelIconView;
	private TextView levelNameView;
	
	private CstmInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level);
		initViews();
		// showContents must run after initViews, because it writes into the icon and name views
		// that initViews looks up.
		showContents();
		
	}
	
	public void initViews() {
		tvLevelTitle = (TextView) findViewById(R.id.titlebarTV);
		tvLevelTitle.setText(R.string.account_level);
		ivLevelBack = (ImageView) findViewById(R.id.titlebarButtonL);
		ivLevelBack.setOnClickListener(this);
		
		levelIconView = (ImageView)findViewById(R.id.iv_level_icon);
		levelNameView = (TextView)findViewById(R.id.tv_level_name);
	}

	private void showContents() {
		info = (CstmInfo)KpSession.getInstance().getCstmInfo();
		// setImageLevel picks which level of the icon's drawable is shown, so the numeric level
		// selects the picture.
		levelIconView.setImageLevel(info.level);
		levelNameView.setText(info.levelName);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.titlebarButtonL:
			finish();
			break;
		}
	}
}
