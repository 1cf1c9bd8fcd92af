package com.pelvovex.cloudjdbc;

import java.io.CharArrayWriter;

/**
 * Writer returned by Clob.setCharacterStream. The written text replaces the Clob's characters
 * from the write position on; the Clob gets the merged text when the writer is closed.
 */
class WatchableWriter extends CharArrayWriter {
	private Clob watcher;
	private long pos;

	void setWatcher(Clob watcher, long pos) {
		this.watcher = watcher;
		this.pos = pos;
	}

	String getWriterString() {
		String old = watcher.charData == null ? "" : watcher.charData;
		int start = (int) Math.min(pos - 1, old.length());
		String written = toString();
		StringBuilder merged = new StringBuilder(old.substring(0, start)).append(written);
		if (start + written.length() < old.length()) {
			merged.append(old.substring(start + written.length()));
		}
		return merged.toString();
	}

	@Override
	public void close() {
		super.close();
		if (watcher != null) {
			watcher.writerClosed(this);
		}
	}
}
