/*
 * Shows a top-30 score ranking read from a remote MySQL table joined with a user table. The data
 * is loaded on a background thread, and the rows are built on the UI thread through a Handler.
 * subCreate reads the saved account and display kind from preferences and calls loadData; the
 * account and switch buttons change those fields and call loadData again. Before reading, loadData
 * may rewrite this device's score remotely and upload scores queued locally by
 * RankingInsertService. Results are cached per display kind in dbCash, so each kind is fetched
 * once until a registration clears the cache.
 */
package jp.co.obvotor.framework.ranking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.obvotor.framework.FrameworkConst;
import jp.co.obvotor.framework.Function;
import jp.co.obvotor.framework.R;
import jp.co.obvotor.framework.db.DBFramework;
import jp.co.obvotor.framework.db.TableRankingStack;
import jp.co.obvotor.framework.dialog.AlertDialog;
import jp.co.obvotor.framework.netdb.MySQLConnection;
import jp.co.obvotor.framework.netdb.Ranking;
import jp.co.obvotor.framework.views.ParentActivity;

public class RankingActivity extends ParentActivity {

	/**
	 * (非 Javadoc)
	 * @see jp.co.obvotor.framework.views.ParentActivity#getLayoutId()
	 */
	@Override
	protected Integer getLayoutId() {
		return R.layout.ranking;
	}

	/**
	 * (非 Javadoc)
	 * @see jp.co.obvotor.framework.views.ParentActivity#getBackKeyDownMessageId()
	 */
	@Override
	protected Integer getBackKeyDownMessageId() {
		return null;
	}

	/**
	 * ランキング画面
	 */
	@Override
	protected void subCreate() {
		setAdMob(R.id.lnlMain, R.id.lnlAdMob, getApp().getAdUnitId());

		setButton(R.id.btnAccount);

		// ランキング種別操作
		switch (getApp().getRankingKind()) {
		case MONTHLY_FALSE:
			// ###########
			// 月間ランキングではない場合

			// 切替ボタン非表示
			findViewById(R.id.btnSwitch).setVisibility(View.GONE);
			break;
		case MONTHLY_TRUE:
			// ###########
			// 月間ランキングの場合

			// 切替ボタン表示
			setButton(R.id.btnSwitch);
			break;
		}

		// メンバー変数初期化
		account = getPref().getString(FrameworkConst.RANKING_PREF_KEY_ACCOUND, null);
		// TOTAL is the default when no code has been saved; a stored code matching neither TOTAL
		// nor MONTH leaves kind unassigned (null).
		int dispKindCd = getPref().getInt(FrameworkConst.RANKING_PREF_KEY_DISPLAY_KIND,FrameworkConst.RankingDisplayKind.TOTAL.getCode());
		if (dispKindCd == FrameworkConst.RankingDisplayKind.TOTAL.getCode()) {
			kind = FrameworkConst.RankingDisplayKind.TOTAL;
		} else if (dispKindCd == FrameworkConst.RankingDisplayKind.MONTH.getCode()) {
			kind = FrameworkConst.RankingDisplayKind.MONTH;
		}
		// Created before the first loadData, which reads it from the worker thread; it starts
		// empty, so the first load always goes to the network.
		dbCash = new HashMap<FrameworkConst.RankingDisplayKind, ArrayList<Ranking>>();

		loadData();
	}

