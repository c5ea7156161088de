/*
 * Builds and immediately shows a list dialog whose rows are ImageListDialogItem objects drawn by a
 * custom adapter. ListDialog supplies the title, the buttons and the click routing. The int-title
 * constructor resolves the string resource and delegates to the String constructor.
 */
package jp.co.obvotor.framework.dialog;

import android.content.Context;

import java.util.List;

import jp.co.obvotor.framework.dialog.imagelistdialog.ImageListDialogItem;
import jp.co.obvotor.framework.dialog.imagelistdialog.ImageListDialogItemAdapter;

public class ImageListDialog extends ListDialog{
	public ImageListDialog(Context context, int title, List<ImageListDialogItem> itemList, ListItemListener itemListener, List<String> buttonList, ListButtonListener buttonListener) {
		this(context,context.getString(title),itemList,itemListener,buttonList,buttonListener);
	}

	public ImageListDialog(Context context, String title, List<ImageListDialogItem> itemList, ListItemListener itemListener, List<String> buttonList, ListButtonListener buttonListener) {
		super(context);
		//アダプタ作成
		ImageListDialogItemAdapter itemAdapter = new ImageListDialogItemAdapter(context,0,itemList);
		// The adapter must be set before commonMethod, because commonMethod calls create() and
		// show(). Passing this makes row clicks reach ListDialog.onClick.
		super.setAdapter(itemAdapter,this);
		//処理本体
		commonMethod(title, itemListener, buttonList, buttonListener);
	}
}
