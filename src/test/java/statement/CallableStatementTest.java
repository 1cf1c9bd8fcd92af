/*
 * Checks CallableStatement against a local server, with all tests sharing one connection. The
 * start method creates table nums holding 1 to 4, several procedures and the function twice. Tests
 * call these through {call ...} and {? = call ...} escapes and through plain call with :name
 * markers. Parameters are bound by index or by declared name. They cover OUT and INOUT values,
 * conversions, wasNull, result sets from procedures and error codes for bad indexes and names.
 * Several tests rerun one statement to show that bindings and registrations carry over.
 */
package statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.common.ReplaceEnum;
import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.StandInServer;

public class CallableStatementTest {
	static StandInServer server;
	static Connection conn;

	@BeforeClass
	public static void start() throws Exception {
		server = new StandInServer(0, "u", "p").start();
		conn = DriverManager.getConnection("jdbc:" + ReplaceEnum.conStrProName.getReplaceStr() + "://127.0.0.1:"
				+ server.getPort() + "/callable", "u", "p");
		Statement st = conn.createStatement();
		st.execute("CREATE TABLE nums (i INT)");
		st.execute("INSERT INTO nums VALUES (1), (2), (3), (4)");
		// The sum is set before b is replaced, so a=3, b=4 gives c='sum 7' and b=12.
		st.execute("CREATE PROCEDURE addmul(IN a INT, INOUT b INT, OUT c VARCHAR(20)) MODIFIES SQL DATA"
				+ " BEGIN ATOMIC SET c = 'sum ' || CAST(a + b AS VARCHAR(10)); SET b = a * b; END");
		st.execute("CREATE FUNCTION twice(x INT) RETURNS INT RETURN x * 2");
		st.execute("CREATE PROCEDURE stamp(OUT ts TIMESTAMP) SET ts = TIMESTAMP '2021-06-07 08:09:10'");
		// The cursor opened here is returned as a dynamic result set over rows with i >= lo.
		st.execute("CREATE PROCEDURE from_n(IN lo INT) READS SQL DATA DYNAMIC RESULT SETS 1 BEGIN ATOMIC"
				+ " DECLARE r CURSOR WITH RETURN FOR SELECT i FROM nums WHERE i >= lo ORDER BY i; OPEN r; END");
		// n is never assigned, so it comes back NULL.
		st.execute("CREATE PROCEDURE none_and(IN a INT, OUT n VARCHAR(10), OUT s INT) SET s = a");
		st.execute("CREATE PROCEDURE clock(OUT t TIME) SET t = TIME '12:34:56'");
		st.execute("CREATE PROCEDURE bump(INOUT n INT, OUT s VARCHAR(20)) BEGIN ATOMIC SET n = n + 1;"
				+ " SET s = 'was ' || CAST(n - 1 AS VARCHAR(10)); END");
		st.execute("CREATE PROCEDURE wrap(INOUT t VARCHAR(40)) SET t = '[' || t || ']'");
		// 70000 is above the short range and is read as an int and as a long.
		st.execute("CREATE PROCEDURE zoned(OUT z TIME WITH TIME ZONE, OUT n INT) BEGIN ATOMIC"
				+ " SET z = TIME '10:11:12+02:00'; SET n = 70000; END");
		// Text OUT values that the tests read as a boolean and as numbers.
		st.execute("CREATE PROCEDURE texts(OUT f VARCHAR(10), OUT t VARCHAR(10), OUT n INT) BEGIN ATOMIC"
				+ " SET f = 'false'; SET t = '12'; SET n = 7; END");
	}

	@AfterClass
	public static void stop() throws Exception {
		conn.close();
		server.close();
	}

	@Test
	public void inOutAndInoutByIndex() throws Exception {
		CallableStatement cs = conn.prepareCall("{call addmul(?, ?, ?)}");
		cs.setInt(1, 3);
		cs.setInt(2, 4);
		// Parameter 2 is INOUT, so it is both set and registered.
		cs.registerOutParameter(2, Types.INTEGER);
		cs.registerOutParameter(3, Types.VARCHAR);
		cs.execute();
		assertEquals(12, cs.getInt(2));
		assertEquals("sum 7", cs.getString(3));
		assertFalse(cs.wasNull());
		try {
			// Parameter 1 is IN only, so reading it must fail; index 4 is past the three markers
			// and gets a different code.
			cs.getInt(1);
			fail("not registered");
		} catch (SQLException e) {
			assertEquals(50008, e.getErrorCode());
		}
		try {
			cs.getInt(4);
			fail("out of range");
		} catch (SQLException e) {
			assertEquals(50007, e.getErrorCode());
		}
		cs = conn.prepareCall("{call addmul(?, ?, ?)}");
		cs.setInt(1, 3);
		cs.setInt(2, 4);
		// Registering with a type name must behave like the two-argument form.
		cs.registerOutParameter(2, Types.INTEGER, "INTEGER");
		cs.registerOutParameter(3, Types.VARCHAR, "VARCHAR");
		cs.execute();
		assertEquals(12, cs.getInt(2));
		assertEquals("sum 7", cs.getString(3));
	}

