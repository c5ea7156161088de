/*
 * Static helpers that build a toast, show it at once and return it, so callers can keep or cancel
 * it. Overloads taking a resource id turn it into text through the context first. Only the long
 * variants can set a position. All paths end in the private show method.
 */
package jp.co.obvotor.framework.views;

import android.content.Context;
import android.widget.Toast;

/**
 * カスタムトースト
 */
public class CustomToast {

	/**
	 * 長く表示
	 */
	public static Toast showLong(Context context, int messageId) {
		return show(context, Toast.LENGTH_LONG, context.getString(messageId), null);
	}

	/**
	 * 長く表示（表示位置指定）
	 */
	public static Toast showLong(Context context, int messageId, int gravity) {
		return show(context, Toast.LENGTH_LONG, context.getString(messageId), gravity);
	}

	/**
	 * 長く表示
	 */
	public static Toast showLong(Context context, String message) {
		return show(context, Toast.LENGTH_LONG, message, null);
	}

	/**
	 * 長く表示（表示位置指定）
	 */
	public static Toast showLong(Context context, String message, int gravity) {
		return show(context, Toast.LENGTH_LONG, message, gravity);
	}

	/**
	 * 短く表示
	 */
	public static Toast showShort(Context context, int messageId) {
		return show(context, Toast.LENGTH_SHORT, context.getString(messageId), null);
	}

	/**
	 * 短く表示
	 */
	public static Toast showShort(Context context, String message) {
		return show(context, Toast.LENGTH_SHORT, message, null);
	}

	/**
	 * 表示
	 */
	private static Toast show(Context context, int duration, String message, Integer gravity) {
		Toast t = Toast.makeText(context, message, duration);
		// Gravity is boxed so null can mean keep the toast's default position; when set, offsets
		// are always 0, 0.
		if(gravity != null) {
			t.setGravity(gravity, 0, 0);
		}
		t.show();
		return t;
	}
}
