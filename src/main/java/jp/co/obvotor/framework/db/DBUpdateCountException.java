package jp.co.obvotor.framework.db;

/**
 * DB更新件数が期待の件数ではない場合の例外
 */
public class DBUpdateCountException extends Exception{
	/** シリアライズバージョン */
	private static final long serialVersionUID = 1L;
}
