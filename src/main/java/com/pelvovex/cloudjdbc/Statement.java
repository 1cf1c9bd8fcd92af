/*
 * Implements java.sql.Statement over a tagged server protocol in which each reply is a run of
 * one-byte tags, each followed by its own payload. Each execute path waits until the connection's
 * blocked flag is clear, sets it, sends the SQL (with bound parameter bytes when paramBytes is
 * set), and reads tags until an end tag clears the flag again. firstResultSet is the shared reply
 * reader: it fills the first result set with up to resultsetFirstSize rows and, when more data
 * follows, starts a thread running recvMoreResult that receives the remaining rows and any later
 * results while stmIsOver stays false. Callers such as getMoreResults, getWarnings, executeUpdate
 * and close poll stmIsOver before they read state that thread writes. Procedure-call text is split
 * into a name and parameter names that fill colMap, paramConstMap and paramList, and getExecuteStr
 * rebuilds the call text from them.
 */
package com.pelvovex.cloudjdbc;

import com.pelvovex.common.ReplaceEnum;
import com.pelvovex.common.SQLCommon;
import com.pelvovex.util.Parser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Each instance holds the protocol state of one statement (prepared id, parameter lists, current
 * result, warning chain and effect records) and registers itself with its Connection when it is
 * built and again after each prepare. Many fields are written both by the calling thread and by
 * the background receiver that firstResultSet starts, so stmIsOver acts as the handshake between
 * them.
 */
public class Statement implements java.sql.Statement
{
    /**
     * Incremented in readParameters for each BLOB or CLOB parameter description, and used there to
     * size paramLobs.
     */
    int lobCount = 0;
    /**
     * SQL text of the latest execution or prepare; it appears in debug log lines and is passed to
     * every ResultSet built here.
     */
    String sql;
    /**
     * Text that toString reports; getColumnName saves and restores it around its helper query, so
     * toString keeps naming the caller's SQL.
     */
    String toStringsql;
    protected Connection connection = null;
    /**
     * Hex form of the connection's hashCode, prefixed to stId and curId to build server-side
     * names, for example "cur" + conObjName + curId for a cursor.
     */
    protected String conObjName = "";
    private String catalog = null;
    int resultKeepSize;

    /**
     * Holds results and update counts after the first in a multi-result reply; getMoreResults
     * walks it, and the receiver thread appends to it, creating it when it is null.
     */
    private ResultSetList resultSetList = null;
    /**
     * Created with the connection's resultkeepsize; executeQuery and executeLob add the result
     * sets they hand out so that closeAllOpenResultSet can close them when the statement closes.
     */
    ResultSetList allOpenRsultSet = null;
    /**
     * Current result exposed by getResultSet and by the boolean from execute; whether it is null,
     * together with updateCount, decides recvType.
     */
    ResultSet resultSet = null;
    protected boolean isClosed = false;
    protected boolean isOutP = false;
    protected boolean paramNameFunc = false;
    /**
     * Set by the receiver thread when recvMoreResult throws; getMoreResults rethrows it once no
     * further result set is left.
     */
    SQLException recvErr = null;

    /**
     * Read through getRecv_mod: 1 makes firstResultSet return after at most one row, and 2
     * together with a server cursor sends executeQuery through the declare-and-open cursor path.
     */
    int recv_mode = 0;
    boolean recv_type = false;
    SQLException moreExc = null;
    protected boolean isPoolable = false;
    boolean needFirceQuite = false;
    protected boolean isBatchSql = false;
    byte firstByte;
    /**
     * Defaults to scroll-insensitive; setRecv_mode narrows it to forward-only for prepared
     * statements in an asynchronous mode.
     */
    private int resultSetType = java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE;

    /**
     * Starts as FETCH_REVERSE; setFetchDirection accepts reverse again only in receive mode 0 with
     * a scroll-insensitive type.
     */
    protected int resultDirection = java.sql.ResultSet.FETCH_REVERSE;
    private int resultSetConcurrency = java.sql.ResultSet.CONCUR_READ_ONLY;

    private int resultSetHoldability = java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT;

    /**
     * Starts at ConnectionIO.getMaxBuf(), which is also the upper bound setMaxFieldSize enforces.
     */
    private int maxFieldSize = ConnectionIO.getMaxBuf();

    /**
     * 0 means no limit; otherwise rows past the limit are still read off the wire, so the stream
     * stays aligned, but they are not stored.
     */
    private int maxRowsCount = 0;
    private int maxLobSize = 0;
    /**
     * -1 means no count yet; getUpdateCount hands out a non-negative value once and then stores -2
     * so the same count is not reported twice.
     */
    protected int updateCount = -1;
    /**
     * False from resumeSendType until an end tag arrives, and stays false while the receiver
     * thread runs; accessed through synchronized isStmIsOver and setStmIsOver.
     */
    protected volatile boolean stmIsOver = true;
    protected boolean blobColParam;
    /**
     * Server statement id from getStIdGen, assigned during prepare; combined with conObjName it
     * names the prepared statement, which close deallocates.
     */
    protected long stId = 0;
    /**
     * Cursor id from getCurIdGen, drawn for each executeQuery call to build a fresh cursor name.
     */
    protected long curId = 0;
    /**
     * Call prefix "execute " + procedure name; getExecuteStr appends the parameter list to it.
     */
    String originalSql = null;

    /**
     * Parameter name to 1-based position, with duplicate names merged so later setParam calls see
     * one slot per name; its size replaces paramCount when names repeat.
     */
    protected HashMap<String, Integer> colMap = null;
    /**
     * 1-based call position to literal parameter text, for items of a call's parameter list that
     * are not plain '?' placeholders; filled by splitProcSql.
     */
    protected HashMap<Integer, String> paramConstMap = null;
    /**
     * Encoded bound values; when not null the execute paths send them with sendCommand(sql,
     * paramBytes) and then reset them to null so they go out once.
     */
    protected byte[] paramBytes = null;
    protected int paramCount = 0;
    /**
     * Counts ':'-style items found by splitProcSql; prepare adds it to paramCount when '?'
     * placeholders also exist.
     */
    protected int convertParamCount = 0;
    protected ParamList paramList = null;
    protected ParamList paramLobs = null;

    /**
     * True only after the server accepted a prepare; close then sends the deallocate command for
     * conObjName + stId.
     */
    protected boolean isPrepared = false;
    protected boolean isFunction = false;
    protected boolean isProcedure = false;
    protected boolean isExeBatch = false;
    /**
     * Count taken from a delete or update tag when batch execution is supported, instead of
     * updateCount.
     */
    protected int serverBatchCount = 0;
    /**
     * Number of addBatch calls; executeBatch pads its failure array up to this length.
     */
    protected int batchCount = 0;
    /**
     * Statements joined with ';' by addBatch; executeBatch sends the whole string as one command.
     */
    private StringBuffer batchString;
    Field[] fields = null;
    Field[] preFields = null;
    protected boolean isReturnCount = false;
    /**
     * 1 when generated keys are requested, -1 when not, 0 before any execute sets it;
     * getGeneratedKeys branches on it.
     */
    protected int generateKey;
    /**
     * Set by distillTbName from DML text and used to look up generated columns.
     */
    protected String tableName = null;
    protected String schemaName = null;
    protected boolean isCallable = false;
    protected boolean isCallProc = false;
    protected boolean isBuildingMap = false;
    protected Map paramNameToIndex = null;
    protected int queryTime = 0;

    // 每次游标预取记录数
    protected int fetchSize = 0;

    /**
     * Copied from connection.cursorFirstSize at construction and exposed through
     * getCursorFirstCount.
     */
    protected int cursorFirstCount = 0;
    protected boolean cursorFirstOver = false;

    /**
     * Number of rows firstResultSet reads before it hands the rest of the reply to a receiver
     * thread; 2000 unless setResultsetFirstSize changes it.
     */
    int resultsetFirstSize = 2000;
    protected int maxSize = 0;

    /**
     * Generated column names split from all_serial by partition_serial; null when the table has
     * none.
     */
    private String[] serial = null;

    /**
     * Comma-joined generated column names as returned by getColumnName.
     */
    private String all_serial = null;

    boolean isStreamExecute = false;
    boolean no_Upper_Lower = true;

    // 警告链的表头，实际警告挂在其后
    protected SQLWarning stmWarning = new SQLWarning();
    /**
     * Tail of the warning chain, so setStmWarning appends without walking the chain; null until
     * the first append after construction.
     */
    private SQLWarning lastWarning = null;
    /**
     * 1-based insert ordinal to rowid text from insert tags; InsertNum is the next key and
     * resumeRowid resets both before each reply.
     */
    Hashtable<Integer, String> backRowids = new Hashtable<Integer, String>();
    int InsertNum = 1;
    protected boolean sqlQuery = false;
    protected boolean isQuery = false;
    protected boolean isFetchSql = false;
    Connection lobConn = null;
    Statement lobStm = null;
    /**
     * List of two-element vectors [state letter, info] built by setSQLExecuteMG during a reply;
     * firstResultSet clears it at the start of each reply.
     */
    Vector<Vector<Object>> sqlsEffectCountVector = new Vector<Vector<Object>>();
    Vector<Object> sqlEffectVector;
    // 返回游标属性
    boolean isServerCursor;
    /**
     * Set around the REFCUR fetch in firstResultSet; while it is true, firstResultSet skips
     * clearing resultSet, warnings and resultSetList.
     */
    boolean isFecthRefCursor = false;
    /**
     * Row store backing the first result set; firstResultSet clears and reuses it when the
     * previous result set is closed or this is a fetch statement, and allocates a new one
     * otherwise.
     */
    Vector arrayList = new Vector();
    /**
     * Last item taken from resultSetList by getMoreResults, or -1 once the list is exhausted;
     * getUpdateCount reports it when it is not a result set.
     */
    Object nextObject = null;
    /**
     * From the constructor; when true, close and initExecuteEnviorment close the current result
     * set, and clearResource drops the row store.
     */
    boolean closeResultSet = false;
    /**
     * Comma-separated trace of received tags, filled by addOrderStringBuffer only in debug mode
     * and cleared after each reply ends.
     */
    StringBuffer recvOrderStrBuf = new StringBuffer();
    StringBuffer paramRecvStrBuf = new StringBuffer();
    /**
     * Minimum server major and minor versions that serverSupportBatch compares against.
     */
    protected int batchMajorVersion = 11;
    protected int batchMinorVersion = 0;
    /**
     * Cached answer of serverSupportBatch: 0 not yet computed, 1 supported, -1 not supported.
     */
    private int isDoSuppotBatch = 0;
    /**
     * When non-empty, getExecuteStr uses it directly as the parameter text, closed with ")".
     */
    protected StringBuffer paramAllStrs;
    protected int paramNameIndex;
    private String charset;
    /**
     * 8-byte identity values from insert tags on protocol 302 or later; getGeneratedKeys returns
     * them as BIGINT rows.
     */
    private List<byte[]> identity = new ArrayList<byte[]>();
    boolean retrieveGeneratedKeys = false;
    /**
     * firstResultSet clears identity only when this is 0, so keys gathered across batch rounds are
     * kept.
     */
    int batchIndex = 0;
    /**
     * Open while the server streams log lines through the tag-71 exchange; warning tags write into
     * it instead of the warning chain.
     */
    BufferedWriter logfileBw = null;
    /**
     * Raw text between the parentheses of a procedure call, as split by splitProcSql;
     * getExecParamStr reuses it when the call has literal parameters.
     */
    String innerParams = "";

    /**
     * Builds an instance with no connection and no result lists; the methods here dereference
     * connection, so this form needs connection assigned before any of them runs.
     */
    public Statement()
    {
    }

    /**
     * Precondition: an open connection; a null or closed one raises E50020, whose message includes
     * connection.closeTime when the connection is not null.
     */
    Statement(Connection connection, String catalog, boolean closeRS) throws SQLException
    {
        if (connection == null || connection.isClosed())
        {
            throw Error.createSQLException(
                    "[E50020]连接已关闭    " + "create Statement: repeat time "
                            + (connection != null ? connection.closeTime : ""),
                    ReplaceEnum.excStr.getReplaceStr() + 50020, 50020);
        }
        this.connection = connection;
        this.catalog = catalog;
        int keepSize = connection.resultkeepsize;
        // resultSetList gets keep size 0 and allOpenRsultSet gets the connection's keep size, so
        // only the list of handed-out results follows that setting.
        resultSetList = new ResultSetList(new Vector<>(), 0);
        allOpenRsultSet = new ResultSetList(new Vector<>(), keepSize);
        isReturnCount = false;
        int generateKey = 0;
        conObjName = Integer.toHexString(this.connection.hashCode());
        // Registration lets the connection track this statement; clearResource unregisters it on
        // close.
        this.connection.registerStatement(this);
        charset = connection.getCharSet();
        // A catalog-caps value of 20 is reset to 0 on the connection when a statement is created.
        if (this.connection.getCata_Caps() == 20)
        {
            this.connection.setCata_caps(0);
        }
        batchString = new StringBuffer();
        // The flag decides whether close and clearResource also close and drop the current result
        // and row store.
        closeResultSet = closeRS;
        // Cursor fetch size and first-fetch count start from the connection's settings and can be
        // changed later through setFetchSize.
        fetchSize = connection.cursorFetchSize;
        cursorFirstCount = connection.cursorFirstSize;
    }

    boolean prepare(String preSql) throws SQLException
    {
        // Checks that the statement is open and the SQL is not blank, and leaves the warning chain
        // as it is.
        initExecuteEnviorment(preSql, false);
        this.sql = preSql;
        SQLException pre_err = null;
        boolean isReady = false;
        // Lowercase copy for the "exec"/"call" prefix test, the DDL test and procedure parsing, so
        // parameter names found in that parsing are lowercase.
        String preSqlClone = preSql.toLowerCase();
        boolean isMultiQueries = false;
        int[] count =
        { 0, 0 };
        // Parser.countParam returns two counts: count[0] is used as the parameter count and
        // count[1] > 1 marks text holding several statements.
        if (connection.allowMultiQueries)
        {
            count = Parser.countParam(sql);
            isMultiQueries = (count[1] > 1) ? true : false;
            // Callable multi-statement text with no counted parameters is reparsed by name, so
            // repeated names collapse to one slot.
            if (isCallable && isMultiQueries && count[0] == 0)
            {
                // 重复参数处理去重,后续调用setParam时保证一致
                Map<String, Object> paramCount = Parser.countParamByName(sql);
                originalSql = (String) paramCount.get("sql");
                String[] params = (String[]) paramCount.get("paramName");
                this.paramCount = 0;
                if (params != null)
                {
                    this.paramCount = params.length;
                    // Duplicates keep their first slot and indexes stay dense: names [a, b, a]
                    // give colMap {a=1, b=2} and paramCount 2.
                    int index = 1;
                    for (int paramIndex = 1; paramIndex <= this.paramCount; paramIndex++)
                    {
                        if (!colMap.containsKey(params[paramIndex - 1]))
                        {
                            colMap.put(params[paramIndex - 1], index++);
                        }
                    }
                    this.paramCount = colMap.size();
                }
                if (this.paramCount != 0)
                {
                    isCallProc = false;
                    paramList = new ParamList(this.paramCount);
                    paramNameToIndex = new HashMap(this.paramCount);
                }
                // Feeds the deduplicated count into the multi-statement branch below, which sizes
                // paramList from count[0].
                count[0] = this.paramCount;
            }
        }
        if (preSqlClone.startsWith("exec") || preSqlClone.startsWith("call"))
        {
            // getProcName runs splitProcSql, which also fills paramConstMap and innerParams and
            // bumps convertParamCount as a side effect.
            String procName = getProcName(preSqlClone);
            // 处理":"
            paramCount = 0;
            // Both counters are reset after getProcName because its parsing pass already bumped
            // convertParamCount; the counts must come from the single pass inside
            // getProcParamsName, which also sets paramCount to the number of '?' placeholders.
            convertParamCount = 0;
            // 重复参数处理去重,后续调用setParam时保证一致
            String[] params = getProcParamsName(preSqlClone);
            if (params != null && params.length > 0)
            {
                // With '?' placeholders present, ':' items are added on top: "call p(?, :x, ?)"
                // yields two '?' and one ':' item, so paramCount becomes 2 + 1 = 3; with only
                // named items, the name count is used.
                if (paramCount != 0)
                {
                    paramCount += convertParamCount;
                }
                else
                {
                    paramCount = params.length;
                }
                // Positional '?' calls need no name map, only the call prefix for getExecuteStr.
                if (params[0] != null && "?".equals(params[0]))
                {
                    originalSql = "execute " + procName;
                }
                else if (params[0].contains("::"))
                {
                    // Items holding "::" are mapped to their own positions without merging
                    // duplicates.
                    for (int paramIndex = 1; paramIndex <= paramCount; paramIndex++)
                    {
                        colMap.put(params[paramIndex - 1], paramIndex);
                    }
                    originalSql = "execute " + procName;
                }
                else
                {
                    // Named items keep their first position: names [a, b, a] give colMap {a=1,
                    // b=2} and paramCount 2.
                    for (int paramIndex = 1; paramIndex <= paramCount; paramIndex++)
                    {
                        if (!colMap.containsKey(params[paramIndex - 1]))
                        {
                            colMap.put(params[paramIndex - 1], paramIndex);
                        }
                    }
                    paramCount = colMap.size();
                    originalSql = "execute " + procName;
                }
            }
            // isCallProc makes executeUpdate and execute rebuild the call text with getExecuteStr
            // before sending.
            if (paramCount != 0)
            {
                isCallProc = true;
                paramList = new ParamList(paramCount);
                // When splitProcSql marked a function-style call, an extra paramList.add(0) runs
                // before the name map is created.
                if (paramNameFunc)
                    paramList.add(0);
                paramNameToIndex = new HashMap(paramCount);
            }
        }
        else
        {
            // With ddlPrepare set, DDL text is not prepared on the server, so isPrepared stays
            // false and close sends no deallocate.
            if (connection.ddlPrepare && (isDDLStr(preSqlClone)))
            {
                isPrepared = false;
            }
            else if (isMultiQueries)
            {
                // isMultiQueries为true,把isPrepared归为false
                paramCount = count[0];
                paramList = new ParamList(paramCount);
                isPrepared = false;
            }
            else
            {
                // The prepared statement is named conObjName + stId, which close later uses to
                // deallocate it.
                stId = connection.io.getStIdGen();
                MessageFormat messageFormat = new MessageFormat(
                        SQLCommon.getProperties().getProperty("Statement.prepare"));
                String[] preObj =
                { this.conObjName + String.valueOf(stId), preSql };
                String sql = messageFormat.format(preObj);
                checkSqlLen(sql);
                // Retries under the connection mutex until the blocked flag is clear, so only one
                // command is on the wire per connection at a time.
                while (!isReady)
                {
                    synchronized (this.getMutex())
                    {
                        if (connection.io.isBLocked() == false)
                        {
                            // Claims the connection before sending; every exit of the read loop
                            // below that returns normally passes through the end tag, which clears
                            // the flag.
                            connection.io.setBLocked(true);
                            if (Command.debug)
                            {
                                Command.logBlockedState(connection.io, "prepare start:",
                                        connection.io.isBLocked());
                            }
                            isReady = true;
                            isQuery = false;
                            connection.io.sendCommand0(sql);
                            // Reads reply tags until the end tag; each case either continues
                            // reading or breaks out.
                            while (true)
                            {
                                byte bt = connection.io.readByte();
                                addParamOrderStringBuffer(bt);
                                if (Command.debug && (Command.debugLevel.equals("ALL")
                                        || Command.debugLevel.indexOf("serverPara") != -1))
                                {
                                    connection.io.lw.write(connection.io.sessionId,
                                            sql + " 预处理  : " + bt, LogWriter.CmdState.serverPara);
                                }
                                switch (bt)
                                {
                                    // Column metadata: a count followed by that many field
                                    // descriptions, which also mark the statement as a query.
                                    case 65:
                                        int num = connection.io.readInt();
                                        addParamOrderStringBuffer(num);
                                        if (num != 0)
                                        {
                                            preFields = readFieldsInfo(num);
                                        }
                                        isQuery = true;
                                        // An optional parameter block may follow the metadata; any
                                        // other tag is pushed back so the next loop pass handles
                                        // it.
                                        bt = connection.io.readByte();
                                        if (bt == 36)
                                        {
                                            addParamOrderStringBuffer(bt);
                                            readParameters();
                                        }
                                        else
                                        {
                                            connection.io.backByte(bt);
                                        }
                                        continue;
                                    // A parameter block on its own marks the statement as
                                    // batch-capable, which serverSupportBatch later reads.
                                    case 36:
                                        isBatchSql = true;
                                        readParameters();
                                        continue;
                                    // The error is kept and thrown only after the end tag, so the
                                    // rest of the reply is drained and the connection is left
                                    // free.
                                    case 69:
                                    case 70:
                                        String err_str = connection.io.readStr();
                                        int err_code = this.getErr_Code(err_str);
                                        pre_err = Error.createSQLException(err_str,
                                                ReplaceEnum.excStr.getReplaceStr() + err_code, err_code);
                                        addParamOrderStringBuffer(err_str);
                                        if (Command.debug && (Command.debugLevel.equals("ALL")
                                                || Command.debugLevel.indexOf("endEF") != -1)
                                                && err_str.length() > 1)
                                        {
                                            connection.io.lw.write(connection.io.sessionId,
                                                    this.sql + "," + err_str, LogWriter.CmdState.endEF);
                                        }
                                        continue;
                                    case 77:
                                    case 87:
                                        String msg = connection.io.readStr();
                                        this.setStmWarning(msg);
                                        this.setSQLExecuteMG(msg, 'M');
                                        addParamOrderStringBuffer(msg);
                                        if (Command.debug
                                                && (Command.debugLevel.equals("ALL")
                                                        || Command.debugLevel.indexOf("endWM") != -1))
                                        {
                                            connection.io.lw.write(connection.io.sessionId,
                                                    preSql + "," + msg, LogWriter.CmdState.endWM);
                                        }
                                        continue;
                                    // End of reply: the flag is cleared first, so a deferred error
                                    // thrown just below does not leave the connection blocked.
                                    case 75:
                                        connection.io.setBLocked(false);
                                        if (Command.debug)
                                        {
                                            if (Command.debugLevel.equals("ALL")
                                                    || Command.debugLevel.indexOf("endK") != -1)
                                            {
                                                connection.io.lw.write(connection.io.sessionId,
                                                        preSql, LogWriter.CmdState.endK, System.currentTimeMillis()
                                                                - connection.io.serverStartT);
                                            }
                                            Command.logBlockedState(connection.io, "RK    " + preSql,
                                                    connection.io.isBLocked());
                                            Command.logParamRecv(connection.io,
                                                    paramRecvStrBuf.toString() + this.sql);
                                            paramRecvStrBuf.delete(0, paramRecvStrBuf.length());
                                        }
                                        if (pre_err != null)
                                        {
                                            throw pre_err;
                                        }
                                        if (Command.debug && (Command.debugLevel.equals("ALL")
                                                || Command.debugLevel.indexOf("beginPre") != -1))
                                        {
                                            connection.io.lw.write(connection.io.sessionId,
                                                    "prepare : " + sql + " | readbytes :" + bt,
                                                    LogWriter.CmdState.beginPre);
                                        }
                                        // This break leaves the switch and the one after it leaves
                                        // the read loop; the other cases continue the loop.
                                        break;
                                    default:
                                        throw Error.createSQLException(
                                                "[51010]非法的PREPARE语句",
                                                ReplaceEnum.excStr.getReplaceStr() + 51010, 51010);
                                }
                                break;
                            }
                        }
                        else
                        {
                            // While another command holds the connection, fail fast if this
                            // statement or its connection was closed meanwhile, otherwise sleep
                            // 100 ms and retry.
                            this.checkClosed();
                            if (Command.debug)
                            {
                                Command.logBlockedState(connection.io, preSql,
                                        connection.io.isBLocked());
                            }
                            try
                            {
                                Thread.sleep(100);
                            }
                            catch (InterruptedException e)
                            {
                                Command.logErrorInfo(connection.io, e);
                                e.printStackTrace();
                            }
                        }
                    }
                }
                isPrepared = true;
            }
        }
        // Rowids from an earlier execution must not leak into getGeneratedKeys after a new
        // prepare.
        backRowids.clear();
        InsertNum = 1;
        connection.registerStatement(this);
        return true;
    }

