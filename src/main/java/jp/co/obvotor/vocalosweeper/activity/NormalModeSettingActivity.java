/*
 * Settings screen for normal mode. subCreate checks the radio buttons for the saved width, height
 * and character. The OK button writes the checked values back and starts GameActivity in normal
 * mode. Sizes are stored as 5 to 9 and mapped to radio ids by subtracting SIZE_MIN, and any button
 * closes this screen afterwards.
 */
package jp.co.obvotor.vocalosweeper.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioGroup;

import jp.co.obvotor.framework.views.ParentActivity;
import jp.co.obvotor.framework.vocaloid.Vocaloid;
import jp.co.obvotor.vocalosweeper.R;

/**
 * 通常モードの設定画面（盤の大きさ、キャラクター）
 */
public class NormalModeSettingActivity extends ParentActivity {

	/** 大きさ5～9の幅のボタン */
	private static final int[] SIZE_W_IDS = { R.id.rdoNormalSizeW5, R.id.rdoNormalSizeW6, R.id.rdoNormalSizeW7,
			R.id.rdoNormalSizeW8, R.id.rdoNormalSizeW9 };
	/** 大きさ5～9の高さのボタン */
	private static final int[] SIZE_H_IDS = { R.id.rdoNormalSizeH5, R.id.rdoNormalSizeH6, R.id.rdoNormalSizeH7,
			R.id.rdoNormalSizeH8, R.id.rdoNormalSizeH9 };
	/**
	 * A stored size minus this value gives the index into SIZE_W_IDS and SIZE_H_IDS.
	 */
	private static final int SIZE_MIN = 5;

	@Override
	protected Integer getLayoutId() {
		return R.layout.normal_mode_setting;
	}

	@Override
	protected void subCreate() {
		this.setButton(R.id.btnOk);
		this.setButton(R.id.btnCancel);

		// Unset sizes default to 9, which is index 4; stored sizes must stay within 5 to 9 or the
		// array lookup throws. Any character number other than LUKA's checks the MIKU button.
		SharedPreferences pref = this.getPref();
		((RadioGroup) this.findViewById(R.id.rdgNormalSizeW))
				.check(SIZE_W_IDS[pref.getInt("PREF_KEY_NORMAL_SIZE_W", 9) - SIZE_MIN]);
		((RadioGroup) this.findViewById(R.id.rdgNormalSizeH))
				.check(SIZE_H_IDS[pref.getInt("PREF_KEY_NORMAL_SIZE_H", 9) - SIZE_MIN]);
		((RadioGroup) this.findViewById(R.id.rdgNormalChara))
				.check(pref.getInt("PREF_KEY_NORMAL_CHARA", Vocaloid.Chara.MIKU.charaNo) == Vocaloid.Chara.LUKA.charaNo
						? R.id.rdoNormalCharaLuka : R.id.rdoNormalCharaMiku);
	}

	@Override
	protected void onClickSub(View view, int viewId) {
		if (viewId == R.id.btnOk) {
			// The index plus SIZE_MIN gives the size back: the W7 button is index 2 and saves 7.
			int w = this.indexOf(SIZE_W_IDS, ((RadioGroup) this.findViewById(R.id.rdgNormalSizeW)).getCheckedRadioButtonId());
			int h = this.indexOf(SIZE_H_IDS, ((RadioGroup) this.findViewById(R.id.rdgNormalSizeH)).getCheckedRadioButtonId());
			Vocaloid.Chara chara = ((RadioGroup) this.findViewById(R.id.rdgNormalChara))
					.getCheckedRadioButtonId() == R.id.rdoNormalCharaLuka ? Vocaloid.Chara.LUKA : Vocaloid.Chara.MIKU;
			// commit writes synchronously, so the values are stored before GameActivity is
			// launched.
			this.getPref().edit()
					.putInt("PREF_KEY_NORMAL_SIZE_W", w + SIZE_MIN)
					.putInt("PREF_KEY_NORMAL_SIZE_H", h + SIZE_MIN)
					.putInt("PREF_KEY_NORMAL_CHARA", chara.charaNo)
					.commit();

			Intent intent = new Intent(this, GameActivity.class);
			intent.putExtra("PARAM_GAME_MODE", "PARAM_GAME_MODE_NORMAL");
			this.startActivity(intent);
		}
		// Both OK and cancel close this screen; after OK the game screen has already been started.
		this.finish();
	}

	private int indexOf(int[] ids, int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		// An id not in the array, such as -1 when nothing is checked, falls back to the last
		// index, which is size 9.
		return ids.length - 1;
	}
}
