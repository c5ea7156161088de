/*
 * Wraps AlertDialog.Builder so one constructor call sets a title, a string list or an adapter, and
 * up to three buttons, then creates and shows the dialog. Each item and button click set up here
 * goes to this object's onClick. It maps the button constants to indexes 0 to 2 for the
 * ListButtonListener, passes item positions to the ListItemListener, and then cancels the dialog.
 * Subclasses use the protected constructor, set their adapter, and then call commonMethod.
 */
package jp.co.obvotor.framework.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

public class ListDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener{
	public interface ListItemListener extends DialogInterface.OnClickListener{
		public void onClick(DialogInterface dialog, int which);
	}

	public interface ListButtonListener{
		public void click(int which);
	}

	private ListItemListener itemListener;
	private ListButtonListener buttonListener;

	public ListDialog(Context context, int title, List<String> itemList, ListItemListener itemListener, List<String> buttonList, ListButtonListener buttonListener) {
		this(context,context.getString(title),itemList,itemListener,buttonList,buttonListener);
	}

	public ListDialog(Context context, String title, List<String> itemList, ListItemListener itemListener, List<String> buttonList, ListButtonListener buttonListener) {
		super(context);
		// Labels are copied into an array in list order, so the position passed to onClick is the
		// index in itemList.
		super.setItems(itemList.toArray(new String[itemList.size()]),this);
		commonMethod(title, itemListener, buttonList, buttonListener);
	}

	//アダプタを指定する場合は、このコンストラクタのみを使用する
	protected ListDialog(Context context){
		super(context);
	}

	/**
	 * A null title, listener or button list is skipped, and a null label at index 0, 1 or 2 leaves
	 * that button out. For example, ["OK", null, "Cancel"] shows only the positive and negative
	 * buttons, and entries past index 2 are ignored.
	 */
	protected void commonMethod(String title, ListItemListener itemListener, List<String> buttonList, ListButtonListener buttonListener){
		//タイトル設定
		if(title!=null){
			this.setTitle(title);
		}

		//アイテムクリックリスナー
		if(itemListener!=null){
			this.itemListener = itemListener;
		}

		//ボタン設定
		if(buttonList!=null){
			if(buttonList.size()>=1){
				if(buttonList.get(0)!=null){
					//buttonListの0番は、Onの設定
					super.setPositiveButton(buttonList.get(0),this);
				}
			}
			if(buttonList.size()>=2){
				if(buttonList.get(1)!=null){
					//buttonListの1番は、Offの設定
					super.setNeutralButton(buttonList.get(1),this);
				}
			}
			if(buttonList.size()>=3){
				if(buttonList.get(2)!=null){
					//buttonListの2番は、Cancelの設定
					super.setNegativeButton(buttonList.get(2),this);
				}
			}
		}

		this.buttonListener = buttonListener;

		// Back presses and outside touches can't dismiss the dialog, so it closes only through a
		// click handled in onClick.
		this.setCancelable(false);

		this.create();
		this.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Item positions are zero or more and the BUTTON_ constants are negative, so the default
		// branch receives only item clicks.
		switch(which){
			//ボタンクリック
			case AlertDialog.BUTTON_POSITIVE:
				if(this.buttonListener!=null){
					this.buttonListener.click(0);
				}
				break;

			case AlertDialog.BUTTON_NEUTRAL:
				if(this.buttonListener!=null){
					this.buttonListener.click(1);
				}
				break;

			case AlertDialog.BUTTON_NEGATIVE:
				if(this.buttonListener!=null){
					this.buttonListener.click(2);
				}
				break;

			//アイテムクリック
			default:
				if(this.itemListener!=null){
					this.itemListener.onClick(dialog,which);
				}
				break;
		}
		dialog.cancel();
	}
}
