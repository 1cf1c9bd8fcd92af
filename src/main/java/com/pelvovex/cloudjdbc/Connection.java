/*
 * Holds one client session. The constructor reads the connection properties, with names matched
 * without case, into a ClientInfo and into typed fields; when an ips list is given it fills the
 * shared node pool. It then builds the space-separated login string and hands it all to a new
 * ConnectionIO, which every later call goes through. Statements of the three kinds are created
 * with the current catalog and with the cursor and receive options, and registerStatement keeps
 * the set that close walks. Session changes such as auto-commit, isolation, savepoints and schema
 * are sent as SQLCommon templates through executeOther, and the local field changes only after
 * that call returns.
 */
package com.pelvovex.cloudjdbc;

import com.pelvovex.common.ReplaceEnum;
import com.pelvovex.common.SQLCommon;
import com.pelvovex.util.Parser;

import java.sql.ClientInfoStatus;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Struct;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A session with the server. The constructor reads the connection properties into a ClientInfo,
 * builds the login string and opens the ConnectionIO that connects and logs in; session commands
 * go through io.executeOther with the Connection.* templates of SQLCommon.
 */
public class Connection implements java.sql.Connection {

	/** Node lists of the ips property: hashKey is the working list, hashKey+"ipsbak" all nodes. */
	static final Map<String, Vector<ArrayList<String>>> ipsPool = new Hashtable<String, Vector<ArrayList<String>>>();
	/**
	 * Lock for fillIpsPool, so that two connections given the same ips list at once parse and
	 * store it only once.
	 */
	static final Object ipPoolLock = new Object();
	/** Failed nodes {ip, port} waiting for the probe task. */
	static final List<String[]> unConList = new CopyOnWriteArrayList<String[]>();
	/**
	 * Shared by every connection in the JVM and reached here only through the static getter and
	 * setter below; nothing in this class creates or starts it.
	 */
	static ScheduledThreadPoolExecutor validTaskExecutor;
	/**
	 * Volatile, so a change made on one thread is seen by connections on other threads; the same
	 * holds for newConnection on the next line.
	 */
	private static volatile boolean validateFlag = false;
	private static volatile boolean newConnection = false;
	/**
	 * Guarded by the class lock, since only the synchronized getRoundIdx and setRoundIdx touch it.
	 */
	private static int roundIdx = 0;

	/** Days before each month: row 0 common years, row 1 leap years. */
	static final int[][] MTOD = {
			{ 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365 },
			{ 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335, 366 } };

	/** DDL keywords by their first byte, for ddlPrepare. */
	static final Map<Integer, byte[]> ddlKeywords = new HashMap<Integer, byte[]>();

	static {
		// Each keyword starts with a different letter, so one byte is enough as the key: 'c' (99)
		// maps to the bytes of "create" and 'r' (114) to those of "rename".
		for (String ddl : new String[] { "alter", "create", "drop", "truncate", "rename" }) {
			ddlKeywords.put(ddl.charAt(0) & 0xff, ddl.getBytes());
		}
	}

	/**
	 * Numbers sessions across all connections in the JVM; incrementAndGet makes the first session
	 * 1, which leaves 0 to the pre-connect lines that logTarget writes.
	 */
	private static final AtomicInteger sessionSeq = new AtomicInteger();

	/**
	 * The transport for every server call; it is null only in an object made by the protected
	 * constructor, a case getStreamErrorVector allows for.
	 */
	ConnectionIO io;
	/**
	 * Shown in the closed-connection message of checkOpen; it stays empty until close or abort
	 * stores the time.
	 */
	Object closeTime = "";
	/**
	 * The values of resultkeepsize, curFetchSize and curFirstSize, each 0 when its property is
	 * absent.
	 */
	int resultkeepsize;
	int cursorFetchSize;
	int cursorFirstSize;
	/**
	 * Flags from allowMultiQueries, ddlPrepare, benchmarkMode, useBatch and compatibleOracle: a
	 * missing property keeps the default, and any value other than true, in any case, reads as
	 * false.
	 */
	boolean allowMultiQueries;
	boolean ddlPrepare;
	boolean benchmarkMode;
	boolean useBatch = true;
	boolean isora;
	/**
	 * Created only when slowSQLTime is set, which is why checkRecordSlowSQL tests it for null;
	 * slowSQLRecordTime holds that time, logged in msecs.
	 */
	SlowSQLBean slowSQLBean;
	long slowSQLRecordTime;

