package com.daldalin.bitterfeld.ipod.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * Properties variant that maintains the line format (comments, empty lines,
 * order) of properties files
 * 
 */

public class IPodProperties extends Properties {

	private static final long serialVersionUID = 673060732794389916L;
	private File propertiesFile;
	private static final char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	class Line {
	}

	class EmptyLine extends Line {
	}

	class CommentLine extends Line {
		public String comment;

		public CommentLine(String aComment) {
			super();
			comment = aComment;
		}
	}

	class PropertyLine extends Line {
		public String key;
		public String value;

		public PropertyLine(String aKey, String aValue) {
			super();
			key = aKey;
			value = aValue;
		}
	}

	/**
	 * Holds every loaded or put line in file order. store() writes from this list, not from the
	 * map, so blank lines and comments survive a load and store round trip.
	 */
	private Vector lines = new Vector();

	/**
	 * An IOException while loading, such as a missing file, is ignored and leaves the object
	 * empty.
	 */
	public IPodProperties(File file) {
		propertiesFile = file;
		try {
			FileInputStream in = new FileInputStream(propertiesFile);
			try {
				load(in);
			} finally {
				in.close();
			}
		} catch (IOException ioe) {
		}
	}

	public void store() {
		try {
			FileOutputStream out = new FileOutputStream(propertiesFile);
			try {
				store(out, null);
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * An odd count of trailing backslashes marks a continuation: a\ continues, while a\\ ends in
	 * an escaped backslash and does not.
	 */
	private boolean continueLine(String line) {
		int slashCount = 0;
		int index = line.length() - 1;
		while ((index >= 0) && (line.charAt(index--) == '\\')) {
			slashCount++;
		}

		return (slashCount % 2 != 0);
	}

	/**
	 * Reads a property list (key and element pairs) from the input stream.
	 * 
	 * @param aInStream
	 *            The input stream.
	 * 
	 * @exception IOException
	 *                if an error occurred when reading from the input stream.
	 */
	@Override
	public synchronized void load(InputStream aInStream) throws IOException {
		BufferedReader reader = null;

		// ISO-8859-1, matching store(), so each byte maps to one char.
		reader = new BufferedReader(new InputStreamReader(aInStream, "8859_1"));

		while (true) {
			// Get next line
			String line = reader.readLine();

			if (line == null)
				return;

			if (line.trim().length() <= 0) {
				lines.add(new EmptyLine());
				continue;
			}

			char firstChar = line.charAt(0);

			// Only column 0 is checked for # or !. A line with no '=' is kept verbatim as a
			// comment, so key:value or key value lines never reach the map.
			if ((firstChar == '#') || (firstChar == '!')
					|| (line.indexOf('=') == -1)) {
				lines.add(new CommentLine(line));
				continue;
			}

			// Joins continuations by dropping the trailing backslash and the next line's leading
			// whitespace. At end of input the next line counts as empty.
			while (continueLine(line)) {
				String nextLine = reader.readLine();

				if (nextLine == null) {
					nextLine = new String("");
				}

				String loppedLine = line
						.substring(0, line.length() - 1);
				// Advance beyond whitespace on new line
				int startIndex = 0;

				for (startIndex = 0; startIndex < nextLine
						.length(); startIndex++) {
					if ("\u0020\t\r\n\f".indexOf(nextLine
							.charAt(startIndex)) == -1) {
						break;
					}
				}

				nextLine = nextLine.substring(startIndex,
						nextLine.length());
				line = new String(new StringBuilder(String.valueOf(loppedLine)).append(nextLine).toString());
			}

			// Find start of the key

			int KeyStart = 0;
			for (KeyStart = 0; KeyStart < line.length(); KeyStart++) {
				if ("\u0020\t\r\n\f".indexOf(line.charAt(KeyStart)) == -1) {
					break;
				}
			}

			// Find separation between key and value

			int separatorIndex = KeyStart;

			while (separatorIndex < line.length()) {
				char currentChar = line.charAt(separatorIndex);

				// A backslash skips the next char, so an escaped separator stays in the key:
				// a\=b=c gives key a=b and value c.
				if (currentChar == '\\') {
					separatorIndex++;
				} else if ("=: \t\r\n\f".indexOf(currentChar) != -1) {
					break;
				}

				separatorIndex++;
			}

			// Skip over whitespace after key if any

			int ValueIndex = separatorIndex;

			for (ValueIndex = separatorIndex; ValueIndex < line.length(); ValueIndex++) {
				if ("\u0020\t\r\n\f".indexOf(line.charAt(ValueIndex)) == -1) {
					break;
				}
			}

			// Skip over one non whitespace key value separators if any

			if (ValueIndex < line.length()) {
				if ("=:".indexOf(line.charAt(ValueIndex)) != -1) {
					ValueIndex++;
				}
			}

			// Skip over white space before value if any

			for (; ValueIndex < line.length(); ValueIndex++) {
				if ("\u0020\t\r\n\f".indexOf(line.charAt(ValueIndex)) == -1) {
					break;
				}
			}

			String Key = line.substring(KeyStart, separatorIndex);
			// With no unescaped separator the value is empty, e.g. a\=b gives key a=b and value
			// "".
			String Value = (separatorIndex >= line.length()) ? "" : line
					.substring(ValueIndex, line.length());

			// Convert then store key and value

			Key = loadConvert(Key);
			Value = loadConvert(Value);
			// A repeated key updates the first matching line, so the output keeps the first
			// position with the last value.
			put(Key, Value);
		}
	}

	/**
	 * Converts encoded \\uxxxx to unicode chars and changes special saved
	 * chars to their original forms
	 */
	private String loadConvert(String aString) {
		int length = 0;
		StringBuffer result = null;

		length = aString.length();
		result = new StringBuffer(length);

		int i = 0;

		while (i < length) {
			char aChar = aString.charAt(i++);

			if (aChar == '\\') {
				aChar = aString.charAt(i++);
				if (aChar == 'u') {
					// Read the xxxx
					int value = 0;

					for (int j = 0; j < 4; j++) {
						aChar = aString.charAt(i++);
						if ((aChar >= '0') && (aChar <= '9')) {
							value = (value << 4) + aChar - '0';
						} else if ((aChar >= 'a') && (aChar <= 'f')) {
							value = (value << 4) + 10 + aChar - 'a';
						} else if ((aChar >= 'A') && (aChar <= 'F')) {
							value = (value << 4) + 10 + aChar - 'A';
						} else {
							throw new IllegalArgumentException(
									"Malformed \\uxxxx encoding.");
						}
					}

					result.append((char) value);
				} else {
					// Any other escaped char, such as \= or \\, stands for itself.
					if (aChar == 't') {
						aChar = '\t';
					} else if (aChar == 'r') {
						aChar = '\r';
					} else if (aChar == 'n') {
						aChar = '\n';
					} else if (aChar == 'f') {
						aChar = '\f';
					}

					result.append(aChar);
				}
			} else {
				result.append(aChar);
			}
		}
		return result.toString();
	}

	/**
	 * Associates the value with the key and updates the matching property
	 * line, or adds a new one.
	 * 
	 * @param aKey
	 *            The LookUp key.
	 * @param aValue
	 *            The property value to be associated with the key.
	 * 
	 * @return The previous value for the key or null if the property
	 *         did not exist.
	 * 
	 */
	public synchronized Object put(String aKey, String aValue) {
		Object result = null;

		// The map is updated before the line list, and the returned value is the map's previous
		// one.
		result = super.put(aKey, aValue);

		for (int i = 0; i < lines.size(); i++) {
			Line theLine = (Line) lines.elementAt(i);

			if (theLine instanceof PropertyLine) {
				PropertyLine propLine = (PropertyLine) theLine;
				if (propLine.key.equals(aKey)) {
					propLine.value = aValue;
					return result;
				}
			}
		}

		lines.add(new PropertyLine(aKey, aValue));
		return result;
	}

	/**
	 * Put a key and value of the type string in the properties object.
	 * 
	 * @param aKey
	 *            The key.
	 * @param aValue
	 *            The value.
	 * 
	 * @return The previously associated key value, if any.
	 * 
	 */
	@Override
	public synchronized Object setProperty(String aKey, String aValue) {
		return put(aKey, aValue);
	}

	/**
	 * Writes the properties to the named stream. Optionally, you can write a
	 * string before writing the properties.
	 * 
	 * @param aOutStream
	 *            The output stream.
	 * @param aHeader
	 *            The header string to write.
	 * 
	 * @exception IOException
	 *                if an error occurs writing to the stream.
	 */
	@Override
	public synchronized void store(OutputStream aOutStream, String aHeader)
			throws IOException {
		BufferedWriter writer = null;

		writer = new BufferedWriter(new OutputStreamWriter(aOutStream, "8859_1"));

		// A null header, as passed by store(), writes no header or date lines.
		if (aHeader != null) {
			writeln(writer, new StringBuilder("# ").append(aHeader).toString());
			writeln(writer, new StringBuilder("# ").append(new Date().toString())
					.toString());
			writeln(writer, "");
		}

		for (int i = 0; i < lines.size(); i++) {
			Line theLine = (Line) lines.elementAt(i);

			if (theLine instanceof PropertyLine) {
				PropertyLine propLine = (PropertyLine) theLine;
				// Always written as key=value, so the original separators, spacing and
				// continuations are not kept.
				writeln(writer, new StringBuilder(String.valueOf(storeConvert(propLine.key))).append("=").append(storeConvert(propLine.value)).toString());
			} else if (theLine instanceof CommentLine) {
				CommentLine commentLine = (CommentLine) theLine;
				writeln(writer, commentLine.comment);
			} else if (theLine instanceof EmptyLine) {
				writeln(writer, "");
			}
		}

		writer.flush();
	}

	/**
	 * Converts unicodes to encoded \\uxxxx and escapes special characters with
	 * a preceding backslash
	 */
	private String storeConvert(String aString) {
		int length = 0;
		StringBuffer result = null;
		char aChar;

		length = aString.length();
		result = new StringBuffer(length * 2);

		for (int i = 0; i < length;) {
			aChar = aString.charAt(i++);

			switch (aChar) {
			case '\\': {
				result.append('\\');
				result.append('\\');
				break;
			}

			case '\t': {
				result.append('\\');
				result.append('t');
				break;
			}

			case '\n': {
				result.append('\\');
				result.append('n');
				break;
			}

			case '\r': {
				result.append('\\');
				result.append('r');
				break;
			}

			case '\f': {
				result.append('\\');
				result.append('f');
				break;
			}

			default: {
				if ((aChar < 0x0014) || (aChar > 0x007f)) {
					result.append('\\');

					result.append('u');

					result.append(toHex((aChar >> 12) & 0xF));

					result.append(toHex((aChar >> 8) & 0xF));

					result.append(toHex((aChar >> 4) & 0xF));

					result.append(toHex(aChar & 0xF));
				} else {
					// Tab, CR, LF and FF are handled by the cases above, so only #, !, =, : and
					// space get a backslash here.
					if ("\t\r\n\f#!=: ".indexOf(aChar) != -1) {
						result.append('\\');
					}

					result.append(aChar);
				}
			}
			}
		}
		return result.toString();
	}

	/**
	 * Removes the value of the specified property.
	 * 
	 * @param aKey
	 *            The key.
	 * 
	 * @return The property value associated with the name or null if the
	 *         property does not exist.
	 * 
	 */
	@Override
	public synchronized Object remove(Object aKey) {
		Object value = super.remove(aKey);

		// Only the first matching line is removed. A key absent from the map leaves the lines
		// untouched.
		if (value != null) {
			for (int i = 0; i < lines.size(); i++) {
				Line theLine = (Line) lines.elementAt(i);

				if (theLine instanceof PropertyLine) {
					PropertyLine propLine = (PropertyLine) theLine;
					if (propLine.key.equals(aKey)) {
						lines.removeElementAt(i);
						return value;
					}
				}
			}

			return value;
		}

		return value;
	}

	// Tools
	private static char toHex(int aInt) {
		// Masking keeps the index in 0..15.
		return hexDigit[aInt & 0xf];
	}

	private static void writeln(BufferedWriter aWriter, String aString)
			throws IOException {
		aWriter.write(aString);
		aWriter.newLine();
	}
}
