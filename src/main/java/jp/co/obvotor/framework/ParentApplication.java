/*
 * Base Application that leaves ranking, preference and ad settings to subclasses. It owns one
 * lazily created MySQLConnection built from the FrameworkConst settings and keeps it until
 * closeMySQLConnection is called or the application terminates.
 */
package jp.co.obvotor.framework;

import android.app.Application;

import java.sql.SQLException;

import jp.co.obvotor.framework.netdb.MySQLConnection;

public abstract class ParentApplication extends Application {

	private MySQLConnection mySql;

	abstract public FrameworkConst.RankingKind getRankingKind();

	abstract public String getRankingTableName();

	abstract public String getRankingUserTableName();

	abstract public String getPointPrefKey();

	abstract public boolean isRankingConnectWithUpdate();

	abstract public boolean isUseLocalStack();

	abstract public String getAdUnitId();

	/**
	 * Later calls return the same connection until closeMySQLConnection clears it.
	 */
	public MySQLConnection getMySQLConnection() throws ClassNotFoundException, SQLException {
		if (mySql == null) {
			mySql = new MySQLConnection(FrameworkConst.MYSQL_HOST, FrameworkConst.MYSQL_PORT, FrameworkConst.MYSQL_SRVC,
					FrameworkConst.MYSQL_USER, FrameworkConst.MYSQL_PASS);
		}
		return mySql;
	}

	public void closeMySQLConnection() {
		if (mySql != null) {
			try {
				mySql.close();
				// Cleared only after close succeeds; on SQLException the old connection stays
				// cached and is returned again.
				mySql = null;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		closeMySQLConnection();
	}

}
