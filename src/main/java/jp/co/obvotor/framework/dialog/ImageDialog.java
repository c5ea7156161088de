/*
 * Title-less, non-cancelable dialog shown on construction; setImage then fills it with an image
 * view sized to the display width, stretched to fit and set on a white background.
 */
package jp.co.obvotor.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.ImageView;

import jp.co.obvotor.framework.Function;

/**
 * 画面いっぱいに全体を表示する画像付きダイアログ
 */
public class ImageDialog extends Dialog{
	/** コンテキスト */
	private Context context;
	/** イメージビュー */
	private ImageView iv;

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 */
	public ImageDialog(Context context) {
		super(context);
		this.context = context;
		iv = new ImageView(context);

		setCancelable(false);
		// The no-title feature is requested before any content is set, as Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		show();
	}

	public void setImage(int resId) {
		//画像を画面幅で表示
		iv = Function.getImageView(context, resId, Function.getDisplayWidth(context), 0);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setAdjustViewBounds(true);
		iv.setBackgroundColor(Color.WHITE);
		setContentView(iv);
	}
}
