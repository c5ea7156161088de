/*
 * Shared harness for the game tests. start and play bring a game up to PLAYING, tick and paint run
 * the view's game and paint loops, and the touch helpers send MotionEvents at cell or button
 * positions. The reflection helpers read and write MainView's private fields and call its private
 * methods, and board uses them to replace the board and its counters.
 */
package jp.co.obvotor.vocalosweeper.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import jp.co.obvotor.framework.canvas.CanvasButton;
import jp.co.obvotor.vocalosweeper.activity.GameActivity.MainView;
import jp.co.obvotor.vocalosweeper.activity.GameActivity.MainView.BlockKind;
import jp.co.obvotor.vocalosweeper.activity.GameActivity.MainView.EnableCloseBlockStatus;
import jp.co.obvotor.vocalosweeper.activity.GameActivity.MainView.ItemKind;
import jp.co.obvotor.vocalosweeper.etc.Block;

/**
 * Starts a GameActivity with a 5x5 normal board and 7 saved points, stops its thread and drives
 * the view by hand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public abstract class GameBase {

	ActivityController<GameActivity> c;
	GameActivity a;
	MainView v;
	SharedPreferences pref;

	void start(String mode) throws Exception {
		// Gives every media source a 100 ms length and no prepare delay, so Robolectric's
		// MediaPlayer shadow can prepare the game's sounds.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
		// These are written before the activity is built, so the new game reads these settings.
		pref.edit().putInt("PREF_KEY_NORMAL_SIZE_W", 5).putInt("PREF_KEY_NORMAL_SIZE_H", 5)
				.putInt("PREF_KEY_NORMAL_CHARA", 4).putLong("PREF_KEY_POINT", 7).commit();
		c = Robolectric.buildActivity(GameActivity.class,
				new Intent().putExtra("PARAM_GAME_MODE", "PARAM_GAME_MODE_" + mode)).setup();
		a = c.get();
		// Stops the game's own thread and waits for it to end, so that from here on only tick
		// moves the game and nothing races the test.
		a.thread.interrupt();
		a.thread.join();
		v = get(a, "mainView");
	}

	void play(String mode) throws Exception {
		start(mode);
		// A touch leaves STANDBY, and five ticks run the start animation.
		down(0, 0);
		tick(5);
		assertEquals("PLAYING", st());
	}

	String st() {
		return String.valueOf(a.status);
	}

	long total() {
		return pref.getLong("PREF_KEY_POINT", 0);
	}

	void tick(int n) {
		while (n-- > 0) {
			v.gameLoop();
		}
	}

	void paint() {
		v.paintLoop(new Canvas());
	}

	/** Paints the view and returns where each bitmap was last drawn. */
	Map<Bitmap, RectF> drawn() {
		Map<Bitmap, RectF> map = new HashMap<>();
		v.paintLoop(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				// The map is keyed by bitmap, so a bitmap drawn twice keeps its last place; only
				// this drawBitmap overload is recorded.
				map.put(bitmap, new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight()));
			}
		});
		return map;
	}

	void down(float x, float y) {
		v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Taps the middle of a field cell. */
	void cell(int x, int y) throws Exception {
		// The middle of the cell in pixels, taken from MainView's own cell origin and blockWidth.
		float px = (int) call("getBlockX", x) + v.blockWidth / 2;
		float py = (int) call("getBlockY", y) + v.blockWidth / 2;
		down(px, py);
		// An up 50 ms later at the same point completes the tap.
		v.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, px, py, 0));
	}

	void button(String name) throws Exception {
		CanvasButton b = get(v, name);
		// The touch lands one pixel inside the button's top-left corner; a down alone presses it.
		down(b.x + 1, b.y + 1);
	}

	/** Selects a cell and presses Open (Walk). */
	void act(int x, int y) throws Exception {
		cell(x, y);
		button("openOrWalkButton");
	}

	void back() {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void click(int button) {
		dialog().getButton(button).performClick();
		// Idling the main looper runs the work the click posted before the test goes on.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	Block b(int x, int y) throws Exception {
		// Blocks are keyed "x#y"; a cell outside the board gives null.
		return this.<Map<String, Block>>get(v, "blockMap").get(x + "#" + y);
	}

	Map<ItemKind, Integer> items() throws Exception {
		return get(v, "advItemMap");
	}

	/**
	 * Lays out the board: o open, . closed, * bomb, # wall, D door, k closed key.
	 */
	void board(String... rows) throws Exception {
		Map<String, Block> map = new HashMap<>();
		int[] n = new int[6];
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < rows[y].length(); x++) {
				// The index picks both the counter and the block kind; a character outside
				// "o.*#Dk" gives -1 and fails on n[c].
				int c = "o.*#Dk".indexOf(rows[y].charAt(x));
				n[c]++;
				Block block = new Block(new BlockKind[] { BlockKind.NONE, BlockKind.NONE,
						BlockKind.BOMB, BlockKind.WALL, BlockKind.DOOR, BlockKind.ITEM }[c]);
				// Every block is given KEY as its item; k is the only character that makes a block
				// of kind ITEM.
				block.setItemKind(ItemKind.KEY);
				if (c == 0) {
					block.setEnableCloseBlockStatus(EnableCloseBlockStatus.OPEN);
				}
				map.put(x + "#" + y, block);
			}
		}
		set("blockMap", map);
		set("openCount", n[0]);
		set("bombCount", n[2]);
		set("advWallCount", n[3]);
		set("bombedCount", 0);
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	void set(String name, Object value) throws Exception {
		Field f = MainView.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(v, value);
	}

	Object call(String name, Object... args) throws Exception {
		// Takes the first declared method with this name whatever its parameters; invoke unboxes
		// arguments such as Integer for int parameters.
		for (Method m : MainView.class.getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m.invoke(v, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
