/*
 * Holds the adventure-mode character's current direction and action, and all its images scaled to
 * one width, in a map from action to direction to bitmap. Callers set an action for a time with
 * setAction, count it down with subtractTime and draw getBitmap, which picks the image for the
 * current action and dist. When an action's time runs out, the character falls back to WAIT.
 */
package jp.co.obvotor.vocalosweeper.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.HashMap;
import java.util.Map;

import jp.co.obvotor.framework.Function;
import jp.co.obvotor.framework.object.RectObject;
import jp.co.obvotor.framework.object.RectObject.Dist4;
import jp.co.obvotor.framework.object.RectObject.Dist8;
import jp.co.obvotor.framework.object.Scale;
import jp.co.obvotor.vocalosweeper.R;

/**
 * アドベンチャーモードのキャラクター（向きと動作ごとの画像）
 */
public class AdventureChara {

	/**
	 * 動作
	 */
	public enum Action {
		WAIT, SLASH, DAMAGE
	}

	/**
	 * Must be one of the eight directions keyed in every map; Function.getDist returns only these
	 * eight.
	 */
	public RectObject.Dist dist;
	public Action action;
	/**
	 * Size of the right-facing waiting image, set once in the constructor.
	 */
	public Scale scale;
	/**
	 * Each action maps all eight directions, and some entries share one bitmap instance, so
	 * recycling one frees it for every key that shares it.
	 */
	public Map<Action, Map<RectObject.Dist, Bitmap>> bitmapMap;

	// 動作の残り時間
	private long actionTime;

	/**
	 * Every image goes through Function.getImage, so all images have the given width and each
	 * height follows its drawable's own aspect ratio.
	 */
	public AdventureChara(Context context, float width) {
		this.bitmapMap = new HashMap<Action, Map<RectObject.Dist, Bitmap>>();

		Map<RectObject.Dist, Bitmap> wait = new HashMap<RectObject.Dist, Bitmap>();
		wait.put(Dist4.UP, Function.getImage(context, R.drawable.miku_up, width));
		wait.put(Dist8.UP_RIGHT, Function.getImage(context, R.drawable.miku_up_right, width));
		wait.put(Dist4.RIGHT, Function.getImage(context, R.drawable.miku_right, width));
		wait.put(Dist8.DOWN_RIGHT, Function.getImage(context, R.drawable.miku_down_right, width));
		wait.put(Dist4.DOWN, Function.getImage(context, R.drawable.miku_down, width));
		wait.put(Dist8.DOWN_LEFT, Function.getImage(context, R.drawable.miku_down_left, width));
		wait.put(Dist8.UP_LEFT, Function.getImage(context, R.drawable.miku_up_left, width));
		// 左向きは右向きの反転
		Bitmap right = wait.get(Dist4.RIGHT);
		// preScale(-1, 1) flips horizontally, so the waiting image facing left is a new bitmap
		// mirrored from the right-facing one.
		Matrix mirror = new Matrix();
		mirror.preScale(-1, 1);
		// The mirrored copy has the right image's size and is filtered when transformed.
		wait.put(Dist4.LEFT, Bitmap.createBitmap(right, 0, 0, right.getWidth(), right.getHeight(), mirror, true));
		this.bitmapMap.put(Action.WAIT, wait);

		Map<RectObject.Dist, Bitmap> slash = new HashMap<RectObject.Dist, Bitmap>();
		slash.put(Dist4.UP, Function.getImage(context, R.drawable.miku_up_slash, width));
		slash.put(Dist8.UP_RIGHT, Function.getImage(context, R.drawable.miku_up_right_slash, width));
		slash.put(Dist4.RIGHT, Function.getImage(context, R.drawable.miku_right_slash, width));
		slash.put(Dist8.DOWN_RIGHT, Function.getImage(context, R.drawable.miku_down_right_slash, width));
		slash.put(Dist4.DOWN, Function.getImage(context, R.drawable.miku_down_slash, width));
		slash.put(Dist8.DOWN_LEFT, Function.getImage(context, R.drawable.miku_down_left_slash, width));
		slash.put(Dist4.LEFT, Function.getImage(context, R.drawable.miku_left_slash, width));
		slash.put(Dist8.UP_LEFT, Function.getImage(context, R.drawable.miku_up_left_slash, width));
		this.bitmapMap.put(Action.SLASH, slash);

		// 斜めは上下の画像
		Map<RectObject.Dist, Bitmap> damage = new HashMap<RectObject.Dist, Bitmap>();
		// Diagonal damage shares these two bitmaps with straight up and down, so each instance
		// backs three keys.
		Bitmap damageUp = Function.getImage(context, R.drawable.miku_damage_up, width);
		Bitmap damageDown = Function.getImage(context, R.drawable.miku_damage_down, width);
		damage.put(Dist4.UP, damageUp);
		damage.put(Dist8.UP_RIGHT, damageUp);
		damage.put(Dist8.UP_LEFT, damageUp);
		damage.put(Dist4.RIGHT, Function.getImage(context, R.drawable.miku_damage_right, width));
		damage.put(Dist4.DOWN, damageDown);
		damage.put(Dist8.DOWN_RIGHT, damageDown);
		damage.put(Dist8.DOWN_LEFT, damageDown);
		damage.put(Dist4.LEFT, Function.getImage(context, R.drawable.miku_damage_left, width));
		this.bitmapMap.put(Action.DAMAGE, damage);

		// Starts facing down and waiting, with no action time.
		this.dist = Dist4.DOWN;
		this.action = Action.WAIT;
		// Taken from the right-facing image, so directions whose images differ in height do not
		// change it.
		this.scale = new Scale(right.getWidth(), right.getHeight());
	}

	/**
	 * 動作をms間表示
	 */
	public void setAction(Action action, long ms) {
		// The time is stored even for WAIT, but subtractTime never counts WAIT down.
		this.action = action;
		this.actionTime = ms;
	}

	/**
	 * 動作の残り時間を減らし、終われば待機に戻す
	 */
	public void subtractTime(long time) {
		// setAction(SLASH, 300) followed by subtractTime(100) three times leaves 200, 100 and 0,
		// and the third call returns to WAIT; a step that goes below 0 also ends the action.
		if (this.action != Action.WAIT) {
			this.actionTime -= time;
			if (this.actionTime <= 0) {
				this.action = Action.WAIT;
			}
		}
	}

	/**
	 * 現在の動作と向きの画像
	 */
	public Bitmap getBitmap() {
		// Returns null when dist is not one of the eight keyed directions.
		return this.bitmapMap.get(this.action).get(this.dist);
	}
}
