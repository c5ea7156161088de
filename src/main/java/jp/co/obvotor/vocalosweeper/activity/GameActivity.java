/*
 * Runs a minesweeper-style game on a custom surface view whose loop runs on its own thread, in a
 * normal mode (board size and character taken from preferences, 20% bombs) or an adventure mode
 * (ten fixed stages with walls, doors, items, lives and a character that walks the board). One
 * status value stored on the activity decides what gameLoop advances, what paintLoop draws and
 * which touch handler runs, so each handler moves the game forward by setting it. The board is a
 * map of Block objects keyed "x#y". In both modes opening a bomb shows an explosion animation
 * before the outcome is applied. The score is saved through Function.updatePoint when a game ends
 * or the player quits with the back key.
 */
package jp.co.obvotor.vocalosweeper.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jp.co.obvotor.framework.Function;
import jp.co.obvotor.framework.canvas.Animation;
import jp.co.obvotor.framework.canvas.AnimationText;
import jp.co.obvotor.framework.canvas.CanvasButton;
import jp.co.obvotor.framework.canvas.CanvasDialog;
import jp.co.obvotor.framework.dialog.ImageListDialog;
import jp.co.obvotor.framework.dialog.ListDialog;
import jp.co.obvotor.framework.dialog.imagelistdialog.ImageListDialogItem;
import jp.co.obvotor.framework.object.BitmapKind;
import jp.co.obvotor.framework.object.Point;
import jp.co.obvotor.framework.object.RectObject;
import jp.co.obvotor.framework.object.Status;
import jp.co.obvotor.framework.views.CustomSurfaceView;
import jp.co.obvotor.framework.views.ParentActivity;
import jp.co.obvotor.framework.vocaloid.Vocaloid;
import jp.co.obvotor.vocalosweeper.R;
import jp.co.obvotor.vocalosweeper.etc.AdventureChara;
import jp.co.obvotor.vocalosweeper.etc.Block;
import jp.co.obvotor.vocalosweeper.etc.RandomSetItem;

public class GameActivity extends ParentActivity {

	/**
	 * Status values both modes use; a game moves STANDBY, then START_OR_NEXT on the first tap,
	 * PLAYING when the start animation ends, then CLEAR or BOMB_AFTER_GAME_OVER followed by
	 * GAME_OVER, then DISP_POINT before the activity finishes.
	 */
	enum GameStatusCommon implements Status {
		STANDBY,
		START_OR_NEXT,
		PLAYING,
		CLEAR,
		BOMB_AFTER_GAME_OVER,
		GAME_OVER,
		DISP_POINT
	}

	/**
	 * Adventure-only states: MOVEING while a queued route is walked one step per tick, ITEM_DIALOG
	 * while the item dialog is open, and BOMB_AFTER_PALYING while an explosion plays after a life
	 * is lost; onTouchEventSub has no branch for MOVEING or ITEM_DIALOG, so touches are ignored
	 * then.
	 */
	private enum GameStatusAdventure implements Status {
		MOVEING,
		ITEM_DIALOG,
		BOMB_AFTER_PALYING
	}

	/**
	 * Tick length handed to the view; every gameLoop call subtracts this amount from each running
	 * animation's remaining time.
	 */
	private static final long THREAD_TIME = 100;

	private MainView mainView;

	@Override
	protected Integer getLayoutId() {
		return R.layout.game;
	}

	/**
	 * The quit confirmation shows the current score after the message text.
	 */
	@Override
	protected String getBackKeyDownMessage() {
		return getString(R.string.game_back) + mainView.point;
	}

	@Override
	protected boolean backKeyOkAction() {
		// The score is saved before leaving, so quitting with the back key keeps the points
		// earned. A finished game has saved its score already.
		Status before = this.backKeyPressBackupStatus;
		if (before != GameStatusCommon.CLEAR && before != GameStatusCommon.BOMB_AFTER_GAME_OVER
				&& before != GameStatusCommon.GAME_OVER && before != GameStatusCommon.DISP_POINT) {
			Function.updatePoint(this, mainView.point);
		}
		return super.backKeyOkAction();
	}

	/**
	 * Reserves room for the ad banner and keeps the remaining height for the game, loads vibration
	 * and sound settings, picks the mode from the intent extra, then builds the view and starts
	 * its thread. The intent must carry a PARAM_GAME_MODE extra.
	 */
	@Override
	protected void subCreate() {
		int contentsHeight = super.setAdMob(R.id.lnlMain, R.id.lnlAdMob,
				this.getApp().getAdUnitId());

		SharedPreferences pref = this.getPref();
		if (pref.getBoolean("PREF_KEY_VIBRATION", true)) {
			this.vibrate = true;
			// バイブレーションパターン設定
			super.setVibrate(50);
		} else {
			this.vibrate = false;
		}
		if (pref.getBoolean("PREF_KEY_SOUND", true)) {
			this.sound = true;
			// BGM設定
			super.setMp(R.raw.bgm, 0.3f, true);
			// Volume for each sound effect, keyed by raw resource id, so quieter effects such as
			// the game-over jingle are set apart from the louder drill.
			HashMap<Integer, Float> settingMap = new HashMap<Integer, Float>();
			settingMap.put(R.raw.pi, 0.5f);
			settingMap.put(R.raw.bomb, 0.5f);
			settingMap.put(R.raw.clear, 0.6f);
			settingMap.put(R.raw.drill, 0.8f);
			settingMap.put(R.raw.getitem, 0.5f);
			settingMap.put(R.raw.next, 0.5f);
			settingMap.put(R.raw.slash, 0.5f);
			settingMap.put(R.raw.open, 0.5f);
			settingMap.put(R.raw.gameover, 0.3f);
			super.setSound(settingMap);
		} else {
			this.sound = false;
		}

		MainView.Mode mode;

		Bundle bundle = this.getIntent().getExtras();
		// Any value other than PARAM_GAME_MODE_NORMAL selects adventure mode.
		if (bundle.getString("PARAM_GAME_MODE").equals("PARAM_GAME_MODE_NORMAL")) {
			mode = MainView.Mode.NORMAL;
		} else {
			mode = MainView.Mode.ADVENTURE;
		}

		this.mainView = new MainView(this, Function.getDisplay(this.context)
				.getWidth(), contentsHeight, THREAD_TIME, mode);
		((LinearLayout) this.findViewById(R.id.lnlMain))
				.addView(this.mainView);
		// The view is run as a Runnable on its own thread; onTouchEventSubDispPoint interrupts
		// this thread just before the activity finishes.
		this.thread = new Thread(this.mainView);
		this.thread.start();
	}

	/**
	 * Releases the bitmaps the view keeps between stages; skipped when creation never got as far
	 * as building the view.
	 */
	@Override
	protected void subDestroy() {
		if (this.mainView != null) {
			Function.recycleBitmap(mainView.close);
			Function.recycleBitmap(mainView.open);
			Function.recycleBitmap(mainView.mark);
			Function.recycleBitmap(mainView.wall);
			Function.recycleBitmap(mainView.door);
			Function.recycleBitmap(mainView.bomb);
			Function.recycleBitmap(mainView.bombed);
			Function.recycleBitmap(mainView.itemBitmapMap);
			Function.recycleBitmap(mainView.aniExplosionList);
			Function.recycleBitmap(mainView.slash);
			Function.recycleBitmap(mainView.drillBreak);
			Function.recycleBitmap(mainView.itemIconMap);
			Function.recycleBitmap(mainView.advStairDown);
		}
	}

	/**
	 * Holds the whole game: board state, layout, animations and per-mode data, updated by gameLoop
	 * on each tick, drawn by paintLoop and changed by touch events.
	 */
	public static class MainView extends CustomSurfaceView {

		/**
		 * enableClose marks the kinds that can be closed, marked and opened (NONE, BOMB, ITEM);
		 * walkChangeNone marks the kinds that turn into a plain open block when the character
		 * steps on them, which is ITEM only, so its item is collected. BOMBED is not closable, so
		 * an exploded bomb can never be marked or reopened.
		 */
		public static enum BlockKind {

			NONE(true, false), BOMB(true, false), BOMBED(false, false), ITEM(
					true, true), DOOR(false, false), WALL(false, false);

			boolean enableClose;
			boolean walkChangeNone;

			private BlockKind(boolean enableClose, boolean walkChangeNone) {
				this.enableClose = enableClose;
				this.walkChangeNone = walkChangeNone;
			}
		}

		/**
		 * Common type for both result enums, so openBlock and selectAdv can return either mode's
		 * outcomes.
		 */
		public static interface OpenResult {
		}

		/**
		 * CONTINUE means nothing ended, BOMB means a bomb was opened, ALL_OPEN means every block
		 * that is not a bomb is now open.
		 */
		public static enum OpenResultCommon implements OpenResult {
			CONTINUE, BOMB, ALL_OPEN;
		}

		/**
		 * GAME_OVER is returned when the last life is lost, NEXT when the exit of a stage before
		 * the last is reached, ALL_CLEAR when the exit of the last stage is reached.
		 */
		public static enum OpenResultAdventure implements OpenResult {
			GAME_OVER, NEXT, ALL_CLEAR;
		}

		/**
		 * Only meaningful for the kinds whose enableClose is true; walls, doors and exploded bombs
		 * ignore it.
		 */
		public static enum EnableCloseBlockStatus {
			OPEN, CLOSE, MARK
		}

		/**
		 * isDispCount selects the kinds shown with a count in the adventure footer (LIFE, KEY,
		 * HAMMER, DRILL); isAddItemUseList selects the kinds offered in the item dialog (HAMMER,
		 * DRILL), which are the only ones that carry name and caption string ids. POINT is never
		 * counted and goes straight into the score.
		 */
		public static enum ItemKind implements BitmapKind {

			POINT(false, false, R.drawable.point, null, null),
			LIFE(true, false, R.drawable.life, null, null),
			KEY(true, false, R.drawable.key, null, null),
			HAMMER(true, true, R.drawable.hammer, R.string.item_hammer,
					R.string.item_cap_hammer),
			DRILL(true, true, R.drawable.drill, R.string.item_drill,
					R.string.item_cap_drill);

			/**
			 * The constructor builds a footer icon only for kinds with this flag set.
			 */
			boolean isDispCount;
			/**
			 * The item dialog lists only kinds with this flag, and reads their name and caption
			 * ids, which are non-null just for these.
			 */
			boolean isAddItemUseList;
			int resourceId;
			Integer nameStringId;
			Integer capStringId;

			private ItemKind(boolean isDispCount, boolean isAddItemUseList,
					int resourceId, Integer nameStringId, Integer capStringId) {
				this.isDispCount = isDispCount;
				this.isAddItemUseList = isAddItemUseList;
				this.resourceId = resourceId;
				this.nameStringId = nameStringId;
				this.capStringId = capStringId;
			}

			public int getResourceId() {
				return this.resourceId;
			}
		}

		private static final int BLOCK_WIDTH_MIN = 100;
		// アドベンチャーモード最終ステージ
		private static final int ADV_LAST_STAGE_NO = 10;
		private static final int BUTTON_HEIGHT_MIN = 100;
		// 通常モードクリアボーナス
		private static final int NORMAL_CLEAR_BONUS = 10;
		// アドベンチャー完全制覇ボーナス
		private static final int ADVENTURE_ALL_CLEAR_BONUS = 100;
		// 長押し時、スクロールモードに移行(ミリ秒)
		private static final long SCROLL_MODE_TIME = 200;

		/**
		 * Translucent light green drawn over the whole canvas at the start of every frame.
		 */
		private static final int BACK_COLOR = Color.argb(130, 160, 255, 144);

		private MainView.Mode mode;

		// 縦ブロック数
		private int yCount;
		// 横ブロック数
		private int xCount;
		// 爆弾数
		private int bombCount;
		/**
		 * Running score: one point per block opened with isAddPoint, plus point items and the
		 * adventure all-open bonus. The clear bonuses are added only to the saved value, never to
		 * this field.
		 */
		private long point;
		/**
		 * Rebuilt by initBlockMap for each board; keys are "x#y", so getBlock returns null for a
		 * position off the board. changeNone and setSpecial replace entries rather than mutating
		 * them.
		 */
		private Map<String, Block> blockMap;
		// 一区画の横幅、縦幅
		int blockWidth;
		// ヘッダーの高さ
		private int headerHeight;
		// ボタンのy座標
		private int buttonY;
		// ペイントのスタート位置
		private PointF paintPoint;

