import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * This class manages paste with cell-shift.
 */
public final class ShiftEdit extends AbstractUndoableEdit {
  /** values pushed out at the tail */
  private Object[][] savedValues;
  /** copied values */
  private Object[][] copiedValues;
  /** start position of shift operation */
  private int startRow,startColumn;
  /** for undo/redo */
  private EditableTable table;

  /**
   * constructor
   * @param s table
   * @param cv copied values
   * @param ov saved values
   * @param r start row
   * @param c start column
   */
  protected ShiftEdit(EditableTable s, Object[][] cv, Object[][] ov, int r, int c) {
    super();
    table = s;
    copiedValues = cv.clone();
    savedValues = ov.clone();
    startRow = r;
    startColumn = c;
  }

  /**
   * undo
   */
  @Override
  public final void undo() throws CannotUndoException {
    super.undo();
    // Row count and shift width come from savedValues, which has the same size as the copied
    // block.
    for (int i = startRow; i < startRow+savedValues[0].length; i++) {
      for (int j = startColumn; j < table.getColumnCount(); j++) {
        // Values shift left by the block width; the last block-width columns get back the values
        // that were pushed out.
        if (j < table.getColumnCount()-savedValues.length) {
          table.setFormattedValue(table.getFormattedValue(i, j + savedValues.length), i, j);
        } else {
          table.setFormattedValue(savedValues[j - (table.getColumnCount()-savedValues.length)][i - startRow], i, j);
        }
      }
    }
  }

  /**
   * redo
   */
  @Override
  public final void redo() throws CannotRedoException {
    super.redo();
    // Checks the table's current anchor column, not the startColumn stored in this edit.
    if (startRow < 0 || table.anchorColumn < 0 || copiedValues == null) {
      return;
    }
    int w = copiedValues.length;
    // the same rows as shiftRight, clipped to the table
    int h = savedValues[0].length;
    // Repeats shiftRight's pass from right to left without collecting pushed-out values again,
    // because savedValues already holds them.
    for (int i = startRow; i < startRow + h; i++) {
      int c = table.getColumnCount() - 1 - w;
      for (int j = table.getColumnCount() - 1; j >= startColumn; j--) {
        // second
        if (j - startColumn >= w) {
          table.setFormattedValue(table.getFormattedValue(i,c--),i,j);
        }
        // first
        else {
          table.setFormattedValue(copiedValues[j - startColumn][i - startRow],i, j);
        }
      }
    }
    return;
  }

  /**
   * 
   */
  @Override
  public final void die() {
    super.die();
    savedValues = null;
    copiedValues = null;
  }
}
