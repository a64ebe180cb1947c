import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableModel;
import javax.swing.undo.UndoManager;

/**
 * Signal value table with radix conversion, copy/paste and undo/redo.
 */

public final class EditableTable extends JTable implements ClipboardOwner,
		FocusListener {
	/** copied values */
	private Object[][] copiedValues;
	/** selected region */
	private Rectangle selection;
	/** region of the copied cells */
	private Rectangle pasteRegion;
	/**
	 * Holds a region for later use; no method in this class reads or writes it apart from the
	 * constructor.
	 */
	private Rectangle savedSelection;
	/** whether a cell is being edited */
	private boolean editing;
	/** for "paste at anchor" */
	int anchorColumn;
	/** for "paste at anchor" */
	private int anchorRow;
	/**
	 * Set to -1 in the constructor; no method in this class reads or writes them afterwards.
	 */
	private int storedColumn, storedRow;
	/** flag of whether "undo" or not */
	private boolean undoEnabled = true;
	/** for undo/redo */
	protected UndoSupport undoSupport;
	/** for undo/redo */
	private UndoAction undoAction;
	/** for undo/redo */
	private RedoAction redoAction;
	/** for undo/redo */
	private UndoManager undoManager;
	/** for accessing tree and signal tables */
	TCEditorMain editor;

	// constructor
	/**
	 * 
	 * @param editor
	 * @param model
	 */
	public EditableTable(TCEditorMain editor, UndoTableModel model) {
		super(model);
		this.editor = editor;
		// -1 means "no anchor"; pasteAtAnchor and shiftRight return early while either anchor
		// index is negative.
		anchorColumn = anchorRow = storedColumn = storedRow = -1;
		// Rectangles here hold x = first column, y = first row, width = last column and height =
		// last row, all inclusive, not a size. x == -1 means nothing is selected.
		selection = new Rectangle(-1, -1, -1, -1);
		pasteRegion = new Rectangle(-1, -1, -1, -1);
		savedSelection = new Rectangle(-1, -1, -1, -1);
		editing = false;
		undoManager = new UndoManager();
		undoSupport = new UndoSupport(this, this.editor);
		undoSupport.addUndoableEditListener(undoManager);
		undoAction = new UndoAction(this, undoManager);
		redoAction = new RedoAction(this, undoManager);
		((DefaultCellEditor) this.getDefaultEditor(Object.class))
				.setClickCountToStart(1);
		this.setColumnSelectionAllowed(true);
		this.setRowSelectionAllowed(true);
		this.setSurrendersFocusOnKeystroke(true);
	}

	/**
	 * 
	 * @param selection
	 */
	public final void setSelection(Rectangle selection) {
		this.selection = selection;
	}

	/**
	 * 
	 * @param pasteRegion
	 */
	public final void setPasteRegion(Rectangle pasteRegion) {
		this.pasteRegion = pasteRegion;
		// if only the rectangle is cleared,
		if (pasteRegion.x == -1) {
			// Clearing the paste region also drops the copied values, so a later pasteAtAnchor or
			// shiftRight does nothing.
			copiedValues = null;
		}
	}

	/**
	 * set the anchor cell
	 * @param r anchor row
	 * @param c anchor column
	 */
  public final void setAnchorCell(int r, int c) {
    anchorRow = r;
    anchorColumn = c;
  }
	
  /**
   * get rectangle of paste region
   * @return Rectangle
   */
  public final Rectangle getPasteRegion() {
    return pasteRegion;
  }

  /**
   * set editing flag
   * @param edit boolean
   */
  public final void setEditing(boolean edit) {
    editing = edit;
  }

  /**
   * if editing signal table, then return true
   * @return boolean
   */
  public final boolean hasPendingEdit() {
    return editing;
  }
  
	/**
	 * if caller want to enable "undo", then enable is true.
	 * 
	 * @param enabled
	 */
	public final void setUndoEnabled(boolean enabled) {
		undoEnabled = enabled;
	}

	/**
	 * 
	 * @return Action
	 */
	public final Action getUndoAction() {
		return undoAction;
	}

	/**
	 * 
	 * @return Action
	 */
	public final Action getRedoAction() {
		return redoAction;
	}

	/**
	 * 
	 */
	public final void clearHistory() {
		undoManager.discardAllEdits();
	}
	
  /**
   * 
   * @param before
   * @param after
   * @param value
   * @param width
   * @return
   */
  public static String convertRadix(String before,String after,Object value,int width){
    // Empty cells stay empty in every radix, and the width mask is never applied to them.
    if(value == null || value.equals("")){
      return "";
    }    
    // pick up numeric part on the string
    long l = 0;
    try{
      if(before.equals("b")){
        l = Long.parseLong(value.toString(),2);
      }
      else if(before.equals("d")){
        l = Long.parseLong(value.toString(),10);        
      }
      else if(before.equals("h")){
        l = Long.parseLong(value.toString(),16);        
      }
    } // NumberFormatException means value.toString() is just string. Ex: REG
    catch(NumberFormatException nfe){
      // Text that cannot be parsed in the source radix, such as a register name, is returned
      // unchanged. This cast assumes the value is a String.
      return (String)value;
    }
    // Unless overflow display is on, the value is reduced modulo 2^width. For example, 300 at
    // width 8 becomes 44.
    if(!DisplayConfig.overFlow){
      if(width != 0)
        l = l % (long)Math.pow(2,width);
    }
    // convert the radix from 'before' to 'after'
    String tmp = "";
    if(after.equals("b")){
      tmp = Long.toBinaryString(l);
      // Binary output is zero-padded to width digits, so 5 at width 4 gives "0101".
      while (tmp.length() < width) {
        tmp = "0" + tmp;
      }
      return tmp;
    }
    else if(after.equals("d")){
      tmp = Long.toString(l);
    }
    else if(after.equals("h")){
      tmp = Long.toHexString(l);
      // Hex output is padded to ceil(width/4) digits, so 5 at width 10 gives "005".
      while(tmp.length() < (width+3)/4){ // it means 'ceil(width/4)'
        tmp = "0" + tmp;
      }
      return tmp;
    }
    return tmp;
  }

  /**
   * convert row
   * @param row row number
   * @param before radix of the current values
   * @param after radix to convert to
   */
  public final void convertRow(int row,String before, String after) {
    ColumnFormat sig = editor.getSignal(row);
    for (int col = 1; col < this.getColumnCount(); col++) {
      // Calls super.setValueAt directly, so a radix change is not recorded for undo and never
      // fills the selection.
      super.setValueAt(convertRadix(before,after,this.getValueAt(row,col),sig.bit),row,col);
    }
  }
  
	// override JTable
	/**
	 * Clears the editor's selection and the editing flag when editing stops.
	 * @param e ChangeEvent
	 */
	@Override
	public final void editingStopped(ChangeEvent e) {
		// The selection is cleared before the edit is committed, so the setValueAt triggered by
		// super.editingStopped writes one cell instead of filling the old selection.
		editor.clearSelection(false);
		editing = false;
		super.editingStopped(e);
		editor.repaint();
	}

	/**
   * copy the selected cells, then remove them by shifting the rest of each row to the left.
   */
  public final void cut() {
    // The removed cells are copied first. copiedValues then feeds both a later paste and the
    // CutEdit undo record.
    copy();
    if (selection.x == -1) {
      repaint();
      return;
    }
    for (int row = selection.y; row <= selection.height; row++) {
      // shift
      int col = selection.width + 1;
      for (int i = selection.x; i < this.getColumnCount(); i++) {
        // overflow
        if (col > this.getColumnCount() - 1) {
          // Past the last column, the value now in the previous column is written again, so the
          // tail repeats the final value.
          setFormattedValue(getFormattedValue(row, col - 1), row, i);
        }
        else {
          setFormattedValue(getFormattedValue(row, col++), row, i);
        }
      }
    }
    if(undoEnabled){
      CutEdit edit = new CutEdit(this,copiedValues,selection);
      undoSupport.postEdit(edit);
    }
    repaint();
  }
  
  /**
	 * copy the contents of the current selected cells.
	 */
	public final void copy() {
		if (selection.x == -1) { // if the region is not selected,
			return;
		}
		// Width and height are inclusive counts: a selection from column 2 to column 4 gives w =
		// 3.
		int w = selection.width - selection.x + 1;
		int h = selection.height - selection.y + 1;
		// The array is indexed [column][row], and pasteAtAnchor, shiftRight and the edit classes
		// rely on this order.
		copiedValues = new Object[w][h];
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				copiedValues[j][i] = getFormattedValue(
						(selection.y + i), (selection.x + j));
			}
		}
		// Records the copied area separately from the current selection, so a later change of
		// selection leaves it in place.
		this.pasteRegion = new Rectangle(selection);
		repaint();
	}

	/**
	 * paste contents of the copied cells at the anchor point.
	 */
	public final void pasteAtAnchor() {
		// check copiedValues and anchorRow,anchorColumn 
		if(anchorRow < 0 || anchorColumn < 0 || copiedValues == null) {
			repaint();
			return;
		}
		// get selection
		this.selection = editor.getMouseHandler().getSelection();
		// selected region or not
		if (selection.x == -1
				|| (selection.x == selection.width && selection.y == selection.height)
				|| !(selection.x <= anchorColumn && anchorColumn <= selection.width)
				|| !(selection.y <= anchorRow && anchorRow <= selection.height)) { 
			if (undoEnabled) {
				// The edit is built before any cell is written, because its constructor reads the
				// old values from the table.
				PasteRegionEdit edit = new PasteRegionEdit(this, copiedValues, 
						anchorRow, anchorColumn, selection, false);
				undoSupport.postEdit(edit);
			}
			for (int i = 0; i < copiedValues[0].length; i++) {
				for (int j = 0; j < copiedValues.length; j++) {
					// Cells that would fall past the last row or column are dropped.
					if (anchorRow + i < this.getRowCount()
							&& anchorColumn + j < this.getColumnCount()) {
						setFormattedValue(copiedValues[j][i], anchorRow + i,
								anchorColumn + j);
					}
				}
			}
			// The pasted area becomes the new selection, clipped to the table bounds.
			int endCol = anchorColumn + copiedValues.length - 1;
			int endRow = anchorRow + copiedValues[0].length - 1;
			if (endCol > this.getColumnCount() - 1) {
				endCol = this.getColumnCount() - 1;
			}
			if (endRow > this.getRowCount() - 1) {
				endRow = this.getRowCount() - 1;
			}
			selection = new Rectangle(anchorColumn, anchorRow, endCol, endRow);
			editor.getMouseHandler().setSelection(selection);
			repaint();
			return;
		}
		if (undoEnabled) {
			PasteRegionEdit edit = new PasteRegionEdit(this, copiedValues, 
					selection.y, selection.x, selection, true);
			undoSupport.postEdit(edit);
		}
		for (int i = selection.y; i <= selection.height; i++) {
			for (int j = selection.x; j <= selection.width; j++) {
				// Region mode tiles the copied block across the selection, using the modulo to
				// repeat it in both directions.
				setFormattedValue(copiedValues[(j - selection.x)
				                               % copiedValues.length][(i - selection.y)
				                                                      % copiedValues[0].length], i, j);
			}
		}
		repaint();
	}

	/**
   * It shifts the sequence from the anchor point.
   * If overflow occurs, deleted values are set at the tail.
   */
  public final void shiftRight() {
    // check copiedValues and anchorRow,anchorColumn
    if(anchorRow < 0 || anchorColumn < 0 || copiedValues == null) {
      return;
    }
    int w = copiedValues.length;
    // Rows of the block past the last row are dropped, as pasteAtAnchor drops them.
    int h = Math.min(copiedValues[0].length, this.getRowCount() - anchorRow);
    
    Object[][] ov = new Object[w][h];
    for (int i = anchorRow; i < anchorRow + h; i++) {
      // The w rightmost cells of each row fall off the end and are kept in ov so undo can put
      // them back.
      for (int k = 0; k < w; k++) {
        ov[k][i-anchorRow] = getFormattedValue(i, this.getColumnCount() - w + k);
      }
      // c walks left from the last column that is not pushed out, the source for each shifted
      // value.
      int c = this.getColumnCount() - 1 - w;
      for (int j = this.getColumnCount() - 1; j >= anchorColumn; j--) {
        // second
        if ( j - anchorColumn >= w ) {
          setFormattedValue(getFormattedValue(i, c--), i, j);
        }
        // first
        else {
          // The first w columns from the anchor receive the copied block.
          setFormattedValue(copiedValues[j - anchorColumn][i - anchorRow],i, j);
        }
      }
    }
    // for undo/redo
    if (undoEnabled) {
      ShiftEdit edit = new ShiftEdit(this, copiedValues, ov, anchorRow, anchorColumn);
      undoSupport.postEdit(edit);
    }
    return;
  }

	/**
	 * 
	 * @param val
	 */
	public final void fillSelection(String val) {
		if (selection.x == -1) { // if the region is not selected,
			repaint();
			return;
		}
		Object[][] ov = new Object[selection.width - selection.x + 1][selection.height
				- selection.y + 1];
		for (int i = selection.y; i <= selection.height; i++) {
			// The signal width is taken per row, because every row can hold a signal of a
			// different width.
			int w = editor.getSignal(i).bit;
			for (int j = selection.x; j <= selection.width; j++) {
				// Old values are kept in decimal, as FillEdit.undo writes them back through
				// setFormattedValue.
				ov[j - selection.x][i - selection.y] = getFormattedValue(i, j);
				// for one bit signal
				if (w == 1) {
					// A one-bit signal stores "0" for an empty or "0" value and "1" for anything
					// else.
					if (val.equals("") || val.equals("0")) {
						setFormattedValue("0", i, j);
					}
					else {
						setFormattedValue("1", i, j);
					}
				}// for multiple bits signal
				else {
					setFormattedValue(val, i, j);
				}
			}
		}
		if (undoEnabled) {
			FillEdit edit = new FillEdit(this, ov, selection, val);
			undoSupport.postEdit(edit);
		}
		repaint();
	}

	/**
	 * 
	 * @param row
	 * @param col
	 * @return Object
	 */
	public final Object getFormattedValue(int row, int col) {
		// value except number
		if (col == 0) {
			// Column 0 holds the row label and is never radix-converted.
			return super.getValueAt(row, col);
		}
		// get value
		ColumnFormat s = editor.getSignal(row);
		String str = super.getValueAt(row, col).toString();
		// Returns the cell as a decimal string, regardless of its display radix.
		return convertRadix(s.display,"d",str,s.bit);
	}

	/**
	 * 
	 * @param value
	 * @param row
	 * @param col
	 */
	public final void setFormattedValue(Object value, int row, int col) {
		if (col == 0) {
			super.setValueAt(value, row, col);
		}
		else {
			ColumnFormat s = editor.getSignal(row);
			// translate radix
			super.setValueAt(convertRadix("d",s.display,value,s.bit), row, col);
		}
	}
	
	/**
	 * 
	 * @param value
	 * @param row
	 */
	public final void setFirstColumn(Integer value, int row) {
		super.setValueAt(value, row, 0);
	}

  /**
   * override JTable
   */
  @Override
  public final void setValueAt(Object value, int row, int column) {
    if (row >= this.getRowCount()) {
      return;
    }
    if (column != 0) {
      ColumnFormat s = editor.getSignal(row);
      // Converting into the same radix applies the width mask and padding to the typed text.
      String str = convertRadix(s.display,s.display,value,s.bit);
      if (str == null) {
        return;
      }
      // editing a cell inside the selection fills the whole selection
      if (selection.x <= column && column <= selection.width && selection.y <= row && row <= selection.height) {
        editor.getSignalTable().fillSelection(convertRadix(s.display,"d",str,s.bit));
        return;
      }
      // record an undo edit only when the value changes
      if (undoEnabled && !getValueAt(row, column).equals(str)) {
        CellEdit edit = new CellEdit(this, str, row, column);
        undoSupport.postEdit(edit);    
      }
      super.setValueAt(str, row, column);
    }
  }

	/**
	 * If the cursor is over this window, 
	 * then set the content has tooltips.
	 * This method is overrided JTable class method. 
	 */
  @Override
  public final String getToolTipText(MouseEvent e) {
    int row = this.convertRowIndexToModel(rowAtPoint(e.getPoint()));
    int col = this.convertColumnIndexToModel(columnAtPoint(e.getPoint()));
    if (col == 0) {
      return null;
    }
    String tip = null;
    ColumnFormat sig = editor.getSignal(row);
    TableModel model = this.getModel();
    try {
      long l = Long.parseLong(convertRadix(sig.display,"d",model.getValueAt(row,col),sig.bit));
      String hexString = Long.toHexString(l);
      while (hexString.length() < (sig.bit + 3) / 4) {
        hexString= "0" + hexString;
      }

      String binString = Long.toBinaryString(l);
      while(binString.length() < sig.bit) {
        binString = "0" + binString;
      } // 32bit
      tip = "<html><body Align=\"right\" bgcolor=\"#ffffff\" text=\"#000000\">";
      tip += sig.name + "[" + (sig.bit - 1) + ":0]<br>";
      tip += l + "d<br>" + hexString + "h<br>";
      String tmp = ""; int len = binString.length();
      // At most the low 32 binary digits are shown, with an underscore between groups of four.
      if(len > 32){ len = 32; }
      for(int i=0;i<len;i++){
        if(i != 0 && i%4 == 0){
          tmp = "_" + tmp;
        }
        tmp = (i<len)?binString.substring(len-1-i,len-1-i+1) + tmp : "0" + tmp;
      }
      tip += tmp + "b";
      tip += "</html>";
    }
    catch (NumberFormatException nfe) { // unknown value
      tip = "<html><body Align=\"right\" bgcolor=\"#ffffff\" text=\"#000000\">";
      tip += sig.name + "[" + (sig.bit - 1) + ":0]<br>";
      tip += model.getValueAt(row, col) + "</html>";
    }
    return tip;
  }

	/**
	 * This method is empty.
	 * @param c
	 * @param t
	 */
	@Override
	public final void lostOwnership(Clipboard c, Transferable t) {
	}

	/**
	 * 
	 */
  @Override
  public final void focusGained(FocusEvent e) {
    System.out.println("focusGained");
  }

  /**
   * 
   */
  @Override
  public final void focusLost(FocusEvent e) {
    System.out.println("focusLost");
  }

  /**
   * sets a cell value directly, without undo recording or selection fill
   */
  final void setRawValueAt(Object value, int row, int column) {
    super.setValueAt(value, row, column);
  }
}
