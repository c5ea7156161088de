/*
 * Holds a bitmap that is drawn either at fixed coordinates (paint) or centred in a field
 * (paintCenter), with an optional lifetime. Callers are expected to call subtractTimeAndIsRemove
 * once per frame with the frame interval and discard the object when it returns true; objects
 * built without a time never expire. The centred position is worked out on the first paintCenter
 * call and reused after that.
 */
package jp.co.obvotor.framework.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import jp.co.obvotor.framework.Function;

//////////////////////////////////////////////////////////////////////////////////
//□ □ □ □ □ □ □ □ Canvas関連クラス □ □ □ □ □ □ □ □
//////////////////////////////////////////////////////////////////////////////////
/**
 * Canvas用のアニメーションクラス
 */
public class Animation {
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
	 * 表示画像
	 */
	private Bitmap bitmap;
	/**
	 * 時間をセットしているかどうか
	 */
	private boolean isSetTime;
	// キャッシュ
	private Integer paintCenterCasheLeft;
	/**
	 * Filled on the first paintCenter call and never reset, so later calls with a different field
	 * size still draw at the first position.
	 */
	private Integer paintCenterCasheTop;

	/**
	 * 表示座標を指定しないコンストラクタ
	 */
	public Animation(Bitmap bitmap) {
		// The coordinates stay null, so objects built this way should be drawn with paintCenter,
		// because paint unboxes them.
		this(bitmap, null, null);
	}

	/**
	 * 表示時間を指定しないコンストラクタ
	 */
	public Animation(Bitmap bitmap, Integer paintLeft, Integer paintTop) {
		this.bitmap = bitmap;
		// Without a lifetime, subtractTimeAndIsRemove leaves time alone and always returns false.
		isSetTime = false;

		this.paintLeft = paintLeft;
		this.paintTop = paintTop;
	}

	/**
	 * 表示時間を指定するコンストラクタ
	 */
	public Animation(Bitmap bitmap, long time) {
		this(bitmap, time, null, null);
	}

	/**
	 * 表示時間を指定するコンストラクタ
	 */
	public Animation(Bitmap bitmap, long time, Integer paintLeft, Integer paintTop) {
		this.bitmap = bitmap;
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
			// For example, time 100 with threadTime 30 goes 70, 40, 10, -20, so the fourth call
			// returns true. A time of 0 or less is removed on the first call.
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
		if (paintCenterCasheLeft == null) {
			paintCenterCasheLeft = Function.getLayoutCenter(fieldWidth, bitmap.getWidth());
		}
		// Y軸を算出
		if (paintCenterCasheTop == null) {
			paintCenterCasheTop = Function.getLayoutCenter(fieldHeight, bitmap.getHeight());
		}

		// 画像表示
		canvas.drawBitmap(bitmap, paintCenterCasheLeft, paintCenterCasheTop, null);
	}

	/**
	 * 指定座標に表示するメソッド
	 */
	public void paint(Canvas canvas) {
		canvas.drawBitmap(bitmap, paintLeft, paintTop, null);
	}

	/**
	 * 画像を取得する
	 * @return 画像
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
