/*
 * Form screen that registers, edits or deletes the user's ranking entry, with its mode taken from
 * the kind extra it is started with. In EDIT mode the form is prefilled from the passed account
 * and from values saved in the preferences. Registering checks that account and name are filled in
 * and asks for confirmation. It then replaces the user's row in the remote MySQL ranking table by
 * a delete followed by an insert, commits, and saves the same values to the preferences. It
 * returns RESULT_CODE_REGIST with the account. Deleting only clears the saved preference keys and
 * returns RESULT_CODE_DELETE.
 */
package jp.co.obvotor.framework.ranking;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import jp.co.obvotor.framework.FrameworkConst;
import jp.co.obvotor.framework.Function;
import jp.co.obvotor.framework.R;
import jp.co.obvotor.framework.dialog.AlertDialog;
import jp.co.obvotor.framework.dialog.ConfirmDialog;
import jp.co.obvotor.framework.dialog.ListDialog;
import jp.co.obvotor.framework.netdb.MySQLConnection;
import jp.co.obvotor.framework.views.ParentActivity;

/**
 * ランキング登録
 */
public class RankingRegistActivity extends ParentActivity {

	/**
	 * RankingRegistKind code read once in subCreate; it decides whether the form is prefilled,
	 * whether delete does anything, and whether a confirmation alert comes before returning.
	 */
	private int kind;

	@Override
	protected Integer getLayoutId() {
		return R.layout.rankingregist;
	}

	@Override
	protected Integer getBackKeyDownMessageId() {
		return R.string.ranking_regist_dialog_back;
	}

	@Override
	protected void subCreate() {
		setAdMob(R.id.lnlMain, R.id.lnlAdMob, getApp().getAdUnitId());

		setButton(R.id.btnAccount);
		setButton(R.id.btnDelete);
		setButton(R.id.btnRegist);

		Bundle bandle = getIntent().getExtras();
		kind = bandle.getInt(FrameworkConst.PARAM_RANKING_TO_RANKING_REGIST_KIND);
		if(kind == FrameworkConst.RankingRegistKind.EDIT.getCode()) {
			String account = bandle.getString(FrameworkConst.PARAM_RANKING_TO_RANKING_REGIST_ACCOUNT);
			((TextView)findViewById(R.id.etxAccount)).setText(account);
			SharedPreferences pref = getPref();
			((EditText)findViewById(R.id.etxName)).setText(pref.getString(FrameworkConst.RANKING_PREF_KEY_NAME, ""));
			((EditText)findViewById(R.id.etxOld)).setText(pref.getString(FrameworkConst.RANKING_PREF_KEY_OLD, ""));
			// A stored value equal to none of the three Sex codes, such as the -1 default when
			// nothing was saved, unless a code equals -1, falls through to rdoNone.
			int sexCd = pref.getInt(FrameworkConst.RANKING_PREF_KEY_SEX, -1);
			if(sexCd == FrameworkConst.Sex.MALE.getCode()) {
				((RadioButton)findViewById(R.id.rdoMale)).setChecked(true);
			} else if(sexCd == FrameworkConst.Sex.FEMALE.getCode()) {
				((RadioButton)findViewById(R.id.rdoFemale)).setChecked(true);
			} else if(sexCd == FrameworkConst.Sex.OTHER.getCode()) {
				((RadioButton)findViewById(R.id.rdoOther)).setChecked(true);
			} else {
				((RadioButton)findViewById(R.id.rdoNone)).setChecked(true);
			}
		}

		findViewById(R.id.btnAccount).requestFocus();
	}

