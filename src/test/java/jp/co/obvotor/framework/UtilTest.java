/*
 * Exercises the framework's small utilities under Robolectric: the in-memory table with its key,
 * type and column checks, two composite-key maps, an XML write-and-read round trip, point
 * stepping, scale equality, toasts, the character lookup, resource string filling and the
 * preference screen's window. Each test builds its own objects, so the tests share no state except
 * the temporary folder rule, which gives every test a fresh directory.
 */
package jp.co.obvotor.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jp.co.obvotor.framework.MemoryTable.MDBColumnMeta;
import jp.co.obvotor.framework.MemoryTable.MDBWhere;
import jp.co.obvotor.framework.object.Point;
import jp.co.obvotor.framework.object.Scale;
import jp.co.obvotor.framework.views.CustomToast;
import jp.co.obvotor.framework.views.ParentPreferenceActivity;
import jp.co.obvotor.framework.vocaloid.Vocaloid.Chara;
import jp.co.obvotor.framework.xml.XMLInput;
import jp.co.obvotor.framework.xml.XMLOutput;
import jp.co.obvotor.framework.xml.XMLTag;
import jp.co.obvotor.framework.xml.XMLTagAttribute;
import jp.co.obvotor.vocalosweeper.activity.SettingActivity;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	/**
	 * JUnit creates this folder before each test and deletes it afterwards, so XML files written
	 * under it never outlive the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void memoryTableReadmeExample() {
		MemoryTable table = new MemoryTable();
		// The third argument marks the key column; selectFromKey accepts a where only on this
		// column, as the next test shows.
		table.addColumn(new MemoryTable.MDBColumnMeta("id", Integer.class, true));
		table.addColumn(new MemoryTable.MDBColumnMeta("name", String.class, false));
		// Values follow the column order: 1 goes to id and "Miku" goes to name.
		table.insert(1, "Miku");
		assertEquals("Miku", table.selectFromKey(new MemoryTable.MDBWhere("id", 1)).getColumnData("name"));
	}

	@Test
	public void memoryTableChecksKeysTypesAndColumns() {
		MemoryTable t = new MemoryTable();
		t.addColumn(new MDBColumnMeta("id", Integer.class, true));
		t.addColumn(new MDBColumnMeta("kind", String.class, false));
		t.insert(1, "a");
		t.insert(2, "a");
		t.insert(3, "b");
		// Each throw below checks a separate rule: a second column named id, a repeated key 1, a
		// Long for the Integer key column, a row with fewer values than columns, an unknown column
		// in a where, and a key lookup on a non-key column.
		assertThrows(RuntimeException.class, () -> t.addColumn(new MDBColumnMeta("id", String.class, false)));
		assertThrows(RuntimeException.class, () -> t.insert(1, "c"));
		assertThrows(RuntimeException.class, () -> t.insert(4L, "c"));
		assertThrows(RuntimeException.class, () -> t.insert(4));
		assertThrows(RuntimeException.class, () -> t.select(new MDBWhere("x", 1)));
		assertThrows(RuntimeException.class, () -> t.selectFromKey(new MDBWhere("kind", "a")));
		// A missing key is not an error: the lookup returns null.
		assertNull(t.selectFromKey(new MDBWhere("id", 9)));
		assertEquals(2, t.select(new MDBWhere("kind", "a")).size());
		// delete returns the number of rows removed; rows 1 and 2 match kind "a", so row 3 is the
		// only one left.
		assertEquals(2, t.delete(new MDBWhere("kind", "a")));
		assertEquals(3, t.select().get(0).getColumnData("id"));
		// delete without a where removes every remaining row, here just row 3.
		assertEquals(1, t.delete());
		assertEquals(0, t.select().size());
	}

	@Test
	public void mapsMatchTheirKeys() {
		CustomMap m = new CustomMap(2, 1);
		// The key has three elements; the lookups below show that a key differing only in its
		// third element still finds the value, while one differing in its second element does not.
		m.put(new Object[] {"a", 1, "x"}, new Object[] {"v"});
		assertArrayEquals(new Object[] {"v"}, m.get(new Object[] {"a", 1, "y"}));
		assertNull(m.get(new Object[] {"a", 2, "x"}));
		DoubleKeyMap<String> d = new DoubleKeyMap<>(",");
		d.put(1, 2, "v");
		// Integer keys 1,2 and string keys "1","2" land on the same entry, so this put replaces
		// "v" and the map still holds one entry.
		d.put("1", "2", "w");
		assertEquals(1, d.entrySet().size());
		DoubleKeyMap.Entry<String> e = d.entrySet().get(0);
		// Keys read back as their text, which is why both the numeric and the string put give "1"
		// and "2".
		assertEquals("1 2 w", e.getKey1() + " " + e.getKey2() + " " + e.getValue());
		// remove is given the numeric keys and still finds the entry stored under the string ones,
		// returning its value.
		assertEquals("w", d.remove(1, 2));
		assertTrue(d.entrySet().isEmpty());
		DoubleKeyMap<String> pipe = new DoubleKeyMap<>("|");
		// With "|" as separator, an empty second key survives the round trip instead of being
		// dropped.
		pipe.put("a", "", "x");
		assertEquals("a,", pipe.entrySet().get(0).getKey1() + "," + pipe.entrySet().get(0).getKey2());
	}

	@Test
	public void xmlOutputReadsBackThroughXmlInput() throws Exception {
		// The same attribute object is added to both the root and the item, so both read back as
		// id=1.
		XMLTagAttribute at = new XMLTagAttribute();
		at.name = "id";
		at.value = "1";
		XMLTag item = new XMLTag("item");
		item.attributeList.add(at);
		XMLTag name = new XMLTag("name");
		name.text = "Miku";
		item.tagList.add(name);
		XMLOutput out = new XMLOutput("root");
		out.attributeList.add(at);
		out.tagList.add(item);
		// The "new" subdirectory does not exist yet, so output has to create it for the read below
		// to succeed.
		String dir = tmp.getRoot() + "/new";
		out.output(dir, "a.xml");
		XMLInput in = new XMLInput();
		in.input(dir, "a.xml");
		XMLTag i = in.tagList.get(0);
		XMLTag n = i.tagList.get(0);
		// Flattening the parsed tree into one string checks the root name, both attributes, the
		// nesting and the element text in a single assertion.
		assertEquals("root id=1 item id=1 name Miku", in.rootName + " " + in.attributeList.get(0).name + "=" + in.attributeList.get(0).value
				+ " " + i.name + " " + i.attributeList.get(0).name + "=" + i.attributeList.get(0).value + " " + n.name + " " + n.text);
	}

	@Test
	public void pointMovesTowardTargetAndSnaps() {
		Point p = new Point(0, 0);
		Point to = new Point(30, 40);
		// From (0,0) toward (30,40) the step lands on (4,5), and the reverse trip from (30,40)
		// lands on (26,35), the same step mirrored.
		assertEquals(new Point(4, 5), p.getMoveAfterPoint(to, 10, 1));
		assertEquals(new Point(26, 35), to.getMoveAfterPoint(p, 10, 1));
		// With a small first argument toward (1,10), only y moves, to 1.
		assertEquals(new Point(0, 1), p.getMoveAfterPoint(new Point(1, 10), 0.5, 1));
		// move changes p in place and returns false while p is still short of the target; the
		// arguments 5,2 give the same (4,5) as getMoveAfterPoint with 10,1.
		assertFalse(p.move(to, 5, 2));
		assertEquals(new Point(4, 5), p);
		// When the step would reach past the target, p snaps exactly onto it and move returns
		// true.
		assertTrue(p.move(to, 100, 1));
		assertEquals(to, p);
	}

	@Test
	public void scaleEqualsBySize() {
		assertEquals(new Scale(2, 3), new Scale(2, 3));
		assertEquals(new Scale(2, 3).hashCode(), new Scale(2, 3).hashCode());
		// Width and height are compared in order, and a Point with the same numbers never equals a
		// Scale.
		assertNotEquals(new Scale(2, 3), new Scale(3, 2));
		assertNotEquals(new Scale(2, 3), new Point(2, 3));
	}

	@Test
	public void toastCharaAndReplaceString() {
		Context c = RuntimeEnvironment.getApplication();
		CustomToast.showLong(c, "hi", Gravity.TOP);
		// ShadowToast records the toasts that are shown, so their text and gravity can be read
		// without a real screen.
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());
		CustomToast.showShort(c, R.string.miku);
		assertEquals(c.getString(R.string.miku), ShadowToast.getTextOfLatestToast());
		// Index 3 maps to LEN, and index 0 has no character, so getChara returns null.
		assertEquals(Chara.LEN, Chara.getChara(3));
		assertNull(Chara.getChara(0));
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The five arguments fill the placeholders of the tweet message resource in order.
		assertEquals("A (B) total point: C D E", s.getReplaceString(R.string.button_tweet_tweet_message, "A", "B", "C", "D", "E"));
	}

	/** A preference screen as an app hands it in; its preferences are left out here. */
	public static class Preferences extends ParentPreferenceActivity {
		@Override
		protected int getPreferencesResourceId() {
			// Returning 0 here and ignoring addPreferencesFromResource below lets the screen start
			// without inflating any preference XML.
			return 0;
		}

		@Override
		public void addPreferencesFromResource(int preferencesResId) {
		}
	}

	@Test
	public void preferenceScreenOpensWithoutTitle() {
		Preferences p = Robolectric.buildActivity(Preferences.class).setup().get();
		// This subclass only supplies the resource id, so the title-less window has to come from
		// ParentPreferenceActivity.
		assertTrue(p.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
	}
}
