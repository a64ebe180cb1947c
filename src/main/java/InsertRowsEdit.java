import javax.swing.table.DefaultTableModel;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Signal行追加エディット
 *
 */

@SuppressWarnings("serial")
public final class InsertRowsEdit extends AbstractUndoableEdit {
	private ColumnFormat [] rows;		// Added lines
	private Object [][] values;	// Added values
	private int index;				// 追加Start行
	private RowTable table;			// 操作対象Table
	
	protected InsertRowsEdit(RowTable table, ColumnFormat [] row, Object [][] val, int index) {
		super();
		this.table 	= table;
		// clone is shallow: the inner value arrays, including the keys written back into column 0,
		// are shared with RowTable.
		this.rows 	= row.clone();
		this.values 	= val.clone();
		this.index 	= index;
	}
	
	/**
	 * 追加行の取り消し処理
	 */
	@Override
	public final void undo() throws CannotUndoException {
		super.undo();
		for (int i = 0; i < rows.length; i++) {
			
			// Row removal from the business table
			DefaultTableModel model = (DefaultTableModel) table.getModel();
			// The removal repeats at index; each removal brings the next inserted row up to that
			// index.
			model.removeRow(index);
			
        	table.editor.signals.remove(table.editor.getSignalId(index));

			// Row removal from the cross table
			model = (DefaultTableModel) table.editor.getSignalTable().getModel();
			model.removeRow(index);
		
		}
	}

	/**
	 * 追加行の再実行処理
	 */
	@Override
	public final void redo() throws CannotRedoException {
		super.redo();
		table.editor.getNameTable().clearSelection();
		for (int i = 0; i < rows.length; i++) {

			// Data insertion into a business table
			DefaultTableModel model = (DefaultTableModel) table.getModel();
			model.insertRow(index + i, new Object[]{rows[i].name, rows[i].bit, rows[i].display});
			
        	ColumnFormat col = new ColumnFormat(rows[i]);
        	// Redo gives the rows new nextSignalId keys, so they differ from the keys of the first
        	// insert.
        	table.editor.signals.put(DisplayConfig.nextSignalId, col);

			// Data insertion into a cross table
			model = (DefaultTableModel) table.editor.getSignalTable().getModel();
			Object[] value = new Object[values.length];
			
			value[0] = DisplayConfig.nextSignalId++;
			for (int j = 1; j < values.length; j++) {
				value[j] = values[j][i];
			}

			model.insertRow(index + i, value);

			// Select the inserted row in the name table
			table.editor.getNameTable().changeSelection(index + i, 0, true, false);

		}
	}
	
    @Override public final void die() {

    	super.die();

    	rows = null;
    	values = null;
    }

}
