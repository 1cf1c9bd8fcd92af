// Stand-in for the database server: value and column encodings of the driver's protocol.
package standin;

import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;

/**
 * Native type codes and value bytes: integers big-endian, NUMERIC as decimal text, DATE as days,
 * TIME as milliseconds of the day, DATETIME as microseconds since 1970-01-01 wall clock,
 * booleans 'T'/'F', text in the session charset with "" as the single byte 0x00.
 */
final class Wire {
	private Wire() {
	}

	static int nativeType(int jdbcType) {
		switch (jdbcType) {
			case Types.BOOLEAN:
			case Types.BIT:
				return 2;
			case Types.TINYINT:
				return 3;
			case Types.SMALLINT:
				return 4;
			case Types.INTEGER:
				return 5;
			case Types.BIGINT:
				return 6;
			case Types.NUMERIC:
			case Types.DECIMAL:
				return 7;
			case Types.REAL:
				return 8;
			case Types.FLOAT:
			case Types.DOUBLE:
				return 9;
			case Types.DATE:
				return 10;
			case Types.TIME:
				return 11;
			case Types.TIMESTAMP:
				return 13;
			case Types.CHAR:
				return 31;
			case Types.CLOB:
			case Types.NCLOB:
				return 32;
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				return 33;
			case Types.BLOB:
				return 34;
			default:
				return 30;
		}
	}

	/** The JDBC type of a native type code, for registering an OUT parameter. */
	static int jdbcType(int nativeType) {
		switch (nativeType) {
			case 2:
				return Types.BOOLEAN;
			case 3:
				return Types.TINYINT;
			case 4:
				return Types.SMALLINT;
			case 5:
				return Types.INTEGER;
			case 6:
				return Types.BIGINT;
			case 7:
				return Types.DECIMAL;
			case 8:
				return Types.REAL;
			case 9:
				return Types.DOUBLE;
			case 10:
				return Types.DATE;
			case 11:
				return Types.TIME;
			case 13:
				return Types.TIMESTAMP;
			case 32:
				return Types.CLOB;
			case 33:
				return Types.VARBINARY;
			case 34:
				return Types.BLOB;
			default:
				return Types.VARCHAR;
		}
	}

	static int precScale(int nativeType, int precision, int scale) {
		return nativeType == 7 ? (precision << 16) | (scale & 0xFFFF) : precision;
	}

	static void putStr(DataOutputStream out, String s, Charset cs) throws IOException {
		byte[] b = s == null ? new byte[0] : s.getBytes(cs);
		out.writeInt(b.length);
		out.write(b);
	}

	static void putStrWithMarker(DataOutputStream out, char marker, String s, Charset cs) throws IOException {
		out.write(marker);
		putStr(out, s, cs);
	}

	private static void putName(DataOutputStream out, String s, Charset cs) throws IOException {
		byte[] b = s == null ? new byte[0] : s.replace('.', (char) 1).getBytes(cs);
		out.writeShort(b.length);
		out.write(b);
	}

	/** Writes 'A', the column count and one descriptor per column (protocol 303 and later). */
	static int[] writeFields(DataOutputStream out, ResultSetMetaData md, int protocol, Charset cs)
			throws IOException, SQLException {
		int n = md.getColumnCount();
		int[] types = new int[n];
		out.write('A');
		out.writeInt(n);
		for (int i = 1; i <= n; i++) {
			types[i - 1] = nativeType(md.getColumnType(i));
			String column = md.getColumnName(i);
			String label = md.getColumnLabel(i);
			if (label == null || label.isEmpty()) {
				label = column;
			}
			int flags = (md.getTableName(i) == null || md.getTableName(i).isEmpty() ? 0 : 1)
					| (md.isNullable(i) == ResultSetMetaData.columnNoNulls ? 2 : 0)
					| (md.isAutoIncrement(i) ? 8 : 0)
					| (types[i - 1] == 32 || types[i - 1] == 34 ? 32 : 0);
			int ps = precScale(types[i - 1], md.getPrecision(i), md.getScale(i));
			if (protocol >= 303) {
				putName(out, md.getSchemaName(i), cs);
				putName(out, md.getTableName(i), cs);
				putName(out, column, cs);
				putName(out, label, cs);
			} else {
				String table = md.getTableName(i);
				putStr(out, (table == null || table.isEmpty() ? "" : table + ".") + column
						+ (label.equals(column) ? "" : "%" + label), cs);
			}
			out.writeInt(types[i - 1]);
			out.writeInt(ps);
			out.writeInt(flags);
		}
		return types;
	}

