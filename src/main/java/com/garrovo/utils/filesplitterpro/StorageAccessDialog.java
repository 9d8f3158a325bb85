/*
 * Explains SD card access, and when OK is tapped it runs the caller's callback and closes.
 * MainActivity uses the callback to open the folder picker.
 */
package com.garrovo.utils.filesplitterpro;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class StorageAccessDialog extends Dialog
{
	private Context mContext;

	public interface StorageDialogInterface
	{
		public void onOkPressed();
	}
	private StorageDialogInterface mCallback;

	public StorageAccessDialog(Context context,StorageDialogInterface callback)
	{
		super(context);
		mContext = context;
		mCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.storage_access_dialog);

		// The window takes 95% of the width and 75% of the height, so 1080 by 1920 px gives 1026
		// by 1440.
		double width = mContext.getResources().getDisplayMetrics().widthPixels*0.95;
		double height = mContext.getResources().getDisplayMetrics().heightPixels*0.75;
		getWindow().setLayout((int)width,(int)height);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		Button okButton = findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				// Only OK runs the callback; closing the dialog any other way opens no picker.
				mCallback.onOkPressed();
				dismiss();
			}
		});
	}
}
