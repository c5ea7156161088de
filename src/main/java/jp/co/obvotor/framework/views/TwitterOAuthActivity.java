/*
 * Runs the two-step OAuth sign-in through twitter4j. If a token is already saved, the button is
 * disabled and a toast is shown; otherwise a click fetches a request token in a background task
 * and opens its authorization URL through an ACTION_VIEW intent. When an intent whose data starts
 * with callbackUrl arrives in onNewIntent, the request token and the oauth_verifier parameter are
 * exchanged for an access token, which is saved before the activity finishes. The twitter,
 * requestToken and callbackUrl fields carry state between the two steps, so the callback must
 * reach this same instance.
 */
package jp.co.obvotor.framework.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import jp.co.obvotor.framework.FrameworkConst;
import jp.co.obvotor.framework.Function;
import jp.co.obvotor.framework.R;
import jp.co.obvotor.framework.dialog.AlertDialog;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterOAuthActivity extends ParentActivity {

    private Twitter twitter;
    /**
     * 認証後に戻るコールバックURL
     */
    private String callbackUrl;
    private RequestToken requestToken;
    private ProgressDialog pd;

    @Override
    protected Integer getLayoutId() {
        return R.layout.twitteroauth;
    }

    @Override
    protected void subCreate() {

        // Twitter OAuth処理、アクセストークンが取得済みの場合は処理をしない
        if (Function.loadTwitterToken(this) != null) {
            // With a token present, neither twitter nor callbackUrl is set up, and the disabled
            // button keeps onClickSub from running.
            this.setEnabled(false, R.id.btnTwitterOauth);
            CustomToast.showLong(this, R.string.twitter_oauth_exist_token);
        } else {
            // The button is listed, so onClick disables it before startAuthorize, and nothing in
            // this activity re-enables it.
            this.setButton(R.id.btnTwitterOauth);
            // 各パラメータ設定
            String consumerKey = this.getIntent().getStringExtra(
                    FrameworkConst.PARAM_TWITTER_TO_OAUTH_ACTIVITY_KEY);
            String consumerSecret = this.getIntent().getStringExtra(
                    FrameworkConst.PARAM_TWITTER_TO_OAUTH_ACTIVITY_SECRET);
            this.twitter = Function.getTwitterInstance(this, consumerKey,
                    consumerSecret, false);
            this.callbackUrl = this.getIntent().getStringExtra(
                    FrameworkConst.PARAM_TWITTER_TO_OAUTH_ACTIVITY_CALLBACK_URL);
        }
    }

    @Override
    protected void onClickSub(View v, int viewId) {
        // The progress dialog stays up until the request-token task finishes and cancels it in
        // onPostExecute.
        this.pd = Function.showProgressDialog(this.activity,
                R.string.button_tweet_progress, false);
        this.startAuthorize();
    }

    private void startAuthorize() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    // The network call runs off the main thread; a TwitterException leaves
                    // requestToken as it was, which on a first attempt is null and produces a null
                    // URL.
                    requestToken = twitter.getOAuthRequestToken(callbackUrl);
                } catch (TwitterException e) {
                }

                return requestToken == null ? null : requestToken
                        .getAuthorizationURL();
            }

            @Override
            protected void onPostExecute(String url) {
                // The authorization page opens only for a real URL; a null URL shows the failure
                // alert once the progress dialog has closed.
                if (url != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url)));
                }

                pd.cancel();
                if (url == null) {
                    new AlertDialog(activity,
                            R.string.button_tweet_failure);
                }
            }
        };

        task.execute();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only intents whose data URI begins with callbackUrl count as the OAuth return; any other
        // intent is ignored.
        if (intent != null && intent.getData() != null
                && intent.getData().toString().startsWith(this.callbackUrl)) {

            AsyncTask<String, Void, AccessToken> task = new AsyncTask<String, Void, AccessToken>() {
                @Override
                protected AccessToken doInBackground(String... verifier) {
                    AccessToken at = null;

                    try {
                        // The exchange needs the requestToken kept from startAuthorize; the
                        // verifier is the oauth_verifier query parameter of the callback URI.
                        at = twitter.getOAuthAccessToken(
                                requestToken, verifier[0]);
                    } catch (TwitterException e) {
                    }

                    return at;
                }

                @Override
                protected void onPostExecute(AccessToken accessToken) {
                    // Without a token the failure alert is shown, and its OK finishes the activity.
                    if (accessToken == null) {
                        new AlertDialog(activity, R.string.button_tweet_failure,
                                new AlertDialog.AlertListener() {
                                    @Override
                                    public void click() {
                                        TwitterOAuthActivity.this.finish();
                                    }
                                });
                        return;
                    }
                    // アクセストークンの保存
                    Function.saveTwitterAccessToken(TwitterOAuthActivity.this.activity, accessToken);
                    // On success the token is saved and the activity finishes without a message.
                    TwitterOAuthActivity.this.finish();
                }
            };

            task.execute(intent.getData().getQueryParameter(
                    "oauth_verifier"));
        }
    }
}
