/*
 * Main window of a timing-chart editor. It places a signal grid (an EditableTable over an
 * UndoTableModel) beside a name table (RowTable) that holds each signal's name, bit width and
 * display radix, with a bottom panel below them. The `signals` map links the id stored in column 0
 * of each grid row to that row's ColumnFormat, and getSignal and getSignalId read that column. The
 * public action methods log first, then change both tables together so their rows stay aligned;
 * undo recording is switched off while either table is rebuilt. Charts are saved by Java
 * serialization and exported to xlsx with Apache POI, and window size, divider, column width,
 * colors and flags persist in tceditor.properties in the working directory.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class TCEditorMain extends JFrame implements AdjustmentListener, ComponentListener, WindowListener, CellEditorListener {
	private TCEditorMenuBar menuBar;
	private EditorToolBar toolBar;
	/**
	 * Name of the current chart file; the empty string marks an untitled chart, which makes
	 * writeFile go through saveAs and makes setModified show the untitled label.
	 */
	private String fileName;
	/**
	 * File last opened or chosen in saveAs; writeFile writes to it once fileName is set.
	 */
	private File file;
	private EditableTable signalTable;
	private UndoTableModel signalModel;
	private RowTable nameTable;
	private BottomPanel bottomPanel;
	/**
	 * Raw map from a signal id (Integer) to its ColumnFormat; the id is the number written as text
	 * into column 0 of each grid row, and DisplayConfig.nextSignalId hands out new keys.
	 */
	HashMap signals;
	private CellMouseHandler mouseHandler;
	private HeaderMouseHandler headerMouseHandler;
	private RowHeaderMouseHandler nameMouseHandler;
	private SettingsDialog settingsDialog;
	private SignalAddDialog addSignalDialog;
	private JSplitPane mainSplitPane;
	private JSplitPane upperSplitPane;
	private JScrollBar signalScrollBar;
	private JScrollBar nameScrollBar;
	private JScrollBar horizontalScrollBar;
	private JTableHeader header;
	
	/**
	 * Loaded from tceditor.properties at start-up; setFile loads the file into it again before
	 * adding the path and rewriting it.
	 */
	private Properties properties = new Properties();
	/**
	 * Unsaved-changes flag, written only through setModified; newFile and exit ask about saving
	 * only while it is true.
	 */
	private boolean modified = false;
	
	/**
	 * Builds the whole window in a fixed order: icon, stored settings, menu and toolbar, default
	 * signals, both tables with their handlers, split panes, scroll-bar linking, column widths,
	 * then the dialogs. The undo support is taken from signalTable before the name table is
	 * filled, so both tables share it from the start.
	 */
	public TCEditorMain() {
		
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE); //clicking close goes through exit() in windowClosing
		this.addWindowListener(this); //set window listener for close etc.
		this.addComponentListener(this); //set component listener for resize etc.
		ImageIcon img;
		// The icon is looked up on the class path first; if that throws, it is loaded from
		// img/icon.png relative to the working directory.
		try {
			ClassLoader cL = this.getClass().getClassLoader();
			img = new ImageIcon(cL.getResource("img/icon.png")); //Set icon
		}catch(Exception e) {
			img = new ImageIcon("./img/icon.png"); //Set icon
		}
        this.setIconImage(img.getImage());
    	// Each key missing from the file falls back to the default passed to getProperty, so a
    	// partly written file still loads.
    	try (FileInputStream in = new FileInputStream(new File("./tceditor.properties"))) {
    		properties.load(in);
    		DisplayConfig.path = properties.getProperty("path", System.getProperty("user.dir"));
    		DisplayConfig.windowWidth = Integer.parseInt(properties.getProperty("Width", "640"));
    		DisplayConfig.windowHeight = Integer.parseInt(properties.getProperty("Height", "480"));
    		DisplayConfig.dividerLocation = Integer.parseInt(properties.getProperty("Divider", "150"));
    		DisplayConfig.columnWidth = Integer.parseInt(properties.getProperty("columnWidth", "50"));
    		for(int i = 0; i < 12; i++) {
    			// Colors are stored as Integer.toHexString of getRGB, whose first two hex digits
    			// are the alpha byte; substring(2) drops them, so "ff336699" becomes "336699" and
    			// is parsed as the RGB part of an opaque Color.
    			String value = properties.getProperty(DisplayConfig.getColorName(i), Integer.toHexString(DisplayConfig.getDefaultColor(i).getRGB())).substring(2);
    			DisplayConfig.setColor(i, new Color(Integer.parseInt(value, 16)));
    		}
    		for(int i = 0; i < 2; i++) {
    			boolean flag = Boolean.parseBoolean(properties.getProperty(DisplayConfig.getFlagName(i), Boolean.toString(DisplayConfig.getDefaultFlag(i))));
    			DisplayConfig.setFlag(i, flag);
    		}
    	}catch(IOException e) {
    		try {
    			Properties config = new Properties();
    			for(int i = 0; i < 12; i++) {
    				config.setProperty(DisplayConfig.getColorName(i), Integer.toHexString(DisplayConfig.getColor(i).getRGB()));
    			}
    			for(int i = 0; i < 2; i++) {
    				config.setProperty(DisplayConfig.getFlagName(i), Boolean.toString(DisplayConfig.getFlag(i)));
    			}
    			try (FileOutputStream out = new FileOutputStream("./tceditor.properties")) {
    				config.store(out, "Comments");
    			}
    		}catch(FileNotFoundException fe) {
    			fe.printStackTrace();
    		}catch(IOException ie) {
    			ie.printStackTrace();
    		}
    	}
    	
		//TOOLBAR・MENUBARインスタンス化
		menuBar = new TCEditorMenuBar(this);
		this.setJMenuBar(menuBar);
		toolBar = new EditorToolBar(this);
		toolBar.setFloatable(false);
		
		signals = new HashMap<Integer, ColumnFormat>();
		
		// The model starts with a fixed number of rows. Each row gets a ColumnFormat keyed by
		// DisplayConfig.nextSignalId, which after this loop equals the number of signals.
		signalModel = new UndoTableModel(this, DisplayConfig.signalCount, DisplayConfig.columnCount);
		// Rows 0 to 4 become 1-bit signals and the rest 32-bit buses, all shown in radixNames[1];
		// column 0 gets the id as text and every other cell starts as "0".
		for(int i = 0; i < signalModel.getRowCount(); i++) {
			int bit = 32;
			if(i < 5) {
				bit = 1;
			}
			ColumnFormat data = new ColumnFormat("signal" + i, bit, DisplayConfig.radixNames[1]);
			signals.put(DisplayConfig.nextSignalId++, data);
			
			signalModel.setValueAt(Integer.toString(i), i, 0);
			for(int j = 1; j < signalModel.getColumnCount(); j++) {
				signalModel.setValueAt("0", i, j);
			}
		}
		signalTable = new EditableTable(this, signalModel);
		
		signalTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		signalTable.setRowHeight(DisplayConfig.rowHeight);
		// The same renderer is set for Object and Number cells, so every grid cell is drawn as
		// part of the waveform.
		signalTable.setDefaultRenderer(Object.class, new TimingCellRenderer(this, 0));
		signalTable.setDefaultRenderer(Number.class, new TimingCellRenderer(this, 0));
		signalTable.setFocusable(false);
		signalTable.setShowVerticalLines(false);
		signalTable.setShowHorizontalLines(false);
		// No horizontal gap between cells, so neighbouring columns touch; the vertical gap is
		// cellMargin.
		signalTable.setIntercellSpacing(new Dimension(0, DisplayConfig.cellMargin));
		signalTable.getTableHeader().setReorderingAllowed(false);
		// Swing client property that commits a running cell edit when the table loses focus.
		signalTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		
		mouseHandler = new CellMouseHandler(this);
		signalTable.addMouseListener(mouseHandler);
		signalTable.addMouseMotionListener(mouseHandler);
		
		signalModel.addTableModelListener(new SignalModelListener(this));
		
		headerMouseHandler = new HeaderMouseHandler(this);
		header = signalTable.getTableHeader();
		header.addMouseListener(headerMouseHandler);
		header.addMouseMotionListener(headerMouseHandler);

		
		// The model and, below, the name table are given the same undo support object as
		// signalTable, so edits in either go onto one undo history.
		signalModel.undoSupport = signalTable.undoSupport;
		
		// Three columns: signal name, bit width and display radix, set up further down.
		nameTable = new RowTable(this, DisplayConfig.signalCount, 3);
		
		nameTable.setUndoSupport(signalTable.undoSupport);
		nameTable.setRowHeight(DisplayConfig.rowHeight);
		nameTable.setDefaultRenderer(Object.class, new SequenceCellRenderer(this));
		nameTable.setDefaultRenderer(Number.class, new SequenceCellRenderer(this));
		nameTable.setPreferredScrollableViewportSize(new Dimension(190, 480));
		nameTable.setFocusable(false);
		nameTable.getTableHeader().setReorderingAllowed(false);
		nameTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		
		nameMouseHandler = new RowHeaderMouseHandler(this);
		nameTable.addMouseListener(nameMouseHandler);
		nameTable.addMouseMotionListener(nameMouseHandler);
		
		((DefaultTableModel) nameTable.getModel()).addTableModelListener(new NameModelListener(this));
		// Both editors report to editingStopped and editingCanceled in this class.
		nameTable.getDefaultEditor(String.class).addCellEditorListener(this);
		nameTable.getDefaultEditor(Integer.class).addCellEditorListener(this);
		
		// Recording is off while the name table is filled from the map, so the start-up values are
		// not recorded as edits.
		nameTable.setRecording(false);
		
		// signals.get(i) works by row index here because the ids were just issued as 0, 1, 2 … in
		// row order.
		for(int i = 0; i < signalTable.getRowCount(); i++) {
			nameTable.setValueAt(((ColumnFormat) signals.get(i)).name, i, 0);
			nameTable.setValueAt(((ColumnFormat) signals.get(i)).bit, i, 1);
			nameTable.setValueAt(((ColumnFormat) signals.get(i)).display, i, 2);
		}
		
		nameTable.setRecording(true);
		
		JScrollPane signalPane = new JScrollPane(signalTable);
		// Neither pane shows a horizontal bar; horizontalScrollBar is still read and set by zoom.
		signalPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		JScrollPane namePane = new JScrollPane(nameTable);
		namePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		this.add(toolBar, BorderLayout.NORTH);
		
		bottomPanel = new BottomPanel(this);
		
		upperSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, namePane, signalPane);
		upperSplitPane.setDividerSize(5); //divider size
		upperSplitPane.setDividerLocation(DisplayConfig.dividerLocation);
		upperSplitPane.setMinimumSize(new Dimension(640, DisplayConfig.windowHeight - DisplayConfig.bottomHeight));
		mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, upperSplitPane, bottomPanel);
		mainSplitPane.setDividerSize(8); //divider size
		mainSplitPane.setDividerLocation(DisplayConfig.windowHeight - DisplayConfig.bottomHeight);
		// The main divider cannot be dragged. doLayout and componentResized place it at the window
		// height minus bottomHeight, so the bottom panel keeps a fixed height.
		mainSplitPane.setEnabled(false);
		
		this.add(mainSplitPane, BorderLayout.CENTER);
		
		// The two vertical bars are kept in step by adjustmentValueChanged, so a name row stays
		// level with its grid row.
		signalScrollBar = signalPane.getVerticalScrollBar();
		nameScrollBar = namePane.getVerticalScrollBar();
		horizontalScrollBar = signalPane.getHorizontalScrollBar();
		signalPane.getVerticalScrollBar().addAdjustmentListener(this);
		namePane.getVerticalScrollBar().addAdjustmentListener(this);
		
		// Column 0, which holds the signal id, is fixed at 20 pixels with an empty header; every
		// other column is fixed at columnWidth and headed by its index. zoom relies on this
		// 20-pixel offset.
		for(int i = 0; i < signalTable.getColumnCount(); i++) {
			DefaultTableColumnModel tmpColumns = (DefaultTableColumnModel) signalTable.getColumnModel();
			if(i == 0) {
				tmpColumns.getColumn(i).setPreferredWidth(20);
				tmpColumns.getColumn(i).setMaxWidth(20);
				tmpColumns.getColumn(i).setMinWidth(20);
				tmpColumns.getColumn(i).setHeaderValue("");
			}else {
				tmpColumns.getColumn(i).setPreferredWidth(DisplayConfig.columnWidth);
				tmpColumns.getColumn(i).setMaxWidth(DisplayConfig.columnWidth);
				tmpColumns.getColumn(i).setMinWidth(DisplayConfig.columnWidth);
				tmpColumns.getColumn(i).setHeaderValue(i);
			}
		}
		
		// The name column is 150 pixels wide; the bit and display columns are fixed at 30.
		DefaultTableColumnModel tmpColumns = (DefaultTableColumnModel) nameTable.getColumnModel();
		tmpColumns.getColumn(0).setPreferredWidth(150);
		tmpColumns.getColumn(0).setHeaderValue("信号名");
		tmpColumns.getColumn(1).setMinWidth(30);
		tmpColumns.getColumn(1).setMaxWidth(30);
		tmpColumns.getColumn(1).setPreferredWidth(30);
		tmpColumns.getColumn(1).setHeaderValue("bit");
		tmpColumns.getColumn(2).setMaxWidth(30);
		tmpColumns.getColumn(2).setMinWidth(30);
		tmpColumns.getColumn(2).setPreferredWidth(30);
		tmpColumns.getColumn(2).setHeaderValue("表示");
		// The display column is edited with a borderless combo box offering b, d and h.
		String[] listData = {"b", "d", "h"};
		JComboBox displayModes = new JComboBox(listData);
		displayModes.setBorder(BorderFactory.createEmptyBorder());
		tmpColumns.getColumn(2).setCellEditor(new DefaultCellEditor(displayModes));
		
		// An empty fileName marks the new chart as untitled until a file is opened or saved.
		fileName = "";
		this.setTitle("無題 - TCEditor");
		this.setSize(new Dimension(DisplayConfig.windowWidth, DisplayConfig.windowHeight));
		settingsDialog = new SettingsDialog(this);
		addSignalDialog = new SignalAddDialog(this);
		
	}
	
	public static void main(String[] args) {
		new TCEditorMain().setVisible(true);
	}
	
	/**
	 * Builds the title from the file name, or the untitled label when there is none, and adds " *
	 * " when modified; for fileName "a.tc" and true the title is "a.tc * - TCEditor".
	 */
	public final void setModified(boolean modified) {
		String text = fileName;
		if(fileName == "") {
			text = "無題";
		}
		if(modified) {
			text += " * ";
		}
		setTitle(text + "- TCEditor");
		this.modified = modified;
	}
	
	public final EditableTable getSignalTable() {
		return signalTable;
	}
	
	public final JTableHeader getHeader() {
		return header;
	}
	
	public final RowTable getNameTable() {
		return nameTable;
	}
	
	public final BottomPanel getBottomPanel() {
		return bottomPanel;
	}
	
	public final CellMouseHandler getMouseHandler() {
		return mouseHandler;
	}
	
	public final HeaderMouseHandler getHeaderMouseHandler() {
		return headerMouseHandler;
	}
	
	public final RowHeaderMouseHandler getNameMouseHandler() {
		return nameMouseHandler;
	}
	
	public final BottomModel getBottomModel() {
		return bottomPanel.getModel();
	}
	
	/**
	 * Looks up the ColumnFormat by the id held in column 0 of the grid row rather than by the row
	 * index, so a moved row keeps its format; an id absent from the map gives null.
	 */
	public final ColumnFormat getSignal(int row) {
		return (ColumnFormat) signals.get(Integer.parseInt(signalTable.getValueAt(row, 0).toString()));
	}
	
	/**
	 * Parses the id text in column 0; a non-numeric value there throws NumberFormatException.
	 */
	public final int getSignalId(int row) {
		return Integer.parseInt(signalTable.getValueAt(row, 0).toString());
	}
	
	/**
	 * Records the chart's name and folder, stores that folder as "path" in tceditor.properties,
	 * and clears the modified flag. saveAs calls it before writing, and writeFile calls it again
	 * once the data is written.
	 */
	private void setFile(File file) {
		fileName = file.getName();
		DisplayConfig.path = file.getParent();
		// The file is read again first, so the settings saved since start-up are kept.
		try (FileInputStream in = new FileInputStream(new File("./tceditor.properties"))) {
			properties.load(in);
			properties.setProperty("path", DisplayConfig.path);
			try (FileOutputStream out = new FileOutputStream("./tceditor.properties")) {
				properties.store(out, "Comments");
			}
		}catch(FileNotFoundException e) {
			e.printStackTrace();
		}catch(IOException e) {
			e.printStackTrace();
		}
		setModified(false);
	}
	
	/**
	 * A rectangle or point of -1 stands for no region; with clear false the grid selection is kept
	 * and only the paste region and the name-table state are reset.
	 */
	public final void clearSelection(boolean clear) {
		signalTable.setPasteRegion(new Rectangle(-1, -1, -1, -1));
		if(clear) {
			signalTable.setSelection(new Rectangle(-1, -1, -1, -1));
			mouseHandler.setSelection(new Rectangle(-1, -1, -1, -1));
		}
		nameTable.clearSelection();
		nameTable.setSelection(new Point(-1, -1));
		nameTable.clearSaved();
	}
	
	public static void setFontColor(Color color) {
		DisplayConfig.fontColor = color;
	}
	
	public static void setLineSingleColor(Color color) {
		DisplayConfig.lineSingleColor = color;
	}
	
	public static void setLineBusColor(Color color) {
		DisplayConfig.lineBusColor = color;
	}
	
	/**
	 * The parents of both tables get the color too, so the empty area below the last row matches
	 * the rows.
	 */
	public final void setTableBackground(Color color) {
		DisplayConfig.backgroundColor = color;
		signalTable.setBackground(color);
		signalTable.getParent().setBackground(color);
		nameTable.setBackground(color);
		nameTable.getParent().setBackground(color);
	}
	
	public static void setBackgroundCellColor(Color color) {
		DisplayConfig.backgroundCellColor = color;
	}
	
	public static void setMouseOverCellColor(Color color) {
		DisplayConfig.mouseOverCellColor = color;
	}
	
	public static void setMouseOverRowColColor(Color color) {
		DisplayConfig.mouseOverRowColColor = color;
	}
	
	public static void setSelectCellColor(Color color) {
		DisplayConfig.selectCellColor = color;
	}
	
	public static void setSelectMouseOverCellColor(Color color) {
		DisplayConfig.selectMouseOverCellColor = color;
	}
	
	public static void setSelectMouseOverRowColColor(Color color) {
		DisplayConfig.selectMouseOverRowColColor = color;
	}
	
	public static void setSameValueCellColor(Color color) {
		DisplayConfig.sameValueCellColor = color;
	}
	
	public static void setCopyAreaColor(Color color) {
		DisplayConfig.copyAreaColor = color;
	}
	
	/**
	 * Asks about unsaved changes first; Yes saves, No goes on, and Cancel or closing the dialog
	 * returns with the chart unchanged.
	 */
	public final void newFile() {
		DisplayConfig.log("New");
		if(modified) {
			int confirm = JOptionPane.showConfirmDialog(this.getComponent(0), "内容が変更されています。\n保存しますか？", "TCEditor", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			switch(confirm) {
			case JOptionPane.CANCEL_OPTION:
			case JOptionPane.CLOSED_OPTION:
				return;
			
			case JOptionPane.YES_OPTION:
				// With no file name, writeFile runs saveAs; cancelling that dialog also leaves
				// modified true, so the method returns there too.
				writeFile();
				// A chart that could not be saved is kept.
				if(modified) {
					return;
				}
				break;
				
			case JOptionPane.NO_OPTION:
			default:
			}
		}
		
		clearSelection(true);
		nameTable.clearSelection();
		
		// History is cleared and undo disabled before the rebuild, so undo cannot step back into
		// the old chart or replay the deletions below.
		signalTable.clearHistory();
		
		signalTable.setUndoEnabled(false);
		nameTable.setRecording(false);
		
		// Every name row is selected and deleted with recording off. The table is then rebuilt
		// with ten default signals, and nextSignalId restarts at 0 so the ids match the rows.
		nameTable.setSelection(new Point(0, nameTable.getRowCount()));
		nameTable.selectAll();
		nameTable.deleteSelectedRows();
		
		DisplayConfig.nextSignalId = 0;
		// Each default signal adds one row to the name model, one map entry and one appended grid
		// row, which is then given its id and "0" cells as in the constructor.
		for(int i = 0; i < DisplayConfig.signalCount; i++) {
			int bit = 32;
			if(i < 5) {
				bit = 1;
			}
			ColumnFormat data = new ColumnFormat("signal" + i, bit, DisplayConfig.radixNames[1]);
			((DefaultTableModel) nameTable.getModel()).insertRow(i, new Object[]{data.name, data.bit, data.display});
			signals.put(DisplayConfig.nextSignalId++, data);
			signalModel.insertRow(signalTable.getRowCount(), (Object[]) null);
			
			signalModel.setValueAt(Integer.toString(i), i, 0);
			for(int j = 1; j < signalModel.getColumnCount(); j++) {
				signalModel.setValueAt("0", i, j);
			}
		}
		
		// Undo and recording are switched back on only after the rebuild, so the fresh chart
		// starts with an empty history.
		signalTable.setUndoEnabled(true);
		nameTable.setRecording(true);
		fileName = "";
		setModified(false);
		repaint();
	}
	
	/**
	 * Reads a chart written by writeFile: two ints (row count, column count), then for each row a
	 * ColumnFormat and an Object array of cell values.
	 */
	public final void openFile() {
		DisplayConfig.log("Open");
		clearSelection(true);
		JFileChooser fc = new JFileChooser(DisplayConfig.path);
		FileNameExtensionFilter filter = new FileNameExtensionFilter("タイミングチャート(*.tc)", "tc");
		fc.setFileFilter(filter);
		fc.setDialogTitle("開く");
		int selected = fc.showOpenDialog(this);
		
		if(selected == JFileChooser.APPROVE_OPTION) {
			file = fc.getSelectedFile();
			boolean cleared = false;
			try (FileInputStream inputFile = new FileInputStream(file)) {
				// The stream resolves only classes that isChartClass accepts; any other class
				// raises InvalidClassException, an IOException, which the catch below handles like
				// any other unreadable file.
				ObjectInputStream objInput = new ObjectInputStream(inputFile) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						if(!isChartClass(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "unexpected class in chart file");
						}
						return super.resolveClass(desc);
					}
				};
				
				// From here on the old chart is being replaced; cleared tells the catch block that
				// it must rebuild a usable chart.
				signalTable.clearHistory();
				cleared = true;
				
				signals.clear();
				
				DisplayConfig.nextSignalId = 0;
				
				int rowCount = objInput.readInt();
				int colCount = objInput.readInt();
				
				// Grows or shrinks the grid one row at a time at its end until it has exactly
				// rowCount rows; the name table is resized the same way below.
				while(signalTable.getRowCount() != rowCount) {
					if(signalTable.getRowCount() < rowCount) {
						signalModel.insertRow(signalTable.getRowCount(), (Object[]) null);
					}else {
						signalModel.removeRow(signalTable.getRowCount() - 1);
					}
				}
				
				DefaultTableModel model = ((DefaultTableModel) nameTable.getModel());
				while(nameTable.getRowCount() != rowCount) {
					if(nameTable.getRowCount() < rowCount) {
						model.insertRow(nameTable.getRowCount(), (Object[]) null);
					}else {
						model.removeRow(nameTable.getRowCount() - 1);
					}
				}
				
				nameTable.clearSelection();
				
				signalTable.setUndoEnabled(false);
				nameTable.setRecording(false);
				
				// Ids are reissued as the row index, so the map keys become 0 to rowCount-1
				// whatever ids the chart had when saved. values[0] is skipped because column 0 is
				// set by setFirstColumn, and each ColumnFormat is passed through the copy
				// constructor.
				for(int i = 0; i < rowCount; i++) {//Insert all new rows
					ColumnFormat format = new ColumnFormat((ColumnFormat) objInput.readObject());
					signals.put(i, format);
					Object[] values = (Object[]) objInput.readObject();
					signalTable.setFirstColumn(i, i);
					for(int j = 1; j < colCount; j++) {//Insert into cell
						signalTable.setValueAt(values[j], i, j);
					}
					nameTable.setValueAt(format.name, i, 0);
					nameTable.setValueAt(format.bit, i, 1);
					nameTable.setValueAt(format.display, i, 2);
					DisplayConfig.nextSignalId++;
				}
				
				signalTable.setUndoEnabled(true);
				nameTable.setRecording(true);
				// The explicit closes run before setFile and repaint; the try block closes
				// inputFile once more on exit.
				objInput.close();
				inputFile.close();
				setFile(file);
				repaint();
			}catch(IOException ie) {
				// A chart cleared for a file that then fails to load is replaced by a new chart.
				if(cleared) {
					// Both models are emptied and modified cleared before newFile, so newFile asks
					// nothing and rebuilds the default signals into empty tables.
					signalModel.setRowCount(0);
					((DefaultTableModel) nameTable.getModel()).setRowCount(0);
					setModified(false);
					newFile();
				}
				JOptionPane.showMessageDialog(this.getComponent(0), "ファイルを開けません。", "TCEditor", JOptionPane.ERROR_MESSAGE);
				return;
			}catch(ClassNotFoundException ce) {
				ce.printStackTrace();
			}
		}
	}
	
	/**
	 * Accepts primitive types, arrays of accepted types, ColumnFormat, and classes directly in
	 * java.lang. "[Ljava.lang.Object;" loses "[" and then the L…; wrapper to give
	 * "java.lang.Object", which is accepted; "[I" reduces to "I", one character, a primitive code;
	 * "java.lang.reflect.Method" is rejected because another dot follows the "java.lang." prefix.
	 */
	private static boolean isChartClass(String name) {
		while(name.startsWith("[")) {
			name = name.substring(1);
		}
		if(name.length() == 1) {
			return true;
		}
		if(name.startsWith("L") && name.endsWith(";")) {
			name = name.substring(1, name.length() - 1);
		}
		return name.equals(ColumnFormat.class.getName())
				|| (name.startsWith("java.lang.") && name.indexOf('.', "java.lang.".length()) < 0);
	}
	
	/**
	 * Writes the format that openFile reads. Column 0 is saved as the row index rather than the
	 * stored id, and getSignal(i) resolves each row's format through its id.
	 */
	private void writeFile() {
		if(fileName == "") {
			saveAs();
			return;
		}
		try (FileOutputStream o = new FileOutputStream(file)) {
			ObjectOutputStream objOutput = new ObjectOutputStream(o);
			
			int rowCount = signalTable.getRowCount();
			int colCount = signalTable.getColumnCount();
			
			objOutput.writeInt(rowCount);
			objOutput.writeInt(colCount);
			for(int i = 0; i < rowCount; i++) {
				objOutput.writeObject(new ColumnFormat(getSignal(i)));
				Object[] tmp = new Object[colCount];
				tmp[0] = i;
				for(int j = 1; j < colCount; j++) {
					tmp[j] = signalTable.getValueAt(i, j);
				}
				objOutput.writeObject(tmp);
			}
			// setFile clears the modified flag before the streams are closed; if a close throws,
			// the catch sets the flag again.
			setFile(file);
			objOutput.close();
			o.close();
		}catch(IOException e) {
			// The chart stays marked as changed, so New and Exit do not go on as if it was saved.
			setModified(true);
			JOptionPane.showMessageDialog(this.getComponent(0), "ファイルを保存できません。", "TCEditor", JOptionPane.ERROR_MESSAGE);
			return;
		}
	}
	
	public final void save() {
		DisplayConfig.log("Save");
		writeFile();
	}
	
	/**
	 * setFile runs before save so fileName is no longer empty, which stops writeFile from calling
	 * saveAs again; cancelling the dialog changes nothing.
	 */
	public final void saveAs() {
		DisplayConfig.log("SaveAs");
		JFileChooser fc = new JFileChooser(DisplayConfig.path);
		FileNameExtensionFilter filter = new FileNameExtensionFilter("タイミングチャート(*.tc)", "tc");
		fc.setFileFilter(filter);
		fc.setDialogTitle("保存");
		int selected = fc.showSaveDialog(this);
		if(selected == JFileChooser.APPROVE_OPTION) {
			file = fc.getSelectedFile();
			setFile(file);
			save();
		}
	}
	
	/**
	 * Writes one sheet in which each signal takes sheet row 2i+1 (signal 2 lands on row 5),
	 * leaving a blank row between signals. The name goes in column 0, "<bit>bit" in column 2, and
	 * grid column c in sheet column c+3, each 1000 units wide.
	 */
	public final void exportExcel() {
		DisplayConfig.log("Export");
		JFileChooser fc = new JFileChooser(DisplayConfig.path);
		FileNameExtensionFilter filter = new FileNameExtensionFilter("タイミングチャート(*.xlsx)", "xlsx");
		fc.setFileFilter(filter);
		fc.setDialogTitle("エクスポート");
		int selected = fc.showSaveDialog(this);
		if(selected == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			XSSFWorkbook workbook = new XSSFWorkbook();
			XSSFSheet sheet = workbook.createSheet();
			for(int i = 0; i < signals.size(); i++) {
				XSSFRow row = sheet.createRow((i << 1) + 1);
				XSSFCell cell = row.createCell(0);
				cell.setCellValue(new XSSFRichTextString(getSignal(i).name));
				int bit = getSignal(i).bit;
				cell = row.createCell(2);
				cell.setCellValue(new XSSFRichTextString(bit + "bit"));
				int start = 1;
				int end = 1;
				Object previous = "";
				// A fresh set of styles is created for each signal row.
				XSSFCellStyle bottom = workbook.createCellStyle();
				bottom.setBorderBottom(CellStyle.BORDER_THICK);
				XSSFCellStyle leftBottom = workbook.createCellStyle();
				leftBottom.setBorderBottom(CellStyle.BORDER_THICK);
				leftBottom.setBorderLeft(CellStyle.BORDER_THICK);
				XSSFCellStyle top = workbook.createCellStyle();
				top.setBorderTop(CellStyle.BORDER_THICK);
				XSSFCellStyle leftTop = workbook.createCellStyle();
				leftTop.setBorderTop(CellStyle.BORDER_THICK);
				leftTop.setBorderLeft(CellStyle.BORDER_THICK);
				XSSFCellStyle center = workbook.createCellStyle();
				center.setAlignment(CellStyle.ALIGN_CENTER);
				XSSFCellStyle verticalCenter = workbook.createCellStyle();
				verticalCenter.setBorderTop(CellStyle.BORDER_DOUBLE);
				verticalCenter.setBorderBottom(CellStyle.BORDER_DOUBLE);
				verticalCenter.setAlignment(CellStyle.ALIGN_CENTER);
				XSSFCellStyle left = workbook.createCellStyle();
				left.setBorderLeft(CellStyle.BORDER_DOUBLE);
				left.setAlignment(CellStyle.ALIGN_CENTER);
				XSSFCellStyle all = workbook.createCellStyle();
				all.setBorderTop(CellStyle.BORDER_DOUBLE);
				all.setBorderBottom(CellStyle.BORDER_DOUBLE);
				all.setBorderLeft(CellStyle.BORDER_DOUBLE);
				all.setAlignment(CellStyle.ALIGN_CENTER);
				for(int col = 1; col < signalTable.getColumnCount(); col++) {
					sheet.setColumnWidth(col + 3, 1000);
					cell = row.createCell(col + 3);
					Object current = signalTable.getValueAt(i, col);
					XSSFCellStyle style;
					// A 1-bit signal draws "0" as a thick bottom border and any other value as a
					// thick top border, with a left border where the value changes; "0","0","1" in
					// columns 1 to 3 gives bottom, bottom, leftTop.
					if(bit == 1) {
						if(current.equals("0")) {
							if(col == 1 || previous.equals(current)) {
								style = bottom;
							}else {
								style = leftBottom;
							}
						}else {
							if(col == 1 || previous.equals(current)) {
								style = top;
							}else {
								style = leftTop;
							}
						}
					}else {
						// Non-empty bus values get double top and bottom borders; all and left add
						// a double left border where a new value starts.
						if(!current.equals("")) {
							style = verticalCenter;
						}else {
							style = center;
						}
						// For a bus, the value text is written only where it changes. Runs of
						// equal values longer than one column, from start to end, are merged into
						// one cell when the run closes or reaches the last column. Runs of empty
						// values are never merged.
						if(col == 1 || !previous.equals(current)) {
							cell.setCellValue(new XSSFRichTextString(current.toString()));
						}
						// Example for grid columns 1 to 4 holding A, A, B, B with column 4 last: A
						// is written at col 1, col 2 extends end to 2, col 3 merges sheet columns
						// 4 to 5 and writes B with start 3, and col 4, being last, merges sheet
						// columns 6 to 7.
						if(col != 1 && previous.equals(current)) {
							if(col == signalTable.getColumnCount() - 1) {
								if(!previous.equals("")) {
									sheet.addMergedRegion(new CellRangeAddress((i << 1) + 1, (i << 1) + 1, start + 3, col + 3));
								}
							}else if(col != 1) {
								if(!current.equals("")) {
									style = verticalCenter;
								}else {
									style = center;
								}
							}
							end = col;
						}else {
							if(!previous.equals("") && end > start) {
								sheet.addMergedRegion(new CellRangeAddress((i << 1) + 1, (i << 1) + 1, start + 3, end + 3));
							}
							if(col != 1) {
								if(!current.equals("")) {
									style = all;
								}else {
									style = left;
								}
							}
							start = col;
							end = col;
						}
						
					}
					cell.setCellStyle(style);
					previous = current;
				}
			}
			// Write errors are only printed to standard output; the finally block closes the
			// stream and the workbook either way.
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				workbook.write(out);
			}catch(IOException e) {
				System.out.println(e.toString());
			}finally {
				try {
					if(out != null) {
						out.close();
					}
					workbook.close();
				}catch(IOException e) {
					System.out.println(e.toString());
				}
			}
		}
	}
	
	/**
	 * Uses the same save prompt as newFile, and the JVM exits only when the user declines, or
	 * saves and the save succeeds.
	 */
	public final void exit() {
		DisplayConfig.log("End");
		if(modified) {
			int confirm = JOptionPane.showConfirmDialog(this.getComponent(0), "内容が変更されています。\n保存しますか？", "TCEditor", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			switch(confirm) {
			case JOptionPane.CANCEL_OPTION:
			case JOptionPane.CLOSED_OPTION:
				return;
			
			case JOptionPane.YES_OPTION:
				writeFile();
				// A chart that could not be saved is kept.
				if(modified) {
					return;
				}
				break;
				
			case JOptionPane.NO_OPTION:
			default:
			}
		}
		System.exit(0);
	}
	
	/**
	 * While a grid cell is being edited, undo cancels that edit instead of stepping back through
	 * the history; redo behaves the same way.
	 */
	public final void undo(ActionEvent event) {
		DisplayConfig.log("Undo");
		clearSelection(true);
		if(signalTable.isEditing()) {
			signalTable.getCellEditor().cancelCellEditing();
		}else {
			signalTable.getUndoAction().actionPerformed(event);
		}
	}
	
	public final void redo(ActionEvent event) {
		DisplayConfig.log("Redo");
		clearSelection(true);
		if(signalTable.isEditing()) {
			signalTable.getCellEditor().cancelCellEditing();
		}else {
			signalTable.getRedoAction().actionPerformed(event);
		}
	}
	
	/**
	 * The dialog opens only while the name table has fewer than 10 rows; otherwise a beep and a
	 * warning are shown.
	 */
	public final void addSignal() {
		DisplayConfig.log("Add");
		if(nameTable.getRowCount() < 10) {
			addSignalDialog.setLocation(this.getLocation().x + 100, this.getLocation().y + 100);
			addSignalDialog.setVisible(true);
		}else {
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showConfirmDialog(this.getComponent(0), "信号数が制限を超えています。", "TCEditor", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
		}
	}
	
	/**
	 * The grid cut runs first, then the name table deletes its selected rows.
	 */
	public final void cut() {
		DisplayConfig.log("Cut");
		signalTable.cut();
		nameTable.deleteSelectedRows();
		repaint();
	}
	
	/**
	 * The previous paste region and saved name rows are dropped before the new selection is copied
	 * from both tables.
	 */
	public final void copy() {
		DisplayConfig.log("Copy");

		signalTable.setPasteRegion(new Rectangle(-1, -1, -1, -1));
		nameTable.clearSaved();
		signalTable.copy();
		nameTable.saveSelectedRows();
		repaint();
	}
	
	public final void paste() {
		DisplayConfig.log("Paste");
		signalTable.pasteAtAnchor();
		nameTable.restoreRows();
	}

	public final void insert() {
		DisplayConfig.log("Insert");
		signalTable.shiftRight();
		nameTable.insertRows(false, "", 0);
	}
	
	public final void clear() {
		DisplayConfig.log("Clear");
		signalTable.fillSelection("");
	}
	
	/**
	 * Keeps the first visible data column in view across the width change. With the bar at 520 and
	 * an old width of 50, position is (520 - 20) / 50 = 10; at a new width of 30 the bar is set to
	 * 10 * 30 + 20 = 320. The old width must be read before columnWidth is overwritten, and a
	 * position of 0 or less is not restored.
	 */
	public final void zoom(int columnWidth) {
		DisplayConfig.log("Zoom");
		int position = (horizontalScrollBar.getValue() - 20) / DisplayConfig.columnWidth; //get horizontal scroll bar location index for scroll position restoration
		for(int i = 1; i < signalTable.getColumnCount(); i++) {
			DefaultTableColumnModel tmpColumns = (DefaultTableColumnModel) signalTable.getColumnModel();
			tmpColumns.getColumn(i).setMinWidth(columnWidth);
			tmpColumns.getColumn(i).setMaxWidth(columnWidth);
			tmpColumns.getColumn(i).setPreferredWidth(columnWidth);
			tmpColumns.getColumn(i).setHeaderValue(i);
		}
		DefaultTableColumnModel tmpColumns = (DefaultTableColumnModel) signalTable.getColumnModel();
		// columnWidth takes the width that was actually applied, which may differ from the
		// requested one, so later zooms and the saved columnWidth use the real value.
		DisplayConfig.columnWidth = tmpColumns.getColumn(1).getPreferredWidth();
		if(position > 0) {
			horizontalScrollBar.setValue(position * DisplayConfig.columnWidth + 20); //scroll to restore image position
		}
	}
	
	public final void showSettings() {
		DisplayConfig.log("Setting");
		settingsDialog.setLocation(this.getLocation().x + 100, this.getLocation().y + 100);
		settingsDialog.setVisible(true);
	}
	
	/**
	 * Mirrors the moved vertical bar onto the other one; the call this triggers back in here
	 * writes an equal value, which the scroll model does not report again.
	 */
	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		if(e.getAdjustable() == signalScrollBar) {
			nameScrollBar.setValue(signalScrollBar.getValue());
		}else {
			signalScrollBar.setValue(nameScrollBar.getValue());
		}
	}
	
	@Override
	public void editingCanceled(ChangeEvent e) {
		DisplayConfig.log("Canceled");
	}

	/**
	 * Repaints the frame after a name-table edit is committed.
	 */
	@Override
	public void editingStopped(ChangeEvent e) {
		DisplayConfig.log("Stopped");
		repaint();
	}

	@Override
	public void windowActivated(WindowEvent e) {}

	@Override
	public void windowClosed(WindowEvent e) {}

	/**
	 * Window size, upper divider and column width are written before exit's prompt, so they are
	 * stored even if the user cancels closing. The file is loaded first so the other settings are
	 * kept; if it cannot be read, nothing is written.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		try (FileInputStream in = new FileInputStream(new File("./tceditor.properties"))) {
			Properties p = new Properties();
			p.load(in);
			p.setProperty("Width", Integer.toString(this.getWidth()));
			p.setProperty("Height", Integer.toString(this.getHeight()));
			p.setProperty("Divider", Integer.toString(upperSplitPane.getDividerLocation()));
			p.setProperty("columnWidth", Integer.toString(DisplayConfig.columnWidth));
			try (FileOutputStream out = new FileOutputStream("./tceditor.properties")) {
				p.store(out, "Comments");
			}
		}catch(FileNotFoundException ie) {
			ie.printStackTrace();
		}catch(IOException ie) {
			ie.printStackTrace();
		}
		// Closing the window asks about unsaved changes as Exit does.
		exit();
	}

	@Override
	public void windowDeactivated(WindowEvent e) {}

	@Override
	public void windowDeiconified(WindowEvent e) {}

	@Override
	public void windowIconified(WindowEvent e) {}

	@Override
	public void windowOpened(WindowEvent e) {}
	
	/**
	 * The divider is placed again on every layout so the bottom panel stays bottomHeight pixels tall
	 * as the window height changes.
	 */
	@Override
	public void doLayout() {
		super.doLayout();
		upperSplitPane.setMinimumSize(new Dimension(640, DisplayConfig.windowHeight - DisplayConfig.bottomHeight));
		mainSplitPane.setDividerLocation(this.getHeight() - DisplayConfig.bottomHeight);
    }

	@Override
	public void componentHidden(ComponentEvent e) {}

	@Override
	public void componentMoved(ComponentEvent e) {}

	/**
	 * Does the same as doLayout on each resize; the minimum height comes from the configured
	 * windowHeight, not the current one.
	 */
	@Override
	public void componentResized(ComponentEvent e) {
		upperSplitPane.setMinimumSize(new Dimension(640, DisplayConfig.windowHeight - DisplayConfig.bottomHeight));
		mainSplitPane.setDividerLocation(this.getHeight() - DisplayConfig.bottomHeight);
	}

	@Override
	public void componentShown(ComponentEvent e) {}
}