	private ClientInfo clientInfo;
	private Properties props;
	private String url;
	/**
	 * Used for the login string, for the ConnectionIO and for the text encoding in
	 * DatabaseMetaData.bytes, unless the charSet property replaces it.
	 */
	private String charSet = "GBK";
	private String catalog;
	private String schema;
	private boolean autoCommit = true;
	private boolean readOnly = false;
	/**
	 * The default matches DatabaseMetaData.getDefaultTransactionIsolation; isoLevel replaces it
	 * with the number parsed from the property.
	 */
	private int isolation = java.sql.Connection.TRANSACTION_READ_COMMITTED;
	private int holdability = java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT;
	/**
	 * Passed to each plain Statement made by createStatement; the closeCurrResult property can
	 * turn it off.
	 */
	boolean closeCurrResult = true;
	private boolean lobDescribMode;
	private boolean returnRowid;
	private boolean emptyStringAsNull;
	private boolean sqlCursor;
	/**
	 * Given to every statement by applyOptions, together with sqlCursor.
	 */
	private int recvMode;
	/**
	 * Starts at 20 and changes only through setCata_caps.
	 */
	private int cataCaps = 20;
	/**
	 * Counter for unnamed savepoints: the first setSavepoint() gives id 1 and the name SP1.
	 */
	private int savepointSeq = 0;
	/**
	 * Grows with each isValid probe and is passed to io.executeOther where the other commands pass
	 * 0.
	 */
	private int probeSeq = 0;
	/**
	 * Cached by getServerVersion after its first successful query.
	 */
	private String serverVersion;
	private Map<String, Class<?>> typeMap = new HashMap<String, Class<?>>();
	/**
	 * Open statements in creation order, so close closes them oldest first; guarded by the set's
	 * own monitor.
	 */
	private final Set<Statement> statements = new LinkedHashSet<Statement>();
	/**
	 * Temporary LOBs still to be freed at close; guarded by the list's own monitor.
	 */
	private final List<LobClass> lobs = new ArrayList<LobClass>();
	/**
	 * Volatile because abort may set it while another thread calls isClosed or checkOpen.
	 */
	private volatile boolean closed = false;

	/**
	 * For a connection that wraps another one (the pool's ConnectionWrapper); it opens no socket.
	 */
	protected Connection() {
	}

