package jp.co.obvotor.framework.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.obvotor.framework.Function;

/**
 * Canvas用のボタンクラス
 * 矩形で座標をもつだけです。
 */
public class CanvasButton {
	public float x;
	public float y;
	public float width;
	public float height;
	public String label;

	/**
	 * ラベルを必要としないときのコンストラクタ
	 * @param x X座標
	 * @param y Y座標
	 * @param width 幅
	 * @param height 高さ
	 */
	public CanvasButton(float x, float y, float width, float height) {
		this(x, y, width, height, null);
	}

	/**
	 * コンストラクタ
	 * @param x X座標
	 * @param y Y座標
	 * @param width 幅
	 * @param height 高さ
	 * @param label ラベル
	 */
	public CanvasButton(float x, float y, float width, float height, String label) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.label = label;
	}

	/**
	 * 指定ポイントが中にはいっているか
	 * @param x X座標
	 * @param y Y座標
	 * @return true:含む
	 */
	public boolean isTouch(float x, float y) {
		// The edges are inclusive, so a point on the border counts as a touch. For example, x 10
		// with width 50 accepts 10 through 60.
		return this.x <= x && x <= this.x + width &&
				this.y <= y && y <= this.y + height;
	}

	/**
	 * 表示
	 * @param canvas キャンバス
	 * @param pntBtnBack 背景の色
	 * @param pntBtnFrame 境界線の色
	 * @param pntTxt 文字列の色
	 */
	public void show(Canvas canvas, Paint pntBtnBack, Paint pntBtnFrame, Paint pntTxt) {
		canvas.drawRect(x, y, x + width, y + height, pntBtnBack);
		// The frame is drawn after the fill so the border stays visible.
		canvas.drawRect(x, y, x + width, y + height, pntBtnFrame);
		// The |ascent| + descent text block is centred in the button, then shifted by |ascent| to
		// reach the baseline. This needs a non-null label field.
		canvas.drawText(label, x + Function.getLayoutCenter(width, pntTxt.measureText(label)), y + Math.abs(pntTxt.ascent()) + Function.getLayoutCenter(height, Math.abs(pntTxt.ascent()) + pntTxt.descent()), pntTxt);
	}

	/**
	 * 表示
	 * @param canvas キャンバス
	 * @param pntBtnBack 背景の色
	 * @param pntBtnFrame 境界線の色
	 * @param pntTxt 文字列の色
	 * @param label ラベル
	 */
	public void show(Canvas canvas, Paint pntBtnBack, Paint pntBtnFrame, Paint pntTxt, String label) {
		canvas.drawRect(x, y, x + width, y + height, pntBtnBack);
		canvas.drawRect(x, y, x + width, y + height, pntBtnFrame);
		// The given label is drawn without changing the label field.
		canvas.drawText(label, x + Function.getLayoutCenter(width, pntTxt.measureText(label)), y + Math.abs(pntTxt.ascent()) + Function.getLayoutCenter(height, Math.abs(pntTxt.ascent()) + pntTxt.descent()), pntTxt);
	}
}
