/*
 * Opens a MySQL JDBC connection with auto-commit off, hands out prepared statements on it, and
 * exposes commit and close. Changes made through those statements take effect only after commit()
 * is called, and close() must come last.
 */
package jp.co.obvotor.framework.netdb;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class MySQLConnection {
	/**
	 * Milliseconds, sent as connectTimeout in the JDBC URL.
	 */
	private static final long TIMEOUT_TIME = 10 * 1000;
	private Connection con = null;

	public MySQLConnection(String host,String port,String service,String user,String pass) throws ClassNotFoundException, SQLException{
		//SQL接続を確立
		this.con = MySQLConnection.getConnection(host, port, service, user, pass);
		//自動コミットをOFFに
		this.con.setAutoCommit(false);
	}
	private static Connection getConnection(String host,String port,String service,String user,String pass) throws ClassNotFoundException, SQLException{
		//MySQL JDBC Connectorを読み込む
		Class.forName("com.mysql.jdbc.Driver");
		//ポート番号の指定が有るかどうかで使用するURLを変更
		String db;
		if(port!=null && port.length()!=0){
			db = host + ":" + port;
		}else{
			db = host;
		}
		//データベースへ接続
		String param = "?connectTimeout=" + TIMEOUT_TIME;	//タイムアウト値
		Connection con = DriverManager.getConnection("jdbc:mysql://" + db + "/" + service + param, user, pass);
		return con;
	}

	public PreparedStatement getPreparedStatement(String sql) throws SQLException{
		return this.con.prepareStatement(sql);
	}

	//コミットする
	public void commit() throws SQLException{
		this.con.commit();
	}

	//MySQL接続を解除
	public void close() throws SQLException{
		this.con.close();
	}
}
