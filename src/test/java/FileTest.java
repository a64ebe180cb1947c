/*
 * Drives chart, export and settings jobs end to end: each test picks menu items on the event
 * thread and answers the modal dialogs they open from a helper thread. Charts go through Save As,
 * Save and Open in a temporary folder, and files that are not whole charts must be refused. New,
 * Exit and closing the window must ask before dropping edits. Export is checked by reading the
 * workbook back with POI. Settings go to a properties file in the working directory, and
 * DisplayConfig's static fields are put back after each test because every test in the JVM shares
 * them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** File, settings and program jobs, through the menus and their dialogs. */
public class FileTest extends EditorTest {
	/**
	 * Gives each test a fresh directory for charts and workbooks, which JUnit deletes after the
	 * test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A relative path, so it resolves against the working directory; the settings test reads what
	 * the editor writes here.
	 */
	private final File settings = new File("tceditor.properties");

	/**
	 * Deletes the saved settings so a later start reads none, and resets every static value the
	 * settings test changes.
	 */
	@After
	public void restoreSettings() {
		settings.delete();
		for (int i = 0; i < 12; i++) {
			// Colour index 3 is the background colour, as the settings test shows through
			// colorButtons[3] and backgroundColor.
			DisplayConfig.setColor(i, DisplayConfig.getDefaultColor(i));
		}
		for (int i = 0; i < 2; i++) {
			DisplayConfig.setFlag(i, DisplayConfig.getDefaultFlag(i));
		}
		// The window size, divider and path that a fresh editor is expected to start with; the
		// settings test changes the size to 700 by 520, and Save As sets path.
		DisplayConfig.windowWidth = 640;
		DisplayConfig.windowHeight = 480;
		DisplayConfig.dividerLocation = 150;
		DisplayConfig.path = "";
	}

