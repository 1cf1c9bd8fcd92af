package com.pelvovex.cloudjdbc;

import java.sql.SQLException;

/**
 * Oracle数据库兼容方法类
 * <p>
 * 这个类提供了一些Oracle风格的方法实现。
 * 主要提供临时对象的创建和管理功能。
 * </p>
 * <p>
 * 目前支持的功能:
 * - 临时CLOB和BLOB的创建与释放
 * - 获取空CLOB和BLOB对象
 * </p>
 */
class OracleMethod {

   /**
    * A single zero byte used by every empty LOB made here. The same array instance is passed to
    * each Blob.
    */
   static byte[] emputylobByte = new byte[1];

   static {
        emputylobByte[0] = 0;
    }

    /**
     * 创建临时CLOB对象
     * <p>
     * 创建一个空的临时CLOB对象，并向连接注册该对象以便后续管理。
     * </p>
     *
     * @param clobConnection 关联的Connection对象
     * @param cache          是否缓存CLOB (未使用)
     * @param duration       CLOB持续时间 (未使用)
     * @param flag           标志位 (未使用)
     * @return 新创建的空Clob对象
     */
   static Clob createTemporary(Connection clobConnection, boolean cache, int duration, short flag) {
        // The LOB is registered only when a connection is given. freeTemporary unregisters it the
        // same way, so pass the same connection.
        Clob tmpClob = new Clob(new String(emputylobByte), null, clobConnection, 0);
        if (clobConnection != null) {
            clobConnection.addLob(tmpClob);
        }
        tmpClob.setLobEmpty(true);
        return tmpClob;
    }

    /**
     * 释放临时CLOB对象
     * <p>
     * 从连接中移除CLOB对象注册，释放CLOB资源，并将引用设为null。
     * </p>
     *
     * @param tmpClob 要释放的临时Clob对象
     * @throws SQLException 当操作失败时
     */
   static void freeTemporary(Clob tmpClob) throws SQLException {
        Connection clobCon = tmpClob.getClobConnection();
        if (clobCon != null) {
            // The LOB is unregistered before free() runs.
            clobCon.removeLob(tmpClob);
        }
        tmpClob.free();
        // This clears only the local parameter. The caller's reference is unchanged.
        tmpClob = null;
    }

    /**
     * 创建临时BLOB对象
     * <p>
     * 创建一个空的临时BLOB对象，并向连接注册该对象以便后续管理。
     * </p>
     *
     * @param blobConnection 关联的Connection对象
     * @param cache          是否缓存BLOB (未使用)
     * @param duration       BLOB持续时间 (未使用)
     * @return 新创建的空Blob对象
     */
   static Blob createTemporary(Connection blobConnection, boolean cache, int duration) {
        Blob tmpBlob = new Blob(emputylobByte, null, blobConnection, 0);
        if (blobConnection != null) {
            blobConnection.addLob(tmpBlob);
        }
        tmpBlob.setLobEmpty(true);
        return tmpBlob;
    }

    /**
     * 释放临时BLOB对象
     * <p>
     * 从连接中移除BLOB对象注册，释放BLOB资源，并将引用设为null。
     * </p>
     *
     * @param tmpBlob 要释放的临时Blob对象
     * @throws SQLException 当操作失败时
     */
   static void freeTemporary(Blob tmpBlob) throws SQLException {
        Connection blobCon = tmpBlob.getBlobConnection();
        if (blobCon != null) {
            blobCon.removeLob(tmpBlob);
        }
        tmpBlob.free();
        tmpBlob = null;
    }

    /**
     * 获取空CLOB对象
     * <p>
     * 返回一个已标记为空的CLOB对象。
     * </p>
     *
     * @return 标记为空的Clob对象
     */
   public static Clob getEmptyCLOB() {
        // Unlike createTemporary, this LOB has no connection and is never registered.
        Clob emptyClob = new Clob(new String(emputylobByte), null, null, 0);
        emptyClob.setLobEmpty(true);
        return emptyClob;
    }

    /**
     * 获取空BLOB对象
     * <p>
     * 返回一个已标记为空的BLOB对象。
     * </p>
     *
     * @return 标记为空的Blob对象
     */
   public static Blob getEmptyBLOB() {
        Blob emptyBlob = new Blob(emputylobByte, null, null, 0);
        emptyBlob.setLobEmpty(true);
        return emptyBlob;
    }
}
