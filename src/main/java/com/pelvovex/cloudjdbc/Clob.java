/*
 * Holds a character large object either inline, as a String in charData, or as a server-side
 * descriptor that is read on demand through lobStm.getLobResultSet. The descriptor constructors
 * split the descriptor text into a descriptor and a length. They then read the whole value once to
 * count its characters into lobLen. Read methods such as getCharacterStream, getAsciiStream and
 * getSubString fetch the full value again on every call while it stays a path. position,
 * setAsciiStream, setCharacterStream, setString and truncate copy the fetched text into charData
 * and clear path mode, so later calls work on that local copy. Streams and writers handed out
 * report their text back through the writerClosed callbacks, and free drops the held references.
 */
package com.pelvovex.cloudjdbc;

import com.pelvovex.common.ReplaceEnum;
import com.pelvovex.common.SQLCommon;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.SQLException;

/**
 * Clob类对应xugu_type_clob类型的数据
 */
public class Clob extends LobClass implements java.sql.Clob, Serializable {

    /**
     * clobByteLen is the number parsed from the second field of a descriptor and is passed as the
     * read length to getLobResultSet. clob_index keeps the last start position given to
     * setCharacterStream.
     */
    long clobByteLen, clob_index;
    /**
     * colNum and clob_rs record the column and result set this value was read from, and are
     * returned by getColNum and getClobRS.
     */
    int colNum;
    ResultSet clob_rs;
    static OracleMethod orclMethod = null;

    public Clob() {
        super();
        charData = new String();
    }

    public Clob(String charDataInit) {
        super(charDataInit);
    }

    /**
     * Builds an inline value bound to the connection, result set and column it came from, without
     * any server read.
     */
    Clob(String charDataInit, ResultSet rs, Connection conn, int col_index) {
        super(charDataInit);
        lobConnection = conn;
        clob_rs = rs;
        colNum = col_index;
    }

    /**
     * 使用字节数组初始化Clob
     *
     * @param charDataInit
     * @param is_path
     */
    Clob(byte[] charDataInit, boolean is_path, Statement stm) throws SQLException {
        super("clob", charDataInit, stm, is_path);
        //如果存的是desc,需要拆分后计算lob长度
        if (is_path) {
            // The descriptor text has the form "descriptor length" and is split at its first
            // space, so "D7 120" gives lobDesciptor "D7" and clobByteLen 120. Text without a space
            // makes indexOf return -1, and substring then throws.
            int sepIndex = charData.indexOf(' ');
            lobDesciptor = charData.substring(0, sepIndex);
            clobByteLen = Long.parseLong(charData.substring(sepIndex + 1));
            if (clobByteLen == 0) {
                lobLen = 0;
            }
            lobStm.checkClosed();
            // The whole value is fetched here only to count its characters. lobLen therefore holds
            // a character count, while clobByteLen holds the number taken from the descriptor. A
            // zero length still reaches this call, and any returned row overwrites lobLen.
            java.sql.ResultSet rs = lobStm.getLobResultSet(lobDesciptor, 0, clobByteLen);
            if (rs.next()) {
                lobLen = rs.getString(1).length();
            }
            rs.close();
        }
    }

    /**
     * 使用字节数组初始化Clob
     *
     * @param charDataInit
     * @param is_path
     */
    Clob(byte[] charDataInit, boolean is_path, Statement stm, ResultSet rs, int col_index) throws SQLException {
        // Same descriptor handling as the constructor above, but it also records the source result
        // set and column.
        super("clob", charDataInit, stm, is_path);
        clob_rs = rs;
        colNum = col_index;
        //如果存的是desc,需要拆分后计算lob长度
        if (is_path) {
            int sepIndex = charData.indexOf(' ');
            lobDesciptor = charData.substring(0, sepIndex);
            clobByteLen = Long.parseLong(charData.substring(sepIndex + 1));
            if (clobByteLen == 0) {
                lobLen = 0;
            }
            lobStm.checkClosed();
            java.sql.ResultSet rsLob = lobStm.getLobResultSet(lobDesciptor, 0, clobByteLen);
            if (rsLob.next()) {
                lobLen = rsLob.getString(1).length();
            }
            rsLob.close();
        } else {
            //多减一个标示字节
            charData = charData.substring(1, charData.length());
            lobLen = charData.length();
        }
    }

