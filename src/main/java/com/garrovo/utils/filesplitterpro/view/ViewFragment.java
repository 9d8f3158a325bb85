/*
 * Opens a file picked in the browser (type 3) in another app. onFileSelected builds a view intent
 * for a content URI of the file and starts it, showing a toast when no app can handle it.
 */
package com.garrovo.utils.filesplitterpro.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import com.garrovo.utils.filesplitterpro.R;
import com.garrovo.utils.filesplitterpro.Utils;
import com.garrovo.utils.filesplitterpro.filepicker.BrowserDialog;
import com.garrovo.utils.filesplitterpro.filepicker.FileUtils;

import java.io.File;
import java.util.List;

/**
 * Hands a chosen file to the app that views its type.
 */
public class ViewFragment extends Fragment implements View.OnClickListener,BrowserDialog.BrowserDialogInterface
{
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_view,container,false);
		view.findViewById(R.id.chooseFileButton).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Utils.CURRENT_FRAGMENT = Utils.FRAGMENT_VIEW;
	}

	@Override
	public void onClick(View v)
	{
		new BrowserDialog(getActivity(),3,this).show();
	}

	/**
	 * Shares the file through the manifest's FileProvider, typed by its extension.
	 */
	@Override
	public void onFileSelected(File file)
	{
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtension(file));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(getActivity(),getActivity().getPackageName()+".fileprovider",file),
			type==null ? "*/*" : type);
		// Lets the receiving app read the content URI without any storage access of its own.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try
		{
			startActivity(intent);
		}
		catch(ActivityNotFoundException e)
		{
			Utils.showToast(getActivity(),"No app can open this file.");
		}
	}

	/**
	 * Left empty, since type 3 reports its single file through onFileSelected.
	 */
	@Override
	public void onFilesSelected(List<File> files)
	{}
}
