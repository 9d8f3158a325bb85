/*
 * Base class for UI tests. Before each test it resets static app state, starts MainActivity and
 * records Robolectric's external storage directory as the internal storage. Helpers click views,
 * open the file browser and tap its rows by name. Each helper idles the main looper after acting,
 * so posted work has run before the test checks anything.
 */
package com.garrovo.utils.filesplitterpro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrovo.utils.filesplitterpro.filepicker.BrowserDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app under Robolectric as Android does, and drives its screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected File internal;

	@Before
	public void startApp()
	{
		// Static state lives on between tests in one sandbox.
		Utils.CURRENT_FRAGMENT = Utils.NONE;
		// The night mode is a static default too, so a change in one test would otherwise carry
		// into the next.
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
		// Files made under this directory appear inside the browser's internal storage entry.
		internal = Environment.getExternalStorageDirectory();
		// setup takes the activity through create, start and resume before the test touches it.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles the main thread until a background job has posted what makes condition true.
	 */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// At most 500 rounds of 10 ms, about five seconds, run before the assertion fails the
		// test, so it never waits forever.
		for(int i=0; i<500 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Dialog> T latestDialog()
	{
		// The cast is unchecked, so asking for the wrong dialog type fails only where the result
		// is used.
		return (T) ShadowDialog.getLatestDialog();
	}

	protected void selectTab(int itemId)
	{
		((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(itemId);
		idle();
	}

	protected void click(int id)
	{
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Opens the file browser with a tab's button and taps the names in turn.
	 */
	protected BrowserDialog browse(int buttonId,String... names)
	{
		click(buttonId);
		BrowserDialog browser = latestDialog();
		for(String name:names) tap(browser,name);
		return browser;
	}

	protected static String text(Object view)
	{
		return ((TextView) view).getText().toString();
	}

	protected static void click(Dialog dialog,int id)
	{
		dialog.findViewById(id).performClick();
		idle();
	}

	/**
	 * The names that the dialog's list shows, in order.
	 */
	protected static List<String> rows(Dialog dialog)
	{
		idle();
		RecyclerView list = dialog.findViewById(R.id.recyclerView);
		List<String> names = new ArrayList<>();
		// getChildCount counts only the rows the RecyclerView has laid out, so a list longer than
		// the dialog yields only its visible names.
		for(int i=0; i<list.getChildCount(); i++)
			names.add(text(list.getChildAt(i).findViewById(R.id.fileNameTextView)));
		return names;
	}

	protected static View row(Dialog dialog,String name)
	{
		RecyclerView list = dialog.findViewById(R.id.recyclerView);
		// A name that isn't shown gives index -1 and so no view, which makes tap fail.
		return list.getChildAt(rows(dialog).indexOf(name));
	}

	protected static void tap(Dialog dialog,String name)
	{
		row(dialog,name).performClick();
		idle();
	}

	protected static File write(File file,int size) throws IOException
	{
		file.getParentFile().mkdirs();
		byte[] bytes = new byte[size];
		// The byte pattern depends on the size as well as the position. For example, a 100-byte
		// file starts with 100 and then 131 cast to a byte, so files of different sizes hold
		// different content.
		for(int i=0; i<size; i++) bytes[i] = (byte) (i*31+size);
		try(FileOutputStream out = new FileOutputStream(file))
		{
			out.write(bytes);
		}
		return file;
	}
}