	@Test
	public void parametersByName() throws Exception {
		// Named markers may be registered and set in any order; a=2, b=5 gives b=10 and 'sum 7'.
		CallableStatement cs = conn.prepareCall("call addmul(:a, :b, :c)");
		cs.registerOutParameter("c", Types.VARCHAR);
		cs.setInt("b", 5);
		cs.registerOutParameter("b", Types.INTEGER);
		cs.setInt("a", 2);
		cs.execute();
		assertEquals(10, cs.getInt("b"));
		assertEquals("sum 7", cs.getString("c"));
	}

	@Test
	public void functionReturnsParameterOne() throws Exception {
		// The function's result takes marker 1, so its argument is parameter 2; 21 doubled is 42,
		// and getObject boxes it as an Integer.
		CallableStatement cs = conn.prepareCall("{? = call twice(?)}");
		cs.registerOutParameter(1, Types.INTEGER);
		cs.setInt(2, 21);
		cs.execute();
		assertEquals(42, cs.getInt(1));
		assertEquals(Integer.valueOf(42), cs.getObject(1));
	}

	@Test
	public void datetimeOutValue() throws Exception {
		CallableStatement cs = conn.prepareCall("{call stamp(?)}");
		cs.registerOutParameter(1, Types.TIMESTAMP);
		cs.execute();
		// One TIMESTAMP OUT value must read as a timestamp, as its date part and as its time part.
		assertEquals(Timestamp.valueOf("2021-06-07 08:09:10"), cs.getTimestamp(1));
		assertEquals(Date.valueOf("2021-06-07"), cs.getDate(1));
		assertEquals("08:09:10", cs.getTime(1).toString());
	}

