/*
 * Keeps the dialog it was built with and hides it on every action event, leaving the dialog ready
 * to show again.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides the dialog without adding a signal.
 */
final class CancelActionListener implements ActionListener {
	private SignalAddDialog dialog;

	CancelActionListener(SignalAddDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
	}
}
