/*
 * Title screen. It shows the total point from preferences and sends each registered button to
 * normal-mode settings, the adventure game, the ranking screen, the settings screen or a tweet
 * about the total. The total is read again in onResume, so it is current after returning from
 * another screen.
 */
package jp.co.obvotor.vocalosweeper.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import jp.co.obvotor.framework.ranking.RankingActivity;
import jp.co.obvotor.framework.views.ParentActivity;
import jp.co.obvotor.vocalosweeper.R;

/**
 * スタート画面
 */
public class StartActivity extends ParentActivity {

	/** Twitterのコンシューマキー */
	public static final String TWITTER_CONSUMER_KEY = "TWITTER_CONSUMER_KEY";
	/** Twitterのコンシューマシークレット */
	public static final String TWITTER_CONSUMER_SECRET = "TWITTER_CONSUMER_SECRET";
	/** Twitter認証後のコールバックURL */
	public static final String TWITTER_CALLBACK_URL = "vocalosweeper://twitter";
	/** ツイートに載せるアプリのURL */
	public static final String APP_URL = "http://play.google.com/store/apps/details?id=jp.co.obvotor.vocalosweeper";

	@Override
	protected Integer getLayoutId() {
		return R.layout.start;
	}

	@Override
	protected void subCreate() {
		this.setButton(R.id.btnTwitter);
		this.setButton(R.id.btnRanking);
		this.setButton(R.id.btnSetting);
		this.setButton(R.id.btnStartNormal);
		this.setButton(R.id.btnStartAdventure);
	}

	/**
	 * 累計ポイントの表示、ボタンの有効化
	 */
	@Override
	protected void onResume() {
		super.onResume();
		((TextView) this.findViewById(R.id.txvPoint)).setText(String.valueOf(this.getTotalPoint()));
		// Buttons are re-enabled every time this screen comes back to the front.
		this.setButtonEnabled(true);
	}

	private long getTotalPoint() {
		// Uses the same preference key that Function.updatePoint adds to; the result is 0 when
		// nothing has been earned.
		return this.getPref().getLong(this.getApp().getPointPrefKey(), 0L);
	}

	@Override
	protected void onClickSub(View view, int viewId) {
		if (viewId == R.id.btnStartNormal) {
			// Normal mode goes through its settings screen, which starts GameActivity itself;
			// adventure mode starts GameActivity directly with its mode extra.
			this.startActivity(new Intent(this, NormalModeSettingActivity.class));
		} else if (viewId == R.id.btnStartAdventure) {
			Intent intent = new Intent(this, GameActivity.class);
			intent.putExtra("PARAM_GAME_MODE", "PARAM_GAME_MODE_ADVENTURE");
			this.startActivity(intent);
		} else if (viewId == R.id.btnRanking) {
			this.startActivity(new Intent(this, RankingActivity.class));
		} else if (viewId == R.id.btnSetting) {
			this.startActivity(new Intent(this, SettingActivity.class));
		} else if (viewId == R.id.btnTwitter) {
			// The total point, as a string, is handed to ParentActivity's tweet handling along
			// with the consumer pair, app name, tag string, APP_URL and callback URL.
			this.onClickTweetButton(TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET, R.string.app_name,
					String.valueOf(this.getTotalPoint()), APP_URL, R.string.twitter_tag, TWITTER_CALLBACK_URL);
		}
	}
}
