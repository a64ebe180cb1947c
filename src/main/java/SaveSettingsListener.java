/*
 * OK button handler that writes the current DisplayConfig colors and flags to the properties file
 * in the working directory, then closes the dialog and keeps the applied values.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Writes the current settings to the properties file and closes the dialog.
 */
final class SaveSettingsListener implements ActionListener {
    private SettingsDialog dialog;

    SaveSettingsListener(SettingsDialog settingsDialog) {
        dialog = settingsDialog;
    }

    public final void actionPerformed(ActionEvent e) {
        // The existing file is loaded first so that keys this code does not set survive the
        // rewrite; if the file cannot be opened, nothing is written but the dialog still closes.
        try (FileInputStream in = new FileInputStream(new File("./tceditor.properties"))) {
            Properties properties = new Properties();
            properties.load(in);

            // colors
            for(int i = 0; i < 12; i++) {
                // Colors are stored as hex ARGB with alpha included, so opaque red gives getRGB
                // 0xFFFF0000 and the stored value is ffff0000.
                properties.setProperty(DisplayConfig.getColorName(i), Integer.toHexString(DisplayConfig.getColor(i).getRGB()));
            }

            // flags
            for(int i = 0; i < 2; i++) {
                properties.setProperty(DisplayConfig.getFlagName(i), Boolean.toString(DisplayConfig.getFlag(i)));
            }

            try (FileOutputStream out = new FileOutputStream("./tceditor.properties")) {
                properties.store(out, "Comments");
            }
        } catch(FileNotFoundException err) {
            err.printStackTrace();
        } catch(IOException err) {
            err.printStackTrace();
        }

        // keep the applied settings
        dialog.closeDialog(true);
    }
}