	/**
	 * A numeric property that is not a number, such as isoLevel=high, throws NumberFormatException
	 * out of the constructor before ConnectionIO is created.
	 */
	public Connection(String host, int port, String url, Properties props) throws SQLException {
		this.url = url;
		this.props = props;
		clientInfo = new ClientInfo();
		// Each setter receives the raw property text or null; most of the fields below are then
		// read back from clientInfo rather than from props.
		clientInfo.setUser(prop("user"));
		clientInfo.setPassword(prop("password"));
		clientInfo.setDatabase(prop("database"));
		clientInfo.setIp(host);
		clientInfo.setPort(String.valueOf(port));
		clientInfo.setVersion(prop("version"));
		clientInfo.setSchemaName(prop("schema"));
		clientInfo.setEncryptor(prop("encryptor"));
		clientInfo.setCharSet(prop("charSet"));
		clientInfo.setConnType(prop("connType"));
		clientInfo.setLobRet(prop("lobRet"));
		clientInfo.setTimeZone(prop("timeZone"));
		clientInfo.setIsoLevel(prop("isoLevel"));
		clientInfo.setLockTimeout(prop("lockTimeout"));
		clientInfo.setAutoCommit(prop("autoCommit"));
		clientInfo.setReturnRowid(prop("returnRowid"));
		clientInfo.setIsDebug(prop("isDebug"));
		clientInfo.setSqlCursor(prop("sqlCursor"));
		clientInfo.setRecvMode(prop("recvMode"));
		clientInfo.setUseBatch(prop("useBatch"));
		clientInfo.setEmptyStringAsNull(prop("emptyStringAsNull"));
		clientInfo.setRebuildConnection(prop("rebuildConnection"));
		clientInfo.setUseLike(prop("useLike"));
		clientInfo.setCompatibleOracle(prop("compatibleOracle"));
		clientInfo.setCompatibleMysql(prop("compatibleMysql"));
		clientInfo.setCurFetchSize(prop("curFetchSize"));
		clientInfo.setCurFirstSize(prop("curFirstSize"));
		clientInfo.setDdlPrepare(prop("ddlPrepare"));
		clientInfo.setValidateFrequency(prop("validateFrequency"));
		clientInfo.setValidateConAlive(prop("validateConAlive"));
		clientInfo.setValidatePerTimes(prop("validatePerTimes"));
		clientInfo.setSlowSQLRecord(prop("slowSQLTime"));
		clientInfo.setCloseCurrResult(prop("closeCurrResult"));
		clientInfo.setResultKeepSize(prop("resultkeepsize"));
		clientInfo.setBenchmarkMode(prop("benchmarkMode"));
		clientInfo.setSchemaOn(prop("schemaOn"));
		clientInfo.setIdentityMode(prop("identityMode"));
		clientInfo.setKeywordFilter(prop("keywordFilter"));
		clientInfo.setDisableBinlog(prop("disableBinlog"));
		clientInfo.setCurrentSchema(prop("currentSchema"));

		// A missing charSet keeps GBK.
		if (clientInfo.charSet != null) {
			charSet = clientInfo.charSet;
		}
		// The database property becomes the catalog every statement is created with;
		// currentSchema, not the schema property, gives getSchema its first value.
		catalog = clientInfo.database;
		schema = clientInfo.currentSchema;
		// A missing autoCommit means true, so a session starts in auto-commit unless the property
		// holds something other than true.
		autoCommit = flag(clientInfo.autoCommit, true);
		if (clientInfo.isoLevel != null) {
			// Parsed once here, and buildConnectString sends this parsed number as iso_level, so "
			// 2 " goes out as 2.
			isolation = Integer.parseInt(clientInfo.isoLevel.trim());
		}
		resultkeepsize = number(clientInfo.resultkeepsize, 0);
		cursorFetchSize = number(clientInfo.curFetchSize, 0);
		cursorFirstSize = number(clientInfo.curFirstSize, 0);
		// Read straight from props, as no ClientInfo field is filled for it above.
		allowMultiQueries = flag(prop("allowMultiQueries"), false);
		ddlPrepare = flag(clientInfo.ddlPrepare, false);
		benchmarkMode = flag(clientInfo.benchmarkMode, false);
		useBatch = flag(clientInfo.useBatch, true);
		isora = flag(clientInfo.compatibleOracle, false);
		closeCurrResult = flag(clientInfo.closeCurrResult, true);
		lobDescribMode = flag(clientInfo.lobRet, false);
		returnRowid = flag(clientInfo.returnRowid, false);
		emptyStringAsNull = flag(clientInfo.emptyStringAsNull, false);
		sqlCursor = flag(clientInfo.sqlCursor, false);
		recvMode = number(clientInfo.recvMode, 0);
		// Slow-SQL recording is on only when slowSQLTime is present: its msecs value is kept, and
		// a bean naming the user is created for ConnectionIO.
		if (clientInfo.slowSQLTime != null) {
			slowSQLRecordTime = Long.parseLong(clientInfo.slowSQLTime.trim());
			slowSQLBean = new SlowSQLBean();
			slowSQLBean.setUser(clientInfo.user);
		}
		// debugLevel and logError set static fields of Command and ConnectionIO, so the last
		// connection opened with them decides the setting for every connection in the JVM.
		if (prop("debugLevel") != null) {
			Command.debugLevel = prop("debugLevel");
		}
		if (prop("logError") != null) {
			ConnectionIO.logError = flag(prop("logError"), false);
		}

		// With an ips node list the connection type defaults to 2 instead of 0, and the list
		// without spaces is the pool key, so "a:1, b:2" and "a:1,b:2" share one entry.
		String ips = prop(Driver.PROPERTY_KEY_IPS);
		int ioType = 0;
		String hashKey = null;
		if (ips != null) {
			ioType = number(clientInfo.connType, 2);
			hashKey = ips.replace(" ", "");
			fillIpsPool(hashKey, port);
		}
		// No encryptor means the plain transport "nssl"; a given one is trimmed and lower-cased,
		// so " SSL " becomes "ssl".
		String useSSL = clientInfo.encryptor == null ? "nssl" : clientInfo.encryptor.trim().toLowerCase();
		String connectString = buildConnectString();
		// Logged before connecting, with session id 0 and the password masked.
		if (Command.debug) {
			logTarget(connectString);
		}
		boolean printVersion = flag(prop("printVersion"), false);
		// The arguments follow the ConnectionIO constructor's order; the defaults here are
		// validateFrequency 1, validatePerTimes 3 and connectTimeout 0.
		io = new ConnectionIO(host, port, connectString, charSet, hashKey, ioType,
				clientInfo.password, useSSL, printVersion, autoCommit,
				flag(clientInfo.rebuildConnection, false), number(clientInfo.validateFrequency, 1),
				number(clientInfo.validatePerTimes, 3), flag(clientInfo.validateConAlive, false),
				slowSQLBean, number(prop("connectTimeout"), 0), prop("keyStorePassword"));
		// ConnectionIO gets no reference to this connection in its constructor; the back link and
		// the session id are set once it returns, before the opening log lines.
		io.conn = this;
		io.sessionId = sessionSeq.incrementAndGet();
		logOpened(printVersion);
	}

	/**
	 * A tag is logged when debugLevel is ALL or contains the tag anywhere, so "serverUrl,loginUrl"
	 * turns on both URL lines.
	 */
	private static boolean logs(String tag) {
		return Command.debugLevel.equals("ALL") || Command.debugLevel.indexOf(tag) != -1;
	}