	@Test
	public void anOutTypeThatDoesNotFitTheValueIsAnError() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:" + ReplaceEnum.conStrProName.getReplaceStr() + "://127.0.0.1:"
				+ server.getPort() + "/callable", "u", "p");
		c.createStatement().execute("CREATE FUNCTION greet(n VARCHAR(10)) RETURNS VARCHAR(20) RETURN 'hello ' || n");
		CallableStatement cs = c.prepareCall("{? = call greet(?)}");
		cs.registerOutParameter(1, Types.INTEGER);
		cs.setString(2, "bob");
		try {
			// An INTEGER registration for the text result fails at execute; re-registering as
			// VARCHAR lets the same statement run.
			cs.execute();
			fail("hello bob is no INTEGER");
		} catch (SQLException e) {
			assertEquals(20000, e.getErrorCode());
		}
		cs.registerOutParameter(1, Types.VARCHAR);
		cs.execute();
		assertEquals("hello bob", cs.getString(1));
		c.close();
	}

	@Test
	public void procedureBodyWithCaseExpressionAndStatement() throws Exception {
		// The CASE expression picks neg or pos, then the CASE statement overrides it with zero
		// when x is 0.
		conn.createStatement().execute("CREATE PROCEDURE sign_of(IN x INT, OUT s VARCHAR(4)) BEGIN ATOMIC"
				+ " SET s = CASE WHEN x < 0 THEN 'neg' ELSE 'pos' END; CASE WHEN x = 0 THEN SET s = 'zero'; END CASE; END");
		CallableStatement cs = conn.prepareCall("{call sign_of(?, ?)}");
		cs.registerOutParameter(2, Types.VARCHAR);
		for (int x = -1; x <= 1; x++) {
			cs.setInt(1, x);
			cs.execute();
			// x+1 maps -1, 0 and 1 to indexes 0, 1 and 2.
			assertEquals(new String[] { "neg", "zero", "pos" }[x + 1], cs.getString(2));
		}
	}

	@Test
	public void refCursorGivesAResultSet() throws Exception {
		CallableStatement cs = conn.prepareCall("{call from_n(?, ?)}");
		cs.setInt(1, 3);
		// from_n declares only lo, yet the extra marker registered under type code -10 yields its
		// result set through getObject; lo=3 gives 3 and 4.
		cs.registerOutParameter(2, -10);
		cs.execute();
		ResultSet rs = (ResultSet) cs.getObject(2);
		assertTrue(rs.next());
		assertEquals(3, rs.getInt(1));
		assertTrue(rs.next());
		assertEquals(4, rs.getInt(1));
		assertFalse(rs.next());
	}

	@Test
	public void wasNullFollowsTheLastRead() throws Exception {
		CallableStatement cs = conn.prepareCall("{call none_and(?, ?, ?)}");
		cs.setInt(1, 7);
		cs.registerOutParameter(2, Types.VARCHAR);
		cs.registerOutParameter(3, Types.INTEGER);
		cs.execute();
		// wasNull tracks only the latest get, so it flips between the NULL and non-NULL reads.
		assertEquals(null, cs.getString(2));
		assertTrue(cs.wasNull());
		assertEquals(7, cs.getInt(3));
		assertFalse(cs.wasNull());
		assertEquals(null, cs.getObject(2));
		assertTrue(cs.wasNull());
	}

	@Test
	public void oneNameTwiceWithPlaceholders() throws Exception {
		CallableStatement cs = conn.prepareCall("{call addmul(?, ?, ?)}");
		// Plain ? markers can still be addressed by the procedure's declared names a, b and c.
		cs.registerOutParameter("c", Types.VARCHAR);
		cs.setInt("b", 4);
		cs.registerOutParameter("b", Types.INTEGER);
		cs.setInt("a", 3);
		cs.execute();
		assertEquals(12, cs.getInt("b"));
		// a keeps 3 from the first run, so b=5 gives b=15 and 'sum 8'.
		cs.setInt("b", 5);
		cs.registerOutParameter("b", Types.INTEGER);
		cs.execute();
		assertEquals(15, cs.getInt("b"));
		assertEquals("sum 8", cs.getString("c"));
		try {
			// An unknown name fails with the same code as an out-of-range index.
			cs.setInt("d", 1);
			fail("no fourth parameter");
		} catch (SQLException e) {
			assertEquals(50007, e.getErrorCode());
		}
	}

	@Test
	public void registerThenSetByName() throws Exception {
		// Registering before setting must work for both marker styles: n=5 gives 6 and 'was 5',
		// then 9 gives 10.
		for (String sql : new String[] { "call bump(:n, :s)", "{call bump(?, ?)}" }) {
			CallableStatement cs = conn.prepareCall(sql);
			cs.registerOutParameter("n", Types.INTEGER);
			cs.registerOutParameter("s", Types.VARCHAR);
			cs.setInt("n", 5);
			cs.execute();
			assertEquals(6, cs.getInt("n"));
			assertEquals("was 5", cs.getString("s"));
			cs.setInt("n", 9);
			cs.execute();
			assertEquals(10, cs.getInt("n"));
		}
		// An empty string set directly, or through any of the three setCharacterStream overloads,
		// must bind as empty text, so the result is [].
		for (String sql : new String[] { "call wrap(:t)", "{call wrap(?)}" }) {
			CallableStatement cs = conn.prepareCall(sql);
			cs.registerOutParameter("t", Types.VARCHAR);
			cs.setString("t", "");
			cs.execute();
			assertEquals("[]", cs.getString("t"));
			cs.setCharacterStream("t", new StringReader(""), 0);
			cs.execute();
			assertEquals("[]", cs.getString("t"));
			cs.setCharacterStream("t", new StringReader(""), 0L);
			cs.execute();
			assertEquals("[]", cs.getString("t"));
			cs.setCharacterStream("t", new StringReader(""));
			cs.execute();
			assertEquals("[]", cs.getString("t"));
		}
	}

	@Test
	public void timeOutValue() throws Exception {
		CallableStatement cs = conn.prepareCall("{call clock(?)}");
		cs.registerOutParameter(1, Types.TIME);
		cs.execute();
		assertEquals(Time.valueOf("12:34:56"), cs.getTime(1));
		assertEquals("12:34:56", cs.getString(1));
		cs = conn.prepareCall("{call zoned(?, ?)}");
		// Type code 3200 is registered for the TIME WITH TIME ZONE value; the test only requires
		// that getObject succeeds.
		cs.registerOutParameter(1, 3200);
		cs.registerOutParameter(2, Types.INTEGER);
		cs.execute();
		cs.getObject(1);
		assertEquals(70000, cs.getInt(2));
		assertEquals(70000L, cs.getLong(2));
	}

	@Test
	public void textAndNumberOutValuesConvert() throws Exception {
		CallableStatement cs = conn.prepareCall("{call texts(?, ?, ?)}");
		cs.registerOutParameter(1, Types.VARCHAR);
		cs.registerOutParameter(2, Types.VARCHAR);
		cs.registerOutParameter(3, Types.INTEGER);
		cs.execute();
		// 'false' reads as false, '12' as a long and a short, and the INTEGER 7 as a byte.
		assertFalse(cs.getBoolean(1));
		assertEquals(12L, cs.getLong(2));
		assertEquals(12, cs.getShort(2));
		assertEquals(7, cs.getByte(3));
	}

	@Test
	public void executeQueryPassesTheArguments() throws Exception {
		// With a single marker, executeQuery returns the procedure's result set, and the rerun
		// with 4 shows that the new argument is used.
		CallableStatement cs = conn.prepareCall("{call from_n(?)}");
		cs.setInt(1, 3);
		ResultSet rs = cs.executeQuery();
		assertTrue(rs.next());
		assertEquals(3, rs.getInt(1));
		assertTrue(rs.next());
		assertEquals(4, rs.getInt(1));
		assertFalse(rs.next());
		cs.setInt(1, 4);
		rs = cs.executeQuery();
		assertTrue(rs.next());
		assertEquals(4, rs.getInt(1));
		assertFalse(rs.next());
	}
}
