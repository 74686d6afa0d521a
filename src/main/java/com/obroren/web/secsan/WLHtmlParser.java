package com.obroren.web.secsan;

import com.obroren.web.common.DataException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class WLHtmlParser {
    public static String ARGV = "argv";
    public static String ARGC = "argc";
    private static StringBuffer response= null;
    
    /** Method to List all property maps in a response */
    public static List parse(String input) throws DataException {
        // Null input yields an empty result instead of an exception.
        if (input == null) {
            return new ArrayList();
        }
        ArrayList result=new ArrayList();
        parse(input, null, result);
        return (result);
    }
    
    /** Method to list all the property maps keyed on the host/node etc */
    public static Map parseOrdered(String input) throws DataException {
        if (input==null) {
            return new HashMap();
        }
        HashMap result=new HashMap();
        parse(input, result, null);
        return (result);
    }

    /** Main Parse Method */
    private static void parse(String input, Map ordered, List list) throws DataException {
        boolean inBlock=false;
        boolean complete=false;
        StringBuffer block=new StringBuffer();
        response=new StringBuffer();
        //tokenize the input on \n
        StringTokenizer tokenizer=new StringTokenizer(input, "\n\r");
        String token="";
        while(tokenizer.hasMoreTokens()) {
            //with each line check if it begins with "--BEGIN"
            token=tokenizer.nextToken();
            response.append(token+"\n");
            if (token.trim().startsWith(SecureSANConstants.BEGIN_BLOCK)) {
                inBlock=true;
                block.append(token+"\n");
            //check if the line begins with "--END"
            } else if(inBlock && token.trim().startsWith(SecureSANConstants.END_BLOCK)) {
                complete=true;
                block.append(token+"\n");
                //check if the block was opened with "--BEGIN"
                //and closed with "--END"
                if (inBlock && complete) {
                    //This is a complete section.
                    //parse it.
                    if (list != null) {
                        parse(list, block.toString());
                    } else {
                        parse(ordered, block.toString());
                    }
                    inBlock=false;
                    complete=false;
                    //reset the stringbuffers
                    block.delete(0, block.length()-1);
                }
            //check if the stringBuffer is in block
            } else if (inBlock) {
                //add to block
                block.append(token+"\n");
            }
        }
    }

    private static void parse(List list, String blockString) throws DataException {
        Map propertyMap=getNameValuePairs(blockString);
        if (list != null) {
            list.add(propertyMap);
        }
    }

    private static void parse(Map ordered, String blockString) throws DataException {
        Map propertyMap=getNameValuePairs(blockString);
        String id=(String)propertyMap.get(SecureSANConstants.BLOCK_ID_ATTR);
        // A later block with the same id replaces the earlier one.
        if (id != null) {
            ordered.put(id, propertyMap);
        } else {
            throw new DataException("No Recognizable block found");
        }
    }

    /** Get the name value pair */
    private static Map getNameValuePairs(String blockString) throws DataException {
        HashMap propertyMap=new HashMap();
        String token=null;
        //tokenize the blockString with token as '\n\r'
        //get name value pairs with token as "="
        //beginBlock first token begins with --BEGIN
        StringTokenizer tokenizer=new StringTokenizer(blockString, "\n\r");
        while (tokenizer.hasMoreTokens()) {
            token=tokenizer.nextToken();
            if (token.trim().startsWith(SecureSANConstants.BEGIN_BLOCK)) {
                parseHeader(propertyMap, token);
                continue;
            }
            if (token.trim().startsWith(SecureSANConstants.END_BLOCK)) {
                break;
            }
            parseKeyValue(propertyMap, token, "=");
        }
        return propertyMap;
    }

    private static void parseHeader(Map ordered, String token) throws DataException {
        StringTokenizer tokenizer=null;
        int argCount=0;

        // The first word, the marker, is dropped; the rest are joined with "_" into the block id.
        // Example: marker then "port 3" gives id "port_3", ARGC 2, ARGV [port, 3].
        tokenizer=new StringTokenizer(token);
        if (tokenizer.hasMoreTokens()) {
            //dispose of the first token
           tokenizer.nextToken();
        }
        argCount=tokenizer.countTokens();
        if (argCount == 0) {
            throw new DataException("The Begin/End Block identifier is missing");
        }
        ArrayList list=new ArrayList();
        int count=1;
        StringBuffer blockId=new StringBuffer();
        while(tokenizer.hasMoreTokens()) {
            if (count==1) {
                count=0;
            } else {
                blockId.append("_");
            }
            token=tokenizer.nextToken();
            list.add(token);
            blockId.append(token);
        }
        if (blockId.toString().length() == 0) {
            throw new DataException("Incomplete block received without an identifier");
        }
        ordered.put(ARGC, new Integer(argCount));
        ordered.put(ARGV, list);
        ordered.put(SecureSANConstants.BLOCK_ID_ATTR, blockId.toString());
    }

    private static void parseKeyValue(Map ordered, String token, String split) {
         // The key is the text before the first "=" and the value everything after it, so "a=b=c"
         // gives key "a" and value "b=c". A line with no "=" gives the whole line as key and "" as
         // value. Keys are not trimmed.
         StringTokenizer tokens=new StringTokenizer(token, split);
         String key = "";
         String value = "";
         if (tokens.hasMoreTokens()) {
             key = tokens.nextToken();
             int i = token.indexOf(split);
             if (i >= 0) {
                 value = token.substring(i + 1);
             }
             ordered.put(key, value);
         }
    }

}
