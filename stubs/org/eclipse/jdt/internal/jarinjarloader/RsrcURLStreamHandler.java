/*
 * Stand-in for Eclipse's runnable-jar loader class of the same name, which no package registry
 * here serves; written for RsrcURLStreamHandlerFactory, its one caller.
 */
package org.eclipse.jdt.internal.jarinjarloader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Opens an rsrc: URL by reading its path as a resource through a class loader.
 */
public class RsrcURLStreamHandler extends URLStreamHandler {
	private ClassLoader classLoader;

	public RsrcURLStreamHandler(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		return new URLConnection(url) {
			@Override
			public void connect() {
				connected = true;
			}

			@Override
			public InputStream getInputStream() throws IOException {
				InputStream in = classLoader.getResourceAsStream(url.getPath());
				if (in == null) {
					throw new FileNotFoundException(url.toString());
				}
				return in;
			}
		};
	}
}
