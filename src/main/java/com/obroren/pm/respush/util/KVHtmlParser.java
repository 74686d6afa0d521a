/*
 * Turns command output wrapped in an HTML PRE section into a map of blocks keyed by id.
 * parseString rejects blank input and hands off to parseBuffer, which walks the PRE text line by
 * line. A begin-marker line starts a fresh block map filled by parseHeader. Other lines are
 * gathered and split into entries by parseKeyValue. An end-marker line files the block under its
 * id. getTextBetween is a separate helper for cutting text between two markers.
 */
package com.obroren.pm.respush.util;

import com.obroren.web.net.Debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Parses command output 
 * 
 */
public class KVHtmlParser
{
    public static final String beginDelim = "--BEGIN"; 
    public static final String endDelim   = "--END";
    public static final String keyValueDelim = "="; 

    public static final String ARGC        = "argc";
    public static final String ARGV        = "argv";
    public static final String ERRORMSG    = "ErrorMessage";
    public static final String ERRORCODE   = "ErrorCode";
    public static final String _BLOCK      = "BLOCK_ID";
    public static final String _CFG        = "CONFIG";

    public static final String _TYPE   = "type";
    public static final String _NAME   = "name";

	/**
	 * Static, so generated ids keep counting up across calls rather than restarting at 1.
	 */
	private static long blockCount = 0;

    /**
     * Parses the PRE section of the given text into a map of blocks,
     * or returns null for empty input.
     */    
    public static Map parseString(String dataStr) 
	{
		// Null or whitespace-only input gives null; input without a PRE section gives an empty map
		// instead.
		if (dataStr == null || dataStr.trim().length() < 1) return null;
        Map dataMap = new HashMap();
		parseBuffer(dataMap,dataStr);	
		Debug.print("parse",dataMap);
		return dataMap;
	}

	public static void parseHeader(Map map, String header) 
	{
		int argc = 0;
		ArrayList argv = null;
		// Example: "--BEGIN show user" skips "--BEGIN", giving argc 2, argv [show, user] and
		// BLOCK_ID "show_user".
		StringTokenizer st = new StringTokenizer(header);
		if (st.hasMoreTokens()) st.nextToken();
		argc = st.countTokens();

		// With no arguments the map is left empty, so the block later gets a generated id.
		if (argc <= 0) return;
		argv = new ArrayList();
		while(st.hasMoreTokens()) {
			argv.add(st.nextToken());
		}

		map.put( ARGC, new Integer(argc));
		map.put( ARGV, argv);
		StringBuffer sb = new StringBuffer();
		int sz = argv.size();
		for(int i = 0; i < sz ; i++) {
			sb.append(argv.get(i));
			if (i != sz-1)
            	sb.append("_");
		}
		map.put(_BLOCK,sb.toString());
	}

	public static void parseKeyValue(Map map, String str, String delim)
	{
		// With limit 2 there are at most two tokens, so the loop runs once: "a=b=c" stores a ->
		// "b=c", and text with no "=" becomes a key with an empty value.
		String[] tokens = str.split(delim, 2); // the value may hold the delimiter too
		if (tokens == null || tokens.length < 1) return;

		String key = "";
		String value = "";
		for(int i = 0; i < tokens.length; i++) {
			key = tokens[i];
			if (i < tokens.length -1 )
				value = tokens[++i];
			else 
				value = "";
			map.put(key,value);
		}
	}
	