		/**
		 * Main black text paint; its ascent plus descent sets the header height and the footer
		 * icon size.
		 */
		private Paint pntTxt;
		// 加算ポイント文字
		private Paint pntTxtRed;
		// ボタンの外枠
		private Paint pntButtonFrame;
		// ボタンの背景色
		private Paint pntButtonBack;
		// 選択中ブロック
		private Paint pntSelect;
		// 爆弾数文字
		private Paint pntBombCountTxt;

		// 未開封部分
		private Bitmap close;
		// 開封した部分
		private Bitmap open;
		// マーク
		private Bitmap mark;
		// 爆弾
		private Bitmap bomb;
		// 爆弾(爆発後)
		private Bitmap bombed;
		// 爆発アニメーション
		private Animation aniBomb;
		// アイテム
		private Map<ItemKind, Bitmap> itemBitmapMap;

		/**
		 * The three buttons split the bottom strip into thirds; onTouchEventSubPlaying tests them
		 * before the field, so a touch on the strip never selects a block.
		 */
		private CanvasButton markButton;
		private CanvasButton clearOrItemButton;
		private CanvasButton openOrWalkButton;

		// 選択されたPointリスト
		private List<Point> selectPointList;
		// 前回タッチ座標
		private PointF beforePoint;

		// スタートアニメーション
		private Animation aniStart;
		// ネクストアニメーション
		private Animation aniNext;
		// クリアアニメーション
		private Animation aniClearChara;
		/**
		 * Clear caption shown over the character image while the status is CLEAR.
		 */
		private Animation aniClear;
		// 爆破アニメーション
		private List<Bitmap> aniExplosionList;
		// 爆破位置
		private Point explosionPoint;
		// ゲームオーバーアニメーション
		private Animation aniGameover;
		// 全面開放アニメーション
		private Animation aniAllOpen;
		/**
		 * Floating "+N" text for the adventure all-open bonus, placed on the block whose opening
		 * finished the board.
		 */
		private AnimationText aniAllOpenPoint;
		/**
		 * Floating "+N" text for a collected point item.
		 */
		private AnimationText aniGetPointItem;

		// 通常モード

		// Vocaloid（通常モード時）
		private Vocaloid.Chara nmlChara;
		// タッチアニメーション
		private Animation aniTouch;

		// 開封カウント
		private int openCount;
		// キャラタッチアニメーション（通常モード時）
		private List<Animation> nmlAniTouchList;

		// アドベンチャーモード

		// アドベンチャーモードステージNO
		private int advStageNo;
		// 残機、鍵、鎚、ドリル
		private Map<ItemKind, Integer> advItemMap;
		// アイテムアイコン(key:アイテム,value:Bitmap)
		private Map<ItemKind, Bitmap> itemIconMap;
		// 壁数
		private int advWallCount;
		// 移動位置リスト（アドベンチャーモード時）
		private List<Point> movePointList;
		// Vocaloid（アドベンチャーモード時）
		private AdventureChara advChara;
		// 斬（アドベンチャーモード時）
		private Bitmap slash;
		// 斬アニメーションリスト（アドベンチャーモード時）
		private List<Animation> slashList;
		// 削岩機アニメーションリスト（アドベンチャーモード時）
		private List<Animation> drillList;
		// 削岩機（破壊後の破片）（アドベンチャーモード時）
		private Bitmap drillBreak;
		// 階段
		private Bitmap advStairDown;
		// 壁（アドベンチャーモード時）
		private Bitmap wall;
		// 鍵穴（アドベンチャーモード時）
		private Bitmap door;
		// 爆破数
		private int bombedCount;
		// マーク数
		private int markCount;
		// スタート位置（アドベンチャーモード時）
		private int advStartX;
		// スタート位置（アドベンチャーモード時）
		private int advStartY;
		// 現在位置（アドベンチャーモード時）
		int advNowX;
		// 現在位置（アドベンチャーモード時）
		int advNowY;
		// 終点位置（アドベンチャーモード時）
		private int advEndX;
		// 終点位置（アドベンチャーモード時）
		private int advEndY;
		// ポイント表示
		private CanvasDialog pointDispDialog;

		/**
		 * Sets up paints, loads mode-specific settings and images, then calls init to build the
		 * first board. Adventure mode starts at stage 1 with 5 lives; in debug builds it starts at
		 * the last stage with one hammer and one drill.
		 */
		public MainView(GameActivity activity, int width, int height,
				long threadTime, Mode mode) {
			super(activity, width, height, threadTime);

			this.mode = mode;

			this.pntTxt = new Paint();
			this.pntTxt.setColor(Color.BLACK);
			this.pntTxt.setTextSize(35.0f);
			this.pntTxt.setAntiAlias(true);

			this.pntTxtRed = new Paint();
			this.pntTxtRed.setColor(Color.RED);
			this.pntTxtRed.setTextSize(35.0f);
			this.pntTxtRed.setAntiAlias(true);

			this.pntButtonFrame = new Paint();
			this.pntButtonFrame.setColor(Color.BLACK);
			this.pntButtonFrame.setStyle(Paint.Style.STROKE);
			this.pntButtonFrame.setStrokeWidth(5.0f);

			this.pntButtonBack = new Paint();
			this.pntButtonBack.setColor(Color.WHITE);
			this.pntButtonBack.setStyle(Paint.Style.FILL);

			this.pntSelect = new Paint();
			this.pntSelect.setColor(Color.argb(130, 255, 0, 0));
			this.pntSelect.setStyle(Paint.Style.FILL);
			this.pntSelect.setStrokeWidth(5.0f);

			this.pntBombCountTxt = new Paint();
			this.pntBombCountTxt.setColor(Color.BLACK);
			this.pntBombCountTxt.setTextSize(50.0f);
			this.pntBombCountTxt.setFakeBoldText(true);
			this.pntBombCountTxt.setAntiAlias(true);

			Bitmap clearChara = null;
			// In normal mode the preferences must hold Integer values for the board size and
			// character; the chosen character picks the clear image and the touch animation.
			switch (mode) {
			case NORMAL:
				Map<String, ?> pref = activity.getPref().getAll();
				this.xCount = (Integer) pref.get("PREF_KEY_NORMAL_SIZE_W");
				this.yCount = (Integer) pref.get("PREF_KEY_NORMAL_SIZE_H");
				this.nmlChara = Vocaloid.Chara.getChara((Integer) pref
						.get("PREF_KEY_NORMAL_CHARA"));
				switch (this.nmlChara) {
				case MIKU:
					clearChara = Function.getImage(activity,
							R.drawable.miku_smile, width * 1.1f);
					break;
				case LUKA:
					clearChara = Function.getImage(activity,
							R.drawable.luka_smile, width * 1.4f);
					break;
				}
				// Normal boards use 20% bombs with integer division, e.g. 9 x 9 gives 81 * 20 /
				// 100 = 16 bombs.
				this.bombCount = this.getBombCount(this.xCount, this.yCount, 20);
				break;
			case ADVENTURE:
				clearChara = Function.getImage(activity, R.drawable.miku_smile,
						width * 1.1f);
				// advItemMap holds item counts; a missing key means zero, and useItem removes a
				// key when its count reaches zero. LIFE is always present from here on because
				// lifeDown writes it back even at zero.
				this.advStageNo = 1;
				this.advItemMap = new HashMap<ItemKind, Integer>(
						ItemKind.values().length);
				advItemMap.put(ItemKind.LIFE, 5);
				// Function.isDebug decides this jump to the last stage.
				if (Function.isDebug(activity)) {
					this.advStageNo = ADV_LAST_STAGE_NO;
					advItemMap.put(ItemKind.HAMMER, 1);
					advItemMap.put(ItemKind.DRILL, 1);
				}
				this.itemIconMap = new HashMap<>();
				for (ItemKind kind : ItemKind.values()) {
					// Footer icons are sized to the height of one text line so they sit on the
					// same baseline as their counts.
					if (kind.isDispCount) {
						this.itemIconMap.put(kind,
								Function.getImage(activity, kind.resourceId,
										Math.abs(pntTxt.ascent())
												+ pntTxt.descent()));
					}
				}
				break;
			}
			this.aniTouch = new Animation(Function.getImage(activity,
					R.drawable.touch, width / 2));
			this.aniGameover = new Animation(Function.getImage(activity,
					R.drawable.gameover, width / 2));
			Bitmap clear = Function.getImage(activity, R.drawable.clear,
					width / 2);
			// The clear caption is centred horizontally with its top at half the view height.
			this.aniClear = new Animation(clear, Function.getLayoutCenter(
					width, clear.getWidth()), height / 2);

			this.point = 0;

			this.pointDispDialog = null;

			// Setting STANDBY before init makes paintLoop show only the touch prompt until the
			// first tap.
			activity.status = GameStatusCommon.STANDBY;

			// init must run before the clear character is built, because the character is placed
			// at headerHeight, which init computes.
			this.init();
			// init() has set headerHeight, so the clear image starts below the header.
			this.aniClearChara = new Animation(clearChara,
					Function.getLayoutCenter(width, clearChara.getWidth()),
					this.headerHeight);
		}

