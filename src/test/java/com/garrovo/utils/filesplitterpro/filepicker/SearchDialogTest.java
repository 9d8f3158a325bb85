/*
 * Checks the search dialog opened from the browser. A query runs behind a progress dialog across
 * every storage, and its rows show matches with folders first, each with a type icon, size and
 * date. Tapping a match closes the search and opens the match's parent folder in the browser.
 */
package com.garrovo.utils.filesplitterpro.filepicker;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.garrovo.utils.filesplitterpro.AppTestBase;
import com.garrovo.utils.filesplitterpro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;

public class SearchDialogTest extends AppTestBase
{
	private static SearchDialog openSearch(BrowserDialog browser,String text)
	{
		// Opens search from the browser and fills in the query; the caller then starts it.
		click(browser,R.id.searchBtn);
		SearchDialog search = latestDialog();
		((EditText) search.findViewById(R.id.searchEditText)).setText(text);
		return search;
	}

	private static void waitForResults() throws InterruptedException
	{
		final Dialog progress = latestDialog();
		// The search is over once its progress dialog, the latest dialog when this runs, is gone.
		waitFor(() -> !progress.isShowing());
	}

	private static int icon(View row)
	{
		// The icon is compared by the drawable resource it was created from.
		return shadowOf(((ImageView) row.findViewById(R.id.fileTypeImage)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsMatchesFolderFirstAndOpensTheParentOfTheTappedOne() throws Exception
	{
		File card = ShadowEnvironment.addExternalDir("1234-5678");
		new File(internal,"Music/ZReports").mkdirs();
		write(new File(internal,"Music/song.txt"),10);
		File mp3 = write(new File(card,"Docs/a_report.mp3"),1500);
		BrowserDialog browser = browse(R.id.chooseFileButton);

		SearchDialog search = openSearch(browser,"REPORT");
		click(search,R.id.searchButton);
		waitForResults();
		// REPORT in capitals matches both names; ZReports on internal storage comes before
		// a_report.mp3 on the card because folders come first.
		assertEquals(asList("ZReports","a_report.mp3"),rows(search));
		assertEquals(R.drawable.ic_folder_48dp,icon(row(search,"ZReports")));
		View file = row(search,"a_report.mp3");
		// 1500 bytes show as 1.50 kB, so the unit is 1000 bytes, shown with two decimals.
		assertEquals("1.50 kB",text(file.findViewById(R.id.fileSizeText)));
		String date = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT).format(new Date(mp3.lastModified()));
		assertEquals(date,text(file.findViewById(R.id.dateText)));

		((EditText) search.findViewById(R.id.searchEditText)).setText("");
		click(search,R.id.searchButton);
		waitForResults();
		// An empty query lists nothing.
		assertEquals(Collections.emptyList(),rows(search));

		((EditText) search.findViewById(R.id.searchEditText)).setText("report");
		((EditText) search.findViewById(R.id.searchEditText)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForResults();
		tap(search,"a_report.mp3");
		assertFalse(search.isShowing());
		// The browser opens Docs on the card, where a_report.mp3 is the only entry.
		assertEquals(asList("a_report.mp3"),rows(browser));
	}

	@Test
	public void walksFoldersIgnoringCaseAndGivesEachTypeItsIcon() throws Exception
	{
		for(String name:new String[]{"Kind.JPG","kinds/kind.mp3","kinds/deeper/kind.mp4","kind.txt"})
			write(new File(internal,name),10);
		SearchDialog search = openSearch(browse(R.id.chooseFileButton),"KIND");
		click(search,R.id.searchButton);
		waitForResults();
		// The mp4 two folders down is found, deeper itself doesn't match, and the uppercase .JPG
		// still counts as an image.
		assertEquals(asList("kinds","Kind.JPG","kind.mp3","kind.mp4","kind.txt"),rows(search));
		int[] icons = {R.drawable.ic_folder_48dp,R.drawable.ic_image_file,R.drawable.ic_audio_file,R.drawable.ic_video_file,R.drawable.ic_file_48dp};
		for(int i=0; i<icons.length; i++)
			assertEquals(icons[i],icon(row(search,rows(search).get(i))));
	}
}
