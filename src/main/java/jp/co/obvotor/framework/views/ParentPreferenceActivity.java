package jp.co.obvotor.framework.views;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;

/**
 * タイトルバーを非表示にしたいPreferenceActivityの共通処理
 */
public abstract class ParentPreferenceActivity extends PreferenceActivity {

	/**
	 * {@inheritDoc}
	 * <p/>
	 * タイトルバーの非表示
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// タイトルバーを非表示に
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title feature request must come before any content, so super.onCreate, which sets
		// the content, and the preferences follow it.
		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(this.getPreferencesResourceId());
	}

	/**
	 * preferences.xmlを格納しているリソースIDを設定する
	 * 
	 * @return preferences.xmlを格納しているリソースID
	 */
	protected abstract int getPreferencesResourceId();
}
