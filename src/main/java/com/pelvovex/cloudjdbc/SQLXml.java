/*
 * Holds an XML value as a String that the getters and setters read or replace directly. Byte
 * streams convert with the connection's charset, falling back to UTF-8 when the connection or its
 * charset is null, while character streams use the text as it is. Streams returned for writing
 * change the value only when they are closed. After free() the value is null, so getString and
 * both stream getters return null.
 */
package com.pelvovex.cloudjdbc;

import com.pelvovex.common.SQLCommon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.SQLException;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

/**
 * XML value held as text; its bytes use the connection's charset.
 */
class SQLXml implements java.sql.SQLXML {
	private String xml;
	private final Connection connection;

	SQLXml(String xml, Connection conn) {
		this.xml = xml;
		this.connection = conn;
	}

	private String charSet() {
		return connection == null || connection.getCharSet() == null ? "UTF-8" : connection.getCharSet();
	}

	@Override
	public void free() {
		xml = null;
	}

	@Override
	public InputStream getBinaryStream() throws SQLException {
		try {
			// A charset name the JVM does not know surfaces as an SQLException through SQLCommon.
			return xml == null ? null : new ByteArrayInputStream(xml.getBytes(charSet()));
		} catch (UnsupportedEncodingException e) {
			throw SQLCommon.EncodingException(e);
		}
	}

	@Override
	public OutputStream setBinaryStream() {
		return new ByteArrayOutputStream() {
			@Override
			public void close() throws IOException {
				// Decodes the buffered bytes with the charset current at close time.
				xml = toString(charSet());
			}
		};
	}

	@Override
	public Reader getCharacterStream() {
		return xml == null ? null : new StringReader(xml);
	}

	@Override
	public Writer setCharacterStream() {
		return new StringWriter() {
			@Override
			public void close() {
				// Writes that are never followed by close() leave the value unchanged.
				xml = toString();
			}
		};
	}

	@Override
	public String getString() {
		return xml;
	}

	@Override
	public void setString(String value) {
		xml = value;
	}

	@Override
	public <T extends Source> T getSource(Class<T> sourceClass) throws SQLException {
		throw SQLCommon.unSupportException("SQLXml.getSource", "Class");
	}

	@Override
	public <T extends Result> T setResult(Class<T> resultClass) throws SQLException {
		throw SQLCommon.unSupportException("SQLXml.setResult", "Class");
	}
}
