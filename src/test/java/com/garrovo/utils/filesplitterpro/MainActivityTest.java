/*
 * Checks MainActivity's startup tab, theme, info dialog, tab switching and removable-storage
 * access grant through its UI. Each test starts from AppTestBase's freshly launched activity.
 */
package com.garrovo.utils.filesplitterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
import android.util.TypedValue;

import com.garrovo.utils.filesplitterpro.merge.MergeFragment;
import com.garrovo.utils.filesplitterpro.split.SplitFragment;
import com.garrovo.utils.filesplitterpro.view.SettingsUtils;
import com.garrovo.utils.filesplitterpro.view.ViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase
{
	private Fragment shown()
	{
		return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
	}

	@Test
	public void startsOnTheSplitTab()
	{
		assertTrue(shown() instanceof SplitFragment);
		assertEquals(R.id.navigation_split,((BottomNavigationView) activity.findViewById(R.id.navigation)).getSelectedItemId());
	}

	@Test
	public void nightModeUsesDarkTheme()
	{
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TypedValue light = new TypedValue();
		activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme,light,true);
		// isLightTheme resolves to 0, meaning false, under the dark theme.
		assertEquals(0,light.data);
	}

	@Test
	public void infoDialogShowsUntilItsOkIsPressed()
	{
		// The launch shows the info dialog, because the show-info setting starts true in each
		// test's fresh preferences.
		InfoDialog info = latestDialog();
		assertTrue(info.isShowing());
		click(info,R.id.okButton);
		assertFalse(info.isShowing());

		// Clearing the shadow's record means any dialog found after the new launch must come from
		// that launch. None shows once OK has cleared the setting.
		ShadowDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void eachTabShowsItsFragmentAndIsReselectedWhenRecreated()
	{
		selectTab(R.id.navigation_merge);
		Fragment merge = shown();
		assertTrue(merge instanceof MergeFragment);
		selectTab(R.id.navigation_view);
		assertTrue(shown() instanceof ViewFragment);
		selectTab(R.id.navigation_merge);
		// Getting the same instance back proves a tab's fragment is kept and shown again rather
		// than recreated.
		assertSame(merge,shown());

		// Recreating the activity, as on a configuration change, keeps the merge tab and its
		// fragment.
		activity = controller.recreate().get();
		assertTrue(shown() instanceof MergeFragment);
		assertEquals(R.id.navigation_merge,((BottomNavigationView) activity.findViewById(R.id.navigation)).getSelectedItemId());
	}

	@Test
	public void sdCardAccessStoresTheGrantedTreeUnderItsStorage()
	{
		Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
		activity.requestSdCardPermission("1234-5678");
		// OK on the explanation dialog starts the system's folder-tree picker.
		click(latestDialog(),R.id.okButton);
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE,picker.getAction());

		// A cancelled pick stores nothing. An accepted one stores the returned tree under the
		// storage name passed to requestSdCardPermission.
		shadowOf(activity).receiveResult(picker,Activity.RESULT_CANCELED,null);
		assertNull(SettingsUtils.getURI(activity,"1234-5678"));
		shadowOf(activity).receiveResult(picker,Activity.RESULT_OK,new Intent().setData(tree));
		assertEquals(tree.toString(),SettingsUtils.getURI(activity,"1234-5678"));
	}
}
