/*
 * Undoable edit for one name or bit cell of the name table. Undo and redo write the cell with
 * setValueAtDirectly, which posts no edit and skips signal syncing, and then set the signal's name
 * or bit by hand.
 */
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Signal項目変更エディット
 *
 */
public final class NameCellEdit extends AbstractUndoableEdit {
	private Object oldValue;		// 過去値
	private Object newValue;		// 修正値
	private int row;				// 対象行
	private int column;			// 対象列
	private RowTable table;		// 操作対象Table
	
	protected NameCellEdit(RowTable table, Object val, int row, int col) {
		super();
		this.table 	= table;
		// RowTable.setValueAt builds this edit before it stores the new value, so this read still
		// returns the old one.
		this.oldValue 	= table.getValueAt(row, col);
		this.newValue = val;
		this.row 		= row;
		this.column 	= col;
	}
	
	/**
	 * Digital Signal操作における変更成分と他の項目設定の再反映処理
	 */
	@Override
	public final void undo() throws CannotUndoException {
		super.undo();

		// Parameter reflection(Name, bit number)
		table.setValueAtDirectly(oldValue, row, column);
		
		if (column == 0) {
			table.editor.getSignal(row).name = oldValue.toString();
		} else if (column == 1) {
			// The bit cell may hold an Integer or text; for example 8 becomes "8" and parses back
			// to 8.
			table.editor.getSignal(row).bit  = Integer.parseInt(oldValue.toString());
		}
	}

	/**
	 * Digital Signal操作における変更成分と他の項目設定の再実行処理
	 */
	@Override
	public final void redo() throws CannotRedoException {
		super.redo();

		// Parameter reflection(Name, bit number)
		table.setValueAtDirectly(newValue, row, column);
		
		if (column == 0) {
			table.editor.getSignal(row).name = newValue.toString();
		} else if (column == 1) {
			table.editor.getSignal(row).bit  = Integer.parseInt(newValue.toString());
		}
	}
	
    @Override public final void die() {

    	super.die();

    	oldValue 	= null;
    	newValue = null;
    }

}
