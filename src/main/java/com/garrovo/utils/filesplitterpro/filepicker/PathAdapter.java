/*
 * Builds and shows the browser's breadcrumbs. setFile turns the open folder into the chain of its
 * parents, and tapping a crumb hands that crumb's folder back through PathInterface.
 */
package com.garrovo.utils.filesplitterpro.filepicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The breadcrumbs: one crumb a folder, from the storage root down to the open folder.
 */
public class PathAdapter extends RecyclerView.Adapter<PathAdapter.ViewHolder>
{
	public interface PathInterface
	{
		public void onFileSelected(File file);
	}

	private Context mContext;
	private PathInterface mCallback;
	private List<File> mFolders = new ArrayList<>();

	public PathAdapter(Context context)
	{
		mContext = context;
	}

	public void setCallback(PathInterface callback)
	{
		mCallback = callback;
	}

	/**
	 * Shows the crumbs down to folder; null, the storages, shows none.
	 */
	public void setFile(File folder)
	{
		mFolders.clear();
		File root = folder==null ? null : FileUtils.getStorageRoot(folder.getPath());
		// Walks up from folder, inserting each step at the front so the root ends up first. For
		// /storage/emulated/0/Download/a with root /storage/emulated/0, the crumbs are 0, Download
		// and a, with the root shown by its display name. A path on no known storage has a null
		// root and climbs to the filesystem root.
		for(File file=folder; file!=null; file=file.getParentFile())
		{
			mFolders.add(0,file);
			if(file.equals(root)) break;
		}
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType)
	{
		TextView view = new TextView(mContext);
		// setPadding takes pixels, not dp.
		view.setPadding(16,16,16,16);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder,int position)
	{
		holder.name.setText(FileUtils.getDisplayName(mContext,mFolders.get(position))+" >");
	}

	@Override
	public int getItemCount()
	{
		return mFolders.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		TextView name;

		ViewHolder(TextView itemView)
		{
			super(itemView);
			name = itemView;
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v)
		{
			int position = getAdapterPosition();
			if(mCallback!=null && position!=RecyclerView.NO_POSITION) mCallback.onFileSelected(mFolders.get(position));
		}
	}
}
