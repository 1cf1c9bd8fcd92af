package com.pelvovex.cloudjdbc;

import com.pelvovex.common.ReplaceEnum;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

/**
 * State shared by Blob and Clob: the inline data (binaryData or charData), or the server
 * descriptor and length of a LOB that stays on the server (is_path).
 */
abstract class LobClass implements Serializable {
	private static final long serialVersionUID = 1L;

	String lobDesciptor;
	transient Statement lobStm;
	long lobLen;
	String charData;
	byte[] binaryData;
	boolean is_path;
	transient Connection lobConnection;
	boolean isFree;
	private boolean lobEmpty;

	LobClass() {
	}

	LobClass(byte[] data) {
		setLobData(data, "blob", null, false);
	}

	LobClass(String data) {
		charData = data;
		lobLen = data == null ? 0 : data.length();
	}

	LobClass(String lobType, byte[] data, Statement stm, boolean isPath) throws SQLException {
		setLobData(data, lobType, stm, false);
		is_path = isPath;
	}

	/**
	 * Stores data as the LOB's inline value. In descriptor mode the first byte is the server's
	 * mode marker and is not part of the value.
	 */
	void setLobData(byte[] data, String lobType, Statement stm, boolean descMode) {
		if (stm != null) {
			lobStm = stm;
		}
		if (descMode && data != null && data.length > 0) {
			byte[] value = new byte[data.length - 1];
			System.arraycopy(data, 1, value, 0, value.length);
			data = value;
		}
		if ("blob".equals(lobType)) {
			binaryData = data;
			lobLen = data == null ? 0 : data.length;
		} else {
			charData = decode(data, stm);
			lobLen = charData == null ? 0 : charData.length();
		}
		lobEmpty = false;
	}

	private static String decode(byte[] data, Statement stm) {
		if (data == null) {
			return null;
		}
		if (stm != null && stm.connection != null && stm.connection.getCharSet() != null) {
			try {
				return new String(data, stm.connection.getCharSet());
			} catch (UnsupportedEncodingException e) {
				return new String(data);
			}
		}
		return new String(data);
	}

	boolean getIsPath() {
		return is_path;
	}

	void setIsPath(boolean isPath) {
		is_path = isPath;
	}

	void setLobEmpty(boolean empty) {
		lobEmpty = empty;
	}

	boolean islobEmpty() {
		return lobEmpty;
	}

	void checkIndex(long pos) throws SQLException {
		if (pos < 1) {
			throw Error.createSQLException("[E50052]lob: 访问位置越界 " + pos,
					ReplaceEnum.excStr.getReplaceStr() + 50052, 50052);
		}
	}

	/**
	 * pos is 1-based. A len of -1 reads to the end. Reads must stay inside a LOB not yet freed.
	 */
	void checkGetIndexAndLength(long pos, long len, boolean isGet) throws SQLException {
		checkLobFree();
		checkIndex(pos);
		if (len < -1 || (isGet && len != -1 && pos - 1 + len > length())) {
			throw Error.createSQLException("[E50052]lob: 访问位置越界 " + pos + "," + len,
					ReplaceEnum.excStr.getReplaceStr() + 50052, 50052);
		}
	}

	void checkLobFree() throws SQLException {
		if (isFree) {
			throw Error.createSQLException("[E50055]lob: lob对象已释放",
					ReplaceEnum.excStr.getReplaceStr() + 50055, 50055);
		}
	}

	/**
	 * -1 when the argument is null or empty, so there is nothing to search or write.
	 */
	int checkObjectParam(Object param) {
		if (param == null) {
			return -1;
		}
		if (param instanceof byte[]) {
			return ((byte[]) param).length == 0 ? -1 : 0;
		}
		return param.toString().isEmpty() ? -1 : 0;
	}

	public long length() throws SQLException {
		if (lobEmpty) {
			return 0;
		}
		if (is_path) {
			return lobLen;
		}
		if (binaryData != null) {
			return binaryData.length;
		}
		if (charData != null) {
			return charData.length();
		}
		return lobLen;
	}
}