    private boolean readParameters() throws SQLException
    {
        // Wire layout per parameter: name string, 0-based ordinal, type id and a packed
        // precision/scale int; the ordinal is shifted to 1-based.
        int num = connection.io.readInt();
        this.addParamOrderStringBuffer(num);
        // Replaces any earlier list, so a parameter block describes the complete parameter set.
        paramList = new ParamList(num);
        // The name map is built once per statement; isBuildingMap stops later blocks from
        // replacing it.
        if (isCallable && !isBuildingMap)
        {
            paramNameToIndex = new HashMap(num);
            isBuildingMap = true;
        }
        for (int i = 0; i < num; i++)
        {
            StringBuffer paramStr = new StringBuffer();
            paramStr.append("\"");
            String para_name = connection.io.readStr().trim();
            paramStr.append(para_name).append("|");
            if (isCallable)
            {
                this.setIndexMaping(para_name, i + 1);
            }
            int iOrdinal = connection.io.readInt() + 1;
            paramStr.append(iOrdinal).append("|");
            int rh_type = connection.io.readInt();
            // LOB parameters are counted so paramLobs can be sized for the server's later LOB
            // requests.
            if (rh_type == TypesUtil.REDHORSE_TYPE_BLOB || rh_type == TypesUtil.REDHORSE_TYPE_CLOB)
            {
                lobCount++;
            }
            paramStr.append(rh_type).append("|");
            int dwFlags = 0;
            // 精度或长度,小数位数
            int precScale = connection.io.readInt();
            paramStr.append(precScale).append("\"");
            int scale;
            int prec;
            // NUMERIC packs precision in the high 16 bits and scale in the low 16: 655362 (10 <<
            // 16 plus 2) gives prec 10 and scale 2; other types use the whole int as precision.
            if (rh_type == TypesUtil.REDHORSE_TYPE_NUMERIC)
            {
                scale = precScale & 65535;
                prec = precScale >> 16;
            }
            else
            {
                scale = 0;
                prec = precScale;
            }
            paramList.setParamInfo(i, para_name, iOrdinal, rh_type, prec, scale, dwFlags);
            this.addParamOrderStringBuffer(paramStr.toString());
            paramStr = null;
            if (Command.debug && (Command.debugLevel.equals("ALL")
                    || Command.debugLevel.indexOf("serverPara") != -1))
            {
                connection.io.lw.write(connection.io.sessionId,
                        "参数  : " + iOrdinal + " | name " + para_name + " | type "
                                + TypesUtil.getRedhorseTypeName(rh_type),
                        LogWriter.CmdState.serverPara);
            }

        }
        // Sized from lobCount, which firstResultSet later searches by LOB id when the server asks
        // for LOB data.
        paramLobs = new ParamList(lobCount);
        paramCount = num;
        return true;
    }

    protected void setIndexMaping(String param, int listcount) throws SQLException
    {
        // Each name is stored as given, lowercased and uppercased, so lookups in any of those
        // three spellings find the same 1-based index; nothing happens when the map was never
        // built.
        if (paramNameToIndex != null)
        {
            Integer index = new Integer(listcount);
            paramNameToIndex.put(param, index);
            paramNameToIndex.put(param.toLowerCase(), index);
            paramNameToIndex.put(param.toUpperCase(), index);
        }
    }

    void closeCurrSQLResults(boolean rsVectorToNull) throws SQLException
    {
        // Nothing to close when the list is absent or empty; otherwise rsVectorToNull is passed on
        // to the list's close.
        if ((resultSetList == null) || (resultSetList.size() == 0))
        {
            return;
        }
        resultSetList.close(rsVectorToNull);
    }

