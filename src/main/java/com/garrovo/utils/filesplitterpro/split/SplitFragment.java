/*
 * Reads a source file from the single-file browser, an output folder from the folder browser and a
 * part size in megabytes. After checking all three, it runs splitFile on a background task with
 * progress. splitFile reads the source through one stream and starts a new numbered part file
 * every partSize bytes. The numbered names are the ones merging strips back off.
 */
package com.garrovo.utils.filesplitterpro.split;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garrovo.utils.filesplitterpro.R;
import com.garrovo.utils.filesplitterpro.Utils;
import com.garrovo.utils.filesplitterpro.filepicker.BrowserDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Splits a file into parts of a chosen size, written into a chosen folder.
 */
public class SplitFragment extends Fragment implements View.OnClickListener,BrowserDialog.BrowserDialogInterface
{
	private File mFile;
	private File mFolder;
	private TextView mFileText;
	private TextView mFolderText;
	private EditText mSizeText;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_split,container,false);
		mFileText = view.findViewById(R.id.fileText);
		mFolderText = view.findViewById(R.id.folderText);
		mSizeText = view.findViewById(R.id.sizeEditText);
		view.findViewById(R.id.chooseFileButton).setOnClickListener(this);
		view.findViewById(R.id.chooseFolderButton).setOnClickListener(this);
		view.findViewById(R.id.splitButton).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Utils.CURRENT_FRAGMENT = Utils.FRAGMENT_SPLIT;
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.chooseFileButton:
				new BrowserDialog(getActivity(),3,this).show();
				break;
			case R.id.chooseFolderButton:
				new BrowserDialog(getActivity(),2,this).show();
				break;
			case R.id.splitButton:
				split();
				break;
		}
	}

	/**
	 * The file browser hands back the file (type 3) or the output folder (type 2).
	 */
	@Override
	public void onFileSelected(File file)
	{
		// Both browser types report through this one callback, so a folder is taken as the output
		// folder and anything else as the file to split.
		if(file.isDirectory())
		{
			mFolder = file;
			mFolderText.setText(file.getPath());
		}
		else
		{
			mFile = file;
			mFileText.setText(file.getPath());
		}
	}

	/**
	 * The multi-file browser is never opened from here, so there is nothing to handle.
	 */
	@Override
	public void onFilesSelected(List<File> files)
	{}

	private void split()
	{
		double megabytes;
		try
		{
			megabytes = Double.parseDouble(mSizeText.getText().toString());
		}
		catch(NumberFormatException e)
		{
			// Empty or non-numeric input becomes 0, which the part-size check below then turns
			// away.
			megabytes = 0;
		}
		// Decimal megabytes, as Utils counts sizes.
		final long partSize = (long)(megabytes*1000*1000);
		// The fields are copied into finals for the task, so picks made while it runs don't change
		// what it splits.
		final File file = mFile;
		final File folder = mFolder;

		// Checks run as file, folder, then size. A size of 1.5 gives 1,500,000 bytes. Anything
		// under one byte, such as 0.0000001, truncates to 0 and is rejected like a negative size.
		if(file==null) Utils.showToast(getActivity(),"Please choose a file.");
		else if(folder==null) Utils.showToast(getActivity(),"Please choose an output folder.");
		else if(partSize<=0) Utils.showToast(getActivity(),"Please enter a part size.");
		else Utils.runWithProgress(getActivity(),"Splitting..",new Utils.Task() {
			@Override
			public String run() throws IOException
			{
				return "Parts written: "+splitFile(file,folder,partSize);
			}
		});
	}

	/**
	 * Writes the file into folder as name.001, name.002, ..., each partSize bytes but the last,
	 * and returns how many parts it wrote.
	 */
	static int splitFile(File file,File folder,long partSize) throws IOException
	{
		int parts = 0;
		try(InputStream in = new FileInputStream(file))
		{
			// Each pass writes one part and takes partSize off what is left. For example,
			// 2,500,000 bytes at 1,000,000 start three passes with 2,500,000, 1,500,000 and
			// 500,000 left, giving three parts with 500,000 bytes in the last. An empty file
			// writes no part and returns 0.
			for(long left=file.length(); left>0; left-=partSize)
			{
				// Locale.US keeps the digits ASCII. %03d pads to three digits and grows past 999,
				// so part 1000 is name.1000. An existing file of the same name is overwritten.
				File part = new File(folder,String.format(Locale.US,"%s.%03d",file.getName(),++parts));
				try(OutputStream out = new FileOutputStream(part))
				{
					// The same input stream serves every part, so each copy carries on where the
					// last one stopped.
					Utils.copy(in,out,partSize);
				}
			}
		}
		return parts;
	}
}
