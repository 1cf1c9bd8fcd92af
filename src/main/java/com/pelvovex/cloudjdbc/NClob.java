package com.pelvovex.cloudjdbc;

/**
 * National character LOB; held and sent like a Clob.
 */
public class NClob extends Clob implements java.sql.NClob {
	private static final long serialVersionUID = 1L;

	public NClob(String charData) {
		super(charData);
	}
}