	private static JButton button(SettingsDialog dialog, String text) {
		// get() throws when no button has this text, which fails the test.
		return find(dialog.getContentPane(), JButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().get();
	}

	/**
	 * Picks a menu item, answers the modal dialogs it shows one after another, a file chooser with
	 * the file and an option pane with its button, and returns the last dialog's title.
	 */
	private String menu(String label, File file, int... buttons) throws Exception {
		return answering(() -> menu(label), file, buttons);
	}

	/** Starts an action on the event thread and answers its dialogs as menu(label, file, buttons) does. */
	private static String answering(Runnable action, File file, int... buttons) throws Exception {
		// invokeLater, not edt: a modal dialog blocks the call that shows it until it closes, so
		// invokeAndWait would hang before any answer was sent.
		SwingUtilities.invokeLater(action);
		String title = null;
		// One entry answers one dialog, and get waits until that dialog has closed before the next
		// answer starts. A Yes that leads to a chooser and then an error pane therefore takes
		// three entries. Only the last title is returned.
		for (int button : buttons) {
			title = answer(file, button).get(5, TimeUnit.SECONDS);
		}
		// An empty event-thread step runs after the events queued by the last answer, so the
		// assertions that follow see their effects.
		edt(() -> { });
		return title;
	}

	@Test
	public void saveAsSaveAndOpenBringTheChartBack() throws Exception {
		File chart = new File(folder.getRoot(), "chart.tc");
		// Row 6 becomes a 12-bit hex signal named bus with 1f at column 3, and row 1 gets a 1 at
		// column 4. The saved chart then differs from a new one in its name, width, radix and
		// values.
		edt(() -> {
			editor.getNameTable().setValueAt("bus", 6, 0);
			editor.getNameTable().setValueAt(12, 6, 1);
			editor.getNameTable().setValueAt("h", 6, 2);
			put(6, 3, "1f");
			put(1, 4, "1");
		});
		// The title shows the file name without the modified marker, which is " * " in the unsaved
		// form.
		menu("名前を付けて保存(A)", chart, 0);
		edt(() -> {
			assertEquals("chart.tc- TCEditor", editor.getTitle());
			// Typing marks the chart modified, and Save writes to the same file with no dialog.
			type(editor.getSignalTable(), 6, 5, "2a");
			menu("上書き保存(S)");
			assertEquals("chart.tc- TCEditor", editor.getTitle());
			// Nothing is unsaved, so New asks nothing and brings back the default names; the later
			// Open must restore bus from the file.
			menu("新規作成(N)");
			assertEquals("signal6", editor.getSignal(6).name);
		});
		menu("開く(O)", chart, 0);
		edt(() -> {
			assertEquals("bus", editor.getNameTable().getValueAt(6, 0));
			assertEquals(12, editor.getNameTable().getValueAt(6, 1));
			assertEquals("h", editor.getSignal(6).display);
			// With 12 bits a hex value is padded to three digits: 1f shows as 01f and 2a as 02a.
			assertEquals("01f", value(6, 3));
			assertEquals("02a", value(6, 5));
			assertEquals("1", value(1, 4));
			// The ten ids come back as 0 to 9, matching the counter that startEditor resets to 0.
			for (int i = 0; i < 10; i++) {
				assertEquals(i, editor.getSignalId(i));
			}
		});
		// a file that is not a chart is refused and leaves the chart as it was
		File text = folder.newFile("text.tc");
		Files.write(text.toPath(), "not a chart".getBytes());
		// Button 0 answers the chooser and then the error pane, and the pane's title is returned.
		assertEquals("TCEditor", menu("開く(O)", text, 0, 0));
		edt(() -> {
			assertEquals("bus", editor.getSignal(6).name);
			assertEquals("02a", value(6, 5));
		});
		// a chart cut short is refused and leaves a new chart that records its edits
		File cut = folder.newFile("cut.tc");
		// The first half of a real chart's bytes makes a truncated chart.
		byte[] bytes = Files.readAllBytes(chart.toPath());
		Files.write(cut.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
		assertEquals("TCEditor", menu("開く(O)", cut, 0, 0));
		edt(() -> {
			// Unlike the text file, a cut chart leaves a new untitled chart with default names and
			// values.
			assertEquals("無題- TCEditor", editor.getTitle());
			assertEquals("signal6", editor.getNameTable().getValueAt(6, 0));
			assertEquals("0", value(6, 5));
			editor.getNameTable().setValueAt("renamed", 6, 0);
			type(editor.getSignalTable(), 6, 5, "3");
			// Two undos reverse the typed value and the rename, so the undo history works after
			// the failed load.
			editor.undo(null);
			editor.undo(null);
			assertEquals("0", value(6, 5));
			assertEquals("signal6", editor.getSignal(6).name);
		});
		// the new chart is untitled: Save asks for a file
		long saved = chart.lastModified();
		// The chart is untitled, so Save opens a chooser; the null file cancels it, and the chart
		// on disk keeps its modification time.
		menu("上書き保存(S)", null, 0);
		assertEquals(saved, chart.lastModified());
	}

	@Test
	public void newAndExitAskFirstWhenTheChartIsModified() throws Exception {
		// The typed value makes the chart modified. Here button 2 keeps both the value and the
		// window, button 1 discards the edit, and button 0 saves first.
		edt(() -> type(editor.getSignalTable(), 6, 5, "3"));
		assertEquals("TCEditor", menu("新規作成(N)", null, 2));
		edt(() -> assertEquals("3", value(6, 5)));
		assertEquals("TCEditor", menu("終了(X)", null, 2));
		edt(() -> assertTrue(editor.isDisplayable()));
		// closing the window asks too
		assertEquals("TCEditor", close());
		// Yes with a chart that cannot be written says so and keeps the editor open
		File missing = new File(folder.getRoot(), "missing/chart.tc");
		// Three dialogs come in turn: the question, a chooser pointing into a folder that does not
		// exist, and the error pane. The title then holds the chosen name but still shows the
		// chart as modified.
		assertEquals("TCEditor", menu("終了(X)", missing, 0, 0, 0));
		edt(() -> {
			assertTrue(editor.isDisplayable());
			assertEquals("chart.tc * - TCEditor", editor.getTitle());
		});
		// Button 1 drops the edit: the value, the ten rows and the untitled title come back.
		menu("新規作成(N)", null, 1);
		edt(() -> {
			assertEquals("0", value(6, 5));
			assertEquals(10, editor.getNameTable().getRowCount());
			assertEquals("無題- TCEditor", editor.getTitle());
		});
	}

	@Test
	public void exportWritesNamesValuesMergedRunsAndBitBorders() throws Exception {
		File chart = new File(folder.getRoot(), "chart.tc");
		File book = new File(folder.getRoot(), "chart.xlsx");
		int last = 49;
		edt(() -> {
			put(1, 2, "1");
			for (int col = 1; col <= last; col++) {
				// Row 5 holds 7 in columns 1 to 3, 8 in column 4 and 9 in columns 5 to 49, which
				// gives two runs of equal values and one single cell.
				put(5, col, col <= 3 ? "7" : col == 4 ? "8" : "9");
			}
		});
		menu("名前を付けて保存(A)", chart, 0);
		menu("エクスポート(E)", book, 0);
		byte[] exported = Files.readAllBytes(book.toPath());
		try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(book))) {
			// Sheet row 2r+1 holds signal r, so signal0 is at row 1 and signal5 at row 11; signal
			// column c is sheet column c+3, and cell 2 holds the width.
			XSSFSheet sheet = workbook.getSheetAt(0);
			assertEquals("signal0", sheet.getRow(1).getCell(0).getStringCellValue());
			XSSFRow bus = sheet.getRow(11);
			assertEquals("signal5", bus.getCell(0).getStringCellValue());
			assertEquals("32bit", bus.getCell(2).getStringCellValue());
			assertEquals("7", bus.getCell(4).getStringCellValue());
			assertEquals("8", bus.getCell(7).getStringCellValue());
			assertEquals("9", bus.getCell(8).getStringCellValue());
			List<String> merged = new ArrayList<>();
			for (CellRangeAddress range : sheet.getMergedRegions()) {
				if (range.getFirstRow() == 11) {
					merged.add(range.formatAsString());
				}
			}
			assertEquals(List.of("E12:G12", "I12:BA12"), merged);
			// Sheet row 3 is signal1. The 0 in signal column 1 has a thick bottom border, and the
			// 1 in column 2 has a thick top and a thick left edge where the level changes.
			XSSFRow bit = sheet.getRow(3);
			assertEquals(CellStyle.BORDER_THICK, bit.getCell(4).getCellStyle().getBorderBottom());
			assertEquals(CellStyle.BORDER_THICK, bit.getCell(5).getCellStyle().getBorderTop());
			assertEquals(CellStyle.BORDER_THICK, bit.getCell(5).getCellStyle().getBorderLeft());
		}
		// the export leaves Save writing the chart
		edt(() -> {
			// After an export, Save must still write the chart: the workbook bytes stay the same,
			// and reopening the chart shows the new value.
			type(editor.getSignalTable(), 6, 5, "3");
			menu("上書き保存(S)");
		});
		assertArrayEquals(exported, Files.readAllBytes(book.toPath()));
		menu("開く(O)", chart, 0);
		edt(() -> assertEquals("3", value(6, 5)));
	}

