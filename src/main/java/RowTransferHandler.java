import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableModel;

/**
 * Drag and Drop Business Row Handling Class
 */

@SuppressWarnings("serial")
public final class RowTransferHandler extends TransferHandler {
	// Dataflavor
	final DataFlavor rowFlavor;

	// Transferred data
	Object [] draggedData = null;
	
	// Main editing window
	private TCEditorMain editor;
	
	private int[] dragRows;
	
	// Source of drag row
	private int[] sourceRows = null;
	
	// Location of drop row
	private int dropIndex = -1;
	// Number of inserted rows
	private int insertedCount = 0;	
	
    /**
     * コンストラクタ
     */
    public RowTransferHandler(TCEditorMain editor) {
    	this.editor = editor;
		rowFlavor = new DataFlavor(Object[].class, "Array of items");
    }

    /**
     * Dragging Transfer Generation processing
     * Data selection and transfer object generation by DragGesture generation
     * 
     * @param comp Object of component (table)	
     *
     * @return  Transferable object
     *      Transfer data
     */
    @Override
	protected final Transferable createTransferable(JComponent comp) {
    	JTable table = (JTable)comp;
    	DefaultTableModel model = (DefaultTableModel)table.getModel();
		List<Vector> list = new ArrayList<Vector>();

		// Selected row indexes come sorted ascending, which the moveRow logic in importData
		// depends on.
		dragRows = table.getSelectedRows();

    	sourceRows = table.getSelectedRows();
 
    	for (int idx: sourceRows) {
			// The model's own row Vectors are handed on, not copies, so dragging moves the same
			// objects.
			list.add((Vector)model.getDataVector().elementAt(idx));
		}

    	draggedData = list.toArray();
	
        return new RowTransferable(this);
    }
    
    /**
     * Dragin detection
     * 
     * @param support available data flavors
     * @return true if this is a drop of the row flavor onto the name table
    */
    @Override
	public final boolean canImport(TransferSupport support) {
    	if (!support.isDrop()) {
    		return false;
    	}
    	if (!support.isDataFlavorSupported(rowFlavor)) {
    		return false;
    	}
	
    	RowTable table = (RowTable)support.getComponent();

    	// Only the name table takes drops.
    	return (table.equals(editor.getNameTable()));
    }
    
    /**
     * In case of drag and drop in the same table, drag processing
     */
    @Override
	public final int getSourceActions(JComponent c) {
    	return MOVE;
    }

    
    /**
     * Dragged and Dropped Accepting Reception Process
     *
     * @return  true if the rows were imported
     */
    @Override
	public final boolean importData(TransferSupport support) {
    	if (! canImport(support)) {
    		return false;
    	}
		editor.clearSelection(true);

    	JTable table = (JTable)support.getComponent();
    	
        JTable.DropLocation dl = (JTable.DropLocation)support.getDropLocation();
    	DefaultTableModel model = (DefaultTableModel)table.getModel();

    	int row = dl.getRow();

    	int max = model.getRowCount();
    	// A drop outside the table appends at the end.
    	if (row < 0 || row > max) {
    		row = max;
    	}

    	dropIndex = row;
    	
    	try {
    		Object[] values = (Object[])support.getTransferable().getTransferData(rowFlavor);

    		insertedCount = values.length;
    		
    		for (int i = 0; i < values.length; i++) {
    			int idx = row++;

    			model.insertRow(idx, (Vector)values[i]);

    			table.getSelectionModel().addSelectionInterval(idx, idx);
    			table.setRowHeight(idx, DisplayConfig.rowHeight);
    		}
    		
    		// After the data change of the business table is Committed,
    		// The sampled data for the TimeCrossTable is mobile processed
    		DefaultTableModel modelCross = (DefaultTableModel)editor.getSignalTable().getModel();
    		
    		// The signal table rows move the same way as the name table rows. Dropping rows 3 to 4
    		// at index 7 moves them to 7-2=5. A drop inside the dragged block moves nothing.
    		if (dropIndex <= dragRows[0]) {
    			modelCross.moveRow(dragRows[0], dragRows[dragRows.length-1], dropIndex);
    		} else if (dropIndex > dragRows[dragRows.length-1]) {
    			modelCross.moveRow(dragRows[0], dragRows[dragRows.length-1], dropIndex-dragRows.length);
    		}
    		
    		return true;
    	} catch (UnsupportedFlavorException ufe) {
    		ufe.printStackTrace();
    	} catch (IOException ioe) {
    		ioe.printStackTrace();
    	}
    	
    	return false;
    }
    

    /**
     *  在原ObjectTableの選択行削除＋項目初期化処理
     *
     * @param c Data Transfer Source Object
     * @param action
     */
    @Override
	protected final void exportDone(JComponent c, Transferable data, int action) {
    	// Only a MOVE removes the source rows.
    	boolean isDrop = action == TransferHandler.MOVE;
    	if (isDrop && (sourceRows != null)) {
    		((JTable)c).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    		
    		DefaultTableModel model = (DefaultTableModel)((JTable)c).getModel();
    		
        	// modify the selected row index by the number of inserted rows
        	if (insertedCount > 0) {
        		for (int i = 0; i < sourceRows.length; i++) {
        			// Source rows at or after the drop point were pushed down by the insertion.
        			// Rows 5 to 6 with 2 rows dropped at 2 become 7 to 8.
        			if (sourceRows[i] >= dropIndex) {
        				sourceRows[i] += insertedCount;
        			}
        		}
        	}

        	// Removal runs from the bottom up so the indexes still to be removed stay valid.
        	for (int i = sourceRows.length - 1; i >= 0; i--) {
        		model.removeRow(sourceRows[i]);
        	}
     
    	}
    	
       	// The drag state is reset after each export, even when nothing moved.
       	sourceRows = null;
       	insertedCount = 0;
       	dropIndex = -1;
       	
       	// The new selection is stored as [first, first+count), the same range form RowTable uses.
       	Point point = new Point(editor.getNameTable().getSelectedRow(),
       							editor.getNameTable().getSelectedRow() + editor.getNameTable().getSelectedRowCount());
       	
       	editor.getNameTable().setSelection(point);
    }

}
