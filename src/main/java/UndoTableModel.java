/*
 * A table model whose row moves are recorded as RowMoveEdit entries on undoSupport. The
 * constructor leaves undoSupport unset, so it must be assigned before moveRow is first called.
 */
import javax.swing.table.DefaultTableModel;
import javax.swing.undo.UndoableEditSupport;

/**
 * 行の移動をUndo Redoできるテーブルモデル
 */
public final class UndoTableModel extends DefaultTableModel {
	/**
	 * 信号情報と名前テーブルを参照するためにエディタを保持する
	 */
	TCEditorMain editor;
	/**
	 * 行移動のUndo Redoに対応できるように、編集サポートを保持する
	 */
	UndoableEditSupport undoSupport;

	public UndoTableModel(TCEditorMain ed, int r, int c) {
		super(r, c);
		editor = ed;
	}

	/**
	 * Only rows whose signal has a bit count other than 1 are editable.
	 */
	@Override
	public final boolean isCellEditable(int row, int column) {
		if (editor.getSignal(row).bit != 1) {
			return true;
		}
		return false;
	}

	@Override
	public final void moveRow(int start, int end, int to) {
		RowMoveEdit edit = new RowMoveEdit(this, start, end, to);
		undoSupport.postEdit(edit);
		super.moveRow(start, end, to);
	}

	/**
	 * 編集を登録せずに行を移動する（Undo Redo用）
	 */
	void moveRowWithoutUndo(int start, int end, int to) {
		super.moveRow(start, end, to);
	}

}
