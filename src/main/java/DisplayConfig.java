/*
 * Holds the editor's display settings as mutable static fields: window and table sizes, signal
 * counts, colors and two boolean flags. The flags and the editable colors can also be reached by
 * integer index, flags 0–1 and colors 0–11, with getters for the current value, the default and a
 * name string, so a caller can loop over one index range to build a settings list. setColor stores
 * a color back by the same index, applyColor hands it to TCEditorMain and repaints, and log prints
 * only while the log flag is on.
 */
import java.awt.Color;

public final class DisplayConfig {
	// テーブル表示
	public static String path = "";
	public static int windowWidth = 640;
	public static int windowHeight = 480;
	public static int dividerLocation = 150;
	public static int rowHeight = 20;
	public static int cellMargin = 5;
	public static int columnWidth = 50;
	public static int headerHeight = 19;
	public static int bottomHeight = 200;
	public static int nextSignalId = 0;
	public static int signalCount = 10;

	public static int columnCount = 50;

	// Color
	// Font Color
	public static Color fontColor = new Color(0, 0, 0);
	/**
	 * Each private default field holds the starting value of the public field beside it and is
	 * read only through the getDefault methods, so the defaults stay fixed while the public fields
	 * change.
	 */
	private static Color defaultFontColor = new Color(0, 0, 0);
	// Single line Color
	public static Color lineSingleColor = new Color(0, 0, 0);
	// Overflow Color
	public static Color overflowColor = new Color(0, 0, 0);
	// Bus Color
	public static Color lineBusColor = new Color(0, 0, 0);
	private static Color defaultLineBusColor = new Color(0, 0, 0);
	// Background color
	public static Color backgroundColor = new Color(0xf0, 0xf0, 0xf0);
	private static Color defaultBackgroundColor = new Color(0xf0, 0xf0, 0xf0);

	// MainTable
	// Background cell color
	public static Color backgroundCellColor = new Color(0xf0, 0xf0, 0xf0);
	private static Color defaultBackgroundCellColor = new Color(0xf0, 0xf0,
			0xf0);
	// Mouse-over cell color
	public static Color mouseOverCellColor = new Color(0xff, 0xc8, 0xff);
	private static Color defaultMouseOverCellColor = new Color(0xff, 0xc8, 0xff);
	// Mouse-over column and row color
	public static Color mouseOverRowColColor = new Color(0xe6, 0xe6, 0xff);
	private static Color defaultMouseOverRowColColor = new Color(0xe6, 0xe6,
			0xff);
	// Same value cell color
	public static Color sameValueCellColor = new Color(0xff, 0xe6, 0xff);
	private static Color defaultSameValueCellColor = new Color(0xff, 0xe6, 0xff);
	// Selection cell color
	public static Color selectCellColor = new Color(0xff, 0xc8, 0xc8);
	private static Color defaultSelectCellColor = new Color(0xff, 0xc8, 0xc8);
	// Selected mouse-over cell color
	public static Color selectMouseOverCellColor =
			new Color(0xff, 0xa0, 0xa0);
	private static Color defaultSelectMouseOverCellColor = new Color(
			0xff, 0xa0, 0xa0);
	// Selected mouse-over row and column color
	public static Color selectMouseOverRowColColor = new Color(
			0xff, 0xb4, 0xb4);
	private static Color defaultSelectMouseOverRowColColor = new Color(
			0xff, 0xb4, 0xb4);

	// Overflow marker
	public static Color markerColor = new Color(0xff, 0x00, 0x00);// 赤色

	// Color
	public static Color copyAreaColor = new Color(0x00, 0xcc, 0x00);
	private static Color defaultCopyAreaColor = new Color(0x00, 0xcc, 0x00);

	// Flag
	public static boolean logEnable = false;
	public static boolean overFlow = true;
	private static boolean defaultLogEnable = false;
	private static boolean defaultOverFlow = true;

	// 各進数の名前
	public static final String[] radixNames = {"b", "d", "h"};

	/**
	 * Index 0 is the log flag and 1 the overflow flag, the same numbering used by setFlag,
	 * getDefaultFlag and getFlagName; any other index yields false.
	 */
	public static boolean getFlag(int i) {
		switch (i) {
			case 0:
				return logEnable;
			case 1:
				return overFlow;
		}
		return false;
	}

	/**
	 * Stores the flag for index 0 or 1 and ignores any other index.
	 */
	public static boolean setFlag(int i, boolean flag) {
		switch (i) {
			case 0:
				logEnable = flag;
				break;
			case 1:
				overFlow = flag;
				break;
		}
		return false;
	}

	public static boolean getDefaultFlag(int i) {
		switch (i) {
			case 0:
				return defaultLogEnable;
			case 1:
				return defaultOverFlow;
		}
		return false;
	}

	/**
	 * Gives the key string for index 0 or 1, and null for any other index.
	 */
	public static String getFlagName(int i) {
		switch (i) {
			case 0:
				return "LogEnable";
			case 1:
				return "OverFlow";
		}
		return null;
	}

