/*
 * Collects candidate cell keys for one item kind and picks one of them uniformly at random.
 */
package jp.co.obvotor.vocalosweeper.etc;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.co.obvotor.vocalosweeper.activity.GameActivity.MainView.ItemKind;

/**
 * 候補の区画（「X#Y」）から一つを選んで置くアイテム
 */
public class RandomSetItem {

	private ItemKind kind;
	private List<String> pointList = new ArrayList<String>();

	public RandomSetItem(ItemKind kind) {
		this.kind = kind;
	}

	/**
	 * 候補の区画を追加
	 */
	public void add(String key) {
		this.pointList.add(key);
	}

	public ItemKind getKind() {
		return this.kind;
	}

	/**
	 * 候補から無作為に一つ、候補がなければnull
	 */
	public String getRandomPoint() {
		if (this.pointList.size() == 0) {
			return null;
		}
		// Uses a new Random on each call, and duplicate keys weigh more: 1#2, 1#2, 3#4 gives 1#2
		// two times in three.
		return this.pointList.get(new Random().nextInt(this.pointList.size()));
	}
}
