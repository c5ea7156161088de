/*
 * Builds and shows an OK/Cancel dialog as soon as it is constructed, then reports the choice to
 * the listener as true for OK and false for Cancel.
 */
package jp.co.obvotor.framework.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * OK/CANCELの確認ダイアログ
 */
public class ConfirmDialog extends android.app.AlertDialog.Builder implements DialogInterface.OnClickListener{
	private ConfirmListener listener;

	/** 確認イベントリスナ */
	public interface ConfirmListener{
		public void click(boolean isOK);
	}

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param messageId メッセージ
	 * @param listener 確認イベントリスナ
	 */
	public ConfirmDialog(Context context, int messageId, ConfirmListener listener){
		this(context, context.getString(messageId), listener);
	}

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param message メッセージ
	 * @param listener 確認イベントリスナ
	 */
	public ConfirmDialog(Context context, String message, ConfirmListener listener){
		super(context);
		setMessage(message);
		this.listener = listener;
		// Back key and outside taps cannot dismiss it, so the user leaves only by pressing OK or
		// Cancel.
		setCancelable(false);
		setPositiveButton(android.R.string.ok, ConfirmDialog.this);
		setNegativeButton(android.R.string.cancel, ConfirmDialog.this);
		create();
		show();
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which == DialogInterface.BUTTON_POSITIVE){
			listener.click(true);
		}else if(which == DialogInterface.BUTTON_NEGATIVE){
			listener.click(false);
		}
		// Closes the dialog once the listener has run.
		dialog.cancel();
	}
}
