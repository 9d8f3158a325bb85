/*
 * Lists either the storages or the children of one folder in a RecyclerView, and keeps a selection
 * of files that lasts across moves between folders. Navigation goes through goToFile, which
 * reloads mFiles and reports the new folder to the callback. Sort changes and the constructor
 * reload the list the same way. Rows are drawn from mFiles and tinted when their file is in
 * mSelectedFiles. A row click opens a folder, toggles a selection or passes a file to the
 * callback, depending on mType, and each selection change redraws the list and reports the new
 * count.
 */
package com.garrovo.utils.filesplitterpro.filepicker;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrovo.utils.filesplitterpro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The browser's list. It starts at the storages, where getCurrentFolder() is null. mType is
 * BrowserDialog's: 1 selects several files, 2 lists only folders and 3 selects one file.
 */
public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.ViewHolder>
{
	private static final int SELECTED_COLOR = 0x552196F3;

	/**
	 * onFileSelected receives both the opened folders, including null for the storages, and the
	 * tapped files of types other than 1, so the receiver must tell them apart.
	 */
	public interface FileInterface
	{
		public void onItemLongClick(File file);
		public void onFileSelected(File file);
		public void onFileSelectionChanged(int numberSelected);
	}

	private Context mContext;
	private int mType;
	private LayoutInflater mInflater;
	private FileInterface mCallback;
	private File mCurrentFolder;
	private List<File> mFiles = new ArrayList<>();
	/**
	 * Holds files from any folder visited, not only the open one, because navigating never clears
	 * it; getSelectedFiles hands out a copy.
	 */
	private List<File> mSelectedFiles = new ArrayList<>();
	/**
	 * The sort key and order stay set across folder changes, so each folder opened later is sorted
	 * the same way.
	 */
	private int mSortBy = SortDialog.SORT_BY_NAME;
	private int mOrder = SortDialog.ORDER_ASCENDING;

	public FilesAdapter(Context context,int type)
	{
		mContext = context;
		mType = type;
		mInflater = LayoutInflater.from(context);
		loadFiles();
	}

	public void setCallback(FileInterface callback)
	{
		mCallback = callback;
	}

	public File getCurrentFolder()
	{
		return mCurrentFolder;
	}

	/**
	 * Opens folder, or the storages for null, and hands it to onFileSelected so the breadcrumbs
	 * follow.
	 */
	public void goToFile(File folder)
	{
		mCurrentFolder = folder;
		loadFiles();
		if(mCallback!=null) mCallback.onFileSelected(folder);
	}

	/**
	 * Goes to the parent folder, and from a storage root to the storages.
	 */
	public void onBackPressed()
	{
		// At the storages there is no parent to go to, so back does nothing.
		if(mCurrentFolder==null) return;
		if(mCurrentFolder.equals(FileUtils.getStorageRoot(mCurrentFolder.getPath()))) goToFile(null);
		else goToFile(mCurrentFolder.getParentFile());
	}

	public void sort(int sortBy,int order)
	{
		mSortBy = sortBy;
		mOrder = order;
		loadFiles();
	}

	/**
	 * Selects or unselects every file in the open folder.
	 */
	public void selectAll(boolean select)
	{
		// Only the rows of the open folder are touched, so selections made in other folders stay.
		// Removing before adding keeps each file in the list at most once. For example, with a.txt
		// already selected, selecting all over Sub, a.txt, b.mp3 and c.jpg gives three entries,
		// because folders are never added. At the storages every row is a folder, so nothing is
		// selected.
		for(File file:mFiles)
		{
			mSelectedFiles.remove(file);
			if(select && file.isFile()) mSelectedFiles.add(file);
		}
		onSelectionChanged();
	}

	public void clearSelection()
	{
		mSelectedFiles.clear();
		onSelectionChanged();
	}

	public List<File> getSelectedFiles()
	{
		return new ArrayList<>(mSelectedFiles);
	}

	private void onSelectionChanged()
	{
		notifyDataSetChanged();
		if(mCallback!=null) mCallback.onFileSelectionChanged(mSelectedFiles.size());
	}

	private void loadFiles()
	{
		mFiles.clear();
		// The storages keep the order getStorages gives them; sorting only applies inside a
		// folder.
		if(mCurrentFolder==null) mFiles.addAll(FileUtils.getStorages(mContext));
		else
		{
			// listFiles gives null for a folder that can't be read, which leaves the list empty
			// instead of failing.
			File[] files = mCurrentFolder.listFiles();
			// Type 2 keeps only folders, so that browser never offers a file.
			if(files!=null)
				for(File file:files)
					if(mType!=2 || file.isDirectory()) mFiles.add(file);
			Collections.sort(mFiles,FileUtils.getComparator(mSortBy,mOrder));
		}
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType)
	{
		return new ViewHolder(mInflater.inflate(R.layout.search_list_item,parent,false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder,int position)
	{
		File file = mFiles.get(position);
		// Selection is looked up by File equality, so a file picked earlier is tinted again when
		// its folder is reopened.
		holder.rootView.setBackgroundColor(mSelectedFiles.contains(file) ? SELECTED_COLOR : Color.TRANSPARENT);
		holder.rootView.setAlpha(file.isHidden() ? 0.6f : 1);
		holder.fileName.setText(FileUtils.getDisplayName(mContext,file));
		holder.filePath.setVisibility(View.GONE);

		if(file.isDirectory())
		{
			// Each bind lists the folder again to count its items.
			File[] files = file.listFiles();
			holder.fileTypeImage.setImageResource(R.drawable.ic_folder_48dp);
			// A null listing shows the not-available text instead of a count.
			holder.fileItems.setText(files==null ? mContext.getString(R.string.not_available)
				: String.format(mContext.getString(R.string.items),String.valueOf(files.length)));
			holder.fileItems.setVisibility(View.VISIBLE);
			holder.infoLayout.setVisibility(View.GONE);
		}
		else
		{
			String extension = FileUtils.getExtension(file);
			if(FileUtils.isImageFile(extension)) holder.fileTypeImage.setImageResource(R.drawable.ic_image_file);
			else if(FileUtils.isAudioFile(extension)) holder.fileTypeImage.setImageResource(R.drawable.ic_audio_file);
			else if(FileUtils.isVideoFile(extension)) holder.fileTypeImage.setImageResource(R.drawable.ic_video_file);
			else holder.fileTypeImage.setImageResource(R.drawable.ic_file_48dp);
			holder.sizeText.setText(FileUtils.getSizeForFile(mContext,file));
			holder.dateText.setText(FileUtils.getDateForFile(file));
			// Row views are recycled, so both branches set the visibility of both fileItems and
			// infoLayout; skipping one would leave a folder's count on a file row, or the reverse.
			holder.fileItems.setVisibility(View.GONE);
			holder.infoLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getItemCount()
	{
		return mFiles.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		RelativeLayout rootView;
		ImageView fileTypeImage;
		TextView fileName;
		TextView filePath;
		TextView fileItems;
		TextView sizeText;
		TextView dateText;
		LinearLayout infoLayout;

		ViewHolder(View itemView)
		{
			super(itemView);
			rootView = itemView.findViewById(R.id.rootView);
			fileTypeImage = itemView.findViewById(R.id.fileTypeImage);
			fileName = itemView.findViewById(R.id.fileNameTextView);
			filePath = itemView.findViewById(R.id.filePathTextView);
			fileItems = itemView.findViewById(R.id.fileItemsTextView);
			sizeText = itemView.findViewById(R.id.fileSizeText);
			dateText = itemView.findViewById(R.id.dateText);
			infoLayout = itemView.findViewById(R.id.fileInfoLayout);
			itemView.setOnClickListener(this);
		}

		/**
		 * A folder opens. A file toggles its selection for type 1 and is handed on otherwise.
		 */
		@Override
		public void onClick(View v)
		{
			// NO_POSITION comes back while the row is being removed or the data is changing, and
			// indexing mFiles with it would throw.
			int position = getAdapterPosition();
			if(position==RecyclerView.NO_POSITION) return;
			File file = mFiles.get(position);
			if(file.isDirectory()) goToFile(file);
			else if(mType==1)
			{
				// remove returns false when the file was not selected, so this one line unselects
				// a selected file and otherwise selects it.
				if(!mSelectedFiles.remove(file)) mSelectedFiles.add(file);
				onSelectionChanged();
			}
			else if(mCallback!=null) mCallback.onFileSelected(file);
		}
	}
}
