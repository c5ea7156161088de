/*
 * Shows a dialog right on construction with a message, a one-line text box prefilled with optional
 * default text, and OK/Cancel buttons. On either button the listener gets the choice and the
 * EditText itself, so the caller reads the entered text from the box; the dialog is then
 * cancelled.
 */
package jp.co.obvotor.framework.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * テキスト編集ダイアログ
 */
public class EditTextDialog extends android.app.AlertDialog.Builder implements DialogInterface.OnClickListener{
	/** テキスト入力ボックス */
	private EditText etxInput;
	/** テキスト編集イベントリスナ */
	private EditTextListener listener;

	/** テキスト編集イベントリスナ */
	public interface EditTextListener{
		public void click(boolean isOK, EditText etxInput);
	}

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param messageId メッセージ文字列定義
	 * @param defaultTxt 編集ボックス初期テキスト
	 * @param listener テキスト編集イベントリスナ
	 */
	public EditTextDialog(Context context, int messageId, String defaultTxt, EditTextListener listener){
		this(context, context.getString(messageId), defaultTxt, listener);
	}

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param message メッセージ文字列
	 * @param defaultTxt 編集ボックス初期テキスト
	 * @param listener テキスト編集イベントリスナ
	 */
	public EditTextDialog(Context context, String message, String defaultTxt, EditTextListener listener){
		super(context);

		//テキスト入力ボックス
		etxInput = new EditText(context);
		etxInput.setInputType(InputType.TYPE_CLASS_TEXT);
		//テキスト入力を1行に抑える
		etxInput.setMaxLines(1);
		// Together with the one-line limit this keeps input on a single line that scrolls sideways
		// instead of wrapping.
		etxInput.setHorizontallyScrolling(true);
		if(defaultTxt != null){
			etxInput.setText(defaultTxt);
		}
		setView(etxInput);

		setMessage(message);
		this.listener = listener;
		setCancelable(false);
		setPositiveButton(android.R.string.ok, EditTextDialog.this);
		setNegativeButton(android.R.string.cancel, EditTextDialog.this);
		create();
		// Selecting all text before showing lets the first keystroke replace the default text.
		etxInput.selectAll();
		show();
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which == DialogInterface.BUTTON_POSITIVE){
			listener.click(true, etxInput);
		}else if(which == DialogInterface.BUTTON_NEGATIVE){
			listener.click(false, etxInput);
		}
		dialog.cancel();
	}
}
