/*
 * Base activity that subclasses extend through hook methods. onCreate hides the title bar, sets
 * the layout from getLayoutId, routes the volume keys to the music stream and then calls
 * subCreate; onDestroy releases the sound pool and media player, interrupts the thread and calls
 * subDestroy. Clicks registered through setButton reach onClick, which disables every listed
 * button before passing the view to onClickSub, so subclasses must re-enable the buttons
 * themselves. When a back-key confirmation message is set, a back press saves status and switches
 * it to BACK_DIALOG, and a cancel restores the saved value.
 */
package jp.co.obvotor.framework.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.obvotor.framework.CustomListener;
import jp.co.obvotor.framework.FrameworkConst;
import jp.co.obvotor.framework.Function;
import jp.co.obvotor.framework.ParentApplication;
import jp.co.obvotor.framework.R;
import jp.co.obvotor.framework.dialog.ConfirmDialog;
import jp.co.obvotor.framework.object.Status;
import jp.co.obvotor.framework.ranking.RankingInsertService;

import twitter4j.Twitter;

/**
 * widget処理を一元化
 */
public abstract class ParentActivity extends Activity implements
		View.OnClickListener {

	/** Activity */
	public ParentActivity activity = null;

	/** Context */
	public Context context = null;

	/** 制御変数 */
	public Status status = null;

	/** 戻るキーを押下した時にクリックが無効になったボタンのステータスをバックアップする変数 */
	public Status backKeyPressBackupStatus = null;

	/** バックグラウンド用のステータスのバックアップ */
	public Status backgroundBackupStatus = null;

	/** 有効にするボタンの変数 */
	public List<Button> enabledTargetButtonList = null;

	/** ステータス種別 */
	public enum BaseStatus implements Status {
		/** 戻るボタンを押下した時のステータス */
		BACK_DIALOG();
	}

	/** SoundPool */
	public SoundPool soundPool;

	/** 効果音リソースID、ボリュームのマップ */
	public HashMap<Integer, Float> settingMap;

	/** 効果音リソースID、効果音IDのマップ */
	public HashMap<Integer, Integer> soundMap;

	/** 効果音鳴動フラグ */
	public boolean sound;

	/** Vibrator */
	public Vibrator vibrator;

	/** バイブレーション鳴動フラグ */
	public boolean vibrate;

	/** バイブレーション鳴動時間 */
	public long vibrateTime;

	/** BGM用MediaPlayer */
	public MediaPlayer mediaPlayer;

	/** Thread */
	public Thread thread;

	/**
	 * {@inheritDoc}
	 * <p/>
	 * タイトルバーの非表示、setContentView
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, so it runs right after
		// super.onCreate and before the layout is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// レイアウト設定
		Integer layoutId = this.getLayoutId();
		// A null id, which is what getLayoutId returns unless overridden, skips setContentView, so
		// such a subclass gets no content view here.
		if (layoutId != null)
			setContentView(layoutId);

		// 音量調整ボタンを押下した時にメディア音のボリューム設定
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Both fields point at this instance; the dialog and tweet callbacks below read context
		// and activity from inside anonymous classes.
		this.activity = this;
		this.context = this;

		// subCreate runs last, so the layout and the activity and context fields are already set
		// when subclasses look up views.
		this.subCreate();
	}

	/**
	 * 派生クラスの個別処理
	 */
	protected abstract void subCreate();

	/**
	 * レイアウトIDの設定、派生クラスで実装する
	 * 
	 * @return レイアウトID
	 */
	protected Integer getLayoutId() {
		// The null default means onCreate inflates no layout.
		return null;
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * BGMの再生
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// playMp does nothing when setMp has not been called or the music is already playing, so
		// resuming never restarts a running track.
		this.playMp();
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * BGMの一時停止
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Music is paused, not stopped, on stop, so the next onResume continues from the same
		// position.
		this.pauseMp();
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * GC実行、インスタンスの開放<br />
	 * 派生クラスの終了処理も実施
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// soundPool exists only after setSound; releasing it frees all the loaded effects.
		if (this.soundPool != null) {
			// サウンドの解放
			this.soundPool.release();
		}

		// stopMp acts only while music is playing; after onStop has paused the player it is
		// skipped and release follows directly.
		this.stopMp();
		// MediaPlayerの解放
		if (this.mediaPlayer != null) {
			this.mediaPlayer.release();
		}

		// Threadの終了
		if (this.thread != null) {
			// interrupt only signals the thread; the thread's own code has to react to the
			// interrupt for it to end.
			this.thread.interrupt();
		}

		// subDestroy runs after the sound pool and player are released, so subclasses must not use
		// them there.
		this.subDestroy();

		// GCの実行
		System.gc();
	}

	/**
	 * {@link #onDestroy()}の子クラス用処理 必要に応じて派生クラスで実装する
	 */
	protected void subDestroy() {
	}

	/**
	 * By default the button is both given this activity as click listener and added to
	 * enabledTargetButtonList, so setButtonEnabled can toggle it.
	 */
	protected void setButton(int btnId) {
		this.setButton(btnId, true);
	}

	protected void setButton(Button btn) {
		this.setButton(btn, true);
	}

	/**
	 * The id must name a Button in the current layout, since the view is cast to Button.
	 */
	protected void setButton(int btnId, boolean isListAdd) {
		Button btn = (Button) findViewById(btnId);
		this.setButton(btn, isListAdd);
	}

	/**
	 * With isListAdd false the button still routes clicks through onClick but is left out of the
	 * toggling, so it stays clickable after a click.
	 */
	protected void setButton(Button btn, boolean isListAdd) {
		btn.setOnClickListener(this);

		if (isListAdd) {
			// The list is created on the first listed button; setButtonEnabled treats a null list
			// as nothing to toggle.
			if (this.enabledTargetButtonList == null) {
				this.enabledTargetButtonList = new ArrayList<Button>();
			}
			this.enabledTargetButtonList.add(btn);
		}
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * 戻るキーを押下したときの処理を実装
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		String confirmMessage = null;
		// 戻るキーの確認メッセージのID
		Integer id = this.getBackKeyDownMessageId();
		// A resource id from getBackKeyDownMessageId wins; otherwise getBackKeyDownMessage is
		// used, and if both give null the back key is handled normally.
		if (id != null) {
			confirmMessage = this.getString(id);
		} else {
			confirmMessage = this.getBackKeyDownMessage();
		}

		// 戻るキーが押下された時の処理
		if (confirmMessage != null && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			// 戻るキーが押された場合の個別の処理
			this.backKeyBeforeAction();

			// backKeyBeforeAction has already saved status and set BACK_DIALOG; the answer to this
			// dialog decides between finishing and restoring that saved status.
			new ConfirmDialog(this, confirmMessage,
					new ConfirmDialog.ConfirmListener() {
						@Override
						public void click(boolean isPositive) {
							if (isPositive) {
								// The activity finishes only when backKeyOkAction returns true; a
								// subclass can return false to stay open after OK.
								if (backKeyOkAction()) {
									// Activityの終了
									finish();
								}

							} else {
								// On cancel the status saved in backKeyBeforeAction is restored
								// before backKeyCancelAction runs, so the subclass hook already
								// sees the status from before the dialog.
								playSound(R.raw.pi);
								vibrate();
								// 戻るボタンを実行する前のステータスに変更
								status = backKeyPressBackupStatus;
								// キャンセル時の個別処理
								backKeyCancelAction();
							}
						}
					});

			// Returning true consumes the key-down, so it does not trigger the default back
			// behaviour.
			return true;
		} else {
			// Other keys, key-ups, and back presses with no configured message get the default
			// dispatch.
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 戻るキーの確認メッセージのID<br>
	 * 戻るキーが押下された時に確認のダイアログが表示される<br>
	 * 表示不要の場合は、nullを返却<br>
	 * プロパティファイルから取得する場合は、子クラスでメッセージのIDを返却<br>
	 * メッセージ固定の場合は、このクラスのgetBackKeyDownMessageを実装
	 * 
	 * @return 戻るキーの確認メッセージのID
	 */
	protected Integer getBackKeyDownMessageId() {
		// Returning null here leaves the choice to getBackKeyDownMessage.
		return null;
	}

	/**
	 * 戻るキーの確認メッセージ<br>
	 * このクラスのgetBackKeyDownMessageIdを実装した場合は、このメソッドは無視される<br>
	 * 戻るキーが押下された時に確認のダイアログが表示される<br>
	 * 表示不要の場合は、nullを返却<br>
	 * メッセージ固定の場合は、子クラスでメッセージを返却<br>
	 * プロパティファイルから取得する場合は、このクラスのgetBackKeyDownMessageIdを実装
	 * 
	 * @return 戻るキーの確認メッセージ
	 */
	protected String getBackKeyDownMessage() {
		// Consulted only when getBackKeyDownMessageId returns null; a null result here disables
		// the back-key dialog.
		return null;
	}

	/**
	 * 子クラスでボタン押下時の個別処理
	 * 
	 * @param view
	 *            View
	 * @param viewId
	 *            ViewのID
	 */
	protected void onClickSub(View view, int viewId) {
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * ボタン押下時の処理<br>
	 * ボタンの連続クリックを防ぐためにボタンの押下をdisableにする<br>
	 */
	@Override
	public void onClick(View v) {

		// ボタンの押下をdisableにする（有効化は各画面で設定）
		this.setButtonEnabled(false);

		// Listed buttons are already disabled when onClickSub runs, and nothing here re-enables
		// them; the subclass must call setButtonEnabled(true) when the screen is ready again.
		this.onClickSub(v, v.getId());
	}

	/**
	 * ある特定のリソース文字列から置換子部分を別の文字列で置き換えた文字列を取得する<br>
	 * ＠0から順番に置き換える
	 * 
	 * @param strResourceId
	 *            リソース文字列のID
	 * @param replaceStrings
	 *            置換子
	 */
	public String getReplaceString(int strResourceId, String... replaceStrings) {

		String message = this.getString(strResourceId);

		// Placeholders ＠0, ＠1 and so on are replaced in the order of replaceStrings; for example
		// "＠0 got ＠1" with ("A", "90") yields "A got 90".
		for (int i = 0; i < replaceStrings.length; i++) {
			message = message.replaceAll("＠" + i, replaceStrings[i]);
		}

		return message;
	}

	/**
	 * Reserves 1.5 times the pixel height of AD_VIEW_HEIGHT_DP for the ad and gives the rest of
	 * the display to the content view; if getPix returns 100 the reserve is 150, and a 1920-pixel
	 * display leaves 1770, which is also the returned value.
	 */
	protected int setAdMob(int adContentsId, int adId, String pid) {
		// バナーの表示領域の高さ
		int bannerHeight = (int) (Function.getPix(this.context, FrameworkConst.AD_VIEW_HEIGHT_DP) * 1.5);

		int height = Function.getDisplayHeight(this.context) - bannerHeight;

		View adContentsView = this.findViewById(adContentsId);
		// Changing the height in the existing LayoutParams has no visible effect until
		// requestLayout runs.
		adContentsView.getLayoutParams().height = height;
		adContentsView.requestLayout();

		// ViewGroupにビューを追加
		ViewGroup viewGroup = (ViewGroup) this.findViewById(adId);
		// The ad view is built with pid and appended to the container found under adId.
		viewGroup.addView(new CustomAdView(this, pid));

		return height;
	}

	/**
	 * Viewを有効/無効にする
	 * 
	 * @param isEnabled
	 *            有効：true、無効：false
	 * @param ids
	 *            有効/無効にするViewのIDリスト
	 */
	protected void setEnabled(boolean isEnabled, int... ids) {
		// Each id must exist in the current layout, because a null from findViewById would throw a
		// NullPointerException here.
		for (int id : ids) {
			this.findViewById(id).setEnabled(isEnabled);
		}
	}

	/**
	 * ボタンの有効/無効を設定する
	 * 
	 * @param isEnabled
	 *            有効：true、無効：false
	 * @param ignoreResId
	 *            誤動作を防ぐために有効/無効に設定しないボタンのID
	 */
	protected void setButtonEnabled(boolean isEnabled, int... ignoreResId) {

		// Without any listed button there is nothing to toggle.
		if (this.enabledTargetButtonList == null)
			return;

		boolean isIgnore = false;

		for (Button button : this.enabledTargetButtonList) {

			isIgnore = false;

			// Buttons whose id is in ignoreResId keep their current state; with no ignore ids
			// every listed button is set.
			for (int resId : ignoreResId) {
				if (button.getId() == resId) {
					isIgnore = true;
					break;
				}
			}

			if (isIgnore) {
				continue;
			}

			button.setEnabled(isEnabled);
		}
	}

	/**
	 * メモリ上の領域確保をする<br>
	 * フラグを可変にするためにパラメータに追加しない。<br>
	 * バイブレーション鳴動のフラグをtrueに設定する場合、必ずこのメソッドを実行すること。<br>
	 * 生成済みの場合はインスタンスを生成しない。
	 * 
	 * @param milliseconds
	 *            鳴動時間（ミリ秒）
	 */
	protected void setVibrate(long milliseconds) {
		// Only the first call fetches the service and stores the duration; later calls with
		// another duration leave vibrateTime unchanged.
		if (this.vibrator == null) {
			this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			this.vibrateTime = milliseconds;
		}
	}

	/**
	 * バイブレーションを鳴らす
	 */
	public void vibrate() {
		// setVibrate does not set this flag, so vibration happens only once a subclass also sets
		// vibrate to true.
		if (this.vibrate) {
			this.vibrator.vibrate(this.vibrateTime);
		}
	}

	/**
	 * 
	 * @param resId
	 *            R.raw.XXXのリソースID
	 * @param volume
	 *            ボリューム([0.0～1.0])
	 * @param isLoop
	 *            ループの再生
	 */
	protected void setMp(int resId, float volume, boolean isLoop) {
		// When called from subCreate, the onResume that follows starts playback through playMp.
		this.mediaPlayer = MediaPlayer.create(this, resId);
		this.mediaPlayer.setLooping(isLoop);
		this.mediaPlayer.setVolume(volume, volume);
	}

	/**
	 * BGMの再生
	 */
	public void playMp() {

		if (this.mediaPlayer == null || this.mediaPlayer.isPlaying()) {
			return;
		}

		this.mediaPlayer.start();
	}

	/**
	 * BGM一時停止
	 */
	public void pauseMp() {

		if (this.mediaPlayer == null || !this.mediaPlayer.isPlaying()) {
			return;
		}

		this.mediaPlayer.pause();
	}

	/**
	 * BGMの停止
	 */
	public void stopMp() {

		if (this.mediaPlayer == null || !this.mediaPlayer.isPlaying()) {
			return;
		}

		this.mediaPlayer.stop();
	}

	/**
	 * サウンドの設定<br>
	 * 以下の設定を行う<br>
	 * SoundPoolの設定、最大同時再生数、効果音の読み込み
	 * 
	 * @param settingMap
	 *            効果音のリソースID、その効果音のボリューム
	 */
	protected void setSound(HashMap<Integer, Float> settingMap) {

		// 効果音リソースID、ボリュームのマップ
		this.settingMap = settingMap;

		// 効果音リソースID、効果音IDのマップ
		this.soundMap = new HashMap<Integer, Integer>(settingMap.size());

		// インスタンス
		this.soundPool = new SoundPool(settingMap.size(),
				AudioManager.STREAM_MUSIC, 0);

		// The pool allows as many streams as there are effects, so all of them can sound at once;
		// load returns a sound id right away, and soundMap keys that id by resource id.
		for (int resId : settingMap.keySet()) {
			this.soundMap.put(resId, this.soundPool.load(this, resId, 1));
		}
	}

	/**
	 * 効果音再生<br>
	 * 効果音フラグがtrueの場合のみ再生する
	 * 
	 * @param resId
	 *            効果音のリソースID
	 */
	public void playSound(int resId) {

		// Plays only after setSound has run and while the sound flag is true; a resource id
		// missing from settingMap is skipped silently.
		if (this.settingMap == null || this.soundPool == null || !this.sound) {
			return;
		}

		Float volume = this.settingMap.get(resId);

		if (volume != null) {
			// Left and right use the same volume, with priority 0, no loop and a normal rate of
			// 1f.
			this.soundPool.play(this.soundMap.get(resId), volume, volume, 0, 0,
					1f);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.onCreateOptionMenuSub(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		this.onPrepareOptionsMenuSub(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * A menu selection disables listed buttons just as onClick does, and returning true marks
	 * every item as handled here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// ボタンの押下をdisableにする（有効化は各画面で設定）
		this.setButtonEnabled(false);
		this.onOptionsItemSelectedSub(item.getItemId());
		return true;
	}

	protected void onCreateOptionMenuSub(Menu menu) {
	}

	protected void onPrepareOptionsMenuSub(Menu menu) {
	}

	protected void onOptionsItemSelectedSub(int itemId) {
	}

	// -------------------------------------
	// Back Key Action
	// -------------------------------------
	protected void backKeyBeforeAction() {
		// The pi effect and the vibration each happen only if enabled; then status is saved so a
		// cancel can restore it, and it stays BACK_DIALOG while the dialog is open.
		this.playSound(R.raw.pi);
		this.vibrate();
		this.backKeyPressBackupStatus = this.status;
		this.status = BaseStatus.BACK_DIALOG;
	}

	/**
	 * The default true lets OK finish the activity; an override can return false to stay.
	 */
	protected boolean backKeyOkAction() {
		this.playSound(R.raw.pi);
		this.vibrate();
		return true;
	}

	protected void backKeyCancelAction() {
	}

	/**
	 * SharedPreferencesの取得
	 * 
	 * @return SharedPreferences
	 */
	public SharedPreferences getPref() {
		// Every activity uses the same private preferences file named pref, which insertRanking
		// reads for the account.
		return this.getSharedPreferences("pref",
				MODE_PRIVATE);
	}

	protected void onClickTweetButton(final String consumerKey,
			final String consumerSecret, final int appNameId,
			final String point, final String url, final int hashTagId,
			final String callbackUrl) {

		// Without a stored token, only authorization is offered, so the tweet needs another press
		// afterwards. Either answer re-enables the buttons that onClick disabled.
		if (Function.loadTwitterToken(this) == null) {
			new ConfirmDialog(this, R.string.button_tweet_oauth_confirm,
					new ConfirmDialog.ConfirmListener() {
						@Override
						public void click(boolean isOk) {
							if (isOk) {
								// OK
								Intent intent = new Intent(context,
										TwitterOAuthActivity.class);
								// The consumer key, secret and callback URL travel as extras that
								// TwitterOAuthActivity reads back under the same keys in
								// subCreate.
								intent.putExtra(
										FrameworkConst.PARAM_TWITTER_TO_OAUTH_ACTIVITY_KEY,
										consumerKey);
								intent.putExtra(
										FrameworkConst.PARAM_TWITTER_TO_OAUTH_ACTIVITY_SECRET,
										consumerSecret);
								intent.putExtra(
										FrameworkConst.PARAM_TWITTER_TO_OAUTH_ACTIVITY_CALLBACK_URL,
										callbackUrl);
								startActivity(intent);
								setButtonEnabled(true);
							} else {
								// Cancel
								setButtonEnabled(true);
							}
						}
					});
		} else {
			new ConfirmDialog(this, R.string.button_tweet_tweet_confirm,
					new ConfirmDialog.ConfirmListener() {
						@Override
						public void click(boolean isOk) {
							if (isOk) {
								// OK
								final ProgressDialog progressDialog = Function
										.showProgressDialog(context,
												R.string.button_tweet_progress);

								CustomListener listener = new CustomListener() {
									@Override
									public void action(int actionId) {
										// Function.tweet reports the outcome through action ids, 1
										// for success and 2 for failure; any other id leaves the
										// progress dialog and the buttons as they are.
										switch (actionId) {
										// ツイート成功
										case 1:
											CustomToast
													.showLong(
															context,
															R.string.button_tweet_tweet_success);
											progressDialog.dismiss();
											// ボタンの有効化
											setButtonEnabled(true);
											break;
										// ツイート失敗
										case 2:
											CustomToast.showLong(context,
													R.string.button_tweet_tweet_error);
											progressDialog.dismiss();
											// ボタンの有効化
											setButtonEnabled(true);
											break;
										default:
											break;
										}
									}
								};
								Twitter twitter = Function
										.getTwitterInstance(activity,
												consumerKey, consumerSecret,
												true);
								// Fills ＠0 to ＠4 of the tweet template with the app name, the
								// current time string, point, url and hashtag, in that order.
								String message = getReplaceString(
										R.string.button_tweet_tweet_message,
										getString(appNameId),
										Function.getNowString(), point, url,
										getString(hashTagId));
								Function.tweet(twitter, message, listener);

							} else {
								// Cancel
								setButtonEnabled(true);
							}
						}
					});
		}
	}

	/**
	 * ランキング情報投入
	 * 
	 * @param point
	 *            ポイント
	 */
	public void insertRanking(long point) {

		// アカウント情報を取得
		String account = this.getPref().getString(FrameworkConst.RANKING_PREF_KEY_ACCOUND,
				null);

		// アカウント情報の設定が存在しない場合、ランキング情報投入処理を実行しない
		if (account == null) {
			// Without a stored account the ranking service is not started and the point is
			// dropped.
			return;
		}

		// ランキング情報投入
		Intent intent = new Intent(this.context, RankingInsertService.class);
		intent.putExtra(FrameworkConst.PARAM_RANKING_TO_RANKING_INSERT_SERVICE_ACCOUNT, account);
		intent.putExtra(FrameworkConst.PARAM_RANKING_TO_RANKING_INSERT_SERVICE_POINT, point);
		// The insert happens in RankingInsertService; this method returns as soon as the service
		// is started.
		this.startService(intent);
	}

	public ParentApplication getApp() {
		// The cast requires the application class to be ParentApplication or a subclass of it.
		return (ParentApplication) this.getApplication();
	}
}
