import java.awt.Color;

import javax.swing.table.DefaultTableModel;

/**
 * One row of 32 cells, column c holding bit 31-c of the value shown in the bottom panel as "0" or
 * "1", or "" when there is no numeric value.
 */
public final class BottomModel extends DefaultTableModel {

	public BottomModel() {
		// One row of 32 columns. Every cell starts empty, so getBottomColor gives the background
		// until a value is shown.
		super(1, 32);
		for (int col = 0; col < getColumnCount(); col++) {
			setValueAt("", 0, col);
		}
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * An empty cell takes the table background; a bit gets null, so the renderer's 4-bit shading
	 * shows.
	 */
	public final Color getBottomColor(int row, int col) {
		if (getValueAt(row, col).equals("")) {
			return DisplayConfig.backgroundColor;
		}
		return null;
	}
}
