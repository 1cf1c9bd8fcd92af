/*
 * Static logging helpers write per-session messages through the connection's LogWriter when the
 * debugLevel string enables their category. Each category check passes when debugLevel equals
 * "ALL" or contains the category keyword as a substring. logSlowSQL writes without any check.
 * logErrorInfo is the only helper that also reads the debug flag, and it can additionally send
 * errors to logback.
 */
package com.pelvovex.cloudjdbc;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * 日志记录打印类
 */
class Command {
    /**
     * 控制debug开关
     */
    public static boolean debug = false;
    /**
     * 日志记录功能的debugLevel可以根据实际情况进行相应的配置
     * 日志配置ALL:全部记录
     * 日志配置beginHandshake：记录握手过程
     * 日志配置：blockState ，记录阻塞状态
     * 日志配置：stOverState;记录Statement对象状态
     * 日志配置：rsOverState；记录Result对象状态
     * 日志配置：paramRecv，记录方法返回参数
     * 日志配置：dmMethod，记录获取外部调用方法数据
     * 日志配置：pstMethod，记录预编译方法
     * 日志配置：rsMethod，记录结果集方法
     * 日志配置：normalRecvTurn，记录获取结果集参数
     * 日志配置：closeMethod，记录关闭连接
     * 日志配置：CheckConnectionIsValid，记录检验连接是否可用
     * 日志配置：ConnectionInfo，记录连接信息
     * 日志配置：exception，记录异常信息
     */
    static String debugLevel = "beginHandshake,blockState,stOverState,rsOverState,normalRecvTurn,closeMethod,ConnectionInfo" +
            ",endK,exception";

    /**
     * The category test uses contains, so it is a case-sensitive substring match against the
     * comma-separated level string rather than an exact token match.
     */
    static void logHandshake(ConnectionIO comIO, String logStr) {
        if (debugLevel.equals("ALL") || debugLevel.contains("beginHandshake")) {
            comIO.lw.write(comIO.sessionId, logStr, LogWriter.CmdState.beginHandshake);
        }
    }

    /**
     * The boolean state is appended after a comma, so "read" with true is written as "read,true".
     */
    static void logBlockedState(ConnectionIO comIO, String logStr, boolean blockState) {
        if (debugLevel.equals("ALL") || debugLevel.contains("blockState")) {
            comIO.lw.write(comIO.sessionId, logStr + "," + blockState, LogWriter.CmdState.blockState);
        }
    }

    static void logStmOverState(ConnectionIO comIO, String logStr, boolean stmOverState) {
        if (debugLevel.equals("ALL") || debugLevel.contains("stOverState")) {
            comIO.lw.write(comIO.sessionId, logStr + "," + stmOverState, LogWriter.CmdState.stOverState);
        }
    }

    static void logRsOverState(ConnectionIO comIO, String logStr, boolean rsOverState) {
        if (debugLevel.equals("ALL") || debugLevel.contains("rsOverState")) {
            comIO.lw.write(comIO.sessionId, logStr + "," + rsOverState, LogWriter.CmdState.rsOverState);
        }
    }

    static void logDMmethods(ConnectionIO comIO, String logStr) {
        if (debugLevel.equals("ALL") || debugLevel.contains("dmMethod")) {
            comIO.lw.write(comIO.sessionId, logStr, LogWriter.CmdState.dmMethod);
        }
    }

    static void logPstmethods(ConnectionIO comIO, String logStr) {
        if (debugLevel.equals("ALL") || debugLevel.contains("pstMethod")) {
            comIO.lw.write(comIO.sessionId, logStr, LogWriter.CmdState.pstMethod);
        }
    }

    /**
     * Writes only when logCount is at most 1 or mustLog is set, and rsMethod or ALL is enabled.
     * logCount 3 without mustLog is skipped, while logCount 1 is written.
     */
    static void logRSmethods(ConnectionIO comIO, String logStr, int logCount, boolean mustLog) {
        boolean flag = (!(logCount > 1) || mustLog) && (debugLevel.equals("ALL") || debugLevel.contains("rsMethod"));
        if (flag) {
            comIO.lw.write(comIO.sessionId, logStr, LogWriter.CmdState.rsMethod);
        }
    }

