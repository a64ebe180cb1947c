/*
 * Undo entry for one row move in UndoTableModel that keeps the first and last moved row and the
 * target index. Redo repeats the move and undo moves the block back, each through
 * moveRowWithoutUndo, so no new edit is posted. After either move, editing in the name table is
 * stopped and its name, bit and radix columns are rewritten row by row from the editor's signals.
 */
import javax.swing.table.DefaultTableModel;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

/**
 * 信号テーブルの行の移動のUndo Redoをサポート
 * 
 * */
final class RowMoveEdit extends AbstractUndoableEdit {

	private int fromRow;
	private int toRow;
	private int insertRow;
	private UndoTableModel model;

	protected RowMoveEdit(UndoTableModel m, int from,
			int to, int insert) {

		// undoable変数をセット
		super();
		model = m;
		fromRow = from;
		toRow = to;
		insertRow = insert;
	}

	/**
	 * After the move the block starts at insertRow and spans toRow - fromRow more rows, so a move
	 * of rows 2–3 to 5 is undone by moving rows 5–6 back to 2; super.undo() throws
	 * CannotUndoException before the table changes if the edit cannot be undone.
	 */
	@Override
	public final void undo()
			throws CannotUndoException {
		super.undo();

		// もとに戻す
		model.moveRowWithoutUndo(insertRow, insertRow + (toRow - fromRow), fromRow);

		// nameTableの更新
		model.editor.getNameTable().editingStopped(null);
		DefaultTableModel m = (DefaultTableModel) model.editor
				.getNameTable().getModel();
		// Refills name, bit count and radix for every row from the signal list after the move.
		for (int i = 0; i < model.getRowCount(); i++) {
			m.setValueAt(model.editor.getSignal(i).name, i, 0);
			m.setValueAt(model.editor.getSignal(i).bit, i, 1);
			m.setValueAt(model.editor.getSignal(i).display, i, 2);
		}
	}

	@Override
	public final void redo()
			throws CannotUndoException {
		super.redo();

		// 移動する
		model.moveRowWithoutUndo(fromRow, toRow, insertRow);

		// nameTableの更新
		model.editor.getNameTable().editingStopped(null);
		DefaultTableModel m = (DefaultTableModel) model.editor
				.getNameTable().getModel();
		for (int i = 0; i < model.getRowCount(); i++) {
			m.setValueAt(model.editor.getSignal(i).name, i, 0);
			m.setValueAt(model.editor.getSignal(i).bit, i, 1);
			m.setValueAt(model.editor.getSignal(i).display, i, 2);
		}
	}

	@Override
	public final void die() {
		super.die();
	}

}
