/*
 * Draws its button strings as a vertical list of full-width rows that share the dialog's height
 * equally, from the top down. Each row is returned as a CanvasButton so the caller can hit-test
 * touches. The superclass gets a null message, and show is replaced entirely, so only these rows
 * are drawn.
 */
package jp.co.obvotor.framework.canvas;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * ダイアログの背景に一覧表を表示するクラス.<br>
 * buttonStringListに設定するものが1番上の要素になる
 */
public class CanvasListDialog extends CanvasDialog {
	/**
	 * For example, height 300 with 3 strings gives 100 per row, so row 1 spans y+100 to y+200. It
	 * stays 0 when the list is null.
	 */
	private float listItemHeight;

	/**
	 * ダイアログ用ボタン一覧のコンストラクタ
	 * @param width 幅
	 * @param height 高さ
	 * @param x X座標
	 * @param y Y座標
	 * @param buttonStringList ボタン文字列
	 * @param alpha 透明度
	 */
	public CanvasListDialog(float width, float height, float x, float y, ArrayList<String> buttonStringList, int alpha) {
		super(width, height, x, y, null, buttonStringList, alpha);

		// show iterates the list without a null check, so a non-null list is required.
		if (buttonStringList != null) {
			listItemHeight = height / buttonStringList.size();
		}
	}

	@Override
	public ArrayList<CanvasButton> show(Canvas canvas) {
		ArrayList<CanvasButton> buttonRangeList = new ArrayList<CanvasButton>();

		// ダイアログ用ペインセット
		if (pntBack == null) {
			// The paints are created only while the public fields are still null, so callers can
			// set them, or textSize, before the first show.
			pntBack = new Paint();
			pntBack.setColor(Color.argb(alpha, 255, 255, 255));
			pntBack.setStyle(Paint.Style.FILL);
		}
		if (pntFrame == null) {
			pntFrame = new Paint();
			pntFrame.setColor(Color.BLACK);
			pntFrame.setStrokeWidth(2);
			pntFrame.setStyle(Paint.Style.STROKE);
		}
		if (pntText == null) {
			pntText = new Paint();
			pntText.setColor(Color.BLACK);
			if (textSize == null) {
				textSize = 25f;
			}
			pntText.setTextSize(textSize);
			pntText.setAntiAlias(true);
		}

		// 背景、枠線、
		for (int i = 0; i < buttonStringList.size(); i++) {
			float buttonRectTop = y + listItemHeight * i;
			float buttonRectBottom = buttonRectTop + listItemHeight;
			canvas.drawRect(x, buttonRectTop, x + width, buttonRectBottom, pntBack);
			canvas.drawRect(x, buttonRectTop, x + width, buttonRectBottom, pntFrame);
			// ボタン範囲をセット
			buttonRangeList.add(new CanvasButton(x, buttonRectTop, width, listItemHeight, buttonStringList.get(i)));
		}

		// 文字を描画する
		float textHeight = Math.abs(pntText.ascent());
		for (int i = 0; i < buttonStringList.size(); i++) {
			float buttonTextLeft = x + width / 2 - pntText.measureText(buttonStringList.get(i)) / 2;
			// The baseline is the row's centre plus half the ascent. For example, y 50, row height
			// 100, i 1 and ascent 20 give 210.
			float buttonTextTop = y + listItemHeight * i + listItemHeight / 2 + textHeight / 2;
			canvas.drawText(buttonStringList.get(i), buttonTextLeft, buttonTextTop, pntText);
		}

		// A new list is built on each call, in top-to-bottom row order.
		return buttonRangeList;
	}

}
