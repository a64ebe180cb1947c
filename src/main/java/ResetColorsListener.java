/*
 * Resets every color slot to its default by repainting each swatch button and applying the color
 * to the editor at once. The dialog's snapshot is left alone, so Cancel still restores the earlier
 * colors.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Resets all colors to their defaults.
 */
final class ResetColorsListener implements ActionListener {
    private SettingsDialog dialog;

    ResetColorsListener(SettingsDialog settingsDialog) {
        this.dialog = settingsDialog;
    }

    public final void actionPerformed(ActionEvent e) {
        for(int i = 0; i < dialog.colorButtons.length; i++) {
            dialog.colorButtons[i].setBackground(DisplayConfig.getDefaultColor(i));
            DisplayConfig.applyColor(dialog.editor, i, DisplayConfig.getDefaultColor(i));
        }
    }
}
