/*
 * Concrete database at schema version 2; building it opens the database and starts a transaction,
 * so callers call success() before close() to commit.
 */
package jp.co.obvotor.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * テーブルの作成等を行うDBクラス（実装必須）
 */
public class DBFramework extends DataBase{
	/**
	 * DBのバージョン（アップデートの際はインクリメント）
	 */
	private final static int DB_VERSION = 2;

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 */
	public DBFramework(Context context) {
		super(context, DB_VERSION);
	}

	/** {@inheritDoc} */
	@Override
	public TableEntity[] getTableEntitys() {
		// Each entity listed here has its create SQL run in onCreate and is emptied by deleteAll.
		return new TableEntity[]{
				new TableRankingStack()
		};
	}

	/** {@inheritDoc} */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//DBアップデート処理（DBバージョン変更時に実行したい処理を記述する）
	}
}
