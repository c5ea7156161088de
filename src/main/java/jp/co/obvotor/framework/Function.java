/*
 * Static helpers used by the framework and game screens. They cover screen size and dp conversion,
 * loading drawables scaled to a width, freeing bitmaps, hit tests, the direction between two
 * points, date strings, a SQLite table check, the device's account names, and Twitter token
 * storage and posting. The methods share no fields; the only state they keep between calls is in
 * SharedPreferences, which the point and token helpers read and rewrite. A token saved with
 * saveTwitterAccessToken is the one that loadTwitterToken and getTwitterInstance with withToken
 * read back, and tweet posts on a worker thread and reports back on the UI thread.
 */
package jp.co.obvotor.framework;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jp.co.obvotor.framework.db.DataBase;
import jp.co.obvotor.framework.object.Point;
import jp.co.obvotor.framework.object.RectObject;
import jp.co.obvotor.framework.views.ParentActivity;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * 共通関数
 */
public class Function {

	/**
	 * 画像の種別からビットマップを作る
	 */
	public interface BitmapGetter<T> {
		/**
		 * Called once per kind by getBitmapMap, and the returned bitmap is stored as is, so a null
		 * return puts a null value in the map.
		 */
		public Bitmap getBitmap(T kind);
	}

	/**
	 * 既定のディスプレイ
	 */
	@SuppressWarnings("deprecation")
	public static Display getDisplay(Context context) {
		// The annotation silences the deprecation warning on getDefaultDisplay; the context must
		// give a WindowManager for WINDOW_SERVICE.
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	/**
	 * 画面の幅（ピクセル）
	 */
	public static int getDisplayWidth(Context context) {
		// Read from the resources' DisplayMetrics on each call; DialogTest checks ImageDialog's
		// bitmap against this width.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 画面の高さ（ピクセル）
	 */
	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * dpをピクセルに換算
	 */
	public static int getPix(Context context, int dp) {
		// Multiplies by the density scale and truncates toward zero: 10 dp at density 1.5 gives 15
		// pixels, while 3 dp gives 4.5 and so 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 縦横比を保って指定の幅に拡縮した画像
	 */
	public static Bitmap getImage(Context context, int resId, float width) {
		Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
		// The height keeps the source's aspect ratio and is rounded, with 1 as the floor so a tiny
		// width still gives a bitmap; a 200x100 source at width 50 gives height round(100*50/200)
		// = 25.
		int height = Math.max(1, Math.round(src.getHeight() * width / src.getWidth()));
		// The width is truncated, so 50.7 becomes 50, and is also kept at 1 or more because
		// createScaledBitmap rejects sizes of zero.
		Bitmap bitmap = Bitmap.createScaledBitmap(src, Math.max(1, (int) width), height, true);
		// createScaledBitmap can return the source itself when the size already matches, so the
		// source is recycled only when a new bitmap was made; otherwise recycling would free the
		// returned image.
		if (bitmap != src) {
			src.recycle();
		}
		return bitmap;
	}

	/**
	 * 指定の大きさの画像のビュー、高さ0は縦横比を保つ
	 */
	public static ImageView getImageView(Context context, int resId, int width, int height) {
		ImageView iv = new ImageView(context);
		Bitmap bitmap = getImage(context, resId, width);
		// With a height of 0 the width-scaled image is used as is; otherwise it is scaled again to
		// exactly width by height, which can change the aspect ratio.
		if (height != 0) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		iv.setImageBitmap(bitmap);
		return iv;
	}

	/**
	 * 名前からdrawableのリソースID
	 */
	public static int getResourceIdDrawable(Context context, String name) {
		// Returns 0 when no drawable of that name exists in this package, as
		// Resources.getIdentifier does.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * 種別ごとの画像のマップ
	 */
	public static <T> Map<T, Bitmap> getBitmapMap(T[] kinds, BitmapGetter<T> getter) {
		// The map is sized to the number of kinds; a kind that appears twice keeps only the bitmap
		// from its last getter call.
		Map<T, Bitmap> map = new HashMap<T, Bitmap>(kinds.length);
		for (T kind : kinds) {
			map.put(kind, getter.getBitmap(kind));
		}
		return map;
	}

	/**
	 * 画像の解放（nullは無視）
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		// Null is skipped, so freeing a bitmap that was never loaded does nothing.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * マップの画像の解放
	 */
	public static void recycleBitmap(Map<?, Bitmap> map) {
		// A null map is ignored and null values are skipped by the single-bitmap overload; the map
		// keeps its entries, which are now recycled.
		if (map != null) {
			for (Bitmap bitmap : map.values()) {
				recycleBitmap(bitmap);
			}
		}
	}

	/**
	 * リストの画像の解放
	 */
	public static void recycleBitmap(List<Bitmap> list) {
		// Same rules as the map version: a null list is ignored, null elements are skipped, and
		// the list is left unchanged.
		if (list != null) {
			for (Bitmap bitmap : list) {
				recycleBitmap(bitmap);
			}
		}
	}

	/**
	 * innerをouterの中央に置く位置
	 */
	public static int getLayoutCenter(float outer, float inner) {
		// Gives the offset from the outer start that centres inner, truncated toward zero: outer
		// 100 and inner 31 give 34, and an inner larger than outer gives a negative offset.
		return (int) ((outer - inner) / 2);
	}

	/**
	 * total/count、最小値min
	 */
	public static int getCalcValue(int total, int count, int min) {
		// Integer division truncates first and then the floor applies: total 100, count 8 and min
		// 15 give max(12, 15) = 15; a count of 0 throws ArithmeticException.
		return Math.max(total / count, min);
	}

	/**
	 * 点が矩形の中か（辺を含む）
	 */
	public static boolean isTouch(float x, float y, float left, float top, float width, float height) {
		// Both edges count as inside, so a box at left 10 with width 50 accepts x from 10 to 60
		// inclusive.
		return left <= x && x <= left + width && top <= y && y <= top + height;
	}

	/**
	 * fromからtoへの向き、同じ点はDOWN
	 */
	public static RectObject.Dist getDist(Point from, Point to) {
		// Only the signs of the differences matter, so there is no angle threshold: from (2,2) to
		// (9,1) gives x 1 and y -1, which is UP_RIGHT, even though the move is almost flat.
		int x = Integer.signum(to.x - from.x);
		int y = Integer.signum(to.y - from.y);
		// Equal points land here with y 0 and so return DOWN; a negative y difference maps to UP.
		if (x == 0) {
			return y < 0 ? RectObject.Dist4.UP : RectObject.Dist4.DOWN;
		} else if (y == 0) {
			return x < 0 ? RectObject.Dist4.LEFT : RectObject.Dist4.RIGHT;
		} else if (y < 0) {
			return x < 0 ? RectObject.Dist8.UP_LEFT : RectObject.Dist8.UP_RIGHT;
		} else {
			return x < 0 ? RectObject.Dist8.DOWN_LEFT : RectObject.Dist8.DOWN_RIGHT;
		}
	}

	/**
	 * デバッグ可能なビルドか
	 */
	public static boolean isDebug(Context context) {
		// Reads the debuggable flag from the installed application info.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * 累計ポイントに加算
	 */
	public static void updatePoint(ParentActivity activity, long point) {
		// The preference key comes from the application object; VocaloSweeperApplication gives
		// PREF_KEY_POINT.
		String key = activity.getApp().getPointPrefKey();
		SharedPreferences pref = activity.getPref();
		// Reads, adds and writes back in one synchronous commit; a missing value counts as 0, and
		// a negative point lowers the total.
		pref.edit().putLong(key, pref.getLong(key, 0L) + point).commit();
	}

	/**
	 * プログレスダイアログを表示
	 */
	public static ProgressDialog showProgressDialog(Context context, int messageId) {
		// Defaults to a dialog that the back key can cancel.
		return showProgressDialog(context, messageId, true);
	}

	/**
	 * プログレスダイアログを表示
	 */
	public static ProgressDialog showProgressDialog(Context context, int messageId, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(context.getString(messageId));
		dialog.setCancelable(cancelable);
		// The dialog is already showing when this returns; the caller keeps the reference to
		// dismiss it.
		dialog.show();
		return dialog;
	}

	/**
	 * 現在日時の文字列
	 */
	public static String getNowString() {
		// Uses the device's default locale and time zone, unlike getNowStringJapan.
		return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(new Date());
	}

	/**
	 * 日本時間の現在日時
	 */
	public static String getNowStringJapan() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
		// The fixed zone gives the same Tokyo time on every device; the pattern uses dashes and
		// seconds, unlike the other two date helpers.
		format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		return format.format(new Date());
	}

	/**
	 * 日時の文字列
	 */
	public static String getDateTimeString(Timestamp time) {
		// Same pattern as getNowString; a Timestamp is a Date, so it formats directly.
		return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(time);
	}

	/**
	 * SQLiteにテーブルがあるか
	 */
	public static boolean isExistDBTable(DataBase db, String tableName) {
		// Looks the name up in sqlite_master, passing tableName for the placeholder; a view or an
		// index with that name does not count.
		Cursor cursor = db.executeQuery("select name from sqlite_master where type='table' and name=?", tableName);
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 端末のアカウント名
	 */
	public static ArrayList<String> getAccounts(Context context) {
		ArrayList<String> list = new ArrayList<String>();
		// Takes every account the AccountManager returns, of any type; equal names from different
		// types stay as separate entries.
		for (Account account : AccountManager.get(context).getAccounts()) {
			list.add(account.name);
		}
		return list;
	}

	/**
	 * 保存したアクセストークン、なければnull
	 */
	public static AccessToken loadTwitterToken(Context context) {
		// Reads the private preferences file named pref; saveTwitterAccessToken writes the same
		// file under the same keys.
		SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		String token = pref.getString(FrameworkConst.TWITTER_PREF_KEY_TOKEN, null);
		String secret = pref.getString(FrameworkConst.TWITTER_PREF_KEY_TOKEN_SECRET, null);
		// Both halves must be present; a token without its secret is treated as no token.
		if (token == null || secret == null) {
			return null;
		}
		return new AccessToken(token, secret);
	}

	/**
	 * アクセストークンを保存（nullは保存しない）
	 */
	public static void saveTwitterAccessToken(Context context, AccessToken accessToken) {
		// A null token leaves any token saved earlier in place.
		if (accessToken != null) {
			context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
					.putString(FrameworkConst.TWITTER_PREF_KEY_TOKEN, accessToken.getToken())
					.putString(FrameworkConst.TWITTER_PREF_KEY_TOKEN_SECRET, accessToken.getTokenSecret())
					.commit();
		}
	}

	/**
	 * Twitterのインスタンス、withTokenで保存したトークンを使う
	 */
	public static Twitter getTwitterInstance(Context context, String consumerKey, String consumerSecret, boolean withToken) {
		// Each call builds a fresh instance from a new factory.
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(consumerKey, consumerSecret);
		// With withToken set, the token comes from loadTwitterToken, which is null when none has
		// been saved; without it, the instance holds only the consumer pair.
		if (withToken) {
			twitter.setOAuthAccessToken(loadTwitterToken(context));
		}
		return twitter;
	}

	/**
	 * ツイート、成功でaction(1)、失敗でaction(2)をUIスレッドで呼ぶ
	 */
	@SuppressWarnings("deprecation")
	public static void tweet(final Twitter twitter, final String message, final CustomListener listener) {
		// AsyncTask runs doInBackground on a worker thread and onPostExecute on the UI thread, so
		// the listener can update views.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... voids) {
				try {
					twitter.updateStatus(message);
					return true;
				} catch (TwitterException e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean isSuccess) {
				// 1 means posted and 2 means failed; the listener runs on the UI thread once the
				// background step returns.
				listener.action(isSuccess ? 1 : 2);
			}
		}.execute();
	}
}
