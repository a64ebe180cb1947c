import java.io.Serializable;

/**
 * Format of one signal: its name, bit count and display radix ("b", "d" or "h"). Saved in .tc
 * files, so its fields are String and int only.
 */
public final class ColumnFormat implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public int bit;
	public String display;

	public ColumnFormat(String name, int bit, String display) {
		this.name = name;
		this.bit = bit;
		this.display = display;
	}

	/**
	 * Copy constructor. The fields are Strings and an int, so the copy shares nothing that can be
	 * changed in place.
	 */
	public ColumnFormat(ColumnFormat format) {
		this(format.name, format.bit, format.display);
	}
}
