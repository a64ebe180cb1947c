/*
 * Checks editing of signal cells: typed values and their radix, left-drag painting and right-drag
 * selection, copy, paste, cut, insert and clear, each followed by undo and redo. It also covers
 * the tooltip, the bit panel that follows the mouse, header highlighting, zoom and the linked
 * vertical scrolling. Rows start as signal0 to signal9 in decimal with 0 in each cell. Values are
 * set up with setRawValueAt, which records no edit, so each undo reverses only the action under
 * test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import org.junit.Test;

/** Jobs on the signal table's cells. */
public class SignalTableTest extends EditorTest {

	private void undo() {
		editor.undo(null);
	}

	private void redo() {
		editor.redo(null);
	}

	@Test
	public void typedValueKeepsRadixAndWidthAndFillsASelection() throws Exception {
		edt(() -> {
			EditableTable t = editor.getSignalTable();
			// Row 5 is narrowed to 8 bits. With overFlow off, 300 wraps to 300 - 256 = 44; with it
			// on, the text stays 300.
			editor.getNameTable().setValueAt(8, 5, 1);
			DisplayConfig.overFlow = false;
			try {
				type(t, 5, 2, "300");
				assertEquals("44", value(5, 2));
			} finally {
				DisplayConfig.overFlow = true;
			}
			type(t, 5, 3, "300");
			assertEquals("300", value(5, 3));
			// text that is not a number in the radix, such as a register name, stays as typed
			type(t, 5, 6, "REG");
			assertEquals("REG", value(5, 6));
			// typed on a hex row inside a selection, the value fills the selection in each radix
			editor.getNameTable().setValueAt("h", 6, 2);
			// Rows 5 to 6 by columns 4 to 5 are selected. Typing 10 on hex row 6 writes 0x10 = 16
			// into every cell, shown as 00000010 on row 6 and as 16 on decimal row 5.
			select(5, 4, 6, 5);
			type(t, 6, 4, "10");
			assertEquals("00000010", value(6, 4));
			assertEquals("00000010", value(6, 5));
			assertEquals("16", value(5, 5));
		});
	}

	@Test
	public void leftDragPaintsOneBitRowsAndRightDragSelects() throws Exception {
		edt(() -> {
			EditableTable t = editor.getSignalTable();
			// These points are 3 px inside the top and bottom of row 1: pressing high paints 1,
			// and dragging low paints 0.
			int top = DisplayConfig.rowHeight + 3, low = 2 * DisplayConfig.rowHeight - 3;
			Point from = new Point(cell(t, 1, 2).x, top);
			mouse(t, MouseEvent.MOUSE_PRESSED, from, MouseEvent.BUTTON1, 1);
			mouse(t, MouseEvent.MOUSE_DRAGGED, new Point(cell(t, 1, 3).x, top), MouseEvent.BUTTON1, 0);
			mouse(t, MouseEvent.MOUSE_DRAGGED, new Point(cell(t, 1, 4).x, low), MouseEvent.BUTTON1, 0);
			mouse(t, MouseEvent.MOUSE_RELEASED, new Point(cell(t, 1, 4).x, low), MouseEvent.BUTTON1, 1);
			assertEquals("1", value(1, 2));
			assertEquals("1", value(1, 3));
			assertEquals("0", value(1, 4));
			// One undo reverts the painted column 3.
			undo();
			assertEquals("0", value(1, 3));

			select(7, 4, 5, 2);
			// The drag went upward and leftward, yet the Rectangle's fields hold the corners: left
			// column 2, top row 5, right column 4, bottom row 7.
			assertEquals(new java.awt.Rectangle(2, 5, 4, 7), editor.getMouseHandler().getSelection());
			// a right double click on one cell grows over the equal neighbours in its row
			for (int col = 3; col <= 6; col++) {
				put(8, col, "7");
			}
			// Columns 3 to 6 of row 8 hold 7 and their neighbours hold 0, so a double click at
			// column 4 selects columns 3 to 6.
			mouse(t, MouseEvent.MOUSE_PRESSED, cell(t, 8, 4), MouseEvent.BUTTON3, 1);
			mouse(t, MouseEvent.MOUSE_RELEASED, cell(t, 8, 4), MouseEvent.BUTTON3, 2);
			assertEquals(new java.awt.Rectangle(3, 8, 6, 8), editor.getMouseHandler().getSelection());
		});
	}

