/*
 * Tests normal mode on the 5x5 board from GameBase: the start sequence, opening by chain,
 * clearing, hitting a bomb, marks and the back-key dialog. Most tests use a column of bombs at x =
 * 2, which splits the board into two halves of ten safe cells each.
 */
package jp.co.obvotor.vocalosweeper.activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import jp.co.obvotor.vocalosweeper.activity.GameActivity.MainView.BlockKind;
import jp.co.obvotor.vocalosweeper.activity.GameActivity.MainView.EnableCloseBlockStatus;

public class GameNormalTest extends GameBase {

	private static final String[] WALL_OF_BOMBS = { "..*..", "..*..", "..*..", "..*..", "..*.." };

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void openChainAndClear() throws Exception {
		start("NORMAL");
		assertEquals("STANDBY", st());
		paint();
		down(10, 10);
		// Four ticks after the touch the game is in START_OR_NEXT, and the fifth tick starts play.
		tick(4);
		assertEquals("START_OR_NEXT", st());
		tick(1);
		assertEquals("PLAYING", st());
		board(WALL_OF_BOMBS);
		// Opening (0, 0) chains over the whole left half, ten cells for 10 points, but stops at
		// the bombs, so (3, 0) stays closed; (1, 2) touches three bombs.
		act(0, 0);
		assertEquals(10L, (long) get(v, "point"));
		assertEquals(3, (int) b(1, 2).getAroundBombCount());
		assertEquals(EnableCloseBlockStatus.CLOSE, b(3, 0).getEnableCloseBlockStatus());
		paint();
		act(4, 4);
		assertEquals("CLEAR", st());
		// The saved 7 grows by 30 once the right half is opened and the board is cleared.
		assertEquals(7 + 20 + 10, total());
		assertEquals((int) get(v, "headerHeight"), drawn().get(get(get(v, "aniClearChara"), "bitmap")).top, 0);
	}

	@Test
	public void bombEndsGame() throws Exception {
		play("NORMAL");
		board("oo*oo", "oo*oo", "oo*oo", "oo*o.", "oo*oo");
		set("point", 5L);
		// the last safe block and a bomb in one tap: the bomb wins and explodes where it is
		cell(4, 3);
		cell(2, 0);
		button("openOrWalkButton");
		// The point ends at 6 from the 5 set, and it is saved as the game ends.
		assertEquals("BOMB_AFTER_GAME_OVER", st());
		assertEquals(7 + 6, total());
		RectF exp = drawn().get(this.<List<Bitmap>>get(v, "aniExplosionList").get(0));
		// The first explosion frame is centred on the bomb's cell (2, 0).
		assertEquals((int) call("getBlockX", 2) + v.blockWidth / 2f, exp.centerX(), 1);
		assertEquals((int) call("getBlockY", 0) + v.blockWidth / 2f, exp.centerY(), 1);
		// The explosion lasts exactly 24 ticks before GAME_OVER.
		tick(23);
		assertEquals("BOMB_AFTER_GAME_OVER", st());
		tick(1);
		assertEquals("GAME_OVER", st());
		assertEquals(BlockKind.BOMBED, b(2, 0).getKind());
		assertEquals(BlockKind.NONE, b(4, 3).getKind());
		paint();
		// One touch shows the point dialog, and a second finishes the activity.
		down(10, 10);
		assertEquals("DISP_POINT", st());
		assertEquals("Point:6", get(get(v, "pointDispDialog"), "message"));
		paint();
		down(10, 10);
		assertTrue(a.isFinishing());
		c.destroy();
	}

	@Test
	public void marks() throws Exception {
		play("NORMAL");
		board(WALL_OF_BOMBS);
		cell(3, 0);
		cell(3, 1);
		button("markButton");
		assertEquals(EnableCloseBlockStatus.MARK, b(3, 0).getEnableCloseBlockStatus());
		assertEquals(EnableCloseBlockStatus.MARK, b(3, 1).getEnableCloseBlockStatus());
		assertEquals(2, (int) get(v, "markCount"));
		cell(3, 0);
		button("markButton");
		assertEquals(EnableCloseBlockStatus.CLOSE, b(3, 0).getEnableCloseBlockStatus());
		assertEquals(1, (int) get(v, "markCount"));
		// In normal mode the clear button empties the selection.
		cell(0, 0);
		button("clearOrItemButton");
		assertTrue(this.<List<?>>get(v, "selectPointList").isEmpty());
		// neither the chain nor the open button opens a marked block
		act(4, 4);
		act(3, 1);
		assertEquals(EnableCloseBlockStatus.OPEN, b(3, 0).getEnableCloseBlockStatus());
		assertEquals(EnableCloseBlockStatus.MARK, b(3, 1).getEnableCloseBlockStatus());
		// Nine points: the right half's ten cells, less the marked (3, 1).
		assertEquals(9L, (long) get(v, "point"));
		// an opened block cannot be selected
		cell(4, 4);
		assertTrue(this.<List<?>>get(v, "selectPointList").isEmpty());
	}

	@Test
	public void backKey() throws Exception {
		play("NORMAL");
		board(WALL_OF_BOMBS);
		act(0, 0);
		back();
		assertEquals("Quit the game and keep the score? Point: 10",
				shadowOf(dialog()).getMessage().toString());
		click(BUTTON_NEGATIVE);
		assertEquals("PLAYING", st());
		back();
		click(BUTTON_POSITIVE);
		assertEquals(7 + 10, total());
		assertTrue(a.isFinishing());
	}

	@Test
	public void backKeyDuringStartAnimationAndAfterGameOver() throws Exception {
		start("NORMAL");
		down(10, 10);
		back();
		// the game thread goes on ticking behind the dialog
		tick(5);
		click(BUTTON_NEGATIVE);
		tick(5);
		assertEquals("PLAYING", st());
		board(WALL_OF_BOMBS);
		act(0, 0);
		act(2, 2);
		// The bomb at (2, 2) ends the game after 24 ticks and saves the 10 points.
		tick(24);
		assertEquals("GAME_OVER", st());
		assertEquals(7 + 10, total());
		back();
		click(BUTTON_POSITIVE);
		// Quitting after game over keeps the total, so the score is not saved twice.
		assertEquals(7 + 10, total());
		assertTrue(a.isFinishing());
	}
}
