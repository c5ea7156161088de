/*
 * Robolectric tests for the screens around the game. They check the start screen's total and its
 * buttons to each other screen, and that the normal-mode setting screen saves its choice and
 * starts a board of that size. They also check that the sound and vibration setting reaches the
 * game, and the game screen's ad banner and layout height. Each screen is built with
 * buildActivity, and a button's result is read as the intent it starts.
 */
package jp.co.obvotor.vocalosweeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import jp.co.obvotor.framework.Function;
import jp.co.obvotor.framework.ranking.RankingActivity;
import jp.co.obvotor.framework.views.CustomAdView;
import jp.co.obvotor.vocalosweeper.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() {
		// Gives every media source a 100 ms length so the game's MediaPlayer can be prepared under
		// Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	private Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Returns the next intent the activity started, or null when the click started none.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the screen that the intent names, as the system would. */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// Checks that the intent targets type, since Robolectric does not start the next activity
		// by itself.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void startScreenShowsTotalAndOpensEachScreen() {
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		StartActivity start = controller.get();
		start.getPref().edit().putLong("PREF_KEY_POINT", 1234L).commit();
		// The point is written after setup; the test expects the screen to show it after a stop
		// and restart.
		controller.pause().stop().restart().start().resume();
		assertEquals("1234", ((TextView) start.findViewById(R.id.txvPoint)).getText().toString());

		assertEquals(NormalModeSettingActivity.class.getName(), click(start, R.id.btnStartNormal).getComponent().getClassName());
		// After a navigation button is pressed, the ranking button stays disabled until the screen
		// resumes, so each later click follows a pause and resume.
		assertFalse(start.findViewById(R.id.btnRanking).isEnabled());
		controller.pause().resume();
		assertTrue(start.findViewById(R.id.btnRanking).isEnabled());
		Intent adventure = click(start, R.id.btnStartAdventure);
		assertEquals(GameActivity.class.getName(), adventure.getComponent().getClassName());
		assertEquals("PARAM_GAME_MODE_ADVENTURE", adventure.getStringExtra("PARAM_GAME_MODE"));
		controller.pause().resume();
		assertEquals(RankingActivity.class.getName(), click(start, R.id.btnRanking).getComponent().getClassName());
		controller.pause().resume();
		assertEquals(SettingActivity.class.getName(), click(start, R.id.btnSetting).getComponent().getClassName());
	}

	@Test
	public void normalModeSettingSavesChoiceAndStartsThatBoard() throws Exception {
		NormalModeSettingActivity setting = Robolectric.buildActivity(NormalModeSettingActivity.class).setup().get();
		((RadioButton) setting.findViewById(R.id.rdoNormalSizeW6)).setChecked(true);
		((RadioButton) setting.findViewById(R.id.rdoNormalSizeH8)).setChecked(true);
		((RadioButton) setting.findViewById(R.id.rdoNormalCharaLuka)).setChecked(true);
		Intent intent = click(setting, R.id.btnOk);
		assertTrue(setting.isFinishing());
		assertEquals("PARAM_GAME_MODE_NORMAL", intent.getStringExtra("PARAM_GAME_MODE"));
		// Luka is stored as 4 in PREF_KEY_NORMAL_CHARA.
		assertEquals(4, setting.getPref().getInt("PREF_KEY_NORMAL_CHARA", 0));

		GameActivity game = this.open(GameActivity.class, intent);
		game.thread.interrupt();
		// The 6x8 size and Luka chosen above reach the game's view.
		assertEquals(6, this.field(game, "xCount"));
		assertEquals(8, this.field(game, "yCount"));
		assertEquals("LUKA", String.valueOf(this.field(game, "nmlChara")));

		NormalModeSettingActivity again = Robolectric.buildActivity(NormalModeSettingActivity.class).setup().get();
		// A new setting screen shows the saved choices again.
		assertTrue(((RadioButton) again.findViewById(R.id.rdoNormalSizeH8)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.rdoNormalCharaLuka)).isChecked());
		// Cancel starts nothing and closes the screen.
		assertNull(click(again, R.id.btnCancel));
		assertTrue(again.isFinishing());
	}

	@Test
	public void settingsTurnSoundAndVibrationOffAndOn() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((RadioButton) setting.findViewById(R.id.rdoSoundOn)).isChecked());
		((RadioButton) setting.findViewById(R.id.rdoSoundOff)).setChecked(true);
		((RadioButton) setting.findViewById(R.id.rdoVibrateOff)).setChecked(true);
		click(setting, R.id.btnSetting);
		assertTrue(setting.isFinishing());

		GameActivity game = this.adventure();
		game.vibrate();
		game.playSound(R.raw.pi);
		// With both off, vibrate does nothing, and neither the SoundPool nor the MediaPlayer is
		// created.
		assertFalse(shadowOf(game.getSystemService(Vibrator.class)).isVibrating());
		assertNull(game.soundPool);
		assertNull(game.mediaPlayer);

		setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((RadioButton) setting.findViewById(R.id.rdoVibrateOff)).isChecked());
		((RadioButton) setting.findViewById(R.id.rdoSoundOn)).setChecked(true);
		((RadioButton) setting.findViewById(R.id.rdoVibrateOn)).setChecked(true);
		click(setting, R.id.btnSetting);
		game = this.adventure();
		game.vibrate();
		game.playSound(R.raw.pi);
		// Once turned back on, a vibration lasts 50 ms, the sound plays through SoundPool and the
		// MediaPlayer runs.
		assertEquals(50L, shadowOf(game.getSystemService(Vibrator.class)).getMilliseconds());
		assertTrue(shadowOf(game.soundPool).wasResourcePlayed(R.raw.pi));
		assertTrue(game.mediaPlayer.isPlaying());
	}

	@Test
	public void gameScreenShowsAdBanner() {
		GameActivity game = this.adventure();
		assertTrue(((ViewGroup) game.findViewById(R.id.lnlAdMob)).getChildAt(0) instanceof CustomAdView);
		// The main area's height is the display height less one and a half times 50 dp in pixels,
		// truncated to int before subtracting.
		assertEquals(Function.getDisplayHeight(game) - (int) (Function.getPix(game, 50) * 1.5),
				game.findViewById(R.id.lnlMain).getLayoutParams().height);
	}

	private GameActivity adventure() {
		// Starts an adventure game and interrupts its thread without waiting for it to end.
		Intent intent = new Intent().putExtra("PARAM_GAME_MODE", "PARAM_GAME_MODE_ADVENTURE");
		GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		game.thread.interrupt();
		return game;
	}

	private Object field(GameActivity game, String name) throws Exception {
		// Reads a private MainView field through GameActivity's private mainView field.
		java.lang.reflect.Field main = GameActivity.class.getDeclaredField("mainView");
		main.setAccessible(true);
		java.lang.reflect.Field field = GameActivity.MainView.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(main.get(game));
	}
}