    /**
     * 使用Reader中的全部字符初始化Clob
     *
     * @param rd
     */
    public Clob(Reader rd) {
        // A null Reader yields an empty inline string.
        if (rd == null) {
            charData = new String();
        } else {
            StringBuffer clobBuffer = new StringBuffer();
            try {
                int times = 0;
                char[] cbuf = new char[1024];
                int readLen = 0;
                // Reads 1024 characters at a time until end of stream. An IOException is rethrown
                // unchecked, so no Clob is made.
                while ((readLen = rd.read(cbuf)) != -1) {
                    clobBuffer.append(cbuf, 0, readLen);
                }
                charData = clobBuffer.toString();
                lobLen = charData.length();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 获取作为ASCII整数流的CLOB 值。
     *
     * @return 作为流的CLOB 指示的值，如果值为 SQL NULL 则返回 null
     * @throws SQLException 方法调用出错
     */
    public InputStream getAsciiStream() throws SQLException {
        checkLobFree();
        // An empty lob gives an empty stream rather than null. A path value whose lobLen is zero
        // returns null further down.
        if (islobEmpty()) {
            return new java.io.ByteArrayInputStream(new byte[0]);
        }

        InputStream clob_strbuf = null;
        java.sql.ResultSet rs = null;

        try {
            if (charData != null) {
                if (!getIsPath()) {
                    // Encoding to US-ASCII replaces every character outside that set with the
                    // charset's replacement byte, so non-ASCII text does not survive this stream.
                    clob_strbuf = new ByteArrayInputStream(charData.getBytes("US-ASCII"));
                    return clob_strbuf;
                } else {
                    if (lobLen != 0) {
                        // The path value is fetched in full on each call and is not kept in
                        // charData. If no row comes back, null is returned.
                        rs = lobStm.getLobResultSet(lobDesciptor, 0, clobByteLen);
                        if (rs.next()) {
                            clob_strbuf = new ByteArrayInputStream(rs.getString(1).getBytes("US-ASCII"));
                        }
                        return clob_strbuf;
                    } else {
                        return null;
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            // US-ASCII is a standard charset. This catch only prints the trace, and the method
            // then falls through to return null.
            e.printStackTrace();
        } finally {
            // The finally block closes the fetched result set, including on the early returns
            // inside the try.
            if (rs != null) {
                rs.close();
            }
        }
        return null;
    }

    /**
     * 获取作为 Reader 对象的 CLOB 值。
     *
     * @return 作为流的CLOB 指示的值，如果值为 SQL NULL 则返回 null
     * @throws SQLException 方法调用出错
     */
    public Reader getCharacterStream() throws SQLException {
        checkLobFree();

        if (islobEmpty()) {
            return new StringReader(new String(new byte[0]));
        }

        if (charData != null) {
            if (!getIsPath()) {
                return new StringReader(charData);
            } else {
                if (lobLen == 0) {
                    return null;
                } else {
                    // rs is closed in the finally block after StringReader has taken the fetched
                    // String, so the returned reader stays readable.
                    java.sql.ResultSet rs = lobStm.getLobResultSet(lobDesciptor, 0, clobByteLen);
                    try {
                        if (rs.next()) {
                            return new StringReader(rs.getString(1));
                        }
                    } finally {
                        rs.close();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 返回此 Clob 对象指定的 CLOB 值中的所有或部分 Clob 值。
     *
     * @param pos    Clob 中的第一个字符的序号位置
     * @param length 要取出的该子字符串的长度
     * @return 作为流的CLOB 指示的值，如果值为 SQL NULL 则返回 null
     * @throws SQLException 方法调用出错
     */
    public String getSubString(long pos, int length) throws SQLException {
        // pos is 1-based: pos 3 with length 2 on "abcdef" becomes substring(2, 4), which is "cd".
        // The long is cast to int before the index check runs.
        int position = (int) pos - 1;
        checkGetIndexAndLength(pos, length, true);
        String sub_charData = null;

        if (islobEmpty()) {
            return new String("");
        }
        if (charData != null) {
            if (!getIsPath()) {
                sub_charData = charData.substring(position, position + length);
            } else {
                if (lobLen == 0) {
                    return null;
                } else {
                    // Unlike position, this path read does not cache the fetched text, so every
                    // call costs a full server read.
                    java.sql.ResultSet rs = lobStm.getLobResultSet(lobDesciptor, 0, clobByteLen);
                    if (rs.next()) {
                        sub_charData = rs.getString(1).substring(position, position + length);
                    }
                    rs.close();
                }
            }
        }
        return sub_charData;
    }

    /**
     * 获取 CLOB 的对象中的字符数。
     *
     * @return CLOB中的字符数
     * @throws SQLException 方法调用失败
     */
    public long length() throws SQLException {
        return super.length();
    }

    /**
     * 确定指定的 Clob 对象表示的 CLOB 值在此 CLOB 值中出现的位置。
     * 此方法使用指定起始点
     *
     * @param searchstr    要查找的 Clob 对象
     * @param start        开始查找的位置
     * @return searchstr 出现的位置；如果未出现或 searchstr 为 null，则返回 -1 。
     * @throws SQLException 方法调用失败
     */
    public long position(java.sql.Clob searchstr, long start) throws SQLException {
        if (searchstr == null) {
            return -1;
        }
        checkIndex(start);
        // The search Clob is read fully into memory in 1024-character chunks, and the String
        // overload does the actual search.
        Reader clobRd = searchstr.getCharacterStream();
        StringBuffer clobSB = new StringBuffer();
        char[] cbuf = new char[1024];
        int readLen = 0;
        try {
            while ((readLen = clobRd.read(cbuf)) != -1) {
                clobSB.append(cbuf, 0, readLen);
            }
        } catch (IOException e) {
            // A read failure becomes an SQLException with code 50037 whose message includes the
            // IOException.
            throw Error.createSQLException("[E50037]Clob: Can't get the characters from the Reader." + e,
                    ReplaceEnum.excStr.getReplaceStr() + "50037", 50037);
        }
        return position(clobSB.toString(), start);
    }

    /**
     * 确定指定的 String 在此 Clob 对象表示的 CLOB 值中出现的位置。
     * 此方法使用指定起始点
     *
     * @param stringToFind 要查找的字符串
     * @param startPos     开始查找的位置
     * @return stringToFind 出现的位置；如果未出现，则返回 -1 。
     * @throws SQLException 方法调用失败
     */
    public long position(String stringToFind, long startPos) throws SQLException {
        int pos = -1;
        // A rejected search string returns -1 before startPos is checked.
        if (checkObjectParam(stringToFind) == -1) {
            return pos;
        }
        checkIndex(startPos);
        if (charData != null) {
            if (getIsPath()) {
                if (lobLen == 0) {
                    return -1;
                } else {
                    // The fetched text is cut to lobLen characters and stored in charData, and
                    // path mode is cleared, so later searches and edits use this local copy.
                    java.sql.ResultSet rs = lobStm.getLobResultSet(lobDesciptor, 0, clobByteLen);
                    if (rs.next()) {
                        charData = rs.getString(1).substring(0, (int) lobLen);
                        setIsPath(false);
                    }
                    rs.close();
                }
            }

            // indexOf is 0-based, so startPos is lowered by one and a hit is raised by one.
            // Searching "hello" for "l" from 1 finds index 2, which is returned as 3.
            pos = charData.indexOf(stringToFind, (int) (startPos - 1));
        }
        return pos == -1 ? -1 : pos + 1;
    }

    /**
     * 此方法用于获取将向其写入 CLOB 值的流。流按对象所示的位置开始。
     * 此方法结束时，Clob 对象表示的 CLOB 值的长度取决于 indexToWriteAt。
     *
     * @param indexToWriteAt  第一位置介入
     * @return 该流向其中写入 CLOB 值的 java.io.OutputStream 对象
     * @throws SQLException 方法调用失败
     */
    public OutputStream setAsciiStream(long indexToWriteAt) throws SQLException {
        checkIndex(indexToWriteAt);
        // The returned stream is tied to this Clob and the start position through setWatcher,
        // which is how its output reaches the value.
        WatchableOutputStream clob_outputstream = new WatchableOutputStream();

        if (charData != null) {
            if (!getIsPath()) {
                clob_outputstream.setWatcher(this, (int) indexToWriteAt);
            } else {
                // A path value of zero length returns null instead of a stream.
                if (lobLen == 0) {//控制为空时候，字符流获取问题
                    return null;
                } else {
                    lobStm.checkClosed();
                    java.sql.ResultSet rs = lobStm.getLobResultSet(lobDesciptor, 0, clobByteLen);
                    if (rs.next()) {
                        // The value is materialised into charData and path mode cleared before the
                        // watcher is attached, so the stream edits local text. If no row comes
                        // back, the stream is returned without a watcher.
                        charData = rs.getString(1).substring(0, (int) lobLen);
                        setIsPath(false);
                        clob_outputstream.setWatcher(this, (int) indexToWriteAt);
                    }
                    rs.close();
                }
            }
            // The lob is marked non-empty as soon as a stream is handed out, before anything has
            // been written to it.
            setLobEmpty(false);
            return clob_outputstream;
        } else {
            return null;
        }
    }

    /**
     * 获取可以向其写人 CLOB 值的流。流按对象所示的位置开始。
     * 此方法结束时，Clob 对象表示的 CLOB 值的长度取决于 pos。
     *
     * @param indexToWriteAt 第一位置介入
     * @return 可以向其写人 CLOB 值的流
     * @throws SQLException 方法调用失败
     */
    public Writer setCharacterStream(long indexToWriteAt) throws SQLException {
        checkIndex(indexToWriteAt);
        // The start position is stored in clob_index as well as being passed to the writer's
        // watcher.
        clob_index = indexToWriteAt;

        StringBuffer thischarData = new StringBuffer();
        WatchableWriter clob_writer = new WatchableWriter();
        if (charData != null) {
            if (!getIsPath()) {
                // For an inline value, the writer is attached directly to the current charData.
                clob_writer.setWatcher(this, indexToWriteAt);
            } else {
                if (lobLen == 0) {//控制为空时候，字符流获取问题
                    return null;
                } else {
                    lobStm.checkClosed();
                    java.sql.ResultSet rs = lobStm.getLobResultSet(lobDesciptor, 0, clobByteLen);
                    if (rs.next()) {
                        // As in setAsciiStream, the value is copied locally and path mode is
                        // cleared before the writer is attached.
                        charData = rs.getString(1).substring(0, (int) lobLen);
                        setIsPath(false);
                        clob_writer.setWatcher(this, indexToWriteAt);
                    }
                    rs.close();
                }
            }
            setLobEmpty(false);
            return clob_writer;
        } else {
            return null;
        }
    }

    /**
     * 向 CLOB 值指定的 Clob 对象写入给定的 Java String. 写入自位置pos为止的Clob值，并为该 String 的长度
     * 在此方法返回之后，Clob 对象表示的 CLOB 值的长度max(pos + str.length()-1,length())。
     *
     * @param pos 第一员位置介入;
     * @param str 值写人 CLOB 值中的String
     * @return 写到pos位置的Clob值的字符数
     * @throws SQLException 方法调用失败
     */
    public int setString(long pos, String str) throws SQLException {
        if (checkObjectParam(str) == -1) {
            return 0;
        }
        // Offset 1 with the full string length writes the whole of str starting at pos.
        return setString(pos, str, 1, str.length());
    }

    /**
     * 向 CLOB 值指定的 Clob 对象写入给定的 String 中从 offset 开始的 len 个字符
     * 写入自位置pos为止的Clob值
     * 在此方法返回之后，Clob 对象表示的 CLOB 值的长度max(pos + len-1,length())。
     *
     * @param pos 第一员位置介入;
     * @param str 值写人 CLOB 值中的String
     * @param offset 子String中的第一个字符位置,从1开始
     * @param len  写入 CLOB值的子String字符数
     * @return 写到pos位置的Clob值的字符数
     * @throws SQLException 方法调用失败
     */
    public int setString(long pos, String str, int offset, int len) throws SQLException {
        if (checkObjectParam(str) == -1) {
            return 0;
        }
        checkGetIndexAndLength(pos, len, false);

        // offset must lie between 0 and str.length(). Other values raise an SQLException carrying
        // code 50051.
        if (offset > str.length() || offset < 0) {
            throw Error.createSQLException("[E50053]Blob: 写入参数错误", ReplaceEnum.excStr.getReplaceStr()+50051,
                    50051);
        }

        StringBuffer clobBuffer = new StringBuffer();
        // A path value starts from an empty base and is fetched only when lobLen is above zero. An
        // inline value uses charData as it stands.
        String realClob = getIsPath() ? "" : charData;
        if (str == null) {
            return 0;
        }
        if (realClob != null) {
            //获取真实值
            if (getIsPath() && lobLen > 0) {
                java.sql.ResultSet rs = lobStm.getLobResultSet(lobDesciptor, 0, clobByteLen);
                if (rs.next()) {
                    realClob = rs.getString(1).substring(0, (int) lobLen);
                }
                rs.close();

            }
            // The result is the prefix, then the replacement, then any remaining suffix. With
            // "abcdef", pos 3, str "XY", offset 1 and len 2, it is "ab" + "XY" + "ef" = "abXYef".
            // A pos more than one past the current length makes this substring throw.
            clobBuffer.append(realClob.substring(0, (int) (pos - 1)));
        }

        clobBuffer.append(str.substring(offset - 1, offset - 1 + len));
        // The suffix is kept only when the replaced range ends inside the old text. Writing past
        // the end therefore extends the value instead of keeping a tail.
        if (pos - 1 + len < realClob.length()) {
            clobBuffer.append(realClob.substring((int) pos + len - 1));
        }

        // After any write the value is inline, and the assembled text becomes the new charData.
        is_path = false;
        charData = clobBuffer.toString();
        setLobEmpty(false);
        return len;
    }

    /**
     * 将此 Clob 对象表示的 CLOB 值的长度截取为 len 个字符。
     *
     * @param length 此 Clob 对象表示的 CLOB 值所希望的长度，以字符为单位
     * @throws SQLException 方法调用失败
     */
    public void truncate(long length) throws SQLException {
        checkIndex(length);

        if (charData != null) {
            if (!getIsPath()) {
                // length must not exceed the current text length, or substring throws. Truncation
                // never extends the value.
                charData = charData.substring(0, (int) length);
            } else {
                if (lobLen != 0) {
                    java.sql.ResultSet rs = lobStm.getLobResultSet(lobDesciptor, 0, clobByteLen);
                    if (rs.next()) {
                        // The fetched text is cut directly to the requested length and kept
                        // locally.
                        charData = rs.getString(1).substring(0, (int) length);
                    }
                    rs.close();
                } else {
                    // A path value of zero length becomes null data rather than an empty string.
                    charData = null;
                }
                // Path mode is cleared, so the truncated text is what later calls see.
                is_path = false;
            }

        }
    }

    /**
     * 写入完成时以写入的字符替换charData
     *
     * @param charDataBeingWritten
     */
    public void writerClosed(char[] charDataBeingWritten) {
        // Callback used when writing finishes. The given characters replace charData as a whole.
        charData = new String(charDataBeingWritten);
    }

    /**
     * 供WatchableWriter关闭时回调使用
     *
     * @param out
     */
    public void writerClosed(WatchableWriter out) {
        // The writer's accumulated string replaces charData as a whole when the writer closes.
        this.charData = out.getWriterString();
    }

    /**
     * 释放Clob持有的数据、描述符、结果集、语句及连接引用
     */
    public synchronized void free() throws SQLException {
        // The method is synchronized and guarded by isFree, so a second call returns at once.
        // References are only set to null; the result set and statement are not closed here.
        if (isFree) {
            return;
        }
        isFree = true;
        charData = null;
        lobDesciptor = null;
        clob_rs = null;
        lobStm = null;
        lobConnection = null;
    }

    /**
     * 获取 CLOB 的子值的Reader流实例,它的开始和大小为指定。
     *
     * @param pos    Clob 中的第一个字符的序号位置
     * @param length 要取出的该子字符串的长度
     * @return 一个Reader流实例，从pos到pos+length.
     * @throws SQLException
     */
    public Reader getCharacterStream(long pos, long length) throws SQLException {
        checkGetIndexAndLength(pos, length, true);

        Reader r = null;

        if (islobEmpty()) {
            return new StringReader(new String(new byte[0]));
        }

        if (charData != null) {
            if (!getIsPath()) {
                // pos 2 with length 3 on "abcdef" becomes substring(1, 4), which is "bcd". A range
                // past the end of the text throws.
                String sub_charData = charData.substring((int) pos - 1, (int) (pos + length - 1));
                r = new StringReader(sub_charData);
            } else {
                if (lobLen == 0) {
                    return null;
                } else {
                    lobStm.checkClosed();
                    java.sql.ResultSet rs = lobStm.getLobResultSet(lobDesciptor, 0, clobByteLen);
                    if (rs.next()) {
                        // The path value is fetched in full and then cut to the requested range.
                        // If no row comes back, null is returned.
                        String s = rs.getString(1).substring((int) (pos - 1), (int) (pos + length - 1));
                        r = new StringReader(s);
                    }
                    rs.close();
                }
            }
        }

        return r;
    }

    /**
     * 使用给定字节初始化
     *
     * @param bytedata
     * @throws SQLException
     */
    void setCharData(byte[] bytedata) throws SQLException {
        //如果原有值为path，则报错
        if (!getIsPath()) {
            // The bytes are decoded with the platform default charset, and the lob is then flagged
            // as non-empty.
            charData = new String(bytedata);

            //设置lob空引用标识
            setLobEmpty(false);
        } else {
            // A value still held as a server path cannot be replaced with raw bytes.
            throw SQLCommon.unSupportException("Clob.setCharData", "byte[]");
        }
    }

    /**
     * 返回字符数据，lob为空时返回空串
     *
     * @return
     */
    String getCharData() {

        // An empty lob reads as "", whatever charData holds.
        if (islobEmpty()) {
            return new String(new byte[0]);
        }

        return charData;
    }

    /**
     * 返回一个空的Clob
     */
    public static Clob getEmptyCLOB() {
        // Creation is delegated to the static factory on OracleMethod.
        return OracleMethod.getEmptyCLOB();
    }


    ResultSet getClobRS() {
        return clob_rs;
    }

    int getColNum() {
        return colNum;
    }


    public String getClobDesciptor() {
        // Joins the descriptor and lobLen with a comma, so "D7" with 40 characters gives "D7,40".
        // lobLen counts characters, not the length parsed from the descriptor.
        return lobDesciptor + "," + lobLen;
    }

    //创建临时Clob
    public static Clob createTemporary(Connection clobConnection, boolean cache, int duration, short flag) {
        return OracleMethod.createTemporary(clobConnection, cache, duration, flag);
    }

    public static Clob createTemporary(Connection clobConnection, boolean cache, int duration) {
        // The three-argument form passes flag 1.
        return createTemporary(clobConnection, cache, duration, (short) 1);
    }

    //释放临时Clob
    public static void freeTemporary(Clob clob) throws SQLException {
        // Release is handled by OracleMethod. The instance method below passes itself.
        OracleMethod.freeTemporary(clob);
    }

    //释放临时Clob
    public void freeTemporary() throws SQLException {
        freeTemporary(this);
    }

    Connection getClobConnection() {
        return lobConnection;
    }

}
