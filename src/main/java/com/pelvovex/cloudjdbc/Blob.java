package com.pelvovex.cloudjdbc;

import com.pelvovex.common.ReplaceEnum;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * <p>
 * <H1><B>The mapping in the Java programming language for the SQL BLOB type.
 * A Blob object either holds the binary data itself or a descriptor
 * and length that refer to the data kept by the server.</B></H1></p>
 */
public class Blob extends LobClass implements java.sql.Blob, Serializable {
	
	/**
	 * Only this serialization id is declared; the Blob's inline bytes and descriptor are its
	 * serialized state.
	 */
	static final long serialVersionUID = 0L;
	
	/**
	 * Stays null for blobs made by the public constructors, so setBinaryData then passes false for
	 * the descriptor mode.
	 */
	Connection blobConnection = null;
	
	ResultSet blob_rs;
	
	int colNum;
	
	static Blob bb = new Blob(new String("0").getBytes());

	/**
	 * Constructor when has binary data.
	 * @param data - binary data.
	 */
	public Blob(byte[] data) {
		super(data);
	}
	
	/**
	 * For ResultSet use, do not use directly.
	 * @param blobData - binary data.
	 * @param rs - ResultSet.
	 * @param conn - connection who create it.
	 * @param col_index - the column number of the blob in the ResultSet.
	 */
	Blob(byte[] blobData, ResultSet rs, Connection conn, int col_index) {
		// This runs before blobConnection is assigned, so setLobData here always gets false for
		// the descriptor mode.
		setBinaryData(blobData);
		this.blobConnection = conn;	
		this.blob_rs = rs;
		this.colNum = col_index;
	}
	
	/**
	 * For ResultSet use, do not use directly.
	 * Create a Blob use given data.
	 * @param data - If is_path is true, data not has binary datas, else include. 
	 * @param is_path - The method will create two flavor of blob object.
	 * @param st - Statement object who create it.
	 * @param rs - ResultSet.
	 * @param col_index - the column number of the blob in the ResultSet.
	 */
	Blob(byte[] data, boolean is_path, Statement st, ResultSet rs, int col_index) {
		this.is_path = is_path;
		this.lobStm = st;
		this.blob_rs = rs;
		this.colNum = col_index;
		// With is_path, data is text of the form "descriptor length", split at the first space:
		// "abc 42" gives lobDesciptor "abc" and lobLen 42. If there is no space, substring(0, -1)
		// throws.
		if (is_path) {	
			String str = new String(data);
			int index = str.indexOf(' ');
			lobDesciptor = str.substring(0, index);
			this.lobLen = Long.parseLong(str.substring(index+1));
		} else {
			// For inline data, byte 0 is dropped and bytes 1 to the end become the value, so 5
			// input bytes give a 4-byte blob.
			setBinaryData(data, 1, data.length - 1);
		}
	}
	
	/**
	 * For Statement use, do not use directly.
	 * Create a Blob use given data.
	 * @param data If is_path is true, data not has binary datas, else include.
	 * @param is_path The method will create two flavor of blob object.
	 * @param st - Statement object who create it.
	 */
	Blob(byte[] data, boolean is_path, Statement st) {
		this.is_path = is_path;
		this.lobStm = st;
		// Same "descriptor length" format as above. Without is_path nothing is stored, so the blob
		// holds no data until one is set.
		if (is_path) {	
			String	str = new String(data);
			int index = str.indexOf(' ');
			lobDesciptor = str.substring(0, index);
			this.lobLen = Long.parseLong(str.substring(index+1));
		}
	}
	
