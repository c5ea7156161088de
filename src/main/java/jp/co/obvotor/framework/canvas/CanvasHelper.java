package jp.co.obvotor.framework.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.obvotor.framework.Function;

/**
 * CanvasHelperクラス.<br>
 */
public class CanvasHelper {
	/**
	 * レイアウト
	 */
	public enum Layout {
		/**
		 * 左ぞろえ
		 */
		LEFT,
		/**
		 * 中央ぞろえ
		 */
		CENTER,
		/**
		 * 右ぞろえ
		 */
		RIGHT
	}

	private int displayWidth;
	private int displayHeight;

	/**
	 * 幅と高さを指定するコンストラクタ
	 * @param displayWidth 幅
	 * @param displayHeight 高さ
	 */
	public CanvasHelper(int displayWidth, int displayHeight) {
		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;
	}

	/**
	 * X座標はレイアウト指定されたテキストをキャンバスに表示する.<br>
	 * Y座標はピクセルを指定します。
	 * @param canvas キャンバス
	 * @param text 文字列
	 * @param layout レイアウト
	 * @param y Y座標
	 * @param pntTxt ペイント
	 */
	public void drawText(Canvas canvas, String text, Layout layout, float y, Paint pntTxt) {
		// y is the top of the text. |ascent| is added to it to get the baseline.
		Integer x = null;
		// A null layout throws NullPointerException in the switch.
		switch (layout) {
		case LEFT:
			// 左ぞろえ
			x = 0;
			break;

		case CENTER:
			// 中央ぞろえ
			x = Function.getLayoutCenter(displayWidth, (int)pntTxt.measureText(text));
			break;

		case RIGHT:
			// 右ぞろえ
			x = (int)(displayWidth - pntTxt.measureText(text));
			break;
		}
		// テキストをセットする
		canvas.drawText(text, x, Math.abs(pntTxt.ascent()) + y, pntTxt);
	}

	/**
	 * X座標はレイアウト指定された画像をキャンバスに表示する.<br>
	 * Y座標はピクセルを指定します。
	 * @param canvas キャンバス
	 * @param bitmap ビットマップ
	 * @param layout レイアウト
	 * @param y Y座標
	 */
	public void drawBitmap(Canvas canvas, Bitmap bitmap, Layout layout, float y) {
		Integer x = null;
		switch (layout) {
		case LEFT:
			// 左ぞろえ
			x = 0;
			break;

		case CENTER:
			// 中央ぞろえ
			x = Function.getLayoutCenter(displayWidth, bitmap.getWidth());
			break;

		case RIGHT:
			// 右ぞろえ
			x = displayWidth - bitmap.getWidth();
			break;
		}
		// 画像をセットする
		canvas.drawBitmap(bitmap, x, y, null);
	}

	/**
	 * X座標はピクセルを指定.<br>
	 * Y座標はレイアウト指定された画像をキャンバスに表示する
	 * @param canvas キャンバス
	 * @param bitmap ビットマップ
	 * @param x X座標
	 * @param layout レイアウト
	 */
	public void drawBitmap(Canvas canvas, Bitmap bitmap, float x, Layout layout) {
		Integer y = null;
		switch (layout) {
		// This vertical variant reuses the enum: LEFT means top, CENTER means middle, and RIGHT
		// means bottom.
		case LEFT:
			// 上ぞろえ
			y = 0;
			break;

		case CENTER:
			// 中央ぞろえ
			y = Function.getLayoutCenter(displayHeight, bitmap.getHeight());
			break;

		case RIGHT:
			// 下ぞろえ
			y = displayHeight - bitmap.getHeight();
			break;
		}
		// 画像をセットする
		canvas.drawBitmap(bitmap, x, y, null);
	}
}
