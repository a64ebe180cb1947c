import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Repaints the name table when the signal table's model changes, since name rows are coloured
 * from the signal table's mouse state.
 */
final class SignalModelListener implements TableModelListener {
	private TCEditorMain editor;

	SignalModelListener(TCEditorMain editor) {
		this.editor = editor;
	}

	@Override
	public final void tableChanged(TableModelEvent e) {
		// Every change repaints the whole name table; the event's row range is not used.
		editor.getNameTable().repaint();
	}
}
