import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.DropMode;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.undo.UndoableEditSupport;

/**
 * Dragged and Dropped Row Business Table
 *
 */

@SuppressWarnings("serial")
public final class RowTable extends JTable {
								// Parent Window Frame
    TCEditorMain editor;
                // ポイント
    private Point selection;		// Selected Rows
    private Point savedSelection;	// Saved Line Selection
    private int insertIndex = -1;	// 挿入行Index

    private ColumnFormat [] savedRows;		// Saved rows
    private Object [][] savedValues;		// Saved values for individual signals

    private boolean recording = false;	// 操作Recording状態

    private UndoableEditSupport undoSupport;	// UNDO support
    
    /**
     * Constructor
     * 
     * @param editor	Leader Window frame
     * @param rows		Number of dislay rows
     * @param cols		Number of display columns (not used; always 3)
     */
    public RowTable(TCEditorMain editor, int rows, int cols) {
        // The column count argument is ignored; the table always has three columns (name, bit,
        // value).
        super(rows, 3);
        this.editor = editor;
        
        // Single interval selection keeps the selection describable as one Point range, with x the
        // first row and y one past the last.
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        setTransferHandler(new RowTransferHandler(editor));
        // Drops land between rows, so the drop row can equal the row count, meaning append at the
        // end.
        setDropMode(DropMode.INSERT_ROWS);
        setDragEnabled(true);

        selection = new Point(-1, -1);
        savedSelection = new Point(-1, -1);
        
        savedRows = null;
        savedValues = null;

    }
    
    /**
     * Return the class of column col
     */
    @Override
	public final Class<?> getColumnClass(int col) {
    	// Column 1 holds the bit count; reporting Integer gives it number editing and right
    	// alignment.
    	if (col == 1) {
    		return Integer.class;
    	}
		return super.getColumnClass(col);
	}
    
    public final void setInsertIndex(int i) {
    	insertIndex = i;
    }
    
    /**
     * Save the selection point in the business table
     * @param point	Selection point in business table
     */
    public final void setSelection(Point point) {
    	selection = point;
    }
    
    /**
     *  Clear saved selection area
     */
    public final void clearSaved() {
    	// savedValues is left as it is here; only the selection and savedRows are dropped.
    	savedSelection = null;
    	savedRows = null;
    }
    
    /**
     * Returns the selection saved in the business table
     * @return The selection saved in the business table
     */
    public final Point getSavedSelection() {
    	return savedSelection;
    }

    /**
     *  Delete selected line
     */
    public final void deleteSelectedRows() {
       	
    	// Delete signal
    	if (selection.x != -1) {
    		// Save selected rows
    		saveSelectedRows();
    		
            // Every pass removes at selection.x, because each removal shifts the following rows
            // up. For x=2, y=5 row 2 is removed three times.
            for (int cnt = selection.x; cnt < selection.y; cnt++) {

            	// The signal is looked up by its row before that row is removed from either table,
            	// since the lookup goes through the current row.
            	editor.signals.remove(editor.getSignalId(selection.x));

                DefaultTableModel model = (DefaultTableModel) editor.getSignalTable().getModel();
                model.removeRow(selection.x);

                model = (DefaultTableModel) getModel();
                model.removeRow(selection.x);
            }
            
            // UNDO add Activity
            if (recording) {
            	// The edit is built from the rows saved just above, so undo can put them back at
            	// selection.x.
            	DeleteRowsEdit edit = new DeleteRowsEdit(this, savedRows, savedValues, selection.x);
            	undoSupport.postEdit(edit);
            }
    	}

    	// Clear selected area
    	selection.x = -1;
    	// Dropping savedSelection removes the copy range lines that SequenceCellRenderer draws.
    	savedSelection = null;
    	clearSelection();
    }
    
