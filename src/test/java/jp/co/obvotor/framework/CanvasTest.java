/*
 * Robolectric tests for the canvas drawing classes: animation lifetimes, button hit areas, where
 * dialog buttons and list rows are placed, and how CanvasHelper aligns text and bitmaps. All
 * drawing goes to one 400 by 400 canvas backed by a bitmap, and layouts are compared as strings
 * built by ranges.
 */
package jp.co.obvotor.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.obvotor.framework.canvas.Animation;
import jp.co.obvotor.framework.canvas.AnimationText;
import jp.co.obvotor.framework.canvas.CanvasButton;
import jp.co.obvotor.framework.canvas.CanvasDialog;
import jp.co.obvotor.framework.canvas.CanvasHelper;
import jp.co.obvotor.framework.canvas.CanvasHelper.Layout;
import jp.co.obvotor.framework.canvas.CanvasListDialog;

@RunWith(RobolectricTestRunner.class)
public class CanvasTest {
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));

	private static Bitmap bitmap(int w, int h) {
		return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Turns buttons into entries of label x,y wxh; so that every float position is compared in one
	 * assertion.
	 */
	private static String ranges(List<CanvasButton> list) {
		StringBuilder sb = new StringBuilder();
		for (CanvasButton b : list) {
			sb.append(b.label).append(' ').append(b.x).append(',').append(b.y).append(' ').append(b.width).append('x').append(b.height).append(';');
		}
		return sb.toString();
	}

	@Test
	public void animationsEndAfterTheirTimeOnly() {
		Animation image = new Animation(bitmap(2, 2), 100);
		AnimationText text = new AnimationText(new Paint(), "t", 100);
		// A 100 ms animation survives 50 ms and is removed after the next 50, when its remaining
		// time reaches 0; animations built without a time are never removed.
		assertFalse(image.subtractTimeAndIsRemove(50));
		assertFalse(text.subtractTimeAndIsRemove(50));
		assertTrue(image.subtractTimeAndIsRemove(50));
		assertTrue(text.subtractTimeAndIsRemove(50));
		assertFalse(new Animation(bitmap(2, 2)).subtractTimeAndIsRemove(1000));
		assertFalse(new AnimationText(new Paint(), "t").subtractTimeAndIsRemove(1000));
	}

	@Test
	public void buttonTouchIncludesEdges() {
		CanvasButton b = new CanvasButton(10, 20, 50, 30);
		// CanvasButton(10, 20, 50, 30) spans x 10 to 60 and y 20 to 50 with edges included, so a
		// point 0.1 outside on any side misses.
		assertTrue(b.isTouch(10, 20) && b.isTouch(60, 50));
		assertFalse(b.isTouch(9.9f, 30) || b.isTouch(60.1f, 30) || b.isTouch(30, 19.9f) || b.isTouch(30, 50.1f));
	}

	@Test
	public void dialogButtonsShareBottomQuarterAndListRowsSplitHeight() {
		ArrayList<String> labels = new ArrayList<>(Arrays.asList("a", "b", "c"));
		// Three buttons share the dialog width at 300/3 = 100 each and take the bottom quarter,
		// 200/4 = 50 high at y 100 + 200 - 50 = 250; list rows split the height at 300/3 = 100
		// each from the top.
		assertEquals("a 10.0,250.0 100.0x50.0;b 110.0,250.0 100.0x50.0;c 210.0,250.0 100.0x50.0;",
				ranges(new CanvasDialog(300, 200, 10, 100, "x\ny", labels, 255).show(canvas)));
		assertEquals("a 10.0,0.0 300.0x100.0;b 10.0,100.0 300.0x100.0;c 10.0,200.0 300.0x100.0;",
				ranges(new CanvasListDialog(300, 300, 10, 0, labels, 255).show(canvas)));
		CanvasDialog moved = new CanvasDialog(300, 80, 10, 40, null, labels, 255);
		// After setPoint(50, 300) the buttons follow the new origin: 80/4 = 20 high at y 300 + 80
		// - 20 = 360, with x starting at 50.
		moved.setPoint(50, 300);
		assertEquals("a 50.0,360.0 100.0x20.0;b 150.0,360.0 100.0x20.0;c 250.0,360.0 100.0x20.0;", ranges(moved.show(canvas)));
	}

	@Test
	public void helperPlacesLeftCentreRight() {
		CanvasHelper helper = new CanvasHelper(200, 100);
		Paint paint = new Paint();
		// For each Layout it draws text with top 5, a 40 by 10 bitmap at y 7 placed across the
		// width, and one at x 3 placed down the height.
		for (Layout layout : Layout.values()) {
			helper.drawText(canvas, "text", layout, 5, paint);
			helper.drawBitmap(canvas, bitmap(40, 10), layout, 7);
			helper.drawBitmap(canvas, bitmap(40, 10), 3, layout);
		}
		String x = "";
		for (int i = 0; i < 3; i++) {
			x += shadowOf(canvas).getDrawnTextEvent(i).x + " ";
		}
		// In a helper 200 wide, x values of 0, 98 and 196 fit a text width of 4: left, (200 - 4) /
		// 2 and 200 - 4.
		assertEquals("0.0 98.0 196.0 ", x);
		// The drawn y is the given top plus the size of the ascent, so 5 is the top edge and not
		// the baseline.
		assertEquals(5 + Math.abs(paint.ascent()), shadowOf(canvas).getDrawnTextEvent(2).y, 0);
		// The first entry is the canvas's own bitmap. Then come bitmaps at x 0, 80 and 160, that
		// is (200 - 40) / 2 and 200 - 40, with y 7, and at y 0, 45 and 90 with x 3 for the
		// helper's height of 100.
		assertEquals("Bitmap (400 x 400)\nBitmap (40 x 10) at (0,7)\nBitmap (40 x 10) at (3,0)\nBitmap (40 x 10) at (80,7)\n"
				+ "Bitmap (40 x 10) at (3,45)\nBitmap (40 x 10) at (160,7)\nBitmap (40 x 10) at (3,90)", shadowOf(canvas).getDescription());
	}
}
