/*
 * Drives the split, merge and view tabs end to end through the file browser, then checks what
 * lands on disk, which toasts are shown and which intent the view tab starts. Files are made under
 * the internal storage folder and chosen by walking the browser's rows by name. The end of the
 * work is awaited through its final toast. Refusals are checked in the order the tabs test their
 * inputs: the file or parts first, then the output folder, then the size or the name.
 */
package com.garrovo.utils.filesplitterpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.garrovo.utils.filesplitterpro.filepicker.BrowserDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * The split, merge and view tabs, driven through the file browser as a user does.
 */
public class TabsTest extends AppTestBase
{
	private void chooseFolder(String... names)
	{
		// Opens the folder browser, walks down through the given names and confirms the open
		// folder with the save button.
		click(browse(R.id.chooseFolderButton,names),R.id.saveButton);
	}

	private static void waitForToast(final String text) throws InterruptedException
	{
		// Completion toasts are polled for, while refusal toasts are read right after the click.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void splitWritesPartsOfTheChosenSizeIntoTheChosenFolder() throws Exception
	{
		byte[] original = Files.readAllBytes(write(new File(internal,"movie.bin"),2500000).toPath());
		new File(internal,"Out").mkdir();
		browse(R.id.chooseFileButton,"Internal storage","movie.bin");
		chooseFolder("Internal storage","Out");
		((EditText) activity.findViewById(R.id.sizeEditText)).setText("1");
		click(R.id.splitButton);
		// 2,500,000 bytes at a size of "1" give parts of 1,000,000, 1,000,000 and 500,000 bytes,
		// hence three parts.
		waitForToast("Parts written: 3");

		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		for(String part:new String[]{"movie.bin.001","movie.bin.002","movie.bin.003"})
			joined.write(Files.readAllBytes(new File(internal,"Out/"+part).toPath()));
		assertEquals(1000000,new File(internal,"Out/movie.bin.002").length());
		// Joining the numbered parts in order must give back the original bytes exactly.
		assertArrayEquals(original,joined.toByteArray());
	}

	@Test
	public void mergeJoinsThePartsInNameOrder() throws Exception
	{
		write(new File(internal,"Parts/movie.bin.002"),300);
		// The parts are written and later picked in reverse order, yet the output must still put
		// the 700 bytes of .001 before the 300 bytes of .002, and its name drops the numbered
		// suffix.
		write(new File(internal,"Parts/movie.bin.001"),700);
		new File(internal,"Out").mkdir();
		selectTab(R.id.navigation_merge);
		BrowserDialog browser = browse(R.id.chooseFileButton,"Internal storage","Parts","movie.bin.002","movie.bin.001");
		click(browser,R.id.saveButton);
		chooseFolder("Internal storage","Out");
		click(R.id.mergeButton);
		waitForToast("Merged into movie.bin");

		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		joined.write(Files.readAllBytes(new File(internal,"Parts/movie.bin.001").toPath()));
		joined.write(Files.readAllBytes(new File(internal,"Parts/movie.bin.002").toPath()));
		assertArrayEquals(joined.toByteArray(),Files.readAllBytes(new File(internal,"Out/movie.bin").toPath()));
	}

	@Test
	public void viewHandsTheFileToItsViewer() throws Exception
	{
		write(new File(internal,"notes.txt"),10);
		selectTab(R.id.navigation_view);
		browse(R.id.chooseFileButton,"Internal storage","notes.txt");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW,view.getAction());
		assertEquals("text/plain",view.getType());
		assertEquals("content://com.garrovo.utils.filesplitterpro.fileprovider/root"+new File(internal,"notes.txt").getPath(),view.getData().toString());
		// The flags are masked to the read-grant bit, so other flags on the intent don't matter.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION,view.getFlags()&Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	@Test
	public void missingChoicesAndTakenNamesAreRefused() throws Exception
	{
		write(new File(internal,"movie.bin"),10);
		click(R.id.splitButton);
		assertEquals("Please choose a file.",ShadowToast.getTextOfLatestToast());
		browse(R.id.chooseFileButton,"Internal storage","movie.bin");
		click(R.id.splitButton);
		assertEquals("Please choose an output folder.",ShadowToast.getTextOfLatestToast());
		chooseFolder("Internal storage");
		// An empty, a zero and a non-numeric size are each refused with the same message.
		for(String size:new String[]{"","0","."})
		{
			((EditText) activity.findViewById(R.id.sizeEditText)).setText(size);
			click(R.id.splitButton);
			assertEquals("Please enter a part size.",ShadowToast.getTextOfLatestToast());
		}

		selectTab(R.id.navigation_merge);
		click(R.id.mergeButton);
		assertEquals("Please choose the parts.",ShadowToast.getTextOfLatestToast());
		write(new File(internal,"movie.bin.001"),10);
		click(browse(R.id.chooseFileButton,"Internal storage","movie.bin.001"),R.id.saveButton);
		click(R.id.mergeButton);
		assertEquals("Please choose an output folder.",ShadowToast.getTextOfLatestToast());
		chooseFolder("Internal storage");
		click(R.id.mergeButton);
		// movie.bin already sits in the chosen folder, so the merge refuses to overwrite it.
		assertEquals("File already exists: movie.bin",ShadowToast.getTextOfLatestToast());

		selectTab(R.id.navigation_view);
		// With activity checks on, Robolectric starts only intents that resolve, so nothing takes
		// the view intent and the app reports it.
		shadowOf(activity.getApplication()).checkActivities(true);
		browse(R.id.chooseFileButton,"Internal storage","movie.bin");
		assertEquals("No app can open this file.",ShadowToast.getTextOfLatestToast());
		// None of the refused splits wrote a part.
		assertFalse(new File(internal,"movie.bin.002").exists());
	}
}
