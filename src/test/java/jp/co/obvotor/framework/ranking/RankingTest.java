/*
 * Drives the ranking screens and the score upload service against a MySQL database reached over
 * JDBC, checking the remote tables, the app's shared preferences and its local SQLite stack. setUp
 * empties the remote user and ranking tables and adds one Google account to the shadowed
 * AccountManager, so every test starts from the same state and the account picker has exactly one
 * entry. Helpers build the activities with their intent extras, idle the main looper so that
 * posted dialogs and results appear, and press dialog buttons. Tests that make the server fail
 * rename the ranking table and rename it back in a finally block, so later tests still find it.
 */
package jp.co.obvotor.framework.ranking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import jp.co.obvotor.framework.ParentApplication;
import jp.co.obvotor.framework.R;
import jp.co.obvotor.framework.db.DBFramework;
import jp.co.obvotor.framework.db.TableRankingStack;
import jp.co.obvotor.vocalosweeper.VocaloSweeperApplication;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	/**
	 * The account used for every registration, ranking row and stored preference in these tests.
	 */
	private static final String ME = "a@example.com";
	private Context ctx;
	private Connection db;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// A direct connection lets the tests seed and inspect the same tables the app uses.
		db = DriverManager.getConnection("jdbc:mysql://mysql-host.example:3307/android", "DB_USER", "DB_PASSWORD");
		sql("delete from vocalosweeper_ranking");
		sql("delete from vocalosweeper_user");
		// The picker in registNewThenEdit selects item 0, which is this account.
		shadowOf(AccountManager.get(ctx)).addAccount(new Account(ME, "com.google"));
	}

	@After
	public void tearDown() throws Exception {
		((ParentApplication) ctx).closeMySQLConnection();
		db.close();
	}

	private PreparedStatement prepare(String sql, Object... p) throws Exception {
		PreparedStatement ps = db.prepareStatement(sql);
		for (int i = 0; i < p.length; i++) {
			// JDBC parameters are 1-based, so p[0] binds to the first question mark.
			ps.setObject(i + 1, p[i]);
		}
		return ps;
	}

	private void sql(String sql, Object... p) throws Exception {
		PreparedStatement ps = prepare(sql, p);
		ps.execute();
		ps.close();
	}

	private String one(String sql, Object... p) throws Exception {
		ResultSet rs = prepare(sql, p).executeQuery();
		// Returns the first column of the first row as text, or null when the query yields no
		// rows, which the tests use to check that nothing was written.
		return rs.next() ? rs.getString(1) : null;
	}

	private SharedPreferences pref() {
		return ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	private static AlertDialog dialog() {
		// Dialogs are often shown from posted work, so the looper is idled first to make the
		// latest dialog the one the previous step caused.
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		// Idling after the click lets the button's handler finish its work, such as showing a
		// follow-up dialog or finishing the activity.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Kind 1 opens an empty form for a new registration, and kind 2 loads the stored user for
	 * editing, as registNewThenEdit shows.
	 */
	private static RankingRegistActivity regist(int kind) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RankingRegistActivity.class)
				.putExtra("PARAM_RANKING_TO_RANKING_REGIST_KIND", kind)
				.putExtra("PARAM_RANKING_TO_RANKING_REGIST_ACCOUNT", ME);
		return Robolectric.buildActivity(RankingRegistActivity.class, i).setup().get();
	}

	@Test
	public void registNewThenEdit() throws Exception {
		RankingRegistActivity a = regist(1);
		a.findViewById(R.id.btnAccount).performClick();
		// Item 0 is the account added in setUp.
		shadowOf(dialog()).clickOnItem(0);
		((EditText) a.findViewById(R.id.etxName)).setText("Miku");
		((EditText) a.findViewById(R.id.etxOld)).setText("16");
		((RadioButton) a.findViewById(R.id.rdoFemale)).setChecked(true);
		a.findViewById(R.id.btnRegist).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		// The female radio button is stored as isMale 2.
		assertEquals("Miku,16,2", one("select concat_ws(',',name,old,isMale) from vocalosweeper_user where account=?", ME));
		assertEquals(ME, pref().getString("ranking_account", null));
		assertEquals(ctx.getString(R.string.ranking_regist_registed), message());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		// After the second OK, the activity finishes with result code 11 and hands the account
		// back in its result intent.
		assertEquals(11, shadowOf(a).getResultCode());
		assertEquals(ME, shadowOf(a).getResultIntent().getStringExtra("PARAM_RANKING_REGIST_TO_RANKING_ACCOUNT"));

		RankingRegistActivity e = regist(2);
		assertEquals(ME, ((TextView) e.findViewById(R.id.etxAccount)).getText().toString());
		assertEquals("Miku", ((EditText) e.findViewById(R.id.etxName)).getText().toString());
		assertEquals("16", ((EditText) e.findViewById(R.id.etxOld)).getText().toString());
		assertTrue(((RadioButton) e.findViewById(R.id.rdoFemale)).isChecked());
		// Deleting from the edit form clears the stored account and finishes the activity with
		// result code 12.
		e.findViewById(R.id.btnDelete).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertNull(pref().getString("ranking_account", null));
		assertEquals(12, shadowOf(e).getResultCode());
		assertTrue(e.isFinishing());
	}

	@Test
	public void registMissingAccountOrName() throws Exception {
		RankingRegistActivity a = regist(1);
		((EditText) a.findViewById(R.id.etxName)).setText("Miku");
		// With a name but no account, pressing register shows the missing-account message instead
		// of writing anything.
		a.findViewById(R.id.btnRegist).performClick();
		assertEquals(ctx.getString(R.string.ranking_regist_dialog_account_none), message());
		press(AlertDialog.BUTTON_POSITIVE);
		((EditText) a.findViewById(R.id.etxAccount)).setText(ME);
		((EditText) a.findViewById(R.id.etxName)).setText("");
		a.findViewById(R.id.btnRegist).performClick();
		assertEquals(ctx.getString(R.string.ranking_regist_dialog_name_none), message());
		press(AlertDialog.BUTTON_POSITIVE);
		// After both refusals the button is still usable, and neither the database nor the
		// preferences hold anything.
		assertTrue(a.findViewById(R.id.btnRegist).isEnabled());
		assertNull(one("select name from vocalosweeper_user"));
		assertNull(pref().getString("ranking_account", null));
	}

	private static RankingActivity ranking() throws Exception {
		RankingActivity a = Robolectric.buildActivity(RankingActivity.class).setup().get();
		LinearLayout head = a.findViewById(R.id.lnlRankingHead);
		// The list loads in the background behind a progress dialog; this polls for at most 1000
		// rounds of 10 ms, stopping once a header row appears or the progress dialog is replaced
		// by another dialog, such as an error.
		for (int i = 0; i < 1000 && head.getChildCount() == 0 && ShadowDialog.getLatestDialog() instanceof ProgressDialog; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// One more idle delivers anything posted during the last round.
		ShadowLooper.idleMainLooper();
		return a;
	}

	/**
	 * Each ranking row is a LinearLayout of TextViews, one per column.
	 */
	private static String text(LinearLayout row, int col) {
		return ((TextView) row.getChildAt(col)).getText().toString();
	}

	@Test
	public void rankingList() throws Exception {
		for (String[] u : new String[][] {{ME, "Miku", "1"}, {"b@example.com", "Rin", "2"}, {"c@example.com", "Len", "1"}}) {
			// The third value is isMale: 1 for Miku and Len, 2 for Rin.
			sql("insert into vocalosweeper_user values(?,?,14,?)", u[0], u[1], Integer.valueOf(u[2]));
		}
		sql("insert into vocalosweeper_ranking values(?,?,now())", ME, 400);
		// Rin's score is bound as a Long and the other two as Integer.
		sql("insert into vocalosweeper_ranking values(?,?,now())", "b@example.com", 5000L);
		sql("insert into vocalosweeper_ranking values(?,?,now())", "c@example.com", 100);
		// The 300 points saved locally are added to the 400 already on the server when the screen
		// opens.
		pref().edit().putString("ranking_account", ME).putLong("PREF_KEY_POINT", 300L).commit();
		RankingActivity a = ranking();
		// 400 + 300 = 700 ends up both as the user's own remote row and as the new local point
		// value.
		assertEquals("1", one("select count(*) from vocalosweeper_ranking where account=? and point=700", ME));
		assertEquals(700L, pref().getLong("PREF_KEY_POINT", 0));
		LinearLayout head = a.findViewById(R.id.lnlRankingHead);
		LinearLayout list = a.findViewById(R.id.lnlRanking);
		assertEquals(1, head.getChildCount());
		assertEquals(ctx.getString(R.string.ranking_list_head_point), text((LinearLayout) head.getChildAt(0), 1));
		assertEquals(3, list.getChildCount());
		// Rows are ordered by point, highest first; columns 0, 1, 3 and 4 hold the rank, point,
		// name and age.
		String[] exp = {"1,5000,Rin,14", "2,700,Miku,14", "3,100,Len,14"};
		for (int i = 0; i < 3; i++) {
			LinearLayout row = (LinearLayout) list.getChildAt(i);
			assertEquals(exp[i], text(row, 0) + "," + text(row, 1) + "," + text(row, 3) + "," + text(row, 4));
			// Only the row for the user's own account, Miku at index 1, gets the translucent red
			// background.
			assertEquals(i == 1, row.getBackground() instanceof ColorDrawable
					&& ((ColorDrawable) row.getBackground()).getColor() == Color.argb(100, 230, 50, 50));
		}
		// Column 5 of Rin's row shows the female label, matching isMale 2.
		assertEquals(ctx.getString(R.string.ranking_sex_female), text((LinearLayout) list.getChildAt(0), 5));
	}

	@Test
	public void rankingNetworkError() throws Exception {
		// Without the ranking table the load fails, and the screen reports this as a network
		// error.
		sql("rename table vocalosweeper_ranking to vocalosweeper_ranking_x");
		try {
			RankingActivity a = ranking();
			assertEquals(ctx.getString(R.string.ranking_dialog_network_error), message());
			// The account button stays disabled after the failure.
			assertFalse(a.findViewById(R.id.btnAccount).isEnabled());
		} finally {
			sql("rename table vocalosweeper_ranking_x to vocalosweeper_ranking");
		}
	}

	private static void runService(Intent i) {
		// onHandleIntent is called directly, so the service's work runs on the test thread and has
		// finished when this returns.
		Robolectric.buildIntentService(RankingInsertService.class, i).create().get().onHandleIntent(i);
	}

	@Test
	public void insertRanking() throws Exception {
		pref().edit().putString("ranking_account", ME).commit();
		RankingRegistActivity a = regist(1);
		// 3000000000 is above the int range, so the stored point checks that the value is carried
		// as a long from end to end.
		a.insertRanking(3000000000L);
		// insertRanking does not upload the score itself; it starts RankingInsertService with the
		// score, and the test then runs that service.
		Intent i = shadowOf(a).getNextStartedService();
		assertEquals(RankingInsertService.class.getName(), i.getComponent().getClassName());
		runService(i);
		assertEquals("3000000000", one("select point from vocalosweeper_ranking where account=?", ME));
	}

	@Test
	public void insertRankingFailsToStackOrNoAccount() throws Exception {
		RankingRegistActivity a = regist(1);
		// With no ranking account stored, no service is started.
		a.insertRanking(10L);
		assertNull(shadowOf(a).getNextStartedService());

		Intent i = new Intent().putExtra("PARAM_RANKING_TO_RANKING_INSERT_SERVICE_ACCOUNT", ME)
				.putExtra("PARAM_RANKING_TO_RANKING_INSERT_SERVICE_POINT", 1234L);
		// The service reads the account and point from its intent; with the remote table missing,
		// it puts the score on the local stack instead.
		sql("rename table vocalosweeper_ranking to vocalosweeper_ranking_x");
		try {
			runService(i);
		} finally {
			sql("rename table vocalosweeper_ranking_x to vocalosweeper_ranking");
		}
		DBFramework local = new DBFramework(ctx);
		Cursor c = local.select(new TableRankingStack(), null);
		try {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			Calendar cal = Calendar.getInstance();
			// The stack row holds the account, the point, the time as yyyy-MM-dd HH:mm:ss, the
			// year, and the month counted from 1, hence MONTH + 1.
			assertEquals(ME, c.getString(0));
			assertEquals(1234L, c.getLong(1));
			assertTrue(c.getString(2).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
			assertEquals(cal.get(Calendar.YEAR), c.getInt(3));
			assertEquals(cal.get(Calendar.MONTH) + 1, c.getInt(4));
		} finally {
			c.close();
			local.close();
		}
		// After the table is renamed back it is still empty, so the failed insert wrote nothing to
		// the remote side.
		assertNull(one("select point from vocalosweeper_ranking"));
	}

	/** The app with the local stack on, its ranking table holding year and month. */
	public static class StackApp extends VocaloSweeperApplication {
		@Override
		public boolean isUseLocalStack() {
			// With the stack on, opening the ranking screen uploads the stacked scores, which the
			// test below checks.
			return true;
		}

		@Override
		public String getRankingTableName() {
			// The remote table named here has the extra year and month columns that the stacked
			// rows carry.
			return "vocalosweeper_ranking_stack";
		}
	}

	@Test
	@Config(application = StackApp.class)
	public void rankingSendsStackedScoresUnderTheirAccount() throws Exception {
		// The stack table is created on demand because only this test uses it.
		sql("create table if not exists vocalosweeper_ranking_stack (account varchar(255) not null, point bigint not null,"
				+ " time datetime not null, year int, month int)");
		sql("delete from vocalosweeper_ranking_stack");
		DBFramework local = new DBFramework(ctx);
		TableRankingStack stack = new TableRankingStack();
		// Values are keyed by column index in the order the stack rows are read back: account,
		// point, time, year, month.
		HashMap<Integer, Object> row = new HashMap<>();
		row.put(0, ME);
		row.put(1, 1234);
		row.put(2, "2026-12-01 10:00:00");
		row.put(3, 2026);
		row.put(4, 12);
		local.insert(stack, row);
		// success() is called before close(); the stacked row has to be in the local database when
		// the ranking screen opens.
		local.success();
		local.close();
		// Opening the ranking screen sends the stacked score to the remote stack table under its
		// account.
		ranking();
		assertEquals(ME, one("select account from vocalosweeper_ranking_stack where point=1234"));
		local = new DBFramework(ctx);
		// Once a row has been sent, it is removed from the local stack.
		assertEquals(0, local.select(stack, null).getCount());
		local.close();
	}
}
