/*
 * An image icon loaded from a file path that always reports 13×13 pixels and draws its image
 * scaled to that size at the given position.
 */
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;

final class FallbackIcon extends ImageIcon {

	FallbackIcon(String path) {
		super(path);
	}

	@Override
	public final int getIconWidth() {
		return 13;
	}

	@Override
	public final int getIconHeight() {
		return 13;
	}

	@Override
	public final synchronized void paintIcon(Component c, Graphics g, int x,
			int y) {
		g.drawImage(getImage(), x, y, 13, 13, null);
	}
}