	public static void parseBuffer(Map outMap, String str) 
	{
		if (outMap == null || str == null) return;

		if (str.indexOf("<PRE>") < 0) return;
		try { 
			// If "</PRE>" is missing or comes before the start, substring throws and nothing is
			// added.
			int sind = str.indexOf("<PRE>") + "<PRE>".length();
			int eind = str.indexOf("</PRE>");
			str = str.substring(sind,eind);
		} catch (Exception e) {
			Debug.print(e);
			return;
		}

		String[] tokens = str.split("\n");
		if (tokens == null || tokens.length < 1) return;
		Map map = null;
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < tokens.length; i++) {
			if (tokens[i] == null || tokens[i].trim().length() < 1) continue;
			if (map == null && tokens[i].indexOf(beginDelim) < 0) continue; // not in a block yet
			
			// Begin is tested before end, so a line holding both markers starts a block.
			if (tokens[i].indexOf(beginDelim) > -1) {
				map = new HashMap();
				parseHeader(map,tokens[i]);
				if (Debug.isDebugEnabled()) { 
					Debug.print("Parse",tokens[i]); Debug.print("Parse",map);
					Debug.print("Parse","=====================");
				}	
				continue;
			} else if (tokens[i].indexOf(endDelim) > -1) {
				Iterator it = map.entrySet().iterator();
				if (Debug.isDebugEnabled()) {
					while(it.hasNext()) {
						Map.Entry ent = (Map.Entry) it.next();
						Debug.print("Parse",ent.getKey() + "=" + ent.getValue());
					}			
					Debug.print("Parse","=====================\n");
				}
				// A repeated id replaces the earlier block; the map is not cleared, so entry lines
				// after an end marker still land in the stored block.
				String id = (String) map.get(_BLOCK);
				if (id != null  )
					outMap.put(id,map);
				else {
					id = "BLOCK_ID_" + String.valueOf(++blockCount);
					outMap.put(id,map);
				}
			} else {
				sb.append(tokens[i]);
				// Lines are joined until the next one holds "=" or a marker: "desc=one", "two",
				// "x=1" yields desc -> "one\ntwo".
				if (i == tokens.length -1  ||
					tokens[i+1].indexOf(keyValueDelim) >= 0 || 
					tokens[i+1].indexOf(beginDelim) > -1 || 
					tokens[i+1].indexOf(endDelim) > -1) { 
					parseKeyValue(map,sb.toString(),keyValueDelim);
					sb = new StringBuffer();
				} else {
					sb.append("\n"); 
				}
				continue;
			}	
		}

        return;
	}

	/**
	 * Throws IllegalArgumentException if delim1 is absent or no delim2 follows it.
	 */
	public static String getTextBetween(String data, String delim1, String delim2)
	{
		int start = data.indexOf(delim1);
		int end = data.indexOf(delim2, start + delim1.length());
		if (start == -1) {
			Debug.print("DefaultZone", "Error parsing: " + data);
			throw new IllegalArgumentException("Delimiter not found: " + delim1);
		}
		if (end == -1) {
			Debug.print("DefaultZone", "Error parsing: " + data);
			throw new IllegalArgumentException("Delimiter not found: " + delim2);
		}

		// Example: "[\n\nabc\r\n]" with "[" and "]" gives "abc": both leading \n go, then the
		// trailing \r\n.
		String hold = data.substring( (start + delim1.length()),end);
		while(hold.startsWith("\n")) hold = hold.substring(1);
		while(hold.startsWith("\r\n")) hold = hold.substring(2);
		while(hold.startsWith("\n\r")) hold = hold.substring(2);
		while(hold.endsWith("\n") && !hold.endsWith("\r\n")) hold = hold.substring(0,hold.length()-1);
		while(hold.endsWith("\n\r")) hold = hold.substring(0,hold.length()-2);
		while(hold.endsWith("\r\n")) hold = hold.substring(0,hold.length()-2);
		return hold;
	}

    /**
     * Main method accepts filename as arg
     */
    public static void main(String args[])
    {
        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        try
        {
            String line;
            reader = new BufferedReader(new FileReader(args[0]));
            for (line = reader.readLine(); line != null; line = reader.readLine()) {
                // Each line keeps a space before its newline, so parsed values end with that
                // space.
                sb.append(line+" \n");
            }
            Map m = parseString(sb.toString());
            System.err.println(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
			try { reader.close(); } catch (Exception ignore) {}
        }
    }
}
