/*
 * Holds one image list row: a title, content text and a bitmap.
 */
package jp.co.obvotor.framework.dialog.imagelistdialog;

import android.graphics.Bitmap;

public class ImageListDialogItem {
	public String title;
	public String content;
	public Bitmap image;
}
