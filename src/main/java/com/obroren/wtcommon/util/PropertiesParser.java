package com.obroren.wtcommon.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Reads a stream of key=value lines as records: a record begins at the line
 * of its first key and ends after the line of its last key (or at the end of
 * the stream).
 */
public class PropertiesParser {

	private final List records = new ArrayList();

	public PropertiesParser(InputStream in, String firstKey, String lastKey) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
		try {
			Properties record = null;
			String line;
			while ((line = reader.readLine()) != null) {
				int eq = line.indexOf('=');
				if (line.trim().startsWith("#") || eq < 0) {
					continue;
				}
				String key = line.substring(0, eq).trim();
				if (key.equals(firstKey)) {
					record = new Properties();
					records.add(record);
				}
				if (record == null) {
					continue;
				}
				record.setProperty(key, line.substring(eq + 1).trim());
				if (key.equals(lastKey)) {
					record = null;
				}
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * @return an Iterator over the records, each a java.util.Properties.
	 */
	public Iterator iterator() {
		return records.iterator();
	}
}
