/*
 * Settings screen for vibration and sound. subCreate checks the on or off buttons from saved
 * booleans, with both on when unset, and the settings button saves the checked states and closes
 * the screen.
 */
package jp.co.obvotor.vocalosweeper.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioGroup;

import jp.co.obvotor.framework.views.ParentActivity;
import jp.co.obvotor.vocalosweeper.R;

/**
 * 設定画面（バイブレーション、効果音）
 */
public class SettingActivity extends ParentActivity {

	@Override
	protected Integer getLayoutId() {
		return R.layout.setting;
	}

	@Override
	protected void subCreate() {
		this.setButton(R.id.btnSetting);

		SharedPreferences pref = this.getPref();
		((RadioGroup) this.findViewById(R.id.rdgVibrate))
				.check(pref.getBoolean("PREF_KEY_VIBRATION", true) ? R.id.rdoVibrateOn : R.id.rdoVibrateOff);
		((RadioGroup) this.findViewById(R.id.rdgSound))
				.check(pref.getBoolean("PREF_KEY_SOUND", true) ? R.id.rdoSoundOn : R.id.rdoSoundOff);
	}

	@Override
	protected void onClickSub(View view, int viewId) {
		// Any click handled here saves both choices, each true only when its On button is checked,
		// and then finishes.
		this.getPref().edit()
				.putBoolean("PREF_KEY_VIBRATION",
						((RadioGroup) this.findViewById(R.id.rdgVibrate)).getCheckedRadioButtonId() == R.id.rdoVibrateOn)
				.putBoolean("PREF_KEY_SOUND",
						((RadioGroup) this.findViewById(R.id.rdgSound)).getCheckedRadioButtonId() == R.id.rdoSoundOn)
				.commit();
		this.finish();
	}
}
