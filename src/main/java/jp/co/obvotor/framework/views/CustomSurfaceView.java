/*
 * Fixed-size SurfaceView whose run method is an endless game loop for subclasses. Each pass holds
 * excluciveObj while it calls gameLoop, clears the canvas to white and calls paintLoop, unless the
 * activity is in BACK_DIALOG. It then posts the frame, sleeps threadTime and calls
 * sleepAfterAction. onTouchEvent takes the same lock, so touch handling never runs in the middle
 * of a frame.
 */
package jp.co.obvotor.framework.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceView;

public abstract class CustomSurfaceView extends SurfaceView implements Runnable {

	public ParentActivity activity;

	protected int width, height;
	protected long threadTime;
	protected Object excluciveObj;

	public CustomSurfaceView(ParentActivity activity, int width, int height, long threadTime) {
		super(activity);

		this.activity = activity;
		this.width = width;
		this.height = height;
		this.threadTime = threadTime;

		excluciveObj = new Object();
	}

	public void run() {
		for(;;) {
			try {
				synchronized(excluciveObj) {
					// ゲームループ
					gameLoop();

					// 描画ループ
					Canvas canvas = getHolder().lockCanvas();
					// lockCanvas yields null while the surface is not ready; that frame is
					// skipped, though gameLoop has already run.
					if(canvas != null){
						canvas.drawColor(Color.WHITE);
						if(activity.status != ParentActivity.BaseStatus.BACK_DIALOG) {
							paintLoop(canvas);
						}
						getHolder().unlockCanvasAndPost(canvas);
					}
				}
				// Sleeping outside the lock lets touch events get in between frames; an interrupt
				// here is the only way the loop ends.
				Thread.sleep(threadTime);
				sleepAfterAction();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * 画面更新等の実処理
	 */
	protected abstract void gameLoop();

	/**
	 * 描画実処理
	 */
	protected abstract void paintLoop(Canvas canvas);

	/**
	 * ループ処理後のスリープ
	 */
	protected void sleepAfterAction() {}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		synchronized(excluciveObj) {
			return onTouchEventSub(event);
		}
	}

	/**
	 * タッチ処理
	 */
	protected abstract boolean onTouchEventSub(MotionEvent event);

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measure specs are ignored; the view always asks for the width and height passed to the
		// constructor.
		setMeasuredDimension(width, height);
	}

	/**
	 * 長押し判定
	 */
	protected boolean isLong(MotionEvent event, long longTime) {
		// Time the finger has been down at this event, e.g. down at 1000 ms and event at 1600 ms
		// with longTime 500 gives 600 ≥ 500, so true.
		return (event.getEventTime() - event.getDownTime()) >= longTime;
	}
}
