/*
 * Robolectric tests for DBFramework on the ranking stack table: creating a table, inserting by
 * position or by column map, selecting with where maps and ordering, counts and max values, and
 * counted update and delete. Changes survive a close and reopen only after success(). A count
 * mismatch throws DBUpdateCountException, and closing without success rolls back.
 */
package jp.co.obvotor.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.obvotor.framework.db.DBFramework;
import jp.co.obvotor.framework.db.DBUpdateCountException;
import jp.co.obvotor.framework.db.TableEntity;
import jp.co.obvotor.framework.db.TableRankingStack;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {
	private final TableRankingStack t = new TableRankingStack();
	/**
	 * A one-column table keyed on id, whose create SQL is create table extra (id INTEGER, primary
	 * key (id)).
	 */
	private final TableEntity extra = new TableEntity() {
		public String getTableName() {
			return "extra";
		}

		public String[] getColumnNames() {
			return new String[] {"id"};
		}

		public String[] getColumnTypes() {
			return new String[] {"INTEGER"};
		}

		public int[] getKeys() {
			return new int[] {0};
		}
	};
	private DBFramework db;

	@Before
	public void open() {
		db = new DBFramework(RuntimeEnvironment.getApplication());
	}

	/**
	 * Closing and opening a new DBFramework shows only what was committed.
	 */
	private void reopen() {
		db.close();
		open();
	}

	/**
	 * Builds a where map from one column index to its value.
	 */
	private static <V> HashMap<Integer, V> where(int column, V value) {
		HashMap<Integer, V> map = new HashMap<>();
		map.put(column, value);
		return map;
	}

	private void insert(Object... row) {
		db.insert(t, new ArrayList<>(Arrays.asList(row)));
	}

	@Test
	public void writesQueriesAndCommitsOnSuccess() throws Exception {
		// The ranking table exists as soon as the framework opens, while extra exists only after
		// createTable.
		assertTrue(Function.isExistDBTable(db, t.getTableName()));
		assertFalse(Function.isExistDBTable(db, "extra"));
		db.createTable(extra);
		insert("a", 10, "t1", 2024, 1);
		insert("a", 20, "t2", 2024, 2);
		HashMap<Integer, Object> row = where(TableRankingStack.COLUMN_ACCOUNT, "b");
		row.put(TableRankingStack.COLUMN_POINT, 30);
		// Insert by column map, giving only account and point.
		db.insert(t, row);
		// Ordered by point descending and then by time, so among a's rows the one with 20 points
		// comes first.
		Cursor c = db.select(t, where(0, "a"), new ArrayList<>(Arrays.asList("point DESC", "time")));
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("a 20 t2", c.getString(0) + " " + c.getInt(1) + " " + c.getString(2));
		c.close();
		assertEquals(3, db.selectCount(t, null));
		// selectMax returns text: 30 across all rows and 20 among a's rows.
		assertEquals("30", db.selectMax(t, TableRankingStack.COLUMN_POINT));
		assertEquals("20", db.selectMax(t, TableRankingStack.COLUMN_POINT, where(0, "a")));
		ContentValues v = new ContentValues();
		v.put("point", 5);
		// The last argument is the number of rows expected to change: both a rows are set to 5,
		// and the single b row is deleted.
		db.update(t, v, where(0, "a"), 2);
		db.delete(t, where(0, "b"), 1);
		db.success();
		reopen();
		assertTrue(Function.isExistDBTable(db, "extra"));
		// After the committed reopen, both remaining rows are a's, each with point 5.
		assertEquals(2, db.selectCount(t, where(1, 5)));
		assertEquals(2, db.selectCount(t, null));
		db.close();
	}

	@Test
	public void wrongCountThrowsAndCloseWithoutSuccessRollsBack() {
		insert("a", 10, "t1", 2024, 1);
		ContentValues v = new ContentValues();
		v.put("point", 5);
		// Only one a row exists, so expecting 2 throws; deleting the absent z while expecting 1
		// throws too.
		assertThrows(DBUpdateCountException.class, () -> db.update(t, v, where(0, "a"), 2));
		assertThrows(DBUpdateCountException.class, () -> db.delete(t, where(0, "z"), 1));
		reopen();
		// success() was never called, so the reopen shows the insert rolled back.
		assertEquals(0, db.selectCount(t, null));
		db.close();
	}
}
