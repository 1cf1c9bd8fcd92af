/*
 * Writes the driver's log lines to files in a log folder under the working directory, rotating
 * files every hour and whenever a file reaches MAX_FILE_SIZE. The single instance from getInstance
 * opens its file through initializeLogWriter, which uses getCurrentLogFile to pick the newest file
 * for the current hour. Both write methods first call checkAndRotateFile, which swaps the writer,
 * the file, the index and the byte counter. The formatting overload turns a CmdState event into
 * one line and sends it through write(String), which flushes after each message. Every method that
 * touches the writer, the file or the counter does so while holding the instance monitor.
 */
package com.pelvovex.cloudjdbc;

import com.pelvovex.common.ReplaceEnum;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public class LogWriter {
    /**
     * Stays null if opening fails in initializeLogWriter. Closing does not reset it, so a later
     * write fails on the closed stream and goes through the reopen branch of write(String).
     */
    private BufferedWriter bw = null;
    private static LogWriter lw = null;
    private File currentFile;
    /**
     * Holds a running byte count for currentFile. It starts from the file's length when the file
     * is opened, grows by each message's default-charset byte length, and drops to 0 on a size
     * rotation.
     */
    private AtomicLong currentFileSize = new AtomicLong(0);
    private String currentHour; // 当前小时标识，用于文件命名
    /**
     * Index 0 stands for the plain baseName.log file, and n from 1 to 9 stands for baseName.n.log.
     */
    private int currentFileIndex = 0; // 当前文件的序号

    // 日志文件最大大小：10MB (10 * 1024 * 1024 bytes)
    private static final long MAX_FILE_SIZE = 10485760L;

    // 最多保留的日志文件数量
    private static final int MAX_BACKUP_FILES = 10;

    // 日志文件存放目录
    private static final String LOG_DIR = "log";

    /**
     * 获取日志写入器单例实例
     * <p>
     * 使用双重检查锁定模式实现单例。
     * 延迟初始化，只有在第一次调用时才创建实例。
     * </p>
     *
     * @return LogWriter实例
     */
    public static LogWriter getInstance() {
        // The first check skips the lock once the instance exists. The second check, made under
        // the class lock, stops two threads that both saw null from each building an instance.
        if (lw == null) {
            synchronized (LogWriter.class) {
                if (lw == null) {
                    lw = new LogWriter();
                }
            }
        }
        return lw;
    }

    /**
     * 私有构造函数，初始化日志写入器
     * <p>
     * 初始化逻辑包括:
     * 1. 获取当前时间并格式化为小时标识
     * 2. 定位或创建日志文件
     * 3. 打开日志文件并设置大小监控
     * </p>
     */
    private LogWriter() {
        // Errors during setup are printed and swallowed, so construction does not throw, but the
        // instance can be left with bw null.
        initializeLogWriter();
    }

    /**
     * 初始化日志写入器
     * <p>
     *  创建日志目录，获取当前小时的日志文件（如果存在则追加，否则创建新文件）
     * 并初始化BufferedWriter，同时记录文件大小以支持日志轮转。
     * </p>
     * <p>
     * 日志文件命名格式: 日志名前缀 + yyyy-MM-dd-HH[.n].log，其中:
     * - yyyy-MM-dd-HH: 当前年月日小时
     * - n: 轮转文件的序号
     * </p>
     */
    private synchronized void initializeLogWriter() {
        try {
            // 获取当前时间，格式为 yyyy-MM-dd-HH
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH");
            // The formatter uses the JVM default time zone, so the hour key and the file names
            // follow local time.
            String currentHourStr = sdf.format(new Date());
            currentHour = currentHourStr;

            // 获取日志目录
            String logFilePath = System.getProperty("user.dir");
            // The folder is resolved against user.dir, the working directory the JVM was started
            // in.
            File logFolder = new File(logFilePath + File.separator + LOG_DIR);

            // 创建 log 目录如果不存在
            if (!logFolder.exists()) {
                logFolder.mkdirs();
            }

            // 获取或创建当前小时的日志文件
            currentFile = getCurrentLogFile(logFolder, currentHourStr);
            // A file that does not exist yet reports a length of 0. An existing file is appended
            // to, and its size is counted from where it ends.
            currentFileSize.set(currentFile.length());

            // 初始化 BufferedWriter，使用追加模式
            bw = new BufferedWriter(new FileWriter(currentFile, true));
        } catch (Exception e) {
            // A failure here is reported only on stderr. The fields keep whatever values were set
            // before the exception.
            System.err.println("初始化日志写入器失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取当前小时的日志文件
     * <p>
     * 查找 log 目录中是否存在当前小时的日志文件：
     * - 如果存在，找到序号最大的文件
     * - 如果该文件达到 10MB，使用下一个序号的新文件
     * - 如果文件不存在，创建新文件
     * 序号达到 MAX_BACKUP_FILES 时会删除最老的文件
     * </p>
     *
     * @param logFolder 日志目录
     * @param hourStr   当前小时字符串 (yyyy-MM-dd-HH 格式)
     * @return 当前应该使用的日志文件对象
     */
    private File getCurrentLogFile(File logFolder, String hourStr) {
        // Every file for this hour starts with baseName, which is the configured prefix followed
        // by yyyy-MM-dd-HH.
        String baseName = ReplaceEnum.logHeadName.getReplaceStr() + hourStr;

        // 查找当前小时的所有日志文件
        File[] existingFiles = logFolder.listFiles((dir, name) -> name.startsWith(baseName) && name.endsWith(".log"));

        // listFiles returns null when the folder cannot be read. That case and an empty result
        // both start at index 0 with a file the FileWriter will create.
        if (existingFiles == null || existingFiles.length == 0) {
            // 没有当前小时的日志文件，创建新文件
            currentFileIndex = 0;
            return new File(logFolder, baseName + ".log");
        }

        // 找到最新的文件（序号最大的）
        File latestFile = null;
        // -1 means no name has matched yet.
        int maxIndex = -1;

        for (File file : existingFiles) {
            String fileName = file.getName();
            // The maxIndex < 0 guard stops the plain file from replacing a numbered file found
            // earlier in the listing.
            if (fileName.equals(baseName + ".log") && maxIndex < 0) {
                maxIndex = 0;
                latestFile = file;
            } else if (fileName.matches(baseName + "\\.(\\d+)\\.log")) {
                // The number is taken out of the name by stripping the prefix and the suffix, so
                // baseName.3.log gives 3. Names that pass the filter but match neither form are
                // ignored.
                int index = Integer.parseInt(
                    fileName.replace(baseName + ".", "").replace(".log", "")
                );
                if (index > maxIndex) {
                    maxIndex = index;
                    latestFile = file;
                }
            }
        }

        currentFileIndex = maxIndex;

        // 检查最新文件是否已满
        long fileSize = latestFile.length();
        // The check uses >= for full, so a file of 10485759 bytes is reused and one of 10485760
        // bytes is not.
        if (fileSize < MAX_FILE_SIZE) {
            // 最新文件未满，继续使用该文件
            return latestFile;
        }

        // 最新文件已满，创建新文件
        currentFileIndex++;
        // Example: if the newest file is .9.log and full, the index becomes 10. The oldest file of
        // this hour is deleted, the others move down one index, the index is held at 9, and a
        // fresh baseName.9.log is returned.
        if (currentFileIndex >= MAX_BACKUP_FILES) {
            // 超过最大备份文件数，删除最老的文件
            deleteOldestFile(logFolder, baseName);
            currentFileIndex = MAX_BACKUP_FILES - 1;
        }

        // The name returned may not exist yet. FileWriter in append mode creates it.
        return new File(logFolder, baseName + "." + currentFileIndex + ".log");
    }

    /**
     * 删除指定小时的最老日志文件
     * <p>
     * 当日志文件序号达到 MAX_BACKUP_FILES 时，删除最旧的文件以释放磁盘空间
     * </p>
     *
     * @param logFolder 日志目录
     * @param baseName  基础文件名 (日志名前缀 + yyyy-MM-dd-HH)
     */
    private void deleteOldestFile(File logFolder, String baseName) {
        // Uses the same filter as getCurrentLogFile, so only this hour's files can be chosen for
        // deletion.
        File[] files = logFolder.listFiles((dir, name) -> name.startsWith(baseName) && name.endsWith(".log"));

        if (files != null && files.length > 0) {
            // 找出修改时间最早的文件
            File oldestFile = files[0];
            for (File file : files) {
                // The oldest file is picked by modification time, not by index. On a tie, the file
                // listed first is kept as the candidate.
                if (file.lastModified() < oldestFile.lastModified()) {
                    oldestFile = file;
                }
            }

            // 删除最老的文件
            oldestFile.delete();
            // The files above the freed name move down one index, so baseName.9.log is free again.
            for (int i = 1; i < MAX_BACKUP_FILES; i++) {
                // For each gap the loop moves the next higher file down. For example, if .3 was
                // deleted, the loop renames .4 to .3, then .5 to .4, and so on up to .9 to .8.
                // Return values of renameTo are not checked.
                File lower = new File(logFolder, baseName + (i == 1 ? "" : "." + (i - 1)) + ".log");
                if (!lower.exists()) {
                    new File(logFolder, baseName + "." + i + ".log").renameTo(lower);
                }
            }
        }
    }

    /**
     * 检查并执行文件轮转
     * <p>
     * 执行以下检查：
     * 1. 检查是否过了新的一个小时，如果是则创建新的小时日志文件
     * 2. 检查当前文件大小是否超过 MAX_FILE_SIZE (10MB)，如果是则创建新的序号文件
     * 如果小时改变，会先关闭oldWriter，然后重新初始化；如果大小超过限制，
     * 会关闭oldWriter，创建新文件后重新打开writer。
     * </p>
     */
    private synchronized void checkAndRotateFile() {
        // Runs before every message. The hour check comes first, so a new hour resets the index
        // even if the old file was also full.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH");
            String newHour = sdf.format(new Date());

            // 检查是否需要切换到新的小时文件
            if (!newHour.equals(currentHour)) {
                // Re-initialising rescans the folder through getCurrentLogFile, so the index for
                // the new hour comes from the files on disk.
                closeCurrentWriter();
                initializeLogWriter();
                return;
            }

            // 检查当前文件大小是否超过限制
            if (currentFileSize.get() >= MAX_FILE_SIZE) {
                closeCurrentWriter();

                String logFilePath = System.getProperty("user.dir");
                File logFolder = new File(logFilePath + File.separator + LOG_DIR);

                // This path works from the in-memory index and does not rescan the folder, unlike
                // getCurrentLogFile.
                currentFileIndex++;
                if (currentFileIndex >= MAX_BACKUP_FILES) {
                    // 超过最大文件数，删除最旧的文件
                    deleteOldestFile(logFolder, ReplaceEnum.logHeadName.getReplaceStr() + currentHour);
                    currentFileIndex = MAX_BACKUP_FILES - 1;
                }

                currentFile = new File(logFolder, ReplaceEnum.logHeadName.getReplaceStr() + currentHour + "." + currentFileIndex + ".log");
                bw = new BufferedWriter(new FileWriter(currentFile, true));
                // The new file is treated as empty. For example, index 4 opens baseName.4.log and
                // the count starts from 0.
                currentFileSize.set(0);
            }
        } catch (Exception e) {
            // Errors are only printed. If this happens after closeCurrentWriter, the next write
            // fails and reopens currentFile through its retry branch.
            System.err.println("文件轮转检查失败: " + e.getMessage());
        }
    }

    /**
     * 关闭当前的日志写入器
     * <p>
     * 关闭BufferedWriter和FileWriter，释放文件句柄资源。
     * </p>
     */
    private void closeCurrentWriter() {
        // The writer is closed but left in bw. Closing a BufferedWriter that is already closed
        // does nothing, so calling this twice is harmless.
        try {
            if (bw != null) {
                bw.close();
            }
        } catch (IOException e) {
            System.err.println("关闭日志写入器失败: " + e.getMessage());
        }
    }

    /**
     * 关闭日志写入器并释放资源
     * <p>
     * 调用关闭当前writer的方法
     * </p>
     */
    public void close() {
        // The singleton is not cleared. A later write reopens currentFile in append mode through
        // the retry branch in write(String).
        closeCurrentWriter();
    }

    /**
     * 写入消息到日志
     * <p>
     * 执行时间记为0。
     * </p>
     *
     * @param sessionId 会话ID
     * @param content   日志内容
     * @param level     日志级别
     */
    public void write(int sessionId, String content, CmdState level) {
        // With exeTime fixed at 0, an endCmd entry, for example, reads "in 0 msecs".
        write(sessionId, content, level, 0);
    }

    /**
     * 写入消息到日志文件
     * <p>
     * 最简单的写入方法，将内容直接写入日志。
     * 会在写入前检查并进行文件轮转。
     * </p>
     *
     * @param content 日志内容
     */
    public void write(String content) {
        // 检查并轮转文件
        checkAndRotateFile();

        try {
            // The lock is re-entrant, so this method can also run inside the formatting overload's
            // synchronized block. In that case rotation is checked once there and again here.
            synchronized (this) {
                if (bw == null) {
                    throw new IOException("日志写入器未初始化");
                }
                bw.write(content);
                // Each message is flushed as soon as it is written, so file contents stay current
                // at the cost of one flush per message.
                bw.flush();
                currentFileSize.addAndGet(content.getBytes().length);
            }
        } catch (IOException e) {
            // 如果写入失败，重新打开文件后再写一次
            try {
                // Retries exactly once by closing, reopening currentFile in append mode and
                // writing the same content. A failure on the retry is ignored.
                synchronized (this) {
                    closeCurrentWriter();
                    bw = new BufferedWriter(new FileWriter(currentFile, true));
                    bw.write(content);
                    bw.flush();
                    currentFileSize.addAndGet(content.getBytes().length);
                }
            } catch (IOException ex) {
                // 忽略二次写入错误
            }
            // Runs after the retry, so the first error is printed even when the retry succeeds.
            System.err.println("写入日志失败: " + e.getMessage());
        }
    }

    /**
     * 写入带时间统计的消息到日志
     * <p>
     * 根据不同的CmdState枚举值，格式化输出不同类型的日志信息。
     * 大多数类型在sessionId为0时不记录。
     * </p>
     *
     * @param sessionId 会话ID
     * @param content   日志内容
     * @param level     日志级别(CmdState枚举)
     * @param exeTime   执行时间或接收时间(毫秒)
     */
    public void write(int sessionId, String content, CmdState level, long exeTime) {
        // 检查并轮转文件
        checkAndRotateFile();

        Timestamp time = new Timestamp(System.currentTimeMillis());
        // Each entry begins with CRLF instead of ending with one. For example, an entry looks like
        // "\r\nsessionid=7 <timestamp> [SQL] select 1", where the Timestamp prints as yyyy-mm-dd
        // hh:mm:ss.fffffffff.
        StringBuffer buff = new StringBuffer("\r\nsessionid=").append(sessionId).append(" ").append(time).append(" ");

        // The sessionId == 0 branches return from inside this block, so those entries are dropped
        // before anything is written. A null level throws NullPointerException at the switch.
        synchronized (this) {
            switch (level) {
                // These five states share the [SQL] tag, so the log does not show which of them
                // produced an entry.
                case beginNormal:
                case beginPre:
                case beginPreCall:
                case callPre:
                case serverSQL:
                    if (sessionId == 0) {
                        return;
                    } else {
                        buff.append("[SQL] ").append(content);
                        break;
                    }
                case innerPara:
                    if (sessionId == 0) {
                        return;
                    } else {
                        buff.append("[innerPara] ").append(content);
                        break;
                    }
                case serverPara:
                    if (sessionId == 0) {
                        return;
                    } else {
                        buff.append("[serverPara] ").append(content);
                        break;
                    }
                case endCmd:
                    if (sessionId == 0) {
                        return;
                    } else {
                        // endCmd records only the elapsed time and ignores content.
                        buff.append("[exec time] in ").append(exeTime).append(" msecs");
                        break;
                    }
                case endRecv:
                    if (sessionId == 0) {
                        return;
                    } else {
                        buff.append("[recive data time] in ").append(exeTime).append(" msecs");
                        break;
                    }
                case batchSQL:
                    if (sessionId == 0) {
                        return;
                    } else {
                        // batchSQL is the only entry that spans two lines: the SQL, then the
                        // execution time.
                        buff.append("[batchStr ] ").append(content).append("\r\n");
                        buff.append("executeTime : ").append(exeTime).append(" msecs");
                        break;
                    }
                case endK:
                    if (sessionId == 0) {
                        return;
                    } else
                        buff.append("[endK] executeSQL:").append(content);
                    break;
                case endEF:
                    if (sessionId == 0) {
                        return;
                    } else {
                        // content has the form "sql,message" and is split on its last comma, so
                        // commas inside the SQL stay in piece 0. Content without any comma throws
                        // ArrayIndexOutOfBoundsException.
                        String[] strEF = content.split(",(?=[^,]*$)");
                        buff.append("[SQL-ERR] ").append(strEF[0]).append("  Error : ").append(strEF[1]);
                        break;
                    }
                case endWM:
                    if (sessionId == 0) {
                        return;
                    } else {
                        // The split is on the last comma, as for endEF. For example, "select a,b
                        // from t,slow" becomes "select a,b from t" and "slow".
                        String[] strWM = content.split(",(?=[^,]*$)");
                        buff.append("[SQL-WARNING] ").append(strWM[0]).append("  Warning : ").append(strWM[1]);
                        break;
                    }
                case blockState:
                    if (sessionId == 0) {
                        return;
                    } else {
                        String[] strBlock = content.split(",(?=[^,]*$)");
                        // The message comes before the SQL. For example, "update t set
                        // x=1,blocked" logs as "[IO-BLOCK] blocked   sql is: update t set x=1".
                        buff.append("[IO-BLOCK] ").append(strBlock[1]).append("   sql is: ").append(strBlock[0]);
                        break;
                    }
                case stOverState:
                    if (sessionId == 0) {
                        return;
                    } else {
                        String[] stOver = content.split(",(?=[^,]*$)");
                        buff.append("[Statement-over] ").append(stOver[1]).append("   sql is: ").append(stOver[0]);
                        break;
                    }
                case rsOverState:
                    if (sessionId == 0) {
                        return;
                    } else {
                        // No space separates the tag from content here.
                        buff.append("ResultSet-over").append(content);
                    }
                    break;
                // This case and those below it up to rsMethod and closeMethod have no sessionId
                // check, so they are logged even for session 0.
                case serverUrl:
                    buff.append("[server-URL] ").append(content);
                    break;
                case loginUrl:
                    buff.append("[login-URL] ").append(content);
                    break;
                case beginHandshake:
                    buff.append("[HandShakeRecv ] ").append(content);
                    break;
                case buildNewConnection:
                    buff.append("[Build NewConnection]  ").append(content);
                    break;
                case dmMethod:
                    buff.append("[DatabaseMetadata] ").append(content);
                    break;
                case pstMethod:
                    buff.append("[PreparedStatement] ").append(content);
                    break;
                case rsMethod:
                    // Splits on '|'. For example, "select 1|next" logs as "[Resulset] next   sql
                    // is:  select 1". Pieces after the second are dropped.
                    String[] rsStr = content.split("\\|");
                    if (rsStr.length > 1) {
                        buff.append("[Resulset] ").append(rsStr[1] + "   sql is:  ").append(rsStr[0]);
                    } else {
                        buff.append("[Resulset] ").append(rsStr[0]);
                    }
                    break;
                case closeMethod:
                    // The piece order is the reverse of rsMethod: piece 0 is printed first and
                    // piece 1 after "sql is:".
                    String[] closeStr = content.split("\\|");
                    if (closeStr.length > 1) {
                        buff.append("[CloseMethods]  ").append(closeStr[0] + "   sql is:   ").append(closeStr[1]);
                    } else {
                        buff.append("[CloseMethods]  ").append(closeStr[0]);
                    }
                    break;
                case normalRecvTurn:
                    if (sessionId == 0) {
                        return;
                    } else {
                        buff.append("[RecvTurn] ").append(content);
                    }
                    break;
                case paramRecv:
                    if (sessionId == 0) {
                        return;
                    } else {
                        buff.append("[paramRecv] ").append(content);
                    }
                    break;
                case slowSQLRecord:
                    if (sessionId == 0) {
                        return;
                    } else {
                        buff.append("[SlowSQL] ").append(content);
                    }
                    break;
                case violateProtocol:
                    if (sessionId == 0) {
                        return;
                    } else {
                        buff.append("[violateProtocol] ").append(content);
                    }
                    break;
                case Other:
                    if (sessionId == 0) {
                        return;
                    } else {
                        // For example, content "25" with exeTime 12 logs as "[FirstRecvRows] 25
                        // rows ,  use 12 msecs".
                        buff.append("[FirstRecvRows] ").append(content).append("  rows ,  use ").append(exeTime).append(" msecs");
                    }
                    break;
                // debug and exception share one tag and are logged whatever the sessionId is.
                case debug:
                    buff.append("[CheckConnectionIsValid] ").append(content);
                    break;
                case exception:
                    buff.append("[CheckConnectionIsValid] ").append(content);
                    break;
                // connectionInfo is the only constant without its own case. It reaches this branch
                // and is logged for every sessionId.
                default:
                    buff.append("[Command] ").append(content);
                    break;
            }
            // 统一写入
            write(buff.toString());
        }
        buff = null;
    }

    /**
     * 日志状态枚举
     * <p>
     * 定义了日志中记录的各种事件和操作类型。
     * 每个枚举值都有对应的整数值用于标识。
     * </p>
     */
    public static enum CmdState {
        /**
         * The numeric codes do not follow declaration order; blockState(100), for example, is
         * declared before endK(50). The switch above matches constants, not these codes.
         */
        beginHandshake(0),
        serverUrl(1),
        loginUrl(2),
        buildNewConnection(3),
        connectionInfo(4),
        beginNormal(10),
        beginPre(11),
        beginPreCall(12),
        callPre(13),
        serverSQL(14),
        innerPara(20),
        serverPara(21),
        normalRecvTurn(30),
        paramRecv(31),
        endCmd(40),
        endRecv(41),
        batchSQL(42),
        blockState(100),
        stOverState(101),
        rsOverState(102),
        endK(50),
        endEF(51),
        endWM(52),
        dmMethod(200),
        pstMethod(201),
        rsMethod(202),
        closeMethod(203),
        slowSQLRecord(300),
        violateProtocol(2220),
        Other(2222),
        debug(2223),
        exception(2224);

        /**
         * 枚举值的整数表示
         */
        private int state;

        /**
         * 枚举构造函数
         *
         * @param state 状态值
         */
        private CmdState(int state) {
            this.state = state;
        }
    }
}