		private void init() {
			// These three lists stay null in normal mode; the adventure branches below are the
			// only code that reads them.
			List<String> wallList = null;
			List<String> doorList = null;
			List<RandomSetItem> itemList = null;
			if (this.mode == Mode.ADVENTURE) {
				// 壁位置リスト
				wallList = new ArrayList<String>();
				// 鍵リスト
				doorList = new ArrayList<String>();
				// ItemKindのRandomSetItemリスト
				itemList = new ArrayList<>();
				// setStageParam sets xCount, yCount and bombCount, so it must run before the block
				// map and layout use them.
				this.setStageParam(wallList, doorList, itemList);

				this.advStartX = 0;
				// Start is on the left column and the exit on the right, both on the middle row;
				// with an even height the exit is one row lower, e.g. yCount 6 gives start row 5 /
				// 2 = 2 and exit row 2 + 1 = 3, while yCount 5 puts both on row 2.
				this.advStartY = (this.yCount - 1) / 2;
				this.advEndX = this.xCount - 1;
				this.advEndY = (this.yCount - 1) / 2
						+ ((this.yCount - 1) % 2 == 0 ? 0 : 1);
				this.advNowX = this.advStartX;
				this.advNowY = this.advStartY;
			}

			// Randomで設定する対象
			List<String> bombTargetList = new ArrayList<String>(this.xCount
					* this.yCount);
			// 初期化(key:座標「X#Y」)
			this.initBlockMap(bombTargetList);

			// ブロック種別設定

			if (this.mode == Mode.ADVENTURE) {
				// 壁設定
				this.setWall(wallList, bombTargetList);
				// 鍵設定
				this.setDoor(doorList, bombTargetList);
				// アイテム設定
				this.setItem(itemList, bombTargetList);
				// Walls are counted so isAllOpen can treat them as already done; doors are not, so
				// a door must be opened with a key before a stage counts as fully open.
				this.advWallCount = wallList.size();
			}
			// 開封カウント クリア
			this.openCount = 0;

			// 爆弾設定
			this.setBomb(bombTargetList);

			// openCount was reset to zero just before bombs were placed, so opening start and exit
			// here counts both. They are opened after the bombs go down so their numbers are
			// right, with no chain and no points, and any result is ignored.
			if (this.mode == Mode.ADVENTURE) {

				// スタート・ゴール（空白）設定
				this.openBlock(this.advStartX, this.advStartY, false, false);
				this.openBlock(this.advEndX, this.advEndY, false, false);
			}

			// Touch animations exist only in normal mode; route, slash and drill lists only in
			// adventure mode. Code elsewhere checks these lists for null to tell the modes apart.
			if (this.mode == Mode.NORMAL) {
				this.nmlAniTouchList = new ArrayList<Animation>();
			} else {
				this.movePointList = new ArrayList<Point>();
				this.slashList = new ArrayList<>();
				this.drillList = new ArrayList<>();
			}
			// Per-board counters and transient animations are reset here, because init also runs
			// for every new adventure stage.
			this.markCount = 0;
			this.bombedCount = 0;
			this.selectPointList = new ArrayList<Point>();
			this.beforePoint = null;
			this.aniStart = null;
			this.aniNext = null;
			this.aniBomb = null;
			this.aniAllOpen = null;
			this.explosionPoint = null;
			this.aniAllOpenPoint = null;
			this.aniGetPointItem = null;

			this.blockWidth = Function.getCalcValue(width, this.xCount,
					BLOCK_WIDTH_MIN);
			// The header is one line of main text tall; block rows start below it.
			this.headerHeight = (int) (Math.abs(this.pntTxt.ascent())
					+ Math.abs(this.pntTxt.descent()));
			int buttonHeight = Function
					.getCalcValue(height, 7, BUTTON_HEIGHT_MIN);
			// Buttons take the bottom strip of the view, and the field is the height left between
			// header and buttons.
			this.buttonY = height - buttonHeight;
			int blockTotalW = this.blockWidth * this.xCount;
			int blockTotalH = this.blockWidth * this.yCount;
			int fieldH = height - this.headerHeight - buttonHeight;
			// paintPoint is the scroll offset subtracted from every block position; a negative
			// value centres a board smaller than its area. Example: view width 1080 and board
			// width 900 give (900 - 1080) / 2 = -90, so column 0 is drawn at x = 90.
			if (blockTotalW < width && blockTotalH < fieldH) {
				this.paintPoint = new PointF((blockTotalW - width) / 2,
						(blockTotalH - fieldH) / 2);
			} else if (blockTotalW < width) {
				this.paintPoint = new PointF((blockTotalW - width) / 2, 0);
			} else if (blockTotalH < fieldH) {
				this.paintPoint = new PointF(0, (blockTotalH - fieldH) / 2);
			} else {
				this.paintPoint = new PointF(0, 0);
			}

			// The middle button clears the selection in normal mode and opens the item dialog in
			// adventure mode; the right button opens blocks, or opens and walks in adventure mode.
			int buttonWidth = width / 3;
			if (mode == Mode.NORMAL) {
				this.markButton = new CanvasButton(0, this.buttonY,
						buttonWidth, buttonHeight,
						activity.getString(R.string.game_button_name_mark));
				this.clearOrItemButton = new CanvasButton(buttonWidth,
						this.buttonY, buttonWidth, buttonHeight,
						activity.getString(R.string.game_button_name_clear));
				this.openOrWalkButton = new CanvasButton(buttonWidth * 2,
						this.buttonY, buttonWidth, buttonHeight,
						activity.getString(R.string.game_button_name_open));
			} else {
				this.markButton = new CanvasButton(0, this.buttonY,
						buttonWidth, buttonHeight,
						activity.getString(R.string.game_button_name_mark));
				this.clearOrItemButton = new CanvasButton(buttonWidth,
						this.buttonY, buttonWidth, buttonHeight,
						activity.getString(R.string.game_button_name_item));
				this.openOrWalkButton = new CanvasButton(buttonWidth * 2,
						this.buttonY, buttonWidth, buttonHeight,
						activity.getString(R.string.game_button_name_open_or_walk));
			}

			// The block size can change between stages, so every block-sized bitmap is recycled
			// and loaded again at the new size.
			if (this.mode == Mode.ADVENTURE) {
				// Charaは2回目以降が存在する。
				// 前回までのBitmapを削除する
				if (this.advChara != null) {
					for (Map<RectObject.Dist, Bitmap> map : this.advChara.bitmapMap
							.values()) {
						Function.recycleBitmap(map);
					}
				}
				// The character is 1.5 blocks wide, so it overhangs its block when drawn.
				this.advChara = new AdventureChara(activity,
						this.blockWidth * 1.5f);
				this.advChara.dist = RectObject.Dist4.RIGHT;
				this.advChara.action = AdventureChara.Action.WAIT;

				if (this.slash != null) {
					Function.recycleBitmap(this.slash);
				}
				this.slash = Function.getImage(activity, R.drawable.slash,
						this.blockWidth);
				if (this.drillBreak != null) {
					Function.recycleBitmap(drillBreak);
				}
				this.drillBreak = Function.getImage(activity,
						R.drawable.drill_break, this.blockWidth);
			}

			// Each block image is recycled before being replaced so stage changes do not keep the
			// previous size's bitmaps.
			if (this.close != null) {
				this.close.recycle();
			}
			this.close = this.initBlockBitmap(R.drawable.close);
			if (this.open != null) {
				this.open.recycle();
			}
			this.open = this.initBlockBitmap(R.drawable.open);
			if (this.wall != null) {
				this.wall.recycle();
			}
			this.wall = this.initBlockBitmap(R.drawable.wall);
			if (this.door != null) {
				this.door.recycle();
			}
			this.door = this.initBlockBitmap(R.drawable.door);
			if (this.mark != null) {
				this.mark.recycle();
			}
			this.mark = this.initBlockBitmap(R.drawable.mark);
			if (this.bomb != null) {
				this.bomb.recycle();
			}
			this.bomb = this.initBlockBitmap(R.drawable.bombblock);
			if (this.bombed != null) {
				this.bombed.recycle();
			}
			this.bombed = this.initBlockBitmap(R.drawable.bombedblock);
			if (this.itemBitmapMap != null) {
				Function.recycleBitmap(this.itemBitmapMap);
			}
			// One block-sized image per item kind, drawn on top of opened ITEM blocks.
			this.itemBitmapMap = Function.getBitmapMap(ItemKind.values(),
					new Function.BitmapGetter<ItemKind>() {
						@Override
						public Bitmap getBitmap(ItemKind kind) {
							return Function.getImage(
									MainView.this.activity, kind.resourceId,
									MainView.this.blockWidth);
						}
					});
			// The stair image is loaded only in adventure mode; paintPlaying draws it only when it
			// is non-null, so normal boards never show it.
			if (this.mode == Mode.ADVENTURE) {
				if (this.advStairDown != null) {
					this.advStairDown.recycle();
				}
				this.advStairDown = Function.getImage(activity,
						R.drawable.stair_down, this.blockWidth);
			}
		}

		private Bitmap initBlockBitmap(int id) {
			return Function.getImage(activity, id, this.blockWidth);
		}

		/**
		 * Runs once per tick: advances and retires animations, walks one step of a queued route,
		 * steps the explosion and ends it when its frames run out.
		 */
		@Override
		protected void gameLoop() {
			// The game pauses while the back-key dialog is up, so nothing overwrites BACK_DIALOG.
			if (this.activity.status == ParentActivity.BaseStatus.BACK_DIALOG) {
				return;
			}
			// When the start or next-stage animation ends, play begins; touches are ignored until
			// then because START_OR_NEXT has no touch handler.
			if (this.aniStart != null
					&& this.aniStart.subtractTimeAndIsRemove(threadTime)) {
				this.aniStart = null;
				this.activity.status = GameStatusCommon.PLAYING;
			}
			if (this.aniNext != null
					&& this.aniNext.subtractTimeAndIsRemove(threadTime)) {
				this.aniNext = null;
				this.activity.status = GameStatusCommon.PLAYING;
			}
			if (this.aniAllOpen != null
					&& this.aniAllOpen.subtractTimeAndIsRemove(threadTime)) {
				this.aniAllOpen = null;
			}
			if (this.aniAllOpenPoint != null
					&& this.aniAllOpenPoint.subtractTimeAndIsRemove(threadTime)) {
				this.aniAllOpenPoint = null;
			}
			if (this.aniGetPointItem != null
					&& this.aniGetPointItem.subtractTimeAndIsRemove(threadTime)) {
				this.aniGetPointItem = null;
			}

			// アドベンチャー
			if (activity.status == GameStatusAdventure.MOVEING) {
				// One route step per tick. Status goes back to PLAYING before the last step is
				// acted on, so that step can move to the next stage, which advAction allows only
				// outside MOVEING.
				if (this.movePointList.size() > 0) {
					int tempX = this.movePointList.get(0).x;
					int tempY = this.movePointList.get(0).y;
					this.movePointList.remove(0);
					if (this.movePointList.size() == 0) {
						this.activity.status = GameStatusCommon.PLAYING;
					}
					this.advAction(tempX, tempY);
				} else {
					this.activity.status = GameStatusCommon.PLAYING;
				}
			}

			// Both lists are walked from the end so removing a finished animation does not skip
			// the next one.
			if (this.slashList != null && this.slashList.size() > 0) {
				for (int count = this.slashList.size() - 1; count >= 0; count--) {
					if (this.slashList.get(count)
							.subtractTimeAndIsRemove(threadTime)) {
						this.slashList.remove(count);
					}
				}
			}

			if (this.drillList != null && this.drillList.size() > 0) {
				for (int count = this.drillList.size() - 1; count >= 0; count--) {
					if (this.drillList.get(count).subtractTimeAndIsRemove(
							threadTime)) {
						this.drillList.remove(count);
					}
				}
			}

			// 爆発画像切替
			if (this.aniExplosionList != null
					&& this.aniExplosionList.size() > 0) {
				// One explosion frame is dropped per tick, so the 24 frames last 24 ticks.
				this.aniExplosionList.remove(0);
			}
			// 爆発終了チェック
			if (activity.status == GameStatusAdventure.BOMB_AFTER_PALYING
					&& this.aniExplosionList.size() == 0) {
				// In adventure mode the bomb becomes an exploded block and play resumes with one
				// life fewer.
				this.removeExplosion();
				this.activity.status = GameStatusCommon.PLAYING;
			}

			// 爆発終了チェック
			if (activity.status == GameStatusCommon.BOMB_AFTER_GAME_OVER
					&& this.aniExplosionList.size() == 0) {
				// After the last explosion frame the game is over: the background music stops and
				// the game-over sound plays.
				this.removeExplosion();
				this.activity.status = GameStatusCommon.GAME_OVER;
				this.activity.stopMp();
				this.activity.playSound(R.raw.gameover);
			}
			// Only the first touch animation has its time reduced and is drawn, so queued touches
			// play one after another.
			if (this.nmlAniTouchList != null && this.nmlAniTouchList.size() > 0
					&& this.nmlAniTouchList.get(0).subtractTimeAndIsRemove(threadTime)) {
				this.nmlAniTouchList.remove(0);
			}
			if (this.advChara != null) {
				this.advChara.subtractTime(threadTime);
			}
		}

		/**
		 * Draws a full frame: background, then either the standby prompt or the board with header,
		 * the footer in adventure mode, and whatever the status adds (buttons, game over, clear,
		 * or the score dialog).
		 */
		@Override
		protected void paintLoop(Canvas canvas) {

			canvas.drawColor(BACK_COLOR);

			if (this.activity.status == GameStatusCommon.STANDBY) {
				paintStandby(canvas);
			} else {
				paintPlaying(canvas);
				paintHeaderString(canvas);
				if (this.mode == Mode.ADVENTURE) {
					paintFooterString(canvas);
				}
				if (this.activity.status == GameStatusCommon.PLAYING) {
					paintButton(canvas);
				} else if (this.activity.status == GameStatusCommon.GAME_OVER) {
					paintGameOver(canvas);
				} else if (this.activity.status == GameStatusCommon.CLEAR) {
					paintClear(canvas);
				} else if (this.activity.status == GameStatusCommon.DISP_POINT) {
					this.pointDispDialog.show(canvas);
				}
			}
		}

		/**
		 * The header shows board size, bombs not yet exploded (bombCount - bombedCount), marks,
		 * the score right-aligned, and the stage number on a second line.
		 */
		private void paintHeaderString(Canvas canvas) {
			String statusString1 = "";
			statusString1 = statusString1
					+ activity.getString(R.string.game_status_size) + ":"
					+ this.xCount + "x" + this.yCount;
			statusString1 = statusString1
					+ " "
					+ activity.getString(R.string.game_status_bomb_count) + ":"
					+ (this.bombCount - this.bombedCount);
			statusString1 = statusString1
					+ " "
					+ activity.getString(R.string.game_status_mark_count) + ":"
					+ this.markCount;
			canvas.drawText(statusString1, 0, Math.abs(this.pntTxt.ascent()),
					this.pntTxt);

			String statusString2 = activity.getString(R.string.point) + ":"
					+ this.point;
			float statusString2Width = this.pntTxt.measureText(statusString2);
			canvas.drawText(statusString2, width - statusString2Width,
					Math.abs(this.pntTxt.ascent()), this.pntTxt);

			String statusString3 = activity
					.getString(R.string.game_status_stage) + ":"
					+ this.advStageNo;
			canvas.drawText(statusString3, 0, Math.abs(this.pntTxt.ascent())
					* 2 + this.pntTxt.descent(), this.pntTxt);
		}

		/**
		 * The footer lists item counts left to right, each entry starting where the previous one
		 * ended, and shows the selected block's bomb count right-aligned just above the buttons
		 * once that block has a count.
		 */
		private void paintFooterString(Canvas canvas) {
			float x = 0;
			x = this.paintFooterStringSub(canvas, ItemKind.LIFE, x);
			x = this.paintFooterStringSub(canvas, ItemKind.KEY, x);
			x = this.paintFooterStringSub(canvas, ItemKind.HAMMER, x);
			this.paintFooterStringSub(canvas, ItemKind.DRILL, x);

			if (this.selectPointList.size() > 0) {
				Point point = this.selectPointList.get(0);
				Integer count = this.getBlock(point.x, point.y)
						.getAroundBombCount();
				if (count != null) {
					String countStr = String.valueOf(count);
					float strWidth = this.pntTxt.measureText(countStr);
					canvas.drawText(countStr, width - strWidth, buttonY
							- this.pntTxt.descent(), this.pntTxt);
				}
			}
		}

