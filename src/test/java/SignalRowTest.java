/*
 * Runs whole-signal jobs through the name table with dispatched mouse events, and uses a Robot
 * with screen coordinates for the drag that moves a row. Each test starts from ten decimal rows
 * signal0 to signal9 and checks that the name table and the signal formats change together, then
 * undoes and redoes to see both come back together. The row under the mouse, set by hovering, is
 * where paste and insert act; with the mouse outside the table, insert appends at the end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Jobs on whole signals, through the name table. */
public class SignalRowTest extends EditorTest {

	private RowTable names() {
		return editor.getNameTable();
	}

	/** Left press on one name row and drag to another, as a user selects rows. */
	private void selectNames(int first, int last) {
		// The drag event carries no click count, as during a real drag.
		mouse(names(), MouseEvent.MOUSE_PRESSED, cell(names(), first, 0), MouseEvent.BUTTON1, 1);
		mouse(names(), MouseEvent.MOUSE_DRAGGED, cell(names(), last, 0), MouseEvent.BUTTON1, 0);
		mouse(names(), MouseEvent.MOUSE_RELEASED, cell(names(), last, 0), MouseEvent.BUTTON1, 1);
	}

	private void hoverName(int row) {
		mouse(names(), MouseEvent.MOUSE_MOVED, cell(names(), row, 0), 0, 0);
	}

	private void leaveNames() {
		mouse(names(), MouseEvent.MOUSE_EXITED, new Point(0, 0), 0, 0);
	}

	private void chooseRadix(int row, String radix) {
		// Starting an edit on column 2 gives a combo box, and choosing an item applies the radix
		// without the edit being stopped.
		names().editCellAt(row, 2);
		((JComboBox<?>) names().getEditorComponent()).setSelectedItem(radix);
	}

	@Test
	public void addSignalAddsAZeroSignalAndRefusesBadBitCounts() throws Exception {
		// With ten rows the add is refused with a warning pane, so the answer thread starts first.
		CompletableFuture<String> warned = answer(null, 0);
		edt(() -> editor.addSignal());
		assertEquals("TCEditor", warned.get(5, TimeUnit.SECONDS));
		edt(() -> {
			assertEquals(10, names().getRowCount());
			// Cutting two rows makes room. This step returns while the add dialog shows, so that
			// dialog is not modal.
			selectNames(8, 9);
			leaveNames();
			editor.cut();
			editor.addSignal();
		});
		edt(() -> {
			SignalAddDialog dialog = null;
			for (Window w : Window.getWindows()) {
				if (w instanceof SignalAddDialog && w.isShowing()) {
					dialog = (SignalAddDialog) w;
				}
			}
			JButton ok = find(dialog.getContentPane(), JButton.class).get(0);
			dialog.nameField.setText("clk");
			// 0 and 33 fall outside 1 to 32 and x is no number, so each click leaves the dialog
			// open with 8 rows.
			for (String bad : new String[] {"0", "33", "x"}) {
				dialog.bitField.setText(bad);
				ok.doClick();
				assertEquals(8, names().getRowCount());
				assertTrue(dialog.isVisible());
			}
			// A valid count adds a row at the end, with radix d and 0 in its cells.
			dialog.bitField.setText("12");
			ok.doClick();
			assertFalse(dialog.isVisible());
			assertEquals(9, names().getRowCount());
			assertEquals("clk", names().getValueAt(8, 0));
			assertEquals(12, names().getValueAt(8, 1));
			assertEquals("d", editor.getSignal(8).display);
			assertEquals("0", value(8, 30));
			// The same dialog shows again, and its second button hides it without adding a row.
			editor.addSignal();
			find(dialog.getContentPane(), JButton.class).get(1).doClick();
			assertFalse(dialog.isVisible());
			assertEquals(9, names().getRowCount());
			// One undo removes the added row.
			editor.undo(null);
			assertEquals(8, names().getRowCount());
		});
	}

	@Test
	public void copiedRowsPasteOverTheRowUnderTheMouse() throws Exception {
		edt(() -> {
			// with no row under the mouse yet there is no paste point
			names().setSelection(new Point(6, 7));
			editor.copy();
			editor.paste();
			assertEquals("signal0", names().getValueAt(0, 0));
			assertEquals("signal1", editor.getSignal(1).name);

			// Row 6 becomes hex with 10 at column 2, which a 32-bit row shows padded to eight
			// digits.
			chooseRadix(6, "h");
			put(6, 2, "10");
			selectNames(6, 6);
			editor.copy();
			// Hovering sets row 8 as the target, and paste overwrites its name, radix and values
			// with row 6's.
			hoverName(8);
			editor.paste();
			assertEquals("signal6", names().getValueAt(8, 0));
			assertEquals("h", names().getValueAt(8, 2));
			assertEquals("h", editor.getSignal(8).display);
			assertEquals("00000010", value(8, 2));
			// Undo restores the overwritten row's name, radix and value, and redo applies them
			// again.
			editor.undo(null);
			assertEquals("signal8", editor.getSignal(8).name);
			assertEquals("d", names().getValueAt(8, 2));
			assertEquals("0", value(8, 2));
			editor.redo(null);
			assertEquals("h", names().getValueAt(8, 2));
			assertEquals("00000010", value(8, 2));
		});
	}

