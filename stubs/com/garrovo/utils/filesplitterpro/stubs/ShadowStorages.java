package com.garrovo.utils.filesplitterpro.stubs;

import android.content.Context;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for a device's storages, which Robolectric's ContextImpl reduces to one folder. It lists
 * the app's files folder on the internal storage, then on each folder that
 * ShadowEnvironment.addExternalDir adds as a removable SD card, as a device does.
 */
@Implements(className="android.app.ContextImpl")
public class ShadowStorages extends ShadowContextImpl
{
	@RealObject
	private Context realContext;

	@Implementation
	@Override
	protected File[] getExternalFilesDirs(String type)
	{
		String packageName = realContext.getPackageName();
		List<File> dirs = new ArrayList<>();
		dirs.add(new File(Environment.getExternalStorageDirectory(),"Android/data/"+packageName+"/files"));
		dirs.addAll(Arrays.asList(Environment.buildExternalStorageAppFilesDirs(packageName)));
		return dirs.toArray(new File[0]);
	}
}