	/**
	 * ランキングデータロード
	 */
	private void loadData() {
		// ###########
		// ダイアログ表示
		final ProgressDialog dialog = Function.showProgressDialog(context, R.string.ranking_dialog_connecting);

		//　スレッドからも操作可能なハンドラを持つ
		final Handler handler = new Handler();

		// バックグランド処理開始
		new Thread(new Runnable() {

			// Runs off the UI thread, so every view change goes through handler.post; network work
			// happens only on a cache miss, and a cache hit goes straight to rendering.
			@Override
			public void run() {
				// ###########
				// ランキングデータ取得

				ArrayList<Ranking> rankList = dbCash.get(kind);
				// Only a missing entry triggers a fetch; an empty list that was cached stays
				// cached, so a kind with no rows is not fetched again.
				if (rankList == null) {
					// ###########
					// キャッシュに表示したい種別のデータがない場合

					rankList = new ArrayList<Ranking>();

					// スタックDBをつかうか否かの判定
					boolean isUseLocalStack = getApp().isUseLocalStack();
					DBFramework localDB = null;
					if (isUseLocalStack) {
						// Opened only when the local stack is used; the finally block closes it
						// under the same flag, so the two checks must stay paired.
						localDB = new DBFramework(context);
					}
					try {
						// DB接続
						MySQLConnection mySql = getApp().getMySQLConnection();

						// Runs only when the app is set to sync on connect and an account exists;
						// a device with no account skips the score rewrite.
						if (getApp().isRankingConnectWithUpdate() && account != null) {
							// 登録処理
							PreparedStatement ps;
							ResultSet rs;
							String sql;
							// ###########
							// この端末のスコアを取得してランキングを上書き

							sql = "";
							sql += "select point from ";
							sql += getApp().getRankingTableName();
							sql += " where account=?";

							// データベースからランキングの point を取得
							ps = mySql.getPreparedStatement(sql);
							ps.setString(1, account);
							rs = ps.executeQuery();

							// データベースから取得した値を変数にセット
							long point = 0L;
							// With no remote row for the account, point stays 0, so the local
							// score is not raised and the reinsert below writes the local value.
							if (rs.next()) {
								point = rs.getLong("point");
							}

							rs.close();
							ps.close();

							// 端末で保持している累計のスコアを取得して、
							// データベースのスコアの方が大きければ端末のスコアに加算して保存
							long localPoint = getPref().getLong(getApp().getPointPrefKey(), 0L);
							// Merges by adding, not by taking the larger value: remote 500 and
							// local 200 store 700 locally, while remote 200 and local 500 leave
							// 500 untouched. In both cases localPoint is what the reinsert below
							// writes.
							if (point > localPoint) {
								SharedPreferences.Editor editor = getPref().edit();
								localPoint += point;
								editor.putLong(getApp().getPointPrefKey(), localPoint);
								editor.commit();
							}

							// ###########
							// ランキング情報書き込み

							// データベースから今の account のランキングを削除
							sql = "";
							// Deleting every row for the account and then inserting one fresh row
							// leaves that account a single row carrying localPoint and the
							// server's current time.
							sql += "delete from ";
							sql += getApp().getRankingTableName();
							sql += " where account=?";

							ps = mySql.getPreparedStatement(sql);
							ps.setString(1, account);
							ps.execute();
							ps.close();

							// account の新たなポイントを登録
							sql = "";
							sql += "insert into ";
							sql += getApp().getRankingTableName();
							// This positional insert depends on the table's columns being ordered
							// account, point, time; the stack upload below names its columns
							// instead.
							sql += " values(?,?,now())";

							ps = mySql.getPreparedStatement(sql);
							ps.setString(1, account);
							ps.setLong(2, localPoint);
							ps.execute();
							ps.close();
						}

						// Scores that RankingInsertService failed to send are kept in the local
						// stack table and are sent here before the ranking is read, so they appear
						// in it. The local rows are deleted only after every row is sent; a
						// failure jumps to the catch first.
						if (isUseLocalStack) {
							// ###########
							// ローカルスタック適用の場合

							// データ作成＆取得
							TableRankingStack entity = new TableRankingStack();
							// The table is created on demand because the insert service may never
							// have needed it; a new table just yields an empty cursor.
							if (!Function.isExistDBTable(localDB, entity.getTableName())) {
								localDB.createTable(entity);
							}
							Cursor cursor = localDB.select(entity, null);

							try {
								// データセット
								PreparedStatement ps;
								String sql;
								sql = "";
								sql += "insert into ";
								sql += getApp().getRankingTableName();
								sql += " (account,point,time,year,month) values(?,?,?,?,?)";
								// One prepared statement is reused for every cursor row, with all
								// five parameters rebound each time.
								ps = mySql.getPreparedStatement(sql);

								while (cursor.moveToNext()) {
									//查询各个行数据
									// Each score is sent under the account that it was kept for.
									ps.setString(1, cursor.getString(TableRankingStack.COLUMN_ACCOUNT));
									ps.setInt(2, cursor.getInt(TableRankingStack.COLUMN_POINT));
									ps.setString(3, cursor.getString(TableRankingStack.COLUMN_TIME));
									ps.setInt(4, cursor.getInt(TableRankingStack.COLUMN_YEAR));
									ps.setInt(5, cursor.getInt(TableRankingStack.COLUMN_MONTH));
									ps.execute();
								}
								ps.close();
							} finally {
								cursor.close();
							}

							// 全データを消す
							localDB.delete(entity, null);
						}

						PreparedStatement ps;
						ResultSet rs;
						String sql = "";

						// ###########
						// ランキングデータ取得

						// データベースからランキングデータを取得
						sql = "";
						sql += "select r.account,point,time,name,old,isMale ";
						sql += "from ";
						sql += getApp().getRankingTableName();
						sql += " r inner join ";
						sql += getApp().getRankingUserTableName();
						sql += " u ";
						sql += "on r.account=u.account ";
						// The month filter applies only when the app supports monthly ranking and
						// the month view is selected; otherwise all rows are ranked together.
						if (getApp().getRankingKind() == FrameworkConst.RankingKind.MONTHLY_TRUE && kind == FrameworkConst.RankingDisplayKind.MONTH) {
							sql += "where year=year(now()) and month=month(now()) ";
						}
						// Ties on point go to the most recent time first, and at most 30 rows are
						// returned.
						sql += "order by point desc, time desc ";
						sql += "limit 30";

						ps = mySql.getPreparedStatement(sql);
						rs = ps.executeQuery();

						// データベースから取得した値を配列にセット
						while (rs.next()) {
							rankList.add(new Ranking(rs));
						}

						rs.close();
						ps.close();
						// Commits the delete and inserts above together with the read; an
						// exception before this line skips the commit.
						mySql.commit();

						// success is reached only after the remote commit; on any exception it is
						// skipped, and the finally block only closes the local database.
						if (isUseLocalStack) {
							// ###########
							// ローカルスタック適用の場合
							localDB.success();
						}
					} catch (Exception e) {
						// On failure nothing is stored in dbCash, so the next loadData for this
						// kind tries the network again.
						e.printStackTrace();

						// ###########
						// ネットワークエラー

						dialog.dismiss();

						handler.post(new Runnable() {

							@Override
							public void run() {
								// アラートダイアログ表示
								new AlertDialog(context, R.string.ranking_dialog_network_error, true);

								setButtonEnabled(false);
							}
						});

						// Returning here skips the rendering post, so the rows already on screen
						// stay as they were.
						return;
					} finally {
						if (isUseLocalStack) {
							localDB.close();
						}
					}

					// Cached under the current kind, so later loads of the same kind render
					// without touching the network.
					dbCash.put(kind, rankList);
				}

				// スレッド内で取得した結果を final 変数 rankListFinal に入れ、
				// ハンドラの post コマンド経由で UI 変更処理をリクエストする
				final ArrayList<Ranking> rankListFinal = rankList;
				// Posts back to the thread that created the handler in loadData, the UI thread,
				// because views may only be changed there.
				handler.post(new Runnable() {

					/**
					 * (非 Javadoc)
					 * @see java.lang.Runnable#run()
					 */
					@Override
					public void run() {
						// ###########
						// 結果レイアウト生成

						switch (getApp().getRankingKind()) {
						case MONTHLY_FALSE:
							// 月間ランキングではない場合
							((TextView)findViewById(R.id.txvTitle)).setText(R.string.ranking_title);
							break;
						case MONTHLY_TRUE:
							// 月間ランキングの場合
							switch (kind) {
							case TOTAL:
								((TextView)findViewById(R.id.txvTitle)).setText(R.string.ranking_title_total);
								break;
							case MONTH:
								((TextView)findViewById(R.id.txvTitle)).setText(R.string.ranking_title_month);
								break;
							}
							break;
						}

						// 表示デバイスの情報取得
						int width = Function.getDisplayWidth(context);

						// システムリソース
						String sexMale = getString(R.string.ranking_sex_male);
						String sexFemale = getString(R.string.ranking_sex_female);
						String sexOther = getString(R.string.ranking_sex_other);
						String sexNone = getString(R.string.ranking_sex_none);

						// ヘッダー
						LinearLayout lnlRankingHead = (LinearLayout)findViewById(R.id.lnlRankingHead);
						// Clearing both containers first makes a reload or kind switch replace the
						// rows instead of appending to them.
						lnlRankingHead.removeAllViews();

						// ランキングデータ
						LinearLayout lnlRanking = (LinearLayout)findViewById(R.id.lnlRanking);
						lnlRanking.removeAllViews();

						// Index -1 builds the header row from label strings, and indices from 0
						// build data rows. A 30-row result therefore makes 31 rows, and index i
						// shows rank i+1.
						for (int i=-1; i<rankListFinal.size(); i++) {
							// ランクデータ
							Ranking rank = null;

							// ナンバー１から要素を取得
							if (i != -1) {
								rank = rankListFinal.get(i);
							}

							LinearLayout lnlChild = new LinearLayout(context);
							lnlChild.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
							lnlChild.setOrientation(LinearLayout.HORIZONTAL);

							// 順位の表示
							TextView txvRank = new TextView(context);
							// Column widths are fractions of the display width that sum to 1.00;
							// for 1080 pixels they are 97, 205, 291, 291, 86 and 108, which total
							// 1078 after truncation.
							txvRank.setLayoutParams(new LayoutParams((int)(width * 0.09f), LayoutParams.MATCH_PARENT));
							txvRank.setPadding(10,0,10,0);
							txvRank.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

							if (i == -1) {
								txvRank.setTextColor(Color.BLACK);
								txvRank.setText(R.string.ranking_list_head_rank);
							} else {
								txvRank.setText(String.valueOf(i+1));
							}

							lnlChild.addView(txvRank);

							// ポイントの表示
							TextView txvPoint = new TextView(context);
							txvPoint.setLayoutParams(new LayoutParams((int)(width * 0.19f), LayoutParams.MATCH_PARENT));
							txvPoint.setPadding(10,0,10,0);

							if (i == -1) {
								txvPoint.setGravity(Gravity.CENTER);
								txvPoint.setTextColor(Color.BLACK);
								txvPoint.setText(R.string.ranking_list_head_point);
							} else {
								txvPoint.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
								txvPoint.setText(String.valueOf(rank.point));
							}

							lnlChild.addView(txvPoint);

							// 時刻の表示
							TextView txvTime = new TextView(context);
							txvTime.setLayoutParams(new LayoutParams((int)(width * 0.27f), LayoutParams.MATCH_PARENT));
							txvTime.setPadding(10,0,10,0);

							if (i == -1) {
								txvTime.setGravity(Gravity.CENTER);
								txvTime.setTextColor(Color.BLACK);
								txvTime.setText(R.string.ranking_list_head_time);
							} else {
								txvTime.setGravity(Gravity.CENTER_VERTICAL);
								txvTime.setText(Function.getDateTimeString(rank.time));
							}

							lnlChild.addView(txvTime);

							// 名前の表示
							TextView txvName = new TextView(context);
							txvName.setLayoutParams(new LayoutParams((int)(width * 0.27f), LayoutParams.MATCH_PARENT));
							txvName.setPadding(10,0,10,0);

							if (i == -1) {
								txvName.setGravity(Gravity.CENTER);
								txvName.setTextColor(Color.BLACK);
								txvName.setText(R.string.ranking_list_head_name);
							} else {
								txvName.setGravity(Gravity.CENTER_VERTICAL);
								txvName.setText(rank.name);
							}

							lnlChild.addView(txvName);

							// 年齢の表示
							TextView txvOld = new TextView(context);
							txvOld.setLayoutParams(new LayoutParams((int)(width * 0.08f), LayoutParams.MATCH_PARENT));
							txvOld.setPadding(10,0,10,0);

							if (i == -1) {
								txvOld.setGravity(Gravity.CENTER);
								txvOld.setTextColor(Color.BLACK);
								txvOld.setText(R.string.ranking_list_head_old);
							} else {
								txvOld.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
								txvOld.setText(rank.old);
							}

							lnlChild.addView(txvOld);

							// 性別の表示
							TextView txvSex = new TextView(context);
							txvSex.setLayoutParams(new LayoutParams((int)(width * 0.10f), LayoutParams.MATCH_PARENT));
							txvSex.setPadding(10,0,10,0);

							if (i == -1) {
								txvSex.setGravity(Gravity.CENTER);
								txvSex.setTextColor(Color.BLACK);
								txvSex.setText(R.string.ranking_list_head_sex);
							} else {
								txvSex.setGravity(Gravity.CENTER_VERTICAL);
								// Any sex code other than MALE, FEMALE or OTHER shows the "none"
								// label.
								if (rank.sex == FrameworkConst.Sex.MALE.getCode()) {
									txvSex.setText(sexMale);
								} else if (rank.sex == FrameworkConst.Sex.FEMALE.getCode()) {
									txvSex.setText(sexFemale);
								} else if (rank.sex == FrameworkConst.Sex.OTHER.getCode()) {
									txvSex.setText(sexOther);
								} else {
									txvSex.setText(sexNone);
								}
							}

							lnlChild.addView(txvSex);

							// The header goes into the separate lnlRankingHead container, apart
							// from the data rows in lnlRanking.
							if (i == -1) {
								// ヘッダーのときはリストビューに追加しない
								lnlChild.setBackgroundColor(Color.LTGRAY);
								lnlRankingHead.addView(lnlChild);
							} else {
								// 該当オブジェクトを区別
								if (rank.account.equals(account)) {
									// Tints the current account's row; with no account,
									// equals(null) is false, so no row is marked.
									lnlChild.setBackgroundColor(Color.argb(100, 230, 50, 50));
								}

								// ランキング一覧に追加
								lnlRanking.addView(lnlChild);
							}
						}

						// The progress dialog is dismissed after the rows are built, on both the
						// cached and the fetched path.
						dialog.dismiss();
					}
				});
			}
		}).start();
	}

