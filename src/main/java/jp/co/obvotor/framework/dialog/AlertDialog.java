package jp.co.obvotor.framework.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * メッセージのみのアラートダイアログ
 */
public class AlertDialog extends android.app.AlertDialog.Builder implements DialogInterface.OnClickListener{
	private AlertListener listener;

	/** アラートイベントリスナ */
	public interface AlertListener{
		public void click();
	}

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param messageId メッセージ
	 */
	public AlertDialog(Context context, int messageId){
		// getString() throws Resources.NotFoundException for an unknown id.
		this(context, context.getString(messageId), null, false);
	}

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param messageId メッセージ
	 * @param isCancelable キャンセル可能フラグ
	 */
	public AlertDialog(Context context, int messageId, boolean isCancelable){
		this(context, context.getString(messageId), null, isCancelable);
	}

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param message メッセージ
	 */
	public AlertDialog(Context context, String message){
		this(context, message, null, false);
	}

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param messageId メッセージ
	 * @param listener アラートイベントリスナ
	 */
	public AlertDialog(Context context, int messageId, AlertListener listener){
		this(context, context.getString(messageId), listener, false);
	}

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param message メッセージ
	 * @param listener アラートイベントリスナ
	 */
	public AlertDialog(Context context, String message, AlertListener listener){
		this(context, message, listener, false);
	}

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param message メッセージ
	 * @param listener アラートイベントリスナ
	 * @param isCancelable キャンセル可能フラグ
	 */
	public AlertDialog(Context context, String message, AlertListener listener, boolean isCancelable){
		// The dialog is shown from the constructor, so constructing it is enough to display it. It
		// needs a context able to host a window.
		super(context);
		setMessage(message);
		this.listener = listener;
		// This instance is its own OK handler. The listener runs only for OK, never when a
		// cancelable dialog is dismissed another way.
		setPositiveButton(android.R.string.ok, AlertDialog.this);
		setCancelable(isCancelable);
		create();
		show();
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no listener, OK just closes the dialog.
		if(listener != null){
			listener.click();
		}
	}
}