   /**
    * 指定した範囲のSignal情報を保存する
    *
    */
    public final void saveSelectedRows() {
    	
    	// selection.y is exclusive, so y minus x is the number of rows saved; x of -1 means
    	// nothing is selected.
    	if (selection.x != -1) {
    		// Ready to save
    		savedRows = new ColumnFormat[selection.y-selection.x];
    		// Values are stored column first, savedValues[column][row], one column per signal
    		// table column.
    		savedValues = new Object[editor.getSignalTable().getColumnCount()][selection.y-selection.x];
    		
    		// Save selected rows
    		for(int i=0; i<savedValues[0].length; i++) {
    			// A copy of each signal is kept so later edits to the live signal leave the saved
    			// one unchanged.
    			savedRows[i] = new ColumnFormat(editor.getSignal(selection.x+i));
       			for(int j=0; j<savedValues.length; j++) {
    				savedValues[j][i] = editor.getSignalTable().getValueAt(selection.x + i, j);
    			}
    		}
    		
    		// Save the selection terrain in the business table
    		savedSelection = new Point(selection.x, selection.y);
    	} else {
    		
    		// クリア
    		savedSelection = null;
    		savedRows = null;

    	}
    }
    
    /**
     * 保存しているSignal情報を復帰する
     *
     */
     public final void restoreRows() {
    	
    	// Nothing is restored until an insert index is set and rows have been saved.
    	if ((insertIndex != -1) && (savedRows != null)) {

    		// UNDO 記録追加(行復帰側)
    		if (recording) {
    			// The edit is posted before any change, because ChangeRowsEdit reads the current
    			// rows as the values to restore on undo.
    			ChangeRowsEdit edit = new ChangeRowsEdit(this, savedRows, savedValues, insertIndex);
    			undoSupport.postEdit(edit);
    		}

    		// 変更監視状態解除(以下の項目は監視対象外とする)
    		recording = false;	
    		// Recording is off while copying, so the per cell setValueAt calls below post no
    		// NameCellEdit edits of their own.
    		editor.getSignalTable().setUndoEnabled(false);
    		
    		editor.getNameTable().clearSelection();
    		
    		// Saved rows that fall past the last table row are skipped; only rows that exist are
    		// overwritten.
    		for (int i=0; i<savedRows.length; i++) {

    			// Line replacement
    			if (insertIndex+i < getRowCount()) {
    				// Restore savedRows table data
    				editor.getSignal(insertIndex+i).name 	= savedRows[i].name;
    				// The signal object is updated directly as well, since setValueAt below also
    				// writes the name and bit into it.
    				editor.getSignal(insertIndex+i).bit 	= savedRows[i].bit;
    				
    				setValueAt(savedRows[i].name, 	insertIndex+i, 0);
    				setValueAt(savedRows[i].bit, 	insertIndex+i, 1);
    				setValueAt(savedRows[i].display, 	insertIndex+i, 2);
    				
    				for(int j=0; j<savedValues.length; j++) {
    					editor.getSignalTable().setValueAt(savedValues[j][i], insertIndex+i, j);
    				}
    				
    			}
    			
    			// Update NameTable selections
    			editor.getNameTable().changeSelection(insertIndex+i, 0, true, false);
    		}
    		
    		// Change monitoring state restoration
    		recording = true; 
    		// Recording is always switched on after this, whatever it was before.
    		editor.getSignalTable().setUndoEnabled(true);
    	}
	repaint();
    
    }
     
