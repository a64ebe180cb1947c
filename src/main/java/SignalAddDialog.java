/*
 * A small fixed-size window for entering a new signal's name and bit count. It places two labels,
 * two text fields and OK and Cancel buttons at absolute positions on a panel with no layout
 * manager. The bit field is checked by BitCountVerifier, and the window passes itself to that
 * verifier and to both button listeners. Its own WindowListener and ActionListener methods are
 * empty.
 */
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class SignalAddDialog extends JFrame
		implements
		ActionListener, WindowListener {

	/**
	 * Refers to this same window.
	 */
	SignalAddDialog parent;
	TCEditorMain editor;

	JTextField nameField;
	JTextField bitField;

	/**
	 * Closing the window disposes it rather than hiding it or exiting, and its size cannot be
	 * changed.
	 */
	public SignalAddDialog(TCEditorMain editor) {
		this.editor = editor;
		parent = this;
		setTitle("信号追加");
		setBounds(100, 100, 300, 160);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setResizable(false);
		ImageIcon img;

		// Loads the window icon through the class loader first and falls back to the relative file
		// path if that throws.
		try {
			// クラスローダを取得
			ClassLoader cloader = this.getClass().getClassLoader();

			// アイコンイメージを生成
			img = new ImageIcon(
					cloader.getResource("img/icon.png"));
		} catch (Exception ex) {
			// jarファイルではない場合そのまま取得
			img = new ImageIcon("./img/icon.png");
		}
		setIconImage(img.getImage());
		getContentPane().setLayout(new GridLayout(1, 0, 0, 0));

		JPanel panel = new JPanel();
		getContentPane().add(panel);
		// With no layout manager, each component's setBounds sets its exact place and size.
		panel.setLayout(null);

		JLabel label = new JLabel("信号名");
		label.setBounds(15, 10, 50, 24);
		panel.add(label);

		JLabel label_1 = new JLabel("bit数");
		label_1.setBounds(15, 45, 50, 24);
		panel.add(label_1);

		nameField = new JTextField();
		nameField.setBounds(70, 13, 187, 21);
		panel.add(nameField);
		nameField.setColumns(10);

		bitField = new JTextField();
		bitField.setColumns(10);
		bitField.setBounds(70, 48, 187, 21);
		bitField.setInputVerifier(new BitCountVerifier(this));
		panel.add(bitField);

		JButton button = new JButton("OK");
		button.addActionListener(new OkActionListener(this));
		button.setBounds(80, 79, 64, 21);
		panel.add(button);

		JButton button_1 = new JButton("キャンセル");
		button_1.addActionListener(new CancelActionListener(this));
		button_1.setBounds(156, 79, 101, 21);
		panel.add(button_1);
	}

	@Override
	public final void windowOpened(WindowEvent arg0) {

	}

	@Override
	public final void windowClosing(WindowEvent arg0) {

	}

	@Override
	public final void windowClosed(WindowEvent arg0) {

	}

	@Override
	public final void windowIconified(WindowEvent arg0) {

	}

	@Override
	public final void windowDeiconified(WindowEvent arg0) {

	}

	@Override
	public final void windowActivated(WindowEvent arg0) {

	}

	@Override
	public final void windowDeactivated(WindowEvent arg0) {

	}

	@Override
	public final void actionPerformed(ActionEvent adEvent) {

	}
}
