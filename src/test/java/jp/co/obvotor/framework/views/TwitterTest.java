/*
 * Runs the Twitter authorisation and tweeting flows end to end, with the app's screens under
 * Robolectric and TwitterStandIn as the server they talk to over HTTP. Each test gets a fresh
 * TwitterStandIn and stops it afterwards; its granted map holds the token secrets it has issued,
 * statuses records the posted tweets, and fail makes posting fail. Background work is awaited by
 * idling the main looper in a bounded loop, and dialogs are answered by reading their message and
 * pressing OK.
 */
package jp.co.obvotor.framework.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import jp.co.obvotor.framework.FrameworkConst;
import jp.co.obvotor.stub.TwitterStandIn;
import jp.co.obvotor.vocalosweeper.R;
import jp.co.obvotor.vocalosweeper.activity.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	private TwitterStandIn twitter;
	private SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		// StartActivity plays media; giving every data source a 100 ms duration and no preparation
		// delay lets MediaPlayer prepare during the test.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		this.twitter = new TwitterStandIn();
		// This is the same preferences file the app reads the token pair and the score from.
		this.pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		this.twitter.stop();
	}

	@Test
	public void authorisesInBrowserAndKeepsToken() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(R.id.btnTwitter).performClick();
		// Without a stored token, the tweet button first asks the user to authorise; the button
		// stays enabled behind the dialog.
		assertEquals(start.getString(R.string.button_tweet_oauth_confirm), confirm());
		assertTrue(start.findViewById(R.id.btnTwitter).isEnabled());
		Intent open = shadowOf(start).getNextStartedActivity();
		assertEquals(TwitterOAuthActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(StartActivity.TWITTER_CONSUMER_KEY, open.getStringExtra(FrameworkConst.PARAM_TWITTER_TO_OAUTH_ACTIVITY_KEY));
		assertEquals(StartActivity.TWITTER_CONSUMER_SECRET, open.getStringExtra(FrameworkConst.PARAM_TWITTER_TO_OAUTH_ACTIVITY_SECRET));
		assertEquals(StartActivity.TWITTER_CALLBACK_URL, open.getStringExtra(FrameworkConst.PARAM_TWITTER_TO_OAUTH_ACTIVITY_CALLBACK_URL));

		// The authorisation screen is built from the exact intent StartActivity started, so its
		// key, secret and callback come from those extras.
		ActivityController<TwitterOAuthActivity> c = Robolectric.buildActivity(TwitterOAuthActivity.class, open).setup();
		Intent callback = this.authorize(c.get());
		// The callback URL must resolve back to TwitterOAuthActivity with singleTask, so the
		// browser's return reaches the running instance through newIntent rather than creating a
		// new one.
		ResolveInfo ri = start.getPackageManager().resolveActivity(callback, PackageManager.MATCH_DEFAULT_ONLY);
		assertEquals(TwitterOAuthActivity.class.getName(), ri.activityInfo.name);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, ri.activityInfo.launchMode);
		c.newIntent(callback);
		await(c.get()::isFinishing);
		String token = this.pref.getString(FrameworkConst.TWITTER_PREF_KEY_TOKEN, null);
		assertNotNull(token);
		// The stored secret must be the one the server issued for the stored token.
		assertEquals(this.twitter.granted.get(token), this.pref.getString(FrameworkConst.TWITTER_PREF_KEY_TOKEN_SECRET, null));
	}

	@Test
	public void authorisationFailuresKeepNoToken() throws Exception {
		ActivityController<TwitterOAuthActivity> c = Robolectric.buildActivity(TwitterOAuthActivity.class, new Intent()
				.putExtra(FrameworkConst.PARAM_TWITTER_TO_OAUTH_ACTIVITY_KEY, "k")
				.putExtra(FrameworkConst.PARAM_TWITTER_TO_OAUTH_ACTIVITY_SECRET, "s")
				.putExtra(FrameworkConst.PARAM_TWITTER_TO_OAUTH_ACTIVITY_CALLBACK_URL, "vocalosweeper://twitter")).setup();
		Uri back = this.authorize(c.get()).getData();
		// The callback is rebuilt with the real request token but a forged verifier, so the
		// exchange for an access token is refused.
		c.newIntent(new Intent(Intent.ACTION_VIEW, back.buildUpon().clearQuery()
				.appendQueryParameter("oauth_token", back.getQueryParameter("oauth_token"))
				.appendQueryParameter("oauth_verifier", "forged").build()));
		await(() -> failureShown(c.get()));
		// The activity waits on the failure dialog and finishes only once the dialog is confirmed.
		assertFalse(c.get().isFinishing());
		confirm();
		assertTrue(c.get().isFinishing());
		assertNull(this.pref.getString(FrameworkConst.TWITTER_PREF_KEY_TOKEN, null));

		// With the server stopped, even the request token cannot be fetched, so pressing authorise
		// shows the failure and never opens a browser.
		this.twitter.stop();
		TwitterOAuthActivity oauth = Robolectric.buildActivity(TwitterOAuthActivity.class, c.get().getIntent()).setup().get();
		View button = oauth.findViewById(R.id.btnTwitterOauth);
		button.performClick();
		await(() -> failureShown(oauth));
		assertNull(shadowOf(oauth).getNextStartedActivity());
	}

	@Test
	public void tweetsScore() throws Exception {
		StartActivity start = this.tweet(R.string.button_tweet_tweet_success);
		String status = this.twitter.statuses.get(0);
		// The tweet carries the app name, the kept score 1234, the app URL and the hashtag.
		for (String part : new String[] { start.getString(R.string.app_name), "1234", StartActivity.APP_URL,
				start.getString(R.string.twitter_tag) }) {
			assertTrue(status, status.contains(part));
		}
	}

	@Test
	public void tweetErrorShowsToastAndEnablesButtons() throws Exception {
		// With posting set to fail, the error toast appears and nothing is recorded.
		this.twitter.fail = true;
		this.tweet(R.string.button_tweet_tweet_error);
		assertTrue(this.twitter.statuses.isEmpty());
	}

	@Test
	public void oauthScreenWithTokenOffersNothing() {
		// Any stored token makes the authorisation screen refuse at once: it shows a toast and
		// disables its button.
		this.keepToken();
		TwitterOAuthActivity oauth = Robolectric.buildActivity(TwitterOAuthActivity.class).setup().get();
		assertEquals(oauth.getString(R.string.twitter_oauth_exist_token), ShadowToast.getTextOfLatestToast());
		assertFalse(oauth.findViewById(R.id.btnTwitterOauth).isEnabled());
	}

	private void keepToken() {
		// The token is registered with the server as well as in the preferences, so posting with
		// it is accepted; 1234 is the score the tweet shows.
		this.twitter.granted.put("42-token", "secret");
		this.pref.edit().putString(FrameworkConst.TWITTER_PREF_KEY_TOKEN, "42-token")
				.putString(FrameworkConst.TWITTER_PREF_KEY_TOKEN_SECRET, "secret").putLong("PREF_KEY_POINT", 1234L).commit();
	}

	/** With a token kept, presses the start screen's tweet button, confirms, and waits for the toast. */
	private StartActivity tweet(int toastId) throws Exception {
		this.keepToken();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		View button = start.findViewById(R.id.btnTwitter);
		button.performClick();
		assertEquals(start.getString(R.string.button_tweet_tweet_confirm), confirm());
		// The toast is the only sign that the background post has finished, whether it succeeded
		// or failed.
		await(() -> start.getString(toastId).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(button.isEnabled());
		return start;
	}

	/** Presses the authorise button, follows the browser's URL to the stand-in, returns the callback. */
	private Intent authorize(TwitterOAuthActivity oauth) throws Exception {
		oauth.findViewById(R.id.btnTwitterOauth).performClick();
		Intent[] browser = new Intent[1];
		// The browser intent appears only after the request token arrives in the background; the
		// array lets the lambda keep the intent it found.
		await(() -> (browser[0] = shadowOf(oauth).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
		assertTrue(browser[0].getDataString().startsWith("http://127.0.0.1:18089/oauth/authorize?oauth_token="));
		HttpURLConnection http = (HttpURLConnection) new URL(browser[0].getDataString()).openConnection();
		// Redirects are not followed, so the 302's Location header, which is the callback URL with
		// the token and verifier, can be handed back as the browser would.
		http.setInstanceFollowRedirects(false);
		assertEquals(302, http.getResponseCode());
		return new Intent(Intent.ACTION_VIEW, Uri.parse(http.getHeaderField("Location")));
	}

	/** Whether the latest dialog tells that authorisation failed. */
	private static boolean failureShown(TwitterOAuthActivity oauth) {
		return oauth.getString(R.string.button_tweet_failure).equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	/** Checks the latest dialog's message and presses OK. */
	private static CharSequence confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is read before the click, since pressing OK may dismiss the dialog or start
		// another one.
		CharSequence message = shadowOf(dialog).getMessage();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the OK handler posts, such as starting the next activity or the
		// tweet.
		ShadowLooper.idleMainLooper();
		return message.toString();
	}

	/** Idles the main looper until the condition holds, for at most 10 s. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			// The condition is checked before each round, so a condition that already holds
			// returns at once; otherwise the assertion fails the test after 500 rounds instead of
			// letting it hang.
			assertTrue(i < 500);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}
}
