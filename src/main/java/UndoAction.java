/*
 * Swing action that reverses the latest edit held by the shared UndoManager and then redraws the
 * table.
 */
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public final class UndoAction extends AbstractAction {
  private UndoManager undoManager;
  private EditableTable table;

  /**
   * 
   * @param table EditableTable
   * @param um UndoManager
   */
  public UndoAction(EditableTable table, UndoManager um) {
    super();
    this.table = table;
    this.undoManager = um;
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      // With nothing to undo it beeps instead of throwing; a CannotUndoException from the manager
      // ends in the same beep.
      if (undoManager.canUndo()) {
        undoManager.undo();
        table.repaint();
      } else {
        Toolkit.getDefaultToolkit().beep();
      }
    }
    catch (CannotUndoException ex) {
      Toolkit.getDefaultToolkit().beep();
    }
  }
}
