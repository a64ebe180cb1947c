/*
 * Builds the editor's toolbar: icon buttons whose action commands actionPerformed dispatches to
 * the matching TCEditorMain operations, and a small horizontal scroll bar whose value is passed to
 * the editor's zoom. Mouse wheel turns on the bar go through ScrollWheelListener, which moves the
 * bar and so reaches zoom through the same adjustment event.
 */
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JToolBar;

public final class EditorToolBar extends JToolBar
		implements
		ActionListener, AdjustmentListener {

	/**
	 * The editor that every button and the zoom bar act on; it is set once in the constructor.
	 */
	private TCEditorMain editor;

	/**
	 * Loads the icon through the class loader of comp's class as a ResourceIcon; if that throws,
	 * the same path is read from the file system as a FallbackIcon. Either way the button shows no
	 * text, only the 13×13 icon.
	 */
	private static JButton createButton(String path, TCEditorMain comp) {
		// クラスローダを取得
		ImageIcon img;
		try {
			ClassLoader cloader = comp.getClass().getClassLoader();

			// アイコンイメージを生成
			img = new ResourceIcon(cloader.getResource(path));
		} catch (Exception ex) {
			// jarファイルではない場合そのまま取得
			img = new FallbackIcon(path);
		}

		// ボタンを設定
		JButton button = new JButton("");
		button.setIcon(img);
		return button;
	}

	public EditorToolBar(TCEditorMain comp) {
		// メンバ変数保持
		editor = comp;
		JButton button;

		// New ------------------------
		button = createButton("img/new.png", comp);
		button.setActionCommand("New");
		button.setToolTipText("新規作成");
		button.addActionListener(this);
		button.setSelected(false);
		add(button);

		// Open ------------------------
		button = createButton("img/open.png", comp);
		button.setActionCommand("Open");
		button.setToolTipText("開く");
		button.addActionListener(this);
		add(button);

		// Save ------------------------
		button = createButton("img/save.png", comp);
		button.setActionCommand("Save");
		button.setToolTipText("上書き保存");
		button.addActionListener(this);
		add(button);

		addSeparator();

		// エクスポート ------------------------
		button = createButton("img/export.png", comp);
		button.setActionCommand("Export");
		button.setToolTipText("エクスポート");
		button.addActionListener(this);
		add(button);

		addSeparator();

		button = createButton("img/add.png", comp);
		button.setActionCommand("Add");
		button.setToolTipText("信号追加");
		button.addActionListener(this);
		add(button);

		button = createButton("img/cut.png", comp);
		button.setActionCommand("Cut");
		button.setToolTipText("切り取り");
		button.addActionListener(this);
		add(button);

		button = createButton("img/copy.png", comp);
		button.setActionCommand("Copy");
		button.setToolTipText("コピー");
		button.addActionListener(this);
		add(button);

		addSeparator();

		button = createButton("img/undo.png", comp);
		button.setActionCommand("Undo");
		button.setToolTipText("元に戻す");
		button.addActionListener(this);
		add(button);

		button = createButton("img/redo.png", comp);
		button.setActionCommand("Redo");
		button.setToolTipText("やり直し");
		button.addActionListener(this);
		add(button);

		addSeparator();

		JPanel p = new JPanel();
		addSeparator();
		p.setLayout(new GridLayout(1, 1));
		p.setPreferredSize(new Dimension(100, 20));
		p.setMinimumSize(new Dimension(100, 20));
		p.setMaximumSize(new Dimension(100, 20));
		// Value 50, extent 5, minimum 5, maximum 235, so the bar's value stays between 5 and 230
		// (maximum minus extent) and starts at 50.
		JScrollBar scroller = new JScrollBar(JScrollBar.HORIZONTAL, 50, 5, 5,
				235);
		scroller.setToolTipText("ズーム");
		scroller.addAdjustmentListener(this);
		// Also turns wheel rotation over the bar into value changes.
		scroller.addMouseWheelListener(new ScrollWheelListener(this, scroller));
		p.add(scroller);
		add(p);

	}

	/**
	 * Dispatches on the action command string set on each button; Undo and Redo pass the event on
	 * to the editor.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("New")) {
			editor.newFile();
		} else if (e.getActionCommand().equals("Open")) {
			editor.openFile();
		} else if (e.getActionCommand().equals("Save")) {
			editor.save();
		} else if (e.getActionCommand().equals("SaveAs")) {
			editor.saveAs();
		} else if (e.getActionCommand().equals("Export")) {
			editor.exportExcel();
		} else if (e.getActionCommand().equals("Add")) {
			editor.addSignal();
		} else if (e.getActionCommand().equals("Cut")) {
			editor.cut();
		} else if (e.getActionCommand().equals("Copy")) {
			editor.copy();
		} else if (e.getActionCommand().equals("Paste")) {
			editor.paste();
		} else if (e.getActionCommand().equals("Undo")) {
			editor.undo(e);
		} else if (e.getActionCommand().equals("Redo")) {
			editor.redo(e);
		} else if (e.getActionCommand().equals("ZoomOut")) {
		} else if (e.getActionCommand().equals("ZoomIn")) {
		}
	}

	/**
	 * Forwards the bar's current value to zoom only when it is above zero.
	 */
	@Override
	public final void adjustmentValueChanged(AdjustmentEvent e) {
		if (e.getValue() > 0) {
			editor.zoom(e.getValue());
		}
	}

}
