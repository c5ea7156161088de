/*
 * Drives adventure mode by hand: each test starts a game, swaps in a written board, places the
 * character with at and taps with act, then moves time on by calling gameLoop. The tests cover
 * walking and stage changes up to the final clear, lives lost to bombs, the key and door, the
 * hammer and drill chosen from the item dialog, and how a walk routes around walls, closed cells
 * and marked cells.
 */
package jp.co.obvotor.vocalosweeper.activity;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.RectF;
import android.os.Looper;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Shadows;

import jp.co.obvotor.vocalosweeper.activity.GameActivity.MainView.BlockKind;
import jp.co.obvotor.vocalosweeper.activity.GameActivity.MainView.EnableCloseBlockStatus;
import jp.co.obvotor.vocalosweeper.activity.GameActivity.MainView.ItemKind;
import jp.co.obvotor.vocalosweeper.etc.AdventureChara;
import jp.co.obvotor.vocalosweeper.etc.Block;

public class GameAdventureTest extends GameBase {

	private static final String OPEN = "ooooooooo";

	/**
	 * Clicks the given row of the latest dialog's list, building that row's view for
	 * performItemClick, then idles the main looper so the work the click posted has run before the
	 * test checks anything.
	 */
	private void itemRow(int row) {
		ListView list = dialog().getListView();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private void at(int x, int y) {
		v.advNowX = x;
		v.advNowY = y;
	}

	@Test
	public void stagesToTheLastGoal() throws Exception {
		play("ADVENTURE");
		// A new game starts on stage 1 at column 0 of row 2, with the start cell (0, 2) and the
		// far cell (8, 2) already open.
		assertEquals(1, (int) get(v, "advStageNo"));
		assertEquals(EnableCloseBlockStatus.OPEN, b(0, 2).getEnableCloseBlockStatus());
		assertEquals(EnableCloseBlockStatus.OPEN, b(8, 2).getEnableCloseBlockStatus());
		assertEquals(0, v.advNowX);
		RectF chara = drawn().get(this.<AdventureChara>get(v, "advChara").getBitmap());
		assertEquals((int) call("getBlockX", 0) + v.blockWidth / 2f, chara.centerX(), 1);
		assertEquals((int) call("getBlockY", 2) + v.blockWidth, chara.bottom, 1);
		board(".........", ".........", OPEN, ".........", ".........");
		// The walk moves one cell per tick, so 7 ticks reach column 7 and the eighth reaches
		// column 8, which moves the game on to stage 2.
		act(8, 2);
		assertEquals("MOVEING", st());
		paint();
		tick(7);
		assertEquals(7, v.advNowX);
		tick(1);
		assertEquals(2, (int) get(v, "advStageNo"));
		assertEquals("START_OR_NEXT", st());
		tick(5);
		assertEquals("PLAYING", st());
		assertEquals(0, v.advNowX);
		set("advStageNo", 9);
		board("..........", "..........", "oooooooooo", "..........", "..........");
		act(9, 2);
		tick(9);
		assertEquals(10, (int) get(v, "advStageNo"));
		tick(5);
		Block open = new Block();
		open.setEnableCloseBlockStatus(EnableCloseBlockStatus.OPEN);
		this.<Map<String, Block>>get(v, "blockMap").put("13#3", open);
		at(13, 3);
		set("point", 20L);
		act(14, 3);
		assertEquals("CLEAR", st());
		// The saved total is the 7 saved before, plus the 20 points held, plus 100 more added by
		// the final clear.
		assertEquals(7 + 20 + 100, total());
		paint();
	}

	@Test
	public void bombsCostLives() throws Exception {
		play("ADVENTURE");
		// All four bombs touch the start cell (0, 2), so each act reaches one without walking; (8,
		// 0) is the only closed safe cell.
		board("oooooooo.", "**ooooooo", "o*ooooooo", "**ooooooo", OPEN);
		int[][] bombs = { { 0, 1 }, { 1, 1 }, { 1, 2 }, { 1, 3 } };
		for (int i = 0; i < 4; i++) {
			act(bombs[i][0], bombs[i][1]);
			assertEquals("BOMB_AFTER_PALYING", st());
			assertEquals(4 - i, (int) items().get(ItemKind.LIFE));
			paint();
			// The first bomb is left to run its 24-tick wait and the others are cut short by a
			// touch; either way the bomb stays on the board as BOMBED, and lives drop from 5 by
			// one each time.
			if (i == 0) {
				tick(24);
			} else {
				down(0, 0);
			}
			assertEquals("PLAYING", st());
			assertEquals(BlockKind.BOMBED, b(bombs[i][0], bombs[i][1]).getKind());
		}
		assertFalse((boolean) call("isAllOpen"));
		at(7, 0);
		act(8, 0);
		assertEquals(1 + 10L, (long) get(v, "point"));
		at(0, 2);
		// With one life left, the fifth bomb at (0, 3) ends the game, and the 11 points are saved
		// at once, before the 24-tick wait ends in GAME_OVER.
		act(0, 3);
		assertEquals("BOMB_AFTER_GAME_OVER", st());
		assertEquals(7 + 11, total());
		tick(24);
		assertEquals("GAME_OVER", st());
		paint();
	}

	@Test
	public void keyOpensDoor() throws Exception {
		play("ADVENTURE");
		board(OPEN, OPEN, "okDoooooo", OPEN, OPEN);
		// The first act only opens the key's cell; the second walks onto it, taking the key and
		// leaving an empty block.
		act(1, 2);
		assertEquals(BlockKind.ITEM, b(1, 2).getKind());
		assertEquals(0, v.getItemCount(ItemKind.KEY));
		act(1, 2);
		assertEquals(1, v.advNowX);
		assertEquals(BlockKind.NONE, b(1, 2).getKind());
		assertEquals(1, v.getItemCount(ItemKind.KEY));
		paint();
		act(2, 2);
		assertEquals(BlockKind.NONE, b(2, 2).getKind());
		assertEquals(EnableCloseBlockStatus.OPEN, b(2, 2).getEnableCloseBlockStatus());
		assertEquals(0, v.getItemCount(ItemKind.KEY));
	}

	@Test
	public void hammerAndDrill() throws Exception {
		play("ADVENTURE");
		board("ooo#ooooo", "*.ooooooo", "o.oo#oooo", "..ooooooo", OPEN);
		items().put(ItemKind.HAMMER, 1);
		items().put(ItemKind.DRILL, 1);
		cell(3, 1);
		button("clearOrItemButton");
		assertEquals("ITEM_DIALOG", st());
		click(BUTTON_POSITIVE);
		assertEquals("PLAYING", st());
		button("clearOrItemButton");
		// Row 1 is the drill: both walls lie within one cell of the selected (3, 1), and both are
		// cleared.
		itemRow(1);
		assertEquals("PLAYING", st());
		assertEquals(BlockKind.NONE, b(3, 0).getKind());
		assertEquals(EnableCloseBlockStatus.OPEN, b(4, 2).getEnableCloseBlockStatus());
		assertEquals(0, v.getItemCount(ItemKind.DRILL));
		assertFalse((boolean) call("isAllOpen"));
		paint();
		// Row 0 is the hammer, used on (0, 2): the bomb at (0, 1) turns BOMBED without costing a
		// life, and the four closed cells around it open for 4 points plus 10.
		cell(0, 2);
		button("clearOrItemButton");
		itemRow(0);
		assertEquals(BlockKind.BOMBED, b(0, 1).getKind());
		assertEquals(EnableCloseBlockStatus.OPEN, b(1, 3).getEnableCloseBlockStatus());
		assertEquals(5, (int) items().get(ItemKind.LIFE));
		assertEquals(0, v.getItemCount(ItemKind.HAMMER));
		assertEquals(4 + 10L, (long) get(v, "point"));
		paint();
	}

	@Test
	public void routes() throws Exception {
		play("ADVENTURE");
		board(OPEN, OPEN, OPEN, OPEN, OPEN);
		// Entries read x:y. From (0, 2) to (3, 0) the walk goes diagonally first, then straight
		// along row 0.
		act(3, 0);
		assertEquals("[1:1, 2:0, 3:0]", get(v, "movePointList").toString());
		tick(3);
		assertEquals(3, v.advNowX);
		assertEquals(0, v.advNowY);
		// pattern 1 hits a wall, pattern 2 goes round it
		board(OPEN, "o#ooooooo", OPEN, OPEN, OPEN);
		at(0, 2);
		act(3, 0);
		assertEquals("[1:2, 2:1, 3:0]", get(v, "movePointList").toString());
		tick(3);
		// a closed block ends the walk and is opened
		board(OPEN, OPEN, "oo.oooooo", OPEN, OPEN);
		at(0, 2);
		act(4, 2);
		assertEquals("[1:2, 2:2]", get(v, "movePointList").toString());
		tick(2);
		assertEquals(1, v.advNowX);
		assertEquals(EnableCloseBlockStatus.OPEN, b(2, 2).getEnableCloseBlockStatus());
		// a wall blocks pattern 1 and a mark pattern 2, so the longer part is walked
		board(OPEN, "o#.oooooo", OPEN, OPEN, OPEN);
		at(0, 2);
		cell(2, 1);
		button("markButton");
		// The mark on the wall at (1, 1) is not counted, so only (2, 1) is marked.
		cell(1, 1);
		button("markButton");
		assertEquals(1, (int) get(v, "markCount"));
		act(3, 0);
		assertEquals("[1:2]", get(v, "movePointList").toString());
		tick(2);
		assertEquals("PLAYING", st());
		assertEquals(1, v.advNowX);
	}
}