	/**
	 * Index order: 0 font, 1 single line, 2 bus line, 3 background, 4 background cell, 5
	 * mouse-over cell, 6 mouse-over row/column, 7 selected cell, 8 selected mouse-over cell, 9
	 * selected mouse-over row/column, 10 same-value cell, 11 copy area; getColorName, setColor and
	 * applyColor use the same order, and indexes outside 0–11 give null.
	 */
	public static Color getColor(int i) {
		/**
		 * Main Tableで編集している色
		 */
		switch (i) {
			case 0:
				return fontColor;
			case 1:
				return lineSingleColor;
			case 2:
				return lineBusColor;
			case 3:
				return backgroundColor;
			case 4:
				return backgroundCellColor;
			case 5:
				return mouseOverCellColor;
			case 6:
				return mouseOverRowColColor;
			case 7:
				return selectCellColor;
			case 8:
				return selectMouseOverCellColor;
			case 9:
				return selectMouseOverRowColColor;
			case 10:
				return sameValueCellColor;
			case 11:
				return copyAreaColor;
		}
		return null;
	}

	/**
	 * Looked up by the same indexes as getColor, and returns null outside 0–11.
	 */
	public static Color getDefaultColor(int i) {
		switch (i) {
			case 0:
				return defaultFontColor;
			case 1:
				return overflowColor;
			case 2:
				return defaultLineBusColor;
			case 3:
				return defaultBackgroundColor;
			case 4:
				return defaultBackgroundCellColor;
			case 5:
				return defaultMouseOverCellColor;
			case 6:
				return defaultMouseOverRowColColor;
			case 7:
				return defaultSelectCellColor;
			case 8:
				return defaultSelectMouseOverCellColor;
			case 9:
				return defaultSelectMouseOverRowColColor;
			case 10:
				return defaultSameValueCellColor;
			case 11:
				return defaultCopyAreaColor;
		}
		return null;
	}

	/**
	 * Gives the key string for each color index, for example "Color_BackGroundCell" for index 4,
	 * and null outside 0–11.
	 */
	public static String getColorName(int i) {
		switch (i) {
			case 0:
				return "Color_Font";
			case 1:
				return "Color_LineSingle";
			case 2:
				return "Color_LineBus";
			case 3:
				return "Color_BackGround";
			case 4:
				return "Color_BackGroundCell";
			case 5:
				return "Color_MouseOverCell";
			case 6:
				return "Color_MouseOverRowCol";
			case 7:
				return "Color_SelectCell";
			case 8:
				return "Color_SelectMouseOverCell";
			case 9:
				return "Color_SelectMouseOverRowCol";
			case 10:
				return "Color_SameValueCell";
			case 11:
				return "Color_CopyArea";
		}
		return null;
	}

	/**
	 * Only replaces the stored field for the index, ignoring indexes outside 0–11; it does not
	 * touch the editor, which is what applyColor does.
	 */
	public static void setColor(int i, Color c) {
		switch (i) {
			case 0:
				fontColor = c;
				break;
			case 1:
				lineSingleColor = c;
				break;
			case 2:
				lineBusColor = c;
				break;
			case 3:
				backgroundColor = c;
				break;
			case 4:
				backgroundCellColor = c;
				break;
			case 5:
				mouseOverCellColor = c;
				break;
			case 6:
				mouseOverRowColColor = c;
				break;
			case 7:
				selectCellColor = c;
				break;
			case 8:
				selectMouseOverCellColor = c;
				break;
			case 9:
				selectMouseOverRowColColor = c;
				break;
			case 10:
				sameValueCellColor = c;
				break;
			case 11:
				copyAreaColor = c;
				break;
		}
	}

	/**
	 * Index 3 goes through the instance method setTableBackground on e and every other index
	 * through a static TCEditorMain setter; e is repainted afterwards even when the index matches
	 * no case.
	 */
	public static void applyColor(TCEditorMain e, int i, Color c) {
		switch (i) {
			case 0:
				TCEditorMain.setFontColor(c);
				break;
			case 1:
				TCEditorMain.setLineSingleColor(c);
				break;
			case 2:
				TCEditorMain.setLineBusColor(c);
				break;
			case 3:
				e.setTableBackground(c);
				break;
			case 4:
				TCEditorMain.setBackgroundCellColor(c);
				break;
			case 5:
				TCEditorMain.setMouseOverCellColor(c);
				break;
			case 6:
				TCEditorMain.setMouseOverRowColColor(c);
				break;
			case 7:
				TCEditorMain.setSelectCellColor(c);
				break;
			case 8:
				TCEditorMain.setSelectMouseOverCellColor(c);
				break;
			case 9:
				TCEditorMain.setSelectMouseOverRowColColor(c);
				break;
			case 10:
				TCEditorMain.setSameValueCellColor(c);
				break;
			case 11:
				TCEditorMain.setCopyAreaColor(c);
				break;
		}

		e.repaint();
	}

	/**
	 * Writes to standard output only while logEnable is true, which setFlag(0, ...) switches.
	 */
	public static void log(String message) {
		if (logEnable) {
			System.out.println(message);
		}
	}
}
