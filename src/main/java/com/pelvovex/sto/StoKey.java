/*
 * Maps a SQL statement to a long partition value using table settings read from "listen.xml".
 * parserXml first fills the shared public hashMap with one Sto per table element, keyed by the
 * lowercased table name. It then takes the table name from the statement with parseTableName and
 * reads the bound parameter at that table's configured index from the ParamList. bytesToInt turns
 * that parameter into the returned long.
 */
package com.pelvovex.sto;

import com.pelvovex.cloudjdbc.ParamList;
import com.pelvovex.common.ReplaceEnum;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class StoKey {

	/**
	 * Filled on every parserXml call and never cleared, so entries from earlier reads stay; a
	 * repeated name replaces the older Sto.
	 */
	public  HashMap<String,Sto> hashMap = new HashMap<String, Sto>();
	public long parserXml(String sql,ParamList paramList) throws SQLException {
		DocumentBuilderFactory dbf=DocumentBuilderFactory
                .newInstance();
            try {
				try {
					// These settings stop the parser from loading external entities or external
					// DTDs; they must be set before newDocumentBuilder.
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				} catch (ParserConfigurationException e) {
					// features not supported by this parser are skipped
				}
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db=dbf.newDocumentBuilder();
				Document document= db.parse("listen.xml"); 
				// These are the document node's own children, so only a root element named
				// "listeners" is examined.
				NodeList listenersList = document.getChildNodes();  
	            for (int m = 0; m < listenersList.getLength(); m++) { 

	                Node listeners = listenersList.item(m); 
	                if(listeners.getNodeName().equals("listeners"))
	                {
	                	 NodeList listenerList = listeners.getChildNodes();  
	                	    int childNodesLength = listenerList.getLength();
	                        for (int i = 0; i < childNodesLength; i++) { 
	                        	Sto sto = null;
	                            Node listener = listenerList.item(i); 
	                            // Whitespace text nodes and any other elements are passed over, so
	                            // only table elements produce a Sto.
	                            if(listener.getNodeName().equals("table"))
	                            {
	                            	sto = new Sto();
	                            	NodeList listenerInfo = listener.getChildNodes();
	                                for (int j = 0; j < listenerInfo.getLength(); j++) { 
	                                    Node itemNode = listenerInfo.item(j); 
	                                    if(itemNode.getNodeName().equals("name"))
	                                    {
	                                    	sto.setTableName(itemNode.getTextContent().trim().toLowerCase());
	                                    }
	                                    else if(itemNode.getNodeName().equals("key"))
	                                    {
	                                    	sto.setKeyName(itemNode.getTextContent().trim());
	                                    }
	                                    else if(itemNode.getNodeName().equals("index"))
	                                    {
	                                    	// A non-numeric index aborts the parse with an
	                                    	// SQLException.
	                                    	sto.setIndex(Integer.valueOf(itemNode.getTextContent().trim()));
	                                    }
	                                } 
	                            }
	                            if(sto!=null)
	                            	hashMap.put(sto.getTableName(), sto);
	                        } 
	                }

	                
	            }
				
			} catch (NumberFormatException |IOException | SAXException | ParserConfigurationException | DOMException e ) {
				// Covers a non-numeric index and XML read or parse failures alike, so callers only
				// handle SQLException.
				throw new SQLException(e);
			}
            if(hashMap.isEmpty())
            	throw new SQLException("XuguJdbcListenerExample.xml中无可以用分区表信息");
            String tableName = parseTableName(sql);
            // The lookup key and the <name> entries are both lowercased.
            Sto sto = hashMap.get(tableName);
            // The configured index is 1-based: an index of 1 reads parameter 0 of the ParamList.
            byte[] paramData = (byte[])paramList.getParamData(sto.getIndex()-1);
            int paramType = paramList.getParamType(sto.getIndex()-1);
            return bytesToInt(paramData,paramType);
           
	}
	 private String parseTableName(String sql) throws SQLException {
			// "select" and the word "from" are recognised in any case. For example, "select * from
			// t1 where id=?" yields "t1". Other statements keep their first word.
			sql = sql.toLowerCase();
			Matcher from = Pattern.compile("\\bfrom\\b").matcher(sql);
			// Only a whole word matches, so a column such as "fromdate" is not taken for the
			// keyword.
			int fromIndex = from.find() ? from.start() : -1;
	        if (sql.startsWith("select") && fromIndex != -1)
	        {
	            // Adding 4 skips the word "from"; for "select a from t1 where x=?" the remainder
	            // is "t1 where x=?".
	            sql = sql.substring(fromIndex + 4).trim();
	        }
	        // The table name ends at the next whitespace, or at the end of the statement.
	        from = Pattern.compile("\\s").matcher(sql);
	        fromIndex = from.find() ? from.start() : -1;
	        if (fromIndex != -1)
	        {
	            // The statement "t1 where x=?" is cut at its first space and yields "t1".
	            sql = sql.substring(0, fromIndex).trim();
	            return sql.toLowerCase();
	        } else
	        	return sql;
	           
	}
	 // Integer types are decoded as big-endian bytes; other types are parsed as decimal text.
	 private long bytesToInt(byte[] intBytes,int sqlType) throws SQLException
	    {
				// For an integer type, an empty array leaves the result at 0.
				long l = 0;
		        if (intBytes == null) {
		            // The exception carries vendor code 52010, and its SQLState is the ReplaceEnum
		            // replacement string followed by 52010.
		            throw new SQLException("[E52010]PreparedStatement：插入数据超过范围", ReplaceEnum.excStr.getReplaceStr() + 52010, 52010);
		        } 
		        switch (sqlType) {
		            case Types.TINYINT:
		            case Types.NUMERIC:
		            case Types.INTEGER:
		            case Types.SMALLINT:
		                for (int i = 0; i < intBytes.length; i++)
		                {
		                    // Each byte is masked to its unsigned value first; for bytes {0x01,
		                    // 0x02} the result is (1 << 8) | 2 = 258.
		                    l |= (intBytes[i] & 0xFF) << (8 * (intBytes.length - i - 1));
		                }
		                break;
		            default:
		                // Only non-empty all-digit text is accepted, so a sign or decimal point raises
		                // E52010. longValueExact throws when the value exceeds the long range.
		                if (Pattern.matches("[0-9]+",new String(intBytes)))
		                    l = new BigDecimal(new String(intBytes)).longValueExact();
		                else {
		                    // Any data that is not all digits, including an empty array, fails
		                    // here with the same E52010 error as a null parameter.
		                    throw new SQLException("[E52010]PreparedStatement：插入数据超过范围", ReplaceEnum.excStr.getReplaceStr() + 52010, 52010);
		                }
		                break;
		        }
			return l;
	 }
}
