/*
 * Mutable state of one board cell: its kind, whether it is closed, its count of neighbouring
 * bombs, an optional item and a point bonus. It only stores values; other code decides when each
 * one is set.
 */
package jp.co.obvotor.vocalosweeper.etc;

import jp.co.obvotor.vocalosweeper.activity.GameActivity.MainView.BlockKind;
import jp.co.obvotor.vocalosweeper.activity.GameActivity.MainView.EnableCloseBlockStatus;
import jp.co.obvotor.vocalosweeper.activity.GameActivity.MainView.ItemKind;

/**
 * 一区画のブロック
 */
public class Block {

	private BlockKind kind;
	/**
	 * Every new block starts closed.
	 */
	private EnableCloseBlockStatus enableCloseBlockStatus = EnableCloseBlockStatus.CLOSE;
	// 周囲の爆弾数（未設定はnull）
	private Integer aroundBombCount;
	/**
	 * Null until an item is set.
	 */
	private ItemKind itemKind;
	/**
	 * 0 until set.
	 */
	private int addPoint;

	/**
	 * 閉じた空のブロック
	 */
	public Block() {
		// A block of kind NONE with no count, no item and 0 points.
		this(BlockKind.NONE);
	}

	public Block(BlockKind kind) {
		this.kind = kind;
	}

	public BlockKind getKind() {
		return this.kind;
	}

	public void setKind(BlockKind kind) {
		this.kind = kind;
	}

	public EnableCloseBlockStatus getEnableCloseBlockStatus() {
		return this.enableCloseBlockStatus;
	}

	public void setEnableCloseBlockStatus(EnableCloseBlockStatus enableCloseBlockStatus) {
		this.enableCloseBlockStatus = enableCloseBlockStatus;
	}

	public Integer getAroundBombCount() {
		return this.aroundBombCount;
	}

	/**
	 * Takes an int, so once a count is set the getter never returns null again, even for 0.
	 */
	public void setAroundBombCount(int aroundBombCount) {
		this.aroundBombCount = aroundBombCount;
	}

	public ItemKind getItemKind() {
		return this.itemKind;
	}

	public void setItemKind(ItemKind itemKind) {
		this.itemKind = itemKind;
	}

	public int getAddPoint() {
		return this.addPoint;
	}

	public void setAddPoint(int addPoint) {
		this.addPoint = addPoint;
	}
}
