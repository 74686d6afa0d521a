package com.obroren.common.ui.components;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that takes an edit only if the text it makes is no longer than
 * its limit and isValid() says so; a subclass says what is valid.
 */
public class BBasicDocument extends PlainDocument {

	protected final JTextField field;

	private int limit = Integer.MAX_VALUE;

	public BBasicDocument(JTextField field) {
		this.field = field;
	}

	/** The longest text the document takes. */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	/** @return whether the document may hold the text; any text by default */
	public boolean isValid(String text) {
		return true;
	}

	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		if (str == null) {
			return;
		}
		String text = getText(0, getLength());
		String newText = text.substring(0, offset) + str + text.substring(offset);
		if (newText.length() <= limit && isValid(newText)) {
			super.insertString(offset, str, a);
		}
	}

	public void remove(int offset, int len) throws BadLocationException {
		String text = getText(0, getLength());
		String newText = text.substring(0, offset) + text.substring(offset + len);
		if (isValid(newText)) {
			super.remove(offset, len);
		}
	}
}
