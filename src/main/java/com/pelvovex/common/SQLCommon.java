/*
 * Loads the driver's SQL templates once into a shared Properties, read as UTF-8 from
 * SQLCommon.properties in this class's package, and builds the shared exceptions whose SQLSTATEs
 * start with the ReplaceEnum.excStr prefix.
 */
package com.pelvovex.common;

import com.pelvovex.cloudjdbc.Error;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

/**
 * SQL templates of the driver (SQLCommon.properties beside this class) and the shared exceptions
 * for unsupported methods and unknown encodings.
 */
public class SQLCommon {
	private static Properties properties;

	public static synchronized void iniSQLProperties() {
		// Checked under the class lock, so concurrent first callers read the file only once.
		if (properties != null) {
			return;
		}
		Properties p = new Properties();
		try (InputStream in = SQLCommon.class.getResourceAsStream("SQLCommon.properties")) {
			p.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("SQLCommon.properties can't be loaded", e);
		}
		// Assigned only after a complete load, so a failed load leaves properties null and a later
		// call tries again.
		properties = p;
	}

	public static Properties getProperties() {
		if (properties == null) {
			iniSQLProperties();
		}
		return properties;
	}

	public static SQLFeatureNotSupportedException unSupportException(String method, String argTypes) {
		// For example unSupportException("setCursorName", "String") gives "setCursorName(String)
		// is not supported"; a null argTypes gives empty parentheses.
		return new SQLFeatureNotSupportedException(method + "(" + (argTypes == null ? "" : argTypes)
				+ ") is not supported", ReplaceEnum.excStr.getReplaceStr() + "0A000");
	}

	public static SQLException EncodingException(UnsupportedEncodingException e) {
		return Error.createSQLException("[E50038]Unsupported charset: " + e.getMessage(),
				ReplaceEnum.excStr.getReplaceStr() + 50038, 50038);
	}
}