	@Test
	public void copyPastesAtTheAnchorOrTiledIntoASelection() throws Exception {
		edt(() -> {
			put(5, 2, "1");
			put(5, 3, "2");
			select(5, 2, 5, 3);
			editor.copy();
			// With no selection, paste starts at the hovered cell.
			hover(7, 10);
			editor.paste();
			assertEquals("1", value(7, 10));
			assertEquals("2", value(7, 11));
			undo();
			assertEquals("0", value(7, 10));
			redo();
			assertEquals("2", value(7, 11));

			// a paste past the last column drops the cells beyond it, and so does its redo
			int last = editor.getSignalTable().getColumnCount() - 1;
			select(5, 2, 5, 3);
			editor.copy();
			hover(9, last);
			editor.paste();
			assertEquals("1", value(9, last));
			undo();
			assertEquals("0", value(9, last));
			redo();
			assertEquals("1", value(9, last));

			select(5, 2, 5, 3);
			editor.copy();
			// The selection wins over the hovered cell: the copied 1,2 tiles across columns 20 to
			// 24 as 1,2,1,2,1, which puts 1 at column 24.
			select(6, 20, 7, 24);
			hover(6, 21);
			editor.paste();
			assertEquals("1", value(7, 20));
			assertEquals("2", value(7, 21));
			assertEquals("1", value(6, 24));
		});
	}

	@Test
	public void cutShiftsTheRowLeftAndRepeatsTheLastValue() throws Exception {
		edt(() -> {
			int last = editor.getSignalTable().getColumnCount() - 1;
			put(5, 2, "1");
			put(5, 3, "2");
			put(5, 4, "3");
			put(5, last, "9");
			select(5, 2, 5, 3);
			// Columns 2 and 3 are removed, so column 4's 3 moves to column 2, and the two freed
			// cells at the end repeat the last value, 9.
			editor.cut();
			assertEquals("3", value(5, 2));
			assertEquals("9", value(5, last - 2));
			assertEquals("9", value(5, last - 1));
			assertEquals("9", value(5, last));
			// Undo also restores column last-1 to 0, not to the repeated 9.
			undo();
			assertEquals("1", value(5, 2));
			assertEquals("3", value(5, 4));
			assertEquals("0", value(5, last - 1));
			assertEquals("9", value(5, last));
			redo();
			assertEquals("3", value(5, 2));
			assertEquals("9", value(5, last - 1));
			assertEquals("9", value(5, last));
		});
	}

	@Test
	public void insertPutsTheBlockAtTheAnchorAndShiftsRight() throws Exception {
		edt(() -> {
			int last = editor.getSignalTable().getColumnCount() - 1;
			put(5, 2, "1");
			put(6, 2, "2");
			put(7, 10, "5");
			select(5, 2, 6, 2);
			editor.copy();
			hover(7, 10);
			// The two-row block goes in at (7,10), and rows 7 and 8 shift right one cell, so the 5
			// moves to column 11.
			editor.insert();
			assertEquals("1", value(7, 10));
			assertEquals("2", value(8, 10));
			assertEquals("5", value(7, 11));
			undo();
			assertEquals("5", value(7, 10));
			assertEquals("0", value(8, 10));
			redo();
			assertEquals("5", value(7, 11));

			// near the last column the pushed-out cells come back on undo (undo drops the copy)
			put(3, last, "1");
			select(5, 2, 6, 2);
			editor.copy();
			hover(3, last);
			editor.insert();
			assertEquals("1", value(3, last));
			assertEquals("2", value(4, last));
			undo();
			assertEquals("1", value(3, last));
			assertEquals("0", value(4, last));

			// a block taller than the rows left keeps only the rows that exist
			select(5, 2, 6, 2);
			editor.copy();
			// At row 9 only the block's first row has a row to go into.
			hover(9, 30);
			editor.insert();
			assertEquals("1", value(9, 30));
			undo();
			assertEquals("0", value(9, 30));
		});
	}

	@Test
	public void clearEmptiesBusesAndZeroesBitsAndUndoRestores() throws Exception {
		edt(() -> {
			editor.getNameTable().setValueAt("h", 5, 2);
			put(4, 2, "1");
			put(5, 2, "10");
			select(4, 2, 5, 3);
			editor.clear();
			// After clear, row 4 shows 0 and hex row 5 shows empty cells.
			assertEquals("0", value(4, 2));
			assertEquals("", value(5, 2));
			assertEquals("", value(5, 3));
			undo();
			assertEquals("1", value(4, 2));
			assertEquals("00000010", value(5, 2));
			redo();
			assertEquals("", value(5, 2));
		});
	}

	@Test
	public void undoWithNothingToUndoChangesNothing() throws Exception {
		edt(() -> {
			// An undo with an empty history leaves values and rows untouched.
			undo();
			assertEquals("0", value(5, 2));
			assertEquals(10, editor.getSignalTable().getRowCount());
		});
	}

