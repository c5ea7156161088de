/*
 * Renders the app's launcher screen under Robolectric to a PNG file. The test gives MediaPlayer
 * media info so StartActivity can start, then hands the fully set-up activity to save, which draws
 * its window's decor view into a bitmap.
 */
package jp.co.obvotor.vocalosweeper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import jp.co.obvotor.vocalosweeper.activity.StartActivity;

/**
 * Starts the app as the host would (the launcher activity) and writes its screen to
 * target/screen-start.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Every media source reports a 100 ms duration and no preparation delay, so the activity's
		// player can prepare.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		save(Robolectric.buildActivity(StartActivity.class).setup().get(), "start");
	}

	/**
	 * Draws the activity's window into target/screen-NAME.png.
	 */
	public static File save(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which setup has already measured.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory and its folder is not created here, so
		// target must already exist or the stream throws.
		File file = new File("target/screen-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
