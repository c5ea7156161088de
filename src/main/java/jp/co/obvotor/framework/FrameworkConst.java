/*
 * Holds constants shared across the framework: ad view heights, SharedPreferences keys, request
 * and result codes, and intent extra keys for the ranking and Twitter screens. It also holds the
 * database connection settings that ParentApplication reads, and enums that map options to fixed
 * integer codes.
 */
package jp.co.obvotor.framework;

public class FrameworkConst {

	public static final int AD_VIEW_HEIGHT_DP = 50;
	public static final int AD_VIEW_HEIGHT = 130;

	//ランキングテーブル情報の取得・登録に使うキー(SharedPref)
	public static final String RANKING_PREF_KEY_NAME = "ranking_name";
	public static final String RANKING_PREF_KEY_ACCOUND = "ranking_account";
	public static final String RANKING_PREF_KEY_SEX = "ranking_sex";
	public static final String RANKING_PREF_KEY_OLD = "ranking_old";
	public static final String RANKING_PREF_KEY_DISPLAY_KIND = "ranking_display_kind";

	//Twitter情報の取得・登録に使うキー(SharedPref)
	public static final String TWITTER_PREF_KEY_TOKEN = "twitter_token";
	public static final String TWITTER_PREF_KEY_TOKEN_SECRET = "twitter_token_secret";

	//ランキング登録画面呼び出しのRequestCodeとResultCode
	public static final int REQUEST_CODE_RANKING = 1;
	/**
	 * The two result codes have distinct values, 11 and 12, so the outcome of the ranking screen
	 * can be told apart by value.
	 */
	public static final int RESULT_CODE_REGIST = 11;
	public static final int RESULT_CODE_DELETE = 12;

	//Twitter認証画面へ渡すパラメータのキー
	public static final String PARAM_TWITTER_TO_OAUTH_ACTIVITY_SECRET = "PARAM_TWITTER_TO_OAUTH_ACTIVITY_SECRET";
	public static final String PARAM_TWITTER_TO_OAUTH_ACTIVITY_KEY = "PARAM_TWITTER_TO_OAUTH_ACTIVITY_KEY";
	public static final String PARAM_TWITTER_TO_OAUTH_ACTIVITY_CALLBACK_URL = "PARAM_TWITTER_TO_OAUTH_ACTIVITY_CALLBACK_URL";

	//MySQL接続設定
	public static final String MYSQL_HOST = "mysql-host.example";
	public static final String MYSQL_SRVC = "android";
	public static final String MYSQL_PORT = "3307";
	public static final String MYSQL_USER = "DB_USER";
	public static final String MYSQL_PASS = "DB_PASSWORD";

	//ランキング関連パラメータキー
	public static final String PARAM_RANKING_TO_RANKING_REGIST_KIND = "PARAM_RANKING_TO_RANKING_REGIST_KIND";
	public static final String PARAM_RANKING_TO_RANKING_REGIST_ACCOUNT = "PARAM_RANKING_TO_RANKING_REGIST_ACCOUNT";
	public static final String PARAM_RANKING_REGIST_TO_RANKING_ACCOUNT = "PARAM_RANKING_REGIST_TO_RANKING_ACCOUNT";
	public static final String PARAM_RANKING_TO_RANKING_INSERT_SERVICE_ACCOUNT = "PARAM_RANKING_TO_RANKING_INSERT_SERVICE_ACCOUNT";
	public static final String PARAM_RANKING_TO_RANKING_INSERT_SERVICE_POINT = "PARAM_RANKING_TO_RANKING_INSERT_SERVICE_POINT";

	/**
	 * Each enum keeps a code that is separate from its ordinal, and getCode returns that code.
	 */
	public enum RankingKind {
		MONTHLY_FALSE(1), MONTHLY_TRUE(2);
		int code;

		private RankingKind(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	public enum Sex {
		/**
		 * The codes do not follow declaration order: MALE has ordinal 0 but code 1, and NONE,
		 * declared last, has ordinal 3 but code 0.
		 */
		MALE(1), FEMALE(2), OTHER(3), NONE(0);
		int code;

		private Sex(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	public enum RankingDisplayKind {
		TOTAL(1), MONTH(2);
		int code;

		private RankingDisplayKind(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	public enum RankingRegistKind {
		NEW(1), EDIT(2);
		int code;

		private RankingRegistKind(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

}
