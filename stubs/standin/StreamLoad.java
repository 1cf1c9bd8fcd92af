// Stand-in for the database server: a stream load, from its task number to its end marker.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A task number (a raw int64 where a '?' command would start) is acknowledged with the same
 * int64. The stream that follows is read unit by unit up to the end marker, int32 0, which gets
 * 'K'. A unit starts with an int32 n &gt; 0. When the next byte is 0 (the high byte of a packet's
 * total length) it is a load packet of n rows, each int32 size + row; otherwise the next n bytes
 * are a row when they hold a 0 byte, else a line of SQL that runs on the session. A row is the
 * table name, 0, one length width per column (2: int16, else int32), then per column its length
 * and value bytes (those of the parameter block; length 0 is NULL); it is inserted into the
 * table's columns in order. Every failure answers 'E' and the stream goes on.
 */
final class StreamLoad {
	private final Session session;
	private final Map<String, PreparedStatement> inserts = new HashMap<>();

	StreamLoad(Session session) {
		this.session = session;
	}

	void take(int first) throws IOException, SQLException {
		DataInputStream in = session.in;
		long task = first;
		for (int i = 0; i < 7; i++) {
			task = task << 8 | in.readUnsignedByte();
		}
		session.out.writeLong(task);
		session.out.flush();
		try {
			for (int n; (n = in.readInt()) != 0;) {
				in.mark(1);
				int next = in.read();
				in.reset();
				if (next == 0) {
					in.readInt();
					for (int i = 0; i < n; i++) {
						unit(read(in.readInt()), true);
					}
				} else {
					unit(read(n), false);
				}
			}
		} finally {
			for (PreparedStatement ps : inserts.values()) {
				ps.close();
			}
		}
		session.out.write('K');
		session.out.flush();
	}

	private byte[] read(int n) throws IOException {
		byte[] b = new byte[n];
		session.in.readFully(b);
		return b;
	}

	private void unit(byte[] b, boolean row) throws IOException {
		int zero = 0;
		while (zero < b.length && b[zero] != 0) {
			zero++;
		}
		try {
			if (row || zero < b.length) {
				insert(b, zero);
			} else {
				try (Statement st = session.db.createStatement()) {
					st.execute(new String(b, session.charset));
				}
			}
		} catch (SQLException e) {
			session.error(e);
		} catch (RuntimeException e) {
			session.error(new SQLException("malformed row: " + e));
		}
	}

	private void insert(byte[] b, int zero) throws SQLException {
		String table = new String(b, 0, zero, session.charset);
		PreparedStatement ps = inserts.get(table);
		if (ps == null) {
			int n;
			try (PreparedStatement probe = session.db.prepareStatement("SELECT * FROM " + table)) {
				n = probe.getMetaData().getColumnCount();
			}
			ps = session.db.prepareStatement(
					"INSERT INTO " + table + " VALUES (" + String.join(",", Collections.nCopies(n, "?")) + ")");
			inserts.put(table, ps);
		}
		ParameterMetaData pmd = ps.getParameterMetaData();
		int n = pmd.getParameterCount();
		ByteBuffer values = ByteBuffer.wrap(b, zero + 1 + n, b.length - zero - 1 - n);
		for (int i = 1; i <= n; i++) {
			int len = b[zero + i] == 2 ? values.getShort() : values.getInt();
			byte[] value = null;
			if (len > 0) {
				value = new byte[len];
				values.get(value);
			}
			Wire.bind(ps, i, Wire.nativeType(pmd.getParameterType(i)), value, session.charset);
		}
		ps.executeUpdate();
	}
}
