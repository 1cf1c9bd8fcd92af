/*
 * Wraps a row identifier string; getBytes encodes it with the platform default charset.
 */
package com.pelvovex.cloudjdbc;

public class RowId implements java.sql.RowId{
	private String rowData = null;
	public RowId(String data){
		rowData = data;
	}
	public byte[] getBytes(){
		return rowData.getBytes();	
	}
	public String toString(){
		return rowData;
	}
}
