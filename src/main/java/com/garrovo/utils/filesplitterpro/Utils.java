package com.garrovo.utils.filesplitterpro;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils
{
	public static boolean DEBUG = false;
	public static final String TAG = "FSPL_";

	/**
	 * Sizes are in decimal megabytes: 50,000,000 and 100,000,000 bytes, both within int range.
	 */
	public static final int MAX_SIZE = 50 * 1000 * 1000; // bytes
	public static final int MAX_FILE_SIZE = 100 * 1000 * 1000; // bytes

	public static final int LOW_MEMORY_THRESHOLD = 20;
	public static final int MEMORY_THRESHOLD = 15;

	public static final int NONE = -1;
	public static final int FRAGMENT_SPLIT = R.id.navigation_split;
	public static final int FRAGMENT_MERGE = R.id.navigation_merge;
	public static final int FRAGMENT_VIEW = R.id.navigation_view;

	/**
	 * Holds a navigation item id or NONE. MainActivity reselects it in onCreate.
	 */
	public static int CURRENT_FRAGMENT = NONE;

	/**
	 * A long job. It returns the message to show when it ends.
	 */
	public interface Task
	{
		public String run() throws IOException;
	}

	/**
	 * Runs task on a new thread behind a progress dialog, as SearchDialog searches, then shows its
	 * message, or its error, in a Toast.
	 */
	public static void runWithProgress(final Context context,String message,final Task task)
	{
		final ProgressDialog progress = new ProgressDialog(context);
		progress.setMessage(message);
		progress.setIndeterminate(true);
		progress.setCancelable(false);
		progress.show();
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				String result;
				try
				{
					result = task.run();
				}
				catch(IOException e)
				{
					result = "Error - "+e.getMessage();
				}
				final String text = result;
				handler.post(new Runnable() {
					@Override
					public void run()
					{
						progress.dismiss();
						showToast(context,text);
					}
				});
			}
		}).start();
	}

	/**
	 * Copies at most count bytes from in to out.
	 */
	public static void copy(InputStream in,OutputStream out,long count) throws IOException
	{
		byte[] buffer = new byte[64*1024];
		int read;
		while(count>0 && (read = in.read(buffer,0,(int)Math.min(buffer.length,count)))>0)
		{
			out.write(buffer,0,read);
			count -= read;
		}
	}

	public static void showToast(Context context,String text)
	{
		Toast.makeText(context,text,Toast.LENGTH_LONG).show();
	}
}
