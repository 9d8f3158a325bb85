/*
 * Hosts the split, merge and view screens behind a bottom navigation bar, swapping one cached
 * fragment into the frame for each tab. On create it applies the dark theme when night mode is on,
 * shows the info dialog while the setting allows, and restores the tab stored in
 * Utils.CURRENT_FRAGMENT. It also gets lasting SD card access: requestSdCardPermission records the
 * storage name and opens the system folder picker, and onActivityResult keeps the returned tree
 * URI and saves it under that name.
 */
package com.garrovo.utils.filesplitterpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;
import android.widget.Toast;

import com.garrovo.utils.filesplitterpro.merge.MergeFragment;
import com.garrovo.utils.filesplitterpro.split.SplitFragment;
import com.garrovo.utils.filesplitterpro.view.SettingsUtils;
import com.garrovo.utils.filesplitterpro.view.ViewFragment;

public class MainActivity extends AppCompatActivity 
{
	/**
	 * Each fragment is built the first time its tab is selected and reused after that, so its
	 * instance survives tab switches.
	 */
	private SplitFragment mSplitFragment;
	private MergeFragment mMergeFragment;
	private ViewFragment mViewFragment;

	/**
	 * Storage name of the access request in progress; it is set before the picker opens and read
	 * when the picker's result arrives.
	 */
	private String mStorageRequested;
	private InfoDialog mInfoDialog;

	private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
		= new BottomNavigationView.OnNavigationItemSelectedListener() {
		@Override
      	public boolean onNavigationItemSelected(MenuItem item) {
			android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			switch (item.getItemId()) 
			{
				case R.id.navigation_split:
					if(mSplitFragment==null) mSplitFragment = new SplitFragment();
					ft.replace(R.id.frameLayout,mSplitFragment);
					break;
				case R.id.navigation_merge:
					if(mMergeFragment==null) mMergeFragment = new MergeFragment();
					ft.replace(R.id.frameLayout,mMergeFragment);
					break;	
				case R.id.navigation_view:
					if(mViewFragment==null) mViewFragment = new ViewFragment();
					ft.replace(R.id.frameLayout,mViewFragment);
					break;
				// An unknown item id leaves the begun transaction uncommitted.
				default:
					return true;
			}

			ft.addToBackStack(null);
			// An exception from commit, such as one raised after the activity state was saved, is
			// dropped, and the tab switch does not happen.
			try
			{
				ft.commit();
			} 
			catch(Exception e)
			{}
			
			return true;
	   	}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The theme is set before setContentView so that the inflated views use it.
		if(isNightModeActive(this))
		{
			setTheme(R.style.DarkTheme);
		}

		setContentView(R.layout.activity_main);
		
		BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
		// Selecting the item calls the listener, which puts the split fragment in place as the
		// default tab.
		navigation.setSelectedItemId(R.id.navigation_split);

		if(SettingsUtils.getShowInfo(this.getApplicationContext()))
		{
			mInfoDialog = new InfoDialog(this);
			mInfoDialog.show();
		}

		// CURRENT_FRAGMENT is static, so a tab chosen earlier in the same process is selected
		// again when the activity is recreated.
		if(Utils.CURRENT_FRAGMENT!=Utils.NONE)
			navigation.setSelectedItemId(Utils.CURRENT_FRAGMENT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode!=Activity.RESULT_OK) return;
		
		Uri uri = data.getData();
		if(uri==null) return;

		// The persistable grant keeps access to the chosen tree after the app restarts. Its URI is
		// stored under the requested storage name, which BrowserDialog looks up before creating
		// folders outside internal storage.
		grantUriPermission(getPackageName(), uri, 
			Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		getContentResolver().takePersistableUriPermission(uri, 
			Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		if(mStorageRequested!=null)
			SettingsUtils.setUri(MainActivity.this,mStorageRequested,uri.toString());
	}

	public void requestSdCardPermission(String storageName)
	{ 
		mStorageRequested = storageName;
		(new StorageAccessDialog(this,new StorageAccessDialog.StorageDialogInterface() {
			@Override
			public void onOkPressed() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
				{     
					if(mStorageRequested!=null)
					{              
						Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
						// These extras ask the system picker to show every storage root and file
						// sizes.
						intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
						intent.putExtra("android.content.extra.SHOW_FILESIZE", true);
						startActivityForResult(intent, 125);// 125 or any int
					}
					
				} 
				else
				{
					Toast.makeText(MainActivity.this,"Can't write on SD Card for Android 4.4 (KitKat). Please use the internal storage.",Toast.LENGTH_LONG).show();
				}
			}
		})).show();  
	}

	@Override
	public void onBackPressed()
	{
		// Back closes the activity at once; it does not pop the fragment transactions added to the
		// back stack.
		finish();
	}

	public static boolean isNightModeActive(Context context)
	{
		// An app-wide night or day mode set explicitly wins; otherwise the system UI mode decides.
		int nightMode = AppCompatDelegate.getDefaultNightMode();

		if (nightMode == AppCompatDelegate.MODE_NIGHT_YES) return true;
        else if (nightMode == AppCompatDelegate.MODE_NIGHT_NO) return false;

		Configuration configuration = context.getResources().getConfiguration();

		return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
	}
}