	private String tip(int row, int col) {
		EditableTable t = editor.getSignalTable();
		Point p = cell(t, row, col);
		// The tooltip is asked for directly with a move event at the cell centre, with no wait for
		// the tooltip manager.
		return t.getToolTipText(new MouseEvent(t, MouseEvent.MOUSE_MOVED, 0, 0, p.x, p.y, 0, false));
	}

	@Test
	public void tooltipShowsTheValueInEachRadix() throws Exception {
		edt(() -> {
			put(5, 2, "255");
			String tip = tip(5, 2);
			// 255 is listed in decimal, as eight hex digits, and as 32 binary digits in groups of
			// four. Text that is no number is shown once under the name and range.
			assertTrue(tip, tip.contains("signal5[31:0]<br>255d<br>000000ffh<br>"));
			assertTrue(tip, tip.endsWith("0000_0000_1111_1111b</html>"));
			put(5, 3, "REG");
			tip = tip(5, 3);
			assertTrue(tip, tip.endsWith("signal5[31:0]<br>REG</html>"));
		});
	}

	@Test
	public void bottomPanelShowsTheBitsUnderTheMouseAndTheHeaderHighlightsItsColumn() throws Exception {
		edt(() -> {
			EditableTable t = editor.getSignalTable();
			put(5, 2, "255");
			hover(5, 2);
			// The table is painted into an off-screen image before the bit panel is read. 255 sets
			// bits 0 to 7: column 24 holds bit 31-24 = 7, which is 1, and column 23 holds bit 8,
			// which is 0.
			t.paint(new BufferedImage(t.getWidth(), t.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
			assertEquals("signal5", editor.getBottomPanel().getFormat().name);
			assertEquals("1", editor.getBottomModel().getValueAt(0, 24));
			assertEquals("0", editor.getBottomModel().getValueAt(0, 23));
			mouse(t, MouseEvent.MOUSE_EXITED, cell(t, 5, 2), 0, 0);
			// Leaving the table empties the bit cells.
			assertEquals("", editor.getBottomModel().getValueAt(0, 31));

			// Hovering the header over column 4 colours that column's cells, while column 5 keeps
			// the plain cell colour.
			mouse(editor.getHeader(), MouseEvent.MOUSE_MOVED, new Point(cell(t, 0, 4).x, 5), 0, 0);
			assertEquals(4, editor.getHeaderMouseHandler().getColumn());
			assertEquals(DisplayConfig.mouseOverRowColColor, editor.getMouseHandler().getCellColorForEdit(8, 4, "0"));
			assertEquals(DisplayConfig.backgroundCellColor, editor.getMouseHandler().getCellColorForEdit(8, 5, "0"));
		});
	}

	@Test
	public void zoomFromTheScrollBarAndTheWheel() throws Exception {
		edt(() -> {
			// The zoom bar is the scroll bar whose grandparent is the toolbar, and its value sets
			// each column's preferred width. A wheel of -3 units takes 80 to 77, and +2 then gives
			// 79.
			JScrollBar zoom = find(editor.getContentPane(), JScrollBar.class).stream()
					.filter(b -> b.getParent().getParent() instanceof EditorToolBar).findFirst().get();
			try {
				zoom.setValue(20);
				assertEquals(20, editor.getSignalTable().getColumnModel().getColumn(1).getPreferredWidth());
				zoom.setValue(80);
				assertEquals(80, editor.getSignalTable().getColumnModel().getColumn(3).getPreferredWidth());
				zoom.dispatchEvent(new MouseWheelEvent(zoom, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
						MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -3));
				assertEquals(77, DisplayConfig.columnWidth);
				zoom.dispatchEvent(new MouseWheelEvent(zoom, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
						MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 2));
				assertEquals(79, editor.getSignalTable().getColumnModel().getColumn(1).getPreferredWidth());
			} finally {
				// 50 is put back because the column width is shared static state.
				zoom.setValue(50);
			}
		});
	}

	@Test
	public void theTwoTablesScrollTogether() throws Exception {
		edt(() -> {
			// Shrinking the window lets both tables scroll; this runs in its own step so layout is
			// done before the bars are set.
			editor.setSize(640, 300);
			editor.validate();
		});
		edt(() -> {
			JScrollBar signals = ((JScrollPane) editor.getSignalTable().getParent().getParent()).getVerticalScrollBar();
			JScrollBar names = ((JScrollPane) editor.getNameTable().getParent().getParent()).getVerticalScrollBar();
			// Each bar follows the other in both directions.
			signals.setValue(40);
			assertEquals(40, names.getValue());
			names.setValue(20);
			assertEquals(20, signals.getValue());
		});
	}
}
