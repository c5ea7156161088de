/*
 * Shows a non-cancelable message dialog with up to three buttons, and builds and displays it
 * entirely inside the constructor. Labels at list indexes 0, 1 and 2 become the positive, neutral
 * and negative buttons. onClick reports the pressed button to the SelectListener by that same
 * index, then cancels the dialog.
 */
package jp.co.obvotor.framework.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

public class ThreeButtonDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener{
	public interface SelectListener{
		public void click(int which);
	}

	private SelectListener listener;

	public ThreeButtonDialog(Context context, int message, List<String> buttonLabelList, SelectListener listener) {
		this(context,context.getString(message),buttonLabelList,listener);
	}

	public ThreeButtonDialog(Context context, String message, List<String> buttonLabelList, SelectListener listener) {
		super(context);
		this.setMessage(message);
		this.listener = listener;
		this.setCancelable(false);
		// A list shorter than three, or a null entry, simply omits those buttons, and entries past
		// index 2 are ignored.
		if(buttonLabelList.size()>=1){
			if(buttonLabelList.get(0)!=null){
				//buttonListの0番は、Onの設定
				super.setPositiveButton(buttonLabelList.get(0),this);
			}
		}
		if(buttonLabelList.size()>=2){
			if(buttonLabelList.get(1)!=null){
				//buttonListの1番は、Offの設定
				super.setNeutralButton(buttonLabelList.get(1),this);
			}
		}
		if(buttonLabelList.size()>=3){
			if(buttonLabelList.get(2)!=null){
				//buttonListの2番は、Cancelの設定
				super.setNegativeButton(buttonLabelList.get(2),this);
			}
		}
		this.create();
		this.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the three button constants reach the listener; any other value skips it but still
		// cancels the dialog.
		switch(which){
			//ボタンクリック
			case AlertDialog.BUTTON_POSITIVE:
				if(this.listener!=null){
					this.listener.click(0);
				}
				break;

			case AlertDialog.BUTTON_NEUTRAL:
				if(this.listener!=null){
					this.listener.click(1);
				}
				break;

			case AlertDialog.BUTTON_NEGATIVE:
				if(this.listener!=null){
					this.listener.click(2);
				}
				break;
		}
		dialog.cancel();
	}
}