	@Test
	public void cutRemovesRowsAndUndoPutsThemBack() throws Exception {
		edt(() -> {
			// Cutting rows 2 and 3 moves the later rows up in both tables, and undo must put back
			// both rows and their values.
			put(2, 5, "1");
			selectNames(2, 3);
			editor.cut();
			assertEquals(8, editor.getSignalTable().getRowCount());
			assertEquals("signal4", names().getValueAt(2, 0));
			assertEquals("signal4", editor.getSignal(2).name);
			editor.undo(null);
			assertEquals(10, names().getRowCount());
			assertEquals("signal3", editor.getSignal(3).name);
			assertEquals("1", value(2, 5));
			editor.redo(null);
			assertEquals(8, names().getRowCount());

			// a right press on a name row selects all its cells, the last column too
			int last = editor.getSignalTable().getColumnCount() - 1;
			mouse(names(), MouseEvent.MOUSE_PRESSED, cell(names(), 4, 0), MouseEvent.BUTTON3, 1);
			mouse(names(), MouseEvent.MOUSE_RELEASED, cell(names(), 4, 0), MouseEvent.BUTTON3, 1);
			editor.clear();
			assertEquals("", value(4, 1));
			assertEquals("", value(4, last));
		});
	}

	@Test
	public void insertPutsCopiedRowsUnderTheMouseOrAtTheEnd() throws Exception {
		edt(() -> {
			// Two rows are cut to make room; hovering row 1 inserts the copy there and pushes
			// signal1 down to row 2.
			selectNames(8, 9);
			editor.cut();
			selectNames(6, 6);
			editor.copy();
			hoverName(1);
			editor.insert();
			assertEquals(9, names().getRowCount());
			assertEquals("signal6", editor.getSignal(1).name);
			assertEquals("signal1", names().getValueAt(2, 0));
			// With no row under the mouse, insert appends: with 9 rows the copy lands at row 9.
			leaveNames();
			editor.insert();
			assertEquals("signal6", names().getValueAt(9, 0));
		});
		// Ten rows are now present, so insert warns and adds nothing; undo afterwards removes the
		// appended row.
		CompletableFuture<String> warned = answer(null, 0);
		edt(() -> editor.insert());
		assertEquals("TCEditor", warned.get(5, TimeUnit.SECONDS));
		edt(() -> {
			assertEquals(10, names().getRowCount());
			editor.undo(null);
			assertEquals(9, names().getRowCount());
		});
	}

	@Test
	public void editingNameBitCountAndRadix() throws Exception {
		edt(() -> {
			type(names(), 5, 0, "data");
			type(names(), 5, 1, "8");
			assertEquals("data", editor.getSignal(5).name);
			assertEquals(8, editor.getSignal(5).bit);
			put(5, 2, "255");
			// With 8 bits, 255 shows as ff in hex and 11111111 in binary.
			chooseRadix(5, "h");
			assertEquals("ff", value(5, 2));
			chooseRadix(5, "b");
			assertEquals("11111111", value(5, 2));
			assertEquals("b", editor.getSignal(5).display);
			// After the first undo the bit count is back to 32, and after the second the name is
			// signal5 again in both places.
			editor.undo(null);
			assertEquals(32, editor.getSignal(5).bit);
			editor.undo(null);
			assertEquals("signal5", names().getValueAt(5, 0));
			assertEquals("signal5", editor.getSignal(5).name);
		});
	}

	@Test
	public void draggedRowsMoveBothTablesAndUndoMovesThemBack() throws Exception {
		// The drag runs from row 2 to 2 px below the top of row 7, so the drop falls between rows
		// 6 and 7 and the moved row ends at index 6.
		Point[] path = new Point[2];
		edt(() -> {
			chooseRadix(2, "h");
			names().setRowSelectionInterval(2, 2);
			path[0] = cell(names(), 2, 0);
			path[1] = cell(names(), 7, 0);
			path[1].y -= DisplayConfig.rowHeight / 2 - 2;
			SwingUtilities.convertPointToScreen(path[0], names());
			SwingUtilities.convertPointToScreen(path[1], names());
		});
		// The mouse moves in 20 steps with a 20 ms delay, then the loop polls for up to five
		// seconds for the move to show.
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		robot.mouseMove(path[0].x, path[0].y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++) {
			robot.mouseMove(path[0].x, path[0].y + (path[1].y - path[0].y) * i / 20);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 0; i < 100 && !"signal2".equals(names().getValueAt(6, 0)); i++) {
			TimeUnit.MILLISECONDS.sleep(50);
		}
		edt(() -> {
			assertEquals("signal2", names().getValueAt(6, 0));
			assertEquals("signal2", editor.getSignal(6).name);
			assertEquals("signal3", editor.getSignal(2).name);
			// Undo puts the row back at 2 with its hex radix, and row 6 shows d again.
			editor.undo(null);
			assertEquals("signal2", names().getValueAt(2, 0));
			assertEquals("h", names().getValueAt(2, 2));
			assertEquals("d", names().getValueAt(6, 2));
			editor.redo(null);
			assertEquals("signal2", editor.getSignal(6).name);
			assertEquals("h", names().getValueAt(6, 2));
		});
	}
}
