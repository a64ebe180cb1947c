package org.eclipse.jdt.internal.jarinjarloader;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Supplies a RsrcURLStreamHandler for "rsrc" URLs and chains all other
 * protocols to a previously set factory, if any.
 */
public class RsrcURLStreamHandlerFactory implements URLStreamHandlerFactory {
	private ClassLoader classLoader;
	private URLStreamHandlerFactory chainFac;

	/**
	 * set the classloader. Used to read resources.
	 */
	public RsrcURLStreamHandlerFactory(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	/**
	 * return a handler for a url. only handle protocol "rsrc" and chain any
	 * other to a previously set factory. If no factory was set neither
	 * handle, such URLs not fetchable.
	 */
	public URLStreamHandler createURLStreamHandler(String protocol) {
		// The constant-first equals also copes with a null protocol.
		if ("rsrc".equals(protocol)) { //$NON-NLS-1$
			return new RsrcURLStreamHandler(classLoader);
		}

		else if (chainFac != null) {
			// Every protocol except rsrc is delegated to the chained factory.
			return chainFac.createURLStreamHandler(protocol);
		}

		else {
			// Returning null makes java.net.URL fall back to its built-in handler for the
			// protocol.
			return null;
		}
	}

	/**
	 * a previously installed and now replaced stream handler. It will be used
	 * to handle all kinds of URLs not rsrc:
	 */
	public void setURLStreamHandlerFactory(
		java.net.URLStreamHandlerFactory chainFac) {
		// May be null, in which case non-rsrc protocols get no handler from this factory.
		this.chainFac = chainFac;
	}

}
