package com.pelvovex.cloudjdbc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stream returned by Blob.setBinaryStream and Clob.setAsciiStream. It starts with the LOB's bytes
 * before the write position and hands everything to the LOB when it is closed.
 */
class WatchableOutputStream extends ByteArrayOutputStream {
	private LobClass watcher;

	void setWatcher(LobClass watcher, int pos) {
		this.watcher = watcher;
		byte[] old = watcher instanceof Blob ? watcher.binaryData
				: watcher.charData == null ? null : watcher.charData.getBytes();
		if (old != null && pos > 1) {
			write(old, 0, Math.min(pos - 1, old.length));
		}
	}

	@Override
	public void close() throws IOException {
		super.close();
		if (watcher instanceof Blob) {
			((Blob) watcher).streamClosed(this);
		} else if (watcher instanceof Clob) {
			byte[] old = watcher.charData == null ? new byte[0] : watcher.charData.getBytes();
			if (size() < old.length) {
				write(old, size(), old.length - size());
			}
			try {
				((Clob) watcher).setCharData(toByteArray());
			} catch (java.sql.SQLException e) {
				throw new IOException(e);
			}
		}
	}
}
