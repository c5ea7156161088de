/*
 * Describes one SQLite table by its name, column names, column types in the same order and
 * optional primary-key column indexes, and builds the create and max SQL strings from them.
 */
package jp.co.obvotor.framework.db;

/**
 * テーブル情報（テーブル名、カラム名、型、主キー）
 */
public abstract class TableEntity {

	/**
	 * テーブル名
	 */
	public abstract String getTableName();

	/**
	 * カラム名
	 */
	public abstract String[] getColumnNames();

	/**
	 * カラムの型（カラム名と同じ順番）
	 */
	public abstract String[] getColumnTypes();

	/**
	 * 主キーのカラムのインデックス、なければnull
	 */
	public abstract int[] getKeys();

	/**
	 * テーブル作成SQL
	 */
	public String getCreateSQL() {
		// Table extra with column id, type INTEGER and keys {0} gives create table extra (id
		// INTEGER, primary key (id)). The types array must be at least as long as the names array,
		// and each key must index an existing column.
		StringBuilder sql = new StringBuilder("create table ").append(getTableName()).append(" (");
		for (int i = 0; i < getColumnNames().length; i++) {
			if (i != 0) {
				sql.append(", ");
			}
			sql.append(getColumnNames()[i]).append(" ").append(getColumnTypes()[i]);
		}
		if (getKeys() != null) {
			sql.append(", primary key (");
			for (int i = 0; i < getKeys().length; i++) {
				if (i != 0) {
					sql.append(", ");
				}
				sql.append(getColumnNames()[getKeys()[i]]);
			}
			sql.append(")");
		}
		return sql.append(")").toString();
	}

	/**
	 * 最大値取得SQL
	 */
	public String getMaxSQL(int column, String where) {
		StringBuilder sql = new StringBuilder("select max(").append(getColumnNames()[column]).append(") from ").append(getTableName());
		// The where text is appended unchanged; null or empty gives a max over the whole table.
		if (where != null && where.length() != 0) {
			sql.append(" where ").append(where);
		}
		return sql.toString();
	}
}