	/**
	 * The URL and the login string, before connecting (session id 0); the password is masked.
	 */
	private void logTarget(String connectString) {
		LogWriter lw = LogWriter.getInstance();
		if (logs("serverUrl")) {
			lw.write(0, maskPassword(url), LogWriter.CmdState.serverUrl);
		}
		if (logs("loginUrl")) {
			lw.write(0, maskPassword(connectString), LogWriter.CmdState.loginUrl);
		}
	}

	private static String maskPassword(String text) {
		// Matches without case, and the value ends at the first & or whitespace, so the URL form
		// "password=x&user=y" and the login form "password=x user=y" both keep the rest after
		// "password=******".
		return text == null ? null : text.replaceAll("(?i)(password=)[^&\\s]*", "$1******");
	}

	private void logOpened(boolean printVersion) {
		if (printVersion) {
			// Written whether or not debug is on, joining the driver name, version and date text
			// from ReplaceEnum.
			io.lw.write(io.sessionId, ReplaceEnum.driverName.getReplaceStr() + " "
					+ ReplaceEnum.driverVersion.getReplaceStr() + " "
					+ ReplaceEnum.jdbcVersionDateString.getReplaceStr(), LogWriter.CmdState.connectionInfo);
		}
		if (Command.debug) {
			Command.logConnectionInfo(io, "连接 " + this + " 已建立 " + io.getServerIp() + ":"
					+ io.getServerPort() + "/" + catalog + " 用户 " + clientInfo.user + " 时间: ");
			if (slowSQLBean != null && logs("slowSQLRecord")) {
				io.lw.write(io.sessionId, "slowSQLTime " + slowSQLRecordTime + " msecs",
						LogWriter.CmdState.slowSQLRecord);
			}
		}
	}

	/**
	 * Property value by key, the key compared without case (the Driver lower-cases URL keys).
	 */
	private String prop(String key) {
		// With no properties every lookup is null, so every option takes its default.
		if (props == null) {
			return null;
		}
		// An exact-case hit comes first; the scan below runs only on a miss, and among keys that
		// differ only in case it returns whichever the set yields first.
		String value = props.getProperty(key);
		if (value != null) {
			return value;
		}
		for (String name : props.stringPropertyNames()) {
			if (name.equalsIgnoreCase(key)) {
				return props.getProperty(name);
			}
		}
		return null;
	}

