/*
 * Runs the app's main screen under Robolectric as a standalone program and saves what it draws as
 * a PNG. main hands the nested App class to JUnitCore, which builds MainActivity, renders the
 * window's decor view into a bitmap and writes it to target/screenshot.png. Any failure's trace is
 * printed, and the process exit code then reports whether the run passed.
 */
package com.garrovo.utils.filesplitterpro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start, not a test: Robolectric, the Android host here, starts MainActivity as Android does,
 * and its window is saved to target/screenshot.png. Run it with: mvn -q test-compile exec:exec
 */
public class Start
{
	public static void main(String[] args)
	{
		Result result = new JUnitCore().run(App.class);
		for(Failure failure:result.getFailures()) System.err.println(failure.getTrace());
		// The exit code is 0 only when the run passed and 1 otherwise, so a build tool calling
		// main sees failures.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class App
	{
		@Test
		public void start() throws Exception
		{
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			View window = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(window.getWidth(),window.getHeight(),Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(bitmap));
			File screenshot = new File("target/screenshot.png").getAbsoluteFile();
			try(OutputStream out = new FileOutputStream(screenshot))
			{
				bitmap.compress(Bitmap.CompressFormat.PNG,100,out);
			}
			System.out.println("Screenshot: "+screenshot);
		}
	}
}