    void closeAllOpenResultSet() throws SQLException
    {
        // Waits in 10 ms steps while the receiver thread is still filling results and the
        // connection state is 0, so closing does not race with rows still arriving.
        while (!stmIsOver && connection.io.getConnState() == 0)
        {
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                Command.logErrorInfo(connection.io, e);
                e.printStackTrace();
            }
        }
        if ((resultSetList != null) && !resultSetList.isEmpty())
        {
            resultSetList.close(true);
        }
        if ((allOpenRsultSet != null) && !allOpenRsultSet.isEmpty())
        {
            allOpenRsultSet.close(true);
        }
    }

    void checkClosed() throws SQLException
    {
        // The connection is checked first, so a closed connection raises its own error before the
        // statement's E50060.
        connection.checkOpen();

        if (this.isClosed())
        {
            throw Error.createSQLException(
                    "[E50060]操作对象Statement已关闭",
                    ReplaceEnum.excStr.getReplaceStr() + 50060, 50060);
        }
    }

    void setResultSetType(int typeFlag)
    {
        // Stores the value as given; no check against the java.sql.ResultSet constants happens
        // here.
        resultSetType = typeFlag;
    }

    void setResultSetConcurrency(int concurrencyFlag)
    {
        resultSetConcurrency = concurrencyFlag;
    }

    void setResultSetHoldability(int holdabilityFlag)
    {
        resultSetHoldability = holdabilityFlag;
    }

    void setResultSetList(ResultSetList resultSetList)
    {
        this.resultSetList = resultSetList;
    }

    Field[] readFieldsInfo(int fieldsCount) throws SQLException
    {
        // Reads fieldsCount field descriptions in one of two wire layouts chosen by the server
        // protocol version; any IOException from decoding becomes E50061.
        Field[] fields = new Field[fieldsCount];
        try
        {
            // Protocol 303 or later sends schema, table, column and label, each as a 2-byte length
            // followed by bytes, then the type id, packed precision/scale and flag ints.
            if (connection.io.getServerProtocolVersion() >= 303)
            {
                String schemaName = null;
                String tableName = null;
                String columnName = null;
                String columnLabNmae = null;
                byte[] nameBytes;
                for (int i = 0; i < fieldsCount; i++)
                {
                    int length = connection.io.readInt2();
                    nameBytes = connection.io.readBytes(length);
                    schemaName = new String(nameBytes, connection.getCharSet());

                    length = connection.io.readInt2();
                    nameBytes = null;
                    nameBytes = connection.io.readBytes(length);
                    tableName = new String(nameBytes, connection.getCharSet());

                    length = connection.io.readInt2();
                    nameBytes = null;
                    nameBytes = connection.io.readBytes(length);
                    columnName = new String(nameBytes, connection.getCharSet());

                    length = connection.io.readInt2();
                    // When the label length is 0 or less, nameBytes still holds the column-name
                    // bytes, so the label repeats the column name.
                    if (length > 0)
                    {
                        nameBytes = null;
                        nameBytes = connection.io.readBytes(length);
                    }
                    columnLabNmae = new String(nameBytes, connection.getCharSet());

                    int fieldTypeID = connection.io.readInt();
                    // A NULL type id is reported as VARCHAR so the result column still gets a
                    // usable type.
                    if (fieldTypeID == TypesUtil.REDHORSE_TYPE_NULL)
                    {
                        fieldTypeID = TypesUtil.REDHORSE_TYPE_VARCHAR;
                    }
                    int fieldPrecisionScale = connection.io.readInt();
                    int fieldFlag = connection.io.readInt();
                    fields[i] = new Field(schemaName, tableName, columnName, columnLabNmae,
                            fieldTypeID, fieldPrecisionScale, fieldFlag, connection.getCatalog());
                }
            }
            else
            {
                String fieldTotalName = null;
                // Older protocols send one 4-byte-length name per field, decoded with the
                // connection charset or GBK when none is set.
                for (int i = 0; i < fieldsCount; i++)
                {
                    int fieldNameLength = connection.io.readInt();
                    byte[] nameBytes = connection.io.readBytes(fieldNameLength);
                    if (connection.getCharSet() != null)
                    {
                        fieldTotalName = new String(nameBytes, connection.getCharSet());
                    }
                    else
                    {
                        fieldTotalName = new String(nameBytes, "GBK");
                    }
                    int fieldTypeID = connection.io.readInt();
                    if (fieldTypeID == TypesUtil.REDHORSE_TYPE_NULL)
                    {
                        fieldTypeID = TypesUtil.REDHORSE_TYPE_VARCHAR;
                    }
                    int fieldPrecisionScale = connection.io.readInt();
                    int fieldFlag = connection.io.readInt();
                    fields[i] = new Field(fieldTotalName, fieldTypeID, fieldPrecisionScale,
                            fieldFlag, connection.getCatalog());
                }
            }
            return fields;
        }
        catch (IOException e)
        {
            Command.logErrorInfo(connection.io, e);
            throw Error.createSQLException(
                    "[E50061]Can't get the result from the server.",
                    ReplaceEnum.excStr.getReplaceStr() + 50061, 50061);
        }
    }

    // 异步接收第一个结果集的剩余行及之后的结果集
    void recvMoreResult(Statement st, ResultSet cRs, StringBuffer sb) throws SQLException
    {
        // Runs on the receiver thread and holds the connection mutex for the whole receive, so
        // other commands on the connection wait until the reply ends. Phase one reads the
        // remaining rows of cRs until a non-row tag; phase two reads later results, counts and
        // out-parameters until the end tag sets stmIsOver. Errors follow the errBuffer rule of
        // firstResultSet, and an exception thrown here is stored in recvErr by the thread.
        ResultSet res = cRs;
        StringBuffer errBuffer = sb;
        int resSize = resultsetFirstSize;
        SQLException e = null;
        int moreAtimes = 0;
        synchronized (this.getMutex())
        {
            this.addOrderStringBuffer("已经接收记录数： " + res.rowCount);
            this.addOrderStringBuffer("启动线程res isOver: " + res.isRsIsOver());
            while (true)
            {
                // A non-zero connection state means the link was interrupted: everything is marked
                // finished and the flag released so waiting callers stop polling.
                if (connection.io.getConnState() != 0)
                {
                    st.setStmIsOver(true);
                    res.setRsIsOver(true);
                    this.addOrderStringBuffer("more1 res isOver:" + res.isRsIsOver());
                    connection.io.setBLocked(false);
                    if (Command.debug)
                    {
                        Command.logBlockedState(connection.io,
                                "recvMoreResult(): Connection is iterrupted. " + sql,
                                connection.io.isBLocked());
                        Command.logStmOverState(connection.io,
                                "recvMoreResult(): Connection is iterrupted. " + sql,
                                st.stmIsOver);
                        Command.logRsOverState(connection.io,
                                "recvMoreResult(): Connection is iterrupted. " + sql,
                                res.isRsIsOver());
                    }
                    return;
                }
                byte bt = connection.io.readByte();
                // Each row tag carries one length-prefixed value per field; a length of 0 or less
                // stores null.
                if (bt == 82)
                {
                    if (moreAtimes == 0)
                    {
                        this.addOrderStringBuffer(bt);
                        moreAtimes = 1;
                    }
                    else
                    {
                        moreAtimes++;
                    }
                    if (res.fields != null)
                    {
                        byte[][] row = new byte[res.fields.length][];
                        for (int j = 0; j < res.fields.length; j++)
                        {
                            int rowLength = connection.io.readInt();
                            if (rowLength > 0)
                            {
                                Field ff = this.fields[j];
                                if (ff.isLobType() && !ff.isBigObject_FetchDirect())
                                {
                                    connection.io.is_Object = true;
                                }
                                row[j] = connection.io.readBytes(rowLength);
                            }
                            else
                            {
                                row[j] = null;
                            }
                        }
                        // Past maxRowsCount the row has already been read off the wire but is not
                        // added, which keeps the stream aligned.
                        if (this.maxRowsCount != 0 && res.getRowCount() >= this.maxRowsCount)
                        {
                            continue;
                        }
                        res.addRow(row);
                        res.addRowCount();
                    }
                    else
                    {
                        this.addOrderStringBuffer("||  res.fields == null  "
                                + "||res.isClosed: " + res.isClosed() + "  st.isClosed:  "
                                + st.isClosed());
                    }
                }
                else if (bt == 69 || bt == 70)
                {
                    // The first error becomes a typed exception; later ones are appended with CRLF
                    // and the typed one is dropped, so the end tag throws one generic exception
                    // holding all messages.
                    if (errBuffer.capacity() == 0)
                    {
                        String str = connection.io.readStr();
                        errBuffer.append(str);
                        int err_code = this.getErr_Code(str);
                        e = Error.createSQLException(str,
                                ReplaceEnum.excStr.getReplaceStr() + err_code, err_code);
                    }
                    else
                    {
                        errBuffer.append("\r\n").append(connection.io.readStr());
                        e = null;
                    }
                    this.addOrderStringBuffer(bt);
                }
                else if (bt == 87 || bt == 77)
                {
                    String msg = connection.io.readStr();
                    this.setStmWarning(msg);
                    this.setSQLExecuteMG(msg, 'M');
                    if (Command.debug && (Command.debugLevel.equals("ALL")
                            || Command.debugLevel.indexOf("endWM") != -1))
                    {
                        connection.io.lw.write(connection.io.sessionId, sql + "," + msg,
                                LogWriter.CmdState.endWM);
                    }
                    this.addOrderStringBuffer(bt);
                }
                else
                {
                    // Any other tag ends the first result; it is pushed back so the loop below
                    // reads it again, whether it is the end tag or the start of further data.
                    if (bt != 75)
                    {
                        connection.io.backByte(bt);
                        this.addOrderStringBuffer("recv more 异常退出：  " + bt);
                        res.setRsIsOver(true);
                        if (Command.debug)
                        {
                            Command.logRsOverState(connection.io,
                                    "第一个结果集接收完毕. " + sql, res.isRsIsOver());
                        }
                    }
                    else
                    {
                        // K 留给后续循环处理
                        connection.io.backByte(bt);
                        setSQLExecuteMG(res.getRowCount(), 'S');
                        res.setRsIsOver(true);
                        this.addOrderStringBuffer("more recvbyte" + bt + " res isOver:" + res.isRsIsOver());
                        if (Command.debug)
                        {
                            Command.logRsOverState(connection.io,
                                    "第一个结果集接收完毕. " + sql, res.isRsIsOver());
                        }
                    }
                    // Counts results for log messages; the first result set is number 1.
                    int rsCounts = 1;
                    moreLoop:
                    while (!st.isStmIsOver())
                    {
                        bt = connection.io.readByte();
                        this.addOrderStringBuffer(bt);
                        switch (bt)
                        {
                            case 65:
                            {
                                sqlQuery = true;
                                moreAtimes = 0;
                                rsCounts++;
                                int fieldsCount = connection.io.readInt();
                                // A field count above 100000 is logged as a protocol violation in
                                // debug mode; the read continues regardless.
                                if (fieldsCount > 100000 && Command.debug
                                        && (Command.debugLevel.equals("ALL")
                                                || Command.debugLevel.indexOf("violateProtocol") != -1))
                                {
                                    connection.io.lw.write(connection.io.sessionId,
                                            new Date() + "     more A 违反协议: "
                                                    + recvOrderStrBuf.toString() + "     " + sql + ", res isOver: "
                                                    + res.isRsIsOver() + ",  res isClosed " + res.isClosed()
                                                    + ", io blocked: " + connection.io.isBLocked()
                                                    + ", ConnState is: " + connection.io.getConnState()
                                                    + ", recv count: " + res.rowCount + "超过了：  "
                                                    + moreAtimes,
                                            LogWriter.CmdState.violateProtocol);
                                }
                                // Each further result gets its own field list and row vector, so
                                // the first result's fields are not overwritten.
                                Field[] moreFields = st.readFieldsInfo(fieldsCount);
                                int rowCount = 0;
                                Vector moreVector = new Vector();
                                RowData rowData = new RowData(moreVector);
                                ResultSet moreResultSet = new ResultSet(connection, st, st.catalog, moreFields,
                                        rowData, sql);
                                while (true)
                                {
                                    if (connection.io.getConnState() != 0)
                                    {
                                        st.setStmIsOver(true);
                                        res.setRsIsOver(true);
                                        this.addOrderStringBuffer("more2 res isOver:" + res.isRsIsOver());
                                        connection.io.setBLocked(false);
                                        if (Command.debug)
                                        {
                                            Command.logBlockedState(connection.io,
                                                    "recvMoreResult(): Connection is iterrupted. " + sql,
                                                    connection.io.isBLocked());
                                            Command.logStmOverState(connection.io,
                                                    "recvMoreResult(): Connection is iterrupted. " + sql,
                                                    st.isStmIsOver());
                                            Command.logRsOverState(connection.io,
                                                    "recvMoreResult(): Connection is iterrupted. " + sql,
                                                    res.isRsIsOver());
                                        }
                                        return;
                                    }
                                    bt = connection.io.readByte();
                                    if (bt == 82)
                                    {
                                        if (moreAtimes == 0)
                                        {
                                            this.addOrderStringBuffer(bt);
                                            moreAtimes = 1;
                                        }
                                        byte[][] rowBytes = new byte[fieldsCount][];
                                        for (int j = 0; j < fieldsCount; j++)
                                        {
                                            int rowLength = connection.io.readInt();
                                            if (rowLength > 0)
                                            {
                                                Field ff = moreFields[j];
                                                if (ff.isLobType())
                                                {
                                                    connection.io.is_Object = true;
                                                }
                                                rowBytes[j] = connection.io.readBytes(rowLength);
                                            }
                                            else
                                            {
                                                rowBytes[j] = null;
                                            }
                                        }
                                        // Same row limit as for the first result: extra rows are
                                        // read and counted but not kept.
                                        if (maxRowsCount != 0 && rowCount >= maxRowsCount)
                                        {
                                            rowCount++;
                                            continue;
                                        }
                                        moreVector.add(rowBytes);
                                        rowCount++;
                                    }
                                    else if (bt == 69 || bt == 70)
                                    {
                                        if (errBuffer.capacity() == 0)
                                        {
                                            String str = connection.io.readStr();
                                            errBuffer.append(str);
                                            int err_code = this.getErr_Code(str);
                                            e = Error.createSQLException(str,
                                                    ReplaceEnum.excStr.getReplaceStr() + err_code, err_code);
                                        }
                                        else
                                        {
                                            errBuffer.append("\r\n").append(connection.io.readStr());
                                            e = null;
                                        }
                                        this.addOrderStringBuffer(bt);
                                    }
                                    else if (bt == 87 || bt == 77)
                                    {
                                        String mesg = connection.io.readStr();
                                        this.setStmWarning(mesg);
                                        this.setSQLExecuteMG(mesg, 'M');
                                        if (Command.debug && (Command.debugLevel.equals("ALL")
                                                || Command.debugLevel.indexOf("endWM") != -1))
                                        {
                                            connection.io.lw.write(connection.io.sessionId,
                                                    sql + "," + mesg, LogWriter.CmdState.endWM);
                                        }
                                        this.addOrderStringBuffer(bt);
                                    }
                                    else
                                    {
                                        // A non-row tag ends this result: it is pushed back, the
                                        // row count recorded, and the result appended to
                                        // st.resultSetList before the outer loop reads the
                                        // pushed-back tag.
                                        connection.io.backByte(bt);
                                        setSQLExecuteMG(rowCount, 'S');
                                        moreResultSet.setRowCount(rowCount);
                                        moreResultSet.setRsIsOver(true);
                                        this.addOrderStringBuffer("moremore res isOver:"
                                                + moreResultSet.isRsIsOver());
                                        if (Command.debug)
                                        {
                                            Command.logRsOverState(connection.io,
                                                    "第" + rsCounts + "结果集接收完",
                                                    moreResultSet.isRsIsOver());
                                        }
                                        if (st.resultSetList == null)
                                        {
                                            st.resultSetList = new ResultSetList(new Vector<>(), 0);
                                        }
                                        st.resultSetList.addResult(moreResultSet, false);
                                        continue moreLoop;
                                    }
                                }
                            }
                            case 68:
                            {
                                // Delete count; recorded in resultSetList as an update count and
                                // in the effect records with letter D.
                                int deleteCount = connection.io.readInt();
                                resultSetList.addUpdateCount(deleteCount);
                                this.setSQLExecuteMG(deleteCount, 'D');
                                break;
                            }
                            case 69:
                            case 70:
                            {
                                if (errBuffer.capacity() == 0)
                                {
                                    String str = connection.io.readStr();
                                    errBuffer.append(str);
                                    int err_code = this.getErr_Code(str);
                                    e = Error.createSQLException(str,
                                            ReplaceEnum.excStr.getReplaceStr() + err_code, err_code);
                                }
                                else
                                {
                                    errBuffer.append("\r\n").append(connection.io.readStr());
                                    e = null;
                                }
                                break;
                            }
                            case 73:
                            {
                                // Insert tag: the rowid bytes are skipped here and protocol 302 or
                                // later adds an int that, when not -1, is followed by a long that
                                // is also skipped; each insert counts 1.
                                int n_byte = connection.io.readInt();
                                connection.io.readBytes(n_byte);
                                if (connection.io.serverProtocolVersion >= 302
                                        && connection.io.readInt() != -1)
                                {
                                    connection.io.readLong();
                                }
                                resultSetList.addUpdateCount(1);
                                this.setSQLExecuteMG(1, 'I');
                                break;
                            }
                            case 75:
                            {
                                // End of reply: both statement objects are marked finished and the
                                // flag released, then any deferred error is thrown to the receiver
                                // thread.
                                this.setStmIsOver(true);
                                st.setStmIsOver(true);
                                connection.io.setBLocked(false);
                                if (Command.debug)
                                {
                                    if (Command.debugLevel.equals("ALL")
                                            || Command.debugLevel.indexOf("endRecv") != -1)
                                    {
                                        connection.io.lw.write(connection.io.sessionId, sql,
                                                LogWriter.CmdState.endRecv,
                                                System.currentTimeMillis() - connection.io.recvStartT);
                                    }
                                    if (Command.debugLevel.equals("ALL")
                                            || Command.debugLevel.indexOf("endK") != -1)
                                    {
                                        connection.io.lw.write(connection.io.sessionId, sql,
                                                LogWriter.CmdState.endK,
                                                System.currentTimeMillis() - connection.io.serverStartT);
                                    }
                                    if ((Command.debugLevel.equals("ALL")
                                            || Command.debugLevel.indexOf("endEF") != -1)
                                            && errBuffer.length() > 1)
                                    {
                                        connection.io.lw.write(connection.io.sessionId,
                                                sql + "," + errBuffer.toString(), LogWriter.CmdState.endEF);
                                    }
                                    Command.logBlockedState(connection.io, "RecvMoreK  " + sql,
                                            connection.io.isBLocked());
                                    Command.logStmOverState(connection.io, "RecvMoreK  " + sql,
                                            this.isStmIsOver());
                                    Command.logRecvOrder(connection.io,
                                            recvOrderStrBuf.toString() + sql);
                                }
                                recvOrderStrBuf.delete(0, recvOrderStrBuf.length());
                                if (e != null)
                                {
                                    throw e;
                                }
                                // Several errors leave e null but the buffer non-empty; they
                                // surface as one generic exception.
                                if (errBuffer.capacity() != 0)
                                {
                                    throw Error.createSQLException(errBuffer.toString());
                                }
                                break;
                            }
                            case 77:
                            case 87:
                            {
                                String warn_msg = connection.io.readStr();
                                this.setStmWarning(warn_msg);
                                this.setSQLExecuteMG(warn_msg, 'M');
                                if (Command.debug && (Command.debugLevel.equals("ALL")
                                        || Command.debugLevel.indexOf("endWM") != -1))
                                {
                                    connection.io.lw.write(connection.io.sessionId, sql + "," + warn_msg,
                                            LogWriter.CmdState.endWM);
                                }
                                break;
                            }
                            case 79:
                            {
                                // Return value of a call goes into parameter slot 0 of
                                // st.paramList.
                                int type_id = connection.io.readInt();
                                int d_len = connection.io.readInt();
                                byte[] dat;
                                if (d_len > 0)
                                {
                                    dat = connection.io.readBytes(d_len);
                                }
                                else
                                {
                                    dat = null;
                                }
                                if (Command.debug && (Command.debugLevel.equals("ALL")
                                        || Command.debugLevel.indexOf("serverPara") != -1))
                                {
                                    ByteBuffer pBuffer = ByteBuffer.allocate(64);
                                    String serParaStr = this.serverLogStr(pBuffer, 0, d_len, dat,
                                            type_id);
                                    if (serParaStr != null)
                                    {
                                        connection.io.lw.write(connection.io.sessionId, serParaStr,
                                                LogWriter.CmdState.serverPara);
                                    }
                                    pBuffer = null;
                                }
                                st.paramList.setParamResult(0, type_id, d_len, dat);
                                break;
                            }
                            case 80:
                            {
                                // Output parameter: the server sends its own index, which is used
                                // as the slot directly.
                                int no = connection.io.readInt();
                                int type_id = connection.io.readInt();
                                int d_len = connection.io.readInt();
                                byte[] dat;
                                if (d_len > 0)
                                {
                                    dat = connection.io.readBytes(d_len);
                                }
                                else
                                {
                                    dat = null;
                                }
                                if (Command.debug && (Command.debugLevel.equals("ALL")
                                        || Command.debugLevel.indexOf("serverPara") != -1))
                                {
                                    ByteBuffer pBuffer = ByteBuffer.allocate(64);
                                    String serParaStr = this.serverLogStr(pBuffer, no, d_len, dat,
                                            type_id);
                                    if (serParaStr != null)
                                    {
                                        connection.io.lw.write(connection.io.sessionId, serParaStr,
                                                LogWriter.CmdState.serverPara);
                                    }
                                    pBuffer = null;
                                }
                                st.paramList.setParamResult(no, type_id, d_len, dat);
                                break;
                            }
                            case 85:
                            {
                                int upCount = connection.io.readInt();
                                resultSetList.addUpdateCount(upCount);
                                this.setSQLExecuteMG(upCount, 'U');
                                break;
                            }
                            default:
                                // Unknown tags are recorded in the debug trace and skipped,
                                // without reading any payload.
                                this.addOrderStringBuffer("违反字符  " + bt);
                                break;
                        }
                    }
                    return;
                }
            }
        }
    }

    protected ResultSet firstResultSet() throws SQLException
    {
        // Keys are cleared only at batch index 0, so rounds of one batch accumulate their keys in
        // identity.
        if (batchIndex == 0)
        {
            this.identity.clear();
        }
        boolean isReplaceArray = false;
        this.isOutP = false;
        boolean rsIsNull = false;
        ResultSet conResultSet = null;
        // Precedence is (A && B) || C: the row store is reused when the previous result set is
        // closed, or whenever this is a fetch statement.
        if ((this.resultSet != null) && this.resultSet.isClosed() || this.isFetchSql())
        {
            isReplaceArray = true;
        }
        // Reset so that recvType reports 0 until this reply yields a result set or a count.
        this.updateCount = -1;
        SQLException e = null;
        if (sqlsEffectCountVector != null)
        {
            sqlsEffectCountVector.clear();
        }
        // Capacity 0 marks "no error yet"; appending grows the capacity, so later checks of
        // capacity() != 0 mean at least one error was read, and two or more errors leave e null
        // and produce one generic exception.
        StringBuffer errStr = new StringBuffer(0);
        // During a REFCUR fetch, and for fetch statements, the state of the surrounding execution
        // is kept; otherwise the previous result, warnings and queued results are cleared before
        // reading.
        if (!this.isFecthRefCursor)
        {
            this.isOutP = false;
            if (!this.isFetchSql())
            {
                resultSet = null;
                this.clearWarnings();
                if (resultSetList != null)
                {
                    closeCurrSQLResults(false);
                    resultSetList.clear();
                }
            }
        }
        ConnectionIO io = this.connection.io;
        // Once a return value has arrived, output parameter indexes shift by one: server index 1
        // then lands in slot 2, since slot 0 holds the return value.
        boolean haveReturnO = false; // 存储过程是否有返回参数
        int recvTime = 0;
        while (true)
        {
            int recvInt = 0;
            // In debug mode, the first pass logs the command time and bytes left in the receive
            // buffer and starts the receive timer.
            if (Command.debug)
            {
                if (recvTime == 0)
                {
                    recvInt = io.getRecbyteBuffer().remaining();
                    if (recvInt > 0)
                    {
                        this.addOrderStringBuffer("剩余：" + recvInt);
                    }
                    if ((Command.debugLevel.equals("ALL")
                            || (Command.debugLevel.indexOf("endCmd") != -1
                                    && (Command.debugLevel.indexOf("batchSQL") == -1))))
                    {
                        connection.io.lw.write(connection.io.sessionId, sql, LogWriter.CmdState.endCmd,
                                System.currentTimeMillis() - connection.io.serverStartT);
                    }
                    if (Command.debugLevel.equals("ALL")
                            || Command.debugLevel.indexOf("endRecv") != -1
                            || Command.debugLevel.indexOf("Other") != -1)
                    {
                        connection.io.recvStartT = System.currentTimeMillis();
                    }
                }
                recvTime++;
            }
            byte bt = io.readByte();
            // 记录慢sql
            if (connection.checkRecordSlowSQL())
            {
                SlowSQLBean bean = connection.slowSQLBean;
                long endTimes = System.currentTimeMillis();
                long exeTimes = endTimes - bean.getBeginTime();
                if (exeTimes >= connection.slowSQLRecordTime)
                {
                    bean.setExecSql(sql);
                    bean.setExecSqlTimes(exeTimes);
                    Command.logSlowSQL(io, bean);
                }
            }
            this.addOrderStringBuffer(bt);
            switch (bt)
            {
                case 79:// 接收存储过程返回值
                    isOutP = true;
                    haveReturnO = true;
                    int type_id = io.readInt();
                    int d_len = io.readInt();
                    byte[] dat;
                    if (d_len > 0)
                    {
                        dat = io.readBytes(d_len);
                    }
                    else
                    {
                        dat = null;
                    }
                    if (Command.debug && (Command.debugLevel.equals("ALL")
                            || Command.debugLevel.indexOf("serverPara") != -1))
                    {
                        ByteBuffer pBuffer = ByteBuffer.allocate(64);
                        String serParaStr = this.serverLogStr(pBuffer, 0, d_len, dat, type_id);
                        if (serParaStr != null)
                        {
                            connection.io.lw.write(connection.io.sessionId, serParaStr,
                                    LogWriter.CmdState.serverPara);
                        }
                        pBuffer = null;
                    }
                    // A return value can arrive for a statement that never built a parameter list,
                    // so a one-slot list is created to hold it.
                    if (paramList == null)
                    {
                        paramList = new ParamList(1);
                    }
                    paramList.setParamResult(0, type_id, d_len, dat);
                    break;
                case 80:// 接收存储过程输出参数
                    isOutP = true;
                    int no = io.readInt();
                    type_id = io.readInt();
                    d_len = io.readInt();
                    if (d_len > 0)
                    {
                        dat = io.readBytes(d_len);
                    }
                    else
                    {
                        dat = null;
                    }
                    if (Command.debug && (Command.debugLevel.equals("ALL")
                            || Command.debugLevel.indexOf("serverPara") != -1))
                    {
                        ByteBuffer pBuffer = ByteBuffer.allocate(64);
                        String serParaStr = this.serverLogStr(pBuffer, no, d_len, dat, type_id);
                        if (serParaStr != null)
                        {
                            connection.io.lw.write(connection.io.sessionId, serParaStr,
                                    LogWriter.CmdState.serverPara);
                        }
                        pBuffer = null;
                    }
                    if (haveReturnO)
                    {
                        paramList.setParamResult(no + 1, type_id, d_len, dat);
                    }
                    else
                    {
                        paramList.setParamResult(no, type_id, d_len, dat);
                    }
                    break;
                case 36:
                    this.readParameters();
                    break;
                // The server asks for a LOB by id; it is sent only when that id is registered in
                // paramLobs, and ignored otherwise.
                case 83:
                    long lobId = io.readLong();
                    Parameter paramLob = paramLobs.getParamLob(lobId);
                    if (paramLob != null)
                    {
                        connection.io.sendLob(paramLob);
                    }
                    break;
                case 65: // 接收第一个结果集
                    sqlQuery = true;
                    int Atimes = 0;
                    int fieldsCount = io.readInt();
                    fields = this.readFieldsInfo(fieldsCount);
                    byte[][] rowBytes = null;
                    if (isReplaceArray)
                    {
                        arrayList.clear();
                    }
                    else
                    {
                        arrayList = new Vector<byte[][]>();
                    }
                    RowData rowData = new RowData(arrayList);
                    // Peeks at the next tag to see whether the result has any row, then pushes it
                    // back so the row readers see it.
                    bt = connection.io.readByte();
                    if (bt != 82)
                    {
                        rsIsNull = true;
                    }
                    conResultSet = new ResultSet(this.connection, this, this.catalog, this.fields,
                            rowData, sql);
                    io.backByte(bt);
                    int rowNum = 0;
                    // In receive mode 1, leading warnings are consumed, then at most one row is
                    // read and returned; the remaining rows stay unread.
                    if (this.getRecv_mod() == 1)
                    {// async1模式直接返回第一个结果集
                        bt = connection.io.readByte();
                        this.addOrderStringBuffer(bt);
                        while (bt == 87 || bt == 77)
                        {
                            String warning_str = io.readStr();
                            this.setStmWarning(warning_str);
                            this.setSQLExecuteMG(warning_str, 'M');
                            if (Command.debug && (Command.debugLevel.equals("ALL")
                                    || Command.debugLevel.indexOf("endWM") != -1))
                            {
                                connection.io.lw.write(connection.io.sessionId,
                                        sql + "," + warning_str, LogWriter.CmdState.endWM);
                            }
                            bt = connection.io.readByte();
                            this.addOrderStringBuffer(bt);
                        }
                        if (bt != 82)
                        {
                            // An error before the first row is recorded and the outer loop
                            // continues reading tags.
                            if (bt == 69 || bt == 70)
                            {
                                if (errStr.capacity() == 0)
                                {
                                    String str = io.readStr();
                                    errStr.append(str);
                                    int err_code = this.getErr_Code(str);
                                    e = Error.createSQLException(str,
                                            ReplaceEnum.excStr.getReplaceStr() + err_code, err_code);
                                }
                                else
                                {
                                    errStr.append("\r\n").append(io.readStr());
                                    e = null;
                                }
                                continue;
                            }
                            else
                            {
                                // Any other tag ends the reply: the empty result is marked over,
                                // the flag released and deferred errors thrown.
                                if (resultSet == null)
                                {
                                    resultSet = new ResultSet(this.connection, this, this.catalog,
                                            this.fields, rowData, sql);
                                }
                                resultSet.setRsIsOver(true);
                                this.addOrderStringBuffer("recv_mode1 res isOver:"
                                        + resultSet.isRsIsOver());
                                this.setStmIsOver(true);
                                if (Command.debug)
                                {
                                    if ((Command.debugLevel.equals("ALL")
                                            || Command.debugLevel.indexOf("endEF") != -1)
                                            && errStr.length() > 1)
                                    {
                                        connection.io.lw.write(connection.io.sessionId,
                                                sql + "," + errStr.toString(), LogWriter.CmdState.endEF);
                                    }
                                    Command.logStmOverState(connection.io,
                                            "recv_mode1  K  " + sql, this.isStmIsOver());
                                    Command.logRsOverState(connection.io,
                                            "recv_mode1  K  " + sql, resultSet.isRsIsOver());
                                    Command.logRecvOrder(connection.io,
                                            recvOrderStrBuf.toString() + sql);
                                }
                                recvOrderStrBuf.delete(0, recvOrderStrBuf.length());
                                connection.io.setBLocked(false);
                                if (Command.debug)
                                {
                                    Command.logBlockedState(connection.io,
                                            "recv_mode1  K  " + sql, connection.io.isBLocked());
                                }
                                if (e != null)
                                {
                                    throw e;
                                }
                                if (errStr.capacity() != 0)
                                {
                                    throw Error.createSQLException(errStr.toString());
                                }
                                return resultSet;
                            }
                        }
                        // 接收到82时，结果集只带当前一行数据返回
                        else
                        {
                            // The single row becomes currentRow and the method returns with the
                            // blocked flag still set and the rest of the reply unread.
                            resultSet = conResultSet;
                            this.addOrderStringBuffer(bt);
                            rowBytes = new byte[fieldsCount][];
                            for (int j = 0; j < fieldsCount; j++)
                            {
                                int rowLength = io.readInt();
                                if (rowLength > 0)
                                {
                                    Field ff = this.fields[j];
                                    if (ff.isLobType() && !ff.isBigObject_FetchDirect())
                                    {
                                        connection.io.is_Object = true;
                                    }
                                    rowBytes[j] = io.readBytes(rowLength);
                                }
                                else
                                {
                                    rowBytes[j] = null;
                                }
                            }
                            resultSet.currentRow = rowBytes;
                            return resultSet;
                        }
                    }
                    else
                    {
                        // Modes 0 and 2 read up to resultsetFirstSize rows here. With maxRowsCount
                        // 10, rows 0 to 9 are stored; from row 10 a halt is sent once (guarded by
                        // isHalt) and later rows are read but dropped.
                        for (; rowNum < resultsetFirstSize; rowNum++)
                        {
                            if (this.maxRowsCount != 0 && rowNum >= this.maxRowsCount)
                            {// 限制最大接收行数
                                if (!connection.io.isHalt())
                                {
                                    connection.sendHalt();
                                }
                            }
                            bt = connection.io.readByte();
                            if (bt == 82)
                            {
                                if (Atimes == 0)
                                {
                                    this.addOrderStringBuffer(bt);
                                    Atimes = 1;
                                }
                                rowBytes = new byte[fieldsCount][];
                                for (int j = 0; j < fieldsCount; j++)
                                {
                                    int rowLength = io.readInt();
                                    if (rowLength > 0)
                                    {
                                        Field ff = this.fields[j];
                                        if (ff.isLobType() && !ff.isBigObject_FetchDirect())
                                        {
                                            connection.io.is_Object = true;
                                        }
                                        rowBytes[j] = io.readBytes(rowLength);
                                    }
                                    else
                                    {
                                        // From protocol 401, a BLOB or CLOB value with length 0
                                        // becomes an empty byte array rather than null; a negative
                                        // length stays null.
                                        if (connection.io.getServerProtocolVersion() >= 401)
                                        {
                                            if (fields[j].getSQLType() == java.sql.Types.BLOB
                                                    || fields[j].getSQLType() == java.sql.Types.CLOB)
                                            {
                                                // 若返回的是LOB且长度为0，取""，不是NULL
                                                if (rowLength == 0)
                                                {
                                                    rowBytes[j] = "".getBytes();
                                                }
                                                else
                                                {
                                                    rowBytes[j] = null;
                                                }
                                            }
                                            else
                                            {
                                                rowBytes[j] = null;
                                            }
                                        }
                                        else
                                        {
                                            rowBytes[j] = null;
                                        }
                                    }
                                }
                                if (this.maxRowsCount != 0 && rowNum >= this.maxRowsCount)
                                {} else
                                {
                                    arrayList.add(rowBytes);
                                    rowBytes = null;
                                    conResultSet.addRowCount();
                                }
                            }
                            else if (bt == 87 || bt == 77)
                            {
                                String w_str = io.readStr();
                                this.setStmWarning(w_str);
                                this.setSQLExecuteMG(w_str, 'M');
                                if (Command.debug && (Command.debugLevel.equals("ALL")
                                        || Command.debugLevel.indexOf("endWM") != -1))
                                {
                                    connection.io.lw.write(connection.io.sessionId, sql + "," + w_str,
                                            LogWriter.CmdState.endWM);
                                }
                                this.addOrderStringBuffer(bt);
                                break;
                            }
                            else if (bt == 69 || bt == 70)
                            {
                                if (errStr.capacity() == 0)
                                {
                                    String err_str = io.readStr();
                                    errStr.append(err_str);
                                    int err_code = this.getErr_Code(err_str);
                                    e = Error.createSQLException(err_str,
                                            ReplaceEnum.excStr.getReplaceStr() + err_code, err_code);
                                }
                                else
                                {
                                    errStr.append("\r\n").append(io.readStr());
                                    e = null;
                                }
                                this.addOrderStringBuffer(bt);
                                break;
                            }
                            else
                            {
                                // Any other tag ends the rows and is pushed back for the end check
                                // below.
                                io.backByte(bt);
                                break;
                            }
                        }
                        if (Command.debug && (Command.debugLevel.equals("ALL")
                                || Command.debugLevel.indexOf("Other") != -1))
                        {
                            connection.io.lw.write(connection.io.sessionId, String.valueOf(resultsetFirstSize),
                                    LogWriter.CmdState.Other,
                                    System.currentTimeMillis() - connection.io.recvStartT);
                        }
                        // 只有一个结果集时，将其置为resultSet
                        if ((this.recvType() == 0) && !this.isFetchSql())
                        {
                            resultSet = conResultSet;
                        }
                        else
                        {
                            if (!this.isFetchSql())
                            {
                                this.resultSetList.addResult(conResultSet, false);
                            }
                        }
                    }
                    // The tag after the rows decides the mode: anything but the end tag means more
                    // data is coming, and it is received asynchronously.
                    bt = io.readByte();
                    this.addOrderStringBuffer("接收完  " + rowNum + "后接收第一个字符" + bt);
                    if (bt != 75)
                    {
                        io.backByte(bt);
                        // Marking the statement and the result as not over makes close,
                        // getMoreResults and executeUpdate wait for the receiver thread.
                        this.setStmIsOver(false);
                        conResultSet.setRsIsOver(false);
                        if (Command.debug)
                        {
                            Command.logStmOverState(connection.io,
                                    "开启异步接收， " + this.sql, this.isStmIsOver());
                            Command.logRsOverState(connection.io, "RK " + sql,
                                    conResultSet.rsIsOver);
                        }
                        // Local Thread subclass used here only as the Runnable of a separate
                        // thread; it forwards to recvMoreResult and stores any SQLException in
                        // recvErr of the statement it was given.
                        class Thd extends Thread
                        {
                            public Statement rsStm;
                            StringBuffer strBuffer;
                            ResultSet curResult;

                            public Thd(Statement st, ResultSet cResult, StringBuffer strB)
                            {
                                this.rsStm = st;
                                this.strBuffer = strB;
                                this.curResult = cResult;
                            }

                            @Override
                            public void run()
                            {
                                try
                                {
                                    if (Command.debug)
                                    {
                                        if (Command.debugLevel.equals("ALL")
                                                || Command.debugLevel.indexOf("Other") != -1)
                                        {
                                            connection.io.lw.write(connection.io.sessionId,
                                                    "异步接收数据开始", LogWriter.CmdState.Other);
                                        }
                                        Statement.this.addOrderStringBuffer("启动异步线程");
                                    }
                                    Statement.this.recvMoreResult(rsStm, curResult, strBuffer);
                                }
                                catch (SQLException e)
                                {
                                    Command.logErrorInfo(connection.io, e);
                                    rsStm.recvErr = e;
                                }
                            }
                        }
                        ;
                        // Runs at maximum priority; the shared errStr buffer lets errors read
                        // before the hand-off combine with those read later.
                        Thread moreRecive = new Thread(new Thd(this, conResultSet, errStr), "thd1");
                        moreRecive.setPriority(Thread.MAX_PRIORITY);
                        moreRecive.start();
                    }
                    else
                    {
                        // The whole result fit in the first pass: it is finalized here, the flag
                        // released and deferred errors thrown.
                        conResultSet.setRsIsOver(true);
                        this.setStmIsOver(true);
                        this.addOrderStringBuffer("FirstK res isOver:" + conResultSet.isRsIsOver());
                        this.setSQLExecuteMG(conResultSet.getRowCount(), 'S');
                        if (Command.debug)
                        {
                            if (Command.debugLevel.equals("ALL")
                                    || Command.debugLevel.indexOf("endRecv") != -1)
                            {
                                connection.io.lw.write(connection.io.sessionId, sql,
                                        LogWriter.CmdState.endRecv,
                                        System.currentTimeMillis() - connection.io.recvStartT);
                            }
                            if (Command.debugLevel.equals("ALL")
                                    || Command.debugLevel.indexOf("endK") != -1)
                            {
                                connection.io.lw.write(connection.io.sessionId, sql, LogWriter.CmdState.endK,
                                        System.currentTimeMillis() - connection.io.serverStartT);
                            }
                            if ((Command.debugLevel.equals("ALL")
                                    || Command.debugLevel.indexOf("endEF") != -1)
                                    && errStr.length() > 1)
                            {
                                connection.io.lw.write(connection.io.sessionId,
                                        sql + "," + errStr.toString(), LogWriter.CmdState.endEF);
                            }
                            Command.logRsOverState(connection.io, "RK " + sql, conResultSet.rsIsOver);
                            Command.logStmOverState(connection.io, "RK  " + sql, this.isStmIsOver());
                            Command.logRecvOrder(connection.io, recvOrderStrBuf.toString() + sql);
                        }
                        recvOrderStrBuf.delete(0, recvOrderStrBuf.length());
                        connection.io.setBLocked(false);
                        if (Command.debug)
                        {
                            Command.logBlockedState(connection.io, "RK  " + sql,
                                    connection.io.isBLocked());
                        }
                        if (e != null)
                        {
                            throw e;
                        }
                        if (errStr.capacity() != 0)
                        {
                            throw Error.createSQLException(errStr.toString());
                        }
                    }
                    if (Command.debug && (Command.debugLevel.equals("ALL")
                            || Command.debugLevel.indexOf("rsOverState") != -1))
                    {
                        Command.logRsOverState(connection.io, "first返回结果集. " + sql,
                                conResultSet.isRsIsOver());
                    }
                    // Returned even while the receiver thread may still be adding rows; the
                    // result's over flag shows when filling has finished.
                    return conResultSet;
                case 73: // 插入返回的rowid
                    int n_byte = io.readInt();
                    // Rowid text is stored under InsertNum, which starts at 1 after resumeRowid,
                    // so getGeneratedKeys can list the rowids in insert order.
                    backRowids.put(InsertNum, new String(io.readBytes(n_byte)));
                    InsertNum++;
                    // The first count becomes updateCount directly; later ones go to updateCount
                    // when batch-or-more-result mode is 1, or queue in resultSetList.
                    if (this.recvType() == 0)
                    {
                        this.updateCount = 1;
                    }
                    else if (this.connection.getBatchOrMoreResultMode() == 1)
                    {
                        this.updateCount++;
                    }
                    else
                    {
                        resultSetList.addUpdateCount(1);
                    }
                    // From protocol 302 an int follows; when it is 0 or more, 8 bytes of identity
                    // value follow and are kept for getGeneratedKeys.
                    if (connection.io.getServerProtocolVersion() >= 302)
                    {
                        int col_no = io.readInt();
                        if (col_no >= 0)
                        {
                            identity.add(io.readBytes(8));
                        }
                    }
                    this.setSQLExecuteMG(1, 'I');
                    break;
                case 68:
                    int del_int = io.readInt();
                    // In supported batch execution the count is the batch total and goes to
                    // serverBatchCount instead of the per-statement counts.
                    if (isExeBatch && serverSupportBatch())
                    {
                        serverBatchCount = del_int;
                    }
                    else
                    {
                        if (this.recvType() == 0)
                        {
                            this.updateCount = del_int;
                        }
                        else
                        {
                            resultSetList.addUpdateCount(del_int);
                        }
                        this.setSQLExecuteMG(del_int, 'D');
                    }
                    break;
                case 85:
                    int up_int = io.readInt();
                    if (isExeBatch && serverSupportBatch())
                    {
                        serverBatchCount = up_int;
                    }
                    else
                    {
                        if (this.recvType() == 0)
                        {
                            this.updateCount = up_int;
                        }
                        else
                        {
                            resultSetList.addUpdateCount(up_int);
                        }
                        this.setSQLExecuteMG(up_int, 'U');
                    }
                    break;
                case 69:
                case 70:
                    // The message is read before the capacity test so the wire payload is consumed
                    // in both branches.
                    String str_e = io.readStr();
                    if (errStr.capacity() == 0)
                    {
                        errStr.append(str_e);
                        int err_code = this.getErr_Code(str_e);
                        e = Error.createSQLException(errStr.toString(),
                                ReplaceEnum.excStr.getReplaceStr() + err_code, err_code);
                    }
                    else
                    {
                        errStr.append("\r\n").append(str_e);
                        e = null;
                    }
                    break;
                case 76: // 服务器发送绝对路径文件名，本地将文件内容传回
                    String filename = io.readStr();
                    // A null file name sends nothing back.
                    if (filename != null)
                    {
                        io.sendFile(filename);
                    }
                    break;
                case 71:
                    // Sub-command 0 prepares an append-mode log writer and an empty backup file
                    // and replies with send(flag); 1 writes incoming backup data into an existing
                    // file; 2 sends an existing backup file; any other value closes the log
                    // writer.
                    int num = io.readInt();
                    if (num == 0)
                    {
                        String backupPath = io.readStr();
                        int logLen = io.readInt();
                        if (logLen > 0)
                        {
                            String logPath = new String(io.readBytes(logLen));
                            // 创建文件，接收服务器发来的迁移信息写入到该文件中
                            try
                            {
                                File logFile = new File(logPath);
                                if (!logFile.exists())
                                {
                                    new File(logFile.getParent()).mkdirs();
                                    logFile.createNewFile();
                                }
                                // 一直追加到文件末尾
                                logfileBw = new BufferedWriter(new FileWriter(logPath, true));
                            }
                            catch (IOException ex)
                            {
                                // A file-system failure first answers false so the server is not
                                // left waiting, then escapes as an unchecked RuntimeException
                                // rather than an SQLException.
                                io.send(false);
                                throw new RuntimeException(ex);
                            }
                        }
                        if (backupPath != null)
                        {
                            File backupFile = new File(backupPath);
                            boolean flag = true;
                            if (!backupFile.exists())
                            {
                                try
                                {
                                    new File(backupFile.getParent()).mkdirs();
                                    flag = backupFile.createNewFile();
                                }
                                catch (IOException ex)
                                {
                                    io.send(false);
                                    throw new RuntimeException(ex);
                                }
                            }
                            // flag is false when createNewFile found the file already present; an
                            // existing file skips creation and answers true.
                            io.send(flag);
                        }
                        else
                        {
                            io.send(false);
                        }
                    }
                    else if (num == 1)
                    {
                        String backupPath = io.readStr();
                        File backupFile = new File(backupPath);
                        if (backupFile.exists())
                        {
                            // 给服务器端发送true
                            io.send(true);
                            // 接收备份数据写入文件
                            try
                            {
                                FileOutputStream fos = new FileOutputStream(backupFile);
                                try
                                {
                                    io.writeToFile(fos);
                                }
                                finally
                                {
                                    fos.close();
                                }
                            }
                            catch (IOException ex)
                            {
                                throw new RuntimeException(ex);
                            }
                        }
                        else
                        {
                            // A missing backup file answers false and reads the next tag at once.
                            io.send(false);
                            continue;
                        }
                    }
                    else if (num == 2)
                    {
                        String backupPath = io.readStr();
                        int logLen = io.readInt();
                        if (logLen > 0)
                        {
                            String logPath = new String(io.readBytes(logLen));
                            File logFile = new File(logPath);
                            // Unlike sub-command 0, the log writer is opened here only when the
                            // log file is newly created.
                            if (!logFile.exists())
                            {
                                try
                                {
                                    new File(logFile.getParent()).mkdirs();
                                    logFile.createNewFile();
                                    logfileBw = new BufferedWriter(new FileWriter(logFile, true));
                                }
                                catch (IOException ex)
                                {
                                    io.send(false);
                                    throw new RuntimeException(ex);

                                }
                            }
                        }
                        if (backupPath != null)
                        {
                            File backupFile = new File(backupPath);
                            if (backupFile.exists())
                            {
                                io.send(true);
                                io.send128k(backupPath);
                            }
                            else
                            {
                                io.send(false);
                            }
                        }
                        else
                        {
                            io.send(false);
                        }
                    }
                    else
                    {
                        // 结束
                        if (logfileBw != null)
                        {
                            try
                            {
                                logfileBw.close();
                            }
                            catch (IOException ex)
                            {
                                throw new RuntimeException(ex);
                            }
                            logfileBw = null;
                        }
                    }
                    break;
                case 77:
                case 87:
                    // 正在迁移日志信息，写入日志文件
                    if (logfileBw != null)
                    {
                        int logLen = io.readInt();
                        try
                        {
                            if (logLen == -1)
                            {
                                // 关闭write流
                                logfileBw.close();
                                logfileBw = null;
                            }
                            else
                            {
                                String logInfo = new String(io.readBytes(logLen));
                                logfileBw.write(logInfo);
                                logfileBw.write("\n");
                                logfileBw.flush();
                            }
                        }
                        catch (IOException ex)
                        {
                            throw new RuntimeException(ex);
                        }
                    }
                    else
                    {
                        String str_m = io.readStr();
                        this.setStmWarning(str_m);
                        this.setSQLExecuteMG(str_m, 'M');
                        if (Command.debug && (Command.debugLevel.equals("ALL")
                                || Command.debugLevel.indexOf("endWM") != -1))
                        {
                            connection.io.lw.write(connection.io.sessionId, sql + "," + str_m,
                                    LogWriter.CmdState.endWM);
                        }
                    }
                    break;
                case 60:
                case 75:
                    // End of reply: the flag is released before any REFCUR fetch below, because
                    // that fetch sends its own command on the same connection.
                    this.setStmIsOver(true);
                    connection.io.setBLocked(false);
                    if (Command.debug)
                    {
                        if (Command.debugLevel.equals("ALL")
                                || Command.debugLevel.indexOf("endK") != -1
                                        && Command.debugLevel.indexOf("batchSQL") == -1)
                        {
                            connection.io.lw.write(connection.io.sessionId, sql, LogWriter.CmdState.endK,
                                    System.currentTimeMillis() - connection.io.serverStartT);
                        }
                        if ((Command.debugLevel.equals("ALL")
                                || Command.debugLevel.indexOf("endEF") != -1)
                                && errStr.length() > 1)
                        {
                            connection.io.lw.write(connection.io.sessionId,
                                    sql + "," + errStr.toString(), LogWriter.CmdState.endEF);
                        }
                        Command.logBlockedState(connection.io, "K  " + sql,
                                connection.io.isBLocked());
                        Command.logStmOverState(connection.io, "K  " + sql, this.isStmIsOver());
                        Command.logRecvOrder(connection.io, recvOrderStrBuf.toString() + sql);
                    }
                    recvOrderStrBuf.delete(0, recvOrderStrBuf.length());
                    ResultSet rsRefcur = null;
                    if (isOutP)
                    {
                        // Each REFCUR out-parameter not already set is replaced by a result set
                        // fetched from the server cursor named in its bytes; a slot with no data
                        // stays null.
                        for (int i = 0; i < paramList.getParamNum(); i++)
                        {
                            if (paramList.getParamNativeType(i) == TypesUtil.REDHORSE_TYPE_REFCUR
                                    && !paramList.getParamIsSet(i))
                            {
                                // 如果结果集为空
                                if (paramList.getParamData(i) == null)
                                {
                                    paramList.setParamData(i, null);
                                }
                                else
                                {
                                    MessageFormat messageFormat = new MessageFormat(
                                            SQLCommon.getProperties().getProperty("ResultSet.fetchCursor"));
                                    // The fetch asks for up to 1000000 rows in one reply, and
                                    // executeQueryFetch puts them all into one RowData.
                                    String[] fetchObj =
                                            {
                                                    String.valueOf(1000000),
                                                    new String((byte[]) paramList.getParamData(i)) };
                                    String fetchSql = messageFormat.format(fetchObj);
                                    isFecthRefCursor = true;
                                    rsRefcur =
                                            this.executeQueryFetch(fetchSql,
                                                    1000000, new RowData(
                                                            new Vector()),
                                                    true);
                                    rsRefcur.setCursorName(new String((byte[]) paramList
                                            .getParamData(i)));
                                    rsRefcur.setCursor(false);
                                    isFecthRefCursor = false;
                                    // The cursor result becomes the statement's result when
                                    // nothing else was produced, otherwise it queues for
                                    // getMoreResults.
                                    if (this.recvType() == 0)
                                    {
                                        resultSet = rsRefcur;
                                    }
                                    else
                                    {
                                        resultSetList.addResult(rsRefcur, false);
                                    }
                                    paramList.setParamData(i, rsRefcur);
                                }
                            }
                        }
                        isOutP = true;
                    }
                    if (e != null)
                    {
                        throw e;
                    }
                    if (errStr.capacity() != 0)
                    {
                        throw Error.createSQLException(errStr.toString());
                    }
                    // A reply that produced other results but no count reports 0 instead of -1.
                    if (this.updateCount == -1 && this.recvType() != 0)
                    {
                        this.updateCount = 0;
                    }
                    return null;
                default:
                    if (Command.debug && (Command.debugLevel.equals("ALL")
                            || Command.debugLevel.indexOf("violateProtocol") != -1))
                    {
                        connection.io.lw.write(connection.io.sessionId,
                                "违反" + ReplaceEnum.excCHNStr.getReplaceStr() + "协议first byte: " + bt
                                        + "  recvTime:   " + new Date() + "   sql is:   " + sql,
                                LogWriter.CmdState.violateProtocol);
                    }
                    // An unknown tag releases the connection and marks the statement finished
                    // before throwing, so later commands are not blocked.
                    connection.io.setBLocked(false);
                    this.setStmIsOver(true);
                    if (Command.debug)
                    {
                        Command.logStmOverState(connection.io, "违反协议， " + this.sql,
                                this.isStmIsOver());
                        Command.logBlockedState(connection.io, "违反协议  " + sql,
                                connection.io.isBLocked());
                    }
                    throw Error.createSQLException(
                            "违反" + ReplaceEnum.excCHNStr.getReplaceStr() + "协议first byte: " + bt
                                    + "  recvTime:   " + new Date() + "conState:    "
                                    + this.connection.isClosed() + "   sql is:   " + sql);
            }
        }
    }

    synchronized ResultSet lobResult() throws SQLException
    {
        // Synchronized on this statement rather than the connection mutex; the caller executeLob
        // already holds that mutex.
        ConnectionIO io = this.connection.io;
        String err_str = null;
        SQLException lobExp = null;
        boolean rsIsNull = false;
        ResultSet lobResultSet = null;
        while (true)
        {
            byte bt = io.readByte();
            switch (bt)
            {
                case 65: // 接收LOB结果集
                    sqlQuery = true;
                    int fieldsCount = io.readInt();
                    fields = this.readFieldsInfo(fieldsCount);
                    int rowCount = 0;
                    Vector lobVector = new Vector();
                    RowData rowData = new RowData(lobVector);
                    bt = connection.io.readByte();
                    lobResultSet =
                            new ResultSet(this.connection, this, this.catalog, this.fields, rowData,
                                    sql);
                    // A LOB row arrives as chunks, each a server-length int (0 or less ends the
                    // list) followed by a data-length int and the data; chunks are joined into one
                    // column. Chunks of 3 and 5 bytes give one 8-byte value.
                    if (bt == 82)
                    {
                        Vector<byte[]> lobDataVector = new Vector<byte[]>();
                        byte[][] rowBytes = null;
                        long lobTotalLen = 0;
                        while (true)
                        {
                            int serverLength = io.readInt();
                            if (serverLength <= 0)
                                break;
                            int rowLength = io.readInt();
                            lobTotalLen += rowLength;
                            lobDataVector.add(io.readBytes(rowLength));
                        }
                        rowBytes = new byte[1][];
                        // lobDataVector转byte[]
                        int lobIndex = 0;
                        rowBytes[0] = new byte[(int) lobTotalLen];
                        for (int i = 0; i < lobDataVector.size(); i++)
                        {
                            System.arraycopy(lobDataVector.get(i), 0, rowBytes[0], lobIndex,
                                    lobDataVector.get(i).length);
                            lobIndex += lobDataVector.get(i).length;
                        }
                        rowData.addRow(rowBytes);
                        bt = io.readByte();
                        // The LOB row must be followed directly by the end tag; anything else
                        // raises E51035.
                        if (bt == 75)
                        {
                            connection.io.setBLocked(false);
                            this.setStmIsOver(true);
                            lobResultSet.setRsIsOver(true);
                            this.addOrderStringBuffer("Lob res isOver:"
                                    + lobResultSet.isRsIsOver());
                            if (Command.debug)
                            {
                                if (Command.debugLevel.equals("ALL")
                                        || Command.debugLevel.indexOf("endK") != -1)
                                {
                                    connection.io.lw.write(connection.io.sessionId, sql,
                                            LogWriter.CmdState.endK,
                                            System.currentTimeMillis() - connection.io.serverStartT);
                                }
                                Command.logBlockedState(connection.io, "RK  " + sql,
                                        connection.io.isBLocked());
                                Command.logStmOverState(connection.io, "RK  " + sql,
                                        this.isStmIsOver());
                                Command.logRsOverState(connection.io, "RK  " + sql,
                                        lobResultSet.isRsIsOver());
                            }
                            return lobResultSet;
                        }
                        throw Error.createSQLException("[E51035]协议发生错误。。",
                                ReplaceEnum.excStr.getReplaceStr() + 51035, 51035);
                    }
                    // A result with no row is pushed back and marked over; the loop then waits for
                    // the end tag and returns the empty result.
                    io.backByte(bt);
                    lobResultSet.setRsIsOver(true);
                    break;
                case 69:
                case 70:
                    // The first error becomes a typed exception; later ones are appended and the
                    // typed one dropped, so a generic exception carries all of them.
                    if (err_str == null)
                    {
                        err_str = io.readStr();
                        int err_code = this.getErr_Code(err_str);
                        lobExp = Error.createSQLException(err_str,
                                ReplaceEnum.excStr.getReplaceStr() + err_code, err_code);
                    }
                    else
                    {
                        err_str += "\r\n" + io.readStr();
                        lobExp = null;
                    }
                    break;
                case 75:
                    if (Command.debug)
                    {
                        if (Command.debugLevel.equals("ALL")
                                || Command.debugLevel.indexOf("endK") != -1)
                        {
                            connection.io.lw.write(connection.io.sessionId, sql, LogWriter.CmdState.endK, 0L);
                        }
                        if ((Command.debugLevel.equals("ALL")
                                || Command.debugLevel.indexOf("endEF") != -1)
                                && err_str != null && err_str.length() > 1)
                        {
                            connection.io.lw.write(connection.io.sessionId,
                                    sql + "," + err_str.toString(), LogWriter.CmdState.endEF);
                        }
                    }
                    this.setStmIsOver(true);
                    connection.io.setBLocked(false);
                    if (Command.debug)
                    {
                        Command.logStmOverState(connection.io, "recv K，  " + sql,
                                this.isStmIsOver());
                        Command.logBlockedState(connection.io, "K  " + sql,
                                connection.io.isBLocked());
                    }
                    ResultSet rsRefcur = null;
                    if (lobExp != null)
                    {
                        throw lobExp;
                    }
                    if (err_str != null)
                    {
                        throw Error.createSQLException(err_str);
                    }
                    return lobResultSet;
                case 87:
                case 77:
                    String mesg = io.readStr();
                    this.setStmWarning(mesg);
                    this.setSQLExecuteMG(mesg, 'M');
                    if (Command.debug && (Command.debugLevel.equals("ALL")
                            || Command.debugLevel.indexOf("endWM") != -1))
                    {
                        connection.io.lw.write(connection.io.sessionId, sql + "," + mesg,
                                LogWriter.CmdState.endWM);
                    }
                    break;
                default:
                    throw Error.createSQLException("违反" + ReplaceEnum.excCHNStr.getReplaceStr() + "协议 byte: "
                            + bt);
            }
        }
    }

    public java.sql.ResultSet executeLob(String sql) throws SQLException
    {
        // Runs one LOB fetch command under the connection mutex and returns the single-column
        // result from lobResult, registered for closing with the statement.
        this.initExecuteEnviorment(sql, false);
        boolean isReady = false;
        java.sql.ResultSet rs = null;
        this.sql = sql;
        toStringsql = sql;
        checkSqlLen(sql);
        if (Command.debug && (Command.debugLevel.equals("ALL")
                || Command.debugLevel.indexOf("serverSQL") != -1))
        {
            connection.io.lw.write(connection.io.sessionId, "stm executeLob : " + sql,
                    LogWriter.CmdState.serverSQL);
        }
        while (!isReady)
        {
            synchronized (this.getMutex())
            {
                if (connection.io.isBLocked() == false)
                {
                    isReady = true;
                    connection.io.setBLocked(true);
                    if (Command.debug)
                    {
                        Command.logBlockedState(connection.io, "executeLob start,",
                                connection.io.isBLocked());
                    }
                    this.resumeSendType();
                    connection.io.sendCommand0(sql);
                    // Rowids are reset before reading so only this reply's inserts are recorded.
                    this.resumeRowid();
                    rs = lobResult();
                    allOpenRsultSet.addResult(rs, true);
                    return rs;
                }
                else
                {
                    if (Command.debug)
                    {
                        Command.logBlockedState(connection.io, sql, connection.io.isBLocked());
                    }
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        isReady = false;
        return rs;
    }

    @Override
    public java.sql.ResultSet executeQuery(String sql) throws SQLException
    {
        // Two paths: with a server cursor in receive mode 2 the SQL is prepared, a cursor is
        // declared over it and then opened; otherwise the SQL is sent and read with
        // firstResultSet.
        this.initExecuteEnviorment(sql, true);
        boolean isReady = false;
        ResultSet rs = null;
        String cur_name = null;
        String err_str = null;
        long beginTime = 0L;
        this.sql = sql;
        toStringsql = sql;
        checkSqlLen(sql);
        // A new cursor id is drawn for each call: conObjName "1a2b" and curId 7 give cursor
        // "cur1a2b7".
        curId = connection.io.getCurIdGen();
        cur_name = "cur" + this.conObjName + curId;
        MessageFormat messageFormat = new MessageFormat(SQLCommon.getProperties().getProperty("Statement.openCursor"));
        String openSql = messageFormat.format(new String[]
        { cur_name });
        checkSqlLen(openSql);
        while (!isReady)
        {
            synchronized (this.getMutex())
            {
                if (this.getServerCursor() && getRecv_mod() == 2 && !isFetchSql())
                {
                    // prepare may rebuild paramList from the server's parameter block, so the
                    // bound list is put back when parameter bytes are waiting to be sent.
                    ParamList bound = paramList;
                    prepare(sql);
                    if (paramBytes != null)
                    {
                        paramList = bound; // 重新预处理后保留已绑定的参数值
                    }
                    // The declare command names both the cursor (conObjName + curId) and the
                    // prepared statement (conObjName + stId).
                    String sqlexe = new MessageFormat(SQLCommon.getProperties().getProperty("Statement.declareCursor"))
                            .format(new String[] { conObjName + curId, conObjName + stId });
                    checkSqlLen(sqlexe);
                    if (connection.io.isBLocked() == false)
                    {
                        connection.io.setBLocked(true);
                        if (Command.debug)
                        {
                            Command.logBlockedState(connection.io,
                                    "stmexecuteQuery recv_mode2 declareCursor start,",
                                    connection.io.isBLocked());
                        }
                        isReady = true;
                        this.resumeSendType();
                        if (Command.debug && (Command.debugLevel.equals("ALL")
                                || Command.debugLevel.indexOf("beginNormal") != -1))
                        {
                            connection.io.lw.write(connection.io.sessionId,
                                    "stm executeQuery : " + sqlexe, LogWriter.CmdState.beginNormal);
                        }
                        if (paramBytes != null)
                        {
                            connection.io.sendCommand(sqlexe, paramBytes);
                            paramBytes = null;
                        }
                        else
                        {
                            connection.io.sendCommand0(sqlexe);// 声明游标
                        }
                        rs = this.firstResultSet();
                        // Spins in 100 ms steps until the declare reply has released the
                        // connection, then claims it for the open command.
                        while (true)
                        {
                            if (connection.io.isBLocked() == false)
                            {
                                connection.io.setBLocked(true);
                                rs.setCursorName(cur_name);
                                rs.setCursor(true);
                                if (Command.debug)
                                {
                                    if (Command.debugLevel.equals("ALL")
                                            || Command.debugLevel.indexOf("beginNormal") != -1)
                                    {
                                        connection.io.lw.write(connection.io.sessionId,
                                                "stm executeQuery : " + openSql, LogWriter.CmdState.beginNormal);
                                    }
                                    Command.logBlockedState(connection.io,
                                            "stmexecuteQuery opencursor start,",
                                            connection.io.isBLocked());
                                }
                                connection.io.sendCommand0(openSql);
                                // Reads until the end tag; every other tag is taken as carrying an
                                // error string, and only the last one is kept and thrown after the
                                // result is registered.
                                while (true)
                                {
                                    byte bt = connection.io.readByte();
                                    if (bt == 75)
                                    {
                                        connection.io.setBLocked(false);
                                        this.setStmIsOver(true);
                                        if (Command.debug)
                                        {
                                            Command.logStmOverState(connection.io, "recv K，  "
                                                            + this.sql,
                                                    this.isStmIsOver());
                                        }
                                        break;
                                    }
                                    else
                                    {
                                        err_str = connection.io.readStr();
                                    }
                                }
                                allOpenRsultSet.addResult(rs, true);
                                if (err_str != null)
                                {
                                    throw Error.createSQLException(err_str);
                                }
                                return rs;
                            }
                            try
                            {
                                Thread.sleep(100);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        if (Command.debug)
                        {
                            Command.logBlockedState(connection.io, sql, connection.io.isBLocked());
                        }
                        try
                        {
                            Thread.sleep(100);
                        }
                        catch (InterruptedException e)
                        {
                            Command.logErrorInfo(connection.io, e);
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    if (connection.io.isBLocked() == false)
                    {
                        connection.io.setBLocked(true);
                        if (Command.debug)
                        {
                            Command.logBlockedState(connection.io,
                                    "stmexecuteQuery recv_mode01 start,",
                                    connection.io.isBLocked());
                        }
                        isReady = true;
                        this.resumeSendType();
                        if (Command.debug && (Command.debugLevel.equals("ALL")
                                || Command.debugLevel.indexOf("beginNormal") != -1))
                        {
                            connection.io.lw.write(connection.io.sessionId,
                                    "stm executeQuery : " + sql, LogWriter.CmdState.beginNormal);
                        }
                        if (paramBytes != null)
                        {
                            connection.io.sendCommand(sql, paramBytes);
                            paramBytes = null;
                        }
                        else
                        {
                            connection.io.sendCommand0(sql);
                        }
                        this.resumeRowid();
                        rs = this.firstResultSet();
                        // Fetch statements and replies without a result set are not registered for
                        // closing.
                        if (!this.isFetchSql() && rs != null)
                        {
                            allOpenRsultSet.addResult(rs, true);
                        }
                        return rs;
                    }
                    else
                    {
                        checkClosed();
                        if (Command.debug)
                        {
                            Command.logBlockedState(connection.io, sql, connection.io.isBLocked());
                        }
                        try
                        {
                            Thread.sleep(100);
                        }
                        catch (InterruptedException e)
                        {
                            Command.logErrorInfo(connection.io, e);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        isReady = false;
        return rs;
    }

    // 执行取数语句，行数据直接放入rd，不生成游标
    public ResultSet executeQueryFetch(String sql, int fetchSize, RowData rd, boolean isRturn)
            throws SQLException
    {
        // Sends the fetch without resumeSendType, so stmIsOver is cleared directly below; the rows
        // go into rd through rsRowData.
        this.initExecuteEnviorment(sql, false);
        boolean isReady = false;
        ResultSet fetchRS = null;
        this.sql = sql;
        toStringsql = sql;
        checkSqlLen(sql);
        if (Command.debug && (Command.debugLevel.equals("ALL")
                || Command.debugLevel.indexOf("serverSQL") != -1))
        {
            connection.io.lw.write(connection.io.sessionId, "stm executeQueryFetch : " + sql,
                    LogWriter.CmdState.serverSQL);
        }
        while (!isReady)
        {
            synchronized (this.getMutex())
            {
                if (connection.io.isBLocked() == false)
                {
                    isReady = true;
                    this.setStmIsOver(false);
                    connection.io.setBLocked(true);
                    if (Command.debug)
                    {
                        Command.logStmOverState(connection.io, "executeQuertFetch执行sql前，  " + this.sql,
                                this.isStmIsOver());
                        Command.logBlockedState(connection.io, "executeQuertFetch执行sql前，  " + this.sql,
                                connection.io.isBLocked());
                    }
                    if (paramBytes != null)
                    {
                        connection.io.sendCommand(sql, paramBytes);
                        paramBytes = null;
                    }
                    else
                    {
                        connection.io.sendCommand0(sql);
                    }
                    this.resumeRowid();
                    fetchRS = rsRowData(sql, fetchSize, rd, isRturn);
                }
                else
                {
                    if (Command.debug)
                    {
                        Command.logBlockedState(connection.io, sql, connection.io.isBLocked());
                    }
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                        Command.logErrorInfo(connection.io, e);
                        e.printStackTrace();
                    }
                }
            }
        }
        return fetchRS;
    }

    public ResultSet rsRowData(String fetchSql, int fetchSize, RowData rad, boolean isReturn)
            throws SQLException
    {
        // Reads one fetch reply: a field header, up to fetchSize rows into rad, then the end tag.
        // Returns the result set when isReturn is true and null otherwise, leaving the rows only
        // in rad.
        ConnectionIO io = this.connection.io;
        StringBuffer errStr = new StringBuffer(0);
        SQLException e = null;
        ResultSet fetchRs = null;
        while (true)
        {
            byte bt = io.readByte();
            switch (bt)
            {
                case 65:
                    int fieldsCount = io.readInt();
                    Field[] curField = this.readFieldsInfo(fieldsCount);
                    byte[][] rowBytes = null;
                    // rad is emptied first, so it holds only this fetch's rows.
                    rad.getRows().clear();
                    // Warning and error tags inside the row loop each use up one of the fetchSize
                    // iterations.
                    for (int i = 0; i < fetchSize; i++)
                    {
                        bt = connection.io.readByte();
                        if (bt != 82)
                        {
                            if (bt == 69 || bt == 70)
                            {
                                if (errStr.capacity() == 0)
                                {
                                    String err_str = io.readStr();
                                    errStr.append(err_str);
                                    int err_code = this.getErr_Code(err_str);
                                    e = Error.createSQLException(err_str,
                                            ReplaceEnum.excStr.getReplaceStr() + err_code, err_code);
                                }
                                else
                                {
                                    errStr.append("\r\n").append(io.readStr());
                                    e = null;
                                }
                                continue;
                            }
                            else if (bt == 87 || bt == 77)
                            {
                                String w_str = io.readStr();
                                this.setStmWarning(w_str);
                                this.setSQLExecuteMG(w_str, 'M');
                                if (Command.debug && (Command.debugLevel.equals("ALL")
                                        || Command.debugLevel.indexOf("endWM") != -1))
                                {
                                    connection.io.lw.write(connection.io.sessionId,
                                            fetchSql + "," + w_str, LogWriter.CmdState.endWM);
                                }
                            }
                            else
                            {
                                // Any other tag ends the rows early and is pushed back for the end
                                // check.
                                io.backByte(bt);
                                break;
                            }
                        }
                        else
                        {
                            rowBytes = new byte[fieldsCount][];
                            for (int j = 0; j < fieldsCount; j++)
                            {
                                int rowLength = io.readInt();
                                if (rowLength > 0)
                                {
                                    Field ff = null;
                                    // A returned result uses its own header fields; otherwise the
                                    // fields of the result that opened the cursor decide LOB
                                    // handling.
                                    if (isReturn)
                                    {
                                        ff = curField[j];
                                    }
                                    else
                                    {
                                        ff = fields[j];
                                    }
                                    if (ff.isLobType() && !ff.isBigObject_FetchDirect())
                                    {
                                        connection.io.is_Object = true;
                                    }
                                    rowBytes[j] = io.readBytes(rowLength);
                                }
                                else
                                {
                                    rowBytes[j] = null;
                                }
                            }
                            rad.addRow(rowBytes);
                            rowBytes = null;
                        }
                    }
                    bt = io.readByte();
                    // The rows must be followed by the end tag; any other tag throws with that tag
                    // value.
                    if (bt == 75)
                    {
                        this.setStmIsOver(true);
                        connection.io.setBLocked(false);
                        this.setSQLExecuteMG(arrayList.size(), 'S');
                        if (Command.debug)
                        {
                            if (Command.debugLevel.equals("ALL")
                                    || Command.debugLevel.indexOf("endK") != -1)
                            {
                                connection.io.lw.write(connection.io.sessionId, fetchSql,
                                        LogWriter.CmdState.endK,
                                        System.currentTimeMillis() - connection.io.serverStartT);
                            }
                            if ((Command.debugLevel.equals("ALL")
                                    || Command.debugLevel.indexOf("endEF") != -1)
                                    && errStr.length() > 1)
                            {
                                connection.io.lw.write(connection.io.sessionId,
                                        fetchSql + "," + errStr, LogWriter.CmdState.endEF);
                            }
                            Command.logBlockedState(connection.io, "RK   " + sql,
                                    connection.io.isBLocked());
                            Command.logStmOverState(connection.io, "RK   " + sql,
                                    this.isStmIsOver());
                        }
                        if (e != null)
                        {
                            throw e;
                        }
                        if (errStr.capacity() != 0)
                        {
                            throw Error.createSQLException(errStr.toString());
                        }
                    }
                    else
                    {
                        throw Error.createSQLException("读取异常 " + bt);
                    }
                    // Index -1 places the cursor before the first row, ready for next().
                    rad.setIndex(-1);// 指针复位初始状态
                    fetchRs = new ResultSet(this.connection, this, this.catalog, curField, rad, sql);
                    fetchRs.setRsIsOver(true);
                    this.addOrderStringBuffer("Cursor res isOver:" + fetchRs.isRsIsOver());
                    if (Command.debug)
                    {
                        Command.logRsOverState(connection.io, "游标接收完毕. " + sql,
                                fetchRs.isRsIsOver());
                    }
                    if (!isReturn)
                    {
                        return null;
                    }
                    return fetchRs;
                case 77:
                case 87:
                    String str_m = io.readStr();
                    this.setStmWarning(str_m);
                    this.setSQLExecuteMG(str_m, 'M');
                    if (Command.debug && (Command.debugLevel.equals("ALL")
                            || Command.debugLevel.indexOf("endWM") != -1))
                    {
                        connection.io.lw.write(connection.io.sessionId, fetchSql + "," + str_m,
                                LogWriter.CmdState.endWM);
                    }
                    break;
                case 69:
                case 70:
                    if (errStr.capacity() == 0)
                    {
                        String str = io.readStr();
                        int err_code = this.getErr_Code(str);
                        errStr.append(str);
                        e = Error.createSQLException(errStr.toString(),
                                ReplaceEnum.excStr.getReplaceStr() + err_code, err_code);
                    }
                    else
                    {
                        errStr.append("\r\n").append(io.readStr());
                        e = null;
                    }
                    break;
                case 75:
                    this.setStmIsOver(true);
                    connection.io.setBLocked(false);
                    if (Command.debug)
                    {
                        if (Command.debugLevel.equals("ALL")
                                || Command.debugLevel.indexOf("endK") != -1)
                        {
                            connection.io.lw.write(connection.io.sessionId, fetchSql, LogWriter.CmdState.endK,
                                    0L);
                        }
                        if ((Command.debugLevel.equals("ALL")
                                || Command.debugLevel.indexOf("endEF") != -1)
                                && errStr.length() > 1)
                        {
                            connection.io.lw.write(connection.io.sessionId,
                                    sql + "," + errStr.toString(), LogWriter.CmdState.endEF);
                        }
                        Command.logBlockedState(connection.io, "K  " + sql,
                                connection.io.isBLocked());
                        Command.logStmOverState(connection.io, "K  " + sql, this.isStmIsOver());
                    }
                    if (e != null)
                    {
                        throw e;
                    }
                    if (errStr.capacity() != 0)
                    {
                        throw Error.createSQLException(errStr.toString());
                    }
                    // A fetch that returned no result set reports 0 instead of -1.
                    if (this.updateCount == -1)
                    {
                        this.updateCount = 0;
                    }
                    return null;
                default:
                    // An unknown tag releases the connection and returns null without throwing.
                    connection.io.setBLocked(false);
                    this.setStmIsOver(true);
                    if (Command.debug)
                    {
                        if (Command.debugLevel.equals("ALL")
                                || Command.debugLevel.indexOf("violateProtocol") != -1)
                        {
                            connection.io.lw.write(connection.io.sessionId,
                                    "游标 " + "违反" + ReplaceEnum.excCHNStr.getReplaceStr() + "协议 : " + bt
                                            + "  recvTime:   " + new Date() + "   sql is:   " + sql,
                                    LogWriter.CmdState.violateProtocol);
                        }
                        Command.logStmOverState(connection.io, "违反游标，  " + sql, this.isStmIsOver());
                        Command.logBlockedState(connection.io, "违反游标，  " + sql,
                                connection.io.isBLocked());
                    }
                    return null;
            }
        }
    }

    @Override
    public int executeUpdate(String sql) throws SQLException
    {
        // Clears warnings, logs in debug mode, rebuilds procedure-call text when needed, sends the
        // SQL under the connection mutex, reads the reply and waits until it ends so updateCount
        // is final.
        this.initExecuteEnviorment(sql, true);
        int ret = 0;
        this.sql = sql;
        toStringsql = sql;
        if (Command.debug)
        {
            if (Command.debugLevel.equals("ALL") || (Command.debugLevel.indexOf("callPre") != -1
                    && (Command.debugLevel.indexOf("batchSQL") == -1)))
            {
                connection.io.lw.write(connection.io.sessionId, "prepareStm executeUpdate : " + sql,
                        LogWriter.CmdState.callPre);
            }
            if (Command.debugLevel.equals("ALL")
                    || (Command.debugLevel.indexOf("beginNormal") != -1
                            && Command.debugLevel.indexOf("batchSQL") == -1))
            {
                connection.io.lw.write(connection.io.sessionId,
                        "stm executeUpdate : " + sql, LogWriter.CmdState.beginNormal);
            }
            if (Command.debug)
            {
                Command.logCloseMethods(connection.io, "执行参数: " + sql);
            }
        }
        // 处理call proName(****)命令
        if (isCallProc)
        {
            // Only calls with an input parameter, or a non-function call with any parameter, get
            // their text rebuilt by getExecuteStr.
            if (checkCallInParam())
            {
                sql = getExecuteStr(sql);
            }
        }
        checkSqlLen(sql);
        boolean isReady = false;
        while (!isReady)
        {
            synchronized (this.getMutex())
            {
                if (connection.io.isBLocked() == false)
                {
                    connection.io.setBLocked(true);
                    if (Command.debug)
                    {
                        Command.logBlockedState(connection.io, "executeUpdate start",
                                connection.io.isBLocked());
                    }
                    isReady = true;
                    this.resumeSendType();
                    if (paramBytes != null)
                    {
                        connection.io.sendCommand(sql, paramBytes);
                        paramBytes = null;
                    }
                    else
                    {
                        connection.io.sendCommand0(sql);
                    }
                    this.resumeRowid();
                    // Any result set is ignored; only the count gathered into updateCount is
                    // returned.
                    this.firstResultSet();
                    while (true)
                    {
                        if (this.isStmIsOver())
                        {
                            break;
                        }
                        else
                        {
                            try
                            {
                                // wait(1) releases the mutex while waiting, which lets the
                                // receiver thread, which synchronizes on the same mutex, finish
                                // the reply.
                                this.getMutex().wait(1);
                            }
                            catch (Exception e)
                            {
                            }
                            if (Command.debug)
                            {
                                Command.logStmOverState(connection.io,
                                        "update 等待接收完毕. " + this.sql, this.isStmIsOver());
                            }
                        }
                    }
                    paramBytes = null;
                    return this.updateCount;
                }
                else
                {
                    checkClosed();
                    if (Command.debug)
                    {
                        Command.logBlockedState(connection.io, sql, connection.io.isBLocked());
                    }
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        paramBytes = null;
        return ret;
    }

    @Override
    public void close() throws SQLException
    {
        // Nothing to do when already closed or when the connection is closed or in state -1.
        if (isClosed || connection.isClosed() || connection.io.getConnState() == -1)
        {
            return;
        }
        if (Command.debug)
        {
            Command.logCloseMethods(connection.io, "Statment" + " |" + sql);
        }
        if (closeResultSet)
        {
            if (resultSet != null)
            {
                resultSet.close();
                resultSet = null;
            }
            this.closeAllOpenResultSet();
        }
        try
        {
            // Waits in 10 ms steps for the receiver thread to finish so the deallocate command
            // below does not interleave with its reply; an interruption ends the wait silently.
            while (!(this.isStmIsOver())
                    && connection.io.getConnState() == 0)
            {
                Thread.sleep(10);
                if (Command.debug)
                {
                    Command.logStmOverState(connection.io, "close 等待接收完毕.  " + this.sql, this.isStmIsOver());
                }
            }
        }
        catch (Exception e)
        {
        }
        // Frees the server-side prepared statement named conObjName + stId while the connection
        // state is still 0.
        if (isPrepared && connection.io.getConnState() == 0)
        {
            MessageFormat messageFormat = new MessageFormat(
                    SQLCommon.getProperties().getProperty("Statement.deallocateCursor"));
            connection.io.executeOther(
                    messageFormat.format(new String[]
                    { this.conObjName + String.valueOf(stId), }), 0);
        }
        // Resources are released and the statement unregistered before it is marked closed.
        clearResource();
        isClosed = true;
    }

    @Override
    public int getMaxFieldSize() throws SQLException
    {
        checkClosed();
        return maxFieldSize;
    }

    @Override
    public void setMaxFieldSize(int max) throws SQLException
    {
        checkClosed();
        // Accepted range is 0 to ConnectionIO.getMaxBuf(); 0 passes the checks but leaves the
        // current value unchanged.
        if (max < 0)
        {
            throw Error.createSQLException(
                    "[E50062]Statement: SQL STATE ILLEGAL ARGUMENT,the MaxFieldSize can't blow 0",
                    ReplaceEnum.excStr.getReplaceStr() + 50062, 50062);
        }
        if (max > ConnectionIO.getMaxBuf())
        {
            throw Error.createSQLException(
                    "[E50063]Statement: SQL STATE ILLEGAL ARGUMENT, the MaxFieldSize bigger than 2097152",
                    ReplaceEnum.excStr.getReplaceStr() + 50063, 50063);
        }

        if (max != 0)
            maxFieldSize = max;
    }

    @Override
    public int getMaxRows() throws SQLException
    {
        checkClosed();
        return maxRowsCount;
    }

    @Override
    public void setMaxRows(int max) throws SQLException
    {
        checkClosed();
        // Negative values are rejected; 0 means no limit in the row readers.
        if (max < 0)
        {
            throw Error.createSQLException(
                    "[E50064]Statement: SQL STATE ILLEGAL ARGUMENT, the maxrows can't smaller than 0",
                    ReplaceEnum.excStr.getReplaceStr() + 50064, 50064);
        }
        this.maxRowsCount = max;
    }

    @Override
    public void setEscapeProcessing(boolean enable) throws SQLException
    {
    }

    @Override
    public int getQueryTimeout() throws SQLException
    {
        checkClosed();
        return queryTime;
    }

    @Override
    public void setQueryTimeout(int seconds) throws SQLException
    {
        // Negative values are rejected; the value is stored and returned by getQueryTimeout.
        checkClosed();
        if (seconds < 0)
        {
            throw Error.createSQLException(
                    "[E50082]Statement 对象执行的秒数不能小于0秒",
                    ReplaceEnum.excStr.getReplaceStr() + 50082, 50082);
        }
        queryTime = seconds;
    }

    @Override
    public void cancel() throws SQLException
    {
        throw SQLCommon.unSupportException("Statement.cancel", "");
    }

    @Override
    public SQLWarning getWarnings() throws SQLException
    {
        // Waits until the reply has ended so warnings added by the receiver thread are included;
        // the chain starts after the placeholder head, so null means none.
        checkClosed();
        try
        {
            while (!this.isStmIsOver())
            {
                Thread.sleep(1);
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        return stmWarning.getNextWarning() == null ? null : stmWarning.getNextWarning();
    }

    @Override
    public void clearWarnings() throws SQLException
    {
        // Replaces the head with a fresh placeholder and points lastWarning at it, so later
        // setStmWarning calls start a new chain; nothing changes in benchmarkMode.
        if (!connection.benchmarkMode)
        {
            Iterator<Throwable> warningIterator = stmWarning.iterator();
            if (warningIterator.hasNext())
            { // 如果有警告
                stmWarning = new SQLWarning();
                lastWarning = stmWarning;
            }
        }
    }

    @Override
    public void setCursorName(String name) throws SQLException
    {
        throw SQLCommon.unSupportException("Statement.setCursorName","String");
    }

    public void executeStream(byte[] streamBytes) throws SQLException
    {
        // The streaming variants hand their data straight to the connection's send methods and set
        // isStreamExecute, which clearResource resets on close.
        isStreamExecute = true;
        connection.io.sendStreamBytes(streamBytes);
    }

    public void executeStream(Vector streamVector) throws SQLException
    {
        isStreamExecute = true;
        connection.io.sendVector(streamVector);
    }

    public void executeStreamLoad(Vector streamVector) throws SQLException
    {
        isStreamExecute = true;
        connection.io.sendVectorLoad(streamVector);
    }

    public void reSizeBuffer()
    {
        connection.io.reSizeBuffer();
    }

    public boolean flush() throws SQLException, IOException
    {
        isStreamExecute = true;
        return connection.io.flush();
    }

    @Override
    public boolean execute(String sql) throws SQLException
    {
        // Plain execute never requests generated keys.
        return execute(sql, false);
    }

    public boolean execute(String sql, boolean retrieveGeneratedKeys) throws SQLException
    {

        // Sets generateKey from the flag, rebuilds procedure or function call text when needed,
        // sends under the connection mutex and reads the reply; unlike executeUpdate it does not
        // wait for the receiver thread to finish.
        this.initExecuteEnviorment(sql, true);
        if (retrieveGeneratedKeys)
        {
            generateKey = 1;
        }
        else
        {
            generateKey = -1;
        }
        this.sql = sql;
        toStringsql = sql;
        boolean isReady = false;
        if (Command.debug)
        {
            if (isCallable)
            {
                if (Command.debugLevel.equals("ALL")
                        || Command.debugLevel.indexOf("beginPreCall") != -1)
                {
                    connection.io.lw.write(connection.io.sessionId,
                            "CallableStm execute : " + sql, LogWriter.CmdState.beginPreCall);
                }
            }
            if (Command.debugLevel.equals("ALL")
                    || Command.debugLevel.indexOf("beginNormal") != -1)
            {
                connection.io.lw.write(connection.io.sessionId, "stm execute : " + sql,
                        LogWriter.CmdState.beginNormal);
            }
        }
        boolean firstStr = true;
        // 处理call proName(****)命令
        if (isCallProc)
        {
            if (checkCallInParam())
            {
                sql = getExecuteStr(sql);
            }
        }
        // 处理自定义函数调用
        if (isFunction)
        {
            // Function calls are rebuilt only when some slot other than the return slot 0 is an
            // output parameter.
            if (checkCallOutParam())
            {
                sql = getExecuteStr(sql);
            }
        }
        checkSqlLen(sql);
        while (!isReady)
        {
            synchronized (this.getMutex())
            {
                if (connection.io.isBLocked() == false)
                {
                    connection.io.setBLocked(true);
                    if (Command.debug)
                    {
                        Command.logBlockedState(connection.io, "stm execute start,",
                                connection.io.isBLocked());
                    }
                    isReady = true;
                    this.resumeSendType();
                    if (paramBytes != null)
                    {
                        connection.io.sendCommand(sql, paramBytes);
                        paramBytes = null;
                    }
                    else
                    {
                        connection.io.sendCommand0(sql);
                    }
                    this.resumeRowid();
                    this.firstResultSet();
                }
                else
                {
                    checkClosed();
                    if (Command.debug)
                    {
                        Command.logBlockedState(connection.io, sql, connection.io.isBLocked());
                    }
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        // True exactly when the reply produced a current result set.
        return resultSet == null ? false : true;
    }

    // 执行语句，只接收结束、错误标识，不做存储过程调用处理
    protected boolean executeWithNoCallCheck(String sql) throws SQLException
    {
        // Sends the SQL under the mutex and accepts only end and error tags; errors are deferred
        // until the end tag, and any other tag releases the connection and throws. Returns true on
        // success.
        this.initExecuteEnviorment(sql, false);
        this.sql = sql;
        toStringsql = sql;
        checkSqlLen(sql);
        SQLException e = null;
        StringBuffer errStr = new StringBuffer(0);
        while (true)
        {
            synchronized (this.getMutex())
            {
                if (connection.io.isBLocked() == false)
                {
                    connection.io.setBLocked(true);
                    if (Command.debug)
                    {
                        Command.logBlockedState(connection.io, "stm close-executeWithNoCallCheck start,",
                                connection.io.isBLocked());
                    }
                    this.resumeSendType();
                    connection.io.sendCommand0(sql);
                    this.resumeRowid();
                    while (true)
                    {
                        byte bt = connection.io.readByte();
                        switch (bt)
                        {
                            case 60:
                            case 75:
                                this.setStmIsOver(true);
                                connection.io.setBLocked(false);
                                if (Command.debug)
                                {
                                    Command.logStmOverState(connection.io, "recv K ", this.isStmIsOver());
                                    Command.logBlockedState(connection.io, "recv K ", connection.io.isBLocked());
                                }
                                if (e != null)
                                {
                                    throw e;
                                }
                                if (errStr.capacity() != 0)
                                {
                                    throw Error.createSQLException(errStr.toString());
                                }
                                if (this.updateCount == -1 && this.recvType() != 0)
                                {
                                    this.updateCount = 0;
                                }
                                return true;
                            case 69:
                            case 70:
                                String str_e = connection.io.readStr();
                                if (errStr.capacity() == 0)
                                {
                                    errStr.append(str_e);
                                    int err_code = this.getErr_Code(str_e);
                                    e = Error.createSQLException(errStr.toString(),
                                            ReplaceEnum.excStr.getReplaceStr() + err_code, err_code);
                                }
                                else
                                {
                                    errStr.append("\r\n").append(str_e);
                                    e = null;
                                }
                                break;
                            default:
                                if (Command.debug && (Command.debugLevel.equals("ALL")
                                        || Command.debugLevel.indexOf("violateProtocol") != -1))
                                {
                                    connection.io.lw.write(connection.io.sessionId,
                                            "违反" + ReplaceEnum.excCHNStr.getReplaceStr() + "协议first byte: " + bt
                                                    + "  recvTime:   " + new Date() + "   sql is:   "
                                                    + this.sql,
                                            LogWriter.CmdState.violateProtocol);
                                }
                                connection.io.setBLocked(false);
                                this.setStmIsOver(true);
                                if (Command.debug)
                                {
                                    Command.logStmOverState(connection.io, "违反通信协议 ", this.isStmIsOver());
                                    Command.logBlockedState(connection.io, "违反通信协议 ",
                                            connection.io.isBLocked());
                                }
                                throw Error.createSQLException(
                                        "违反" + ReplaceEnum.excCHNStr.getReplaceStr() + "协议first byte: " + bt
                                                + "  recvTime:   " + new Date() + "conState:    "
                                                + this.connection.isClosed() + "   sql is:   " + this.sql);
                        }
                    }
                }
                else
                {
                    checkClosed();
                    if (Command.debug)
                    {
                        Command.logBlockedState(connection.io, sql, connection.io.isBLocked());
                    }
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException err)
                    {
                        err.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public java.sql.ResultSet getResultSet() throws SQLException
    {
        checkClosed();
        if (resultSet == null)
        {
            return null;
        }
        // Refreshes this statement's field list from the result, so getField reflects the result
        // being read.
        fields = resultSet.getFileds();
        if (Command.debug && (Command.debugLevel.equals("ALL")
                || Command.debugLevel.indexOf("beginNormal") != -1))
        {
            connection.io.lw.write(connection.io.sessionId, "stm getResultSet : " + fields[0],
                    LogWriter.CmdState.beginNormal);
        }
        return resultSet;
    }

    @Override
    public int getUpdateCount() throws SQLException
    {
        checkClosed();
        // Each count is reported once: updateCount 3 returns 3 and stores -2; the next call then
        // reports nextObject when getMoreResults left a count there, or -1.
        int returnCount = updateCount;

        if (returnCount > -1)
        {
            updateCount = -2;
            return returnCount;
        }
        else if ((nextObject != null) && !resultSetList.isResultSet(nextObject))
        {
            return ((Integer) nextObject).intValue();
        }
        return -1;
    }

    @Override
    public boolean getMoreResults() throws SQLException
    {
        checkClosed();
        return this.getMoreResults(CLOSE_CURRENT_RESULT);
    }

    @Override
    public synchronized void setFetchDirection(int direct) throws SQLException
    {
        checkClosed();
        // Only the three java.sql.ResultSet direction constants are accepted, and reverse only in
        // receive mode 0 with a scroll-insensitive type.
        if ((direct != java.sql.ResultSet.FETCH_FORWARD)
                && (direct != java.sql.ResultSet.FETCH_REVERSE)
                && (direct != java.sql.ResultSet.FETCH_UNKNOWN))
        {
            throw Error.createSQLException(
                    "[E50083]非法的结果集方向参数",
                    ReplaceEnum.excStr.getReplaceStr() + 50083, 50083);
        }
        else if (direct == java.sql.ResultSet.FETCH_REVERSE && (getRecv_mod() != 0
                || getResultSetType() != java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE))
        {
            throw Error.createSQLException(
                    "[E51004]对只向前结果集不能设置为逆向处理方向",
                    ReplaceEnum.excStr.getReplaceStr() + 51004, 51004);
        }
        else
        {
            resultDirection = direct;
        }
    }

    @Override
    public int getFetchDirection() throws SQLException
    {
        checkClosed();
        return resultDirection;
    }

    @Override
    public void setFetchSize(int rows) throws SQLException
    {
        checkClosed();
        // Negative sizes are rejected and 0 is replaced by 1000.
        if (rows < 0)
        {
            throw Error.createSQLException(
                    "[E50084]每次取记录条数不能少于0条",
                    ReplaceEnum.excStr.getReplaceStr() + 50084, 50084);
        }
        else if (rows == 0)
        {
            rows = 1000;
        }
        fetchSize = rows;
    }

    @Override
    public int getFetchSize() throws SQLException
    {
        checkClosed();
        return fetchSize;
    }

    @Override
    public int getResultSetConcurrency() throws SQLException
    {
        checkClosed();
        return resultSetConcurrency;
    }

    @Override
    public int getResultSetType() throws SQLException
    {
        checkClosed();
        return resultSetType;
    }

    @Override
    public void addBatch(String sql) throws SQLException
    {
        // Checks the statement and text; the SQL is joined with ';', so adding "a" and then "b"
        // leaves "a;b;".
        initExecuteEnviorment(sql, false);
        batchString.append(sql).append(";");
        batchCount++;
    }

    @Override
    public void clearBatch() throws SQLException
    {
        checkClosed();
        batchString.setLength(0);
        batchCount = 0;
    }

    @Override
    public int[] executeBatch() throws SQLException
    {
        // Sends the joined batch as one command and collects one entry per count tag: the server's
        // count for deletes and updates, 1 per insert, EXECUTE_FAILED per error. An empty batch
        // only marks the statement finished and returns an empty array.
        checkClosed();
        int[] actu = new int[0];
        ArrayList<Integer> exeCount = new ArrayList<Integer>();
        StringBuffer batchErr = new StringBuffer();
        BatchUpdateException bException = null;
        boolean isReady = false;

        long beginBatchTime = 0l;
        checkSqlLen(this.batchString.toString());
        if (!(this.batchString.toString().equals("")))
        {
            while (!isReady)
            {
                synchronized (this.getMutex())
                {
                    if (connection.io.isBLocked() == false)
                    {
                        isReady = true;
                        connection.io.setBLocked(true);
                        if (Command.debug)
                        {
                            sql = this.batchString.toString();
                            Command.logBlockedState(connection.io, "stmexecuteBatch start, ",
                                    connection.io.isBLocked());
                        }
                        this.resumeSendType();
                        connection.io.sendCommand0(this.batchString.toString());
                        boolean haveError = false;
                        if (Command.debug && Command.debugLevel.indexOf("batchSQL") != -1)
                        {
                            beginBatchTime = System.currentTimeMillis();
                        }
                        boolean end = false;
                        while (!end)
                        {
                            byte bt = connection.io.readByte();
                            switch (bt)
                            {
                                case 68:// 删除
                                    exeCount.add(connection.io.readInt());
                                    break;
                                case 73 :// 插入
                                    // The insert payload is skipped the same way as in
                                    // recvMoreResult; only the count of 1 is kept.
                                    int n_byte = connection.io.readInt();
                                    connection.io.readBytes(n_byte);
                                    if (connection.io.serverProtocolVersion >= 302
                                            && connection.io.readInt() != -1)
                                    {
                                        connection.io.readLong();
                                    }
                                    exeCount.add(1);
                                    break;
                                case 85:// 更新
                                    exeCount.add(connection.io.readInt());
                                    break;
                                case 69:
                                case 70:
                                    // Error messages are joined with CRLF into one
                                    // BatchUpdateException message.
                                    if (batchErr.capacity() > 1)
                                    {
                                        batchErr.append("\r\n");
                                    }
                                    batchErr.append(connection.io.readStr());
                                    haveError = true;
                                    exeCount.add(Statement.EXECUTE_FAILED);
                                    break;
                                case 75:
                                    this.setStmIsOver(true);
                                    connection.io.setBLocked(false);
                                    if (Command.debug)
                                    {
                                        Command.logBlockedState(connection.io,
                                                "K   " + this.batchString.toString(),
                                                connection.io.isBLocked());
                                        Command.logStmOverState(connection.io,
                                                "K  " + this.batchString.toString(),
                                                this.isStmIsOver());
                                    }
                                    end = true;
                                    break;
                                case 77:
                                case 87:
                                    String strWM = connection.io.readStr();
                                    this.setStmWarning(strWM);
                                    if (Command.debug && (Command.debugLevel.equals("ALL")
                                            || Command.debugLevel.indexOf("endWM") != -1))
                                    {
                                        connection.io.lw.write(connection.io.sessionId,
                                                sql + "," + strWM, LogWriter.CmdState.endWM);
                                    }
                                    break;
                                default:
                                    throw Error.createSQLException(
                                            "违反" + ReplaceEnum.excCHNStr.getReplaceStr() + "协议 byte: " + bt);
                            }
                        }
                        actu = exeCount.stream().mapToInt(Integer::intValue).toArray();// 将返回结果转为int数组
                        if (Command.debug)
                        {
                            if (Command.debugLevel.indexOf("batchSQL") != -1)
                            {
                                connection.io.lw.write(connection.io.sessionId,
                                        "stm executeBatch : " + this.batchString,
                                        LogWriter.CmdState.batchSQL,
                                        System.currentTimeMillis() - beginBatchTime);
                            }
                            if ((Command.debugLevel.equals("ALL")
                                    || Command.debugLevel.indexOf("endEF") != -1)
                                    && batchErr.length() > 1)
                            {
                                connection.io.lw.write(connection.io.sessionId,
                                        sql + "," + batchErr.toString(), LogWriter.CmdState.endEF);
                            }
                        }
                        if (haveError)
                        {
                            // Entries the server never reported are filled with EXECUTE_FAILED:
                            // batchCount 4 with replies [1, failure] becomes [1, FAILED, FAILED,
                            // FAILED].
                            for (int i = actu.length; i < this.batchCount; i++)
                            {
                                exeCount.add(Statement.EXECUTE_FAILED);
                            }
                            actu = exeCount.stream().mapToInt(Integer::intValue).toArray();// 将返回结果转为int数组
                            bException = Error.createBatchUpdateException(batchErr.toString(), actu);
                        }

                        // The batch is cleared before throwing, so a failed batch is not sent
                        // again.
                        clearBatch();
                        if (bException != null)
                        {
                            throw bException;
                        }
                    }
                    else
                    {
                        if (Command.debug)
                        {
                            Command.logBlockedState(connection.io, this.batchString.toString(),
                                    connection.io.isBLocked());
                        }
                        try
                        {
                            Thread.sleep(100);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        else
        {
            this.setStmIsOver(true);
            if (Command.debug)
            {
                Command.logStmOverState(connection.io, "空批处理串 ", this.isStmIsOver());
            }
        }
        return actu;
    }

    @Override
    public java.sql.Connection getConnection() throws SQLException
    {
        checkClosed();
        return connection;
    }

    @Override
    public boolean getMoreResults(int current) throws SQLException
    {

        checkClosed();
        // Receive mode 1 leaves its reply partly unread, so walking further results is refused
        // with E51002.
        if (this.getRecv_mod() == 1)
        {
            throw Error.createSQLException(
                    "[E51002] 该接收模式下不能接收多命令语句结果",
                    ReplaceEnum.excStr.getReplaceStr() + 51002, 51002);
        }
        // Waits in 1 ms steps for the receiver thread, which may still be appending to
        // resultSetList.
        while (!(this.isStmIsOver()))
        {
            try
            {
                Thread.sleep(1);
            }
            catch (Exception e)
            {
            }
            if (Command.debug)
            {
                Command.logStmOverState(connection.io, "getMoreResultSet " + this.sql, this.isStmIsOver());
            }
        }
        ResultSet nextResultSet = null;

        if (resultSetList.hasNext())
        {
            nextObject = resultSetList.next();
            if (resultSetList.isResultSet(nextObject))
            {
                nextResultSet = (ResultSet) nextObject;
            }
        }
        else
        {
            // -1 marks the end; getUpdateCount then reports -1 from nextObject.
            nextObject = -1;
        }

        switch (current)
        {

            case CLOSE_CURRENT_RESULT:
                if (resultSet != null)
                {
                    resultSet.close();
                }
                break;

            case KEEP_CURRENT_RESULT:
                break;

            case CLOSE_ALL_RESULTS:
                if (resultSet != null)
                {
                    resultSet.close();
                }
                closeCurrSQLResults(false);
                break;

            default:
                throw Error.createSQLException(
                        "[E50065]Statement: sql state illegal argument,wrong Resulst state",
                        ReplaceEnum.excStr.getReplaceStr() + 50065, 50065);
        }
        // The next result becomes current whatever the mode; a receiver failure surfaces only once
        // no result set is left.
        resultSet = nextResultSet;
        if ((resultSet == null) && (recvErr != null))
            throw recvErr;
        return resultSet != null;
    }

    private boolean getMoreResults_recvmode_1(int current) throws SQLException
    {
        byte bt;
        SQLException e = null;
        checkClosed();
        boolean isMoreRs = false;
        ResultSet resultSetMode1 = null;
        while (true)
        {
            if (this.isStmIsOver() && isMoreRs)
            {
                return resultSetMode1 == null ? false : true;
            }
            bt = connection.io.readByte();
            switch (bt)
            {
                case 65: // 接收结果集
                    sqlQuery = true;
                    isMoreRs = true;
                    int fieldsCount = connection.io.readInt();
                    fields = this.readFieldsInfo(fieldsCount);
                    int rowCount = 0;
                    Vector arrayList = new Vector();
                    RowData rowData = new RowData(arrayList);
                    bt = connection.io.readByte();
                    while (bt == 87 || bt == 77)
                    {
                        String warning_str = connection.io.readStr();
                        this.setStmWarning(warning_str);
                        bt = connection.io.readByte();
                    }
                    if (bt == 82)
                    {
                        resultSetMode1 =
                                new ResultSet(this.connection, this, this.catalog, this.fields,
                                        rowData, sql);
                        byte[][] rowBytes = new byte[fieldsCount][];
                        for (int j = 0; j < fieldsCount; j++)
                        {
                            int rowLength = connection.io.readInt();
                            if (rowLength > 0)
                            {
                                Field ff = this.fields[j];
                                if (ff.isLobType())
                                {
                                    connection.io.is_Object = true;
                                }
                                rowBytes[j] = connection.io.readBytes(rowLength);
                            }
                            else
                            {
                                rowBytes[j] = null;
                            }
                        }
                        resultSetMode1.currentRow = rowBytes;
                        resultSet = resultSetMode1;
                    }
                    else
                    {
                        if (bt == 69)
                        {
                            String err_str1 = connection.io.readStr();
                            if (err_str1 == null)
                            {
                                return false;
                            }
                            int err_code1 = this.getErr_Code(err_str1);
                            Error.createSQLException(err_str1,
                                    ReplaceEnum.excStr.getReplaceStr() + err_code1, err_code1);
                            return false;
                        }
                        else
                        {
                            connection.io.backByte(bt);
                            return false;
                        }
                    }
                    break;
                case 69:
                case 70:
                    String err_str = connection.io.readStr();
                    int err_code = this.getErr_Code(err_str);
                    e = Error.createSQLException(err_str, ReplaceEnum.excStr.getReplaceStr() + err_code,
                            err_code);
                    break;
                case 73:
                    int n_byte = connection.io.readInt();
                    connection.io.readBytes(n_byte);
                    updateCount = updateCount + 1;
                    break;
                case 77:
                case 87:
                    this.setStmWarning(connection.io.readStr());
                    break;
                case 85:
                    updateCount = updateCount
                            + connection.io.readInt();
                    break;
                case 68:
                    updateCount = updateCount + connection.io.readInt();
                    break;
                case 75:
                    this.setStmIsOver(true);
                    if (Command.debug)
                    {
                        Command.logStmOverState(connection.io, "recv K ", this.isStmIsOver());
                    }
                    if (e != null)
                    {
                        throw e;
                    }
                    break;
                case 79:
                    int type_id = connection.io.readInt();
                    int d_len = connection.io.readInt();
                    byte[] dat;
                    if (d_len > 0)
                    {
                        dat = connection.io.readBytes(d_len);
                    }
                    else
                    {
                        dat = null;
                    }
                    paramList.setParamResult(0, type_id, d_len, dat);
                    break;
                case 80:
                    int no = connection.io.readInt();
                    type_id = connection.io.readInt();
                    d_len = connection.io.readInt();
                    if (d_len > 0)
                    {
                        dat = connection.io.readBytes(d_len);
                    }
                    else
                    {
                        dat = null;
                    }
                    paramList.setParamResult(no, type_id, d_len, dat);
                    break;
                default:
                    throw Error.createSQLException(
                            "违反" + ReplaceEnum.excCHNStr.getReplaceStr() + "协议 byte: " + bt);
            }
        }
    }

    @Override
    public java.sql.ResultSet getGeneratedKeys() throws SQLException
    {
        checkClosed();
        // The keys result has one BIGINT column named EXPR1.
        Field f[] = new Field[1];
        Vector al = new Vector();
        String fullTableName = "";
        ResultSet rs;
        RowData rd = new RowData(al);
        f[0] = new Field("EXPR1", TypesUtil.REDHORSE_TYPE_BIGINT, 0, 1, null);
        // From protocol 302, identity values gathered during the reply become the rows.
        if ((generateKey == 1) && connection.io.getServerProtocolVersion() >= 302)
        {
            rs = new ResultSet(this.connection, this, null, f, rd, sql);
            rs.setRsIsOver(true);
            if (Command.debug)
            {
                Command.logRsOverState(connection.io, "getGeneratedKeys, ", rs.isRsIsOver());
            }
            rs.setManificateRs(true);
            for (int i = 0; i < identity.size(); i++)
            {
                byte[][] rowBytes = new byte[1][];
                rowBytes[0] = identity.get(i);
                rs.currentRow = rowBytes;
                al.add(rowBytes);
                rs.addRowCount();
            }
        }
        else
        {
            // On older protocols the keys are re-queried by rowid when generated columns and a
            // table name are known.
            if (generateKey == 1 && getRowid().size() != 0
                    && getRowid().get(1) != null && serial != null && tableName != null)
            {
                // The helper query runs through executeQuery, which resets backRowids, so the map
                // is copied first and put back afterwards.
                Hashtable<Integer, String> cacheRowids = (Hashtable) this.backRowids.clone();
                String generateSql = "";
                for (int h = 0; h < serial.length; h++)
                {
                    if (h == serial.length - 1)
                    {
                        generateSql += serial[h];
                    }
                    else
                    {
                        generateSql += serial[h] + ",";
                    }
                }
                if (schemaName != null)
                {
                    fullTableName = schemaName + "." + tableName;
                }
                else
                {
                    fullTableName = tableName;
                }
                MessageFormat messageFormat = new MessageFormat(
                        SQLCommon.getProperties().getProperty("Statement.getGeneratedKeys"));
                // 拼接所有ROWID
                StringBuilder inSql = new StringBuilder("(");
                // Builds the rowid list for the IN clause: rowids {1=AA, 2=BB} give ('AA','BB').
                for (int i = 1; i <= getRowid().size(); i++)
                {
                    inSql.append("'").append(getRowid().get(i)).append("'");
                    if (i == getRowid().size())
                    {
                        inSql.append(")");
                        break;
                    }
                    inSql.append(",");
                }
                rs = (ResultSet) (this.executeQuery(messageFormat.format(new String[]
                { generateSql, fullTableName, inSql.toString() })));
                backRowids = cacheRowids;
                return rs;
            }
            // Otherwise an empty, already-complete keys result is returned.
            rs = new ResultSet(this.connection, this, null, f, rd, sql);
            rs.setRsIsOver(true);
            rs.setManificateRs(true);
            if (Command.debug)
            {
                Command.logRsOverState(connection.io, "getGeneratedKeys, ", rs.isRsIsOver());
            }
        }
        return rs;
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
        this.initExecuteEnviorment(sql, true);
        if (Command.debug && (Command.debugLevel.equals("ALL")
                || Command.debugLevel.indexOf("beginNormal") != -1))
        {
            connection.io.lw.write(connection.io.sessionId,
                    "stm executeUpdate : " + sql + " GeneratedKeys : " + autoGeneratedKeys,
                    LogWriter.CmdState.beginNormal);
        }
        // Sets generateKey and, for DML asking for keys, looks up the generated columns before
        // running the update.
        checkGeneratedKey(sql, autoGeneratedKeys);
        return executeUpdate(sql);
    }

    @Override
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
    {
        throw SQLCommon.unSupportException("Statement.executeUpdate", "String,int[]");
    }

    @Override
    public int executeUpdate(String sql, String[] columnNames) throws SQLException
    {
        this.initExecuteEnviorment(sql, true);
        int i = 0;
        int j = 0;
        String sql1 = sql.toLowerCase();
        if (Command.debug && (Command.debugLevel.equals("ALL")
                || Command.debugLevel.indexOf("beginNormal") != -1))
        {
            String str = null;
            for (String x : columnNames)
            {
                str += x + " | ";
            }
            connection.io.lw.write(connection.io.sessionId,
                    "stm executeUpdate : " + sql + " GeneratedKeys : " + str,
                    LogWriter.CmdState.beginNormal);
        }
        // For DML, columnNames must match the table's generated columns as a set: same length and
        // each generated column present, compared ignoring case. Generated [id] with names [ID]
        // passes; [id, x] fails on length.
        if (isReturnValues(sql1))
        {
            if (columnNames.length <= 0)
            {
                throw Error.createSQLException(
                        "[E50086]非有效列名称的数组",
                        ReplaceEnum.excStr.getReplaceStr() + 50086, 50086);
            }
            // Parses the table name and runs a helper query on this statement to list its
            // generated columns.
            distillTbName(sql1);
            all_serial = this.getColumnName(schemaName, tableName);
            partition_serial(all_serial);
            if (serial != null)
            {
                if (serial.length != columnNames.length)
                {
                    throw Error.createSQLException(
                            "[E50086]非有效列名称的数组",
                            ReplaceEnum.excStr.getReplaceStr() + 50086, 50086);
                }
                for (; i < serial.length; i++)
                {
                    for (j = 0; j < columnNames.length; j++)
                    {
                        if (serial[i].equalsIgnoreCase(columnNames[j]))
                        {
                            break;
                        }
                        if (j == columnNames.length - 1)
                        {
                            throw Error.createSQLException(
                                    "[E50086]非有效列名称的数组",
                                    ReplaceEnum.excStr.getReplaceStr() + 50086, 50086);
                        }
                    }
                }
                generateKey = 1;
            }
        }
        else
        {
            // Non-DML text never requests keys.
            generateKey = -1;
        }
        return executeUpdate(sql);
    }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
    {
        this.initExecuteEnviorment(sql, true);
        if (Command.debug && (Command.debugLevel.equals("ALL")
                || Command.debugLevel.indexOf("beginNormal") != -1))
        {
            connection.io.lw.write(connection.io.sessionId,
                    "stm execute : " + sql + " GeneratedKeys : " + autoGeneratedKeys,
                    LogWriter.CmdState.beginNormal);
        }
        checkGeneratedKey(sql, autoGeneratedKeys);
        // The flag passed on follows generateKey, which checkGeneratedKey just set.
        return execute(sql, generateKey == 1 ? true : false);
    }

    @Override
    public boolean execute(String sql, int[] columnIndexes) throws SQLException
    {
        throw SQLCommon.unSupportException("Statement.execute", "String,int[]");
    }

    @Override
    public boolean execute(String sql, String[] columnNames) throws SQLException
    {
        this.initExecuteEnviorment(sql, true);
        int i = 0;
        int j = 0;
        if (Command.debug && (Command.debugLevel.equals("ALL")
                || Command.debugLevel.indexOf("beginNormal") != -1))
        {
            String str = null;
            for (String x : columnNames)
            {
                str += x + " | ";
            }
            connection.io.lw.write(connection.io.sessionId,
                    "stm execute : " + sql + " GeneratedKeys : " + str,
                    LogWriter.CmdState.beginNormal);
        }
        // The same set match of column names against generated columns as in executeUpdate with
        // column names.
        if (isReturnValues(sql))
        {
            if (columnNames.length < 1)
            {
                throw Error.createSQLException(
                        "[E50086]非有效列名称的数组",
                        ReplaceEnum.excStr.getReplaceStr() + 50086, 50086);
            }
            distillTbName(sql);
            all_serial = this.getColumnName(schemaName, tableName);
            partition_serial(all_serial);
            if (serial != null)
            {
                if (serial.length != columnNames.length)
                {
                    throw Error.createSQLException(
                            "[E50086]非有效列名称的数组",
                            ReplaceEnum.excStr.getReplaceStr() + 50086, 50086);
                }
                for (; i < serial.length; i++)
                {
                    for (j = 0; j < columnNames.length; j++)
                    {
                        if (serial[i].equalsIgnoreCase(columnNames[j]))
                        {
                            break;
                        }
                        if (j == columnNames.length - 1)
                        {
                            throw Error.createSQLException(
                                    "[E50086]非有效列名称的数组",
                                    ReplaceEnum.excStr.getReplaceStr() + 50086, 50086);
                        }
                    }
                }
                generateKey = 1;
            }
        }
        else
        {
            generateKey = -1;
        }
        // The final call passes true whenever columnNames is non-empty, and that call sets
        // generateKey from its flag.
        if (columnNames != null && columnNames.length > 0)
        {
            return execute(sql, true);
        }
        return execute(sql, false);
    }

    @Override
    public int getResultSetHoldability() throws SQLException
    {
        checkClosed();
        return resultSetHoldability;
    }

    @Override
    public boolean isClosed() throws SQLException
    {
        // Checks the connection first, so on a closed connection this throws rather than returning
        // true.
        connection.checkOpen();
        return isClosed;
    }

    @Override
    public boolean isPoolable() throws SQLException
    {
        checkClosed();
        return isPoolable;
    }

    @Override
    public void closeOnCompletion() throws SQLException
    {
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException
    {
        return false;
    }

    @Override
    public void setPoolable(boolean poolable) throws SQLException
    {
        checkClosed();
        isPoolable = poolable;
    }

    protected int getErr_Code(String str)
    {
        // Parses the code inside the first brackets: without an 'L', digits after 'E' are taken,
        // so "[E50020]..." gives 50020; with an 'L', the text between the first 'E' and the
        // character before the first 'L' is taken, so "[E1234,L7]" gives 1234. No bracket gives 0,
        // and non-digit text throws NumberFormatException.
        int i = 0;
        String errCode = null;
        if (str != null && str.indexOf("[") != -1)
        {
            errCode = str.substring(str.indexOf("[") + 1, str.indexOf("]"));

            if (errCode.indexOf("L") == -1)
            {
                errCode = errCode.substring(errCode.indexOf("E") + 1);
                i = Integer.parseInt(errCode);
            }
            else
            {
                errCode = str.substring(str.indexOf("E") + 1, str.indexOf("L") - 1);
                i = Integer.parseInt(errCode);
            }
        }
        return i;
    }

    protected void distillTbName(String sql)
    {
        String tabString = null;
        int len = 0;
        int subBengin = 0;
        int subEnd = 0;
        // Keyword positions come from a lowercase copy while the name is cut from the original
        // text, so the table name keeps its case.
        String sql1 = sql.toLowerCase(Locale.getDefault());
        if (isReturnValues(sql1))
        {
            if (sql1.startsWith("insert"))
            {
                // For an insert the name lies between "into" and "values" (or "select"); a column
                // list in parentheses is cut off. insert into "s"."t"(a) values(1) yields "s"."t",
                // then s.t after quote removal, giving schema s and table t.
                subBengin = sql1.indexOf("into") + 4;
                subEnd = sql1.indexOf("values");
                if (subEnd == -1)
                {
                    subEnd = sql1.indexOf("select");
                }
                sql = sql.substring(subBengin, subEnd).trim();
                // 去掉列名部分，只保留表名
                if ((len = sql.indexOf("(")) != -1)
                {
                    tabString = sql.substring(0, len);
                }
                else
                {
                    tabString = sql;
                }
            }
            else if (sql1.startsWith("delete"))
            {
                // For a delete the name runs from "from" to "where", or to the end of the text
                // when there is no where.
                subBengin = sql1.indexOf("from") + 4;
                if ((subEnd = sql1.indexOf("where")) != -1)
                {
                    sql = sql.substring(subBengin, subEnd);
                }
                else
                {
                    sql = sql.substring(subBengin);
                }
                tabString = sql.trim();
            }
            else if (sql1.startsWith("update"))
            {
                // For an update the name lies between "update" and "set".
                subBengin = sql1.indexOf("update") + 6;
                subEnd = sql1.indexOf("set");
                tabString = sql.substring(subBengin, subEnd).trim();
            }
            // 去掉表名中的`符号
            if (tabString.indexOf("`") != -1)
            {
                tabString = tabString.replace("`", "");
            }
            // 去掉表名中的"符号
            if (tabString.indexOf("\"") != -1)
            {
                tabString = tabString.replace("\"", "");
            }
            // 取出模式名或表名
            if ((subBengin = tabString.indexOf(".")) != -1)
            {
                schemaName = tabString.substring(0, subBengin);
                tableName = tabString.substring(subBengin + 1);
            }
            else
            {
                tableName = tabString;
            }

            // 去掉tableName结尾的换行符
            char[] tableNameChar = tableName.trim().toCharArray();
            if (tableNameChar[tableNameChar.length - 1] == '\n')
            {
                tableName = new String(tableNameChar, 0, tableNameChar.length - 1);
            }
            tableName = tableName.trim();

        }
    }

    protected boolean isReturnValues(String sql)
    {
        boolean f = false;
        // Case-sensitive prefix test, so callers lowercase the text first; leading spaces make it
        // false.
        if (sql.startsWith("insert") || sql.startsWith("update") || sql.startsWith("delete"))
        {
            f = true;
        }
        return f;
    }

    /**
     * 查询表的自增列名，多个列名以","分隔
     */
    protected String getColumnName(String schemaNm, String tableNm) throws SQLException
    {

        String columnNm = "";
        String execSqlString = null;
        java.sql.ResultSet rs;
        // Without a schema one query template is used, with a schema another; every name is quoted
        // with single quotes doubled by escapeLiteral.
        if (schemaNm == null)
        {
            MessageFormat messageFormat = new MessageFormat(
                    SQLCommon.getProperties().getProperty("Statement.getGeneratedColumnName"));
            execSqlString = messageFormat.format(new String[]
            { "('" + escapeLiteral(tableNm) + "')", "('" + escapeLiteral(tableNm) + "')", });
        }
        else
        {
            MessageFormat messageFormat = new MessageFormat(
                    SQLCommon.getProperties().getProperty("Statement.getGeneratedColumnNameSchema"));
            execSqlString = messageFormat.format(new String[]
            { "('" + escapeLiteral(tableNm) + "')", "('" + escapeLiteral(tableNm) + "')",
                    "('" + escapeLiteral(schemaNm) + "')", });
        }
        String toStringSQL = toStringsql;
        // Runs on this same statement, replacing its sql and current result; toStringsql is saved
        // and restored around it.
        rs = this.executeQuery(execSqlString);
        // 执行了获取自增列的命令，将保存的SQL值恢复
        toStringsql = toStringSQL;
        int i = 0;
        // Joins column 1 of all rows with commas: rows id and seq give "id,seq"; no rows give "".
        while (rs.next())
        {
            if (i != 0)
            {
                columnNm += ",";
            }
            columnNm = columnNm + rs.getString(1);
            i++;
        }
        return columnNm;
    }

    // 字符串常量中的单引号转义
    private String escapeLiteral(String value)
    {
        // Doubling single quotes keeps the name inside the SQL string literal: O'Brien becomes
        // O''Brien.
        return value == null ? null : value.replace("'", "''");
    }

    private void partition_serial(String ser) throws SQLException
    {
        // Null or empty text means no generated columns; "id,seq" splits into [id, seq].
        if (ser == null || ser.equals(""))
        {
            serial = null;
        }
        else
        {
            serial = ser.split(",");
        }
    }

    int select_caps()
    {
        // Runs the select_caps helper query and returns 1 if any row's first column is false,
        // otherwise 0; an SQLException is printed and 0 or the value reached so far is returned.
        int caps = 0;
        try
        {
            MessageFormat messageFormat = new MessageFormat(
                    SQLCommon.getProperties().getProperty("Statement.select_caps"));
            java.sql.ResultSet rs = this.executeQuery(messageFormat.format(null));
            while (rs.next())
            {
                if (rs.getBoolean(1) == false)
                {
                    caps = 1;
                }
            }
            rs.close();
            // 将结果集空置为null
            resultSet = null;
            sqlQuery = false;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return caps;
    }

    // 接收结果集模式，0不异步，1异步不接收多结果集，2异步接收多结果集
    public void setRecv_mode(int mode)
    {
        recv_mode = mode;
        // Asynchronous receive modes on prepared statements are forced to forward-only reading.
        if (recv_mode != 0 && isPrepared)
        {
            resultSetType = java.sql.ResultSet.TYPE_FORWARD_ONLY;
            resultDirection = java.sql.ResultSet.FETCH_FORWARD;
        }
    }

    // 接收结果集模式，0不异步，1异步不接收多结果集，2异步接收多结果集
    int getRecv_mod()
    {
        return recv_mode;
    }

    boolean isReturnRowid()
    {
        return connection.getReturnRowid();
    }

    Field getField(int fieldIndex)
    {
        // Index is 0-based into the latest field list, with no bounds check.
        return this.fields[fieldIndex];
    }

    // 查看获取的sql是否为null或空串
    protected void checkSQLNull(String sql) throws SQLException
    {
        // Whitespace-only text is rejected like null.
        if (sql == null || sql.trim().length() == 0)
        {
            throw Error.createSQLException(
                    "[E50066]执行语句为NULL或空串",
                    ReplaceEnum.excStr.getReplaceStr() + 50066, 50066);
        }
    }

    protected void initExecuteEnviorment(String checkSql, boolean cleanWarnnings)
            throws SQLException
    {
        // Order matters: the closed check runs before any state is touched, and the unread mode-1
        // result is closed before a new command is sent.
        this.checkClosed();
        this.checkSQLNull(checkSql);
        // 接收模式1的结果集未读完时占用连接，重新执行前先关闭它
        if (closeResultSet && resultSet != null && getRecv_mod() == 1 && !resultSet.isRsIsOver())
        {
            resultSet.close();
        }
        if (cleanWarnnings)
        {
            this.clearWarnings();
        }
    }

    // 追加一条警告到警告链末尾
    public void setStmWarning(String warnings)
    {
        // Appending starts from the placeholder head the first time: after warnings w1 and w2 the
        // chain is head, w1, w2 and lastWarning points at w2.
        if (lastWarning == null)
        {
            lastWarning = stmWarning;
        }
        lastWarning.setNextWarning(new SQLWarning(warnings));
        lastWarning = lastWarning.getNextWarning();
    }

    // 向服务器发送任务号
    public long sendTaskNum(long taskNum) throws SQLException
    {
        // Makes a single attempt: if the connection is busy it throws E50020 at once instead of
        // waiting; otherwise it sends the 8-byte number and returns the long the server answers.
        long returnLong = 0l;
        boolean isReady = false;
        while (!isReady)
        {
            synchronized (this.getMutex())
            {
                if (connection.io.isBLocked() == false)
                {
                    isReady = true;
                    connection.io.setBLocked(true);
                    connection.io.sendI8(taskNum);
                    returnLong = connection.io.readLong();
                    connection.io.setBLocked(false);
                    if (Command.debug)
                    {
                        Command.logBlockedState(connection.io,
                                "sendTaskNum " + taskNum + "   K", connection.io.isBLocked());
                    }
                }
                else
                {
                    if (Command.debug)
                    {
                        Command.logBlockedState(connection.io, "sendTaskNum   " + taskNum,
                                connection.io.isBLocked());
                    }
                    isReady = false;
                    throw Error.createSQLException(
                            "[E50020]与服务器的连接已经关闭,无法执行",
                            ReplaceEnum.excStr.getReplaceStr() + 50020, 50020);
                }
            }
        }
        return returnLong;
    }

    protected Hashtable<Integer, String> getRowid()
    {
        return backRowids;
    }

    protected void resumeRowid()
    {
        // Called right after each send, so backRowids and InsertNum describe only the current
        // reply.
        backRowids.clear();
        InsertNum = 1;
    }

    protected void resumeSendType()
    {
        // Resets the per-reply flags before sending, so waiters see the new command as unfinished
        // and no stale count or halt carries over.
        this.setStmIsOver(false);
        if (Command.debug)
        {
            Command.logStmOverState(connection.io, "resumeSendType()标记复位 ", this.isStmIsOver());
        }
        sqlQuery = false;
        this.updateCount = -1;
        connection.io.resumeConnectState();
        connection.io.setHalt(false);
    }

    Object getMutex()
    {
        // Taken from the connection's io object, so every Statement on one connection asks the
        // same object for its lock.
        return connection.io.getMutex();
    }

    public void setResultsetFirstSize(int resultsetSize)
    {
        resultsetFirstSize = resultsetSize;
    }

    // clob,blob的getsubstring一致
    protected java.sql.ResultSet getLobResultSet(String clobDesciptor, long startIndex, long clobLen)
            throws SQLException
    {
        // The descriptor is quoted and passed with start index and length to the getLobResultSet
        // template, then read through executeLob.
        MessageFormat messageFormat = new MessageFormat(
                SQLCommon.getProperties().getProperty("Statement.getLobResultSet"));
        String[] getlobObj =
        { "'" + clobDesciptor + "'", String.valueOf(startIndex), String.valueOf(clobLen) };
        return executeLob(messageFormat.format(getlobObj));
    }

    protected void setSQLExecuteMG(Object mesg_info, char state)
    {
        sqlEffectVector = new Vector<Object>(2);
        sqlEffectVector.add(String.valueOf(state));
        sqlEffectVector.add(mesg_info);
        sqlsEffectCountVector.add(sqlEffectVector);
    }

    // 存放单个sql影响记录数，将驱动记录的影响行数交给应用处理
    public Vector getSqlsEffectCountVector()
    {
        // Waits until the reply ends, or the connection state is no longer 0, so the records are
        // complete.
        while (!(this.isStmIsOver()))
        {
            try
            {
                if (connection.io.getConnState() == 0)
                {
                    Thread.sleep(1);
                }
                else
                {
                    break;
                }
            }
            catch (Exception e)
            {
            }
        }
        return sqlsEffectCountVector;
    }

    // 是否支持获取返回游标
    public void setServerCursor(boolean serverCursor)
    {
        isServerCursor = serverCursor;
    }

    // 是否支持获取返回游标
    public boolean getServerCursor()
    {
        return isServerCursor;
    }

    private void getErrorStr(SQLException err, StringBuffer errStr, ConnectionIO connIO)
            throws SQLException
    {
        if (errStr.capacity() == 0)
        {
            String err_str = connIO.readStr();
            errStr.append(err_str);
            int err_code = this.getErr_Code(err_str);
            err =
                    Error.createSQLException(err_str, ReplaceEnum.excStr.getReplaceStr() + err_code, err_code);
        }
        else
        {
            errStr.append("\r\n").append(connIO.readStr());
            err = null;
        }
    }

    protected boolean isFetchSql()
    {
        // Fetch statements keep resultSet and resultSetList untouched in firstResultSet and are
        // not registered for closing by executeQuery.
        return isFetchSql;
    }

    protected void setFetchSql(boolean isFetchSql)
    {
        this.isFetchSql = isFetchSql;
    }

    int recvType()
    {
        // 0 means this reply has produced neither a result set nor a count yet; firstResultSet
        // uses it to decide whether a result or count becomes the primary one.
        return ((resultSet == null) && (updateCount == -1)) ? 0 : 1;
    }

    boolean getRecv_type()
    {
        return recv_type;
    }

    void setRecv_type(boolean recv_type)
    {
        this.recv_type = recv_type;
    }

    /**
     * 清空结果集、参数容器、语句容器等引用，并从连接中注销本语句
     */
    private void clearResource() throws SQLException
    {
        // Parameter data is cleared before the list is dropped; the current result and row store
        // are dropped only when closeResultSet is set.
        if (paramBytes != null)
        {
            paramBytes = null;
        }
        if (paramList != null)
        {
            paramList.paramDatClear();
            paramList = null;
        }
        if (resultSetList != null)
        {
            resultSetList = null;
        }
        if (allOpenRsultSet != null)
        {
            allOpenRsultSet = null;
        }
        if (batchString != null)
        {
            batchString = null;
        }
        if (closeResultSet)
        {
            if (resultSet != null)
            {
                resultSet = null;
            }
            if (arrayList != null)
            {
                arrayList.clear();
                arrayList = null;
            }
        }
        if (preFields != null)
        {
            for (int i = 0; i < preFields.length; i++)
            {
                preFields[i] = null;
            }
            preFields = null;
        }
        if (colMap != null)
        {
            colMap.clear();
            colMap = null;
        }
        if (fields != null)
        {
            fields = null;
        }
        if (paramNameToIndex != null)
        {
            paramNameToIndex = null;
        }
        if (sqlsEffectCountVector != null)
        {
            sqlsEffectCountVector.clear();
            sqlsEffectCountVector = null;
        }
        if (sqlEffectVector != null)
        {
            sqlEffectVector.clear();
            sqlEffectVector = null;
        }
        if (isStreamExecute)
        {
            isStreamExecute = false;
        }
        if (connection.getStreamErrorVector() != null)
        {
            connection.getStreamErrorVector().clear();
        }
        recvOrderStrBuf = null;
        paramRecvStrBuf = null;
        // Unregistering comes last, after the statement's references are released.
        connection.unregisterStatement(this);
    }

    ResultSetList getAllOpenRsultSet()
    {
        return allOpenRsultSet;
    }

    String serverLogStr(ByteBuffer pb, int paramNo, int dLen, byte[] dat, int typeId)
    {
        // Formats a received out-parameter as "(index ,type name ,value )" for debug logs; numeric
        // types are decoded from big-endian bytes with the caller's fresh 64-byte buffer,
        // text-like types with the default charset, and unknown types log NULL.
        String logVal = null;
        switch (typeId)
        {
            case TypesUtil.REDHORSE_TYPE_NULL:
                logVal = "NULL";
                break;
            case TypesUtil.REDHORSE_TYPE_BOOLEAN:
                logVal = String.valueOf(dat[0]);
                break;
            case TypesUtil.REDHORSE_TYPE_TINYINT:
                logVal = String.valueOf(dat[0]);
                break;
            case TypesUtil.REDHORSE_TYPE_SMALLINT:
                logVal = String.valueOf(byteToShort(pb, dat));
                break;
            case TypesUtil.REDHORSE_TYPE_INTEGER:
                logVal = String.valueOf(byteToInt(pb, dat));
                break;
            case TypesUtil.REDHORSE_TYPE_BIGINT:
                logVal = String.valueOf(byteToLong(pb, dat));
                break;
            case TypesUtil.REDHORSE_TYPE_NUMERIC:
            case TypesUtil.REDHORSE_TYPE_VARCHAR:
            case TypesUtil.REDHORSE_TYPE_CHAR0:
                logVal = new String(dat);
                break;
            case TypesUtil.REDHORSE_TYPE_FLOAT:
                logVal = String.valueOf(byteToFloat(pb, dat));
                break;
            case TypesUtil.REDHORSE_TYPE_DOUBLE:
                logVal = String.valueOf(byteToDouble(pb, dat));
                break;
            case TypesUtil.REDHORSE_TYPE_REFCUR:
                logVal = new String(dat);
                break;
            default:
                logVal = "NULL";
                break;
        }
        if (logVal != null)
        {
            return "(" + paramNo + " ," + TypesUtil.getRedhorseTypeName(typeId) + " ," + logVal
                    + " )";
        }
        else
        {
            return null;
        }
    }

    protected short byteToShort(ByteBuffer pb, byte[] shortData)
    {
        // put advances the buffer position, so each conversion needs a fresh buffer; flip then
        // reads from the start in ByteBuffer's default big-endian order.
        pb.put(shortData);
        pb.flip();
        return pb.getShort();
    }

    protected int byteToInt(ByteBuffer pb, byte[] intData)
    {
        pb.put(intData);
        pb.flip();
        return pb.getInt();
    }

    protected byte[] intToByte(int intData)
    {
        // Most significant byte first: 258 becomes {0, 0, 1, 2}.
        byte[] returnBytes = new byte[4];
        for (int i = 0; i < 4; i++)
        {
            returnBytes[i] = (byte) ((intData >>> 24 - 8 * i) & 0xFF);
        }
        return returnBytes;
    }

    protected byte[] longToByte(long longData)
    {
        // Most significant byte first over 8 bytes, matching byteToLong.
        byte[] returnBytes = new byte[8];
        for (int i = 0; i < 8; i++)
        {
            returnBytes[i] = (byte) ((longData >>> 56 - 8 * i) & 0xFF);
        }
        return returnBytes;
    }

    protected long byteToLong(ByteBuffer pb, byte[] longData)
    {
        pb.put(longData);
        pb.flip();
        return pb.getLong();
    }

    protected float byteToFloat(ByteBuffer pb, byte[] floatData)
    {
        pb.put(floatData);
        pb.flip();
        return pb.getFloat();
    }

    protected double byteToDouble(ByteBuffer pb, byte[] doubleData)
    {
        // Reads the 8 bytes as a long and reinterprets its bits as a double.
        return Double.longBitsToDouble(byteToLong(pb, doubleData));
    }

    protected String byteToNumeric(byte[] numerData)
    {
        // Numeric values arrive as text and are decoded with the platform default charset.
        return new String(numerData);
    }

    private void addOrderStringBuffer(Object obj)
    {
        // Trace entries are kept only in debug mode and joined with commas.
        if (Command.debug)
        {
            recvOrderStrBuf.append(obj).append(",");
        }
    }

    private void addParamOrderStringBuffer(Object obj)
    {
        if (Command.debug)
        {
            paramRecvStrBuf.append(obj).append(",");
        }
    }

    protected void checkGeneratedKey(String sql, int autoGeneratedKeys) throws SQLException
    {
        // Only NO_GENERATED_KEYS and RETURN_GENERATED_KEYS are accepted; anything else raises
        // E51001.
        if (autoGeneratedKeys != Statement.NO_GENERATED_KEYS && autoGeneratedKeys != Statement.RETURN_GENERATED_KEYS)
        {
            throw Error.createSQLException(
                    "[E51001]GeneratedKeys参数为不允许的常量",
                    ReplaceEnum.excStr.getReplaceStr() + 51001, 51001);
        }
        // Only DML asking for keys parses the table name and queries its generated columns;
        // everything else sets generateKey to -1.
        if (isReturnValues(sql.toLowerCase(Locale.getDefault()))
                && autoGeneratedKeys == Statement.RETURN_GENERATED_KEYS)
        {
            distillTbName(sql);
            all_serial = this.getColumnName(schemaName, tableName);
            partition_serial(all_serial);
            generateKey = 1;
        }
        else
        {
            generateKey = -1;
        }
    }

    public synchronized boolean isStmIsOver()
    {
        // Synchronized on this statement because the caller thread and the receiver thread both
        // read and write the flag.
        return stmIsOver;
    }

    public synchronized void setStmIsOver(boolean stmIsOver)
    {
        this.stmIsOver = stmIsOver;
    }

    protected int getServerMajorVersion() throws SQLException
    {
        return connection.getDatabseMajorVersion();
    }

    protected int getServerMinorVersion() throws SQLException
    {
        return connection.getDatabseMinorVersion();
    }

    protected boolean serverSupportBatch() throws SQLException
    {
        // Computed once and cached: batch support needs useBatch on, a statement the server
        // flagged as batch-capable and no BLOB column parameter; then the 301 protocol accepts it,
        // otherwise the server version is compared. With the default thresholds 11 and 0, server
        // 12.3 passes.
        if (isDoSuppotBatch == 0)
        {
            if ((!connection.useBatch) || (!isBatchSql) || blobColParam)
            {
                isDoSuppotBatch = -1;
            }
            else
            {
                if (connection.is301Protocol())
                {
                    isDoSuppotBatch = 1;
                }
                else
                {
                    if (getServerMajorVersion() < batchMajorVersion
                            || getServerMinorVersion() < batchMinorVersion)
                    {// 小于批处理版本号，不使用批处理
                        isDoSuppotBatch = -1;
                    }
                    else
                    {
                        isDoSuppotBatch = 1;
                    }
                }
            }
        }
        return isDoSuppotBatch == 1 ? true : false;
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return false;
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        return null;
    }

    public int isLimitParamSql(String sql)
    {
        int returnIndex = -1;
        // Case-sensitive: returns the index of the first "limit" when the next non-blank text
        // starts with '?', else -1; "select * from t limit ?" returns the index of "limit".
        int index = sql.indexOf("limit");
        if (index != -1)
        {
            String limitSql = sql.substring(index + 5);
            if (limitSql.trim().startsWith("?"))
                returnIndex = index;
        }
        return returnIndex;
    }

    boolean isDirectLob(byte descriptByte)
    {
        // 66 and 67 give true; every other value, including 98 and 99, gives false.
        boolean lobFlag = true;
        switch (descriptByte)
        {
            case 66:
            case 67:
                lobFlag = true;
                break;
            case 98:
            case 99:
                lobFlag = false;
                break;
            default:
                lobFlag = false;
                break;
        }
        return lobFlag;
    }

    public ResultSet manificateRs(Connection connection, String catalog, Field[] field,
            ArrayList<byte[][]> dataList, Statement stm) throws SQLException
    {
        // Builds a complete, detached result set from in-memory rows, marked over and
        // manufactured, with no SQL text.
        RowData rowData = new RowData(new Vector());
        for (byte[][] data : dataList)
        {
            rowData.addRow(data);
        }
        ResultSet rs = new ResultSet(connection, stm, catalog, field, rowData, null);
        rs.setRsIsOver(true);
        rs.setManificateRs(true);
        return rs;
    }

    protected int getCursorFirstCount()
    {
        return cursorFirstCount;
    }

    protected String getProcName(String sql)
    {
        // Each call reparses the text through splitProcSql, which also updates paramConstMap,
        // innerParams, paramNameFunc and convertParamCount.
        return getProcNameByDriver(sql);
    }

    protected String[] getProcParamsName(String sql)
    {
        // Also sets paramCount to the number of '?' placeholders through getParamNameByDriver.
        return getParamNameByDriver(sql);
    }

    @SuppressWarnings("unused")
    private String[] splitProcSqlOld(String sql)
    {
        String[] sqls = new String[2];// 0--proName;1--params
        String[] temps = null;
        String proName = null;
        int index = sql.indexOf(" ");
        String sqlString = sql.substring(index + 1);
        // 处理call proName(params)情形
        int headSign = sqlString.indexOf("(");
        int tailSign = sqlString.indexOf(")");
        String innerParam = "";
        if (isFunction)
        {
            int funcParamIndex = sqlString.lastIndexOf(",");
            sqlString.substring(funcParamIndex + 1);
            if (headSign != -1)
            {
                if (tailSign > headSign + 1)
                {
                    innerParam = sqlString.substring(headSign + 1, tailSign);
                }
            }
        }
        if ((headSign != -1) && (tailSign != -1))
        {
            proName = sqlString.substring(0, headSign);
            if (!innerParam.equals(""))
            {
                temps = innerParam.split(",");
                for (int i = 0; i < temps.length; i++)
                {
                    if (temps[i].trim().length() > 1)
                    {
                        if ((temps[i].indexOf(":") == -1) || (temps[i].indexOf("'") != -1))
                        {// 常量参数
                            if (paramConstMap == null)
                            {
                                paramConstMap = new HashMap<Integer, String>();
                            }
                            paramConstMap.put(i + 1, temps[i]);
                        }
                    }
                }
                // 处理proName(params)fname 形式
                if (sqlString.length() > tailSign + 1)
                {
                    String paramsStr = sqlString.substring(headSign + 1, tailSign);
                    String returnParamStr = sqlString.substring(tailSign + 1);
                    sqlString = paramsStr + returnParamStr;
                    paramNameFunc = true;
                }// 处理procName(params)形式
                else
                {
                    sqlString = innerParam;
                }
                sqls[1] = sqlString;
            }
            else
            {
                sqls[1] = null;
            }
            sqls[0] = proName;
        }
        else
        {
            sqls[0] = sqlString;
            sqls[1] = null;
        }
        return sqls;
    }

    private String[] splitProcSql(String sql)
    {
        // Returns [procedure name, parameter text]: the name is the text after the first space up
        // to the first '(', and the parameters lie between the first '(' and the last ')'. Quoted
        // literals are replaced by the marker staticParam and kept in order so paramConstMap can
        // map positions to the original literals.
        String[] sqls = new String[2];// 0--proName;1--params
        String[] temps = null;
        String proName = null;
        int index = sql.indexOf(" ");
        String sqlString = sql.substring(index + 1);
        // 处理call proName(params)情形
        int headSign = sqlString.indexOf("(");
        int tailSign = sqlString.lastIndexOf(")");
        String innerParam = null;
        String funcParam = null;
        // 获取函数最后一个参数的内容，便于获取返回值
        if (isFunction)
        {
            int funcParamIndex = sqlString.lastIndexOf(",");
            funcParam = sqlString.substring(funcParamIndex + 1);
            sqlString = sqlString.substring(0, funcParamIndex);
            paramNameFunc = true;
        }
        if ((headSign != -1) && (tailSign != -1))
        {
            if (tailSign > headSign + 1)
            {
                innerParams = sqlString.substring((headSign + 1), tailSign).trim();
                innerParam = sqlString.substring((headSign + 1), tailSign).trim();
                proName = sqlString.substring(0, headSign);
            }
            else
            {
                proName = sqlString.substring(0, headSign);
            }
        }
        else
        {// procName形式的
            proName = sqlString;
        }
        sqls[0] = proName;
        // 空参数串按无参处理
        innerParam = innerParam == null ? null : "".equals(innerParam) ? null : innerParam;
        if (funcParam != null)
        {
            if (innerParam != null)
            {
                innerParam = innerParam + "," + funcParam;
            }
            else
            {
                innerParam = funcParam;
            }
        }
        StringBuffer sb = new StringBuffer();
        if (innerParam != null)
        {
            List<String> list = new ArrayList<String>();
            String paramStr = innerParam;
            // Each quoted literal is cut out: doubled quotes stay inside it, and it ends at a
            // quote not followed by ':' within the next two characters, or at the next comma when
            // one is. "?, 'a''b', :x" becomes "?, staticParam, :x" with the literal 'a''b' kept in
            // the list.
            while (paramStr.contains("'"))
            {
                int start = 0;
                int end = 0;
                StringBuffer staticStr = new StringBuffer("'");
                start = paramStr.indexOf("'");
                sb.append(paramStr, 0, start);
                paramStr = paramStr.substring(start + 1);
                while (paramStr.contains("'"))
                {
                    int escapeCharacterIndex = paramStr.indexOf("'");
                    if (paramStr.length() - 1 == escapeCharacterIndex)
                    {// 末尾出现单个单引号
                        end = escapeCharacterIndex;
                        staticStr.append(paramStr, 0, end + 1);
                        paramStr = paramStr.substring(end + 1);
                        sb.append("staticParam");// 静态参数用非:开头的字符串占位
                        break;
                    }
                    char escapeCharacter = paramStr.charAt(escapeCharacterIndex + 1);
                    if ("'".equalsIgnoreCase(String.valueOf(escapeCharacter)))
                    {// 单引号转义符
                        staticStr.append(paramStr, 0, escapeCharacterIndex + 2);
                        paramStr = paramStr.substring(escapeCharacterIndex + 2);
                        continue;
                    }
                    else if (!":".equalsIgnoreCase(String.valueOf(escapeCharacter))
                            && !":".equalsIgnoreCase(
                                    String.valueOf(paramStr.charAt(escapeCharacterIndex + 2))))
                    {// 引号后不跟":"，字符串常量结束
                        end = escapeCharacterIndex;
                        staticStr.append(paramStr, 0, end + 1);
                        paramStr = paramStr.substring(end + 1);
                        sb.append("staticParam");// 静态参数用非:开头的字符串占位
                    }
                    else
                    {// 引号后跟":"，取到下一个","为止
                        end = paramStr.indexOf(",");
                        if (end != -1)
                        {
                            staticStr.append(paramStr, 0, end);
                            paramStr = paramStr.substring(end);
                        }
                        else
                        {
                            staticStr.append(paramStr);
                            paramStr = "";
                        }
                        sb.append("staticParam");// 静态参数用非:开头的字符串占位

                    }
                    break;
                }
                list.add(staticStr.toString());
            }
            sb.append(paramStr);
            temps = sb.toString().split(",");
            int count = 0;// 处理staticParam参数
            // Positions are 1-based over the comma-split items: an item with ':' counts as
            // converted and is stored as written; an item without ':' or '?' is stored as a
            // constant, with staticParam replaced by the next kept literal. In the example,
            // position 2 maps to 'a''b' and 3 to " :x".
            for (int i = 0; i < temps.length; i++)
            {
                if (!temps[i].trim().isEmpty())
                {// 过滤掉""
                    if (paramConstMap == null)
                    {
                        paramConstMap = new HashMap<Integer, String>();
                    }
                    if ((index = temps[i].indexOf(":")) != -1)
                    {
                        if (index < (temps[i].length()))
                        {
                            convertParamCount++;
                            paramConstMap.put(i + 1, temps[i]);
                        }
                    }
                    else if (!temps[i].contains("?"))
                    {// 不含":"也不含"?"，即参数常量值
                        if (temps[i].contains("staticParam"))
                        {
                            paramConstMap.put(i + 1, list.get(count));
                            count++;
                        }
                        else
                        {
                            paramConstMap.put(i + 1, temps[i]);
                        }
                    }
                }
            }
        }
        sqls[1] = sb.toString();
        return sqls;
    }

    private String getProcNameByDriver(String sql)
    {
        String[] sqls = splitProcSql(sql);
        return sqls[0];
    }

    private String[] getParamNameByDriver(String sql)
    {
        String[] paramsName = null;
        // Any '?' placeholder makes the result a list of "?" entries, one per placeholder not
        // followed by ':' after spaces; otherwise names after ':' are collected. Empty text, or
        // text with neither '?' nor ':', returns null.
        String[] sqls = splitProcSql(sql);
        String paramString = sqls[1];
        // 参数为空不处理
        if ((paramString != null) && (!("".equalsIgnoreCase(paramString.trim())))
                && (paramString.indexOf("?") != -1 || paramString.indexOf(":") != -1))
        {
            List<String> paramList = new LinkedList<String>();
            int paramNum = 0;
            int index = -1;
            while ((index = paramString.indexOf("?")) != -1)
            {
                // 跳过?后的空格
                while (((index + 1) < paramString.length()) && paramString.charAt(index + 1) == ' ')
                {
                    ++index;
                }
                // "?:"形式不计为参数
                if (((index + 1) != paramString.length()) && paramString.charAt(index + 1) == ':')
                {
                    paramString = paramString.substring(index + 1);
                    continue;
                }
                paramNum++;
                paramString = paramString.substring(index + 1);
            }
            // 参数指定情况,获取参数名
            paramString = sqls[1];
            paramCount = paramNum;
            if (paramNum != 0)
            {
                paramsName = new String[paramNum];
                for (int i = 0; i < paramNum; i++)
                {
                    paramsName[i] = "?";
                }
            }
            else
            {
                // Named items are taken one comma at a time: ":a, :b" gives [a, b]. For a function
                // call the last name is put first, so ":a, :r" gives [r, a].
                int commaIndex = 0;
                while ((index = paramString.trim().indexOf(":")) != -1)
                {
                    String colParam = null;// :param1
                    if ((commaIndex = paramString.indexOf(",")) != -1)
                    {// 取第一个","之前的参数
                        colParam = paramString.substring(0, commaIndex);
                        if (colParam.contains(":") && !(colParam.contains("::")))
                        {
                            colParam = colParam.substring(1).trim();
                            paramList.add(colParam);
                        }
                        // "::"形式只在含?或@时作为参数
                        if (colParam.contains("::") && (colParam.contains("?")
                                || colParam.contains("@")))
                        {
                            colParam = colParam.substring(1).trim();
                            paramList.add(colParam);
                        }
                        paramString = paramString.substring(commaIndex + 1).trim();
                    }
                    else
                    {
                        if (paramNameFunc)
                        {
                            paramList.add(0, paramString.substring(1));// 去掉:符号
                        }
                        else
                        {
                            paramList.add(paramString.substring(1));// 去掉:符号
                        }
                        paramString = "";
                    }
                }
                String[] arr = new String[paramList.size()];
                paramsName = paramList.toArray(arr);
            }
        }
        return paramsName;
    }

    /**
     * 判断语句是否为DDL语句
     */
    private boolean isDDLStr(String sql)
    {
        byte[] sBytes = sql.getBytes();
        return compareDDLSql(sBytes, 0, null);
    }

    // 判断sql语句是否以DDL关键字开头
    private boolean compareDDLSql(byte[] strBytes, int index, byte[] comBytes)
    {
        for (int i = index; i < strBytes.length; i++)
        {
            if (comBytes == null)
            {
                int key = strBytes[i] & 0xff;
                comBytes = Connection.ddlKeywords.get(key);
                if (comBytes == null)
                {
                    return false;
                }
                compareDDLSql(strBytes, i++, comBytes);
            }
            else
            {
                if (i >= comBytes.length)
                {
                    return true;
                }
                if (comBytes[i] != strBytes[i])
                {
                    return false;
                }
            }
        }
        return false;
    }

    protected boolean checkCallInParam()
    {
        // True when any parameter has in/out type 1, or as soon as a non-function call has at
        // least one parameter.
        boolean inParam = false;
        for (int i = 0; i < this.paramCount; i++)
        {
            if ((paramList.getParaminoutType(i) == 1)
                    || (i == 0 && !this.isFunction))
            {
                inParam = true;
                break;
            }
        }
        return inParam;
    }

    protected boolean checkCallOutParam()
    {
        // Slot 0 of a function is its return value, so only other slots with in/out type 2 count.
        boolean outParam = false;
        for (int i = 0; i < this.paramCount; i++)
        {
            // 函数调用中0位为返回值，其余位置的out参数
            if ((paramList.getParaminoutType(i) == 2) && (i != 0 && this.isFunction))
            {
                outParam = true;
                break;
            }
        }
        return outParam;
    }

    protected boolean checkCallOutParam(int i)
    {
        // True only for slot 0 of a function whose return value was registered; that slot is left
        // out of the '?' list.
        return (i == 0 && this.isFunction && this.paramList.getParamIsRegist(i))
                ? true : false;
    }

    protected String getExecuteStr(String inSql)
    {
        // With merged names or no preset parameter text the list is generated: originalSql
        // "execute p" with three included slots gives "execute p(?,?,?)"; otherwise paramAllStrs
        // is used and closed with ")".
        String execsql = null;
        // 有重复参数时 colMap.size()大于0
        if (colMap.size() > 0)
        {
            String sqlProc = this.originalSql;
            StringBuffer paramSb = this.getExecParamStr();
            execsql = sqlProc + paramSb.toString();
        }
        else if ((paramAllStrs == null) || (paramAllStrs.length() == 0))
        {
            StringBuffer paramSb = this.getExecParamStr();
            execsql = originalSql + paramSb.toString();
        }
        else
        {
            execsql = originalSql + paramAllStrs + ")";
        }
        return execsql;
    }

    private StringBuffer getExecParamStr()
    {
        StringBuffer paramSb = new StringBuffer();
        int execCount = this.paramCount - convertParamCount;
        boolean firstStr = true;
        // With literal parameters the call keeps its original parameter text; otherwise one '?'
        // per slot not excluded by checkCallOutParam(int), so a function with paramCount 3 and
        // registered slot 0 gives "(?,?)".
        if (paramConstMap != null)
        {// 含常量参数时使用原始参数串
            paramSb.append("(").append(innerParams);
        }
        else
        {
            for (int i = 0; i < this.paramCount; i++)
            {
                if (!checkCallOutParam(i))
                {
                    if (!firstStr)
                    {
                        paramSb.append(",");
                    }
                    else
                    {
                        paramSb.append("(");
                        firstStr = false;
                    }
                    paramSb.append("?");
                }
            }
        }
        paramSb.append(")");
        return paramSb;
    }

    protected void checkBCountAndPCount(int bCount, int pCount) throws SQLException
    {
        // Both counts must fit in a signed short (at most 32767); a batch of 40000 raises E51033.
        if (bCount > Short.MAX_VALUE
                || pCount > Short.MAX_VALUE)
        {
            throw Error.createSQLException(
                    "[E51033]PrepareStatement:批处理条数或参数个数超出允许范围",
                    ReplaceEnum.excStr.getReplaceStr() + 51033, 51033);
        }
    }

    protected void checkSqlLen(String sql)
    {
        int bufferLength = 0;
        try
        {
            byte[] sqlByte = sql.getBytes(charset);
            bufferLength = sqlByte.length;
        }
        catch (UnsupportedEncodingException e3)
        {
            e3.printStackTrace();
        }
    }

    @Override
    public String toString()
    {
        // Class name plus the saved SQL text, for example "com.pelvovex.cloudjdbc.Statement:
        // select 1".
        StringBuilder buf = new StringBuilder();
        buf.append(this.getClass().getName());
        buf.append(": ");
        buf.append(toStringsql);
        return buf.toString();
    }
}