	private static boolean flag(String value, boolean defaultValue) {
		// "TRUE" and " true " give true; "yes" and "1" give false.
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	private static int number(String value, int defaultValue) {
		// " 10 " gives 10, while "" or "x" throws NumberFormatException.
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	/**
	 * The login string: space-separated key=value tokens, no token but auto_commit holding "auto".
	 */
	private String buildConnectString() {
		// With database demo, user demo, password demo, no other options and auto-commit on, the
		// result is "database=demo user=demo password=demo version=401 char_set=GBK
		// auto_commit=on".
		StringBuilder sb = new StringBuilder();
		sb.append("database=").append(clientInfo.database == null ? "" : clientInfo.database);
		sb.append(" user=").append(clientInfo.user == null ? "" : clientInfo.user);
		sb.append(" password=").append(clientInfo.password == null ? "" : clientInfo.password);
		// 401 is sent when no version property is set.
		sb.append(" version=").append(clientInfo.version == null ? "401" : clientInfo.version);
		sb.append(" char_set=").append(charSet);
		if (clientInfo.timeZone != null) {
			sb.append(" time_zone=").append(clientInfo.timeZone);
		}
		if (clientInfo.isoLevel != null) {
			sb.append(" iso_level=").append(isolation);
		}
		if (clientInfo.lockTimeout != null) {
			sb.append(" lock_timeout=").append(clientInfo.lockTimeout);
		}
		if (clientInfo.currentSchema != null) {
			sb.append(" current_schema=").append(clientInfo.currentSchema);
		}
		// lob_ret is sent only when lobRet is true, never as false.
		if (lobDescribMode) {
			sb.append(" lob_ret=true");
		}
		// Always present and always last, on or off from the parsed autoCommit.
		sb.append(" auto_commit=").append(autoCommit ? "on" : "off");
		return sb.toString();
	}

	/**
	 * Puts the nodes of the ips property ("host[:port],...") into ipsPool, once per list.
	 */
	private static void fillIpsPool(String hashKey, int defaultPort) {
		// The containsKey check and both puts sit under one lock, so a list is parsed once; later
		// connections with the same key keep the first parse, including the default port it used.
		synchronized (ipPoolLock) {
			if (ipsPool.containsKey(hashKey)) {
				return;
			}
			Vector<ArrayList<String>> nodes = new Vector<ArrayList<String>>();
			// Empty pieces, as from "a:1,,b:2" or a trailing comma, are skipped.
			for (String node : hashKey.split(",")) {
				if (node.isEmpty()) {
					continue;
				}
				// lastIndexOf splits "db1:5138" into "db1" and "5138"; a node without a colon gets
				// defaultPort, the port of the connection being opened.
				int colon = node.lastIndexOf(':');
				String ip = colon == -1 ? node : node.substring(0, colon);
				String port = colon == -1 ? String.valueOf(defaultPort) : node.substring(colon + 1);
				// Each node is a five-element list with the ip first and the port fourth; wrapping
				// it in a new ArrayList makes it resizable, which the list from Arrays.asList is
				// not.
				nodes.add(new ArrayList<String>(Arrays.asList(ip, "0", "0", port, "false")));
			}
			ipsPool.put(hashKey, nodes);
			// The Vector copy holds the same node lists, not copies: editing a node's elements
			// shows in both entries, while adding or removing nodes in one leaves the other whole.
			ipsPool.put(hashKey + "ipsbak", new Vector<ArrayList<String>>(nodes));
		}
	}

	static boolean isValidateFlag() {
		return validateFlag;
	}

	static void setValidateFlag(boolean flag) {
		validateFlag = flag;
	}

	static ScheduledThreadPoolExecutor getValidTaskExecutor() {
		return validTaskExecutor;
	}

	static void setValidTaskExecutor(ScheduledThreadPoolExecutor executor) {
		validTaskExecutor = executor;
	}

	static boolean isNewConnection() {
		return newConnection;
	}

	static void setNewConnection(boolean isNew) {
		newConnection = isNew;
	}

	/**
	 * The round-robin counter; advance returns it and moves it on.
	 */
	static synchronized int getRoundIdx(boolean advance) {
		// Returns the value from before the step; after Integer.MAX_VALUE the next value is 0, so
		// the counter never turns negative.
		int current = roundIdx;
		if (advance) {
			roundIdx = roundIdx == Integer.MAX_VALUE ? 0 : roundIdx + 1;
		}
		return current;
	}

	static synchronized void setRoundIdx(int idx) {
		roundIdx = idx;
	}

	private static String template(String key, Object... args) {
		// MessageFormat fills {0}, {1} and so on with args; a single quote in a template starts a
		// quoted section, so a literal quote has to be written as two.
		return new MessageFormat(SQLCommon.getProperties().getProperty(key)).format(args);
	}

	private void executeOther(String key, Object... args) throws SQLException {
		checkOpen();
		// checkOpen runs first, so a closed connection fails with E50020 before anything is sent;
		// session commands pass 0 here, where isValid passes its probe number.
		io.executeOther(template(key, args), 0);
	}

	private void applyOptions(Statement st) {
		st.setServerCursor(sqlCursor);
		st.setRecv_mode(recvMode);
	}

	void registerStatement(Statement st) {
		synchronized (statements) {
			statements.add(st);
		}
	}

	void unregisterStatement(Statement st) {
		synchronized (statements) {
			statements.remove(st);
		}
	}

	String getCharSet() {
		return charSet;
	}

	int getCata_Caps() {
		return cataCaps;
	}

	void setCata_caps(int caps) {
		cataCaps = caps;
	}

	void checkOpen() throws SQLException {
		// isClosed also reports a ConnectionIO in state -1, so a connection the transport has lost
		// fails here even though close was never called.
		if (isClosed()) {
			throw Error.createSQLException("[E50020]连接已关闭    close time " + closeTime,
					ReplaceEnum.excStr.getReplaceStr() + 50020, 50020);
		}
	}

	boolean checkRecordSlowSQL() {
		return slowSQLBean != null;
	}

	/**
	 * Asks the server to stop sending rows of the current result (setMaxRows reached).
	 */
	void sendHalt() throws SQLException {
		// The single byte 'H' is written first, then the halt flag is set on the ConnectionIO.
		io.sendByte((byte) 'H');
		io.setHalt(true);
	}

	int getBatchOrMoreResultMode() {
		return 0;
	}

	boolean getReturnRowid() {
		return returnRowid;
	}

	Vector<String> getStreamErrorVector() {
		// Returns null rather than failing for a connection made by the protected constructor.
		return io == null ? null : io.getStreamErrVector();
	}

	int getDatabseMajorVersion() throws SQLException {
		// Splits on the dot: "3.2.1" gives major 3 and minor 2, and "0", stored when the query
		// returns no row, gives 0 and 0; a first part that is not a number throws
		// NumberFormatException.
		return Integer.parseInt(getServerVersion().split("\\.")[0]);
	}

	int getDatabseMinorVersion() throws SQLException {
		String[] parts = getServerVersion().split("\\.");
		return parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
	}

	/**
	 * The server's version text, asked once with the Connection.getServerVersion template.
	 */
	String getServerVersion() throws SQLException {
		// Asked only until one query succeeds; the statement is closed in finally either way, and
		// a failure leaves serverVersion null, so the next call asks again.
		if (serverVersion == null) {
			Statement st = new Statement(this, catalog, true);
			try {
				java.sql.ResultSet rs = st.executeQuery(template("Connection.getServerVersion"));
				serverVersion = rs.next() ? rs.getString(1) : "0";
			} finally {
				st.close();
			}
		}
		return serverVersion;
	}

	boolean is301Protocol() {
		// True for a server protocol version of 301 or above.
		return io.getServerProtocolVersion() >= 301;
	}

	boolean useLobDescribMode() {
		return lobDescribMode;
	}

	boolean isIsora() {
		return isora;
	}

	boolean isEmptyStringAsNull() {
		return emptyStringAsNull;
	}

	/**
	 * Temporary LOBs made with Blob/Clob.createTemporary; those not freed are freed at close.
	 */
	void addLob(LobClass lob) {
		synchronized (lobs) {
			lobs.add(lob);
		}
	}

	void removeLob(LobClass lob) throws SQLException {
		synchronized (lobs) {
			lobs.remove(lob);
		}
	}

	@Override
	public java.sql.Statement createStatement() throws SQLException {
		checkOpen();
		// A plain statement receives closeCurrResult as its third argument; prepareStatement and
		// prepareCall do not pass it.
		Statement st = new Statement(this, catalog, closeCurrResult);
		applyOptions(st);
		return st;
	}

	@Override
	public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		// The cast holds because createStatement() returns this driver's Statement; each longer
		// overload builds on the one with fewer arguments.
		Statement st = (Statement) createStatement();
		st.setResultSetType(resultSetType);
		st.setResultSetConcurrency(resultSetConcurrency);
		return st;
	}

	@Override
	public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		Statement st = (Statement) createStatement(resultSetType, resultSetConcurrency);
		st.setResultSetHoldability(resultSetHoldability);
		return st;
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		checkOpen();
		PreparedStatement ps = new PreparedStatement(this, catalog, sql, false);
		applyOptions(ps);
		return ps;
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		PreparedStatement ps = prepareStatement(sql);
		ps.setResultSetType(resultSetType);
		ps.setResultSetConcurrency(resultSetConcurrency);
		return ps;
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		PreparedStatement ps = prepareStatement(sql, resultSetType, resultSetConcurrency);
		ps.setResultSetHoldability(resultSetHoldability);
		return ps;
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		PreparedStatement ps = prepareStatement(sql);
		// Stored on the statement as given.
		ps.autoGeneratedKeys = autoGeneratedKeys;
		return ps;
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		// Only whether the array is non-empty counts: {1} and {1, 2} both ask for generated keys,
		// and the indexes themselves go no further.
		return prepareStatement(sql, columnIndexes != null && columnIndexes.length > 0
				? java.sql.Statement.RETURN_GENERATED_KEYS : java.sql.Statement.NO_GENERATED_KEYS);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		// As with the index form, only a non-empty array matters, not the names in it.
		return prepareStatement(sql, columnNames != null && columnNames.length > 0
				? java.sql.Statement.RETURN_GENERATED_KEYS : java.sql.Statement.NO_GENERATED_KEYS);
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		checkOpen();
		CallableStatement cs = new CallableStatement(this, catalog, sql);
		applyOptions(cs);
		return cs;
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		CallableStatement cs = prepareCall(sql);
		cs.setResultSetType(resultSetType);
		cs.setResultSetConcurrency(resultSetConcurrency);
		return cs;
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		CallableStatement cs = prepareCall(sql, resultSetType, resultSetConcurrency);
		cs.setResultSetHoldability(resultSetHoldability);
		return cs;
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		checkOpen();
		// Escape processing happens on the client in Parser.replaceProcessing; the server is not
		// asked.
		return Parser.replaceProcessing(sql);
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		checkOpen();
		// Nothing is sent when the mode is already set; the field and ConnectionIO change only
		// after the server accepts the command, so a failure leaves both as they were.
		if (this.autoCommit != autoCommit) {
			executeOther("Connection.setAutoCommit", autoCommit ? "ON" : "OFF");
			this.autoCommit = autoCommit;
			io.setIOAutoCommit(autoCommit);
		}
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		checkOpen();
		return autoCommit;
	}

