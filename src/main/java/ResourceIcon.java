/*
 * An image icon loaded from a URL, such as a class loader resource, that always reports 13×13
 * pixels and draws its image scaled to that size.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.ImageIcon;

final class ResourceIcon extends ImageIcon {

	ResourceIcon(URL url) {
		super(url);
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
