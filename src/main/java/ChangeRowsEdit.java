/*
 * Undoable edit that swaps a block of signal rows between the state they had before a restore of
 * saved rows and the state after it. The constructor snapshots the current name-table and
 * signal-table contents at the target rows. Undo writes that snapshot back and redo writes the
 * supplied rows. While writing, both switch off name-table recording and signal-table undo, so
 * their own cell writes are not posted as more edits.
 */
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Signal変更エディット
 *
 */

@SuppressWarnings("serial")
public final class ChangeRowsEdit extends AbstractUndoableEdit {
	private ColumnFormat [] 	previousRows;		// 変更前信号
	private ColumnFormat [] 	newRows;			// 変更後信号
	/**
	 * Indexed [column][row] like the signal table; column 0 holds the signal id and is skipped
	 * everywhere here, so only columns 1 and up are saved and restored.
	 */
	private Object [][] 	previousValues;	// 変更前値
	private Object [][] 	newValues;		// 変更後値
	private int 			startRow;			// 開始行
	private RowTable 		table;				// 操作対象Table
	
	protected ChangeRowsEdit(RowTable table, ColumnFormat [] row, Object [][] val, int index) {
		super();
		this.table 	= table;

		this.previousRows 		= new ColumnFormat[row.length];
		this.previousValues 	= new Object[val.length][val[0].length];

		this.newRows 			= row.clone();
		this.newValues 		= val.clone();

		this.startRow 		= index;
		
		// val[0].length is the number of rows. A row past the end of the table is snapshotted as
		// an empty name, 0 bits, the second radix name and "0" values.
		for (int i=0; i<val[0].length; i++) {
			// 変更前Signal保存
			if (index+i < table.getRowCount()) {
				previousRows[i] = new ColumnFormat(table.editor.getSignal(index+i));
			} else {
				previousRows[i] = new ColumnFormat("", 0, DisplayConfig.radixNames[1]);
			}
			for (int j=1; j<val.length; j++) {
				if (index+i < table.getRowCount()) {
					previousValues[j][i] = table.editor.getSignalTable().getValueAt(index+i, j);
				} else {
					previousValues[j][i] = "0";

				}
				newValues[j][i] = val[j][i];
			}
		}

	}
	
	/**
	 * Signal復帰処理
	 */
	@Override
	public final void undo() throws CannotUndoException {
		super.undo();
		
		// Monitor State Cancellation + Business Table Modifications
		table.setRecording(false);
		
		table.editor.getSignalTable().setUndoEnabled(false);

		for (int i = 0; i < previousValues[0].length; i++) {
			// Rows beyond the current row count are skipped. The name, bit and display writes go
			// through RowTable.setValueAt, which also updates the signal object and, for the
			// display column, converts that signal table row.
			if (startRow + i < table.getRowCount()) {
				// 名称変更
				table.setValueAt(previousRows[i].name, startRow + i, 0);
				
				// ビット数変更
				table.setValueAt(previousRows[i].bit, startRow + i, 1);
				
				// 表示変更
				table.setValueAt(previousRows[i].display, startRow + i, 2);
				
				// 値変更
				for (int j = 1; j < previousValues.length; j++) {
					table.editor.getSignalTable().setValueAt(previousValues[j][i], startRow + i, j);
				}
			}
		}
		
		// Monitor Status Resume + Business Table Modifications
		table.setRecording(true);
		
		table.editor.getSignalTable().setUndoEnabled(true);
	}

	/**
	 * Signal再実行処理
	 */
	@Override
	public final void redo() throws CannotRedoException {
		super.redo();
		
		// Monitor State Cancellation + Business Table Modifications
		table.setRecording(false);
		
		table.editor.getSignalTable().setUndoEnabled(false);
		
		table.editor.getNameTable().clearSelection();
		
		for (int i = 0; i < newValues[0].length; i++) {
			if (startRow + i < table.getRowCount()) {
				// 名称変更
				table.setValueAt(newRows[i].name, startRow + i, 0);
				
				// ビット数変更
				table.setValueAt(newRows[i].bit, startRow + i, 1);
				
				// 表示変更
				table.setValueAt(newRows[i].display, startRow + i, 2);

				// 値変更
				for (int j = 1; j < newValues.length; j++) {
					table.editor.getSignalTable().setValueAt(newValues[j][i], startRow + i, j);
				}
			}

			// Runs for every row, in range or not, so the name table ends with the whole block
			// selected.
			table.editor.getNameTable().changeSelection(startRow + i, 0, true, false);
		}

		// Monitor Status Resume + Business Table Modifications
		table.setRecording(true);
		table.editor.getSignalTable().setUndoEnabled(true);
			
		
	}
	
    @Override public final void die() {

    	super.die();

    	previousRows = null;
    	newRows = null;
    	previousValues = null;
    	newValues = null;    	
    }

}
