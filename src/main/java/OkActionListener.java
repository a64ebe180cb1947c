import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adds a new all-"0" signal with the typed name and bit count, when the bit count passes the
 * verifier, and hides the dialog.
 */
final class OkActionListener implements ActionListener {
	private SignalAddDialog dialog;

	OkActionListener(SignalAddDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The verifier runs by itself only when focus leaves the field, so OK runs it here.
		if (dialog.bitField.getInputVerifier().verify(dialog.bitField)) {
			// Runs only after verify has passed, so the parseInt here cannot throw. On a bad count
			// the dialog stays open.
			dialog.editor.getNameTable().insertRows(true, dialog.nameField.getText(),
					Integer.parseInt(dialog.bitField.getText().trim()));
			dialog.setVisible(false);
		}
	}
}
