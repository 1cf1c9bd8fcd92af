/*
 * Keeps a statement's results in order in one Vector, holding both ResultSet objects and update
 * counts boxed as Integer. Two positions are tracked: currIndex follows the last appended entry,
 * and index is a read cursor. The read cursor is moved by next and setCurrentResultSet and reset
 * by close and clear. When auto-close is requested and a keep size is set, adding a result set
 * closes the oldest entry, so the list stays near that size.
 */
package com.pelvovex.cloudjdbc;

import java.sql.SQLException;
import java.util.Vector;

public class ResultSetList{
	private int index = -1;
	private int currIndex = -1;
	private Vector resultSets;
	/**
	 * Upper bound on stored entries when auto-close is used; zero or less turns the bound off.
	 */
	int keepResulSize;

	public ResultSetList(Vector resultSets,int size) {
		this.resultSets = resultSets;
		this.keepResulSize=size;
	}
	
	private boolean checkListSizeOverKeep(boolean usAuto){
		// With keep size 3 and three entries stored, an auto-close add returns true, while a plain
		// add never does.
		if(usAuto&&keepResulSize>0&&resultSets.size()>=keepResulSize){
			return true;
		}
		return false;
	}
	
	void addResult(java.sql.ResultSet resultSet,boolean useAutoClose) throws SQLException {
		ResultSet moveRS=null;
		if(checkListSizeOverKeep(useAutoClose))
			 moveRS=(ResultSet)resultSets.firstElement();
		currIndex++;
		resultSets.add(resultSet);
		// Closing happens after the append, so the new result is already stored if close throws.
		// ResultSet.close takes the closed entry out of its statement's list and steps currIndex back.
		autuoCloseResultset(moveRS);
	}

	void addUpdateCount(int count) {
		// Update counts are stored as Integer, and close skips them.
		resultSets.add(Integer.valueOf(count));
		currIndex++;
	}

	public void close(boolean rsToNull) throws SQLException {
		// Rewinding the cursor lets the loop below visit every entry from the start.
		index = -1;
		Object next;
		if (resultSets != null) {
			while (hasNext()) {
				next = next();
				if (isResultSet(next))
					((ResultSet) next).close();
				next = null;
			}
			resultSets.clear();
			// Once rsToNull has dropped the list, methods that read it must not be called again.
			if (rsToNull)
				resultSets = null;
		}
	}

	public Object getAt(int atIndex) {
		// Any index outside 0..size-1, including -1, gives null rather than an exception.
		if (atIndex >= 0 && atIndex < resultSets.size())
			return resultSets.get(atIndex);
		else
			return null;
	}

	public boolean hasNext() {
		return index + 1 < resultSets.size();
	}

	public boolean isEmpty() {
		return resultSets.size() == 0;
	}

	public boolean isFirst() {
		return (index == 0);
	}

	public boolean isLast() {
		if (resultSets.size() == 0)
			return false;
		return (index == resultSets.size() - 1);
	}

	public Object next() {
		// The cursor advances even past the end, where null is returned.
		index++;
		if (index < resultSets.size())
			return resultSets.get(index);
		else
			return null;
	}

	public void removeResultSet(int atIndex) {
		// Negative indexes are ignored, and the read cursor is left as is.
		if (atIndex > -1) {
			resultSets.remove(atIndex);
			currIndex--;
		}
	}

	public void removeResultSet(Object o) {
		resultSets.remove(o);
		// Both counters step back whether or not o was stored, so a walk in progress still lands
		// on the entry after it.
		currIndex--;
		index--;
	}
	public void removeCurrResultSet() {
		if (currIndex != -1) {
			resultSets.remove(currIndex);
			currIndex--;
		}
	}

	public void setCurrentResultSet(int newIndex) {
		index = newIndex;
	}

	public int size() {
		return resultSets.size();
	}

	public int getIndex() {
		return index;
	}

	public int getCurrIndex() {
		return currIndex;
	}

	void clear() {
		resultSets.clear();
		currIndex = -1;
		index = -1;
	}

	boolean isResultSet(Object obj) {
		if (obj instanceof java.sql.ResultSet)
			return true;
		return false;
	}

	ResultSet getcurrResultSet() {
		// Gives null when currIndex is -1 or when the current entry is an update count.
		if (getAt(currIndex) instanceof ResultSet)
			return (ResultSet) getAt(currIndex);
		else
			return null;
	}

	void setCurrResIsOver() {
		Object currObj = getAt(currIndex);
		// Only a ResultSet is flagged; an update count at that position is left unchanged.
		if (isResultSet(currObj))
			((ResultSet) currObj).setRsIsOver(true);
	}
	private void autuoCloseResultset(java.sql.ResultSet removeRS) throws SQLException{
		if(removeRS!=null)
			removeRS.close();
	}
}
