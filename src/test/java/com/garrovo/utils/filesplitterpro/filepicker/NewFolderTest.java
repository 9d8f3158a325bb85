/*
 * Checks new-folder creation from the browser's add button on both storages. On internal storage
 * the folder is made directly. On the 1234-5678 card the app first asks for storage access, and
 * once the picker's result grants a tree, the folder is made through the documents provider
 * serving the card folder. Refusals come before any creation: no storage open, an empty name or a
 * name already taken, and failures are reported by toast.
 */
package com.garrovo.utils.filesplitterpro.filepicker;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.DocumentsContract;
import android.widget.EditText;

import com.garrovo.utils.filesplitterpro.AppTestBase;
import com.garrovo.utils.filesplitterpro.R;
import com.garrovo.utils.filesplitterpro.StorageAccessDialog;
import com.garrovo.utils.filesplitterpro.stubs.SdCardProvider;
import com.garrovo.utils.filesplitterpro.view.SettingsUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class NewFolderTest extends AppTestBase
{
	private File card;

	@Before
	public void makeSdCard()
	{
		// The card folder's name, 1234-5678, is also the storage name that begins the provider's
		// document ids.
		card = ShadowEnvironment.addExternalDir("1234-5678");
		new File(card,"Music").mkdirs();
	}

	private static void addFolder(BrowserDialog browser,String name)
	{
		click(browser,R.id.addBtn);
		AddDialog add = latestDialog();
		((EditText) add.findViewById(R.id.folderNameText)).setText(name);
		// The name is submitted by clicking deleteButton.
		click(add,R.id.deleteButton);
	}

	@Test
	public void makesTheFolderOnInternalStorageAndThroughTheGrantedTreeOnTheSdCard()
	{
		BrowserDialog browser = browse(R.id.chooseFolderButton,"Internal storage");
		addFolder(browser,"Parts");
		assertTrue(new File(internal,"Parts").isDirectory());
		// The new folder shows up in the listing at once.
		assertEquals(asList("Parts"),rows(browser));

		click(browser,R.id.backLayout);
		tap(browser,"1234-5678");
		tap(browser,"Music");
		click(browser,R.id.addBtn);
		StorageAccessDialog access = latestDialog();
		click(access,R.id.okButton);
		// The access dialog's OK launches the storage picker for a result, and the test answers it
		// with a grant for the card's root, "1234-5678:".
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		SdCardProvider.install(card);
		Intent granted = new Intent().setData(DocumentsContract.buildTreeDocumentUri(SdCardProvider.AUTHORITY,"1234-5678:"));
		shadowOf(activity).receiveResult(picker,Activity.RESULT_OK,granted);

		addFolder(browser,"Parts");
		// The folder is made under Music, the folder open in the browser, through the granted root
		// tree.
		assertTrue(new File(card,"Music/Parts").isDirectory());
		assertEquals(asList("Parts"),rows(browser));
	}

	@Test
	public void refusesNoStorageEmptyAndTakenNamesAndReportsFailures()
	{
		new File(internal,"Parts").mkdirs();
		BrowserDialog browser = browse(R.id.chooseFolderButton);
		click(browser,R.id.addBtn);
		// With no storage open there is nowhere to create, so the add is refused.
		assertEquals("Please select internal or external storage.",ShadowToast.getTextOfLatestToast());

		tap(browser,"Internal storage");
		addFolder(browser,"");
		assertEquals("Folder name can't be empty",ShadowToast.getTextOfLatestToast());
		addFolder(browser,"Parts");
		assertEquals("Folder already exists",ShadowToast.getTextOfLatestToast());
		// The open folder can't be listed any more: creating reports it.
		tap(browser,"Parts");
		// Parts is deleted after it is opened, so the browser stays in a folder that no longer
		// exists.
		new File(internal,"Parts").delete();
		addFolder(browser,"Old");
		assertEquals("Error - Can't create folder.",ShadowToast.getTextOfLatestToast());
		click(browser,R.id.backLayout);

		// No documents provider answers: code 3.
		SettingsUtils.setUri(activity,"1234-5678",DocumentsContract.buildTreeDocumentUri(SdCardProvider.AUTHORITY,"1234-5678:Music").toString());
		click(browser,R.id.backLayout);
		tap(browser,"1234-5678");
		addFolder(browser,"Parts");
		assertEquals("Error - Can't create folder.",ShadowToast.getTextOfLatestToast());

		// The granted tree is Music, not the card's root: code 2.
		SdCardProvider.install(card);
		addFolder(browser,"Parts");
		assertEquals("Operation failed - Security Exception. \n Please retry and grant access to SD card.",ShadowToast.getTextOfLatestToast());
		// The refused call left nothing on the card.
		assertFalse(new File(card,"Parts").exists());
	}
}