    static void logRecvOrder(ConnectionIO comIO, String logStr) {
        if (debugLevel.equals("ALL") || debugLevel.contains("normalRecvTurn")) {
            comIO.lw.write(comIO.sessionId, logStr, LogWriter.CmdState.normalRecvTurn);
        }
    }

    static void logParamRecv(ConnectionIO comIO, String logStr) {
        if (debugLevel.equals("ALL") || debugLevel.contains("paramRecv")) {
            comIO.lw.write(comIO.sessionId, logStr, LogWriter.CmdState.paramRecv);
        }
    }

    static void logCloseMethods(ConnectionIO comIO, String logStr) {
        if (debugLevel.equals("ALL") || debugLevel.contains("closeMethod")) {
            comIO.lw.write(comIO.sessionId, logStr, LogWriter.CmdState.closeMethod);
        }
    }

    static void logCheckConnection(ConnectionIO comIO, String logStr) {
        // This is enabled by the CheckConnectionIsValid keyword but written under the debug state
        // rather than a state of its own.
        if (debugLevel.equals("ALL") || debugLevel.contains("CheckConnectionIsValid")) {
            comIO.lw.write(comIO.sessionId, logStr, LogWriter.CmdState.debug);
        }
    }

    static void logConnectionInfo(ConnectionIO comIO, String logStr) {
        // The current local time, in the system default zone, is appended straight after logStr
        // with no separator. It is computed even when the category is off.
        long timestamp = System.currentTimeMillis();
        Instant instant = Instant.ofEpochMilli(timestamp);
        LocalDateTime localDateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
        if (debugLevel.equals("ALL") || debugLevel.contains("ConnectionInfo")) {
            comIO.lw.write(comIO.sessionId, logStr + localDateTime, LogWriter.CmdState.connectionInfo);
        }
    }

    /**
     * Written whatever debugLevel or debug hold. The method is synchronized on the class, so two
     * slow-SQL entries are never built and written at the same time through this method.
     */
    static synchronized void logSlowSQL(ConnectionIO comIO, SlowSQLBean sqlBean) {
        StringBuffer sf = new StringBuffer();
        sf.append("[SlowSQL]");
        // Fields are separated by the full-width ideographic space character, not an ASCII space.
        sf.append("　");
        sf.append(comIO.sessionId);
        sf.append("　");

        Date d = new Date();
        // A new SimpleDateFormat is made on each call, since that class is not safe to share
        // between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sf.append(sdf.format(d));
        sf.append("　");

        sf.append(sqlBean.getHost());
        sf.append("　");

        sf.append(sqlBean.getUser());
        sf.append("　");

        sf.append(sqlBean.getExecSqlTimes()).append(" msecs");
        sf.append("　");

        sf.append(sqlBean.getExecSql());

        // Each entry ends with CRLF and goes through the one-argument write. The session id is
        // already part of the text.
        sf.append("\r\n");
        comIO.lw.write(sf.toString());
    }

    static void logErrorInfo(ConnectionIO comIO, Exception e) {
        // Errors go to logback whenever ConnectionIO.logError is on and a logger exists,
        // independent of debug and debugLevel.
        if (ConnectionIO.logError && ConnectionIO.logback != null) {
            ConnectionIO.logback.error("connection " + comIO.conn, e);
        }
        if (debug) {
            if (debugLevel.equals("ALL") || debugLevel.indexOf("exception") != -1) {
                // The stack trace is captured into a string so that it can be written as a single
                // entry together with the time and the connection.
                try (StringWriter sw = new StringWriter(); PrintWriter pw = new PrintWriter(sw)) {
                    e.printStackTrace(pw);
                    pw.flush();
                    sw.flush();

                    // 要记录的信息，同时记录后就可以知道在那一个connection对象上发生了异常
                    StringBuilder sf = new StringBuilder();
                    sf.append("异常发生时间: ").append(new Date()).append("\n");
                    sf.append("发生异常的connection对象为: ").append(comIO.conn).append("\n");
                    sf.append(sw);

                    comIO.lw.write(comIO.sessionId, sf.toString(), LogWriter.CmdState.debug);
                } catch (IOException ioe) {
                    // StringWriter's close declares IOException. Any such failure is only printed
                    // to standard error.
                    ioe.printStackTrace();
                }
            }
        }
    }
}
