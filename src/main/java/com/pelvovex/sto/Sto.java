package com.pelvovex.sto;

/**
 * One partitioned table of listen.xml: its name, its key column and the 1-based position of the
 * parameter that carries the key.
 */
public class Sto {
	private String tableName;
	private String keyName;
	private int index;

	public Sto() {
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
