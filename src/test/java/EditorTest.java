import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the editor as main() does and drives it as a user would: mouse events, menu actions and
 * answers to its modal dialogs from another thread.
 */
public abstract class EditorTest {
	interface Step {
		void run() throws Exception;
	}

	protected TCEditorMain editor;

	@Before
	public void startEditor() throws Exception {
		// Reset before the editor is built, so each test's signals get ids from 0, as the tests
		// assert.
		DisplayConfig.nextSignalId = 0;
		// Built and shown on the event thread, as Swing requires.
		edt(() -> {
			editor = new TCEditorMain();
			editor.setVisible(true);
		});
	}

	@After
	public void stopEditor() throws Exception {
		edt(() -> editor.dispose());
	}

	/** Runs a step on the event thread and rethrows what it throws. */
	static void edt(Step step) throws Exception {
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					step.run();
				} catch (Exception e) {
					// Wrapped because Runnable cannot throw a checked exception. A runtime
					// exception gets wrapped here too.
					throw new RuntimeException(e);
				}
			});
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			// Exceptions were wrapped inside the task, and Errors such as failed assertions are
			// wrapped here. The step's own throwable is therefore always the cause.
			throw cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
		}
	}

	/** Sends a mouse event to a component, at a point in its coordinates. */
	static void mouse(Component c, int id, Point p, int button, int clicks) {
		// The modifier mask matches the button, as a real press sets it; any other button gets no
		// mask.
		int mask = button == MouseEvent.BUTTON1 ? MouseEvent.BUTTON1_DOWN_MASK
				: button == MouseEvent.BUTTON3 ? MouseEvent.BUTTON3_DOWN_MASK : 0;
		// dispatchEvent runs the listeners at once on the calling thread, which is the event
		// thread in these tests.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, p.x, p.y, clicks, false, button));
	}

	/** The centre of a cell. */
	static Point cell(JTable table, int row, int col) {
		// Without spacing, the centre lies inside the cell and not on the grid line.
		Rectangle r = table.getCellRect(row, col, false);
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}

	/** Selects cells (row0, col0) to (row1, col1) with a right drag, as a user does. */
	void select(int row0, int col0, int row1, int col1) {
		EditableTable t = editor.getSignalTable();
		mouse(t, MouseEvent.MOUSE_PRESSED, cell(t, row0, col0), MouseEvent.BUTTON3, 1);
		// A drag carries click count 0, as a real one does.
		mouse(t, MouseEvent.MOUSE_DRAGGED, cell(t, row1, col1), MouseEvent.BUTTON3, 0);
		mouse(t, MouseEvent.MOUSE_RELEASED, cell(t, row1, col1), MouseEvent.BUTTON3, 1);
	}

	/** Moves the mouse over a signal cell, which makes it the anchor. */
	void hover(int row, int col) {
		EditableTable t = editor.getSignalTable();
		mouse(t, MouseEvent.MOUSE_MOVED, cell(t, row, col), 0, 0);
	}

	Object value(int row, int col) {
		return editor.getSignalTable().getValueAt(row, col);
	}

	/** Sets a cell's raw text, in its row's radix, without recording an edit. */
	void put(int row, int col, String text) {
		editor.getSignalTable().setRawValueAt(text, row, col);
	}

	/** Types text into a cell's editor and commits it, as a user does. */
	static void type(JTable table, int row, int col, String text) {
		table.editCellAt(row, col);
		((JTextField) table.getEditorComponent()).setText(text);
		// Commits the text through the table's editor, as Enter would.
		table.getCellEditor().stopCellEditing();
	}

	/** Clicks the menu item with this label, as a user picks it. */
	void menu(String label) {
		JMenuBar bar = editor.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			for (int j = 0; j < bar.getMenu(i).getItemCount(); j++) {
				JMenuItem item = bar.getMenu(i).getItem(j);
				// Separators come back as null items, so they are skipped.
				if (item != null && label.equals(item.getText())) {
					item.doClick();
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	/**
	 * Answers the next modal dialog from another thread: a file chooser gets the file, or is
	 * cancelled when it is null; a colour chooser gets the colour; an option pane gets its button
	 * at the index pressed. The future gets the dialog's title once the dialog has closed, so the
	 * next dialog can be answered after it.
	 */
	static CompletableFuture<String> answer(File file, int button) {
		return answer(file, null, button);
	}

	static CompletableFuture<String> answer(File file, Color color, int button) {
		CompletableFuture<String> answered = new CompletableFuture<>();
		// Runs apart from the event thread, because there a modal dialog's show does not return
		// until the dialog closes.
		new Thread(() -> {
			// Gives up after 10 seconds. The future then never completes, so callers time out in
			// get.
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					// Disposed and hidden windows stay in getWindows, so they are skipped.
					if (!w.isShowing()) {
						continue;
					}
					List<JFileChooser> choosers = find(w, JFileChooser.class);
					List<JOptionPane> panes = find(w, JOptionPane.class);
					List<JColorChooser> colors = find(w, JColorChooser.class);
					if (!colors.isEmpty()) {
						SwingUtilities.invokeLater(() -> {
							colors.get(0).setColor(color);
							((JDialog) w).getRootPane().getDefaultButton().doClick();
						});
					}
					else if (!choosers.isEmpty()) {
						SwingUtilities.invokeLater(() -> {
							if (file == null) {
								choosers.get(0).cancelSelection();
							} else {
								choosers.get(0).setSelectedFile(file);
								choosers.get(0).approveSelection();
							}
						});
					}
					else if (!panes.isEmpty()) {
						// The index counts every AbstractButton in the pane, in component order.
						SwingUtilities.invokeLater(() -> find(panes.get(0), AbstractButton.class).get(button).doClick());
					}
					else {
						// No chooser or pane in this window, so the search goes on.
						continue;
					}
					// Waits for the dialog to close, so the next answer cannot find and answer the
					// same dialog again.
					while (w.isShowing() && System.currentTimeMillis() < end) {
						pause();
					}
					// Assumes the answered window is a Dialog.
					answered.complete(((Dialog) w).getTitle());
					return;
				}
				pause();
			}
		}).start();
		return answered;
	}

	private static void pause() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that sleep cleared.
			Thread.currentThread().interrupt();
		}
	}

	/** Every component of a type anywhere below a container. */
	static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				// Every Swing component is a Container, so the search reaches all nested levels.
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}
}
