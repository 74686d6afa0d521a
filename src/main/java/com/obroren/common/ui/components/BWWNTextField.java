package com.obroren.common.ui.components;

import java.util.regex.Pattern;

/**
 * A text field for a World Wide Name: eight colon-separated hex bytes.
 */
public class BWWNTextField extends BTextField {

	private static final Pattern WWN = Pattern.compile("([0-9a-fA-F]{2}:){7}[0-9a-fA-F]{2}");

	public boolean isValidWWN() {
		return WWN.matcher(getText().trim()).matches();
	}
}
