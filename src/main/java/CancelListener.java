/*
 * Cancel button handler that calls closeDialog(false), so the dialog writes back the colors and
 * flags captured when it was shown.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Discards the changes and closes the dialog.
 */
final class CancelListener implements ActionListener {
    private SettingsDialog dialog;

    CancelListener(SettingsDialog settingsDialog) {
        this.dialog = settingsDialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.closeDialog(false);
    }
}
