import java.awt.Toolkit;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/**
 * Accepts a bit count from 1 to 32 in the dialog's bit field, else beeps.
 */
final class BitCountVerifier extends InputVerifier {
	private SignalAddDialog dialog;

	BitCountVerifier(SignalAddDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean verify(JComponent input) {
		try {
			// Reads the dialog's bit field, not the input argument; spaces around the number are
			// accepted.
			int bit = Integer.parseInt(dialog.bitField.getText().trim());
			if (1 <= bit && bit <= 32) {
				return true;
			}
		} catch (NumberFormatException e) {
		}
		Toolkit.getDefaultToolkit().beep();
		return false;
	}
}