	@Override
	public void commit() throws SQLException {
		// Sent even in auto-commit mode; executeOther checks that the connection is open.
		executeOther("Connection.commit");
	}

	@Override
	public void rollback() throws SQLException {
		executeOther("Connection.rollback");
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		// Only the savepoint's name goes into the template, so any Savepoint with a name works,
		// not only those made here.
		executeOther("Connection.rollbackSavepoint", savepoint.getSavepointName());
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		checkOpen();
		// Pre-increment: the first unnamed savepoint gets id 1 and name SP1, the second 2 and SP2;
		// the counter moves on even if the server then rejects the command.
		int id = ++savepointSeq;
		XgSavepoint sp = new XgSavepoint(id, "SP" + id);
		executeOther("Connection.setSavepoint", sp.name);
		return sp;
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		checkOpen();
		// Id 0 marks a named savepoint, for which getSavepointId throws E50089.
		XgSavepoint sp = new XgSavepoint(0, name);
		executeOther("Connection.setSavepoint", name);
		return sp;
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		executeOther("Connection.releaseSavepoint", savepoint.getSavepointName());
	}

	@Override
	public void close() throws SQLException {
		// A second close returns at once.
		if (closed) {
			return;
		}
		List<Statement> open;
		// The set is copied under the lock and closed outside it, so the loop stays valid if
		// closing a statement unregisters it from the set.
		synchronized (statements) {
			open = new ArrayList<Statement>(statements);
		}
		for (Statement st : open) {
			try {
				// A failing statement is logged, and the rest are still closed.
				st.close();
			} catch (SQLException e) {
				Command.logErrorInfo(io, e);
			}
		}
		List<LobClass> temporary;
		synchronized (lobs) {
			temporary = new ArrayList<LobClass>(lobs);
		}
		// Every LOB still listed is freed before the transport closes; any entry that is not a
		// Blob is treated as a Clob.
		for (LobClass lob : temporary) {
			if (lob instanceof Blob) {
				OracleMethod.freeTemporary((Blob) lob);
			} else {
				OracleMethod.freeTemporary((Clob) lob);
			}
		}
		// closed and closeTime are set before io.close, so checkOpen reports the time even if
		// closing the transport throws.
		closed = true;
		closeTime = new Date();
		io.close();
	}