	/**
	 * アカウント
	 */
	private String account;

	/**
	 * ランキングデータのキャッシュ
	 */
	private HashMap<FrameworkConst.RankingDisplayKind, ArrayList<Ranking>> dbCash;

	/**
	 * 表示する種別
	 */
	private FrameworkConst.RankingDisplayKind kind;

	/**
	 * ボタン押下時制御
	 * @param view
	 * @param vId
	 */
	@Override
	protected void onClickSub(View view, int vId) {
		// Opens the registration screen in NEW mode when there is no account, or in EDIT mode with
		// the account; both use REQUEST_CODE_RANKING so onActivityResult handles the return.
		if (vId == R.id.btnAccount) {
			// ###########
			// 登録画面トランジション

			if (account == null) {
				// 未だアカウントがない場合

				Intent intent = new Intent(context, RankingRegistActivity.class);
				intent.putExtra(FrameworkConst.PARAM_RANKING_TO_RANKING_REGIST_KIND, FrameworkConst.RankingRegistKind.NEW.getCode());

				// ランキング登録画面へトランジション
				startActivityForResult(intent, FrameworkConst.REQUEST_CODE_RANKING);
			} else {
				// アカウントをすでに保持している場合

				Intent intent = new Intent(context, RankingRegistActivity.class);
				intent.putExtra(FrameworkConst.PARAM_RANKING_TO_RANKING_REGIST_KIND, FrameworkConst.RankingRegistKind.EDIT.getCode());
				intent.putExtra(FrameworkConst.PARAM_RANKING_TO_RANKING_REGIST_ACCOUNT, account);

				// ランキング登録画面へトランジション
				startActivityForResult(intent, FrameworkConst.REQUEST_CODE_RANKING);
			}
		} else if (vId == R.id.btnSwitch) {
			// ###########
			// ランキング種別切替

			if (kind == FrameworkConst.RankingDisplayKind.MONTH) {
				// Toggles between MONTH and TOTAL, and a null kind becomes MONTH; the choice is
				// then saved so the next subCreate opens on the same view.
				kind = FrameworkConst.RankingDisplayKind.TOTAL;
			} else {
				kind = FrameworkConst.RankingDisplayKind.MONTH;
			}

			// 種別変更をプリファレンスに保存
			SharedPreferences.Editor editor = getPref().edit();
			editor.putInt(FrameworkConst.RANKING_PREF_KEY_DISPLAY_KIND, kind.getCode());
			editor.commit();

			// The reload uses the cached list for the new kind if one exists, otherwise it fetches
			// one.
			loadData();

			// Runs right after the load starts, not after it finishes, so a network error in this
			// load turns the buttons off again.
			setButtonEnabled(true);
		}
	}

	/**
	 * サブアクティビティからの戻り値をもらったときのメソッド
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == FrameworkConst.REQUEST_CODE_RANKING) {
			// REGIST takes the account from the returned extras and DELETE drops it; any other
			// result keeps the account but still reloads.
			if (resultCode == FrameworkConst.RESULT_CODE_REGIST) {
				// 登録または編集が行われた場合
				account = data.getExtras().getString(FrameworkConst.PARAM_RANKING_REGIST_TO_RANKING_ACCOUNT);

				// The cache is cleared only when loads rewrite this account's score, so the next
				// load fetches fresh lists; otherwise the cached lists are reused.
				if (getApp().isRankingConnectWithUpdate()) {
					// ネットワークのランキングを更新しない場合は、アカウントが無くても端末のキャッシュからランキングを引き継ぐ
					dbCash.clear();
				}
			} else if (resultCode == FrameworkConst.RESULT_CODE_DELETE) {
				// 登録しないで立ち戻った場合
				account = null;
			}

			// データロード
			loadData();
		}

		// Runs for every request code, not only REQUEST_CODE_RANKING.
		setButtonEnabled(true);
	}
}
