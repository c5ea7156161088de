/*
 * Array adapter that turns each ImageListDialogItem into a row showing its bitmap, title and
 * content text.
 */
package jp.co.obvotor.framework.dialog.imagelistdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.obvotor.framework.R;

/**
 * 画像、タイトル、内容の行を作るアダプタ
 */
public class ImageListDialogItemAdapter extends ArrayAdapter<ImageListDialogItem> {

	public ImageListDialogItemAdapter(Context context, int resource, List<ImageListDialogItem> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; only a null convertView inflates list_item, whatever
		// layout id was passed to the constructor.
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
		}
		// All three fields are set on every call, so a reused row never shows the previous item's
		// values.
		ImageListDialogItem item = getItem(position);
		((ImageView) view.findViewById(R.id.image)).setImageBitmap(item.image);
		((TextView) view.findViewById(R.id.title)).setText(item.title);
		((TextView) view.findViewById(R.id.content)).setText(item.content);
		return view;
	}
}
