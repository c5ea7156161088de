/*
 * Keeps a small table in memory. Columns are declared first with addColumn, each giving a name, an
 * exact value class and whether it belongs to the key, and rows are then inserted as values in the
 * order the columns were added. select filters rows by equality conditions that must all hold.
 * insert, selectFromKey and delete build on select, and insert uses it to reject a second row with
 * the same key values. Each rule check throws RuntimeException with a message.
 */
package jp.co.obvotor.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryTable {

	private List<String> columnNameList = new ArrayList<String>();
	private List<String> keyColumnNameList = new ArrayList<String>();
	private Map<String, MDBColumnMeta> columnMetaMap = new HashMap<String, MDBColumnMeta>();

	private List<MDBRowData> rowList = new ArrayList<MDBRowData>();

	public MemoryTable() {}

	/**
	 * Column names must be unique, and the order of these calls fixes the order in which insert
	 * expects values.
	 */
	public void addColumn(MDBColumnMeta column) {
		for (String columnName : columnNameList) {
			if (columnName.equals(column.getColumnName())) {
				throw new RuntimeException("カラム名に重複があります。");
			}
		}
		columnNameList.add(column.getColumnName());
		if (column.isKey()) {
			keyColumnNameList.add(column.getColumnName());
		}
		columnMetaMap.put(column.getColumnName(), column);
	}

	/**
	 * Every key column must be named exactly once by count. The result is null for no match and
	 * the row for exactly one.
	 */
	public MDBRowData selectFromKey(MDBWhere... key) {
		if (key.length != keyColumnNameList.size()) {
			throw new RuntimeException("指定したキーの数が不正です。");
		}
		for (MDBWhere oneKey : key) {
			if (!keyColumnNameList.contains(oneKey.getColumnName())) {
				throw new RuntimeException("キーではないカラムが指定されました。");
			}
		}
		List<MDBRowData> list = select(key);
		MDBRowData data;
		if (list.size() == 0) {
			data = null;
		} else if (list.size() == 1) {
			data = list.get(0);
		} else {
			throw new RuntimeException("同じキーのレコードが複数存在します。");
		}
		return data;
	}

	/**
	 * With no conditions every row matches, so select() returns a new list of all rows. Unknown
	 * column names throw before any row is scanned.
	 */
	public List<MDBRowData> select(MDBWhere... where) {
		for (MDBWhere oneWhere : where) {
			if (!columnNameList.contains(oneWhere.getColumnName())) {
				throw new RuntimeException("存在しないカラム名が指定されました。");
			}
		}
		List<MDBRowData> returnList = new ArrayList<MDBRowData>();
		for (MDBRowData row : rowList) {
			boolean add = true;
			for (int index = 0; index < where.length; index++) {
				if (!isEqualValue(row.getColumnData(where[index].getColumnName()), where[index].getValue())) {
					add = false;
					break;
				}
			}
			if (add) {
				returnList.add(row);
			}
		}
		return returnList;
	}

	public void insert(Object... data) {
		if (columnNameList.size() != data.length) {
			throw new RuntimeException("データ数がカラム数と不一致です。");
		}
		List<MDBWhere> keyValueList = new ArrayList<MDBWhere>();
		MDBRowData rowData = new MDBRowData();
		for (int index = 0; index < columnNameList.size(); index++) {
			// The class must match exactly: for an Integer column an int argument autoboxes and
			// passes, while 5L is a Long and throws.
			if (columnMetaMap.get(columnNameList.get(index)).getColumnClass() != data[index].getClass()) {
				throw new RuntimeException("データ型がカラム型と不一致です。");
			}
			rowData.putColumn(columnNameList.get(index), data[index]);
			if (columnMetaMap.get(columnNameList.get(index)).isKey()) {
				keyValueList.add(new MDBWhere(columnNameList.get(index), data[index]));
			}
		}
		// With no key column the condition list is empty and matches every row, so only the first
		// insert into such a table succeeds.
		if (select(keyValueList.toArray(new MDBWhere[keyValueList.size()])).size() != 0) {
			throw new RuntimeException("キーが重複しています。");
		}
		rowList.add(rowData);
	}

	/**
	 * Returns how many rows matched. Rows are removed by identity, because MDBRowData does not
	 * override equals.
	 */
	public int delete(MDBWhere... where) {
		List<MDBRowData> delList = select(where);
		for (MDBRowData row : delList) {
			rowList.remove(row);
		}
		return delList.size();
	}

	/**
	 * Falls back to equals, so values of different boxed types never match: isEqualValue(1, 1) is
	 * true, while isEqualValue(1, 1L) is false.
	 */
	public boolean isEqualValue(Object obj1, Object obj2) {
		if ((obj1.getClass() == Integer.class && obj2.getClass() == Integer.class && obj1 == obj2) || obj1.equals(obj2)) {
			return true;
		}
		return false;
	}

	public static class MDBWhere {
		private String columnName;
		private Object value;

		public MDBWhere(String columnName, Object value) {
			this.columnName = columnName;
			this.value = value;
		}

		public String getColumnName() {
			return columnName;
		}

		public Object getValue() {
			return value;
		}

	}

	public static class MDBRowData {
		private Map<String, Object> columnDataMap = new HashMap<String, Object>();

		/**
		 * Returns the row's own map, so changes made through it alter the stored row directly.
		 */
		public Map<String, Object> getColumnDataMap() {
			return columnDataMap;
		}

		public Object getColumnData(String columnName) {
			return columnDataMap.get(columnName);
		}

		public void putColumn(String columnName, Object value) {
			columnDataMap.put(columnName, value);
		}

		@Override
		public String toString() {
			if (columnDataMap != null) {
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, Object> entry : columnDataMap.entrySet()) {
					if (sb.length() != 0) {
						sb.append("|");
					}
					sb.append(entry.getKey() + ":" + entry.getValue());
				}
				return sb.toString();
			} else {
				return null;
			}
		}

	}

	public static class MDBColumnMeta {
		private String columnName;
		private Class<?> columnClass;
		private boolean key;

		public MDBColumnMeta(String columnName, Class<?> columnClass, boolean key) {
			this.columnName = columnName;
			this.columnClass = columnClass;
			this.key = key;
		}

		public String getColumnName() {
			return columnName;
		}

		public Class<?> getColumnClass() {
			return columnClass;
		}

		public boolean isKey() {
			return key;
		}

	}

}