		/**
		 * Returns the x where the next entry starts; a kind with no entry in advItemMap is shown
		 * as 0.
		 */
		private float paintFooterStringSub(Canvas canvas,
				ItemKind kind, float x) {
			Bitmap icon = this.itemIconMap.get(kind);
			canvas.drawBitmap(icon, x, this.buttonY - icon.getHeight(), null);
			x += icon.getWidth();
			Integer count = this.advItemMap.get(kind);
			if (count == null) {
				count = 0;
			}
			String countString = ":" + count + " ";
			canvas.drawText(countString, x, this.buttonY
					- this.pntTxt.descent(), this.pntTxt);
			x += this.pntTxt.measureText(countString);
			return x;
		}

		private void paintButton(Canvas canvas) {
			this.markButton.show(canvas, this.pntButtonBack,
					this.pntButtonFrame, this.pntTxt);
			this.clearOrItemButton.show(canvas, this.pntButtonBack,
					this.pntButtonFrame, this.pntTxt);
			this.openOrWalkButton.show(canvas, this.pntButtonBack,
					this.pntButtonFrame, this.pntTxt);
		}

		private void paintStandby(Canvas canvas) {
			this.aniTouch.paintCenter(canvas, width, height);
		}

		/**
		 * Draw order sets what lies on top: blocks, exit stairs, selection highlight, character,
		 * slash and drill effects, explosion, touch animation, then centred banners and floating
		 * point text.
		 */
		private void paintPlaying(Canvas canvas) {
			for (int y = 0; y < this.yCount; y++) {
				for (int x = 0; x < this.xCount; x++) {
					Block block = this.getBlock(x, y);
					switch (block.getKind()) {
					case BOMB:
					case BOMBED:
					case ITEM:
					case NONE:
						// Closable kinds show their state; an open block shows its content and its
						// neighbour bomb count, leaving out zero. Exploded bombs in normal mode
						// are given a count of 0, so they show no number.
						switch (block.getEnableCloseBlockStatus()) {
						case MARK:
							this.drawBlock(canvas, this.close, x, y);
							this.drawBlock(canvas, this.mark, x, y);
							break;
						case CLOSE:
							this.drawBlock(canvas, this.close, x, y);
							break;
						case OPEN:
							this.drawBlock(canvas, this.open, x, y);
							if (block.getKind() == BlockKind.BOMB) {
								this.drawBlock(canvas, this.bomb, x, y);
							} else if (block.getKind() == BlockKind.BOMBED) {
								this.drawBlock(canvas, this.bombed, x, y);
							} else if (block.getKind() == BlockKind.ITEM) {
								this.drawBlock(canvas,
										this.itemBitmapMap.get(block
												.getItemKind()), x, y);
							}
							if (block.getAroundBombCount() != null
									&& block.getAroundBombCount() != 0) {
								this.drawBlockText(canvas,
										String.valueOf(block
												.getAroundBombCount()), x, y);
							}
							break;
						}
						break;
					case DOOR:
						this.drawBlock(canvas, this.door, x, y);
						break;
					case WALL:
						this.drawBlock(canvas, this.wall, x, y);
						break;
					}
				}
			}
			// The stairs mark the exit block, drawn over the board so they stay visible whatever
			// that block holds.
			if (this.advStairDown != null) {
				canvas.drawBitmap(this.advStairDown, this.getBlockX(this.advEndX),
						this.getBlockY(this.advEndY), null);
			}
			// Each selected block gets a translucent red square; normal mode may have several,
			// adventure mode at most one.
			for (Point selectPoint : this.selectPointList) {
				int left = this.getBlockX(selectPoint.x);
				int top = this.getBlockY(selectPoint.y);

				canvas.drawRect(left, top, left + this.blockWidth, top
						+ this.blockWidth, this.pntSelect);
			}

			// The character is centred horizontally on its block and bottom-aligned to it, so its
			// extra height rises above the block.
			if (this.mode == Mode.ADVENTURE) {
				canvas.drawBitmap(this.advChara.getBitmap(), this.getBlockX(this.advNowX)
						+ Function.getLayoutCenter(this.blockWidth, this.advChara.scale.width), this.getBlockY(this.advNowY)
						+ this.blockWidth - this.advChara.scale.height, null);
			}
			if (this.slashList != null && this.slashList.size() > 0) {
				for (Animation ani : this.slashList) {
					ani.paint(canvas);
				}
			}
			if (this.drillList != null && this.drillList.size() > 0) {
				for (Animation ani : this.drillList) {
					ani.paint(canvas);
				}
			}
			if (this.aniExplosionList != null
					&& this.aniExplosionList.size() > 0
					&& this.explosionPoint != null) {
				// Explosion frames are drawn only while the list has frames and a position is set;
				// removeExplosion clears both together.
				Bitmap exp = this.aniExplosionList.get(0);
				// Each frame is centred on the exploding block.
				canvas.drawBitmap(exp, this.getBlockX(this.explosionPoint.x)
						+ this.blockWidth / 2 - exp.getWidth() / 2, this.getBlockY(this.explosionPoint.y)
						+ this.blockWidth / 2 - exp.getHeight() / 2, null);
			}
			if (this.nmlAniTouchList != null
					&& this.nmlAniTouchList.size() > 0) {
				this.nmlAniTouchList.get(0).paint(canvas);
			}
			if (this.aniStart != null) {
				this.aniStart.paintCenter(canvas, width, height);
			}
			if (this.aniNext != null) {
				this.aniNext.paintCenter(canvas, width, height);
			}
			if (this.aniBomb != null) {
				this.aniBomb.paintCenter(canvas, width, height);
			}
			if (this.aniAllOpen != null) {
				this.aniAllOpen.paintCenter(canvas, width, height);
			}
			if (this.aniAllOpenPoint != null) {
				this.aniAllOpenPoint.paint(canvas);
			}
			if (this.aniGetPointItem != null) {
				this.aniGetPointItem.paint(canvas);
			}
		}

		private void paintGameOver(Canvas canvas) {
			this.aniGameover.paintCenter(canvas, width, height);
		}

		private void paintClear(Canvas canvas) {
			this.aniClearChara.paint(canvas);
			this.aniClear.paint(canvas);
		}

		private void drawBlock(Canvas canvas, Bitmap bitmap,
				int x, int y) {
			canvas.drawBitmap(bitmap, this.getBlockX(x), this.getBlockY(y),
					null);
		}

		/**
		 * Centres the text in the block both ways: the baseline is the block top plus the centring
		 * offset of the text height plus the ascent. Example: block 100 and text height 60 give an
		 * offset of 20, so the baseline is 20 + ascent below the top.
		 */
		private void drawBlockText(Canvas canvas, String text,
				int x, int y) {
			canvas.drawText(
					text,
					this.getBlockX(x)
							+ Function.getLayoutCenter(this.blockWidth,
									this.pntBombCountTxt.measureText(text)),
					this.getBlockY(y)
							+ Function.getLayoutCenter(
									this.blockWidth,
									Math.abs(this.pntBombCountTxt.ascent())
											+ this.pntBombCountTxt.descent())
							+ Math.abs(this.pntBombCountTxt.ascent()),
					this.pntBombCountTxt);
		}

		/**
		 * Screen x of a column: blockWidth * x - paintPoint.x, e.g. block 100, column 3 and offset
		 * 50 give 250.
		 */
		private int getBlockX(int x) {
			return (int) (this.blockWidth * x - this.paintPoint.x);
		}

		/**
		 * Same as getBlockX, plus the header height so row 0 starts below the header.
		 */
		private int getBlockY(int y) {
			return (int) (this.headerHeight + this.blockWidth * y - this.paintPoint.y);
		}

		/**
		 * Sends each touch to the handler for the current status. isLong reports whether the press
		 * has lasted past SCROLL_MODE_TIME, which turns dragging into scrolling and stops taps
		 * from acting. Always reports the event as handled.
		 */
		@Override
		protected boolean onTouchEventSub(MotionEvent event) {
			int action = event.getAction();
			float touchX = event.getX();
			float touchY = event.getY();
			boolean isLong = this.isLong(event, SCROLL_MODE_TIME);

			if (this.activity.status == GameStatusCommon.STANDBY) {
				this.onTouchEventSubStandby(action, touchX, touchY, isLong);
			} else if (this.activity.status == GameStatusCommon.PLAYING) {
				this.onTouchEventSubPlaying(action, touchX, touchY, isLong);
			} else if (this.activity.status == GameStatusAdventure.BOMB_AFTER_PALYING) {
				// A tap skips the remaining explosion frames with the same result as letting them
				// finish.
				if (action == MotionEvent.ACTION_DOWN && !isLong) {
					this.removeExplosion();
					this.activity.status = GameStatusCommon.PLAYING;
				}
			} else if (this.activity.status == GameStatusCommon.BOMB_AFTER_GAME_OVER) {
				if (action == MotionEvent.ACTION_DOWN && !isLong) {
					this.removeExplosion();
					this.activity.status = GameStatusCommon.GAME_OVER;
					this.activity.stopMp();
					this.activity.playSound(R.raw.gameover);
				}
			} else if (this.activity.status == GameStatusCommon.GAME_OVER) {
				this.onTouchEventSubGameOver2OrClear(action, touchX, touchY,
						isLong, false);
			} else if (this.activity.status == GameStatusCommon.CLEAR) {
				this.onTouchEventSubGameOver2OrClear(action, touchX, touchY,
						isLong, true);
			} else if (this.activity.status == GameStatusCommon.DISP_POINT) {
				this.onTouchEventSubDispPoint(action, touchX, touchY, isLong);
			}
			return true;
		}

		/**
		 * The start animation lasts 500 time units; gameLoop switches to PLAYING when it runs out.
		 */
		private void onTouchEventSubStandby(int action, float touchX,
				float touchY, boolean isLong) {
			if (action == MotionEvent.ACTION_DOWN && !isLong) {
				this.activity.status = GameStatusCommon.START_OR_NEXT;
				this.aniStart = new Animation(Function.getImage(this.activity,
						R.drawable.start, width / 2), 500);
				this.activity.vibrate();
				this.activity.playSound(R.raw.pi);
			}
		}

