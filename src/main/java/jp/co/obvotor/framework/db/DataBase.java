package jp.co.obvotor.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * DBクラス（SQLiteOpenHelperの機能を利用）<br>
 * トランザクションを利用
 */
public abstract class DataBase extends SQLiteOpenHelper{
	/** データベース */
	protected SQLiteDatabase db;

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param version DBバージョン
	 */
	public DataBase(Context context, int version) {
		// The database file is named "database". getWritableDatabase() may run onCreate or
		// onUpgrade, and it finishes before the instance transaction below begins.
		super(context, "database", null, version);
		//コンストラクタ内でトランザクションを開始してしまう
		db = getWritableDatabase();
		// Every instance holds an open transaction from construction. Writes are kept only if
		// success() is called before close(); otherwise close() rolls them back.
		db.beginTransaction();
	}

	/**
	 * トランザクションをコミットする
	 */
	public void success() {
		// This only marks the transaction. The commit happens in close() through endTransaction(),
		// so call it after the last write.
		db.setTransactionSuccessful();
	}

	/** {@inheritDoc} */
	@Override
	public void close() {
		//クローズのタイミングではトランザクションが終了するようにする
		if(db != null){
			//トランザクションをコミットする前に終了した場合にはロールバックとなる
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 検索
	 * @param entity テーブル情報
	 * @param where 検索条件
	 * @param param 検索条件
	 * @param orderList 並び順
	 * @return カーソル
	 */
	public Cursor select(TableEntity entity, String where, Object[] param, ArrayList<String> orderList){
		//検索条件を配列に変換
		String[] strParam = null;
		// Each parameter is bound as its toString() text, so every element must be non-null.
		if(param != null){
			strParam = new String[param.length];
			for(int count = 0;count < param.length;count++){
				strParam[count] = param[count].toString();
			}
		}

		//並び順リストを文字列に変換
		String strOrder = null;
		// Entries are joined with commas, e.g. ["point DESC", "time"] becomes "point DESC,time".
		if(orderList != null){
			StringBuilder orderBySB = new StringBuilder();
			for(String order : orderList){
				if(orderBySB.length() > 0){
					orderBySB.append(",");
				}
				orderBySB.append(order);
			}
			strOrder = orderBySB.toString();
		}

		//検索の実行
		return db.query(entity.getTableName(), entity.getColumnNames(), where, strParam, null, null, strOrder);
	}

	/**
	 * 検索
	 * @param entity テーブル情報
	 * @param keyMap 検索条件
	 * @return カーソル
	 */
	public Cursor select(TableEntity entity, HashMap<Integer, Object> keyMap){
		return select(entity, keyMap, null);
	}

	/**
	 * 検索
	 * @param entity テーブル情報
	 * @param keyMap 検索条件
	 * @param orderList 並び順
	 * @return カーソル
	 */
	public Cursor select(TableEntity entity, HashMap<Integer, Object> keyMap, ArrayList<String> orderList){
		//検索条件を文字列に変換
		StringBuilder where = new StringBuilder();
		// Keys are indexes into getColumnNames(). Each one becomes "column=?" joined by AND, e.g.
		// {0:"a", 1:5} gives "account=? AND point=?". Where text and params come from the same
		// loop, so they stay aligned. A null or empty keyMap leaves the where text empty, and
		// SQLiteDatabase then applies no condition.
		Object[] param = null;
		if(keyMap != null){
			param = new Object[keyMap.size()];
			int count = 0;
			for(Integer key : keyMap.keySet()){
				if(count != 0){
					where.append(" AND ");
				}
				where.append(entity.getColumnNames()[key]).append("=?");
				param[count] = keyMap.get(key);
				count++;
			}
		}

		//検索実行処理
		return select(entity, where.toString(), param, orderList);
	}

	/**
	 * 検索数取得
	 * @param entity テーブル情報
	 * @param keyMap 検索条件
	 * @return 検索取得件数
	 */
	public int selectCount(TableEntity entity, HashMap<Integer, Object> keyMap){
		// The cursor is closed even if getCount() throws.
		Cursor cursor = select(entity, keyMap);
		try{
			return cursor.getCount();
		}finally{
			cursor.close();
		}
	}

	/**
	 * 最大値取得
	 * @param entity テーブル情報
	 * @param key 検索対象のインデックス
	 * @param keyMap 検索条件
	 * @return 検索結果
	 */
	public String selectMax(TableEntity entity, int key, HashMap<Integer, String> keyMap){
		//検索条件を文字列に変換
		StringBuilder where = new StringBuilder();
		// Values are already strings, so they go straight to rawQuery.
		String[] param = null;
		if(keyMap != null){
			param = new String[keyMap.size()];
			int count = 0;
			for(Integer key2 : keyMap.keySet()){
				if(count != 0){
					where.append(" AND ");
				}
				where.append(entity.getColumnNames()[key2]).append("=?");
				param[count] = keyMap.get(key2);
				count++;
			}
		}

		//検索実行処理
		Cursor cursor = db.rawQuery(entity.getMaxSQL(key, where.toString()), param);
		try{
			// Returns null only when the query yields no row; otherwise column 0 of the first row
			// as text.
			if(cursor.getCount() == 0){
				return null;
			}else{
				cursor.moveToFirst();
				return cursor.getString(0);
			}
		}finally{
			cursor.close();
		}
	}

	/**
	 * 最大値取得
	 * @param entity テーブル情報
	 * @param key 検索対象のインデックス
	 * @return 検索結果
	 */
	public String selectMax(TableEntity entity, int key){
		Cursor cursor = db.rawQuery(entity.getMaxSQL(key, null), null);
		try{
			if(cursor.getCount() == 0){
				return null;
			}else{
				cursor.moveToFirst();
				return cursor.getString(0);
			}
		}finally{
			cursor.close();
		}
	}

	/**
	 * 挿入
	 * @param entity テーブル情報
	 * @param valueList 挿入内容
	 */
	public void insert(TableEntity entity, ArrayList<Object> valueList){
		// List position i fills column i. Booleans are stored as 0/1, Integers as integers, and
		// every other type as its String.valueOf text. A list longer than the column array throws
		// ArrayIndexOutOfBoundsException.
		ContentValues values = new ContentValues();
		for(int count = 0;count < valueList.size();count++){
			if(valueList.get(count) == null){
				values.putNull(entity.getColumnNames()[count]);
			}else if(valueList.get(count) instanceof Boolean){
				if(!(Boolean)valueList.get(count)){
					values.put(entity.getColumnNames()[count], 0);
				}else{
					values.put(entity.getColumnNames()[count], 1);
				}
			}else if(valueList.get(count) instanceof Integer){
				values.put(entity.getColumnNames()[count], (Integer)valueList.get(count));
			}else{
				values.put(entity.getColumnNames()[count], String.valueOf(valueList.get(count)));
			}
		}

		//挿入の実行
		db.insert(entity.getTableName(), null, values);
	}

	/**
	 * 挿入
	 * @param entity テーブル情報
	 * @param valueMap 挿入内容
	 */
	public void insert(TableEntity entity, HashMap<Integer, Object> valueMap){
		// Only the columns present as keys are set; the value conversion matches the list version.
		ContentValues values = new ContentValues();
		for(Integer key : valueMap.keySet()){
			if(valueMap.get(key) == null){
				values.putNull(entity.getColumnNames()[key]);
			}else if(valueMap.get(key) instanceof  Boolean){
				if(!(Boolean)valueMap.get(key)){
					values.put(entity.getColumnNames()[key], 0);
				}else{
					values.put(entity.getColumnNames()[key], 1);
				}
			}else if(valueMap.get(key) instanceof  Integer){
				values.put(entity.getColumnNames()[key], (Integer)valueMap.get(key));
			}else{
				values.put(entity.getColumnNames()[key], String.valueOf(valueMap.get(key)));
			}
		}

		//挿入の実行
		db.insert(entity.getTableName(), null, values);
	}

	/**
	 * 更新
	 * @param entity テーブル情報
	 * @param values 更新内容
	 * @param where 更新条件
	 * @param param 検索条件
	 * @param targetCount 更新期待件数（期待数と異なる場合は例外）
	 * @throws DBUpdateCountException
	 */
	public void update(TableEntity entity, ContentValues values, String where, Object[] param, Integer targetCount) throws DBUpdateCountException{
		//検索条件を配列に変換
		String[] strParam = null;
		if(param != null){
			strParam = new String[param.length];
			for(int count = 0;count < param.length;count++){
				strParam[count] = param[count].toString();
			}
		}

		//更新の実行
		int updateCount = db.update(entity.getTableName(), values, where, strParam);

		//更新件数チェック
		if(targetCount != null){
			// A null targetCount skips the check. On a mismatch the update has already run, and it
			// stays inside the open transaction unless success() is withheld.
			if(updateCount != targetCount){
				throw new DBUpdateCountException();
			}
		}
	}

	/**
	 * 更新
	 * @param entity テーブル情報
	 * @param values 更新内容
	 * @param keyMap 更新条件
	 * @param targetCount 更新期待件数（期待数と異なる場合は例外）
	 * @throws DBUpdateCountException
	 */
	public void update(TableEntity entity, ContentValues values, HashMap<Integer, Object> keyMap, Integer targetCount) throws DBUpdateCountException{
		//検索条件を文字列に変換
		StringBuilder where = new StringBuilder();
		// An empty or null keyMap gives an empty condition, so every row of the table is updated.
		Object[] param = null;
		if(keyMap != null){
			param = new Object[keyMap.size()];
			int count = 0;
			for(Integer key : keyMap.keySet()){
				if(count != 0){
					where.append(" AND ");
				}
				where.append(entity.getColumnNames()[key]).append("=?");
				param[count] = keyMap.get(key);
				count++;
			}
		}
		update(entity, values, where.toString(), param, targetCount);
	}

	/**
	 * 更新
	 * @param entity テーブル情報
	 * @param values 更新内容
	 * @param keyMap 更新条件
	 */
	public void update(TableEntity entity, ContentValues values, HashMap<Integer, Object> keyMap){
		try{
			// With targetCount null the exception cannot be thrown, so nothing is handled here.
			update(entity, values, keyMap, null);
		}catch(DBUpdateCountException e){
		}
	}

	/**
	 * 削除
	 * @param entity テーブル情報
	 * @param where 削除条件
	 * @param param 検索条件
	 * @param targetCount 削除期待件数（期待数と異なる場合は例外）
	 * @throws DBUpdateCountException
	 */
	public void delete(TableEntity entity, String where, Object[] param, Integer targetCount) throws DBUpdateCountException{
		//検索条件を配列に変換
		String[] strParam = null;
		if(param != null){
			strParam = new String[param.length];
			for(int count = 0;count < param.length;count++){
				strParam[count] = param[count].toString();
			}
		}

		//削除の実行
		int updateCount = db.delete(entity.getTableName(), where, strParam);

		//削除件数チェック
		if(targetCount != null){
			if(updateCount != targetCount){
				throw new DBUpdateCountException();
			}
		}
	}

	/**
	 * 削除
	 * @param entity テーブル情報
	 * @param keyMap 削除条件
	 * @param targetCount 削除期待件数（期待数と異なる場合は例外）
	 * @throws DBUpdateCountException
	 */
	public void delete(TableEntity entity, HashMap<Integer, Object> keyMap, Integer targetCount) throws DBUpdateCountException{
		//検索条件を文字列に変換
		StringBuilder where = new StringBuilder();
		// An empty or null keyMap gives an empty condition, so every row of the table is deleted.
		Object[] param = null;
		if(keyMap != null){
			param = new Object[keyMap.size()];
			int count = 0;
			for(Integer key : keyMap.keySet()){
				if(count != 0){
					where.append(" AND ");
				}
				where.append(entity.getColumnNames()[key]).append("=?");
				param[count] = keyMap.get(key);
				count++;
			}
		}
		delete(entity, where.toString(), param, targetCount);
	}

	/**
	 * 削除
	 * @param entity テーブル情報
	 * @param keyMap 削除条件
	 */
	public void delete(TableEntity entity, HashMap<Integer, Object> keyMap){
		try{
			delete(entity, keyMap, null);
		}catch(DBUpdateCountException e){
		}
	}

	/**
	 * 全テーブルの全レコードを削除する
	 */
	public void deleteAll(){
		// This runs inside the instance transaction, so nothing is removed for good until
		// success() and close().
		for(TableEntity entity : getTableEntitys()){
			db.delete(entity.getTableName(), null, null);
		}
	}

	/**
	 * SQLの実行
	 * @param sql SQL文
	 */
	public void execute(String sql){
		db.execSQL(sql);
	}

	/**
	 * SQLの実行
	 * @param sql SQL文
	 * @param str 検索条件
	 * @return カーソル
	 */
	public Cursor executeQuery(String sql, String... str){
		// The caller owns the returned cursor and must close it.
		return db.rawQuery(sql, str);
	}

	/**
	 * テーブルを作成する
	 * @param entity テーブル情報
	 */
	public void createTable(TableEntity entity){
		// This is nested inside the transaction opened in the constructor. Its own success mark
		// does not commit; the outer transaction still decides.
		db.beginTransaction();

		try{
			db.execSQL(entity.getCreateSQL());
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//ここでもトランザクションを利用する
		db.beginTransaction();

		// A failure on any table rolls back all creation done in this call, including onCreateSub.
		try{
			//テーブル作成
			for(TableEntity entity : getTableEntitys()){
				db.execSQL(entity.getCreateSQL());
			}

			//拡張登録処理（ビューを追加する場合はここを利用）
			onCreateSub(db);

			//トランザクションを成功に
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}

	/**
	 * テーブル作成完了時の追加処理
	 * @param db
	 */
	public void onCreateSub(SQLiteDatabase db){
	}

	/** {@inheritDoc} */
	@Override
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	/**
	 * テーブル情報を取得する
	 * @return テーブル情報
	 */
	public abstract TableEntity[] getTableEntitys();
}