	@Override
	public boolean isClosed() throws SQLException {
		// True after close or abort, and also whenever ConnectionIO reports state -1.
		return closed || io.getConnState() == -1;
	}

	@Override
	public java.sql.DatabaseMetaData getMetaData() throws SQLException {
		checkOpen();
		return new DatabaseMetaData(this);
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		checkOpen();
		// Only stored; nothing is sent to the server.
		this.readOnly = readOnly;
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		checkOpen();
		return readOnly;
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		checkOpen();
	}

	@Override
	public String getCatalog() throws SQLException {
		return catalog;
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		String name;
		// JDBC levels map to SQL names, for example TRANSACTION_SERIALIZABLE (8) to
		// "SERIALIZABLE"; any other number, TRANSACTION_NONE (0) included, throws E50087 before
		// anything is sent.
		switch (level) {
			case TRANSACTION_READ_UNCOMMITTED:
				name = "READ UNCOMMITTED";
				break;
			case TRANSACTION_READ_COMMITTED:
				name = "READ COMMITTED";
				break;
			case TRANSACTION_REPEATABLE_READ:
				name = "REPEATABLE READ";
				break;
			case TRANSACTION_SERIALIZABLE:
				name = "SERIALIZABLE";
				break;
			default:
				throw Error.createSQLException("[E50087]非法的事务隔离级别 " + level,
						ReplaceEnum.excStr.getReplaceStr() + 50087, 50087);
		}
		executeOther("Connection.setTransactionIsolation", name);
		// Updated only after the server call returns.
		isolation = level;
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		checkOpen();
		return isolation;
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		checkOpen();
		// No warnings are collected, so an open connection answers null.
		return null;
	}

	@Override
	public void clearWarnings() throws SQLException {
		checkOpen();
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		checkOpen();
		return typeMap;
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		checkOpen();
		// The caller's map itself is kept, not a copy.
		typeMap = map;
	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		checkOpen();
		this.holdability = holdability;
	}

	@Override
	public int getHoldability() throws SQLException {
		checkOpen();
		return holdability;
	}

	@Override
	public java.sql.Clob createClob() throws SQLException {
		checkOpen();
		return new Clob();
	}

	@Override
	public java.sql.Blob createBlob() throws SQLException {
		checkOpen();
		// An empty Blob built on the client from a zero-length array.
		return new Blob(new byte[0]);
	}

	@Override
	public java.sql.NClob createNClob() throws SQLException {
		checkOpen();
		return new NClob("");
	}

	@Override
	public java.sql.SQLXML createSQLXML() throws SQLException {
		checkOpen();
		return new SQLXml(null, this);
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		// A negative timeout throws E50082; any other value, 0 included, is not used further.
		if (timeout < 0) {
			throw Error.createSQLException("[E50082]Statement 对象执行的秒数不能小于0秒",
					ReplaceEnum.excStr.getReplaceStr() + 50082, 50082);
		}
		if (isClosed()) {
			return false;
		}
		try {
			// The probe resends the current auto-commit mode, which leaves the session as it was;
			// any SQLException or RuntimeException from it means not valid.
			io.executeOther(template("Connection.setAutoCommit", autoCommit ? "ON" : "OFF"), ++probeSeq);
			return true;
		} catch (SQLException | RuntimeException e) {
			return false;
		}
	}

