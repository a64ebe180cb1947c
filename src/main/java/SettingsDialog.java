/*
 * Builds the settings window, with one tab of option radio buttons, one tab of twelve color
 * swatches with labels, and OK and Cancel buttons. Option clicks and chosen colors go into
 * DisplayConfig straight away, so the editor previews them. Each time the window is shown from
 * hidden, it snapshots the current colors and flags. closeDialog then either keeps the live values
 * or writes that snapshot back. ResetColorsListener reads the package-private colorButtons and
 * editor fields directly.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public final class SettingsDialog
    extends JFrame
    implements ActionListener, WindowListener {
    private JPanel	contentPanel;
    private final ButtonGroup buttonGroup = new ButtonGroup();

    /**
     * Gets colors through DisplayConfig.applyColor and is repainted after changes; also used by
     * ResetColorsListener.
     */
    TCEditorMain editor;

    /**
     * Index 0 toggles logging on its own, while 1 and 2 share buttonGroup, so selecting one clears
     * the other.
     */
    private JRadioButton[]	optionButtons = new JRadioButton[3];
    /**
     * Indexed in step with colorLabels, colors and DisplayConfig's color slots; each button's
     * background is the swatch that is shown.
     */
    JButton[]		colorButtons = new JButton[12];
    private JLabel[]	colorLabels = new JLabel[12];
    private Color[]	colors = new Color[12];		// colors in effect when the dialog was opened
    /**
     * Flag values captured when the window is shown, which closeDialog(false) writes back.
     */
    private boolean		savedLogEnabled;
    private boolean		savedOverFlow;

    /**
     * Builds the whole UI once; the snapshot taken here is taken again by setVisible each time the
     * window is shown from hidden.
     */
    public SettingsDialog(TCEditorMain editor) {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);    // closing the window fires windowClosed, which discards the changes
        this.editor = editor;
        addWindowListener(this);
        setResizable(false);
        setTitle("\u8a2d\u5b9a");
        setBounds(100, 100, 480, 300);
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        contentPanel.setLayout(new BorderLayout(0, 0));

        ImageIcon img;

        try {
            // load the icon from the class path first
            ClassLoader classLoader = this.getClass().getClassLoader();
            // A missing resource makes getResource return null, so the ImageIcon constructor
            // throws and the catch loads the relative file path instead.
            img = new ImageIcon(classLoader.getResource("img/icon.png"));
        } catch(Exception err) {
            // fall back to the file system
            img = new ImageIcon("./img/icon.png");
        }

        setIconImage(img.getImage());

        JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        contentPanel.add(tabbedPane, BorderLayout.CENTER);

        JPanel basicPanel = new JPanel();
        basicPanel.setBackground(UIManager.getColor("Button.background"));
        tabbedPane.addTab("\u57fa\u672c", null, basicPanel, null);
        // With a null layout, each child is placed by its own setBounds rectangle.
        basicPanel.setLayout(null);

        JPanel actionPanel = new JPanel();
        actionPanel.setBounds(0, 10, 460, 60);
        actionPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "\u52d5\u4f5c", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
        actionPanel.setLayout(null);
        basicPanel.add(actionPanel);

        // log output toggle
        optionButtons[0] = new JRadioButton("\u30ed\u30b0\u51fa\u529b");
        optionButtons[0].setBounds(8, 21, 113, 21);
        actionPanel.add(optionButtons[0]);
        optionButtons[0].addActionListener(this);
        optionButtons[0].setSelected(DisplayConfig.logEnable);

        // overflow behaviour
        JPanel overFlowPanel = new JPanel();
        overFlowPanel.setBounds(0, 70, 460, 60);
        basicPanel.add(overFlowPanel);
        overFlowPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "\u30aa\u30fc\u30d0\u30fc\u30d5\u30ed\u30fc\u6642\u306e\u52d5\u4f5c", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
        overFlowPanel.setLayout(null);

        optionButtons[1] = new JRadioButton("\u30af\u30ea\u30c3\u30d4\u30f3\u30b0");
        buttonGroup.add(optionButtons[1]);
        optionButtons[1].setBounds(8, 21, 113, 21);
        overFlowPanel.add(optionButtons[1]);
        optionButtons[1].addActionListener(this);
        // The two overflow buttons are set to opposite values of one flag, which matches how
        // actionPerformed reads only button 2.
        optionButtons[1].setSelected(!DisplayConfig.overFlow);

        optionButtons[2] = new JRadioButton("\u30aa\u30fc\u30d0\u30fc\u30d5\u30ed\u30fc\u306b\u30de\u30fc\u30af");
        buttonGroup.add(optionButtons[2]);
        optionButtons[2].setBounds(125, 21, 213, 21);
        overFlowPanel.add(optionButtons[2]);
        optionButtons[2].addActionListener(this);
        optionButtons[2].setSelected(DisplayConfig.overFlow);

        // color tab
        JPanel colorsPanel = new JPanel();
        tabbedPane.addTab("\u8272", null, colorsPanel, null);
        colorsPanel.setLayout(null);

        JPanel colorsSelectPanel = new JPanel();
        colorsSelectPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "\u8272", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
        colorsSelectPanel.setBounds(0, 10, 460, 120);
        colorsPanel.add(colorsSelectPanel);
        FlowLayout fl_colorsSelectPanel = new FlowLayout();
        fl_colorsSelectPanel.setAlignment(FlowLayout.LEFT);
        // FlowLayout wraps the button and label pairs into rows across the fixed-width panel.
        colorsSelectPanel.setLayout(fl_colorsSelectPanel);

        // labels, in the order of the color indices
        String[] buttonNames = {"\u6587\u5b57", "\u5358\u4fe1\u53f7", "\u30d0\u30b9\u4fe1\u53f7", "\u80cc\u666f", "\u30bb\u30eb",
                "\u30de\u30a6\u30b9\u4e0a\u30bb\u30eb", "\u30de\u30a6\u30b9\u4e0a\u884c\u5217",
                "\u9078\u629e\u30bb\u30eb", "\u30de\u30a6\u30b9\u4e0a\u9078\u629e\u30bb\u30eb",
                "\u30de\u30a6\u30b9\u4e0a\u9078\u629e\u884c\u5217", "\u540c\u5024\u30bb\u30eb",
                "\u30b3\u30d4\u30fc\u30a8\u30ea\u30a2"};

        // Each slot adds its swatch and then its label, so the flow keeps them paired; buttonNames
        // must have at least as many entries as colorButtons.
        for(int i = 0; i < colorButtons.length; i++) {
            colors[i] = DisplayConfig.getColor(i);
            colorButtons[i] = new JButton("");
            colorButtons[i].setPreferredSize(new Dimension(20, 20));

            colorButtons[i].setBackground(colors[i]);

            colorButtons[i].addActionListener(this);
            colorsSelectPanel.add(colorButtons[i]);

            colorLabels[i] = new JLabel(buttonNames[i]);

            if(i == 8 || i == 9) {// long labels get a smaller font
                colorLabels[i].setFont(new Font("Dialog.bold", Font.BOLD, 9));
            }

            colorLabels[i].setPreferredSize(new Dimension(80, 20));
            colorsSelectPanel.add(colorLabels[i]);
        }

        // remember the current flags so that cancel can restore them
        savedLogEnabled = DisplayConfig.logEnable;
        savedOverFlow = DisplayConfig.overFlow;

        // reset to default colors
        JPanel defaultPanel = new JPanel();
        defaultPanel.setBounds(0, 130, 460, 150);
        JButton defaultButton = new JButton("\u30c7\u30d5\u30a9\u30eb\u30c8\u306b\u623b\u3059");
        defaultButton.addActionListener(new ResetColorsListener(this));
        defaultPanel.add(defaultButton);
        colorsPanel.add(defaultPanel);

        JPanel buttonPane = new JPanel();
        contentPanel.add(buttonPane, BorderLayout.SOUTH);
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        JButton okButton = new JButton("OK");

        // OK saves to disk and then keeps the live values, while Cancel restores the snapshot.
        okButton.addActionListener(new SaveSettingsListener(this));
        buttonPane.add(okButton);

        JButton cancelButton = new JButton("\u30ad\u30e3\u30f3\u30bb\u30eb");

        cancelButton.addActionListener(new CancelListener(this));
        buttonPane.add(cancelButton);
    }

    /**
     * Handles every swatch and option button registered in the constructor: a swatch opens a color
     * chooser and applies the result live, and a radio button copies its state into a
     * DisplayConfig flag.
     */
    public final void actionPerformed(ActionEvent arg0) {
        DisplayConfig.log(arg0.getActionCommand());
        Object source = arg0.getSource();
        String title;
        Color iColor;

        // The source is compared by identity with each swatch, and a match opens the chooser
        // preset to that swatch's current background.
        for(int i = 0; i < colorButtons.length; i++) {
            if(source == colorButtons[i]) {
                title = colorLabels[i].getText() + "\u306e\u8272\u306e\u9078\u629e";
                iColor = colorButtons[i].getBackground();
                // This is a modal call that blocks until the chooser closes.
                iColor = JColorChooser.showDialog(SettingsDialog.this, title, iColor);

                // null means the chooser was cancelled
                if(iColor != null) {
                    colorButtons[i].setBackground(iColor);
                    DisplayConfig.applyColor(editor, i, iColor);
                }

                // Returning here skips the option checks and the repaint below.
                return;
            }
        }

        if(source == optionButtons[0]) {
            DisplayConfig.logEnable = optionButtons[0].isSelected();
        } else if(source == optionButtons[1] || source == optionButtons[2]) {
            // Both overflow buttons land here, and reading button 2 works for either because the
            // group keeps them opposite; for example, clicking button 1 leaves button 2
            // unselected, so overFlow becomes false.
            DisplayConfig.overFlow = optionButtons[2].isSelected();
        }

        // Repaints so the flag change shows in the editor.
        editor.repaint();
    }

    /**
     * true keeps the live values (the OK path) and false writes back the colors and flags from
     * when the window was shown. Swatch backgrounds are not reset here because setVisible
     * refreshes them the next time the window is shown.
     */
    public final void closeDialog(boolean flag) {
        if(!flag) {
            // restore the settings saved when the dialog was opened
            for(int i = 0; i < colorButtons.length; i++) {
                DisplayConfig.applyColor(editor, i, colors[i]);
            }

            DisplayConfig.logEnable = savedLogEnabled;
            DisplayConfig.overFlow = savedOverFlow;
        }

        // Repaints in both cases, then hides through the overridden setVisible.
        this.editor.repaint();
        this.setVisible(false);
    }

    /**
     * Refreshes the snapshot and the controls only while the frame is not visible, so each showing
     * starts from DisplayConfig's current state; hiding a visible frame skips the refresh.
     */
    public final void setVisible(boolean flag) {
        if(!super.isVisible()) {
            for(int i = 0; i < colorButtons.length; i++) {
                colors[i] = DisplayConfig.getColor(i);
                colorButtons[i].setBackground(colors[i]);
            }

            savedLogEnabled = DisplayConfig.logEnable;
            savedOverFlow = DisplayConfig.overFlow;
            optionButtons[0].setSelected(savedLogEnabled);
            optionButtons[1].setSelected(!savedOverFlow);
            optionButtons[2].setSelected(savedOverFlow);
        }

        super.setVisible(flag);
    }

    public final void windowActivated(WindowEvent e) {}
    /**
     * This runs after dispose, so closeDialog's setVisible(false) finds the frame already hidden
     * and takes the snapshot again from the values it just restored.
     */
    public final void windowClosed(WindowEvent e) {
        closeDialog(false);
    }
    public final void windowClosing(WindowEvent e) {}
    public final void windowDeactivated(WindowEvent e){}
    public final void windowDeiconified(WindowEvent e){}
    public final void windowIconified(WindowEvent e){}
    public final void windowOpened(WindowEvent e) {}
}
