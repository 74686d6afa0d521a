package com.obroren.web.secsan;

/**
 * Encodes and decodes to and from Base64 notation.
 */
public class Base64 {
    
    /** The equals sign (=) used as padding. */
    private final static char EQUALS_SIGN = '=';
    
    /**
     * Maps a Base64 character to its 6-bit value; invalid characters map to 0x7F.
     **/
    private final static byte[] DECODE_TABLE = new byte[128];
   
    static {
	// Every character outside the alphabet defaults to 0x7F. Bytes of 128 or more are negative and
	// fall outside this table.
	for (int bi = 0; bi < DECODE_TABLE.length; bi++) { // Default all to invalids
		DECODE_TABLE[bi] = 0x7F;
        }
    }
    
    /**
     * The 64 valid Base64 values.
     */
    private final static byte[] ENCODE_ALPHABET = {
        (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E',
        (byte) 'F', (byte) 'G', (byte) 'H', (byte) 'I', (byte) 'J',
        (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O',
        (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T',
        (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y',
        (byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd',
        (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i',
        (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n',
        (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's',
        (byte) 't', (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x',
     	(byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2',
     	(byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7',
     	(byte) '8', (byte) '9', (byte) '+', (byte) '/'
    };
    
    
   static {
        // Must come after the ENCODE_ALPHABET initializer, because static initializers run in text
        // order.
        for (int i = 0; i < ENCODE_ALPHABET.length; i++) {
	   DECODE_TABLE[ENCODE_ALPHABET[i]] = (byte)i;
        }
    }

    /**
     * Encodes a String as a Base64 String.
     */
    public static final String encode(String str) {
        return encode(getByteArray(str));
    }

   /**
     * Encodes a byte array into a String.
     */
    public static final String encode(byte[] ba) {
        return getString(encode(ba, 0, ba.length));
    }
    
    /**
     * Encodes a byte array into Base64 notation.
     *
     * @param source The data to convert
     * @param off Offset in array where conversion should begin
     * @param len Length of data to convert
     */
    public static final byte[] encode( byte[] source, int off, int len) {
        if (source == null || off < 0 || len < 0 ||
        	(off + len) > source.length) {
            throw new IllegalArgumentException();
        }
        
        // Each 3 input bytes, including a final partial group, become 4 characters. For example,
        // len 4 gives (6/3)*4 = 8.
        byte[] encodedData = new byte[((len + 2) / 3) * 4];
        int ld = off + len;
        int  idx = 0;
        int i = off;
        // Full 3-byte groups. The masks drop the sign bits that >>> leaves on a promoted negative
        // byte.
        while (i < (ld-2)) {
            encodedData[idx++] = ENCODE_ALPHABET[(source[i] >>> 2) & 0x3F];
            encodedData[idx++] = ENCODE_ALPHABET[((source[i] << 4) & 
            					0x3F)| ((source[i+1] >>> 4) & 0x0F )];
            encodedData[idx++] = ENCODE_ALPHABET[(source[i+2] >>> 6 & 
            					0x3) | ((source[i+1] << 2) & (0x3F))];
            encodedData[idx++] = ENCODE_ALPHABET[(source[i+2] & 0x3F)];
            i += 3;
        }
        // A tail of 1 or 2 bytes gives 2 or 3 characters. The loop below pads the rest with '='.
        // For example, 4 bytes give 4 + 2 characters plus "==".
        if ( i < ld ) {
            encodedData[idx++] = ENCODE_ALPHABET[(source[i] >>> 2 ) & 0x3F];
            if (i < (ld-1)) {
                encodedData[idx++] = ENCODE_ALPHABET[(source[i] << 4 ) & 
                			0x3F | ((source[i+1] >>> 4) & 0x0F)];
                encodedData[idx++] = ENCODE_ALPHABET[((source[i+1] << 2)) & 
                			0x3F];
            } else {
                encodedData[idx++] = ENCODE_ALPHABET[(source[i] << 4) & 0x3F ];
            }
        }
          
        while (idx < encodedData.length) {
            encodedData[idx] = EQUALS_SIGN;
            idx++;
        }
        return encodedData;
    } 
   
    
    /**
     * Decodes a base64 String.
     */
    public static final String decode( String str ) {
        return decode(getByteArray(str));
    }

    /**
     * Decodes a byte array into a String.
     */
    public static final String decode( byte ii[] ) {
        return getString(decode(ii, 0, ii.length));
    }
    
    /**
     * Decodes a byte array from Base64 notation.
     *
     * @param ii The byte array to decode
     * @param off The starting offset in ii
     * @param len The length of data
     */
    public static final byte[] decode( byte[] ii, int off, int len ) {
        if ( (ii == null) || (off < 0) || (len < 0) || 
        	( off + len > ii.length ) ) {
            throw new IllegalArgumentException();
        }
        
        int ld = off + len;
        // skip trailing padding
        while ( true ) {
            // Strips only trailing '=' characters.
            if ( EQUALS_SIGN == ii[ld - 1] ) {
                ld--;
            } else {
                break;
            }
        }
        int lc = 0;
        // The count of non-padding characters minus one per 4-character group. For example, "QUI="
        // gives 3 - 1 = 2 bytes ("AB"), and "QUJD" gives 4 - 1 = 3.
        byte[] decoded = new byte[ld - off - (len/4)];
        // Translates the full length, padding included. The padding slots are never read for
        // well-formed input.
        byte[] decodeWord = new byte[len];
        for (int k = 0; k < len; k++) {
	    decodeWord[k] = DECODE_TABLE[ii[k+off]];
        }
        try {
        int lbi = 0;
        // Full groups, while at least 3 output bytes remain.
        for (; lc < decoded.length-2;) {
            decoded[lc++] = (byte)(((decodeWord[lbi] << 2) & 0xFF) | 
            			((decodeWord[lbi+1] >>> 4) & 0x3));
            decoded[lc++] = (byte)(((decodeWord[lbi+1] << 4) & 0xFF) | 
            			((decodeWord[lbi+2] >>> 2) & 0xF));
            decoded[lc++] = (byte)(((decodeWord[lbi+2] << 6) & 0xFF) | 
            			(decodeWord[lbi+3] & 0x3F));
            lbi = lbi+4;
        }
        // A final partial group yields 1 or 2 bytes. lc is advanced regardless, so the second
        // check covers the optional second byte.
        if ( lc < decoded.length ) {
            decoded[lc] = (byte)(((decodeWord[lbi] << 2) & 0xFF) | 
            			((decodeWord[lbi+1] >>> 4) & 0x3));
        }
        lc++;  
        if ( lc < decoded.length ) {
            decoded[lc] = (byte)(((decodeWord[lbi+1] << 4) & 0xFF) | 
            			((decodeWord[lbi+2] >>> 2) & 0xF));
        }
        } catch ( Exception e ) {
	        throw new IllegalArgumentException("Invalid Base64 encoding data");
        }
       
        return decoded;
    }

    /**
     * Each byte becomes one char from 0 to 255. This inverts getByteArray for chars up to U+00FF.
     */
    public static String getString(byte[] ba) {
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<ba.length;i++) {
            sb.append((char)(ba[i] & 0xFF));
        }
        return sb.toString();
    }
    
    /**
     * Keeps only the low 8 bits of each char, so chars above U+00FF do not round-trip.
     */
    public static byte[] getByteArray(String s) {
        byte[] ba = new byte[s.length()];
        for (int i=0;i<ba.length;i++) {
            ba[i] = (byte)s.charAt(i);
        }
        return ba;
    }
    
}
