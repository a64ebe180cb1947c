/*
 * Draws the cells of the timing tables as waveforms. getTableCellRendererComponent records the
 * cell's value, row and column, sets the colors and picks a MatteBorder: 2-pixel high or low edges
 * for 1-bit signals and mode 1, 1-pixel outlines for bus signals. paint then draws a line through
 * empty cells and, in mode 0 only, the paste-region frame and an overflow marker. Mode 0 takes the
 * mouse handler's colors; every other mode takes the bottom model's colors.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;
import javax.swing.table.DefaultTableCellRenderer;

public final class TimingCellRenderer extends DefaultTableCellRenderer {
	private TCEditorMain editor;
	private int mode;
	/**
	 * Copied in getTableCellRendererComponent and read in paint, so paint reflects the last cell
	 * configured.
	 */
	private Object value;
	private int row;
	private int column;

	public TimingCellRenderer(TCEditorMain editor, int mode) {
		super();
		this.editor = editor;
		this.mode = mode;
	}

	@Override
	public final void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2 = (Graphics2D) g;

		// 空のセルには線を引く
		if ("".equals(value)) {
			g.drawLine(0, getSize().height / 2, getWidth(), getSize().height
					/ 2);
		}

		// Mainテーブル以外はペースト領域の枠を表示しない
		if (mode != 0) {
			return;
		}

		// draw the top border of the paste area
		g.setColor(DisplayConfig.copyAreaColor);
		g2.setStroke(new BasicStroke(2.0f));
		Rectangle pasteRect = editor.getSignalTable().getPasteRegion();
		// The paste region's width and height are compared as the last column and last row, not as
		// sizes: with x=3, y=1, width=6, height=2 the frame encloses columns 3–6 of rows 1–2.
		if (row == pasteRect.y && column >= pasteRect.x && column <= pasteRect.width) {
			g2.draw(new Line2D.Double(0, 1, getWidth() - 1, 1));
		}

		// draw the bottom border
		if (row == pasteRect.height && column >= pasteRect.x && column <= pasteRect.width) {
			g2.draw(new Line2D.Double(0, getHeight() - 1, getWidth() - 1, getHeight() - 1));
		}

		// draw the left border
		if (column == pasteRect.x && row >= pasteRect.y && row <= pasteRect.height) {
			g2.draw(new Line2D.Double(1, 0, 1, getHeight() - 1));
		}

		// draw the right border
		if (column == pasteRect.width && row >= pasteRect.y && row <= pasteRect.height) {
			g2.draw(new Line2D.Double(getWidth() - 1, 1, getWidth() - 1, getHeight() - 1));
		}

		// オーバーフロー表示
		try {
			ColumnFormat format;
			if ((format = editor.getSignal(row)) == null)
				return;
			// 1列目は処理しない
			if (column <= 0)
				return;
			// The largest value that bit bits can hold: for bit 4 it is 15, so a converted value
			// of 16 or more gets the triangle marker in the top-left corner.
			double msb = Math.pow(2, format.bit) - 1;
			if (msb < Long.parseLong(EditableTable.convertRadix(format.display, "d",
					editor.getSignalTable().getValueAt(row, column), 0))) {
				g.setColor(DisplayConfig.markerColor);
				g2.setStroke(new BasicStroke(1.0f));
				g2.draw(new Line2D.Double(0, 1, 5, 1));
				g2.draw(new Line2D.Double(5, 1, 0, 6));
				g2.draw(new Line2D.Double(0, 6, 0, 1));
			}


		} catch (NumberFormatException ex) {
			// do nothing if signal datavalue is invalid
		}

	}

	@Override
	public final Component getTableCellRendererComponent(JTable table,
			Object value, boolean selected, boolean hasFocus, int row, int col) {

		this.value = value;
		this.row = row;
		this.column = col;
		super.getTableCellRendererComponent(table, value, selected, hasFocus,
				row, col);

		setHorizontalAlignment(value instanceof Number ? RIGHT : LEFT);

		Component c;
		// With no signals the cell keeps only the default rendering and alignment.
		if (editor.signals.size() == 0) {
			return this;
		}
		c = super.getTableCellRendererComponent(table, value, selected,
				hasFocus, row, col);
		if (c instanceof JLabel) {
			((JLabel) c).setHorizontalAlignment(SwingConstants.CENTER);
		}

		if (mode == 0) {
			// create forecolor for cells
			Color cellColor;
			// セルの背景色
			if ((cellColor = editor.getMouseHandler().getCellColorForEdit(row, col, value)) != null) {
				// For 1-bit rows and column 0 the text takes the background color and so is
				// hidden; other rows take their text color from getCellColor.
				this.setBackground(cellColor);
				if (editor.getSignal(row).bit <= 1 || col == 0) {
					c.setForeground(cellColor);
				} else {
					c.setForeground(editor.getMouseHandler().getCellColor(row,col));
				}
			} else {
				this.setBackground(selected ? table.getSelectionBackground()
						: table.getBackground());
			}

		} else {

			Color cellColor;
			// セルの背景色
			if ((cellColor = editor.getBottomModel().getBottomColor(row, col)) != null) {
				this.setBackground(cellColor);
				c.setForeground(cellColor);
			} else {
				// インターバル色
				int shad = col / 4 % 2 == 0 ? 200 : 0xff;
				// Shading alternates every four columns: columns 0–3 get gray 200, 4–7 white, 8–11
				// gray again.
				Color intervalColor = new Color(shad, shad, shad);
				this.setBackground(intervalColor);
				c.setForeground(intervalColor);
			}
		}

		// Column 0 of the main table gets no waveform border.
		if (mode == 0 && col == 0)
			return this;
		Object next = null;
		// next stays null in the last column, where a 1-bit cell gets no right edge but a
		// non-empty bus cell still gets its closing border.
		if (col < table.getColumnCount() - 1)
			next = table.getValueAt(row, col + 1);
		int top = 0;
		int bottom = 0;
		int right = 0;
		int prev = -1;

		ColumnFormat format;

		if ((format = editor.getSignal(row)) == null)
			return this;

		// 1bit信号又はボトムテーブルの場合、値の0と1で
		// 下側又は上側に線を引く
		if (editor.getSignal(row).bit == 1 || mode == 1) {
			if (value == "")
				return this;
			if (value != null && format != null) {
				try {

					long i = Long.parseLong(EditableTable.convertRadix(format.display, "d",
									value, format.bit));
					// Even values draw the low edge and odd values the high edge, and prev keeps 0
					// or 1 for comparison with the next cell: 1 followed by 2 gets a right edge,
					// while 3 followed by 5 does not.
					if (i % 2 == 0) {
						bottom = 2;
						prev = 0;
					} else {
						top = 2;
						prev = 1;
					}
				} catch (NumberFormatException ex) {
					// 'z'などに対応する
					top = 2;
					prev = 1;

				}
			}
			if (next != null && value != null && format != null) {
				try {
					long i = Long.parseLong(EditableTable.convertRadix(format.display, "d",
									next, format.bit));
					int next2 = i % 2 == 0 ? 0 : 1;
					if (prev != next2) {
						right = 2;
					}
				} catch (NumberFormatException ex) {
					// A next value that cannot be parsed counts as high, so a right edge appears
					// only when this cell is low.
					if (prev != 1) {

						right = 2;
					}
				}
			}
			// ボトムパネルのフォーマットのbit数の範囲外の列は赤で表示する
			if (mode == 1 && editor.getBottomPanel().getFormat() != null) {
				// For example, with an 8-bit bottom format, columns 0–23 are edged in red and
				// columns from 24 on in overflowColor.
				if (column < 32 - editor.getBottomPanel().getFormat().bit) {
					setBorder(new MatteBorder(top, 0, bottom, right, Color.RED));
				} else {
					setBorder(new MatteBorder(top, 0, bottom, right, DisplayConfig.overflowColor));
				}
			} else {
				setBorder(new MatteBorder(top, 0, bottom, right, DisplayConfig.lineSingleColor));
			}
		} else {
			if ("".equals(value)) {
				if (next != null && !next.equals("")) {
					// バスセルにて、空のセルの右のセルに値がある場合は右のボーダーのみ表示
					setBorder(new MatteBorder(0, 0, 0, 1, DisplayConfig.lineBusColor));
				}
			} else if (next != null && next.equals(value)) {
				// バスセルにて、右のセルと値が同じ場合は上下のボーダーのみ
				setBorder(new MatteBorder(1, 0, 1, 0, DisplayConfig.lineBusColor));
			} else {
				// バスセルにて、右のセルと値が異なる場合は上下と右にボーダー
				setBorder(new MatteBorder(1, 0, 1, 1, DisplayConfig.lineBusColor));
			}
		}

		return this;
	}

}
