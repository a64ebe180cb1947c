import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * This class control single cell
 *
 */
public final class CellEdit extends AbstractUndoableEdit {
  /** for undo */
  private Object oldValue;
  /** for redo */
  private Object newValue;
  /** position */
  private int row, column;
  /** for undo/redo */
  private EditableTable table;

  /**
   * 
   * @param s table
   * @param str object to set
   * @param r row
   * @param c column
   */
  protected CellEdit(EditableTable s, String str, int r, int c) {
    super();
    table = s;
    // The old value is read raw, before the new value is stored, so the edit must be created
    // before super.setValueAt runs.
    oldValue = table.getValueAt(r, c);
    newValue = str;
    row = r;
    column = c;
  }

  // override AbstractUndoableEdit
  /**
   * 
   */
  @Override
  public final void undo() throws CannotUndoException {
    super.undo();
    // Raw writes avoid posting another edit and avoid filling the selection during undo.
    table.setRawValueAt(oldValue, row, column);
  }

  /**
   * 
   */
  @Override
  public final void redo() throws CannotRedoException {
    super.redo();
    table.setRawValueAt(newValue, row, column);
  }

  /**
   * 
   */
  @Override
  public final void die() {
    super.die();
    oldValue = null;
    newValue = null;
  }
}
