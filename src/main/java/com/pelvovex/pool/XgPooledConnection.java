/*
 * Keeps one static Vector of ConnectionWrapper objects shared by every instance, fills it to
 * minIdle when constructed, hands wrappers out through getConnection and takes connections back
 * through freeConnection. Pool limits and login settings come either from the physical
 * connection's client info or from a Properties object. client counts handed-out connections; when
 * the pool is empty and client exceeds a nonzero maxConn, getConnection switches to a timed poll.
 * Listeners stored in listenHash receive closed or error events through callListener. A daemon
 * timer runs MyTaskTimer over the pool every 5000 ms, and close or errorClose empty the pool and
 * cancel that timer.
 */
package com.pelvovex.pool;

import com.pelvovex.common.ReplaceEnum;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Timer;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * <p>
 * 虚谷数据库连接池核心类
 */

public class XgPooledConnection implements PooledConnection {
	/**
	 * Starts at 1, rises on each handout and falls in freeConnection; getConnection compares it
	 * with maxConn.
	 */
	private int client;
	private int maxConn;// 最大连接数
	private int minIdle;//允许的最小空闲连接数量
	/**
	 * Milliseconds given to getConnection(long); with 0 the poll loop never runs and null comes
	 * back.
	 */
	private long maxWait;
	private String user;// 数据源账户名
	private String password;// 数据源账户密码
	private String url;// 连接url
	
	/**
	 * Static, so the minIdle fill also counts connections that earlier instances placed here.
	 */
	private static Vector connPool = new Vector();// 连接池
	private Hashtable listenHash;// 监听者集合
	private SQLException sqlE;
	private boolean autoComm;// 是否自动提交
	protected Vector<StatementEventListener> statementListener;
	/**
	 * Set true by newConnection and cleared right after the wrapper is built, so it marks only
	 * that one wrapper.
	 */
	private boolean isDirect = false;
	private boolean isReCycle;
	
	private ConnectionEventListener listener;
	/**
	 * A daemon timer, so its thread does not keep the JVM running.
	 */
	private Timer myTimer = new Timer(true);
	private ConnectionWrapper xgcw;// 代理连接类
	protected Connection physicalConn;// 物理连接
	protected Connection logicalConn;// 逻辑连接
	public final static int CONNECTION_CLOSED_EVENT = 1;
	public final static int CONNECTION_ERROR_EVENT = 2;
	
	/**
	 * Aliases the static pool, so blocks synchronized on it lock across all instances, while
	 * synchronized methods lock only this one.
	 */
	Object mutex  = connPool;
	private boolean connBlocked=false;

	public XgPooledConnection() {
	}
	
	public XgPooledConnection(Connection conn,boolean autoComm) throws SQLException{
		xgcw=null;
		sqlE=null;
		client=1;
		this.autoComm=autoComm;
		this.physicalConn=conn;
		isReCycle=false;
		
		if(physicalConn.getClientInfo("maxConn")!=null) {
			maxConn=Integer.parseInt(physicalConn.getClientInfo("maxConn"));
		}else {
			// Without maxConn the limit is the Vector's current capacity, 10 for a new Vector that
			// has not grown.
			maxConn=connPool.capacity();
		}
		if(physicalConn.getClientInfo("maxWaitTime")!=null) {
			// Parsed with Integer.parseInt, so a non-numeric value throws NumberFormatException
			// out of the constructor.
			maxWait=Integer.parseInt(physicalConn.getClientInfo("maxWaitTime"));
		}else {
			maxWait=0;
		}
		if(physicalConn.getClientInfo("minIdle")!=null) {
			minIdle=Integer.parseInt(physicalConn.getClientInfo("minIdle"));
		}else {
			minIdle=0;
		}
		
		this.user=physicalConn.getClientInfo("user");
		this.password=physicalConn.getClientInfo("password");
		this.url=physicalConn.getClientInfo("url");
		//连接池填充
				while(connPool.size()<minIdle) {
					try {
						com.pelvovex.cloudjdbc.Connection conns=null;
						//连接注册
						Class.forName(ReplaceEnum.driverClassName.getReplaceStr());
						if(user!=null) {
							conns=(com.pelvovex.cloudjdbc.Connection) DriverManager.getConnection(url,user,password);
							conns.setAutoCommit(autoComm);
						}
						else {
							conns=(com.pelvovex.cloudjdbc.Connection) DriverManager.getConnection(url);
							conns.setAutoCommit(autoComm);
						}
						connPool.add(new ConnectionWrapper(this,conns,isDirect));
						
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						break;
					} catch (SQLException e) {
						e.printStackTrace();
						break;
					}
				}
				
				// The listener table must exist before addConnectionEventListener runs, because
				// that method ignores listeners while listenHash is null.
				statementListener=new Vector<StatementEventListener>();
				listenHash = new Hashtable(10);
				listener = new XgConnectionEventListener(this);
				addConnectionEventListener(listener);
				
				myTimer.schedule(new MyTaskTimer(connPool),0,5000);
	}

