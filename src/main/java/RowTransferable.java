/*
 * Carries dragged name-table rows under the single flavor owned by the handler, and returns the
 * handler's data only for that flavor.
 */
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Objects;

/**
 * Drag and Drop Business Line-up Transfer Generation Class
 *
 */
final class RowTransferable implements Transferable {
	// Row Handler Class
	private RowTransferHandler handler;
	
    /**
     * コンストラクタ
     */
    RowTransferable(RowTransferHandler handler) {
    	this.handler = handler;
    }

    // 設定操作検査処理
    @Override
    public final DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{handler.rowFlavor};
    }

    @Override
    public final boolean isDataFlavorSupported(DataFlavor flavor) {
        return Objects.equals(handler.rowFlavor, flavor);
    }

    @Override
    public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (isDataFlavorSupported(flavor)) {
            // Reads the handler's field when called, not when this object was built, so it returns
            // whatever rows the latest createTransferable stored.
            return handler.draggedData;
        }
        throw new UnsupportedFlavorException(flavor);
    }
    
}