	@Override
	protected void onClickSub(View view, int viewId) {
		if(viewId == R.id.btnAccount) {

			// Final so the item listener can look up the chosen account by its index, which.
			final ArrayList<String> itemList = Function.getAccounts(context);

			ListDialog.ListItemListener itemListener = new ListDialog.ListItemListener() {
				public void onClick(DialogInterface dialog, int which) {
					((EditText)findViewById(R.id.etxAccount)).setText(itemList.get(which));
					// Choosing an account and cancelling both call setButtonEnabled(true), so the
					// screen is usable again either way.
					setButtonEnabled(true);
				}
			};

			ArrayList<String> buttonList = new ArrayList<String>();
			buttonList.add(getString(android.R.string.cancel));
			ListDialog.ListButtonListener buttonListener = new ListDialog.ListButtonListener() {
				public void click(int which) {
					setButtonEnabled(true);
				}
			};
			new ListDialog(context, R.string.ranking_dialog_select_account, itemList, itemListener, buttonList, buttonListener);

		} else if(viewId == R.id.btnDelete) {

			// A new entry has nothing saved yet, so delete only calls setButtonEnabled(true).
			if(kind == FrameworkConst.RankingRegistKind.NEW.getCode()) {
				setButtonEnabled(true);
			} else {
				new ConfirmDialog(context, R.string.ranking_regist_dialog_delete, new ConfirmDialog.ConfirmListener() {
					public void click(boolean isOK) {
						if(isOK) {
							// Only the local preference keys are removed; no statement is sent to
							// the ranking table here.
							SharedPreferences.Editor editor = getPref().edit();
							editor.remove(FrameworkConst.RANKING_PREF_KEY_ACCOUND);
							editor.remove(FrameworkConst.RANKING_PREF_KEY_NAME);
							editor.remove(FrameworkConst.RANKING_PREF_KEY_OLD);
							editor.remove(FrameworkConst.RANKING_PREF_KEY_SEX);
							editor.commit();

							setResult(FrameworkConst.RESULT_CODE_DELETE);
							finish();
						} else {
							setButtonEnabled(true);
						}
					}
				});

			}

		} else if(viewId == R.id.btnRegist) {

			// Account is checked before name, and only these two are required; old and sex may
			// stay empty.
			if(((TextView)findViewById(R.id.etxAccount)).getText().length() == 0) {
				new AlertDialog(context, R.string.ranking_regist_dialog_account_none,  new AlertDialog.AlertListener() {
					public void click() {
						findViewById(R.id.btnAccount).requestFocus();
						setButtonEnabled(true);
					}
				});
			} else if(((TextView)findViewById(R.id.etxName)).getText().length() == 0) {
				new AlertDialog(context, R.string.ranking_regist_dialog_name_none,  new AlertDialog.AlertListener() {
					public void click() {
						findViewById(R.id.etxName).requestFocus();
						setButtonEnabled(true);
					}
				});
			} else {
				new ConfirmDialog(context, R.string.ranking_regist_dialog_confirm,  new ConfirmDialog.ConfirmListener() {
					public void click(boolean isOK) {
						if(isOK) {
							final String account = ((EditText)findViewById(R.id.etxAccount)).getText().toString();
							String name= ((EditText)findViewById(R.id.etxName)).getText().toString();
							String old = ((EditText)findViewById(R.id.etxOld)).getText().toString();
							// getCheckedRadioButtonId gives -1 when no button is checked, which
							// ends in the else branch as NONE.
							int sexCd = ((RadioGroup)findViewById(R.id.rdgSex)).getCheckedRadioButtonId();
							FrameworkConst.Sex sex;
							if(sexCd == R.id.rdoMale) {
								sex = FrameworkConst.Sex.MALE;
							} else if(sexCd == R.id.rdoFemale) {
								sex = FrameworkConst.Sex.FEMALE;
							} else if(sexCd == R.id.rdoOther) {
								sex = FrameworkConst.Sex.OTHER;
							} else {
								sex = FrameworkConst.Sex.NONE;
							}

							PreparedStatement deletePs = null;
							PreparedStatement insertPs = null;
							try {
								MySQLConnection mySql = getApp().getMySQLConnection();

								//登録（Delete+Insert）
								String sqlDelete = "delete from " + getApp().getRankingUserTableName() + " where account=?";
								// Only the account is bound as a parameter; the table name comes
								// from the app and is concatenated into the SQL.
								deletePs = mySql.getPreparedStatement(sqlDelete);
								deletePs.setString(1, account);
								// Deleting by account before inserting makes registering again for
								// the same account replace its row rather than add a second one.
								deletePs.execute();
								deletePs.close();

								String sqlInsert = "insert into " + getApp().getRankingUserTableName() + " values(?,?,?,?)";
								insertPs = mySql.getPreparedStatement(sqlInsert);
								insertPs.setString(1, account);
								insertPs.setString(2, name);
								// An empty old field is stored as SQL NULL; text that is not an
								// integer makes parseInt throw, and the catch below handles it.
								if(old.length() == 0) {
									insertPs.setNull(3, Types.INTEGER);
								} else {
									insertPs.setInt(3, Integer.parseInt(old));
								}
								insertPs.setInt(4, sex.getCode());
								insertPs.execute();
								insertPs.close();

								// The editor is filled here but committed only after mySql.commit
								// returns, so a failed database commit leaves the preferences
								// unchanged.
								SharedPreferences.Editor editor = getPref().edit();
								editor.putString(FrameworkConst.RANKING_PREF_KEY_ACCOUND, account);
								editor.putString(FrameworkConst.RANKING_PREF_KEY_NAME, name);
								editor.putString(FrameworkConst.RANKING_PREF_KEY_OLD, old);
								editor.putInt(FrameworkConst.RANKING_PREF_KEY_SEX, sex.getCode());

								mySql.commit();

								editor.commit();

							} catch(Exception e) {
								e.printStackTrace();
								// Any exception, parse errors included, shows the network error
								// alert, calls setButtonEnabled(true) and returns without setting
								// a result, so the screen stays open.
								new AlertDialog(context, R.string.ranking_dialog_network_error, true);
								setButtonEnabled(true);
								return;
							} finally {
								try {
									if(deletePs != null) {
										deletePs.close();
									}
									if(insertPs != null) {
										insertPs.close();
									}
								} catch(SQLException e) {
									e.printStackTrace();
								}
							}

							// NEW shows a registered alert and finishes only when it is dismissed;
							// EDIT finishes at once. Both hand the account back with
							// RESULT_CODE_REGIST.
							if(kind == FrameworkConst.RankingRegistKind.NEW.getCode()) {
								new AlertDialog(context, R.string.ranking_regist_registed, new AlertDialog.AlertListener() {
									public void click() {
										Intent intent = new Intent();
										intent.putExtra(FrameworkConst.PARAM_RANKING_REGIST_TO_RANKING_ACCOUNT, account);
										setResult(FrameworkConst.RESULT_CODE_REGIST, intent);
										finish();
									}
								});
							} else {
								Intent intent = new Intent();
								intent.putExtra(FrameworkConst.PARAM_RANKING_REGIST_TO_RANKING_ACCOUNT, account);
								setResult(FrameworkConst.RESULT_CODE_REGIST, intent);
								finish();
							}

						} else {
							setButtonEnabled(true);
						}
					}
				});
			}
		}
	}

}