	/**
	 * A case-insensitive set: "USER" and "user" are the same key, and iteration yields the names
	 * sorted without regard to case, the order getClientInfoProperties lists them in.
	 */
	static final Set<String> CLIENT_INFO_KEYS = new java.util.TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

	static {
		CLIENT_INFO_KEYS.addAll(Arrays.asList("user", "password", "url", "maxConn", "minIdle", "maxWaitTime",
				"database", "schema", "charSet", "encryptor", "connType", "lobRet", "timeZone", "isoLevel",
				"lockTimeout", "autoCommit", "returnRowid", "isDebug", "sqlCursor", "recvMode", "useBatch",
				"emptyStringAsNull", "rebuildConnection", "useLike", "compatibleOracle", "compatibleMysql",
				"curFetchSize", "curFirstSize", "ddlPrepare", "validateFrequency", "validateConAlive",
				"validatePerTimes", "slowSQLTime", "closeCurrResult", "resultkeepsize", "benchmarkMode",
				"schemaOn", "identityMode", "keywordFilter", "disableBinlog", "currentSchema", "ips",
				"connectTimeout", "allowMultiQueries", "printVersion", "logError", "debugLevel", "version"));
	}

	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		// Checks only the closed field, not the transport state that isClosed also reads.
		if (closed) {
			throw Error.createClientInfoException("[E50020]连接已关闭", 50020);
		}
		// A null or unlisted name throws with REASON_UNKNOWN_PROPERTY.
		if (name == null || !CLIENT_INFO_KEYS.contains(name)) {
			throw Error.createClientInfoException(name, value, ClientInfoStatus.REASON_UNKNOWN_PROPERTY);
		}
		// A null value removes the key from both sets; otherwise both store it under the caller's
		// spelling, which prop still finds without case.
		if (value == null) {
			props.remove(name);
			clientInfo.getClientInfoPros().remove(name);
		} else {
			props.setProperty(name, value);
			clientInfo.getClientInfoPros().setProperty(name, value);
		}
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		// Applied one by one, so an unknown key throws after the keys before it have been stored.
		for (String name : properties.stringPropertyNames()) {
			setClientInfo(name, properties.getProperty(name));
		}
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		checkOpen();
		// url is answered from the field, never from the property sets.
		if ("url".equalsIgnoreCase(name)) {
			return url;
		}
		String value = clientInfo.getClientInfoPros().getProperty(name);
		// Values set through setClientInfo come first, then the connection properties.
		return value != null ? value : prop(name);
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		checkOpen();
		return clientInfo.getClientInfoPros();
	}

	@Override
	public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		throw SQLCommon.unSupportException("Connection.createArrayOf", "String,Object[]");
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		throw SQLCommon.unSupportException("Connection.createStruct", "String,Object[]");
	}

	@Override
	public void setSchema(String schema) throws SQLException {
		// The field changes only after the server accepts the command.
		executeOther("Connection.setSchema", schema);
		this.schema = schema;
	}

	@Override
	public String getSchema() throws SQLException {
		checkOpen();
		return schema;
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		// Unlike close, abort marks the connection closed at once and leaves io.close to the
		// executor; statements and temporary LOBs are not walked, and a failure to close is only
		// logged.
		if (closed) {
			return;
		}
		closed = true;
		closeTime = new Date();
		executor.execute(new Runnable() {
			public void run() {
				try {
					io.close();
				} catch (SQLException e) {
					Command.logErrorInfo(io, e);
				}
			}
		});
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		checkOpen();
		// Both timeout methods pass straight through to ConnectionIO; the executor argument is not
		// used.
		io.setNetworkTimeout(milliseconds);
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		checkOpen();
		return io.getNetworkTimeout();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// A type this class does not implement throws E50088 rather than ClassCastException.
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw Error.createSQLException("[E50088]不能转换为 " + iface.getName(),
				ReplaceEnum.excStr.getReplaceStr() + 50088, 50088);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}

	/**
	 * A savepoint made by setSavepoint; an unnamed one is sent to the server as SP&lt;id&gt;.
	 */
	private static class XgSavepoint implements Savepoint {
		private final int id;
		private final String name;

		XgSavepoint(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public int getSavepointId() throws SQLException {
			if (id == 0) {
				throw Error.createSQLException("[E50089]命名保存点没有ID",
						ReplaceEnum.excStr.getReplaceStr() + 50089, 50089);
			}
			return id;
		}

		public String getSavepointName() {
			return name;
		}
	}
}