	/**
	 * Same steps as the other constructor, but settings come from the Properties and auto-commit
	 * is always on.
	 */
	public XgPooledConnection(com.pelvovex.cloudjdbc.Connection conn,Properties pro) {
		xgcw=null;
		sqlE=null;
		client=1;
		autoComm=true;
		this.physicalConn=conn;
		isReCycle=false;
		
		if(pro.getProperty("maxConn")!=null) {
			maxConn=Integer.parseInt(pro.getProperty("maxConn"));
		}else {
			maxConn=connPool.capacity();
		}
		if(pro.getProperty("maxWaitTime")!=null) {
			maxWait=Integer.parseInt(pro.getProperty("maxWaitTime"));
		}else {
			maxWait=0;
		}
		if(pro.getProperty("minIdle")!=null) {
			minIdle=Integer.parseInt(pro.getProperty("minIdle"));
		}else {
			minIdle=0;
		}
		
		this.user=pro.getProperty("user");
		this.password=pro.getProperty("password");
		this.url=pro.getProperty("url");
		//连接池填充
		while(connPool.size()<minIdle) {
			try {
				com.pelvovex.cloudjdbc.Connection conns=null;
				//连接注册
				Class.forName(ReplaceEnum.driverClassName.getReplaceStr());
				if(user!=null) {
					conns=(com.pelvovex.cloudjdbc.Connection) DriverManager.getConnection(url,user,password);
					conns.setAutoCommit(autoComm);
				}
				else {
					conns=(com.pelvovex.cloudjdbc.Connection) DriverManager.getConnection(url);
					conns.setAutoCommit(autoComm);
				}
				connPool.add(new ConnectionWrapper(this,conns,isDirect));
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				break;
			} catch (SQLException e) {
				e.printStackTrace();
				break;
			}
		}
		
		statementListener=new Vector<StatementEventListener>();
		listenHash = new Hashtable(10);
		listener = new XgConnectionEventListener(this);
		addConnectionEventListener(listener);
		
		myTimer.schedule(new MyTaskTimer(connPool),0,5000);
	}
	
	@Override
	public synchronized void addConnectionEventListener(ConnectionEventListener listener) {
			if(listenHash!=null) {
				listenHash.put(listener, listener);
			}
	}

	@Override
	public synchronized void addStatementEventListener(StatementEventListener listener) {
		// A linear equals check keeps duplicates out.
		for(int i=0;i<statementListener.size();i++) {
			if(listener.equals(statementListener.elementAt(i))) {
				return;
			}
		}
		statementListener.add(listener);
		
	}

	@Override
	public synchronized void close() throws SQLException {
		Enumeration allConnections =connPool.elements();
		while (allConnections.hasMoreElements()) {
			ConnectionWrapper conn = (ConnectionWrapper) allConnections.nextElement();
			conn.close(false);//释放连接池中所有连接
			}
		connPool.removeAllElements();
			if(physicalConn!=null) {
				physicalConn.close();
				
			}
			physicalConn=null;
			
			myTimer.cancel();
	}
	
	/**
	 * Unlike close, per-connection errors are printed and skipped, and the physical connection is
	 * dropped without being closed.
	 */
	synchronized void errorClose() {
		 Enumeration allConnections = connPool.elements();
		    while (allConnections.hasMoreElements()) {
		      ConnectionWrapper conn = (ConnectionWrapper) allConnections.nextElement();
		      try {
		        conn.close(false);
		      } catch (SQLException e) {
		        e.printStackTrace();
		      }
		    }
		    //清空连接池
		    connPool.removeAllElements();
		    physicalConn=null;
		    myTimer.cancel();
	}

	@Override
	public synchronized Connection getConnection() throws SQLException {
		Connection realConn = null;
		//判断取连接的时候连接池是否还存在
		if(physicalConn==null) {
			
			sqlE = new SQLException("Physical Connection doesn't exist");
			throw sqlE;
		}
		// Example: maxConn 10, client 11 and an empty pool leads to a wait of up to maxWait ms
		// instead of opening an eleventh connection.
		if (connPool.size() == 0 && (client > maxConn) && maxConn != 0) {
			return getConnection(maxWait);
		}
		
		synchronized (getMutex()) {
			if (connBlocked)
			{
			}
			else{
				connBlocked=true;

				if (connPool.size() > 0) {
					// Takes from the front, while freeConnection appends at the back, so the
					// longest-idle connection goes out first.
					realConn = (ConnectionWrapper) connPool.firstElement();
					connPool.removeElementAt(0);
					client++;
				}else {
					try {
						realConn = new ConnectionWrapper(this, newConnection(), isDirect);
					} catch (SQLException e) {
						// Clears the flag before rethrowing so a failed open does not turn later
						// callers away.
						connBlocked=false;
						throw e;
					}
					isDirect = false;
					client++;
				}
				connBlocked=false;
			}

		}
    	return realConn;
		
	}
	