   /**
    * Insert a signal after the specified point
    *
    */
    public final void insertRows(boolean digital, String name, int bit) {
    	// フラグが有効な場合、デフォルト状態の信号を作成して保存する
    	if (digital) {
    		
    		// デフォルト状態で保存する(digital)
    		savedRows = new ColumnFormat[1];
    		// A new digital signal replaces any saved rows, with every column value set to "0".
    		savedValues = new Object[editor.getSignalTable().getColumnCount()][1];
   			savedRows[0] = new ColumnFormat(name, bit, DisplayConfig.radixNames[1]);
   			for(int i=0; i<savedValues.length; i++) {
    			savedValues[i][0] = "0";
    		}

    	}

    	// Insertion position (end of table when none is pointed)
    	int index = editor.getNameMouseHandler().getRow();
    	if (index == -1) {
    		// With no cursor row the rows are appended at the end.
    		index = getRowCount();
    	}
    	
        // Data insertion
        if (savedRows != null) {
    		// Signal Number Limited Processing
        	if ((getRowCount() + savedRows.length) <= 10) {
           
        		// Cancel the selection of the source table
        		clearSelection();
                
        		// Saving table modification processing change status monitoring
        		boolean tmpRecord = recording;
        		// The old recording state is kept so it can be restored afterwards, and the single
        		// InsertRowsEdit below stands for the whole insert.
        		recording = false;
        		editor.getSignalTable().setUndoEnabled(false);

        		for (int i = 0; i < savedRows.length; i++) {
        			
                    // Data insertion into a business table
                    DefaultTableModel model = (DefaultTableModel) getModel();
                    model.insertRow(index + i, new Object[]{savedRows[i].name, savedRows[i].bit, savedRows[i].display});
                    
                	ColumnFormat col = new ColumnFormat(savedRows[i]);
                	// Each new signal is keyed by the running DisplayConfig.nextSignalId, which is then
                	// also written into column 0 of the signal table row.
                	editor.signals.put(DisplayConfig.nextSignalId, col);
                    
                    // Data insertion into a cross table
                    model = (DefaultTableModel) editor.getSignalTable().getModel();
                    Object[] values = new Object[savedValues.length];

                    // nextSignalId goes up once per inserted row so no two rows share a key.
                    values[0] = DisplayConfig.nextSignalId++;
                    // The assigned key is written back into the saved values, so the undo edit
                    // sees the same key.
                    savedValues[0][i] = values[0];
                 
                    for (int j = 1; j < savedValues.length; j++) {
                    	values[j] = savedValues[j][i];
                    	
                    }


                    model.insertRow(index + i, values);

                    // Select the inserted row
                    changeSelection(index + i, 0, true, false);
                }

        		// 共通処理の変更監視状態復帰
        		recording = tmpRecord;
        		editor.getSignalTable().setUndoEnabled(tmpRecord);

        		// UNDO 記録追加(行追加側)
        		if (recording) {
        			// The edit is posted only after the rows are in place, using the start index
        			// they were inserted at.
        			InsertRowsEdit edit = new InsertRowsEdit(this, savedRows, savedValues, index);
        			undoSupport.postEdit(edit);
        		}

        	} else {
        		// The number of signals exceeds the number limit
        		Toolkit.getDefaultToolkit().beep();
                JOptionPane.showConfirmDialog(editor.getComponent(0), 
                        "信号数が制限を超えています。", 
                        "TCEditor", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
        	}
            

        }
        repaint();
    }
    
    /**
     * UNDOエディットの設定
     * @param undoSupport UNDOエディット
     */
    public final void setUndoSupport(UndoSupport undoSupport) {
    	this.undoSupport = undoSupport;
    }
    
    /**
     * UNDO処理のための行記録有効無効化設定
     * @param mode	行記録モード
     */
    public final void setRecording(boolean mode) {
    	this.recording = mode;
    }

    /**
     * UNDO記録を考慮したデータ反映
     * 
     */
    @Override public final void setValueAt(Object val, int row, int col) {
    	// 値列(2)の変更はUNDO対象外
    	if ((col != 2) && recording) {
    		// UNDO 記録追加
    		NameCellEdit edit = new NameCellEdit(this, val, row, col);
    		undoSupport.postEdit(edit);
    	}
    	
    	super.setValueAt(val, row, col);

    	// For signals
    	if (col == 0) {
        	editor.getSignal(row).name = val.toString();
    	} else if (col == 1) {
    		// Column 1 has to hold text that parses as an int; anything else throws
    		// NumberFormatException.
    		editor.getSignal(row).bit  = Integer.parseInt(val.toString());
    	} else if (col == 2){ // 値列

    		// The old value is read before it is overwritten, so the signal table gets both the
    		// old and the new value.
    		String oldValue = editor.getSignal(row).display;
    		
    		editor.getSignal(row).display = val.toString();
    		
    		// Signal tableへ値の変更を反映
    		editor.getSignalTable().convertRow(row, oldValue, editor.getSignal(row).display);
    	}

    }

    /**
     * UNDO記録・信号反映を行わずにセル値を設定する
     */
    final void setValueAtDirectly(Object val, int row, int col) {
    	// Writes only the cell and skips both the recording and the signal update, for undo and
    	// redo that handle the signal themselves.
    	super.setValueAt(val, row, col);
    }
}
