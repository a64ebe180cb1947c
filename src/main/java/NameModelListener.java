import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Repaints the signal table when the name table's model changes, since signal rows are drawn from
 * the bit count and radix edited there.
 */
final class NameModelListener implements TableModelListener {
	private TCEditorMain editor;

	NameModelListener(TCEditorMain editor) {
		this.editor = editor;
	}

	@Override
	public final void tableChanged(TableModelEvent e) {
		// Repaints the whole signal table on every change, whatever rows the event names.
		editor.getSignalTable().repaint();
	}
}
