import javax.swing.table.DefaultTableModel;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Signal行削除エディット
 *
 */

@SuppressWarnings("serial")
public final class DeleteRowsEdit extends AbstractUndoableEdit {
	private ColumnFormat [] rows;	// Deleted rows
	private Object [][] values;	// Deleted values
	private int index;				// 削除Start行
	private RowTable table;			// 操作対象Table
	
	protected DeleteRowsEdit(RowTable table, ColumnFormat [] row, Object [][] val, int index) {
		super();
		this.table 	= table;
		// clone is shallow: the inner value arrays are still the caller's arrays.
		this.rows 	= row.clone();
		this.values 	= val.clone();
		this.index 	= index;
	}
	
	/**
	 * Delete行復帰処理
	 */
	@Override
	public final void undo() throws CannotUndoException {
		super.undo();
		table.editor.getNameTable().clearSelection();
		for (int i = 0; i < rows.length; i++) {
			// Data insertion into a business table
			DefaultTableModel model = (DefaultTableModel) table.getModel();
			// Rows are put back at index+i in order, so the block returns to where it was deleted
			// from.
			model.insertRow(index + i, new Object[]{rows[i].name, rows[i].bit, rows[i].display});
			
        	ColumnFormat col = new ColumnFormat(rows[i]);
        	// A restored row gets a new nextSignalId key, not the key it had before it was deleted.
        	table.editor.signals.put(DisplayConfig.nextSignalId, col);

			// Data insertion into a cross table
			model = (DefaultTableModel) table.editor.getSignalTable().getModel();
			Object[] value = new Object[values.length];
			
			// Column 0 of the signal table is the new key, not the saved one.
			value[0] = DisplayConfig.nextSignalId++;
			for (int j = 1; j < values.length; j++) {
				value[j] = values[j][i];
			}

			model.insertRow(index + i, value);

			// Select the restored row in the name table
			table.editor.getNameTable().changeSelection(index + i, 0, true, false);
		}
	}

	/**
	 * Delete行再実行処理
	 */
	@Override
	public final void redo() throws CannotRedoException {
		super.redo();
		table.editor.getNameTable().clearSelection();
		for (int i = 0; i < rows.length; i++) {

			// Row removal from the business table
			DefaultTableModel model = (DefaultTableModel) table.getModel();
			// Each pass removes at index, since the rows below move up after each removal.
			model.removeRow(index);

			// The signal is looked up by row before the signal table row is removed.
			table.editor.signals.remove(table.editor.getSignalId(index));

			// Row removal from the cross table
			model = (DefaultTableModel) table.editor.getSignalTable().getModel();
			model.removeRow(index);

		}
	}
	
    @Override public final void die() {

    	super.die();
    	
    	values = null;
    }

}
