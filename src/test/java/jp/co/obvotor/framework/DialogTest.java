/*
 * Robolectric tests that open each framework dialog on a bare Activity, press a button or click a
 * row through the shadows, and collect every listener callback in got. The whole sequence is then
 * checked in one assertion. press and click idle the main looper after clicking, so callbacks
 * posted to it run before the next dialog opens, and latest reads the most recently shown dialog.
 * The cases cover alert, confirm, text entry, list, three-button, image list, time, file browsing
 * and image dialogs.
 */
package jp.co.obvotor.framework;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import jp.co.obvotor.framework.dialog.AlertDialog;
import jp.co.obvotor.framework.dialog.ConfirmDialog;
import jp.co.obvotor.framework.dialog.EditTextDialog;
import jp.co.obvotor.framework.dialog.FileListDialog;
import jp.co.obvotor.framework.dialog.ImageDialog;
import jp.co.obvotor.framework.dialog.ImageListDialog;
import jp.co.obvotor.framework.dialog.ListDialog;
import jp.co.obvotor.framework.dialog.ThreeButtonDialog;
import jp.co.obvotor.framework.dialog.TimeDialog;
import jp.co.obvotor.framework.dialog.imagelistdialog.ImageListDialogItem;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Activity a;
	/**
	 * Callback results in order, across every dialog in one test.
	 */
	private final List<Object> got = new ArrayList<>();

	@Before
	public void setUp() {
		a = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static android.app.AlertDialog latest() {
		return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(int which) {
		latest().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void click(int row) {
		shadowOf(latest()).clickOnItem(row);
		ShadowLooper.idleMainLooper();
	}

	private static List<CharSequence> items() {
		return Arrays.asList(shadowOf(latest()).getItems());
	}

	@Test
	public void alertConfirmAndEditTextReportTheirButtons() {
		// Each wrapper shows its dialog on construction, so latest() finds it right away.
		new AlertDialog(a, "m", () -> got.add("ok"));
		press(BUTTON_POSITIVE);
		new ConfirmDialog(a, "m", got::add);
		press(BUTTON_POSITIVE);
		new ConfirmDialog(a, "m", got::add);
		press(BUTTON_NEGATIVE);
		// The listener gets the ok flag and the EditText, so the text typed after opening comes
		// back, not the initial old.
		new EditTextDialog(a, "m", "old", (ok, e) -> got.add(ok + e.getText().toString()));
		((EditText) shadowOf(latest()).getView()).setText("Miku");
		press(BUTTON_POSITIVE);
		// Alert only reports that it closed, while confirm gives true for positive and false for
		// negative.
		assertEquals(Arrays.asList("ok", true, false, "trueMiku"), got);
	}

	@Test
	public void listAndThreeButtonDialogsReportRowAndButtons() {
		// A row click reports the row index, here 1.
		new ListDialog(a, "t", Arrays.asList("x", "y"), (d, w) -> got.add(w), null, null);
		click(1);
		List<String> labels = Arrays.asList("p", "n", "c");
		// For both list and three-button dialogs, positive, neutral and negative map to 0, 1 and
		// 2, matching the label order p, n, c.
		for (int w : new int[] {BUTTON_POSITIVE, BUTTON_NEUTRAL, BUTTON_NEGATIVE}) {
			new ListDialog(a, "t", Arrays.asList("x"), null, labels, got::add);
			press(w);
			new ThreeButtonDialog(a, "m", labels, got::add);
			press(w);
		}
		assertEquals(Arrays.asList(1, 0, 0, 1, 1, 2, 2), got);
	}

	@Test
	public void imageListRowsShowImageTitleContent() {
		ImageListDialogItem item = new ImageListDialogItem();
		item.title = "T";
		item.content = "C";
		item.image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		new ImageListDialog(a, "t", Arrays.asList(item), (d, w) -> got.add(w), null, null);
		ListView lv = latest().getListView();
		// Asks the dialog's adapter for row 0 with no view to reuse, so the row is freshly
		// inflated.
		View row = lv.getAdapter().getView(0, null, lv);
		// The row shows the same bitmap instance, not a copy.
		assertSame(item.image, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.image)).getDrawable()).getBitmap());
		assertEquals("T", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("C", ((TextView) row.findViewById(R.id.content)).getText().toString());
		click(0);
		assertEquals(Arrays.asList(0), got);
	}

	@Test
	public void timeDialogHandsTheSetTimeToTheListener() {
		// Opens at 10:20; the time set on the picker before OK is what gets reported, without zero
		// padding.
		new TimeDialog(a, 10, 20, (h, m) -> got.add(h + ":" + m));
		((TimePickerDialog) latest()).updateTime(7, 45);
		press(BUTTON_POSITIVE);
		assertEquals(Arrays.asList("7:45"), got);
	}

	@Test
	public void fileListBrowsesSortedAndFilters() throws Exception {
		String up = FileListDialog.STRING_FILE_LIST_DIALOG_UP;
		// Files are created out of name order so that the listing's sort is exercised.
		tmp.newFile("b.mp3");
		tmp.newFile("a.txt");
		File sub = tmp.newFolder("sub");
		new File(sub, "c.mp3").createNewFile();
		FileListDialog.FileListListener l = new FileListDialog.FileListListener() {
			public void onClickFileList(String path, String name) {
				got.add(path + "|" + name);
			}

			public void onCancel() {
				got.add("cancel");
			}
		};
		String root = tmp.getRoot().getPath();
		new FileListDialog(a, FileListDialog.SelectType.FILE, l, root);
		// The up entry comes first, then names in sorted order, with folders marked by a trailing
		// slash.
		assertEquals(Arrays.asList(up, "a.txt", "b.mp3", "sub/"), items());
		// Row 3 is sub/, which the dialog opens in place.
		click(3);
		assertEquals(Arrays.asList(up, "c.mp3"), items());
		// Row 1 in sub is c.mp3, which reports the folder path and the file name.
		click(1);
		// The .mp3 filter hides a.txt, but folders are still listed.
		new FileListDialog(a, FileListDialog.SelectType.FILE_AND_DIR, l, root, new String[] {".mp3"});
		assertEquals(Arrays.asList(up, "b.mp3", "sub/"), items());
		// The up row moves to the parent folder, and its path becomes the title.
		click(0);
		assertEquals(tmp.getRoot().getParent(), shadowOf(latest()).getTitle().toString());
		// Negative calls onCancel instead of reporting a path.
		press(BUTTON_NEGATIVE);
		assertEquals(Arrays.asList(sub.getPath() + "|c.mp3", "cancel"), got);
	}

	@Test
	public void imageDialogShowsImageAtScreenWidth() {
		// The shown bitmap must be exactly the screen width given by Function.getDisplayWidth.
		new ImageDialog(a).setImage(jp.co.obvotor.vocalosweeper.R.drawable.bomb);
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		// The image view is the first child of the dialog's content.
		ImageView iv = (ImageView) content.getChildAt(0);
		assertEquals(Function.getDisplayWidth(a), ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
	}
}
