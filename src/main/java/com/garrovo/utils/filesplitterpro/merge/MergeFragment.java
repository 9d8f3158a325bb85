/*
 * Collects parts from the multi-file browser and an output folder from the folder browser. On the
 * merge button it checks both, derives the output name from the first part, and appends the parts
 * in order into that new file on a background task with progress. Each new selection replaces the
 * whole parts list.
 */
package com.garrovo.utils.filesplitterpro.merge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrovo.utils.filesplitterpro.R;
import com.garrovo.utils.filesplitterpro.Utils;
import com.garrovo.utils.filesplitterpro.filepicker.BrowserDialog;
import com.garrovo.utils.filesplitterpro.filepicker.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins chosen parts, in name order, into one file in a chosen folder.
 */
public class MergeFragment extends Fragment implements View.OnClickListener,BrowserDialog.BrowserDialogInterface
{
	private List<File> mParts = new ArrayList<>();
	private File mFolder;
	private TextView mPartsText;
	private TextView mFolderText;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_merge,container,false);
		mPartsText = view.findViewById(R.id.fileText);
		mFolderText = view.findViewById(R.id.folderText);
		view.findViewById(R.id.chooseFileButton).setOnClickListener(this);
		view.findViewById(R.id.chooseFolderButton).setOnClickListener(this);
		view.findViewById(R.id.mergeButton).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Utils.CURRENT_FRAGMENT = Utils.FRAGMENT_MERGE;
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.chooseFileButton:
				new BrowserDialog(getActivity(),1,this).show();
				break;
			case R.id.chooseFolderButton:
				new BrowserDialog(getActivity(),2,this).show();
				break;
			case R.id.mergeButton:
				merge();
				break;
		}
	}

	/**
	 * The output folder, from the browser's type 2.
	 */
	@Override
	public void onFileSelected(File file)
	{
		mFolder = file;
		mFolderText.setText(file.getPath());
	}

	/**
	 * The parts, from the browser's type 1, kept in name order (they are all files).
	 */
	@Override
	public void onFilesSelected(List<File> files)
	{
		// The list from the browser is copied before sorting, so reordering it leaves the caller's
		// list alone. Name order puts name.002 after name.001, and the three-digit numbers that
		// splitting writes keep this true up to 999 parts.
		mParts = FileUtils.sortFoldersFirst(new ArrayList<>(files));
		List<String> names = new ArrayList<>();
		for(File part:mParts) names.add(part.getName());
		mPartsText.setText(TextUtils.join("\n",names));
	}

	private void merge()
	{
		if(mParts.isEmpty())
		{
			Utils.showToast(getActivity(),"Please choose the parts.");
			return;
		}
		if(mFolder==null)
		{
			Utils.showToast(getActivity(),"Please choose an output folder.");
			return;
		}

		// name.001 gives name.
		final File output = new File(mFolder,mParts.get(0).getName().replaceFirst("\\.\\d+$",""));
		// A part name without a numeric suffix stays unchanged as the output name, so with its own
		// folder as the output this check stops the part being overwritten.
		if(output.exists())
		{
			Utils.showToast(getActivity(),"File already exists: "+output.getName());
			return;
		}

		// The list is captured because a new selection replaces mParts, while the running task
		// keeps the list it started with.
		final List<File> parts = mParts;
		Utils.runWithProgress(getActivity(),"Merging..",new Utils.Task() {
			@Override
			public String run() throws IOException
			{
				try(OutputStream out = new FileOutputStream(output))
				{
					for(File part:parts)
						try(InputStream in = new FileInputStream(part))
						{
							// All parts go through one output stream, so they land back to back in
							// list order. Passing Long.MAX_VALUE as the limit copies each part to
							// its own end.
							Utils.copy(in,out,Long.MAX_VALUE);
						}
				}
				return "Merged into "+output.getName();
			}
		});
	}
}
