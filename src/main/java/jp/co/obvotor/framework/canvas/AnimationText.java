/*
 * Holds a string and its Paint, drawn left-aligned at fixed coordinates, centred, or
 * right-aligned, with the same optional per-frame lifetime as the bitmap animation. The y values
 * passed in are the top of the text: each draw adds the ascent magnitude to get the baseline that
 * Canvas.drawText expects. Alignment positions are computed on first use and cached.
 */
package jp.co.obvotor.framework.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.obvotor.framework.Function;

/**
 * Canvas用のアニメーションテキストクラス
 */
public class AnimationText {
	/**
	 * 表示時間
	 */
	private long time;
	/**
	 * x
	 */
	private Integer paintLeft;
	/**
	 * y
	 */
	private Integer paintTop;
	/**
	 * ペイント
	 */
	private Paint paint;
	/**
	 * 文字列
	 */
	private String text;
	/**
	 * 表示時間をセットしているかどうか
	 */
	private boolean isSetTime;
	// キャッシュ
	private Integer paintCasheLeft;
	/**
	 * The x cache is shared by paintCenter and paintRight, so whichever runs first fixes the x for
	 * both.
	 */
	private Integer paintCasheTop;

	/**
	 * 表示時間を指定しないコンストラクタ
	 */
	public AnimationText(Paint paint, String text) {
		this(paint, text, null, null);
	}

	/**
	 * 表示時間を指定しないコンストラクタ
	 */
	public AnimationText(Paint paint, String text, Integer paintLeft, Integer paintTop) {
		this.paint = paint;
		this.text = text;
		// Without a lifetime, subtractTimeAndIsRemove always returns false.
		isSetTime = false;

		this.paintLeft = paintLeft;
		this.paintTop = paintTop;
	}

	/**
	 * 表示時間を指定するコンストラクタ
	 */
	public AnimationText(Paint paint, String text, long time) {
		this(paint, text, time, null, null);
	}

	/**
	 * 表示時間を指定するコンストラクタ
	 */
	public AnimationText(Paint paint, String text, long time, Integer paintLeft, Integer paintTop) {
		this.paint = paint;
		this.text = text;
		this.time = time;
		isSetTime = true;

		this.paintLeft = paintLeft;
		this.paintTop = paintTop;
	}

	/**
	 * 表示時間を引いて、アニメーションを終了するか判断するメソッド<br>
	 * @param threadTime 1回の描画の間隔時間
	 * @return true:終了させる
	 */
	public boolean subtractTimeAndIsRemove(long threadTime) {
		boolean removed = false;
		// 時間チェック
		if (isSetTime) {
			// For example, time 50 with threadTime 20 goes 30, 10, -10, so the third call returns
			// true.
			time -= threadTime;
			if (time <= 0) {
				removed = true;
			}
		}

		return removed;
	}

	/**
	 * 中央ぞろえのメソッド
	 */
	public void paintCenter(Canvas canvas, int fieldWidth, int fieldHeight) {
		// X軸を算出
		if (paintCasheLeft == null) {
			paintCasheLeft = Function.getLayoutCenter(fieldWidth, paint.measureText(text));
		}
		// Y軸を算出
		if (paintCasheTop == null) {
			// The text height is the magnitude of the ascent plus the magnitude of the descent, so
			// the whole glyph box is centred, not just the part above the baseline.
			paintCasheTop = Function.getLayoutCenter(fieldHeight, Math.abs(paint.ascent()) + Math.abs(paint.descent()));
		}

		// テキスト表示
		canvas.drawText(text, paintCasheLeft, paintCasheTop + Math.abs(paint.ascent()), paint);
	}

	/**
	 * 右ぞろえのメソッド
	 */
	public void paintRight(Canvas canvas, int fieldWidth, int paintY) {
		// X軸を算出
		if (paintCasheLeft == null) {
			// For example, fieldWidth 480 and a measured width of 100.5 give 379.5, which the cast
			// truncates to 379.
			paintCasheLeft = (int)(fieldWidth - paint.measureText(text));
		}

		// テキスト表示
		canvas.drawText(text, paintCasheLeft, paintY + Math.abs(paint.ascent()), paint);
	}

	/**
	 * 指定座標に表示するメソッド
	 */
	public void paint(Canvas canvas) {
		// paintTop is taken as the top of the text; both coordinates must have been passed to the
		// constructor, because they are unboxed here.
		canvas.drawText(text, paintLeft, paintTop + Math.abs(paint.ascent()), paint);
	}
}