	/**
	 * Create a blob object use a inputStream.
	 * @param in - Input stream which not close now.
	 */
	public Blob(InputStream in) {
		// Reads in PreparedStatement.byteSize chunks until end of stream and leaves the stream
		// open. An IOException is rethrown unchecked, so no blob is made.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] temp = new byte[PreparedStatement.byteSize];
		int length = 0;
		try {
			while ((length = in.read(temp)) != -1) {
				bout.write(temp, 0, length);			
			}
			setBinaryData(bout.toByteArray());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Get all BLOB data.
	 * @return return all BLOB data.
	 * @throws SQLException if a database error occurs.
	 */
	byte[] getBinaryData() throws SQLException {
		return binaryData;
	}
	
	/**
	 * Get blob object binary data use given position.
	 * @param pos - The position where read.
	 * @param length - Length which will return.
	 */
	protected byte[] getBinaryData(long pos, long length) throws SQLException {
		// pos is 1-based, and a length of -1 means through the end.
		checkGetIndexAndLength(pos, length, true);
		
		if (islobEmpty()) return new byte[0];
		
		if (getIsPath()) {
			byte[] b = null;
			java.sql.ResultSet rs = null;
			// The server offset is 0-based, hence pos - 1. For length -1, lobLen bytes are
			// requested whatever pos is.
			if (length == -1) {
				rs = lobStm.getLobResultSet(lobDesciptor, pos - 1, lobLen);
			} else {
				rs =  lobStm.getLobResultSet(lobDesciptor, pos - 1, length);
			}
			// Returns null if the server sends no row.
			try {
				if (rs.next()) {
					b = rs.getBytes(1);
				}
			} finally {
				rs.close();
			}
			return b;			
		}
		checkBlob();
		// Length -1 returns the internal array itself, not a copy; setBytes writes through it.
		if (length == -1) {
			return binaryData;
		} else {
			byte[] b = new byte[(int)length];
			System.arraycopy(binaryData, (int)pos - 1, b, 0, (int)length);
			return b;
		}
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public InputStream getBinaryStream() throws SQLException {
		return new ByteArrayInputStream(getBinaryData(1, -1));
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public byte[] getBytes(long pos, int length) throws SQLException {
		return getBinaryData(pos, length);
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public long length() throws SQLException {
		return super.length();
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public long position(byte[] pattern, long start) throws SQLException {
		checkBlob();
		checkIndex(start);
		int pos = -1;
		// A pattern rejected by checkObjectParam gives -1 without searching.
		if ((checkObjectParam(pattern)) == -1) return pos;
		byte[] subLobData = getBinaryData(start, length() - start + 1);
		byte[] ssData = new byte[pattern.length];
		boolean isSame = false;
		// Scans the bytes from start onward and stops once fewer than pattern.length bytes remain.
		// i counts from 0 at start, so a match at i=2 with start=3 returns the 1-based position 5.
		for (int i = 0; i < subLobData.length; i++) {
			if (subLobData.length - i < pattern.length) break;
			if (subLobData[i] == pattern[0]) {
				System.arraycopy(subLobData, i, ssData, 0, ssData.length);
				isSame = Arrays.equals(ssData, pattern); 
				if (isSame) {
					pos = i;
					break;
				}			
			}			
		}
		return pos == -1 ? -1 : pos + start;
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public long position(java.sql.Blob pattern, long start) throws SQLException {
		// Only this driver's Blob is accepted; any other java.sql.Blob fails the cast.
		return position(((Blob)pattern).getBinaryData(1, -1), start);
	}
	
	/**
	 * Set the BLOB data to given.
	 * @param newBinaryData - the binary to be set.
	 */
	void setBinaryData(byte[] newBinaryData) {
		setLobData(newBinaryData, "blob", null, 
				blobConnection == null ? false : blobConnection.useLobDescribMode());
		this.setIsPath(false);
	}
	
	/**
	 * Set new binary data to this object, overwriting the current binary data.
	 * @param newBinaryData - The new binary data.
	 * @param start - The offset to the first byte of the partial value to be used.
	 * @param length - The length, in bytes, of the partial value to be used.
	 */
	void setBinaryData(byte[] newBinaryData, int start, int length) {
		// Here start is a 0-based array offset, unlike the 1-based pos of the JDBC methods. A
		// failed range check is only printed, and the copy still runs.
		if (checkObjectParam(newBinaryData) == -1) {
			return;
		}
		try {
			checkGetIndexAndLength(start, length, false);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		binaryData = new byte[length];
		System.arraycopy(newBinaryData, start, binaryData, 0, length);
		this.setLobEmpty(false);
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public OutputStream setBinaryStream(long indexToWriteAt) throws SQLException {
		checkBlob();
		checkIndex(indexToWriteAt);
		WatchableOutputStream bytesOut = new WatchableOutputStream();
		// Returns null when there is neither a local array nor a server descriptor, or when a
		// server-held blob has length 0.
		if (binaryData != null || getIsPath()) {
			if (!getIsPath()) {
				bytesOut.setWatcher(this, (int)indexToWriteAt);
			} else {
				if (this.lobLen == 0) {
					return null;
				}
				// Server-held data is fetched whole into binaryData before the watcher is
				// attached, so writes land on local bytes and the blob becomes inline.
				lobStm.checkClosed(); 
				java.sql.ResultSet rs = lobStm.getLobResultSet(lobDesciptor, 0L, this.lobLen);
				try {
					if (rs.next()) {
						binaryData = rs.getBytes(1);
						bytesOut.setWatcher(this, (int)indexToWriteAt);
						this.setIsPath(false);
					}		
				} finally {
					rs.close();
				}
			}
			this.setLobEmpty(false);
		} else {
			return null;
		}
		
		return bytesOut;
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public int setBytes(long writeAt, byte[] bytes) throws SQLException {
		return setBytes(writeAt, bytes, 0, bytes.length);
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public int setBytes(long writeAt, byte[] bytes, int offset, int length)
			throws SQLException {
		checkBlob();
		if ((checkObjectParam(bytes)) == -1) return 0;
		checkIndex(writeAt);
		// writeAt is 1-based. offset must lie in 0..bytes.length, and length may not exceed
		// bytes.length.
		if (offset > bytes.length || offset < 0) {
			throw Error.createSQLException("[E50053]Blob: 写入参数错误", 
					ReplaceEnum.excStr.getReplaceStr() + 50053, 50053);
		}
		if (length > bytes.length) {
			throw Error.createSQLException("[E50053]Blob: 写入参数错误", 
					ReplaceEnum.excStr.getReplaceStr() + 50053, 50053);
		}
		byte[] lobData = getBinaryData(1, -1);
		// When the write runs past the end, a new array of writeAt-1+length bytes is built: a
		// 10-byte blob written at 8 with length 5 becomes 12 bytes.
		if (length > this.length() - (writeAt - 1)) {
			byte[] newData = new byte[(int)(writeAt-1) + length];
			System.arraycopy(lobData, 0, newData, 0, (int)writeAt - 1);		
			System.arraycopy(bytes, offset, newData, (int)writeAt - 1, length);
			binaryData = newData;
		} else {
			// Otherwise the bytes are copied into the array that getBinaryData returned, which for
			// inline data is binaryData itself.
			System.arraycopy(bytes, offset, lobData, (int)writeAt - 1, length);
			binaryData = lobData;
		}
		this.is_path = false;
		this.setLobEmpty(false);
		return length;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void truncate(long length) throws SQLException {
		// Keeps the first length bytes, and a server-held blob becomes inline.
		binaryData = getBinaryData(1, length);
		is_path = false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void free() throws SQLException {
		// A second call returns at once, and the method is synchronized against concurrent calls.
		if (isFree) {
			return;
		} 
		isFree = true;
		binaryData = null;
		lobDesciptor = null;
		blob_rs = null;
		lobStm = null;
		blobConnection = null;
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public InputStream getBinaryStream(long pos, long length)
			throws SQLException {
		return new ByteArrayInputStream(getBinaryData(pos, length));
	}
	
	/**
	 * After a blob stream close, set all binary data to the lob object.
	 * @param byteData - all binary data which get from stream .
	 */
	public void streamClosed(byte[] byteData) {
		binaryData = byteData;
	}
	
	/**
	 * After a blob stream close, set all binary data to the lob object.
	 * @param out - binary data stream. 
	 */
	public void streamClosed(WatchableOutputStream out) {
		int streamSize = out.size();
		// If the stream holds fewer bytes than the blob, the old tail is appended: a 10-byte blob
		// and a 4-byte stream keep bytes 4..9, giving 10 bytes again.
		if (streamSize < binaryData.length) {
			out.write(binaryData, streamSize, binaryData.length-streamSize);
		}
		binaryData = out.toByteArray();
	}
	
	void updateBlob(byte[] blobBytes) {
		setBinaryData(blobBytes);
	}
	
	/**
	 * Create a Empty BLOB object.
	 * @return -Empty BLOB.
	 */
	public static Blob getEmptyBLOB() {
		return OracleMethod.getEmptyBLOB();
	}
	
	ResultSet getBlobRS() {
		return this.blob_rs;
	}
	
	int getColNum() {
		return this.colNum;
	}
	
	/**
	 * Get the lob object's descriptor and length.
	 * @return descriptor of the lob.
	 */
	public String getBlobDesciptor() {
		// The two parts are joined with a comma, not the space used in the constructors' input
		// format.
		return lobDesciptor+","+lobLen;
	}
	
	private void checkBlob() throws SQLException {
		checkLobFree();
		// A blob must hold either inline data or a server descriptor.
		if (binaryData == null && lobDesciptor == null) {
			throw Error.createSQLException("[E51003]lob: lob对象为空对象",
					ReplaceEnum.excStr.getReplaceStr() + 51003, 51003);
		}
	}
	
	Connection getBlobConnection() {
		return blobConnection;
	}
	
	/**
	 * Create a blob object use given database connection.
	 * @param blobConnection - Connection which has created this blob.
	 * @param cache - Keep compatible with oracle.
	 * @param duration - Keep compatible with oracle.
	 * @return BLOB object.
	 */
	public static Blob createTemporary(Connection blobConnection, boolean cache, int duration) {
		return OracleMethod.createTemporary(blobConnection, cache, duration);
	}
	
	/**
	 * Destroy a blob object.
	 * @param temBlob - Temporary blob object which will be destroyed.
	 * @throws SQLException if a database error occurs.
	 */
	public static void freeTemporary(Blob temBlob) throws SQLException {
		OracleMethod.freeTemporary(temBlob);
	}
	
	/**
	 * For oracle use.
	 * Destroy a blob object.
	 * @throws SQLException if a database error occurs.
	 */
	public void freeTemporary() throws SQLException {
		OracleMethod.freeTemporary(this);
	}
}
