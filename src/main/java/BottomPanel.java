import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Lower part of the main window: the name and value of a cell, and its value as 32 bits.
 */
public final class BottomPanel extends JPanel {
	private BottomModel model;
	/** format of the cell last shown, null before the first */
	private ColumnFormat format;
	private JLabel label;

	public BottomPanel(TCEditorMain editor) {
		super(new BorderLayout());
		label = new JLabel(" ");
		add(label, BorderLayout.NORTH);
		model = new BottomModel();
		JTable table = new JTable(model);
		table.setDefaultRenderer(Object.class, new TimingCellRenderer(editor, 1));
		table.setRowHeight(DisplayConfig.rowHeight);
		table.setShowGrid(false);
		table.setFocusable(false);
		add(table, BorderLayout.CENTER);
	}

	public final BottomModel getModel() {
		return model;
	}

	public final ColumnFormat getFormat() {
		return format;
	}

	/**
	 * Shows a signal's name and a value, the value read in the signal's radix. A value that is empty
	 * or not a number leaves every bit cell empty.
	 */
	public final void showCellInfo(ColumnFormat format, Object value) {
		// Kept for getFormat, so the format of the cell last shown can be read back.
		this.format = format;
		label.setText(format.name + " : " + value);
		// Long rather than int, so a 32-bit value up to 4294967295 parses.
		Long bits = null;
		try {
			bits = Long.parseLong(EditableTable.convertRadix(format.display, "d", value, 0));
		} catch (NumberFormatException e) {
			// empty or not a number: no bits
		}
		for (int col = 0; col < model.getColumnCount(); col++) {
			// Column 0 gets bit 31 and column 31 gets bit 0; for example, 5 gives "1" in columns
			// 29 and 31 only.
			model.setValueAt(bits == null ? "" : Long.toString(bits >> (31 - col) & 1), 0, col);
		}
	}
}
