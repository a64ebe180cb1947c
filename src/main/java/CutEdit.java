/*
 * Records a cut for UndoManager: the removed block of cells and the region it came from, so the
 * left shift of each row can be reversed or replayed. The region's x and y are the first column
 * and row, and its width and height are the last column and row, all inclusive.
 */
import java.awt.Rectangle;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public final class CutEdit extends AbstractUndoableEdit {
  /** values of the removed cells */
  private Object[][] savedValues;
  /** operation range */
  private Rectangle region;
  /** for undo/redo */
  private EditableTable table;
  
  /**
   * 
   * @param s
   * @param ov
   * @param r
   */
  protected CutEdit(EditableTable s, Object[][] ov, Rectangle r) {
    super();
    table = s;
    savedValues = ov.clone();
    region = (Rectangle) r.clone();
  }

  // override AbstractUndoableEdit
  /**
   * 
   */
  @Override
  public final void undo() throws CannotUndoException {
    super.undo();
    for (int i = region.y; i <= region.height; i++) {
      // Columns are walked right to left so each cell is read before it is overwritten. With 6
      // columns and a cut of columns 2 to 3, column 5 takes column 3, column 4 takes column 2,
      // then columns 3 and 2 take the saved values.
      for (int j = table.getColumnCount()-1; j >= region.x; j--) {
        if(j <= region.width){
          table.setFormattedValue(savedValues[j - region.x][i - region.y], i, j);
        }
        else{
          table.setFormattedValue(table.getFormattedValue(i,j-(region.width-region.x+1)),i,j);        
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
    for (int i = region.y; i <= region.height; i++) {
        int col = region.width+1;
        for(int j=region.x;j<table.getColumnCount();j++){
          if(col > table.getColumnCount()-1){
            // The vacated tail repeats the last value, as cut does.
            table.setFormattedValue(table.getFormattedValue(i, col - 1), i, j);
          }
          else{
            table.setFormattedValue(table.getFormattedValue(i,col++),i,j);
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
  }
}
