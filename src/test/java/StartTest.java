/*
 * Checks that the editor opens with ten default signal rows and survives mouse moves and an
 * offscreen paint, and that an rsrc: URL reads a class-path resource and throws
 * FileNotFoundException for a missing one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.jdt.internal.jarinjarloader.RsrcURLStreamHandlerFactory;
import org.junit.Test;

public class StartTest extends EditorTest {

	@Test
	public void opensWithTenDefaultSignalsAndPaintsUnderTheMouse() throws Exception {
		edt(() -> {
			RowTable names = editor.getNameTable();
			assertEquals(10, names.getRowCount());
			assertEquals(10, editor.getSignalTable().getRowCount());
			for (int i = 0; i < 10; i++) {
				assertEquals("signal" + i, names.getValueAt(i, 0));
				// Column 1 holds 1 for rows 0 to 4 and 32 for rows 5 to 9, so row 4 expects 1 and
				// row 5 expects 32.
				assertEquals(i < 5 ? 1 : 32, names.getValueAt(i, 1));
				assertEquals("d", names.getValueAt(i, 2));
				assertEquals("0", value(i, 1));
			}
			hover(7, 3);
			mouse(names, MouseEvent.MOUSE_MOVED, cell(names, 2, 0), 0, 0);
			mouse(editor.getHeader(), MouseEvent.MOUSE_MOVED, new Point(cell(editor.getSignalTable(), 0, 4).x, 5), 0, 0);
			// Painting into an image the editor's size runs the paint code after the hover moves
			// above, with no screen needed.
			editor.paint(new BufferedImage(editor.getWidth(), editor.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
			assertTrue(editor.getBottomPanel().isShowing());
		});
	}

	@Test
	public void rsrcUrlReadsAClassPathResource() throws Exception {
		RsrcURLStreamHandlerFactory factory = new RsrcURLStreamHandlerFactory(getClass().getClassLoader());
		URL icon = new URL(null, "rsrc:img/icon.png", factory.createURLStreamHandler("rsrc"));
		try (InputStream in = icon.openStream()) {
			// 0x89 is the first byte of the PNG signature, so reading it shows the file's bytes
			// came through.
			assertEquals(0x89, in.read());
		}
		try {
			new URL(null, "rsrc:img/none.png", factory.createURLStreamHandler("rsrc")).openStream();
			// Reached only if opening the missing resource did not throw, so the test fails rather
			// than passing silently.
			throw new AssertionError("a missing resource opened");
		} catch (FileNotFoundException expected) {
		}
	}
}
