/*
 * Browses the file system folder by folder in a list dialog and reports the chosen entry to a
 * listener as the containing folder path plus the entry name. The current folder lives in
 * filePath; each show() lists it, and onClick either moves filePath up or down and calls show()
 * again, or ends with the callback. fileList holds the sorted entries behind the rows, and
 * isExistBackItem tells whether row 0 is the up link, so both must match what show() last
 * displayed. SelectType decides whether folders can be picked, and an optional extension filter
 * limits which files appear.
 */
package jp.co.obvotor.framework.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * ファイルリストダイアログ
 */
public class FileListDialog implements DialogInterface.OnClickListener, DialogInterface.OnKeyListener{
	/** コールバック */
	private FileListListener listener;
	/** コンテキスト */
	private Context context;
	/** 選択種類 */
	private SelectType type;
	/** ファイルパス */
	private String filePath;
	/** 上のフォルダへ項目有無 */
	private boolean isExistBackItem;
	/** ファイルフィルタリング拡張子 */
	private String[] filterExtension;

	/** ファイルリストエントリ */
	private List<File> fileList;

	/** 効果音ファイルデフォルト検索拡張子 */
	public static final String[] SOUND_FILE_EXTENTION = new String[]{ ".3gp", ".mp4", "m4a", ".mp3", ".ogg", ".wav", "mid"};
	/** 画像ファイルデフォルト検索拡張子 */
	public static final String[] IMAGE_FILE_EXTENTION = new String[]{".jpg", ".png", "gif", ".jpeg"};

	/** フィルタ指定で指定フォルダを非表示にするオプション */
	public static final boolean IS_DISPLAY_ONLY_FILTER_DIR = false;

	/** 上のフォルダへ遷移リンク文字列 */
	public static final String STRING_FILE_LIST_DIALOG_UP = "(To the upper folder)";
	/**
	 * Japanese labels are used only when the default locale equals ja_JP exactly; every other
	 * locale gets the English ones.
	 */
	public static final String STRING_FILE_LIST_DIALOG_UP_JP = "(上のフォルダへ)";
	/** フォルダ内へ遷移リンク文字列 */
	public static final String STRING_FILE_LIST_DIALOG_DOWN = "Inside of a folder";
	public static final String STRING_FILE_LIST_DIALOG_DOWN_JP = "フォルダ内へ";
	/** フォルダへ決定リンク文字列 */
	public static final String STRING_FILE_LIST_DIALOG_DECIDE = "Decide this folder";
	public static final String STRING_FILE_LIST_DIALOG_DECIDE_JP = "このフォルダに決定";
	/** ダイアログ閉じる文字列 */
	public static final String STRING_FILE_LIST_DIALOG_CLOSE = "This menu close";
	public static final String STRING_FILE_LIST_DIALOG_CLOSE_JP = "閉じる";

	/** コールバックインタフェース */
	public interface FileListListener{
		public void onClickFileList(String path, String name);
		public void onCancel();
	}

	/**
	 * 選択種類
	 */
	public enum SelectType{
		FILE,
		DIR,
		FILE_AND_DIR;
	}