		/**
		 * Button touches act on ACTION_DOWN. On the field, a press records its position, a
		 * long-press drag scrolls the board, and a short release selects the block under the
		 * finger.
		 */
		private void onTouchEventSubPlaying(int action, float touchX,
				float touchY, boolean isLong) {
			if (this.markButton.isTouch(touchX, touchY)) {
				if (action == MotionEvent.ACTION_DOWN && !isLong) {
					// Marks toggle on every selected block and the selection is cleared; in normal
					// mode the touch animation plays on the first selected block. With nothing
					// selected the button does nothing.
					if (this.selectPointList.size() > 0) {
						for (int count = 0; count < this.selectPointList.size(); count++) {
							Point selectPoint = this.selectPointList.get(count);
							if (this.mode == Mode.NORMAL && count == 0) {
								this.charaTouch(this.getBlockX(selectPoint.x),
										this.getBlockY(selectPoint.y));
							}
							this.mark(selectPoint.x, selectPoint.y);
						}
						this.selectPointList.clear();
						this.activity.vibrate();
						this.activity.playSound(R.raw.pi);
					}
				}
			} else if (this.clearOrItemButton != null
					&& this.clearOrItemButton.isTouch(touchX, touchY)) {
				if (action == MotionEvent.ACTION_DOWN && !isLong) {
					// The dialog lists only the kinds flagged for the item list, with their
					// current counts. ITEM_DIALOG blocks touches until one of the listeners sets
					// PLAYING again.
					if (this.mode != Mode.NORMAL) {
						this.activity.status = GameStatusAdventure.ITEM_DIALOG;
						// Maps each row index to its kind so the index passed to onClick resolves
						// to the chosen item.
						final Map<Integer, ItemKind> itemMap = new HashMap<Integer, ItemKind>();
						List<ImageListDialogItem> itemList = new ArrayList<>();
						for (ItemKind kind : ItemKind.values()) {
							if (kind.isAddItemUseList) {
								itemMap.put(itemList.size(), kind);
								ImageListDialogItem item = new ImageListDialogItem();
								item.image = Function.getImage(activity,
										kind.resourceId, width / 5);
								item.title = activity
										.getString(kind.nameStringId) + " x "
										+ this.getItemCount(kind);
								item.content = activity
										.getString(kind.capStringId);
								itemList.add(item);
							}
						}
						ListDialog.ListItemListener itemListener = new ListDialog.ListItemListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The chosen item is used on each selected block, at most one in
								// adventure mode; with nothing selected the loop is empty and no
								// item is spent.
								ItemKind useKind = itemMap.get(which);
								if (useKind != null) {
									for (Point selectPoint : MainView.this.selectPointList) {
										useItem(useKind, selectPoint.x,
												selectPoint.y);
									}
									MainView.this.selectPointList.clear();
								}
								activity.status = GameStatusCommon.PLAYING;
							}
						};
						List<String> buttonList = new ArrayList<String>();
						buttonList.add(activity.getString(android.R.string.cancel));
						ListDialog.ListButtonListener buttonListener = new ListDialog.ListButtonListener() {
							@Override
							public void click(int buttonIndex) {
								activity.status = GameStatusCommon.PLAYING;
							}
						};
						new ImageListDialog(activity, R.string.game_item_dialog_title,
								itemList, itemListener, buttonList,
								buttonListener);
					} else {
						// In normal mode this middle button only clears the selection.
						this.selectPointList.clear();
					}
					this.activity.vibrate();
					this.activity.playSound(R.raw.pi);
				}
			} else if (this.openOrWalkButton.isTouch(touchX, touchY)) {
				if (action == MotionEvent.ACTION_DOWN && !isLong) {
					if (this.selectPointList.size() > 0) {
						// Normal mode opens every selected block at once; adventure mode acts only
						// on the single selected block.
						if (this.mode == Mode.NORMAL) {
							this.nmlAction();
						} else {
							Point selectPoint = this.selectPointList.get(0);
							this.advAction(selectPoint.x, selectPoint.y);
						}
						this.selectPointList.clear();
						this.activity.vibrate();
						this.activity.playSound(R.raw.pi);
					}
				}
			} else {
				// フィールドの動作
				if (action == MotionEvent.ACTION_DOWN) {
					this.beforePoint = new PointF(touchX, touchY);
				} else if (action == MotionEvent.ACTION_MOVE) {
					// フィールド内スクロール
					if (isLong
							& this.paintPoint != null
							& this.beforePoint != null) {
						// Dragging moves the board with the finger: a finger moving 30 px right
						// lowers paintPoint.x by 30, and getBlockX then draws every block 30 px
						// further right. No limit is applied to the offset.
						this.paintPoint = new PointF(this.paintPoint.x
								+ this.beforePoint.x - touchX, this.paintPoint.y
								+ this.beforePoint.y - touchY);
					}
					this.beforePoint = new PointF(touchX, touchY);
				} else if (action == MotionEvent.ACTION_UP) {
					// Only a short press selects; the first block whose square contains the touch
					// is used and the search stops there.
					if (!isLong) {
						outer: for (int y = 0; y < this.yCount; y++) {
							for (int x = 0; x < this.xCount; x++) {
								// タップ位置に該当する場所を選択リスト入り
								if (Function.isTouch(touchX, touchY,
										this.getBlockX(x), this.getBlockY(y),
										this.blockWidth, this.blockWidth)) {
									Point point = new Point(x, y);
									// In normal mode open blocks cannot be selected, and tapping a
									// selected block again removes it; contains and remove compare
									// Points with equals.
									if (this.mode == Mode.NORMAL) {
										if (this.getBlock(x, y)
												.getEnableCloseBlockStatus() == EnableCloseBlockStatus.OPEN) {
											// 既に開いている部分を選択した場合は何もしない
											break outer;
										}
										// 選択されていない場所を選択、選択されている場所を再選択
										if (this.selectPointList
												.contains(point)) {
											this.selectPointList.remove(point);
										} else {
											this.selectPointList.add(point);
										}
										this.activity.vibrate();
										this.activity.playSound(R.raw.pi);
									} else {
										// Adventure mode keeps at most one selection: a tap
										// selects, tapping the same block clears it, and tapping
										// another block replaces it. Open blocks can be selected
										// here so the character can walk to them.
										if (this.selectPointList.size() == 0) {
											this.selectPointList.add(point);
										} else if (this.selectPointList.get(0)
												.equals(point)) {
											// 同じ場所を選択
											this.selectPointList.clear();
										} else {
											this.selectPointList.clear();
											this.selectPointList.add(point);
										}
										this.activity.vibrate();
										this.activity.playSound(R.raw.pi);
									}
									break outer;
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Opens every selected block. The first bomb, or else the block that finished the board,
		 * becomes finishPoint, and the explosion and touch animation are placed there. The caller
		 * clears the selection afterwards.
		 */
		private void nmlAction() {
			// finishPoint stays null unless a bomb or the final opening happened; the touch
			// animation then falls back to the first selected block.
			Point finishPoint = null;
			List<OpenResult> resultList = new ArrayList<OpenResult>(
					this.selectPointList.size());
			for (int count = 0; count < this.selectPointList.size(); count++) {
				Point selectPoint = this.selectPointList.get(count);
				OpenResult result = this.openBlock(selectPoint.x,
						selectPoint.y, true, true);
				// The first finishing block is kept, except that the first bomb takes the place of
				// an earlier full clear, so the explosion is always on a bomb.
				if (finishPoint == null && result == OpenResultCommon.ALL_OPEN
						|| result == OpenResultCommon.BOMB
						&& !resultList.contains(OpenResultCommon.BOMB)) {
					finishPoint = selectPoint.clone();
				}
				resultList.add(result);
			}
			// A bomb anywhere in the batch wins over a full clear, so the game ends even if the
			// board was also finished.
			if (resultList.contains(OpenResultCommon.BOMB)) {
				this.setExplosion(finishPoint.x, finishPoint.y);
				this.activity.status = GameStatusCommon.BOMB_AFTER_GAME_OVER;
				Function.updatePoint(this.activity, this.point);
			} else if (resultList.contains(OpenResultCommon.ALL_OPEN)) {
				// The clear bonus goes into the saved score only; the on-screen score stays as it
				// was.
				this.activity.status = GameStatusCommon.CLEAR;
				Function.updatePoint(
						this.activity,
						this.point + NORMAL_CLEAR_BONUS);

				this.activity.stopMp();
				this.activity.playSound(R.raw.clear);
			} else {
				this.activity.playSound(R.raw.open);
			}
			if (finishPoint == null) {
				this.charaTouch(
						this.getBlockX(this.selectPointList.get(0).x),
						this.getBlockY(this.selectPointList.get(0).y));
			} else {
				this.charaTouch(this.getBlockX(finishPoint.x),
						this.getBlockY(finishPoint.y));
			}
		}

		/**
		 * Turns selectAdv's result into a status change: an explosion that costs a life, the next
		 * stage, game over or full clear. CONTINUE changes nothing here, though selectAdv may
		 * already have set MOVEING.
		 */
		private void advAction(int x, int y) {
			OpenResult result = this.selectAdv(x, y);
			if (result != OpenResultCommon.CONTINUE) {
				if (result == OpenResultCommon.BOMB) {
					this.setExplosion(x, y);
					this.activity.status = GameStatusAdventure.BOMB_AFTER_PALYING;
				} else if (result == OpenResultAdventure.NEXT) {
					// The stage advances only when not walking a route; gameLoop resets the status
					// before the final step, so reaching the exit as a route's last step still
					// counts. init keeps score, items and lives and rebuilds only the board.
					if (this.activity.status != GameStatusAdventure.MOVEING) {
						this.activity.status = GameStatusCommon.START_OR_NEXT;
						this.advStageNo++;
						this.init();
						this.aniNext = new Animation(Function.getImage(
								this.activity, R.drawable.next, width / 2), 500);
						this.activity.playSound(R.raw.next);
					}
				} else if (result == OpenResultAdventure.GAME_OVER) {
					// The last life is gone: the explosion plays, then gameLoop or a tap moves to
					// GAME_OVER, and the score is saved now.
					this.setExplosion(x, y);
					this.activity.status = GameStatusCommon.BOMB_AFTER_GAME_OVER;
					Function.updatePoint(this.activity, this.point);
				} else if (result == OpenResultAdventure.ALL_CLEAR) {
					this.activity.status = GameStatusCommon.CLEAR;
					Function.updatePoint(this.activity,
							this.point + ADVENTURE_ALL_CLEAR_BONUS);
					this.activity.stopMp();
					this.activity.playSound(R.raw.clear);
				}
			}
		}

		/**
		 * Queues the normal-mode character's touch animation, scaled to about two blocks and
		 * anchored at the centre of the given block; it runs for 300 time units.
		 */
		private void charaTouch(int blockX, int blockY) {
			Integer id = null;
			Float imgWidth = null;
			switch (this.nmlChara) {
			case MIKU:
				id = R.drawable.miku_touch;
				imgWidth = this.blockWidth * 2f;
				break;
			case LUKA:
				id = R.drawable.luka_touch;
				imgWidth = this.blockWidth * 2.2f;
				break;
			}
			int blockHelf = this.blockWidth / 2;
			this.nmlAniTouchList.add(new Animation(Function.getImage(this.activity, id, imgWidth),
					300, blockX + blockHelf, blockY + blockHelf));
		}

		/**
		 * The first press after game over or clear opens a centred dialog half the view wide and a
		 * third as tall, showing the score, plus the bonus line on a clear.
		 */
		private void onTouchEventSubGameOver2OrClear(int action, float touchX,
				float touchY, boolean isLong, boolean isClear) {
			if (action == MotionEvent.ACTION_DOWN) {
				this.activity.status = GameStatusCommon.DISP_POINT;
				String message = this.activity.getString(R.string.game_result_point)
						+ ":" + this.point;
				if (isClear) {
					message += "\n"
							+ this.activity.getString(R.string.game_result_bonus)
							+ ":";
					if (this.mode == Mode.NORMAL) {
						message += NORMAL_CLEAR_BONUS;
					} else {
						message += ADVENTURE_ALL_CLEAR_BONUS;
					}
				}
				int dialogWidth = width / 2;
				int dialogHeight = height / 3;
				this.pointDispDialog = new CanvasDialog(dialogWidth,
						dialogHeight,
						Function.getLayoutCenter(width, dialogWidth),
						Function.getLayoutCenter(height, dialogHeight),
						message, null, 230);
				this.activity.vibrate();
				this.activity.playSound(R.raw.pi);
			}
		}

		/**
		 * The next press stops the game thread and closes the activity.
		 */
		private void onTouchEventSubDispPoint(int action, float touchX,
				float touchY, boolean isLong) {
			if (action == MotionEvent.ACTION_DOWN) {
				this.activity.thread.interrupt();
				this.activity.finish();
			}
		}

		// 爆発を消して、開放状態にする
		private void removeExplosion() {
			// Needs explosionPoint to be set; the bomb becomes an exploded block and the frame
			// list is emptied so gameLoop's end checks do not fire again.
			this.aniBomb = null;
			this.bombToBombed(this.explosionPoint.x, this.explosionPoint.y);
			this.explosionPoint = null;
			this.aniExplosionList.clear();
		}

		/**
		 * Counting the exploded bomb lowers the header's remaining-bomb figure; openCount already
		 * includes this block, so isAllOpen's total stays balanced.
		 */
		private void bombToBombed(int x, int y) {
			Block block = this.getBlock(x, y);
			block.setKind(BlockKind.BOMBED);
			this.bombedCount++;
			// Normal mode gives exploded bombs a count of 0 so no number is drawn; adventure mode
			// shows how many bombs are around it.
			if (this.mode == Mode.NORMAL) {
				block.setAroundBombCount(0);
			} else {
				block.setAroundBombCount(this.getAroundBombCount(x, y));
			}
		}

		/**
		 * Integer percentage of the block count, rounded down: 12 x 7 at 25 gives 84 * 25 / 100 =
		 * 21 bombs.
		 */
		private int getBombCount(int x, int y, int percent_of_hundred) {
			return (x * y) * percent_of_hundred / 100;
		}

		private void setStageParam(List<String> wallList,
				List<String> doorList, List<RandomSetItem> itemList) {
			// Each stage sets the board size, a bomb percentage, fixed wall and door cells, and
			// groups of candidate cells of which setItem places one item per group. A stage number
			// with no case leaves the size and bomb count unchanged and all lists empty.
			switch (this.advStageNo) {
			// Stage 1 is 9 x 5 with 45 * 13 / 100 = 5 bombs and two point items, one somewhere in
			// column 2 and one in column 7.
			case 1:
				this.xCount = 9;
				this.yCount = 5;
				this.bombCount = this.getBombCount(this.xCount, this.yCount,
						13);
				// ステージ1-1
				RandomSetItem s1point1 = new RandomSetItem(ItemKind.POINT);
				s1point1.add("2#0");
				s1point1.add("2#1");
				s1point1.add("2#2");
				s1point1.add("2#3");
				s1point1.add("2#4");
				itemList.add(s1point1);

				// ステージ1-2
				RandomSetItem s1point2 = new RandomSetItem(ItemKind.POINT);
				s1point2.add("7#0");
				s1point2.add("7#1");
				s1point2.add("7#2");
				s1point2.add("7#3");
				s1point2.add("7#4");
				itemList.add(s1point2);
				break;
			case 2:
				this.xCount = 10;
				this.yCount = 5;
				this.bombCount = this.getBombCount(this.xCount, this.yCount,
						15);
				// ステージ2-1
				RandomSetItem s2point1 = new RandomSetItem(ItemKind.POINT);
				s2point1.add("3#0");
				s2point1.add("3#1");
				s2point1.add("3#2");
				s2point1.add("3#3");
				s2point1.add("3#4");
				itemList.add(s2point1);

				// ステージ2-2
				RandomSetItem s2key1 = new RandomSetItem(ItemKind.KEY);
				s2key1.add("5#0");
				s2key1.add("5#1");
				s2key1.add("5#3");
				s2key1.add("5#4");
				s2key1.add("6#0");
				s2key1.add("6#1");
				s2key1.add("6#3");
				s2key1.add("6#4");
				itemList.add(s2key1);

				// ステージ2-3
				wallList.add("7#0");
				// Column 7 is walled on every row except the door on row 2, so crossing it takes
				// the key placed in columns 5 to 6.
				wallList.add("7#1");
				doorList.add("7#2");
				wallList.add("7#3");
				wallList.add("7#4");

				// ステージ2-4
				RandomSetItem s2point2 = new RandomSetItem(ItemKind.POINT);
				s2point2.add("8#0");
				s2point2.add("8#1");
				s2point2.add("8#2");
				s2point2.add("8#3");
				s2point2.add("8#4");
				itemList.add(s2point2);
				break;
			case 3:
				this.xCount = 10;
				this.yCount = 6;
				this.bombCount = this.getBombCount(this.xCount, this.yCount,
						17);

				// ステージ3-1
				wallList.add("2#2");
				wallList.add("2#3");

				// ステージ3-2
				RandomSetItem s3point1 = new RandomSetItem(ItemKind.POINT);
				s3point1.add("3#0");
				s3point1.add("3#1");
				s3point1.add("3#2");
				s3point1.add("3#3");
				s3point1.add("3#4");
				s3point1.add("3#5");
				itemList.add(s3point1);

				// ステージ3-3
				wallList.add("5#1");
				wallList.add("5#4");

				// ステージ3-4
				RandomSetItem s3hammer1 = new RandomSetItem(ItemKind.HAMMER);
				s3hammer1.add("6#1");
				s3hammer1.add("6#4");
				itemList.add(s3hammer1);

				// ステージ3-5
				RandomSetItem s3point2 = new RandomSetItem(ItemKind.POINT);
				s3point2.add("7#0");
				s3point2.add("7#1");
				s3point2.add("7#2");
				s3point2.add("7#3");
				s3point2.add("7#4");
				s3point2.add("7#5");
				itemList.add(s3point2);

				// ステージ3-6
				wallList.add("8#2");
				wallList.add("8#3");
				break;
			// Column 3 is blocked by walls with a door on the bottom row, and column 9 by walls
			// with a door on the top row; each door has its own key group just before it.
			case 4:
				this.xCount = 11;
				this.yCount = 6;
				this.bombCount = this.getBombCount(this.xCount, this.yCount,
						19);

				// ステージ4-1
				RandomSetItem s4point1 = new RandomSetItem(ItemKind.POINT);
				s4point1.add("0#0");
				s4point1.add("0#1");
				s4point1.add("0#3");
				s4point1.add("0#4");
				s4point1.add("0#5");
				itemList.add(s4point1);

				// ステージ4-2
				RandomSetItem s4key1 = new RandomSetItem(ItemKind.KEY);
				s4key1.add("1#0");
				s4key1.add("1#1");
				s4key1.add("1#4");
				s4key1.add("1#5");

				s4key1.add("2#0");
				s4key1.add("2#1");
				s4key1.add("2#4");
				s4key1.add("2#5");
				itemList.add(s4key1);

				// ステージ4-3
				wallList.add("3#0");
				wallList.add("3#1");
				wallList.add("3#2");
				wallList.add("3#3");
				wallList.add("3#4");
				doorList.add("3#5");

				// ステージ4-4
				RandomSetItem s4point2 = new RandomSetItem(ItemKind.POINT);
				s4point2.add("5#0");
				s4point2.add("5#1");
				s4point2.add("5#4");
				s4point2.add("5#5");
				itemList.add(s4point2);

				// ステージ4-5
				RandomSetItem s4key2 = new RandomSetItem(ItemKind.KEY);
				s4key2.add("7#0");
				s4key2.add("7#1");
				s4key2.add("7#4");
				s4key2.add("7#5");

				s4key2.add("8#0");
				s4key2.add("8#1");
				s4key2.add("8#4");
				s4key2.add("8#5");
				itemList.add(s4key2);

				// ステージ4-6
				doorList.add("9#0");
				wallList.add("9#1");
				wallList.add("9#2");
				wallList.add("9#3");
				wallList.add("9#4");
				wallList.add("9#5");
				break;
			case 5:
				this.xCount = 12;
				this.yCount = 7;
				this.bombCount = this.getBombCount(this.xCount, this.yCount,
						25);

				// ステージ5-1
				RandomSetItem s5point1 = new RandomSetItem(ItemKind.POINT);
				s5point1.add("1#0");
				s5point1.add("1#1");
				s5point1.add("1#5");
				s5point1.add("1#6");
				itemList.add(s5point1);

				// ステージ5-2
				RandomSetItem s5hammer1 = new RandomSetItem(ItemKind.HAMMER);
				s5hammer1.add("6#0");
				s5hammer1.add("6#6");
				itemList.add(s5hammer1);

				// ステージ5-3
				RandomSetItem s5point2 = new RandomSetItem(ItemKind.POINT);
				s5point2.add("10#1");
				s5point2.add("10#2");
				s5point2.add("10#4");
				s5point2.add("10#5");
				itemList.add(s5point2);
				break;
			// Columns 8 and 9 are walled on every row; the drill groups in columns 1 to 2 and 6 to
			// 7 provide the way through.
			case 6:
				this.xCount = 12;
				this.yCount = 7;
				this.bombCount = this.getBombCount(this.xCount, this.yCount,
						23);

				// ステージ6-1
				RandomSetItem s6dorill1 = new RandomSetItem(ItemKind.DRILL);
				s6dorill1.add("1#0");
				s6dorill1.add("1#1");
				s6dorill1.add("1#2");
				s6dorill1.add("1#4");
				s6dorill1.add("1#5");
				s6dorill1.add("1#6");
				s6dorill1.add("2#0");
				s6dorill1.add("2#1");
				s6dorill1.add("2#2");
				s6dorill1.add("2#4");
				s6dorill1.add("2#5");
				s6dorill1.add("2#6");
				itemList.add(s6dorill1);

				// ステージ6-2
				RandomSetItem s6point1 = new RandomSetItem(ItemKind.POINT);
				s6point1.add("3#0");
				s6point1.add("3#1");
				s6point1.add("3#5");
				s6point1.add("3#6");
				s6point1.add("4#0");
				s6point1.add("4#1");
				s6point1.add("4#5");
				s6point1.add("4#6");
				itemList.add(s6point1);

				// ステージ6-3
				RandomSetItem s6dorill2 = new RandomSetItem(ItemKind.DRILL);
				s6dorill2.add("6#0");
				s6dorill2.add("6#1");
				s6dorill2.add("6#2");
				s6dorill2.add("6#4");
				s6dorill2.add("6#5");
				s6dorill2.add("6#6");
				s6dorill2.add("7#0");
				s6dorill2.add("7#1");
				s6dorill2.add("7#2");
				s6dorill2.add("7#4");
				s6dorill2.add("7#5");
				s6dorill2.add("7#6");
				itemList.add(s6dorill2);

				// ステージ6-4
				wallList.add("8#0");
				wallList.add("8#1");
				wallList.add("8#2");
				wallList.add("8#3");
				wallList.add("8#4");
				wallList.add("8#5");
				wallList.add("8#6");

				// ステージ6-5
				wallList.add("9#0");
				wallList.add("9#1");
				wallList.add("9#2");
				wallList.add("9#3");
				wallList.add("9#4");
				wallList.add("9#5");
				wallList.add("9#6");

				// ステージ6-6
				RandomSetItem s6point2 = new RandomSetItem(ItemKind.POINT);
				s6point2.add("11#0");
				s6point2.add("11#1");
				s6point2.add("11#5");
				s6point2.add("11#6");
				itemList.add(s6point2);
				break;
			case 7:
				this.xCount = 13;
				this.yCount = 7;
				this.bombCount = this.getBombCount(this.xCount, this.yCount,
						25);
				wallList.add("1#3");
				wallList.add("2#1");
				// ステージ7-1
				RandomSetItem s7point1 = new RandomSetItem(ItemKind.POINT);
				s7point1.add("2#2");
				s7point1.add("2#3");
				s7point1.add("2#4");
				itemList.add(s7point1);
				wallList.add("2#5");
				wallList.add("3#3");
				wallList.add("4#1");
				wallList.add("4#5");
				wallList.add("5#3");
				wallList.add("6#1");
				wallList.add("6#5");
				wallList.add("7#3");
				wallList.add("8#1");
				// ステージ7-2
				RandomSetItem s7point2 = new RandomSetItem(ItemKind.POINT);
				s7point2.add("8#2");
				s7point2.add("8#3");
				s7point2.add("8#4");
				itemList.add(s7point2);

				wallList.add("8#5");
				wallList.add("10#2");
				wallList.add("10#3");
				wallList.add("10#4");
				break;
			case 8:
				this.xCount = 13;
				this.yCount = 7;
				this.bombCount = this.getBombCount(this.xCount, this.yCount,
						30);

				// ステージ8-1
				RandomSetItem s8hammer1 = new RandomSetItem(ItemKind.HAMMER);
				s8hammer1.add("0#0");
				s8hammer1.add("0#6");
				itemList.add(s8hammer1);

				// ステージ8-2
				RandomSetItem s8point1 = new RandomSetItem(ItemKind.POINT);
				s8point1.add("3#2");
				s8point1.add("3#3");
				s8point1.add("3#4");
				itemList.add(s8point1);

				// ステージ8-3
				RandomSetItem s8point2 = new RandomSetItem(ItemKind.POINT);
				s8point2.add("9#0");
				s8point2.add("9#1");
				s8point2.add("9#5");
				s8point2.add("9#6");
				itemList.add(s8point2);

				// ステージ8-4
				RandomSetItem s8hammer2 = new RandomSetItem(ItemKind.HAMMER);
				s8hammer2.add("11#0");
				s8hammer2.add("11#6");
				itemList.add(s8hammer2);
				break;
			case 9:
				this.xCount = 14;
				this.yCount = 7;
				this.bombCount = this.getBombCount(this.xCount, this.yCount,
						27);
				// ステージ9-1
				RandomSetItem s9point1 = new RandomSetItem(ItemKind.POINT);
				s9point1.add("1#2");
				s9point1.add("1#3");
				s9point1.add("1#4");
				itemList.add(s9point1);

				// ステージ9-2
				wallList.add("2#3");

				// ステージ9-3
				wallList.add("5#3");

				// ステージ9-4
				RandomSetItem s9dorill1 = new RandomSetItem(ItemKind.DRILL);
				s9dorill1.add("6#2");
				s9dorill1.add("6#3");
				s9dorill1.add("6#4");
				itemList.add(s9dorill1);

				// ステージ9-5
				wallList.add("8#3");

				// ステージ9-6
				RandomSetItem s9point2 = new RandomSetItem(ItemKind.POINT);
				s9point2.add("10#2");
				s9point2.add("10#3");
				s9point2.add("10#4");
				itemList.add(s9point2);

				// ステージ9-7
				wallList.add("11#3");
				break;
			// The 15 x 7 exit is at (14, 3); its neighbours (13, 2), (13, 4), (14, 2) and (14, 4)
			// are walls, so it can be reached only through the door at (13, 3), using a key from
			// columns 11 to 12.
			case 10:
				this.xCount = 15;
				this.yCount = 7;
				this.bombCount = this.getBombCount(this.xCount, this.yCount,
						30);

				// ステージ10-1
				RandomSetItem s10hammer1 = new RandomSetItem(ItemKind.HAMMER);
				s10hammer1.add("2#0");
				s10hammer1.add("2#6");
				itemList.add(s10hammer1);

				// ステージ10-2
				RandomSetItem s10point1 = new RandomSetItem(ItemKind.POINT);
				s10point1.add("3#0");
				s10point1.add("3#6");
				itemList.add(s10point1);

				// ステージ10-3
				RandomSetItem s10point2 = new RandomSetItem(ItemKind.POINT);
				s10point2.add("7#3");
				itemList.add(s10point2);

				// ステージ10-4
				RandomSetItem s10key1 = new RandomSetItem(ItemKind.KEY);
				s10key1.add("11#0");
				s10key1.add("11#1");
				s10key1.add("11#5");
				s10key1.add("11#6");

				s10key1.add("12#0");
				s10key1.add("12#1");
				s10key1.add("12#5");
				s10key1.add("12#6");
				itemList.add(s10key1);

				// ステージ10-5
				wallList.add("13#2");
				doorList.add("13#3");
				wallList.add("13#4");

				// ステージ10-6
				wallList.add("14#2");
				wallList.add("14#4");
				break;
			}
		}

		private void initBlockMap(List<String> bombTargetList) {
			this.blockMap = new HashMap<String, Block>(this.xCount * this.yCount);
			for (int y = 0; y < this.yCount; y++) {
				for (int x = 0; x < this.xCount; x++) {
					String pointKey = x + "#" + y;

					Block block = new Block();

					// && binds tighter than ||, so every cell is a bomb candidate in normal mode,
					// and every cell but the start and the exit in adventure mode.
					if (this.mode != Mode.ADVENTURE
							|| (x != this.advStartX || y != this.advStartY)
							&& (x != this.advEndX || y != this.advEndY)) {
						bombTargetList.add(pointKey);
					}
					this.blockMap.put(pointKey, block);
				}
			}
		}

		private void setWall(List<String> list,
				List<String> bombTargetList) {
			for (String key : list) {
				this.setSpecial(key, BlockKind.WALL, bombTargetList);
			}
		}

		private void setDoor(List<String> list,
				List<String> bombTargetList) {
			for (String key : list) {
				this.setSpecial(key, BlockKind.DOOR, bombTargetList);
			}
		}

		/**
		 * Replaces the cell with a new block of the given kind and removes it from the bomb
		 * candidates, so walls and doors never hold bombs.
		 */
		private void setSpecial(String key, BlockKind kind,
				List<String> bombTargetList) {
			this.blockMap.remove(key);
			this.blockMap.put(key, new Block(kind));
			bombTargetList.remove(key);
		}

		/**
		 * Each group places one item in one of its cells chosen by getRandomPoint and takes that
		 * cell out of the bomb candidates; when no cell is returned the item is not placed. Point
		 * items get their value now.
		 */
		private void setItem(List<RandomSetItem> list,
				List<String> bombTargetList) {
			for (RandomSetItem item : list) {
				Block block = new Block(BlockKind.ITEM);
				block.setItemKind(item.getKind());
				if (item.getKind() == ItemKind.POINT) {
					block.setAddPoint(this.createRandomPoint());
				}
				String key = item.getRandomPoint();
				if (key != null) {
					this.blockMap.remove(key);
					this.blockMap.put(key, block);
					bombTargetList.remove(key);
				}
			}
		}

		// ステージ数～(ステージ数×3-2)のポイント
		private int createRandomPoint() {
			// Sum of the stage number and two random values each below it, e.g. stage 3 gives 3 +
			// (0..2) + (0..2), a range of 3 to 7.
			int ran1 = new Random().nextInt(this.advStageNo);
			int ran2 = new Random().nextInt(this.advStageNo);
			return this.advStageNo + ran1 + ran2;
		}

		/**
		 * Draws random candidates without repeats until bombCount bombs are placed or no
		 * candidates remain, so a crowded board gets fewer bombs than bombCount.
		 */
		private void setBomb(List<String> bombTargetList) {
			int count = 0;
			while (count < this.bombCount) {
				if (bombTargetList.size() == 0) {
					break;
				}
				String bombKey = bombTargetList.get(new Random()
						.nextInt(bombTargetList.size()));
				this.blockMap.get(bombKey).setKind(BlockKind.BOMB);
				bombTargetList.remove(bombKey);
				count++;
			}
		}

		/**
		 * Records where the bomb went off, loads the bomb banner and the 24 frames explosion00 to
		 * explosion23 at half the view width, and plays the bomb sound. gameLoop then drops one
		 * frame per tick.
		 */
		private void setExplosion(int x, int y) {
			this.explosionPoint = new Point(x, y);
			this.aniBomb = new Animation(Function.getImage(this.activity,
					R.drawable.bomb, width / 2));
			this.aniExplosionList = new ArrayList<Bitmap>(24);
			DecimalFormat fmt = new DecimalFormat("00");
			for (int count = 0; count <= 23; count++) {
				Integer id = Function.getResourceIdDrawable(this.activity,
						"explosion" + fmt.format(count));
				this.aniExplosionList.add(Function.getImage(this.activity, id,
						width / 2));
			}
			this.activity.playSound(R.raw.bomb);
		}

		// アドベンチャーモードの選択処理
		private OpenResult selectAdv(int x, int y) {
			// A target within one cell of the character, its own cell included, is acted on
			// directly after turning to face it; any other target queues a route instead.
			if (this.isNowAround(x, y)) {
				this.advChara.dist = Function.getDist(
						new Point(this.advNowX, this.advNowY), new Point(x, y));
				Block block = this.getBlock(x, y);
				switch (block.getKind()) {
				case ITEM:
				case BOMB:
				case BOMBED:
				case NONE:
					switch (block.getEnableCloseBlockStatus()) {
					case CLOSE:
						// Opening a closed block never moves the character. A bomb costs a life;
						// anything else, ALL_OPEN included, shows a slash, since the all-open
						// bonus was already paid inside openBlock and the stage only ends at the
						// exit.
						OpenResult result = this.openBlock(x, y, true,
								true);
						if (result == OpenResultCommon.BOMB) {
							this.advChara.setAction(AdventureChara.Action.DAMAGE, 500);
							if (this.lifeDown(x, y)) {
								return OpenResultAdventure.GAME_OVER;
							} else {
								return OpenResultCommon.BOMB;
							}
						} else {
							this.advChara.setAction(AdventureChara.Action.SLASH, 500);
							this.slashList.add(new Animation(this.slash, 200, this.getBlockX(x), this.getBlockY(y)));
							this.activity.playSound(R.raw.slash);
							break;
						}
					// Only an open block can be walked onto; a marked block falls through to break
					// and nothing happens.
					case OPEN:
						return this.walk(x, y);
					}
					break;
				case DOOR:
					// A door opens only if a key is held; otherwise useItem does nothing.
					this.useItem(ItemKind.KEY, x, y);
					break;
				case WALL:
					break;
				}
			} else {
				// Tries both route styles, keeps the first that reaches the target, and otherwise
				// keeps the longer one, pattern 1 on a tie. gameLoop then plays the route one step
				// per tick through advAction.
				Point toPoint = new Point(x, y);
				List<Point> route = this.getRoute(x, y, 1);
				if (route.size() > 0 && route.get(route.size() - 1).equals(toPoint)) {
					this.movePointList.addAll(route);
				} else {
					List<Point> route2 = this.getRoute(x, y, 2);
					if (route2.size() > 0 && route2.get(route2.size() - 1).equals(toPoint)) {
						this.movePointList.addAll(route2);
					} else {
						if (route.size() >= route2.size()) {
							this.movePointList.addAll(route);
						} else {
							this.movePointList.addAll(route2);
						}
					}
				}
				this.activity.status = GameStatusAdventure.MOVEING;
			}
			return OpenResultCommon.CONTINUE;
		}

		/**
		 * Builds the cells walked from the current position toward (x, y), one step per loop.
		 * Pattern 1 moves diagonally while both axes still differ, then straight. Pattern 2 moves
		 * diagonally only when the remaining distances are equal, and otherwise along the longer
		 * axis. Example from (0, 2) to (3, 0): pattern 1 gives (1, 1), (2, 0), (3, 0), and pattern
		 * 2 gives (1, 2), (2, 1), (3, 0).
		 */
		private List<Point> getRoute(int x, int y, int pattern) {
			int nowX = this.advNowX;
			int nowY = this.advNowY;
			List<Point> route = new ArrayList<Point>();
			while (true) {
				int xDiff = x - nowX;
				int yDiff = y - nowY;
				int moveX;
				if (xDiff > 0) {
					moveX = 1;
				} else if (xDiff < 0) {
					moveX = -1;
				} else {
					moveX = 0;
				}
				int moveY;
				if (yDiff > 0) {
					moveY = 1;
				} else if (yDiff < 0) {
					moveY = -1;
				} else {
					moveY = 0;
				}
				boolean lean;
				if (pattern == 1) {
					lean = true;
				} else {
					if (Math.abs(x - nowX) == Math.abs(y - nowY)) {
						lean = true;
					} else {
						lean = false;
					}
				}
				// Each step moves at least one axis closer to the target, so the loop ends at the
				// target at the latest.
				if (lean) {
					if (moveX != 0 && moveY != 0) {
						nowX = nowX + moveX;
						nowY = nowY + moveY;
					} else if (moveX != 0) {
						nowX = nowX + moveX;
					} else if (moveY != 0) {
						nowY = nowY + moveY;
					}
				} else {
					if (Math.abs(x - nowX) > Math.abs(y - nowY)) {
						if (moveX != 0) {
							nowX = nowX + moveX;
						} else if (moveY != 0) {
							nowY = nowY + moveY;
						}
					} else {
						if (moveY != 0) {
							nowY = nowY + moveY;
						} else if (moveX != 0) {
							nowX = nowX + moveX;
						}
					}
				}
				// A cell that cannot be entered stops the route before it. A closed cell or a door
				// is added but ends the route, so playing it opens that cell or door rather than
				// passing through.
				if (this.isAddRoute(nowX, nowY)) {
					route.add(new Point(nowX, nowY));
					if (!this.isMove(nowX, nowY) || (nowX == x && nowY == y)) {
						break;
					}
				} else {
					break;
				}
			}
			return route;
		}

		/**
		 * Cells a route may end on: unmarked closable blocks, and doors only while a key is held.
		 * Walls and marked blocks are never added, so marks act as barriers for routes.
		 */
		private boolean isAddRoute(int x, int y) {
			Block block = this.getBlock(x, y);
			switch (block.getKind()) {
			case NONE:
			case ITEM:
			case BOMB:
			case BOMBED:
				switch (block.getEnableCloseBlockStatus()) {
				case CLOSE:
				case OPEN:
					return true;
				case MARK:
					return false;
				}
				break;
			case WALL:
				return false;
			case DOOR:
				if (this.getItemCount(ItemKind.KEY) > 0) {
					return true;
				} else {
					return false;
				}
			}
			return false;
		}

		/**
		 * A route continues past only open closable blocks; closed ones, walls and doors end it.
		 */
		private boolean isMove(int x, int y) {
			Block block = this.getBlock(x, y);
			switch (block.getKind()) {
			case NONE:
			case ITEM:
			case BOMB:
			case BOMBED:
				switch (block.getEnableCloseBlockStatus()) {
				case OPEN:
					return true;
				default:
					return false;
				}
			case WALL:
			case DOOR:
				return false;
			}
			return false;
		}

		/**
		 * Applies the item on this block: a point item adds its value and shows a floating "+N";
		 * lives, keys, hammers and drills add one to their count, creating a missing entry at 1.
		 */
		private void getItem(int x, int y) {
			Block block = this.getBlock(x, y);
			ItemKind kind = block.getItemKind();
			switch (kind) {
			case POINT:
				int addPoint = block.getAddPoint();
				this.point += addPoint;
				int revision = this.blockWidth / 2;
				this.aniGetPointItem = new AnimationText(this.pntTxtRed, "+"
						+ addPoint, 2000, this.getBlockX(x) + revision,
						this.getBlockY(y) + revision);
				break;
			// Reads LIFE unboxed, relying on the entry the constructor always creates.
			case LIFE:
				int life = this.advItemMap.get(ItemKind.LIFE);
				life++;
				this.advItemMap.put(ItemKind.LIFE, life);
				break;
			case DRILL:
			case HAMMER:
			case KEY:
				if (this.advItemMap.get(kind) == null) {
					this.advItemMap.put(kind, 1);
				} else {
					int count = this.advItemMap.get(kind) + 1;
					this.advItemMap.remove(kind);
					this.advItemMap.put(kind, count);
				}
				break;
			}
			this.activity.playSound(R.raw.getitem);
		}

		private void changeNone(int x, int y) {
			// アイテム取得時は開封数が加算されない
			if (this.getBlock(x, y).getKind() == BlockKind.ITEM) {
				this.getItem(x, y);
			}
			// The block is replaced by a new open Block holding its neighbour bomb count;
			// openCount is left alone, so callers that need the cell counted add it themselves.
			Block block = new Block();
			block.setEnableCloseBlockStatus(EnableCloseBlockStatus.OPEN);
			block.setAroundBombCount(this.getAroundBombCount(x, y));
			this.blockMap.remove(x + "#" + y);
			this.blockMap.put(x + "#" + y, block);
		}

		// 移動/タッチ時、アイテム取得チェック
		private OpenResult walk(int x, int y) {
			// Only open blocks reach this method. Stepping on an item collects it; reaching the
			// exit cell returns next's result.
			if (this.getBlock(x, y).getKind().walkChangeNone) {
				// アイテムはNONEになる
				this.changeNone(x, y);
			}
			this.advNowX = x;
			this.advNowY = y;
			if (this.advNowX == this.advEndX && this.advNowY == this.advEndY) {
				return this.next();
			}
			return OpenResultCommon.CONTINUE;
		}

		/**
		 * Toggles closed and marked on closable blocks and keeps markCount in step; open blocks
		 * and other kinds are left unchanged.
		 */
		private void mark(int x, int y) {
			if (this.isEnableClose(x, y)) {
				Block block = this.getBlock(x, y);
				switch (block.getEnableCloseBlockStatus()) {
				case CLOSE:
					block.setEnableCloseBlockStatus(EnableCloseBlockStatus.MARK);
					this.markCount++;
					break;
				case MARK:
					block.setEnableCloseBlockStatus(EnableCloseBlockStatus.CLOSE);
					this.markCount--;
					break;
				}
			}
		}

		/**
		 * Acts only on a closed closable block, so marks protect blocks. The block is counted as
		 * opened before the bomb check, so bombs also raise openCount, which isAllOpen offsets
		 * with bombedCount. A zero count chains to the neighbours; those never include bombs,
		 * because a zero cell has none around it.
		 */
		private OpenResult openBlock(int x, int y, boolean isChain,
				boolean isAddPoint) {
			if (this.isEnableClose(x, y) && this.isClose(x, y)) {
				Block block = this.getBlock(x, y);
				block.setEnableCloseBlockStatus(EnableCloseBlockStatus.OPEN);
				this.openCount++;
				if (block.getKind() == BlockKind.BOMB) {
					return OpenResultCommon.BOMB;
				}
				if (isAddPoint) {
					this.point += 1;
				}
				int aroundBombCount = this.getAroundBombCount(x, y);
				block.setAroundBombCount(aroundBombCount);
				if (isChain && aroundBombCount == 0) {
					OpenResult result = this.openAround(x, y);
					// A result from the chain is passed on at once; the chained openings have
					// already made their own all-open check.
					if (result != OpenResultCommon.CONTINUE) {
						return result;
					}
				}
				// In adventure mode a full board pays the stage bonus and plays the item sound;
				// normal mode returns ALL_OPEN and nmlAction ends the game.
				if (this.isAllOpen()) {
					if (this.mode == Mode.ADVENTURE) {
						this.allOpenBonusAnimation(x, y);
						this.activity.playSound(R.raw.getitem);
					}
					return OpenResultCommon.ALL_OPEN;
				}
			}
			return OpenResultCommon.CONTINUE;
		}

		/**
		 * A kind without an entry counts as zero.
		 */
		final int getItemCount(ItemKind kind) {
			Integer count = this.advItemMap.get(kind);
			if (count == null) {
				count = 0;
			}
			return count;
		}

		/**
		 * Does nothing without the item. A key opens a door and counts it as opened. A hammer
		 * opens all eight neighbours for points without chaining, and any bomb it uncovers becomes
		 * an exploded block at no cost in lives. A drill turns neighbouring walls into open
		 * blocks. Hammer and drill leave the target cell itself untouched.
		 */
		final void useItem(ItemKind kind, int x, int y) {
			if (this.getItemCount(kind) != 0) {
				switch (kind) {
				case KEY:
					this.changeNone(x, y);
					// Doors are not in advWallCount, so this count is needed for isAllOpen: stage
					// 2 has 50 cells, 4 walls and 7 bombs, so openCount must reach 39, a total
					// that includes the door.
					this.openCount++;
					break;
				case HAMMER:
					Map<String, Block> aroundMap1 = this.getAroundBlock(x, y);
					for (Map.Entry<String, Block> entry : aroundMap1.entrySet()) {
						int aroundX = Integer.parseInt(entry.getKey()
								.split("#")[0]);
						int aroundY = Integer.parseInt(entry.getKey()
								.split("#")[1]);
						OpenResult result = this.openBlock(aroundX,
								aroundY, false, true);
						// A bomb opened by the hammer is made safe here instead of returning a
						// BOMB result to the caller.
						if (result == OpenResultCommon.BOMB) {
							this.bombToBombed(aroundX, aroundY);
						}
						this.slashList.add(new Animation(this.slash, 200, this.getBlockX(aroundX), this.getBlockY(aroundY)));
					}
					this.activity.playSound(R.raw.slash);
					break;
				case DRILL:
					Map<String, Block> aroundMap2 = this.getAroundBlock(x, y);
					for (Map.Entry<String, Block> entry : aroundMap2.entrySet()) {
						int aroundX = Integer.parseInt(entry.getKey()
								.split("#")[0]);
						int aroundY = Integer.parseInt(entry.getKey()
								.split("#")[1]);
						// Only walls change; the drill animation still plays on every neighbour.
						if (this.getBlock(aroundX, aroundY).getKind() == BlockKind.WALL) {
							this.changeNone(aroundX, aroundY);
						}
						this.drillList.add(new Animation(this.drillBreak, 200, this.getBlockX(aroundX), this.getBlockY(aroundY)));
					}
					this.activity.playSound(R.raw.drill);
					break;
				}
				// One use is spent, and the entry is removed when the count reaches zero, which is
				// why missing keys mean zero.
				int count = this.advItemMap.get(kind) - 1;
				this.advItemMap.remove(kind);
				if (count > 0) {
					this.advItemMap.put(kind, count);
				}
			}
		}

		/**
		 * Collects up to eight neighbours keyed "x#y", clipped at the edges, so a corner has 3 and
		 * an edge cell 5.
		 */
		private Map<String, Block> getAroundBlock(int x, int y) {
			Map<String, Block> map = new HashMap<String, Block>(8);
			if (y > 0) {
				map.put(x + "#" + (y - 1), this.getBlock(x, y - 1));
			}
			if (x < this.xCount - 1 && y > 0) {
				map.put((x + 1) + "#" + (y - 1),
						this.getBlock(x + 1, y - 1));
			}
			if (x < this.xCount - 1) {
				map.put((x + 1) + "#" + y, this.getBlock(x + 1, y));
			}
			if (x < this.xCount - 1 && y < this.yCount - 1) {
				map.put((x + 1) + "#" + (y + 1),
						this.getBlock(x + 1, y + 1));
			}
			if (y < this.yCount - 1) {
				map.put(x + "#" + (y + 1), this.getBlock(x, y + 1));
			}
			if (x > 0 && y < this.yCount - 1) {
				map.put((x - 1) + "#" + (y + 1),
						this.getBlock(x - 1, y + 1));
			}
			if (x > 0) {
				map.put((x - 1) + "#" + y, this.getBlock(x - 1, y));
			}
			if (x > 0 && y > 0) {
				map.put((x - 1) + "#" + (y - 1),
						this.getBlock(x - 1, y - 1));
			}
			return map;
		}

		private Block getBlock(int x, int y) {
			return this.blockMap.get(x + "#" + y);
		}

		/**
		 * Counts live and exploded bombs alike, so numbers stay the same after an explosion.
		 */
		private int getAroundBombCount(int x, int y) {
			int aroundBombCount = 0;
			Map<String, Block> aroundMap = this.getAroundBlock(x, y);
			for (Map.Entry<String, Block> entry : aroundMap.entrySet()) {
				BlockKind kind = this.blockMap.get(entry.getKey()).getKind();
				if (kind == BlockKind.BOMB || kind == BlockKind.BOMBED) {
					aroundBombCount++;
				}
			}
			return aroundBombCount;
		}

		/**
		 * True when the cell is the character's own or one of its eight neighbours.
		 */
		private boolean isNowAround(int x, int y) {
			int xDiff = Math.abs(x - this.advNowX);
			int yDiff = Math.abs(y - this.advNowY);
			if (xDiff <= 1 && yDiff <= 1) {
				return true;
			} else {
				return false;
			}
		}

		private boolean isEnableClose(int x, int y) {
			return this.getBlock(x, y).getKind().enableClose;
		}

		/**
		 * True only for a closable block that is neither open nor marked.
		 */
		private boolean isClose(int x, int y) {
			return this.isEnableClose(x, y)
					&& this.getBlock(x, y).getEnableCloseBlockStatus() == EnableCloseBlockStatus.CLOSE;
		}

		/**
		 * Opens every closed neighbour, keeping the first result other than CONTINUE but still
		 * opening the rest.
		 */
		private OpenResult openAround(int x, int y) {
			OpenResult result1 = OpenResultCommon.CONTINUE;
			Map<String, Block> aroundMap = this.getAroundBlock(x, y);
			for (Map.Entry<String, Block> entry : aroundMap.entrySet()) {
				int aroundX = Integer.parseInt(entry.getKey().split("#")[0]);
				int aroundY = Integer.parseInt(entry.getKey().split("#")[1]);
				if (this.isClose(aroundX, aroundY)) {
					OpenResult result2 = this.openAroundSub(aroundX,
							aroundY);
					if (result1 == OpenResultCommon.CONTINUE
							&& result2 != OpenResultCommon.CONTINUE) {
						result1 = result2;
					}
				}
			}
			return result1;
		}

		/**
		 * Opens one neighbour and keeps spreading from it while its count is zero; the isClose
		 * checks stop cells from being opened twice.
		 */
		private OpenResult openAroundSub(int x, int y) {
			OpenResult result1 = this.openBlock(x, y, true, true);
			if (this.getAroundBombCount(x, y) == 0) {
				OpenResult result2 = this.openAround(x, y);
				if (result1 == OpenResultCommon.CONTINUE
						&& result2 != OpenResultCommon.CONTINUE) {
					result1 = result2;
				}
			}
			return result1;
		}

		/**
		 * The bonus is ten times the stage number, e.g. 40 on stage 4, shown as a banner and as
		 * floating text on the block that finished the board.
		 */
		private void allOpenBonusAnimation(int x, int y) {
			int addPoint = this.advStageNo * 10;
			this.point += addPoint;
			this.aniAllOpen = new Animation(Function.getImage(
					this.activity, R.drawable.all_open, width / 2), 500);
			int revision = this.blockWidth / 2;
			this.aniAllOpenPoint = new AnimationText(this.pntTxtRed, "+"
					+ addPoint, 2000, this.getBlockX(x) + revision,
					this.getBlockY(y) + revision);
		}

		/**
		 * Reaching the exit of stage 10, the last stage, ends the adventure; any earlier exit
		 * leads to the next stage.
		 */
		private OpenResultAdventure next() {
			if (this.advStageNo + 1 > ADV_LAST_STAGE_NO) {
				return OpenResultAdventure.ALL_CLEAR;
			}
			return OpenResultAdventure.NEXT;
		}

		/**
		 * Takes one life and reports whether none are left: starting from 5, the fifth bomb ends
		 * the game.
		 */
		private boolean lifeDown(int x, int y) {
			int life = this.advItemMap.get(ItemKind.LIFE);
			life--;
			this.advItemMap.put(ItemKind.LIFE, life);
			return life == 0;
		}

		/**
		 * The board is done when opened blocks plus unexploded bombs, plus walls in adventure
		 * mode, reach the cell count. Since bombs opened also raise openCount and bombedCount
		 * alike, this holds once every cell that is not a bomb or wall is open; stage 1 needs 45 -
		 * 5 = 40 openings.
		 */
		private boolean isAllOpen() {
			int etc = 0;
			if (this.mode == Mode.ADVENTURE) {
				etc += this.advWallCount;
			}
			return (this.openCount + this.bombCount - this.bombedCount + etc) >= this.xCount
					* this.yCount;
		}

		/**
		 * Chosen once in the constructor from the intent extra; init, drawing and touch handling
		 * branch on it.
		 */
		public static enum Mode {
			NORMAL, ADVENTURE
		}
	}
}
