/*
 * Shows the first-run info dialog over most of the screen. Tapping OK turns off the setting that
 * MainActivity checks before showing it again.
 */
package com.garrovo.utils.filesplitterpro;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garrovo.utils.filesplitterpro.view.SettingsUtils;

public class InfoDialog extends Dialog
{
	private Context mContext;
	
	public InfoDialog(Context context)
	{
		super(context);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.info_dialog);
		
		// The window takes 95% of the screen width and 90% of its height, so a 1080 by 1920 px
		// screen gives 1026 by 1728. The transparent background lets the layout draw its own
		// shape.
		double width = mContext.getResources().getDisplayMetrics().widthPixels*0.95;
		double height = mContext.getResources().getDisplayMetrics().heightPixels*0.90;
		getWindow().setLayout((int)width,(int)height);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		Button okButton = findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only OK clears the flag. Closing the dialog any other way leaves it on, so the
				// dialog shows again at the next launch.
				SettingsUtils.setShowInfo(mContext,false);
				dismiss();
			}
		});
	}
}
