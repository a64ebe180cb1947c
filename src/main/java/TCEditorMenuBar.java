/*
 * Builds the editor's menu bar with File, Edit and Settings menus, and sends each chosen item to
 * the matching editor operation. The constructor creates every menu item with a fixed bold font,
 * mnemonic letters and keyboard accelerators, and registers this object as the listener of the
 * items and of the File and Edit menus. actionPerformed then picks the operation by comparing the
 * event's action command with the item labels. A JMenuItem's action command defaults to its text,
 * so each label string in the constructor has to match exactly the string tested in
 * actionPerformed. The version item is handled here by showing a dialog instead of calling the
 * editor.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

//*****************************************************<br>
/** メニューバーのクラス。メニューのパネル
 */
public final class TCEditorMenuBar extends JMenuBar implements ActionListener {

    /** コンストラクタ
     */
    public TCEditorMenuBar(final TCEditorMain editor) {
        // Kept so actionPerformed can call the editor's file, edit and settings operations.
        this.editor = editor;

        // use MS gothic font
        final Font font = new Font("ＭＳ ゴシック", Font.BOLD, 11);

        // menu: file
        final JMenu menuFile = new JMenu("ファイル(F)");
        // The font is set on each item one by one, because a JMenuItem does not inherit it from
        // its JMenu.
        menuFile.setFont(font);
        final JMenuItem menuNew = new JMenuItem("新規作成(N)");
        menuNew.setFont(font);
        final JMenuItem menuOpen = new JMenuItem("開く(O)");
        menuOpen.setFont(font);
        final JMenuItem menuSave = new JMenuItem("上書き保存(S)");
        menuSave.setFont(font);
        final JMenuItem menuSaveAs = new JMenuItem("名前を付けて保存(A)");
        menuSaveAs.setFont(font);
        final JMenuItem menuExport = new JMenuItem("エクスポート(E)");
        menuExport.setFont(font);
        final JMenuItem menuExit = new JMenuItem("終了(X)");
        menuExit.setFont(font);

        // menu: edit
        final JMenu menuEdit = new JMenu("編集(E)");
        menuEdit.setFont(font);
        final JMenuItem menuUndo = new JMenuItem("元に戻す(U)");
        menuUndo.setFont(font);
        final JMenuItem menuRedo = new JMenuItem("やり直し(R)");
        menuRedo.setFont(font);
        final JMenuItem menuAddSignal = new JMenuItem("信号追加(A)");
        menuAddSignal.setFont(font);
        final JMenuItem menuCut = new JMenuItem("切り取り(T)");
        menuCut.setFont(font);
        final JMenuItem menuCopy = new JMenuItem("コピー(C)");
        menuCopy.setFont(font);
        final JMenuItem menuPaste = new JMenuItem("貼り付け(P)");
        menuPaste.setFont(font);
        final JMenuItem menuInsert = new JMenuItem("挿入(I)");
        menuInsert.setFont(font);
        final JMenuItem menuClear = new JMenuItem("クリア(Del)");
        menuClear.setFont(font);

        // menu: setting
        final JMenu menuSetting = new JMenu("設定(T)");
        menuSetting.setFont(font);
        final JMenuItem menuSettings = new JMenuItem("設定(T)");
        menuSettings.setFont(font);

        // version information (in the setting menu)
        final JMenuItem menuVersion = new JMenuItem("バージョン情報(V)");
        menuVersion.setFont(font);

        // shortcut keys
        menuFile.setMnemonic('F');
        // The mnemonics match the letters in parentheses in each label, so Alt plus that letter
        // opens the menu and the letter alone picks the item.
        menuNew.setMnemonic('N');
        menuOpen.setMnemonic('O');
        menuSave.setMnemonic('S');
        menuSaveAs.setMnemonic('A');
        menuExport.setMnemonic('E');
        menuExit.setMnemonic('X');
        menuNew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
        menuOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_DOWN_MASK));
        menuSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK));
        // Save As uses Ctrl+Alt+S so it does not clash with Ctrl+S, which is taken by plain Save.
        menuSaveAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK));
        menuExport.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));

        // add listeners
        menuFile.addActionListener(this);
        menuNew.addActionListener(this);
        menuOpen.addActionListener(this);
        menuSave.addActionListener(this);
        menuSaveAs.addActionListener(this);
        menuExport.addActionListener(this);
        menuExit.addActionListener(this);

        // set menu panel
        this.add(menuFile);
        menuFile.add(menuNew);
        menuFile.add(menuOpen);
        menuFile.addSeparator();
        menuFile.add(menuSave);
        menuFile.add(menuSaveAs);
        menuFile.add(menuExport);
        menuFile.addSeparator();
        menuFile.add(menuExit);

        // shortcut keys
        menuEdit.setMnemonic('E');
        menuUndo.setMnemonic('U');
        menuRedo.setMnemonic('R');
        menuAddSignal.setMnemonic('A');
        menuCut.setMnemonic('T');
        menuCopy.setMnemonic('C');
        menuPaste.setMnemonic('P');
        menuInsert.setMnemonic('I');
        menuClear.setMnemonic('D');
        menuUndo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK));
        menuRedo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_DOWN_MASK));
        // The numeric keypad plus key with Ctrl adds a signal.
        menuAddSignal.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, KeyEvent.CTRL_DOWN_MASK));
        menuCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_DOWN_MASK));
        menuCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK));
        menuPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK));
        menuInsert.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_DOWN_MASK));
        // The Delete key with no modifier triggers the clear operation.
        menuClear.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));

        // set menu panel
        this.add(menuEdit);
        menuEdit.add(menuUndo);
        menuEdit.add(menuRedo);
        menuEdit.addSeparator();
        menuEdit.add(menuAddSignal);
        menuEdit.add(menuCut);
        menuEdit.add(menuCopy);
        menuEdit.add(menuPaste);
        menuEdit.add(menuInsert);
        menuEdit.add(menuClear);

        // add listeners
        menuEdit.addActionListener(this);
        menuUndo.addActionListener(this);
        menuRedo.addActionListener(this);
        menuAddSignal.addActionListener(this);
        menuCut.addActionListener(this);
        menuCopy.addActionListener(this);
        menuPaste.addActionListener(this);
        menuInsert.addActionListener(this);
        menuClear.addActionListener(this);

        // shortcut keys
        menuSetting.setMnemonic('T');
        menuSettings.setMnemonic('T');
        menuVersion.setMnemonic('V');
        // The settings item shares its label with the Settings menu; since only the item, and not
        // the menu, has this listener, that label reaches actionPerformed only from the item.
        menuSettings.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_DOWN_MASK));

        // set menu panel
        this.add(menuSetting);
        menuSetting.add(menuSettings);
        menuSetting.addSeparator();
        menuSetting.add(menuVersion);

        // add listeners
        menuSettings.addActionListener(this);
        menuVersion.addActionListener(this);

        // Swing's property-based TransferHandler moves the JavaBeans property named "tc" of this
        // component during data transfer.
        this.setTransferHandler(new TransferHandler("tc"));
    }

    /** メニューバーの操作
     * @param e 操作
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The chain is a plain string comparison, so renaming a menu label without changing the
        // same string here leaves the item without an action.
        if (e.getActionCommand().equals("新規作成(N)")) {
            editor.newFile();
        } else if (e.getActionCommand().equals("開く(O)")) {
            editor.openFile();
        } else if (e.getActionCommand().equals("上書き保存(S)")) {
            editor.save();
        } else if (e.getActionCommand().equals("名前を付けて保存(A)")) {
            editor.saveAs();
        } else if (e.getActionCommand().equals("エクスポート(E)")) {
            editor.exportExcel();
        } else if (e.getActionCommand().equals("終了(X)")) {
            editor.exit();
        } else if (e.getActionCommand().equals("元に戻す(U)")) {
            // Undo and redo receive the event itself, while the other operations take no
            // arguments.
            editor.undo(e);
        } else if (e.getActionCommand().equals("やり直し(R)")) {
            editor.redo(e);
        } else if (e.getActionCommand().equals("信号追加(A)")) {
            editor.addSignal();
        } else if (e.getActionCommand().equals("切り取り(T)")) {
            editor.cut();
        } else if (e.getActionCommand().equals("コピー(C)")) {
            editor.copy();
        } else if (e.getActionCommand().equals("貼り付け(P)")) {
            editor.paste();
        } else if (e.getActionCommand().equals("挿入(I)")) {
            editor.insert();
        } else if (e.getActionCommand().equals("クリア(Del)")) {
            editor.clear();
        } else if (e.getActionCommand().equals("設定(T)")) {
            editor.showSettings();
        } else if (e.getActionCommand().equals("バージョン情報(V)")) {
            // The event is logged before the dialog opens, so the log entry is written even if the
            // dialog is dismissed straight away.
            DisplayConfig.log("Version");
            // The dialog is parented on the editor's first child component, with a single default
            // button and an information icon.
            JOptionPane.showConfirmDialog(
                editor.getComponent(0),
                "TCEditor\nVersion 1.0\nCopyright(C) 2024 by sample_author",
                "バージョン情報", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /** エディタ
     */
    private TCEditorMain editor;
}
