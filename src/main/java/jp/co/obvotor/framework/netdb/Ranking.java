/*
 * Holds one ranking row read from a JDBC result set, and the constructor copies each column by
 * name.
 */
package jp.co.obvotor.framework.netdb;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class Ranking {
	public String account;
	public int point;
	public Timestamp time;
	public String name;
	public String old;
	public int sex;

	public Ranking(ResultSet rs) throws SQLException{
		this.account = rs.getString("account");
		this.point = rs.getInt("point");
		this.time = rs.getTimestamp("time");
		this.name = rs.getString("name");
		this.old = rs.getString("old");
		// The isMale column is stored as an int in sex.
		this.sex = rs.getInt("isMale");
	}
}
