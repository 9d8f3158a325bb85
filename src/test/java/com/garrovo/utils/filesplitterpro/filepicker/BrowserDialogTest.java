/*
 * Drives the file browser from the split and merge tabs over a fixed tree. The tree has an
 * internal storage with Docs and Music and a second storage named 1234-5678. Docs holds the folder
 * Sub and three files. Each test checks what the list shows and what the browser hands back, for
 * one browser type, for navigation or for sorting.
 */
package com.garrovo.utils.filesplitterpro.filepicker;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;

import com.garrovo.utils.filesplitterpro.AppTestBase;
import com.garrovo.utils.filesplitterpro.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

public class BrowserDialogTest extends AppTestBase
{
	private File docs;

	@Before
	public void makeFiles() throws IOException
	{
		// Adds a second storage, so the storages list has two entries.
		ShadowEnvironment.addExternalDir("1234-5678");
		docs = new File(internal,"Docs");
		new File(docs,"Sub").mkdirs();
		new File(internal,"Music").mkdirs();
		// Sizes and times are chosen so that each sort key gives a different order. By size: c.jpg
		// 100, a.txt 200, b.mp3 300. By time: b.mp3 1,000,000, c.jpg 2,000,000, a.txt 3,000,000
		// milliseconds.
		write(new File(docs,"a.txt"),200).setLastModified(3000000);
		write(new File(docs,"b.mp3"),300).setLastModified(1000000);
		write(new File(docs,"c.jpg"),100).setLastModified(2000000);
	}

	@Test
	public void browsesStoragesFoldersCrumbsAndBack()
	{
		// The split tab shows first, so this button opens the single-file browser, which starts at
		// the storages.
		BrowserDialog browser = browse(R.id.chooseFileButton);
		assertEquals(asList("Internal storage","1234-5678"),rows(browser));

		tap(browser,"Internal storage");
		assertEquals(asList("Docs","Music"),rows(browser));
		tap(browser,"Docs");
		assertEquals(asList("Sub","a.txt","b.mp3","c.jpg"),rows(browser));
		RecyclerView crumbs = browser.findViewById(R.id.pathView);
		assertEquals("Docs >",text(crumbs.getChildAt(1)));

		// The first crumb stands for the storage root, so tapping it lists Docs and Music again.
		// Back from there goes to the storages and empties the crumbs.
		crumbs.getChildAt(0).performClick();
		assertEquals(asList("Docs","Music"),rows(browser));
		click(browser,R.id.backLayout);
		assertEquals(asList("Internal storage","1234-5678"),rows(browser));
		assertEquals(0,crumbs.getChildCount());
	}

	@Test
	public void singleFileTypeHandsOnTheTappedFile()
	{
		BrowserDialog browser = browse(R.id.chooseFileButton,"Internal storage","Docs");
		tap(browser,"a.txt");
		assertFalse(browser.isShowing());
		assertEquals(new File(docs,"a.txt").getPath(),text(activity.findViewById(R.id.fileText)));
	}

	@Test
	public void folderTypeListsFoldersAndHandsOnTheOpenOne()
	{
		BrowserDialog browser = browse(R.id.chooseFolderButton);
		// Saving at the storages, where no folder is open, is turned away with a toast.
		click(browser,R.id.saveButton);
		assertEquals("Invalid Folder",ShadowToast.getTextOfLatestToast());

		tap(browser,"Internal storage");
		tap(browser,"Docs");
		// Only Sub remains because the folder browser drops files.
		assertEquals(asList("Sub"),rows(browser));
		click(browser,R.id.saveButton);
		assertFalse(browser.isShowing());
		assertEquals(docs.getPath(),text(activity.findViewById(R.id.folderText)));
	}

	@Test
	public void multipleFilesTypeCountsSelectsAllClearsAndHandsOnTheSelection()
	{
		selectTab(R.id.navigation_merge);
		BrowserDialog browser = browse(R.id.chooseFileButton,"Internal storage","Docs");
		tap(browser,"a.txt");
		assertEquals("Selected: 1",text(browser.findViewById(R.id.selectedText)));
		// Select all adds the two unselected files to a.txt but never the folder Sub, so the count
		// is 3.
		click(browser,R.id.selectAllCheckBox);
		assertEquals("Selected: 3",text(browser.findViewById(R.id.selectedText)));
		// Clicking the label clears the selection, and the count falls to 0.
		click(browser,R.id.selectedAllText);
		assertEquals("Selected: 0",text(browser.findViewById(R.id.selectedText)));
		click(browser,R.id.selectAllCheckBox);
		click(browser,R.id.clearBtn);
		assertEquals("Selected: 0",text(browser.findViewById(R.id.selectedText)));

		tap(browser,"c.jpg");
		tap(browser,"a.txt");
		click(browser,R.id.saveButton);
		// The files were tapped as c.jpg then a.txt, yet the parts show in name order.
		assertEquals("a.txt\nc.jpg",text(activity.findViewById(R.id.fileText)));
	}

	@Test
	public void sortsByEachKeyAndOrderWithFoldersFirst()
	{
		BrowserDialog browser = browse(R.id.chooseFileButton,"Internal storage","Docs");
		int[][] choices = {{R.id.nameRadioBtn,R.id.descRadioBtn},{R.id.dateRadioBtn,R.id.ascRadioBtn},{R.id.sizeRadioBtn,R.id.descRadioBtn}};
		// Sub stays first in every order. With the times and sizes above, name descending gives c,
		// b, a; date ascending gives b, c, a; and size descending gives b, a, c.
		String[][] orders = {{"Sub","c.jpg","b.mp3","a.txt"},{"Sub","b.mp3","c.jpg","a.txt"},{"Sub","b.mp3","a.txt","c.jpg"}};
		for(int i=0; i<choices.length; i++)
		{
			click(browser,R.id.sortBtn);
			SortDialog sort = latestDialog();
			click(sort,choices[i][0]);
			click(sort,choices[i][1]);
			click(sort,R.id.sortButton);
			assertEquals(asList(orders[i]),rows(browser));
		}
	}
}
