/*
 * Records one paste so UndoManager can reverse or replay it, in one of two modes. Region mode
 * tiles the copied block over a whole selected region; anchor mode writes the block once from an
 * anchor cell and drops cells past the table's edge. The constructor reads the cells the paste
 * will cover, so it must run before they are written. Undo writes those values back starting at
 * row and column, and redo repeats the paste. Blocks are indexed by column offset and then row
 * offset.
 */
import java.awt.Rectangle;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public final class PasteRegionEdit extends AbstractUndoableEdit {
  /** values before the paste */
  private Object[][] savedValues;
  /** copied values */
  private Object[][] copiedValues;
  /** operation range */
  private Rectangle region;
  /** flag of "region or anchor mode" */
  private boolean regionMode;
  /** for undo/redo */
  private EditableTable table;
  /** first row and column of a pasted region */
  private int row,column;

  /**
   * 
   * @param s
   * @param cv
   * @param r
   * @param c
   * @param rg
   * @param mode
   */
  protected PasteRegionEdit(EditableTable s, Object[][] cv, int r, int c, Rectangle rg, boolean mode) {
    super();
    table = s;
    copiedValues = cv.clone();
    row = r; column = c;
    region = (Rectangle) rg.clone();
    regionMode = mode;
    // selected matrix values
    if (regionMode) { // for region mode
      // Width and height hold the last column and row, so a region from column 2 to 4 gives 3
      // columns.
      savedValues = new Object[region.width - region.x + 1][region.height
          - region.y + 1];
      for (int i = 0; i < savedValues[0].length; i++) {
        for (int j = 0; j < savedValues.length; j++) {
          if (row + i < table.getRowCount()
              && column + j < table.getColumnCount()) {
            savedValues[j][i] = table.getFormattedValue(row + i,column + j);
          }
          else {
            // Cells past the table get a filler that undo never writes, since undo applies the
            // same bounds check.
            savedValues[j][i] = "0";
          }
        }
      }
    }
    else { // for anchor mode
      // Sized like the copied block; cv[0] is read, so the block needs at least one column.
      savedValues = new Object[cv.length][cv[0].length];
      for (int i = 0; i < savedValues[0].length; i++) {
        for (int j = 0; j < savedValues.length; j++) {
          if (row + i < table.getRowCount()
              && column + j < table.getColumnCount()) {
            savedValues[j][i] = table.getFormattedValue(row + i,column + j);
          }
          else {
            savedValues[j][i] = "0";
          }
        }
      }
    }
  }

  // override AbstractUndoableEdit
  /**
   * 
   */
  @Override
  public final void undo() throws CannotUndoException {
    super.undo();
    for (int i = 0; i < savedValues[0].length; i++) {
      for (int j = 0; j < savedValues.length; j++) {
        if (row + i < table.getRowCount()
            && column + j < table.getColumnCount()) {
          table.setFormattedValue(savedValues[j][i], row + i, column + j);
        }
      }
    }
  }

  /**
   * 
   */
  @Override
  public final void redo() throws CannotRedoException {
    super.redo();
    if (regionMode) { // for region mode
      for (int i = region.y; i <= region.height; i++) {
        for (int j = region.x; j <= region.width; j++) {
          // The modulo repeats the block: 2 copied columns over 5 region columns use offsets 0, 1,
          // 0, 1, 0.
          table.setFormattedValue(copiedValues[(j - region.x)% copiedValues.length][(i - region.y)% copiedValues[0].length], i, j);
        }
      }
    }
    else { // for anchor mode
      for (int i = 0; i < copiedValues[0].length; i++) {
        for (int j = 0; j < copiedValues.length; j++) {
          if (row + i < table.getRowCount()
              && column + j < table.getColumnCount()) {
            table.setFormattedValue(copiedValues[j][i], row + i, column + j);
          }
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
    copiedValues = null;
    region = null;
  }
}
