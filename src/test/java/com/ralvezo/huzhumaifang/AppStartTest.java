/*
 * Publishes two sale houses for a fresh owner, then launches MainActivity from the launcher as a
 * returning user. It checks that the splash shows before the tab bar, runs the main looper past
 * the splash, and waits until the sale list shows both houses with the one published last at the
 * top. It then gives the image loader's threads time to deliver thumbnails, draws the window's
 * decor view into a bitmap and saves it as a PNG.
 */
package com.ralvezo.huzhumaifang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ralvezo.huzhumaifang.activity.main.MainActivity;
import com.ralvezo.huzhumaifang.bean.HouseResult;
import com.ralvezo.huzhumaifang.fragment.sell.SellHouseTimeFragment;
import com.ralvezo.huzhumaifang.util.content.TelephoneUtil;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;

/**
 * The start: MainActivity from the launcher, as a returning user sees it (the splash, then the
 * sale tab with the houses published to the backend replacement). Writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestCase {

	@Test
	public void startShowsTheSplashThenTheSaleList() throws Exception {
		// The backend is shared by every test in the process, so the owner needs a name no earlier
		// test has registered.
		String owner = newUserName("房东");
		register(owner, "pass12");
		// publishHouse uploads each local photo path before it publishes, so this house carries
		// two pictures and the next one carries one.
		publishHouse(backend.uid(owner), "1", "320", "南北通透两房，近地铁", photo(0xff6fa8dc).getPath(), photo(0xff93c47d).getPath());
		String newest = "精装三房，带车位";
		// This house is published second, so the assertion below expects it as the list's first
		// row.
		publishHouse(backend.uid(owner), "1", "580", newest, photo(0xfff6b26b).getPath());
		// This is the same preference write startMain makes for a returning user. It stores the
		// current version code under the first-enter key.
		PreferenceUtil.putInteger(mContext, "KEY_FIRST_ENTER", TelephoneUtil.getVersionCode(mContext));

		// The intent is built here rather than through startMain, so the splash can be checked
		// before any main-looper time passes.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(mContext, MainActivity.class);
		MainActivity main = start(MainActivity.class, launcher);
		// Right after setup the tab bar cannot be found yet; it is only present once the splash
		// has ended.
		assertNull("the splash shows first", main.findViewById(R.id.tabs_main));

		// Advances the paused main looper by five seconds, the same span startMain allows for the
		// splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The fragment's view is checked first because list() dereferences it; more than one row
		// means both houses have loaded.
		waitFor(() -> SellHouseTimeFragment.getInstance().getView() != null && rows(list()).size() > 1);
		// The type argument is spelled out because rows is generic only in its return type.
		HouseResult first = AppTestCase.<HouseResult> rows(list()).get(0);
		assertEquals(newest, first.getHouseDescript());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tabs_main).getVisibility());

		// The thumbnails are fetched from the backend replacement by the image loader's threads.
		for (int i = 0; i < 20; i++) {
			// Each of the 20 rounds runs whatever the loader threads have posted to the main
			// thread, then sleeps 50 ms, which gives them about one second in total.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View screen = main.getWindow().getDecorView();
		// The decor view already has its laid-out size from setup, so the bitmap matches the
		// screen.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		// Creates the target folder when it does not exist yet, so the file stream can open.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// compress returns false when encoding fails; PNG is lossless, so the quality argument
			// has no effect.
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
	}

	/** A photo on the device: a plain JPEG of one colour. */
	private File photo(int color) throws Exception {
		// Every photo is a fixed 120 by 90 pixels and only its single fill colour differs.
		Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// The file is named after the colour's hex digits, so each colour gets its own file and a
		// repeated colour overwrites it.
		File file = new File(mContext.getCacheDir(), Integer.toHexString(color) + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/**
	 * Valid only once the fragment has its view; the caller's wait checks getView before it calls
	 * this.
	 */
	private static ListView list() {
		return (ListView) SellHouseTimeFragment.getInstance().getView().findViewById(R.id.listview);
	}
}