	@Test
	public void settingsApplyAtOnceAndOkSavesThemForTheNextStart() throws Exception {
		// A one-element array lets the event-thread lambdas hand the dialog back out.
		SettingsDialog[] dialog = new SettingsDialog[1];
		List<JRadioButton> options = new ArrayList<>();
		edt(() -> {
			menu("設定(T)");
			for (Window w : Window.getWindows()) {
				if (w instanceof SettingsDialog && w.isShowing()) {
					dialog[0] = (SettingsDialog) w;
				}
			}
			// The first two radio buttons are taken as the log and overflow options, going by the
			// flags they change.
			options.addAll(find(dialog[0].getContentPane(), JRadioButton.class));
			// A click applies at once, and Cancel puts overflow back.
			options.get(1).doClick();
			assertFalse(DisplayConfig.overFlow);
			button(dialog[0], "キャンセル").doClick();
			assertTrue(DisplayConfig.overFlow);
			menu("設定(T)");
			options.get(0).doClick();
			assertTrue(DisplayConfig.logEnable);
			// Closing the dialog from its window also puts log enable back, as the next step
			// checks.
			dialog[0].dispatchEvent(new WindowEvent(dialog[0], WindowEvent.WINDOW_CLOSING));
		});
		edt(() -> {
			assertFalse(DisplayConfig.logEnable);
			menu("設定(T)");
			options.get(0).doClick();
			options.get(1).doClick();
		});
		// The colour chooser is modal, so the answer thread starts before the button that opens it
		// is clicked.
		CompletableFuture<String> picked = answer(null, Color.RED, 0);
		edt(() -> dialog[0].colorButtons[3].doClick());
		picked.get(5, TimeUnit.SECONDS);
		edt(() -> {
			assertEquals(Color.RED, DisplayConfig.backgroundColor);
			assertEquals(Color.RED, editor.getSignalTable().getBackground());
			// The defaults button puts the background back; the next two lines set red again
			// directly, so OK saves red.
			button(dialog[0], "デフォルトに戻す").doClick();
			assertEquals(DisplayConfig.getDefaultColor(3), DisplayConfig.backgroundColor);
			dialog[0].colorButtons[3].setBackground(Color.RED);
			DisplayConfig.applyColor(editor, 3, Color.RED);
			button(dialog[0], "OK").doClick();
			assertFalse(dialog[0].isVisible());
		});
		Properties saved = new Properties();
		saved.load(new FileReader(settings));
		assertEquals("false", saved.getProperty("OverFlow"));
		assertEquals("true", saved.getProperty("LogEnable"));
		// The colour is stored as eight hex digits with alpha first, so ffff0000 is opaque red.
		assertEquals("ffff0000", saved.getProperty("Color_BackGround"));
		// a later Save As keeps them and adds the chart's folder
		menu("名前を付けて保存(A)", new File(folder.getRoot(), "chart.tc"), 0);
		saved = new Properties();
		saved.load(new FileReader(settings));
		assertEquals("false", saved.getProperty("OverFlow"));
		assertEquals(folder.getRoot().getPath(), saved.getProperty("path"));

		edt(() -> {
			// The new size must come back after the restart. The typed value makes close ask, and
			// Cancel keeps the window open.
			editor.setSize(700, 520);
			type(editor.getSignalTable(), 6, 5, "3");
		});
		close();
		// the next start reads them back
		DisplayConfig.overFlow = true;
		DisplayConfig.logEnable = false;
		DisplayConfig.backgroundColor = DisplayConfig.getDefaultColor(3);
		stopEditor();
		startEditor();
		edt(() -> {
			assertFalse(DisplayConfig.overFlow);
			assertTrue(DisplayConfig.logEnable);
			assertEquals(Color.RED, DisplayConfig.backgroundColor);
			assertEquals(700, editor.getWidth());
			assertEquals(520, editor.getHeight());
			assertEquals(folder.getRoot().getPath(), DisplayConfig.path);
		});
	}

	/** Closes the window from its title bar with the chart modified, answers Cancel, and returns the title of the question. */
	private String close() throws Exception {
		// Button 2 answers the question, and the window must stay displayable.
		String title = answering(() -> editor.dispatchEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING)), null, 2);
		edt(() -> assertTrue(editor.isDisplayable()));
		return title;
	}

	@Test
	public void versionDialogShows() throws Exception {
		// Button 0 closes the version pane, whose title is returned.
		assertEquals("バージョン情報", menu("バージョン情報(V)", null, 0));
	}
}
