/*
 * Sends one score to the remote ranking table and, if that fails for any reason, keeps it in the
 * local ranking stack table instead. Each intent carries an account and a point, and the SQL form
 * depends on whether the app uses monthly ranking. RankingActivity uploads and deletes the stacked
 * rows on its next load when the local stack is enabled.
 */
package jp.co.obvotor.framework.ranking;

import android.app.IntentService;
import android.content.Intent;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import jp.co.obvotor.framework.FrameworkConst;
import jp.co.obvotor.framework.Function;
import jp.co.obvotor.framework.ParentApplication;
import jp.co.obvotor.framework.db.DBFramework;
import jp.co.obvotor.framework.db.TableRankingStack;
import jp.co.obvotor.framework.netdb.MySQLConnection;

public class RankingInsertService extends IntentService {

	public RankingInsertService(String name) {
		super(name);
	}

	public RankingInsertService() {
		super("RankingInsertService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// インテントから必要な値を抽出
		String account = intent.getStringExtra(FrameworkConst.PARAM_RANKING_TO_RANKING_INSERT_SERVICE_ACCOUNT);
		// A missing point extra inserts 0.
		long point = intent.getLongExtra(FrameworkConst.PARAM_RANKING_TO_RANKING_INSERT_SERVICE_POINT, 0);

		PreparedStatement ps = null;

		// スコアを挿入する
		try {
			ParentApplication app = (ParentApplication) getApplication();
			String sql = null;

			// 挿入SQLを作成
			switch (app.getRankingKind()) {
			case MONTHLY_FALSE:
				sql = "";
				sql += "insert into ";
				sql += app.getRankingTableName();
				sql += " (account,point,time) values(?,?,now())";
				break;
			// Monthly mode also stores the server's year and month so that the monthly view can
			// filter on them.
			case MONTHLY_TRUE:
				sql = "";
				sql += "insert into ";
				sql += app.getRankingTableName();
				sql += " (account,point,time,year,month) values(?,?,now(),year(now()),month(now()))";
				break;
			}

			// DB接続
			MySQLConnection mySql = app.getMySQLConnection();

			// データベースにスコアを登録
			ps = mySql.getPreparedStatement(sql);
			ps.setString(1, account);
			ps.setLong(2, point);
			ps.execute();
			mySql.commit();
		} catch (Exception e) {
			e.printStackTrace();

			// スコアを端末に保存する
			Calendar cal = Calendar.getInstance(Locale.JAPAN);
			TableRankingStack entity = new TableRankingStack();

			DBFramework db = new DBFramework(getApplicationContext());
			try {
				// Created on demand, the same check RankingActivity makes before reading the
				// table.
				if (!Function.isExistDBTable(db, entity.getTableName())) {
					db.createTable(entity);
				}

				HashMap<Integer,Object> valueMap = new HashMap<Integer,Object>();
				valueMap.put(TableRankingStack.COLUMN_ACCOUNT, account);
				valueMap.put(TableRankingStack.COLUMN_POINT, point);
				valueMap.put(TableRankingStack.COLUMN_TIME, Function.getNowStringJapan());
				valueMap.put(TableRankingStack.COLUMN_YEAR, cal.get(Calendar.YEAR));
				valueMap.put(TableRankingStack.COLUMN_MONTH, cal.get(Calendar.MONTH) + 1);

				db.insert(entity, valueMap);
				// success is called only after the insert; if the insert throws, close still runs
				// and the exception leaves the service.
				db.success();
			} finally {
				db.close();
			}
		} finally {
			// The statement is closed whether or not the insert worked; ps stays null when the
			// failure came before it was prepared.
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