	/**
	 * Follows the same steps as getConnection, but returns null instead of waiting while the limit
	 * is reached.
	 */
	private synchronized ConnectionWrapper getWaitConnection() throws SQLException {
		ConnectionWrapper conn=null;
		synchronized (getMutex()) {
			if (connPool.size() > 0) {
				conn = (ConnectionWrapper) connPool.firstElement();
				connPool.removeElementAt(0);
				client++;
			}else if((client > maxConn) && maxConn != 0)
			{
			}else {
				conn = new ConnectionWrapper(this, newConnection(), isDirect);
				isDirect = false;
				client++;
			}
		}
    	return conn;
		
	}
	
	public synchronized ConnectionWrapper getConnection(long timeout) throws SQLException {
		ConnectionWrapper conn = null;
		long startTime = new Date().getTime();
		// Polls every 10 ms until timeout ms have passed, returning null if nothing frees up. It
		// waits with wait(), which lets go of the pool's monitor, so a connection can be given back.
		while(new Date().getTime()-startTime < timeout) {
			try {
				// wait needs this object's monitor, which the synchronized method holds; an
				// interrupt is printed and polling goes on.
				wait(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if((conn = getWaitConnection()) != null)
				break;
		}
		return conn;
	}

	@Override
	public void removeConnectionEventListener(ConnectionEventListener listener) {
			if(listenHash!=null) {
				listenHash.remove(listener);
		}
	}

	@Override
	public void removeStatementEventListener(StatementEventListener listener) {
		for(int i=0;i<statementListener.size();i++) {
			if(listener.equals(statementListener.elementAt(i))) {
				// Vector.remove(Object) drops the first equal element.
				statementListener.remove(listener);
			}
		}
	}
	
	/**
	 * Builds one event, carrying the exception when there is one, and passes it to each listener;
	 * an eventType other than the two constants calls no listener.
	 */
	synchronized void callListener(int eventType, SQLException sqlException,ConnectionWrapper cw) {

	    // 从散列表中抽取出监视者
	    
	    ConnectionEvent connectionEvent = null;

	    if (listenHash == null) {
	      return;
	    }

	   //根据是否有异常创建一个事件。
	    Enumeration enumer = listenHash.keys();
	    if (sqlException == null) {
	      connectionEvent = new XgConnectionEvent(this,cw);
	    } else {
	      connectionEvent = new XgConnectionEvent(this, sqlException,cw);
	    }

	    //根据事件类型逐个调用监听者的connectionClosed或
	    //connectionErrorOccurred方法
	    ConnectionEventListener listenerKey;
	    ConnectionEventListener listenerValue;

	    while (enumer.hasMoreElements()) {
	      listenerKey = (ConnectionEventListener) enumer.nextElement();

	      // The value equals the key, since add stores the listener as both.
	      listenerValue = (ConnectionEventListener) listenHash.get(listenerKey);

	      if (eventType == CONNECTION_CLOSED_EVENT) {
	        listenerValue.connectionClosed(connectionEvent);
	      }

	      if (eventType == CONNECTION_ERROR_EVENT) {
	        listenerValue.connectionErrorOccurred(connectionEvent);
	      }
	    }
	  }
	Object getMutex() { return mutex; }

	private com.pelvovex.cloudjdbc.Connection newConnection() throws SQLException {
		com.pelvovex.cloudjdbc.Connection conn = null;
		// On failure the exception is thrown on and isDirect is left as it was.
		if (user != null) {
			conn = (com.pelvovex.cloudjdbc.Connection) DriverManager.getConnection(url, user, password);
		} else {
			conn = (com.pelvovex.cloudjdbc.Connection) DriverManager.getConnection(url);
		}
		conn.setAutoCommit(autoComm);
		// Marks the wrapper built next as a freshly opened connection.
		this.isDirect = true;
		return conn;
	}

	/**
	 * Appends the connection and lowers client, which can let a waiting getConnection(long) poll
	 * succeed.
	 */
	public synchronized void freeConnection(com.pelvovex.cloudjdbc.Connection con) {
		connPool.addElement(con);
		client--;
	}
	
	/**
	 * Returns the live shared Vector itself, so changes made by callers affect the pool.
	 */
	synchronized Vector getConnPool() {
		return connPool;
	}

}
