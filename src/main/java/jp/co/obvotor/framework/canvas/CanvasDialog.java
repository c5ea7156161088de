package jp.co.obvotor.framework.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * Canvas用のダイアログクラス
 */
public class CanvasDialog {
	public Paint pntBack;
	public Paint pntFrame;
	public Paint pntText;
	public Float textSize;

	protected float x;
	protected float y;
	protected float width;
	protected float height;
	private Bitmap image;
	protected String message;
	protected ArrayList<String> buttonStringList;
	protected int alpha;
	private float dialogButtonTop;
	private float dialogButtonWidth;
	private float dialogButtonHeight;

	/**
	 * 画像を表示するコンストラクタ
	 * @param x 表示X座標
	 * @param y 表示Y座標
	 * @param image イメージ
	 */
	public CanvasDialog(float x, float y, Bitmap image) {
		// With no buttons, no message and alpha 0, the background created by show is fully
		// transparent. Width and height then follow the image so the frame matches it.
		this(0, 0, x, y, null, null, 0);
		this.image = image;
		// 表示させるのに必要
		width = image.getWidth();
		height = image.getHeight();
	}

	/**
	 * 全てのパラメータを設定する
	 * @param width 幅
	 * @param height 高さ
	 * @param x X座標
	 * @param y Y座標
	 * @param message メッセージ
	 * @param buttonStringList ボタン文字列リスト
	 * @param alpha 透明度
	 */
	public CanvasDialog(float width, float height, float x, float y, String message, ArrayList<String> buttonStringList, int alpha) {
		this.width = width;
		this.height = height;
		this.message = message;
		this.buttonStringList = buttonStringList;
		this.alpha = alpha;

		// ダイアログ用ボタンを設定
		if (buttonStringList == null) {
			// ボタン無し
			dialogButtonHeight = 0;
			dialogButtonTop = 0;
			dialogButtonWidth = 0;
		} else {
			// ボタンあり
			// ボタンの高さはダイアログの高さの4分の1
			dialogButtonHeight = height / 4;
			// The buttons form one row in the bottom quarter, placed by setPoint. For example,
			// height 200 at y 100 gives button height 50 starting at 250. An empty list makes the
			// float width infinite or NaN.
			dialogButtonWidth = width / buttonStringList.size();
		}

		setPoint(x, y);
	}

	/**
	 * 座標を設定する
	 * @param x X座標
	 * @param y Y座標
	 */
	public void setPoint(float x, float y) {
		this.x = x;
		this.y = y;
		// The button row moves with the dialog and stays in its bottom quarter.
		dialogButtonTop = y + height - dialogButtonHeight;
	}

	public float getX() {
		return x;
	}

	public float getHeight() {
		return height;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * ダイアログを表示する
	 * @param canvas キャンバス
	 * @return ボタン範囲
	 */
	public ArrayList<CanvasButton> show(Canvas canvas) {
		ArrayList<CanvasButton> buttonRangeList = new ArrayList<CanvasButton>();

		// ダイアログ用ペインセット
		if (pntBack == null) {
			// Paints are created only on the first show and kept. Changing alpha or textSize
			// afterwards has no effect unless the paint is reset to null.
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

		// ダイアログの背景、枠線、文字列、ボタン
		canvas.drawRect(x, y, x + width, y + height, pntBack);
		canvas.drawRect(x, y, x + width, y + height, pntFrame);

		if (buttonStringList != null) {
			for (int i = 0; i < buttonStringList.size(); i++) {
				float buttonRectLeft = x + dialogButtonWidth * i;
				float buttonRectRight = buttonRectLeft + dialogButtonWidth;
				// Button frames are drawn before the message and image, so an image drawn later
				// covers them.
				canvas.drawRect(buttonRectLeft, dialogButtonTop, buttonRectRight, y + height, pntFrame);
				// ボタン範囲をセット
				buttonRangeList.add(new CanvasButton(buttonRectLeft, dialogButtonTop, dialogButtonWidth, dialogButtonHeight, buttonStringList.get(i)));
			}
		}

		float textHeight = Math.abs(pntText.ascent());

		if (message != null) {
			String[] messages = message.split("\n");
			// This centres the message above the button row, with each line |ascent| high. For
			// example, height 200, buttons 50 and two lines of 20 give a top of y + 55.
			float dialogTextTop = y + (height - dialogButtonHeight) / 2 - (messages.length * textHeight) / 2;
			for (int i = 0; i < messages.length; i++) {
				float textLeft = x + width / 2 - pntText.measureText(messages[i]) / 2;
				// Line i's baseline sits (i + 1) line heights below the block top.
				float textTop = (textHeight * i) + dialogTextTop + textHeight;
				canvas.drawText(messages[i], textLeft, textTop, pntText);
			}
		}

		if (image != null) {
			// 画像を表示する
			canvas.drawBitmap(image, x, y, null);
		}

		if (buttonStringList != null) {
			// ボタンの文字列を表示
			for (int i = 0; i < buttonStringList.size(); i++) {
				float buttonRectLeft = x + dialogButtonWidth * i;
				float buttonTextLeft = buttonRectLeft + dialogButtonWidth / 2 - pntText.measureText(buttonStringList.get(i)) / 2;
				// Adding half the ascent to the button's middle roughly centres the label
				// vertically.
				float buttonTextTop = dialogButtonTop + dialogButtonHeight / 2 + textHeight / 2;
				canvas.drawText(buttonStringList.get(i), buttonTextLeft, buttonTextTop, pntText);
			}
		}

		// There is one range per button in list order, in canvas coordinates. The list is empty
		// when there are no buttons.
		return buttonRangeList;
	}

}