	/** Reads one value: as the given class, or as the driver of HSQLDB chooses when it is null. */
	interface Source {
		Object get(Class<?> type) throws SQLException;
	}

	static byte[] encode(ResultSet rs, int col, int type, Charset cs) throws SQLException {
		return encode(c -> c == null ? rs.getObject(col) : rs.getObject(col, c), type, cs);
	}

	static byte[] encode(Source in, int type, Charset cs) throws SQLException {
		Object v = in.get(type == 2 ? Boolean.class : type == 10 ? LocalDate.class : type == 11 ? LocalTime.class
				: type == 13 ? LocalDateTime.class : type == 33 || type == 34 ? byte[].class
				: type >= 3 && type <= 9 ? null : String.class);
		if (v == null) {
			return null;
		}
		BigDecimal n = type >= 3 && type <= 9 ? (v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString())) : null;
		switch (type) {
			case 2:
				return new byte[] { (byte) ((Boolean) v ? 'T' : 'F') };
			case 3:
				return new byte[] { n.byteValue() };
			case 4:
				return ByteBuffer.allocate(2).putShort(n.shortValue()).array();
			case 5:
				return ByteBuffer.allocate(4).putInt(n.intValue()).array();
			case 6:
				return ByteBuffer.allocate(8).putLong(n.longValue()).array();
			case 7:
				return n.toPlainString().getBytes(cs);
			case 8:
				return ByteBuffer.allocate(4).putFloat(n.floatValue()).array();
			case 9:
				return ByteBuffer.allocate(8).putDouble(n.doubleValue()).array();
			case 10:
				return ByteBuffer.allocate(4).putInt((int) ((LocalDate) v).toEpochDay()).array();
			case 11:
				return ByteBuffer.allocate(4).putInt((int) (((LocalTime) v).toNanoOfDay() / 1000000)).array();
			case 13:
				return ByteBuffer.allocate(8).putLong(micros((LocalDateTime) v)).array();
			case 33:
			case 34:
				return (byte[]) v;
			default:
				String text = v.toString();
				return text.isEmpty() ? new byte[] { 0 } : text.getBytes(cs);
		}
	}

	static long micros(LocalDateTime v) {
		return v.toEpochSecond(ZoneOffset.UTC) * 1000000L + v.getNano() / 1000;
	}

	/**
	 * Binds one parameter value sent by the driver; null (length 0) is SQL NULL. Bytes (type 33, as
	 * setAsciiStream sends) for a character parameter are bound as text.
	 */
	static void bind(PreparedStatement ps, int index, int type, byte[] b, Charset cs) throws SQLException {
		if (b == null) {
			int target = Types.VARCHAR;
			try {
				ParameterMetaData pmd = ps.getParameterMetaData();
				target = pmd.getParameterType(index);
			} catch (SQLException e) {
				// unknown parameter type: bind as VARCHAR
			}
			ps.setNull(index, target);
			return;
		}
		ByteBuffer bb = ByteBuffer.wrap(b);
		int target = type == 33 ? ps.getParameterMetaData().getParameterType(index) : 0;
		switch (target == Types.CHAR || target == Types.VARCHAR || target == Types.CLOB ? 30 : type) {
			case 2:
				ps.setBoolean(index, b[0] == 'T' || b[0] == '1');
				break;
			case 3:
				ps.setByte(index, b[0]);
				break;
			case 4:
				ps.setShort(index, bb.getShort());
				break;
			case 5:
				ps.setInt(index, bb.getInt());
				break;
			case 6:
				ps.setLong(index, bb.getLong());
				break;
			case 8:
				ps.setFloat(index, bb.getFloat());
				break;
			case 9:
				ps.setDouble(index, bb.getDouble());
				break;
			case 10:
				ps.setObject(index, LocalDate.ofEpochDay(bb.getInt()));
				break;
			case 11:
				ps.setObject(index, LocalTime.ofNanoOfDay(bb.getInt() * 1000000L));
				break;
			case 13: {
				long micros = bb.getLong();
				ps.setObject(index, LocalDateTime.ofEpochSecond(Math.floorDiv(micros, 1000000L),
						(int) Math.floorMod(micros, 1000000L) * 1000, ZoneOffset.UTC));
				break;
			}
			case 33:
			case 34:
				ps.setBytes(index, b.length == 1 && b[0] == 0 ? new byte[0] : b);
				break;
			default:
				String text = b.length == 1 && b[0] == 0 ? "" : new String(b, cs);
				if (ps.getParameterMetaData().getParameterType(index) == Types.BOOLEAN) {
					ps.setBoolean(index, "1".equals(text) || "true".equalsIgnoreCase(text));
				} else {
					ps.setString(index, text);
				}
		}
	}
}
