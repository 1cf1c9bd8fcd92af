/*
 * Central factory for the exceptions the driver throws, choosing a constructor by which of reason,
 * SQL state and vendor code are present. A vendor code of -1 and a null SQL state both mean
 * absent, and the simplest constructor that fits is used. XA exceptions turn server vendor codes
 * into XAException error codes through a static table filled once at class load, with XAER_RMFAIL
 * for any code not listed.
 */
package com.pelvovex.cloudjdbc;

import com.pelvovex.xa.XAExceptionImp;

import java.sql.BatchUpdateException;
import java.sql.ClientInfoStatus;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.transaction.xa.XAException;

 public class Error {

     /**
      * Maps server vendor codes to XAException codes. It is read by the XA factories below and
      * written only by the static block.
      */
     static HashMap<Integer, Integer> xaErrorCodeMapping = new HashMap<>();

     static {
         xaErrorCodeMapping.put(53001, XAException.XAER_NOTA);
         xaErrorCodeMapping.put(53003, XAException.XAER_INVAL);
         xaErrorCodeMapping.put(1399, XAException.XAER_RMFAIL);
         xaErrorCodeMapping.put(1400, XAException.XAER_OUTSIDE);
         xaErrorCodeMapping.put(1401, XAException.XAER_RMERR);
         xaErrorCodeMapping.put(1402, XAException.XA_RBBASE);
         xaErrorCodeMapping.put(1440, XAException.XAER_DUPID);
     }

    public static SQLException createSQLException(String reason) {
        return new SQLException(reason);
    }

    public static SQLException createSQLException(String reason, String sqlState) {
        if (sqlState == null) {
            return new SQLException(reason);
        } else {
            return new SQLException(reason, sqlState);
        }
    }

    /**
     * A vendor code of -1 is ignored, falling back to the reason-only or reason-plus-state form.
     * Any other value, including 0, is passed through together with the state, even when the state
     * is null.
     */
    public static SQLException createSQLException(String reason, String sqlState, int vendorCode) {
        if (vendorCode == -1) {
            if (sqlState == null) {
                return new SQLException(reason);
            } else {
                return new SQLException(reason, sqlState);
            }
        } else {
            return new SQLException(reason, sqlState, vendorCode);
        }
    }

    /**
     * When a vendor code is present, a non-null errType becomes the message of a plain Throwable
     * set as the cause. With vendor code -1, errType is dropped.
     */
    public static SQLException createSQLException(String reason, String sqlState, int vendorCode, String errType) {
        if (vendorCode == -1) {
            if (sqlState == null) {
                return new SQLException(reason);
            } else {
                return new SQLException(reason, sqlState);
            }
        } else {
            if (errType == null) {

                return new SQLException(reason, sqlState, vendorCode);
            } else {
                return new SQLException(reason, sqlState, vendorCode, new Throwable(errType));
            }
        }
    }

    /**
     * Reports one rejected client property under the key made of name, a space and value, with the
     * given status, no SQL state and vendor code 50019.
     */
    public static SQLClientInfoException createClientInfoException(String clientName, String val, ClientInfoStatus status) {
        String reason = "不支持的客户端属性或属性值";
        Map<String, ClientInfoStatus> clientException = new HashMap<String, ClientInfoStatus>();
        clientException.put(clientName + " " + val, status);
        return new SQLClientInfoException(reason, null, 50019, clientException);
    }

    /**
     * The failed-property map is empty, so callers get only the reason and the code.
     */
    public static SQLClientInfoException createClientInfoException(String errorReason, int errorCode) {
        Map<String, ClientInfoStatus> clientException = new HashMap<String, ClientInfoStatus>();
        return new SQLClientInfoException(errorReason, null, errorCode, clientException);
    }

    public static BatchUpdateException createBatchUpdateException(int[] updateCounts) {
        return new BatchUpdateException(updateCounts);
    }

    public static BatchUpdateException createBatchUpdateException(String reason, int[] updateCounts) {
        return new BatchUpdateException(reason, updateCounts);
    }

    public static BatchUpdateException createBatchUpdateException(String reason, String sqlState, int[] updateCounts) {
        if (sqlState == null) {
            return new BatchUpdateException(reason, updateCounts);
        } else {
            return new BatchUpdateException(reason, sqlState, updateCounts);
        }
    }

    /**
     * Follows the same -1 and null rules as createSQLException, and every form keeps updateCounts.
     */
    public static BatchUpdateException createBatchUpdateException(String reason, String sqlState, int vendorCode, int[] updateCounts) {
        if (vendorCode == -1) {
            if (sqlState == null) {
                return new BatchUpdateException(reason, updateCounts);
            } else {
                return new BatchUpdateException(reason, sqlState, updateCounts);
            }
        } else {
            return new BatchUpdateException(reason, sqlState, vendorCode, updateCounts);
        }
    }

    public static InterruptedException createInterruptedException(String reason) {
        return new InterruptedException(reason);
    }

    /**
     * The single client key is reported as REASON_VALUE_INVALID.
     */
    public static SQLClientInfoException createSQLClientInfoException(String reason, int vendorCode, String clientKey) {
        HashMap<String, ClientInfoStatus> errMap = new HashMap<>(1);
        errMap.put(clientKey, ClientInfoStatus.REASON_VALUE_INVALID);
        return new SQLClientInfoException(reason, null, vendorCode, errMap);
    }

     /**
      * Example: vendor code 1440 gives XAER_DUPID, while 9999 is not in the table and gives
      * XAER_RMFAIL.
      */
     public static XAException createXAException(String reason,int vendorCode){
         Integer xaCode = xaErrorCodeMapping.get(vendorCode);
         if(xaCode==null){
             xaCode=XAException.XAER_RMFAIL;
         }
         return new XAExceptionImp(xaCode,reason);
     }

     public static XAException createXAException(String reason){
         return new XAExceptionImp(XAException.XAER_RMFAIL,reason);
     }

     /**
      * Looks up the SQLException's own vendor code. An exception built without one reports 0,
      * which is not in the table, so it maps to XAER_RMFAIL.
      */
     public static XAException createXAExceptionFromSQLException(SQLException sqlException){
         Integer xaCode = xaErrorCodeMapping.get(sqlException.getErrorCode());
         if(xaCode==null){
             xaCode=XAException.XAER_RMFAIL;
         }
         return new XAExceptionImp(xaCode,sqlException.getMessage());
     }
}
