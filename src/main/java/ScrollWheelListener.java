/*
 * Adds each mouse wheel rotation to the zoom bar's value, for example 50 with -1 gives 49, and
 * skips sums of zero or less; setValue fires the bar's adjustment listeners, which pass the value
 * to the zoom.
 */
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;

final class ScrollWheelListener
		implements
		MouseWheelListener {

	private EditorToolBar toolBar;
	private final JScrollBar scrollBar;

	ScrollWheelListener(EditorToolBar bar, JScrollBar scroller) {
		toolBar = bar;
		scrollBar = scroller;
	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent e) {
		// ホイールの回転量取得
		int val;
		if ((val = scrollBar.getValue() + e.getWheelRotation()) > 0) {
			scrollBar.setValue(val);
		}
	}

}
