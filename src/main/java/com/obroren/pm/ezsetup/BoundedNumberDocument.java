package com.obroren.pm.ezsetup;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Comparator;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Accepts an edit only if the whole resulting text parses as a number of the bounds' class and
 * lies between min and max, or if typing more digits could still bring it into range.
 */
public class BoundedNumberDocument extends PlainDocument
{
    private static final long serialVersionUID = 1L;

	public static final int UNLIMITED_FRACTION_DIGITS = -1;
	
	/**
	 * Minimum value that can be entered.
	 */
    protected Number minValue;
    /**
     * Maximum value that can be entered.
     */
    protected Number maxValue;
    
    /**
     * The current value in this document.
     */
    protected Number currentValue = null;
    
    /**
     * Maximum number of fraction digits (-1 = no limit).
     */
    protected int maxFracts = UNLIMITED_FRACTION_DIGITS;
    
    protected Comparator comparator;

    /**
     * Creates a document that restricts input to be of the same type as
     * min/maxValue, and to be between these two values.
     */
    public BoundedNumberDocument(Number minValue, Number maxValue) 
    {
        this(minValue, maxValue, new DefaultComparator());
    }
    
    public BoundedNumberDocument(Number minValue, Number maxValue, Comparator comparator) 
    {
        // Both bounds must be of one class, because parseNumberFromString picks the parse type
        // from minValue alone. A null bound throws NullPointerException here.
        if (minValue.getClass() != maxValue.getClass())
        	throw new IllegalArgumentException("Bounded values must be of the same class");
        this.minValue = minValue;
        this.maxValue = maxValue;
        setComparator(comparator);
    }
    
    /**
     * Parses the current text of the document as a number of the bound's class.
     */
    public Number getValue() throws NumberFormatException, BadLocationException 
    {        
    	return parseNumberFromString(getText(0, getLength()));
    }

    public void setComparator(Comparator comparator)
    {
    	this.comparator = comparator;
    }
    
    public void setMinimumValue(Number minValue)
    {
    	this.minValue = minValue;
    }
    
	public Number getMinimumValue()
	{
		return this.minValue;
	}

    public void setMaximumValue(Number maxValue)
    {
    	this.maxValue = maxValue;
    }
    
	public Number getMaximumValue()
	{
		return this.maxValue;
	}

    public int getMaximumFractionDigits()
    {
    	return this.maxFracts;
    }

    public void setMaximumFractionDigits(int maxFracts)
    {
    	this.maxFracts = maxFracts;
    }
    
   	/**
   	 * This overrides a method in Document to restrict incoming chars
   	 * to numbers and '-', '.'. It also restricts the value of the document
   	 * to be in between min and max.
   	 */
    public void insertString(int offset, String text, AttributeSet attributes)
   	throws BadLocationException
   	{
		String curText = getText(0, getLength());
		
        String preOffset = curText.substring(0, offset);
        String postOffset = curText.substring(offset, curText.length());

        // This check runs on the text as it would look after the insert, so "1" typed before "5"
        // is judged as "15", not as "1".
        String newStr = preOffset + text + postOffset;
        if (verifyString(newStr))
			super.insertString(offset, text, attributes);
   	}
    
   	/**
	 * This overrides a method in Document to restrict incoming chars
   	 * to numbers and '-', '.'. It also restricts the values the document
   	 * to be in between min and max.  It only allows removal such that
   	 * the document value will be within the range of min to max.
   	 */
    public void remove(int offset, int len) throws BadLocationException
    {
    	String curText = getText(0, getLength());

        String preOffset = curText.substring(0, offset);
        String postOffset = curText.substring(len + offset, curText.length());

        String newStr = preOffset + postOffset;
        // Emptying the field is always allowed and clears currentValue. verifyString rejects an
        // empty string, so this case has to bypass it.
        if (newStr.length() != 0)
        {
        	if (verifyString(newStr))
        	{
        		super.remove(offset, len);
        	}
        }
        else
        {
			super.remove(offset, len);
            this.currentValue = null;
        }
    }
    
