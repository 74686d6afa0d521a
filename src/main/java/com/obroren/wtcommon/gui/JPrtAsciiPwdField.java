/*
 * Limits the field's text to printable ASCII, from space to tilde.
 */
package com.obroren.wtcommon.gui;

import javax.swing.JPasswordField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A password field that takes printable ASCII characters only.
 */
public class JPrtAsciiPwdField extends JPasswordField {

	public JPrtAsciiPwdField(int columns) {
		super(new PrintableAsciiDocument(), null, columns);
	}

	static class PrintableAsciiDocument extends PlainDocument {

		public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
			if (str == null) {
				return;
			}
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				// A single bad character rejects the whole string, so a paste that holds a tab or
				// an accented letter inserts nothing, not even its valid part.
				if (c < 0x20 || c > 0x7e) {
					return;
				}
			}
			super.insertString(offset, str, a);
		}
	}
}
