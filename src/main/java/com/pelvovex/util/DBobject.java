package com.pelvovex.util;

/**
 * A value of a server type without a Java class: the type name and the value as text.
 */
public class DBobject {
	private String type;
	private String value;

	public DBobject() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
