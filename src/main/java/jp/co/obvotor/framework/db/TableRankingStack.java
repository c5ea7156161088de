/*
 * Describes the table of game results: an account with its point, time, year and month. The
 * COLUMN_ constants are indexes into both getColumnNames and getColumnTypes, so all three must
 * keep the same order. DataBase turns a keyMap entry such as COLUMN_POINT into the clause point=?.
 */
package jp.co.obvotor.framework.db;

/**
 * ゲームの成績を格納する
 */
public class TableRankingStack extends TableEntity{
	/** アカウント */
	public static final int COLUMN_ACCOUNT = 0;
	/** ポイント */
	public static final int COLUMN_POINT = 1;
	/** 時間 */
	public static final int COLUMN_TIME = 2;
	/** 年 */
	public static final int COLUMN_YEAR = 3;
	/** 月 */
	public static final int COLUMN_MONTH = 4;

	/** {@inheritDoc} */
	@Override
	public String getTableName() {
		return "T_ランキングスタック";
	}

	/** {@inheritDoc} */
	@Override
	public String[] getColumnNames() {
		//カラム定数順番と同じく定義すること
		return new String[]{
				"account",
				"point",
				"time",
				"year",
				"month"
		};
	}

	/** {@inheritDoc} */
	@Override
	public String[] getColumnTypes() {
		//カラム定数順番と同じく定義すること
		return new String[]{
				"TEXT",
				"INTEGER",
				"TEXT",
				"INTEGER",
				"INTEGER",
		};
	}

	/** {@inheritDoc} */
	@Override
	public int[] getKeys() {
		return null;
	}
}
