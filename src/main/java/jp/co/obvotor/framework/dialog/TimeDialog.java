/*
 * Opens a 24-hour TimePickerDialog preset to the given hour and minute and forwards the chosen
 * time to an OnSetListener. The object serves as the picker's callback, and the constructor shows
 * the picker immediately.
 */
package jp.co.obvotor.framework.dialog;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

public class TimeDialog extends Activity implements TimePickerDialog.OnTimeSetListener{
	public interface OnSetListener{
		public void onTimeSet(int hour,int minute);
	}

	private OnSetListener listener;

	public TimeDialog(Context context,int hour,int minute,TimeDialog.OnSetListener listener){
		this.listener = listener;
		TimePickerDialog tpd = new TimePickerDialog(context,this,hour,minute,true);
		tpd.setCancelable(false);
        tpd.show();
	}

	/**
	 * The picker calls this when the user confirms a time.
	 */
	public void onTimeSet(TimePicker view,int hour,int minute){
        this.listener.onTimeSet(hour, minute);
    }
}
