/*
 * Configures the framework's application base for this game: the monthly ranking kind, the ranking
 * table names, the total-point preference key, the ad unit id and two ranking flags.
 */
package jp.co.obvotor.vocalosweeper;

import jp.co.obvotor.framework.FrameworkConst;
import jp.co.obvotor.framework.ParentApplication;

/**
 * アプリケーション（ランキングの設定）
 */
public class VocaloSweeperApplication extends ParentApplication {

	/** 広告ユニットID */
	public static final String AD_UNIT_ID = "AD_UNIT_ID";

	@Override
	public FrameworkConst.RankingKind getRankingKind() {
		return FrameworkConst.RankingKind.MONTHLY_FALSE;
	}

	@Override
	public String getRankingTableName() {
		return "vocalosweeper_ranking";
	}

	@Override
	public String getRankingUserTableName() {
		return "vocalosweeper_user";
	}

	/**
	 * Function.updatePoint adds to the total under this key, and StartActivity reads it from the
	 * same key.
	 */
	@Override
	public String getPointPrefKey() {
		return "PREF_KEY_POINT";
	}

	@Override
	public boolean isRankingConnectWithUpdate() {
		return true;
	}

	@Override
	public boolean isUseLocalStack() {
		return false;
	}

	@Override
	public String getAdUnitId() {
		return AD_UNIT_ID;
	}
}
