import java.awt.Rectangle;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit for filling all the selected cells with one value. 
 */
public final class FillEdit extends AbstractUndoableEdit {
	/** values before the fill */
	private Object[][] savedValues;
	/** operation range */
	private Rectangle region;
	/** value to set */
	private Object value;
	/** for undo/redo */
	private EditableTable table;

	/**
	 * 
	 * @param s
	 * @param ov
	 * @param r
	 * @param val
	 */
	protected FillEdit(EditableTable s, Object[][] ov, Rectangle r, Object val) {
		super();
		table = s;
		// clone copies only the outer array; the column arrays are shared with the caller.
		savedValues = ov.clone();
		region = (Rectangle) r.clone();
		value = val;
	}

	// override AbstractUndoableEdit
	/**
	 * 
	 */
	@Override
	public final void undo() throws CannotUndoException {
		super.undo();
		for (int i = region.y; i <= region.height; i++) {
			for (int j = region.x; j <= region.width; j++) {
				// Restores each saved value through the decimal-to-display-radix conversion.
				table.setFormattedValue(savedValues[j - region.x][i - region.y], i, j);
			}
		}
	}
  
	/**
   * 
   */
  @Override
  public final void redo() throws CannotRedoException {
    super.redo();
    for (int i = region.y; i <= region.height; i++) {
      // Redo repeats fillSelection's one-bit rule, so the result matches the original fill.
      int w = table.editor.getSignal(i).bit;
      for (int j = region.x; j <= region.width; j++) {
        // for one bit signal
        if (w == 1) {
          if (value.equals("") || value.equals("0")) {
            table.setFormattedValue("0", i, j);
          }
          else {
            table.setFormattedValue("1", i, j);
          }
        }// for multi bits signal
        else {
          table.setFormattedValue(value, i, j);
        }
      }
    }
  }
  
	/**
	 * 
	 */
	@Override
	public final void die() {
		super.die();
		savedValues = null;
		region = null;
	}
}