    protected boolean verifyString(String newStr)
    {
        // Bounding
        if (newStr == null || newStr.length() == 0)
        	return false;
        try 
        {
            if (isMaximumFractionDigitsExceeded(newStr, getMaximumFractionDigits()))
            	return false;
            Number newValue = parseNumberFromString(newStr);
            if (comparator.compare(newValue, minValue) < 0
            || comparator.compare(newValue, maxValue) > 0)
            	return isTypedPrefix(newStr);
            // currentValue changes only for in-range values. Accepted prefixes and a lone "-"
            // leave the last in-range value in place.
            currentValue = newValue;
            return true;
        } 
        catch (NumberFormatException e) 
        {
            // a minus sign alone begins a value below zero
            return newStr.equals("-") && new BigDecimal(minValue.toString()).signum() < 0;
        }
    }

    /**
     * Whether more digits typed after newStr can still give a value between
     * min and max, as "1" on the way to "10" or "-1" on the way to "-20".
     */
    protected boolean isTypedPrefix(String newStr)
    {
        // A fraction, "0" or "-0" cannot grow by more digits, because any digit after 0 gives a
        // leading zero.
        if (newStr.indexOf('.') >= 0 || newStr.matches("-?0"))
            return false;
        BigDecimal min = new BigDecimal(minValue.toString());
        BigDecimal max = new BigDecimal(maxValue.toString());
        BigDecimal first = new BigDecimal(newStr);
        BigDecimal rest = BigDecimal.ZERO;
        // Example with min 10 and max 20, typed "1": first becomes 10 and rest 9, so 10..19
        // overlaps 10..20 and the prefix is kept. With min -20 and max -10, typed "-1": -19..-10
        // overlaps. The loop stops once first's magnitude exceeds the larger bound's.
        while (first.abs().compareTo(min.abs().max(max.abs())) <= 0)
        {
            first = first.scaleByPowerOfTen(1);
            rest = rest.scaleByPowerOfTen(1).add(BigDecimal.valueOf(9));
            BigDecimal last = first.signum() < 0 ? first.subtract(rest) : first.add(rest);
            if (first.min(last).compareTo(max) <= 0 && first.max(last).compareTo(min) >= 0)
                return true;
        }
        return false;
    }
    
    public boolean isMaximumFractionDigitsExceeded(String str, int maxDigits)
    {
    	// Only digits after the first '.' are counted. With a limit of 2, "1.234" has 3 and is
    	// rejected, and "12." has 0 and passes.
    	if (str == null || str.length() == 0 || maxDigits == UNLIMITED_FRACTION_DIGITS)
    		return false;
    	int digits = 0;
    	boolean decimalFound = false;
    	for (int i = 0; i < str.length(); i++)
    	{
    		if (!decimalFound)
    		{
        		decimalFound = str.charAt(i) == '.';
        	}
    		else
    		{
    			if (Character.isDigit(str.charAt(i)))
    			{
    				digits++;
    			}
    		}
    	}
    	
    	return digits > maxDigits;
    }
    
    public Number parseNumberFromString(String newStr) throws NumberFormatException
    {
        if (minValue instanceof Integer)
        {
        	newStr = newStr.trim();
        	// For Integer bounds, "05" is rejected because Integer.valueOf would accept it. Only
        	// this branch trims, and "0" itself still parses.
        	if ((newStr.length() > 1) && (newStr.startsWith("0")))
        	{
        		throw new NumberFormatException("integer should not start from 0 but it is:"+ newStr);
        	}
        	return Integer.valueOf(newStr);
        }
        else if (minValue instanceof Double)
        {
        	return Double.valueOf(newStr);
        }
        else if (minValue instanceof Float)
        {
        	return Float.valueOf(newStr);
        }
        else if (minValue instanceof BigDecimal)
        {
        	return new BigDecimal(newStr);
        }
        else if (minValue instanceof BigInteger)
        {
        	return new BigInteger(newStr);
        }
        else if (minValue instanceof Byte)
        {
        	return Byte.valueOf(newStr);
        }
        else if (minValue instanceof Long)
        {
        	return Long.valueOf(newStr);
        }
        else if (minValue instanceof Short)
        {
        	return Short.valueOf(newStr);
        }
        else
        {
        	// verifyString treats this the same as unparsable text, so every edit is refused for
        	// other Number classes.
        	throw new NumberFormatException("Unknown Number class");
        }
    }
}
