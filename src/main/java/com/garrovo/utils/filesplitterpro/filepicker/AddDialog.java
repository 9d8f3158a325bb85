/*
 * Asks for the name of a new folder inside a given folder, checks it, and hands the resulting File
 * to the caller, which does the actual creation. An empty name, or one already used by a child of
 * the folder, is refused with a toast and the dialog stays open.
 */
package com.garrovo.utils.filesplitterpro.filepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garrovo.utils.filesplitterpro.R;

import java.io.File;

public class AddDialog extends Dialog 
{
	private Context mContext;
	private File mFile;
	/**
	 * May be null; a valid name then only closes the dialog.
	 */
	private AddInterface mCallback;

	public interface AddInterface
	{
		public void onAddFiles(File folder);
	}

	public AddDialog(Context context,File cwd,AddInterface callback)
	{
		super(context);
		mContext = context;
		mFile = cwd;
		mCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.add_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        Button cancelBtn = findViewById(R.id.cancelButton);
        // The button with id deleteButton is the create action here.
        Button createBtn = findViewById(R.id.deleteButton);
        final EditText nameText = findViewById(R.id.folderNameText);

        cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				dismiss();
			}
		});

		createBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				String folderName = nameText.getText().toString();
				if(folderName.isEmpty())
				{
					Toast.makeText(mContext,"Folder name can't be empty",Toast.LENGTH_LONG).show();
					return;
				}

				File[] files = mFile.listFiles();
				// A folder that can't be listed gives null; creating the folder then reports the failure.
				if(files==null) files = new File[0];
				for(File file:files)
				{
					// The comparison is exact and case-sensitive, so "Docs" is accepted when
					// "docs" exists. A file with that name blocks it just as a folder does.
					if(file.getName().equals(folderName))
					{
						Toast.makeText(mContext,"Folder already exists",Toast.LENGTH_LONG).show();
						return;
					}
				}

				// The folder is not created here; the callback creates it.
				File folder = new File(mFile,folderName);
				if(mCallback!=null) mCallback.onAddFiles(folder);
				dismiss();
			}
		});
	}
}
