package com.garrovo.utils.filesplitterpro.filepicker;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;

import com.garrovo.utils.filesplitterpro.R;
import com.garrovo.utils.filesplitterpro.view.SettingsUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileUtils
{
	/**
	 * The storages found by the last getStorages call: the internal storage, then each removable
	 * one. The browser lists them before any folder can be opened or searched.
	 */
	private static final List<File> sStorages = new ArrayList<>();

	public static List<File> getStorages(Context context)
	{
		sStorages.clear();
		sStorages.add(Environment.getExternalStorageDirectory());
		// Every mounted storage holds the app's files folder at <storage>/Android/data/<package>/files.
		for(File dir:ContextCompat.getExternalFilesDirs(context,null))
		{
			int index = dir==null ? -1 : dir.getPath().indexOf("/Android/data/");
			if(index<0) continue;
			File root = new File(dir.getPath().substring(0,index));
			if(!isInternalStorage(root.getPath())) sStorages.add(root);
		}
		return new ArrayList<>(sStorages);
	}

	/**
	 * The root of the storage that path lies on, or null.
	 */
	public static File getStorageRoot(String path)
	{
		for(File root:sStorages)
			if(isInside(path,root)) return root;
		return null;
	}

	private static boolean isInside(String path,File folder)
	{
		return path.equals(folder.getPath()) || path.startsWith(folder.getPath()+File.separator);
	}

	public static boolean isInternalStorage(String path)
	{
		return isInside(path,Environment.getExternalStorageDirectory());
	}

	/**
	 * The name of the storage that path lies on: its root folder's name, which is also how the
	 * system's documents provider names a removable storage.
	 */
	public static String getStorageFromPath(String path)
	{
		File root = getStorageRoot(path);
		return root==null ? null : root.getName();
	}

	public static String getDisplayName(Context context,File file)
	{
		if(file.equals(Environment.getExternalStorageDirectory()))
			return context.getString(R.string.external_storage_root);
		return file.getName();
	}

	/**
	 * Makes the folder. On removable storage, which plain file access can't write, it is made
	 * through the document tree granted for that storage. Returns 1 when it is made, 2 on a security
	 * exception and 3 when it can't be made.
	 */
	public static int createFolder(File folder,Context context)
	{
		if(isInternalStorage(folder.getPath())) return folder.mkdir() ? 1 : 3;

		File root = getStorageRoot(folder.getPath());
		String uriString = root==null ? null : SettingsUtils.getURI(context,root.getName());
		if(uriString==null) return 3;

		// The system's documents provider names a folder "<storage>:<path below the storage root>".
		String parentId = root.getName()+":"+folder.getParent().substring(root.getPath().length()).replaceFirst("^/","");
		try
		{
			Uri parent = DocumentsContract.buildDocumentUriUsingTree(Uri.parse(uriString),parentId);
			Uri created = DocumentsContract.createDocument(context.getContentResolver(),parent,
				DocumentsContract.Document.MIME_TYPE_DIR,folder.getName());
			return created!=null ? 1 : 3;
		}
		catch(SecurityException e)
		{
			return 2;
		}
		catch(Exception e)
		{
			return 3;
		}
	}

	/**
	 * Every file and folder on the storages whose name contains text, ignoring case.
	 */
	public static List<File> search(String text)
	{
		List<File> result = new ArrayList<>();
		for(File storage:new ArrayList<>(sStorages))
			search(storage,text.toLowerCase(),result);
		return result;
	}

	private static void search(File folder,String text,List<File> result)
	{
		File[] files = folder.listFiles();
		// Folders that can't be read give null and are skipped.
		if(files==null) return;
		for(File file:files)
		{
			if(file.getName().toLowerCase().contains(text)) result.add(file);
			if(file.isDirectory()) search(file,text,result);
		}
	}

	public static List<File> sortFoldersFirst(List<File> files)
	{
		Collections.sort(files,getComparator(SortDialog.SORT_BY_NAME,SortDialog.ORDER_ASCENDING));
		return files;
	}

	/**
	 * Puts folders before files, each ordered by sortBy in order (SortDialog's constants).
	 */
	public static Comparator<File> getComparator(final int sortBy,final int order)
	{
		return new Comparator<File>()
		{
			@Override
			public int compare(File a,File b)
			{
				if(a.isDirectory()!=b.isDirectory()) return a.isDirectory() ? -1 : 1;

				int result;
				if(sortBy==SortDialog.SORT_BY_DATE) result = Long.compare(a.lastModified(),b.lastModified());
				else if(sortBy==SortDialog.SORT_BY_SIZE) result = Long.compare(a.length(),b.length());
				else result = a.getName().compareToIgnoreCase(b.getName());
				return order==SortDialog.ORDER_DESCENDING ? -result : result;
			}
		};
	}

	public static String getSizeForFile(Context context,File file)
	{
		return Formatter.formatFileSize(context,file.length());
	}

	public static String getDateForFile(File file)
	{
		return DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT).format(new Date(file.lastModified()));
	}

	/**
	 * The extension of the file's name in lower case, or "" when it has none.
	 */
	public static String getExtension(File file)
	{
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot<0 ? "" : name.substring(dot+1).toLowerCase();
	}

	public static boolean isImageFile(String extension)
	{
		return isType(extension,"image/");
	}

	public static boolean isAudioFile(String extension)
	{
		return isType(extension,"audio/");
	}

	public static boolean isVideoFile(String extension)
	{
		return isType(extension,"video/");
	}

	private static boolean isType(String extension,String prefix)
	{
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		return type!=null && type.startsWith(prefix);
	}
}