	/**
	 * コンストラクタ<br>
	 * @param context コンテキスト
	 * @param type ファイル選択オプション
	 * @param listener リスナ
	 * ファイルパスはExternalStorageDirectoryを指定
	 */
	public FileListDialog(Context context, SelectType type, FileListListener listener){
		this(context, type, listener, null, null);
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param type ファイル選択オプション
	 * @param listener リスナ
	 * @param filePath ファイルパス
	 */
	public FileListDialog(Context context, SelectType type, FileListListener listener, String filePath){
		this(context, type, listener, filePath, null);
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param type ファイル選択オプション
	 * @param listener リスナ
	 * ファイルパスはExternalStorageDirectoryを指定
	 * @param filterExtension 拡張子指定フィルタリング 設定したい場合はFILE_AND_DIRを指定
	 */
	public FileListDialog(Context context, SelectType type, FileListListener listener, String[] filterExtension){
		this(context, type, listener, null, filterExtension);
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param type ファイル選択オプション
	 * @param listener リスナ
	 * @param filePath ファイルパス
	 * @param filterExtension 拡張子指定フィルタリング 設定したい場合はFILE_AND_DIRを指定
	 */
	public FileListDialog(Context context, SelectType type, FileListListener listener, String filePath, String[] filterExtension){
		this.context = context;
		this.type = type;
		if(filePath == null){
			// Without a path, browsing starts at the external storage root.
			this.filePath = Environment.getExternalStorageDirectory().toString();
		}else{
			this.filePath = filePath;
		}
		this.filterExtension = filterExtension;
		this.listener = listener;
		// The dialog appears as soon as the object is built.
		show();
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancel reports onCancel and ends browsing without showing another dialog.
		if((which == DialogInterface.BUTTON_NEGATIVE) && (listener != null)){												//キャンセルボタン押下時
			listener.onCancel();
			return;
		}else if(isExistBackItem && which == 0){															//上のフォルダを選択した場合
			File backFile = new File(filePath);
			filePath = backFile.getParent();
			show();
			return;
		}else{
			//選択アイテムのファイル取得
			File file = null;
			//上のフォルダ項目がある場合はインデックスをずらす
			if(isExistBackItem){
				// The up link takes row 0, so row 3 maps to fileList entry 2.
				file = fileList.get(which - 1);
			}else{
				file = fileList.get(which);
			}
			//選択パスetc取得
			final String selectFilePath = file.getAbsolutePath();
			final String selectFileName = file.getName();
			// The callback gets the current folder, not the full path of the chosen item, together
			// with the item's name.
			switch(type){
			//ファイルのみ選択可能
			case FILE:
				//フォルダだったら階層下がる
				if(file.isDirectory()){
					filePath = selectFilePath;
					show();
				}else{
					callBack(filePath, selectFileName);
				}
				break;

			//ディレクトリのみまたは、ファイルかフォルダのいずれも選択可能
			case DIR:
			case FILE_AND_DIR:
				//フォルダだった場合に選択肢を表示
				if(file.isDirectory()){
					List<String> menuList = new ArrayList<String>();
					if(Locale.getDefault().equals(Locale.JAPAN)){
						menuList.add(STRING_FILE_LIST_DIALOG_DECIDE_JP);
						menuList.add(STRING_FILE_LIST_DIALOG_DOWN_JP);
						menuList.add(STRING_FILE_LIST_DIALOG_CLOSE_JP);
					}else{
						menuList.add(STRING_FILE_LIST_DIALOG_DECIDE);
						menuList.add(STRING_FILE_LIST_DIALOG_DOWN);
						menuList.add(STRING_FILE_LIST_DIALOG_CLOSE);
					}
					new ListDialog(context, null, menuList,
							new ListDialog.ListItemListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch(which){
									case 0:
										// Deciding reports the folder being browsed as the path
										// and the chosen subfolder's name.
										FileListDialog.this.callBack(FileListDialog.this.filePath, selectFileName);
										break;
									case 1:
										FileListDialog.this.filePath = selectFilePath;
										FileListDialog.this.show();
										break;
									case 2:
										// Closing the menu just reopens the current folder's list.
										FileListDialog.this.show();
										break;
									default:
										break;
									}
								}
			           		 	},
			       				null,
			       				null);
				//ファイルだった場合は選択
				}else{
					// In DIR mode show() drops plain files, so this branch is reached only with
					// FILE_AND_DIR.
					callBack(filePath, selectFileName);
				}
				break;

			//指定ミス
			default:
				break;
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning false leaves every key to the dialog's default handling.
		return false;
	}

	/**
	 * ファイルリスト選択時リスナ実行
	 * @param path ファイルパス
	 * @param name ファイル名
	 */
	private void callBack(String path, String name){
		listener.onClickFileList(path, name);
	}

	/**
	 * ファイルリストダイアログ表示
	 */
	public void show(){
		// listFiles yields null when filePath is not a readable folder; the list then holds
		// nothing beyond the up link, if any.
		File[] files = null;
		//フィルタがnullの場合は全ての形式を表示
		if(filterExtension == null){
			files = (new File(filePath)).listFiles();
		//フィルタがnullでない場合は、フィルタ拡張子の対象のみ
		}else{
			// IS_DISPLAY_ONLY_FILTER_DIR is false, so folders stay listed while the filter hides
			// non-matching files.
			files = new File(filePath).listFiles(getFileExtensionFilter(filterExtension, !IS_DISPLAY_ONLY_FILTER_DIR));
		}

		// Row labels are built in the same order as the sorted fileList, so a clicked row index
		// maps back to its File.
		List<String> list = new ArrayList<String>();

		//取得ファイルがnullじゃなかったら処理(ない場合も有り得るから)
		if(files != null){
			//ディレクトリだけ選択の場合は、ファイルを省く
			fileList = new ArrayList<File>();
			for(File f: files){
				if((type == SelectType.DIR) && f.isFile()){
					continue;
				}
				fileList .add(f);
			}
			//ファイルリストをソート
			Collections.sort(fileList);
			//ソート後、リストにポップ
			for(File f : fileList){														//File参照して、ディレクトリに'/'付加
				// Folders get a trailing slash so they stand out from files.
				if(f.isDirectory()){
					list.add(f.getName() + "/");
				}else{
					list.add(f.getName());
				}
			}
		}

		//上のフォルダがあるか
		if(filePath.lastIndexOf("/") == 0){
			// A path whose only slash is the leading one, such as /sdcard, gets no up link;
			// /storage/emulated/0 has its last slash at 17 and gets one.
			isExistBackItem = false;
		//上のフォルダがある場合は、上のフォルダ用リンクを表示
		}else{
			if(Locale.getDefault().equals(Locale.JAPAN)){
				list.add(0, STRING_FILE_LIST_DIALOG_UP_JP);
			}else{
				list.add(0, STRING_FILE_LIST_DIALOG_UP);
			}
			isExistBackItem = true;
		}
		android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(context)
		.setTitle(filePath)
		.setItems(list.toArray(new String[0]), this);
		b.setOnKeyListener(FileListDialog.this);
		// Not cancelable, so the dialog is left only through a row or the Cancel button.
		b.setCancelable(false);
		b.setNegativeButton(android.R.string.cancel, this);
		b.show();
	}

	/**
	 * 拡張子指定<br>
	 * null指定の場合は、全ファイル表示<br>
	 * displayDirがtrueの場合、フォルダも表示する<br>
	 * @param extanstions 文字列
	 * @param displayDir 表示オプション有無
	 * @return フィルタ
	 */
	public static FilenameFilter getFileExtensionFilter(final String[] extanstions, final boolean displayDir){
		return new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Wraps filterFile so show() can hand it to File.listFiles.
				return filterFile(extanstions, displayDir, dir, name);
		    }
		};
	}

	/**
	 * ファイルフィルタ
	 * @param extanstions 文字列
	 * @param displayDir 表示オプション有無
	 * @param dir ディレクトリ
	 * @param name 名前
	 * @return true 表示対象
	 */
	public static boolean filterFile(final String[] extanstions, boolean displayDir, final File dir, final String name){
		// No extensions means every name passes.
		if(extanstions == null){
			return true;
		}
		// Folders pass according to displayDir; files pass if the name ends with any listed
		// extension, so photo.jpg passes IMAGE_FILE_EXTENTION at .jpg and notes.txt fails.
		boolean isExist = displayDir;
		// The name is joined to the folder path only to test whether the entry is a folder.
		File f = new File(dir.getAbsolutePath() + "/" + name);
		if(!f.isDirectory()){
			isExist = false;
			for(String s : extanstions){
				if(name.endsWith(s)){
					isExist = true;
					break;
				}
			}
		}
		return isExist;
	}
}
