/*
 * Owns one client connection to a database server. It opens a plain, ssl, tls or tlcp transport,
 * either to a single host or to an address picked from the shared Connection.ipsPool. It logs in
 * with a zero-terminated connect string, then frames commands, parameters, row batches, lobs and
 * files as length-prefixed big-endian messages, and reads replies back through one receive buffer
 * with readByte, readInt, readStr and readBytes. Callers get exclusive use through the mutex and
 * the bLocked flag, and streamed loads use a Receive thread that drains replies until 'K' while
 * flush or endStream waits. Any I/O failure closes the transport and goes through
 * buildNewConnection, which may reconnect and log in again.
 */
package com.pelvovex.cloudjdbc;

import com.pelvovex.common.ReplaceEnum;
import com.pelvovex.common.SQLCommon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.StandardSocketOptions;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SocketChannel;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public  class ConnectionIO{	
	 /**
	  * The owning JDBC connection; in this class it only appears in debug log messages.
	  */
	 java.sql.Connection conn;   
	/**
	 * Created in the constructor only when debug, printVersion or a slow-SQL bean is set; the
	 * debug branches that call lw.write rely on it existing.
	 */
	public LogWriter lw;   
	 /**
	  * When this is set before construction, the constructor creates the static logback logger.
	  */
	 protected static  boolean logError;
	 protected static Logger logback;
	
	 /**
	  * Session id passed to every lw.write call made for this connection.
	  */
	 int sessionId=0; 
	/**
	 * Chooses how the transport is found: 0 connects to host:port, and any other value picks from
	 * Connection.ipsPool. On reconnect, 1 means a random entry and other non-zero values mean
	 * round-robin.
	 */
	private int connIOType; 
	/**
	 * Key of this connection's address list in Connection.ipsPool; the same key plus "ipsbak"
	 * holds the full backup list used to refill it.
	 */
	private String connIOHashKey ; 
	/**
	 * "ssl", "tls" and "tlcp" select the matching handshake and send path; any other value,
	 * including this default, uses the plain SocketChannel.
	 */
	private String useSSL= "nssl";
	/**
	 * Password from which doHandShakeSSL derives the ssl cipher key through SSL.getKey.
	 */
	private String passwd;
	/**
	 * Also protects the copied key entries and is used to initialise the KeyManagerFactory.
	 */
	private String keyStorePasswd = "changeit";//default password of the tls and tlcp key stores
	
	private String serverIp;
	/**
	 * Address actually reached, updated by getInetSocketAddress and by each successful connect. It
	 * is reported to the slow-SQL bean and used to find this server's pool entry after a login
	 * timeout.
	 */
	private int serverPort;//server ip and port 
	/**
	 * Both 32-byte arrays are filled by doHandShakeSSL from the server's two reads after the ~ssl~
	 * marker.
	 */
	private byte[] public_key = new byte[32];  //公钥 
	private byte[] trail_key = new byte[32];
	/**
	 * Key returned by SSL.getKey(passwd); SSL.init_key seeds both cipher states from it.
	 */
	private byte[] key = new byte[32];
	/**
	 * State that SSL.encrypt_decrypt_buff uses on incoming bytes in readBytes and in the ssl login
	 * reply; turing_send is the outgoing state used by sendBuffer.
	 */
	private TurningComputer turing_read = new TurningComputer(); 
	private TurningComputer turing_send = new TurningComputer(); 
	/**
	 * Monitor that callers hold (through getMutex) while testing and taking bLocked, so two
	 * requests cannot claim the connection at once.
	 */
	private  final Object mutex = new Object();
	/**
	 * True while one command or stream owns the connection; it is cleared by executeOther on its
	 * reply, by flush, by sendTaskNum and by resumeConnection.
	 */
	private volatile boolean bLocked = false;
	
		
	/**
	 * Plain transport, also used by the ssl mode; useSSL decides which of socketChannel, socketTLS
	 * and socketTLCP is in use.
	 */
	private SocketChannel socketChannel;
	private SSLSocket socketTLS ;
	private SSLSocket socketTLCP ;
	/**
	 * Read side wrapping the current transport's input. Each handshake sets it, so no read can
	 * happen before a handshake has run.
	 */
	private ReadableByteChannel readableByteChannel;
	/**
	 * 64 KiB staging buffer for outgoing frames. Several send methods append to it and leave data
	 * there until an overflow or flush sends it.
	 */
	private ByteBuffer byteBuffer;
	/**
	 * 64 KiB receive buffer whose position and limit are the read cursor for readByte, readInt and
	 * readBytes; it holds bytes already read from the network but not yet consumed.
	 */
	private ByteBuffer recbyteBuffer; 
	/**
	 * Byte pushed back by backByte and returned by the next readByte; 0 means empty, so a zero
	 * byte cannot be pushed back.
	 */
	private byte controlByte = 0;	
	private  final int bufferSize = 1024*64;
	/**
	 * 4 MiB requested for the OS socket send and receive buffers, and the size reSizeBuffer gives
	 * the staging buffer.
	 */
	private  final int netBufferSize = 1024*1024*4;

	/**
	 * Upper limit in bytes on an encoded SQL command, enforced by checkSqlLen and
	 * sendCommandBatchUnssl.
	 */
	private static int maxCommandLength = 1024*1024*2;
	/**
	 * 0 after a successful login, 1 right after buildNewConnection logs in again, -1 after a
	 * connect, handshake or I/O failure; several send methods turn 1 back into 0.
	 */
	private volatile int connState = 0; //between  connection is close or not
	
	/**
	 * Set when the transport is closed or a connect fails; cleared by a successful rebuild.
	 */
	private boolean isClosed;
	private String host;
	private int port = 5138;  
	/**
	 * Space-separated login string sent by the handshakes. Its version= field sets serverVersion,
	 * and buildNewConnection rewrites it with the current auto_commit setting.
	 */
	String connectString; 
		
    boolean  is_Object = false;
	HashMap<String, Vector<String>> connIpsPool;
	
	/**
	 * Charset used to encode SQL and login strings and to decode readStr results; the constructor
	 * replaces this default.
	 */
	private String charSet = "GBK";//set default charset = GBK 

	/**
	 * Both counters are reset to 1 by resumeConnection; sendCommand and sendCommand0 increment
	 * sqlCountIn.
	 */
	long sqlCountIn =1;   
	long sqlCountOut = 1;   
	
	/**
	 * Last error reported by the Receive thread; flush throws it once the stream ends.
	 */
	SQLException streamError ; 
	/**
	 * Every error and warning text the Receive thread saw in the current stream.
	 */
	Vector<String> streamErrVector = new Vector<String>(); 
	/**
	 * Distinct warning texts from the Receive thread joined by CRLF; flush throws them as one
	 * SQLException when no error was recorded.
	 */
	String streamWarning ; 
	/**
	 * Receiver for the current stream; flush resets it to null so the next stream starts a new
	 * thread.
	 */
	Receive rcThread;  
	/**
	 * Set when Receive finishes; flush and endStream poll it to wait for the server's end of
	 * stream.
	 */
	boolean isRecived = false;  
	private boolean isHalt = false;  
	/**
	 * Counters that getStIdGen and getCurIdGen return and then increment.
	 */
	private long stIdGen = 0; 
	private long curIdGen = 0; 
	
	//for server command timeout --
	public  long serverStartT ; 	
	public  long recvStartT ; 
	/**
	 * Last SQL sent; readBytes prints it when the network returns end of stream.
	 */
	private String executeSQL ; 
	public void setExecuteSQL(String executeSQL) {
		this.executeSQL = executeSQL;
	}

	/**
	 * Decides the auto_commit=on/off token that rebuildConnectString appends on reconnect.
	 */
	private boolean ioAutoCommit = true;   
	/**
	 * When false, buildNewConnection never reconnects and always fails with E50022.
	 */
	private boolean rebuildConnection = false ; 
	
	/**
	 * Default protocol version; handleHandShakeRecv replaces it with serverVersion when the server
	 * answers 'N'.
	 */
	protected int serverProtocolVersion = 201 ; 	
	/**
	 * Minutes between runs of the unreachable-address detector scheduled in
	 * createSocketChannelMoreIps.
	 */
	private int validFrequency;
	/**
	 * When true, addresses dropped from the pool are queued in Connection.unConList so the
	 * detector can probe them.
	 */
	boolean isValidateCon ; 
	/**
	 * Number of detector runs after which detactedIpNode shuts its executor down.
	 */
	int validatePerTimes ; 	
	
		
	private SlowSQLBean slowSQLBean;	
	/**
	 * In seconds; after each connect it is multiplied by 1000 and set as the SO_TIMEOUT read
	 * timeout. The connect calls themselves pass no timeout.
	 */
	private int connectTimeout;	
	/**
	 * The three digits after version= in connectString; for example "user=a version=201" gives
	 * 201.
	 */
	private int serverVersion;	
	/**
	 * Stores the options, allocates both 64 KiB buffers, opens the transport and logs in. A
	 * non-zero ioType connects through createSocketChannelMoreIps while holding
	 * Connection.ipPoolLock. If the handshake throws, the failure is logged, the connection closed
	 * and the exception rethrown. A false return caused by a write or read IOException is not
	 * rethrown and leaves connState at -1.
	 */
	ConnectionIO(String host, int port, String connectString,   String charset, 
			String hashKey, int ioType , String passwd, String useSSL,boolean printVersion, 
			boolean autoCommitFlag, boolean rebuildConnet, 
			int validateFrequencyTime, int validateTimes, boolean isValidate,
			SlowSQLBean slowBean, int connectTimeout, String keyStorePasswd ) throws SQLException {
		
		this.host = host;
		this.port = port;
		this.connectString = connectString;	
		this.connIOType = ioType ; 
		this.connIOHashKey = hashKey ; 
		this.useSSL = useSSL;
		this.passwd = passwd;
		// A null argument keeps the default key-store password.
		if (keyStorePasswd != null) this.keyStorePasswd = keyStorePasswd;
		validFrequency = validateFrequencyTime;
		validatePerTimes = validateTimes;
		isValidateCon =isValidate; 
		slowSQLBean = slowBean; 
		
		
		byteBuffer = ByteBuffer.allocate(bufferSize);
		recbyteBuffer = ByteBuffer.allocate(bufferSize);

		this.charSet  = charset ;
		this.connectTimeout = connectTimeout; 	
		// Takes exactly three characters after version=, so the version must be written with three
		// digits.
		serverVersion = Integer.parseInt( connectString.substring( connectString.indexOf("version=") +8, connectString.indexOf("version=") +11 )   );
		
		if (Command.debug || printVersion || slowBean != null  ){
			lw = LogWriter.getInstance();  	
		}
		if(ioType ==0){
			createSocketChannel();
		}else{
			synchronized(Connection.ipPoolLock){
				createSocketChannelMoreIps(0,false); 
			}
		}	
		if (logError) {
			logback =LoggerFactory.getLogger(ConnectionIO.class);
		}
		try {
			doHandShakeByTransport(null);
		}catch (SQLException   |RuntimeException e) {
			Command.logErrorInfo(this, e ); 
			close(); 
			throw e ;  
		}
		// The slow-SQL bean records the address actually reached, which in pool mode can differ
		// from host.
		if(slowSQLBean != null) slowSQLBean.setHost(serverIp);
		this.ioAutoCommit = autoCommitFlag;
		this.rebuildConnection = rebuildConnet ; 
	}
	
	/**
	 * Reconnects to the pool entry at wid modulo the list size; for example, wid 7 with three
	 * entries picks index 1. Entries hold the address at index 0 and the port at index 3. It makes
	 * a single attempt and does not prune the list. In the tls and tlcp branches the inner E51023
	 * SQLException is caught again by the outer catch and surfaces as a RuntimeException that
	 * wraps it.
	 */
	private boolean  createSocketChannelByWID(int wid) throws SQLException{
		int curPort ; 
		InetSocketAddress inetSocketAddress = null;
		Vector<ArrayList<String>> ipsVector = Connection.ipsPool.get(connIOHashKey);
		String curIp = null; 
		// A missing or empty address list fails with E51024 before any socket is opened.
		if (ipsVector == null || ipsVector.size() <= 0) {
			throw Error
					.createSQLException(
							"[E51024]未给定连接IP信息,或给定连接IP配置文件错误",
							ReplaceEnum.excStr.getReplaceStr() + 51024,
							51024);
		}
		
		else {
			int curr_index = 0;
			curr_index = (wid) % ipsVector.size();			
			curIp = ipsVector.get(curr_index).get(0);
			curPort = Integer.parseInt( ipsVector.get(curr_index).get(3) );
			inetSocketAddress = getInetSocketAddress(curIp, curPort  );	
			// Same tls steps as in createSocketChannel: marker, 'K' check, then an SSLSocket
			// layered over the connected plain socket.
			if(useSSL.equalsIgnoreCase("tls")){
				try{
					Socket socket = null;
					try{						
						KeyStore keyStore = loadKeyStore("tls/driver.p12", keyStorePasswd);					

						KeyStore trustStore = createTrustStore("tls/cacert.pem");
		
						SSLContext sslContext = initializeSSLContext(keyStore, trustStore );

						SSLSocketFactory socketFactory = sslContext.getSocketFactory();

						socket = SocketFactory.getDefault().createSocket();
						socket.connect(inetSocketAddress); 					
            			OutputStream os = socket.getOutputStream();
            			os.write("~tls~".getBytes());
            			os.flush();
						
						byte bt = (byte) socket.getInputStream().read();
                		if( bt != 'K' ){
                    		throw Error
									.createSQLException(
											"[E50025]无法连接上服务器，可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开\n5.连接超时 \n6.host: "
													+ host + "  port: " + port,
											ReplaceEnum.excStr.getReplaceStr() + 50025,
											50025);
                		}
                	

						
						this.socketTLS = (SSLSocket) socketFactory.createSocket(
							socket,
							String.valueOf(socket.getInetAddress()),
							socket.getPort(),
							true);
									
	        			this.socketTLS.setTcpNoDelay(true);
	        			// connectTimeout is in seconds, while SO_TIMEOUT takes milliseconds.
	        			this.socketTLS.setSoTimeout(this.connectTimeout*1000);
	        			// Linger on with zero seconds makes close reset the connection instead of
	        			// waiting for unsent data.
	        			this.socketTLS.setSoLinger(true, 0);
	        			this.socketTLS.setReceiveBufferSize(netBufferSize);
	        			this.socketTLS.setSendBufferSize(netBufferSize); 
					}catch(Exception e){
						
						e.printStackTrace(); 
						Command.logErrorInfo(this, e ); 
						setConnState( -1);
						isClosed = true;
						throw Error
						.createSQLException(
								"[E51023]，无法连接上服务器:"
										+ curIp
										+ "，"
										+ e.getMessage() +",ipsVector size is: " +ipsVector.size()
										+ ",可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开",
								ReplaceEnum.excStr.getReplaceStr() + 51023,
								51023);
					}
				} catch (Exception e1) { 
					throw new RuntimeException(e1); 
				} 
			}else if( useSSL.equalsIgnoreCase("tlcp") ){
				try{
					Socket socket = null;
					try{
						
					registerSecurityProviders();

					KeyStore mergedKeyStore = createMergedKeyStore();

					KeyStore trustStore = createTrustStore("tlcp/cacert.pem");
		
					SSLContext sslContext = initializeSSLContext(mergedKeyStore, trustStore);

					SSLSocketFactory socketFactory = sslContext.getSocketFactory();

					socket = SocketFactory.getDefault().createSocket();
					socket.connect(inetSocketAddress); 					
            		
					OutputStream os = socket.getOutputStream();
            		os.write("~tlcp~".getBytes());
            		os.flush();
					
					byte bt = (byte) socket.getInputStream().read();
                	if( bt != 'K' ){
                    	throw Error
									.createSQLException(
											"[E50025]无法连接上服务器，可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开\n5.连接超时 \n6.host: "
													+ host + "  port: " + port,
											ReplaceEnum.excStr.getReplaceStr() + 50025,
											50025);
                	}
                		

						
					this.socketTLCP = (SSLSocket) socketFactory.createSocket(
						socket,
						String.valueOf(socket.getInetAddress()),
						socket.getPort(),
						true);
									
	        		this.socketTLCP.setTcpNoDelay(true);
	        		this.socketTLCP.setSoTimeout(this.connectTimeout*1000);
	        		this.socketTLCP.setSoLinger(true, 0);
	        		this.socketTLCP.setReceiveBufferSize(netBufferSize);
	        		this.socketTLCP.setSendBufferSize(netBufferSize);

					}catch(Exception e){
						
						e.printStackTrace(); 						
						Command.logErrorInfo(this, e ); 
						setConnState( -1);
						isClosed = true;
						throw Error
						.createSQLException(
								"[E51023]，无法连接上服务器:"
										+ curIp
										+ "，"
										+ e.getMessage()+",ipsVector size is: " +ipsVector.size()
										+ ",可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开",
								ReplaceEnum.excStr.getReplaceStr() + 51023,
								51023);
					}
				} catch (Exception e1) { 
					throw new RuntimeException(e1); 
				} 

			}else{
				try {

					// Closes the previous plain channel and its reader before a replacement is
					// opened.
					readableByteChannel.close(); 
					socketChannel.close(); 
					
					socketChannel = SocketChannel.open();
					socketChannel.socket().connect(inetSocketAddress);
					socketChannel.socket().setTcpNoDelay(true);
					socketChannel.socket().setSoTimeout(this.connectTimeout*1000);
					socketChannel.socket().setSoLinger(true, 0);
					socketChannel.socket().setReceiveBufferSize(netBufferSize);
					socketChannel.socket().setSendBufferSize(netBufferSize);
										
					socketChannel.socket().setKeepAlive(true);
					
					// The channel is in blocking mode, so connect has already completed and
					// finishConnect returns true at once; the loop does not sleep.
					while (!socketChannel.finishConnect()) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
							Command.logErrorInfo(this, e ); 
						}					
					}
					// Replaces the resolved numeric address that getInetSocketAddress stored with
					// the configured address string.
					serverIp = curIp;
					serverPort = curPort;
				} catch (Exception e) {
					e.printStackTrace(); 
				
					setConnState( -1);
					isClosed = true;
					Command.logErrorInfo(this, e ); 
					throw Error
							.createSQLException(
									"[E51023]，无法连接上服务器:"
											+ curIp
											+ "，"
											+ e.getMessage() +",ipsVector size is: " +ipsVector.size()
											+ ",可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开",
									ReplaceEnum.excStr.getReplaceStr() + 51023,
									51023);
				}
			}
	}
		return true ; 
}
	
	/**
	 * Connects to the single configured host:port using the transport that useSSL selects. In each
	 * branch an IOException closes the partly built socket, sets connState to -1 and isClosed, and
	 * throws E50025 naming host and port. Other failures, such as a non-'K' marker reply or
	 * key-store errors, propagate as they are thrown.
	 */
	private boolean createSocketChannel() throws SQLException {
		InetSocketAddress inetSocketAddress = null;

		inetSocketAddress = getInetSocketAddress(host, port);				
		// tls: connect a plain socket, announce the protocol with the ~tls~ marker and require the
		// single byte 'K' in reply. Then an SSLSocket is layered over the connected socket with
		// autoClose true, so closing socketTLS also closes the plain socket. The TLS handshake
		// itself runs later, in doHandShakeTLS.
		if(useSSL.equalsIgnoreCase("tls")){
				Socket socket = null;
				try{
					KeyStore keyStore = loadKeyStore("tls/driver.p12", keyStorePasswd);					

					KeyStore trustStore = createTrustStore("tls/cacert.pem");
	
					SSLContext sslContext = initializeSSLContext(keyStore, trustStore );

					SSLSocketFactory socketFactory = sslContext.getSocketFactory();

					socket = SocketFactory.getDefault().createSocket();
					socket.connect(inetSocketAddress); 					
            		OutputStream os = socket.getOutputStream();
            		os.write("~tls~".getBytes());
            		os.flush();
					
            		// Any reply to the marker other than 'K' is refused with E50025 before TLS
            		// starts.
            		byte bt = (byte) socket.getInputStream().read();
                	if( bt != 'K' ){
                    	throw Error
									.createSQLException(
											"[E50025]无法连接上服务器，可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开\n5.连接超时 \n6.host: "
													+ host + "  port: " + port,
											ReplaceEnum.excStr.getReplaceStr() + 50025,
											50025);
                	}
                		

						
					this.socketTLS = (SSLSocket) socketFactory.createSocket(
						socket,
						String.valueOf(socket.getInetAddress()),
						socket.getPort(),
						true);
					this.socketTLS.setReuseAddress(false);							
	        		this.socketTLS.setTcpNoDelay(true);
	        		this.socketTLS.setSoTimeout(this.connectTimeout*1000);
	        		this.socketTLS.setSoLinger(true, 0);
	        		this.socketTLS.setReceiveBufferSize(netBufferSize);
	        		this.socketTLS.setSendBufferSize(netBufferSize); 
				}catch(IOException e){
					setConnState( -1);
					try{
						if(socketTLS != null){
							socketTLS.close(); 
						}
					} catch (IOException e1){ e1.printStackTrace(); } 
					isClosed = true;
					throw Error
						.createSQLException(
								"[E50025]无法连接上服务器，可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开\n5.连接超时 \n6."
										+ e.getMessage() +" \n7.host: "+host+"  port: " +port,
								ReplaceEnum.excStr.getReplaceStr() + 50025,
								50025);
				}
		}else if( useSSL.equalsIgnoreCase("tlcp") ){
			// Same sequence as tls, with the tlcp providers, the merged sign/enc key store, the
			// tlcp CA file and the ~tlcp~ marker.
			Socket socket = null	;
			try{
				registerSecurityProviders();

				KeyStore mergedKeyStore = createMergedKeyStore();

				KeyStore trustStore = createTrustStore("tlcp/cacert.pem");
	
				SSLContext sslContext = initializeSSLContext(mergedKeyStore, trustStore);

				SSLSocketFactory socketFactory = sslContext.getSocketFactory();

				socket = SocketFactory.getDefault().createSocket();
				socket.connect(inetSocketAddress); 					
            		
				OutputStream os = socket.getOutputStream();
            	os.write("~tlcp~".getBytes());
            	os.flush();
					
				byte bt = (byte) socket.getInputStream().read();
                if( bt != 'K' ){
                    throw Error
								.createSQLException(
										"[E50025]无法连接上服务器，可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开\n5.连接超时 \n6.host: "
												+ host + "  port: " + port,
										ReplaceEnum.excStr.getReplaceStr() + 50025,
										50025);
                }
                		

						
				this.socketTLCP = (SSLSocket) socketFactory.createSocket(
					socket,
					String.valueOf(socket.getInetAddress()),
					socket.getPort(),
					true);
				this.socketTLCP.setReuseAddress(false);							
	        	this.socketTLCP.setTcpNoDelay(true);
	        	this.socketTLCP.setSoTimeout(this.connectTimeout*1000);
	        	this.socketTLCP.setSoLinger(true, 0);
	        	this.socketTLCP.setReceiveBufferSize(netBufferSize);
	        	this.socketTLCP.setSendBufferSize(netBufferSize); 
			}catch(IOException e){
				setConnState( -1);
				try{
					if(socketTLCP != null){
						socketTLCP.close(); 
					} 
				} catch (IOException e1){ e1.printStackTrace(); } 
				isClosed = true;
				throw Error
					.createSQLException(
							"[E50025]无法连接上服务器，可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开\n5.连接超时 \n6."
									+ e.getMessage() +" \n7.host: "+host+"  port: " +port,
							ReplaceEnum.excStr.getReplaceStr() + 50025,
							50025);
			}
		}else{
			try {
				socketChannel = SocketChannel.open();	
				// Reuse-address must be set before connect binds the socket for the setting to
				// apply.
				socketChannel.socket().setReuseAddress( false);
				socketChannel.socket().setKeepAlive(true);
				socketChannel.setOption(StandardSocketOptions.SO_KEEPALIVE, true);
				socketChannel.socket().connect(inetSocketAddress);
				socketChannel.socket().setTcpNoDelay(true);
				socketChannel.socket().setSoTimeout(this.connectTimeout*1000);
				socketChannel.socket().setSoLinger(true, 0);
				socketChannel.socket().setReceiveBufferSize(netBufferSize);
				socketChannel.socket().setSendBufferSize(netBufferSize);					
				while (!socketChannel.finishConnect()) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						Command.logErrorInfo(this, e );
						e.printStackTrace();
					}					
				}				
			} catch (IOException e) { 			
				setConnState( -1);
				try{ socketChannel.close(); } catch (IOException e1){
					Command.logErrorInfo(this, e );
					e1.printStackTrace(); } 
				isClosed = true;
				Command.logErrorInfo(this, e ); 
				
				throw Error
						.createSQLException(
								"[E50025]无法连接上服务器，可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开\n5.连接超时 \n6."
										+ e.getMessage() +" \n7.host: "+host+"  port: " +port,
								ReplaceEnum.excStr.getReplaceStr() + 50025,
								50025);
			} finally {
				// The debug log records the timeout whether or not the connect succeeded.
				if (Command.debug){
					Command.logCloseMethods(this, "sockettimeout:"+connectTimeout );
				}	
			}
		}
		return true;
	}
	/**
	 * Puts the two providers loaded by class name at preference positions 1 and 2, so they are
	 * consulted before the built-in ones when the tlcp key stores, trust managers and context are
	 * created. Security.insertProviderAt returns -1 and leaves the list unchanged when a provider
	 * with the same name is already installed.
	 */
	private void  registerSecurityProviders(){
         	Security.insertProviderAt( 
				register("com.tencent.kona.KonaProvider"),1);
    	 	Security.insertProviderAt(
                 register(
                         "com.tencent.kona.pkix.KonaPKIXProvider"),
                 		2); 
	}

	/**
	 * Loads the class, calls its public no-argument constructor and returns the instance; a
	 * missing class or constructor becomes a RuntimeException.
	 */
	private Provider  register(String cls){
	 	Class<?> konaProviderClass = null ; 
  		Constructor<?> constructor = null;
		try {
			konaProviderClass= Class.forName(cls);
  			constructor = konaProviderClass.getConstructor();		
  			return (Provider) constructor.newInstance();
		} catch (InstantiationException | IllegalAccessException |
			 InvocationTargetException | ClassNotFoundException | NoSuchMethodException e) { 
			throw new RuntimeException(e); 
		} 	
	}
	/**
	 * Builds an in-memory PKCS12 store holding the signing key under alias "sign" and the
	 * encryption key under "enc". Both come from files resolved against the working directory and
	 * are opened with keyStorePasswd.
	 */
	private KeyStore createMergedKeyStore(){
		KeyStore signKeyStore = loadKeyStore("tlcp/driver-sign.p12", keyStorePasswd);
        KeyStore encKeyStore = loadKeyStore("tlcp/driver-enc.p12", keyStorePasswd);

		KeyStore mergedKeyStore = null;
		try {
			mergedKeyStore = KeyStore.getInstance("PKCS12");
			// load(null, null) initialises an empty store, which KeyStore requires before entries
			// can be added.
			mergedKeyStore.load(null, null);
		} catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) { 
			throw new RuntimeException(e); 
		} 
        importKeyEntry(signKeyStore, "sign", keyStorePasswd, mergedKeyStore, "sign");
        importKeyEntry(encKeyStore, "enc", keyStorePasswd, mergedKeyStore, "enc");
        return mergedKeyStore;
		
	} 
	

	/**
	 * Opens a PKCS12 file with the given password; any failure, including a missing file or a
	 * wrong password, becomes a RuntimeException.
	 */
	private static KeyStore loadKeyStore(String path, String password){
		KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance("PKCS12");
        } catch (KeyStoreException e) {
			throw new RuntimeException(e);  
		} 
        try (FileInputStream fis = new FileInputStream(path)) {
            keyStore.load(fis, password.toCharArray());
        } catch (IOException | CertificateException | NoSuchAlgorithmException e) {
   			throw new RuntimeException(e); 
		}
        return keyStore;
		
	}


	/**
	 * Copies one private key and its certificate chain. The named alias is used when present,
	 * otherwise the first alias in the source; an empty source store copies nothing. The source
	 * password also protects the copied entry.
	 */
	private static void importKeyEntry(KeyStore sourceStore, String sourceAlias, String sourcePassword,
        KeyStore targetStore, String targetAlias){
		String alias = null;
        	try {
        	    alias = sourceStore.containsAlias(sourceAlias) ? sourceAlias : getFirstAlias(sourceStore);
        	    if (alias != null) {
        	        targetStore.setKeyEntry(targetAlias,
        	                sourceStore.getKey(alias, sourcePassword.toCharArray()),
        	                sourcePassword.toCharArray(),
        	                sourceStore.getCertificateChain(alias));
        	    }
        	} catch (Exception e) {
    	        throw new RuntimeException(e);
    	    }
    	}

	/**
	 * Returns null for an empty store; otherwise it takes the first element of a fresh aliases()
	 * enumeration.
	 */
	private static String getFirstAlias(KeyStore keyStore) {
		try { 
			if (!keyStore.aliases().hasMoreElements()) {
				return null;
			}
       		return keyStore.aliases().nextElement();
		}catch(KeyStoreException e){ 
			throw new RuntimeException(e); 
		} 
		
	}


	/**
	 * Builds an in-memory trust store of the platform default type holding one certificate, the CA
	 * read from the PEM file, under alias "ca". The PKIX trust manager built from it accepts only
	 * chains anchored at that certificate.
	 */
	private KeyStore createTrustStore(String path){
		KeyStore trustStore = null;
		try { 
			trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
		} catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) { 
			throw new RuntimeException(e); 
		} 
        X509Certificate caCert = loadPEMCertificate(path);
		try{
        	trustStore.setCertificateEntry("ca", caCert);
        	return trustStore;
		}catch(KeyStoreException e){ 
			throw new RuntimeException(e); 
		} 	
	}
	/**
	 * Combines PKIX key and trust managers into an SSLContext whose protocol name is the useSSL
	 * string itself, such as "tls" or "tlcp"; for tlcp that name must be resolvable by an
	 * installed provider. Key entries are unlocked with keyStorePasswd, and the null random source
	 * lets the platform use its default.
	 */
	private SSLContext initializeSSLContext(KeyStore keyStore, KeyStore trustStore){
		KeyManagerFactory kmf = null;
        try {
            kmf = KeyManagerFactory.getInstance("PKIX");
            kmf.init(keyStore, keyStorePasswd.toCharArray());
        } catch (NoSuchAlgorithmException | UnrecoverableKeyException | 
				KeyStoreException e) { 
			throw new RuntimeException(e); 
        } 

		TrustManagerFactory tmf = null;
        try {
            tmf = TrustManagerFactory.getInstance("PKIX");
            tmf.init(trustStore);
        } catch (NoSuchAlgorithmException | KeyStoreException e) { 
			throw new RuntimeException(e); 
		} 

		SSLContext sslContext = null;
        try {
             sslContext = SSLContext.getInstance(useSSL);
            sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		}catch(NoSuchAlgorithmException | KeyManagementException e){
			throw new RuntimeException(e); 
		} 
        return sslContext;
	}

	/**
	 * Parses the first X.509 certificate in the file. Each failure is rethrown as a
	 * RuntimeException; a missing file and parse errors name the path in the message.
	 */
	private X509Certificate loadPEMCertificate(String filePath){
		CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X.509");
		}catch(CertificateException e){ 
			throw new RuntimeException("Could not find a java cryptographic algorithm: X.509 CertificateFactory not available." );
		} 
        try (FileInputStream fis = new FileInputStream(filePath)) {
            return (X509Certificate) cf.generateCertificate(fis);
		}catch(FileNotFoundException e){ 
			throw new RuntimeException("Could not open SSL certificate file " + filePath ); 
        }catch(IOException e){
    		throw new RuntimeException(e); 
        }catch(CertificateException e){ 
			throw new RuntimeException("Loading the SSL certificate " + filePath + " into a KeyManager failed." ); 
		} 
	}

	/**
	 * Picks a random entry from the address list and connects to it. On failure the entry is
	 * pruned: if the list is already shorter than the backup list, the pool gets a copy of the
	 * backup minus the failed entry, otherwise the entry is removed in place. The method gives up
	 * with E51023 when the list this attempt started with is empty or retry exceeds its size, else
	 * it calls itself with retry + 1. Example with three entries and a three-entry backup: the
	 * first failure removes in place (size 2), later ones refill to size 2, and the failure at
	 * retry 3 throws.
	 */
	private boolean  createSocketChannelRandom(int retry, String hashKey) throws SQLException{
		InetSocketAddress inetSocketAddress = null;
		Vector<ArrayList<String>> ipsVector = Connection.ipsPool.get(hashKey);
		String curIp = null; 
		if (ipsVector == null || ipsVector.size() <= 0) {
			throw Error
					.createSQLException(
							"[E51024]未给定连接IP信息,或给定连接IP配置文件错误",
							ReplaceEnum.excStr.getReplaceStr() + 51024,
							51024);
		}
		
		else {
			int curr_index = 0;
			// A new Random on each call; the index is uniform over the current list.
			curr_index = (new Random()).nextInt(ipsVector.size());
			curIp = ipsVector.get(curr_index).get(0);
			if(useSSL.equalsIgnoreCase("tls")){				
				Socket socket = null;
				try{
					inetSocketAddress = getInetSocketAddress(curIp, Integer.parseInt(ipsVector.get(curr_index).get(3)));	
						
					KeyStore keyStore = loadKeyStore("tls/driver.p12", keyStorePasswd);					

					KeyStore trustStore = createTrustStore("tls/cacert.pem");
	
					SSLContext sslContext = initializeSSLContext(keyStore, trustStore );

					SSLSocketFactory socketFactory = sslContext.getSocketFactory();

					socket = SocketFactory.getDefault().createSocket();
					socket.connect(inetSocketAddress); 					
            		OutputStream os = socket.getOutputStream();
            		os.write("~tls~".getBytes());
            		os.flush();
					
            		byte bt = (byte) socket.getInputStream().read();
                	if( bt != 'K' ){
                    	throw Error
									.createSQLException(
											"[E50025]无法连接上服务器，可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开\n5.连接超时 \n6.host: "
													+ host + "  port: " + port,
											ReplaceEnum.excStr.getReplaceStr() + 50025,
											50025);
                	}
                		

						
					this.socketTLS = (SSLSocket) socketFactory.createSocket(
						socket,
						String.valueOf(socket.getInetAddress()),
						socket.getPort(),
						true);
					this.socketTLS.setReuseAddress(false);							
	        		this.socketTLS.setTcpNoDelay(true);
	        		this.socketTLS.setSoTimeout(this.connectTimeout*1000);
	        		this.socketTLS.setSoLinger(true, 0);
	        		this.socketTLS.setReceiveBufferSize(netBufferSize);
	        		this.socketTLS.setSendBufferSize(netBufferSize); 
					
				}catch(Exception e){
					Command.logErrorInfo(this, e ); 

					// Refill branch. removeElement matches by ArrayList.equals, that is by
					// contents, so it finds the failed entry in the backup copy.
					if(ipsVector.size() < Connection.ipsPool.get(hashKey+"ipsbak").size()){	
						Vector<ArrayList<String>> ipsVector_bak = (Vector<ArrayList<String>>) Connection.ipsPool.get(hashKey+"ipsbak").clone() ; 
						ipsVector_bak.removeElement( ipsVector.get(curr_index) );	
						Connection.ipsPool.put(hashKey, ipsVector_bak) ; 
					}else{ 
						ipsVector.remove(curr_index) ; 
					}
						
					if(ipsVector.size() == 0 || retry > ipsVector.size()){	
					
							setConnState( -1);		
							isClosed = true;
							throw Error
							.createSQLException(
									"[E51023]重试"+retry+"次，无法连接上服务器:"
											+ curIp
											+ "，可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开",
									ReplaceEnum.excStr.getReplaceStr() + 51023,
									51023);
					}
					retry++;
					// The recursive call's result is ignored; a later attempt that succeeds leaves
					// the socket fields set, and this call then returns true.
					createSocketChannelRandom(retry,hashKey); 
				} 
		
			}else if( useSSL.equalsIgnoreCase("tlcp") ){
				Socket socket = null;
				try{
					inetSocketAddress = getInetSocketAddress(curIp, Integer.parseInt(ipsVector.get(curr_index).get(3)));	
					registerSecurityProviders();

					KeyStore mergedKeyStore = createMergedKeyStore();

					KeyStore trustStore = createTrustStore("tlcp/cacert.pem");
	
					SSLContext sslContext = initializeSSLContext(mergedKeyStore, trustStore);

					SSLSocketFactory socketFactory = sslContext.getSocketFactory();

					socket = SocketFactory.getDefault().createSocket();
					socket.connect(inetSocketAddress); 					
            		
					OutputStream os = socket.getOutputStream();
            		os.write("~tlcp~".getBytes());
            		os.flush();
					
					byte bt = (byte) socket.getInputStream().read();
                	if( bt != 'K' ){
                    	throw Error
									.createSQLException(
											"[E50025]无法连接上服务器，可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开\n5.连接超时 \n6.host: "
													+ host + "  port: " + port,
											ReplaceEnum.excStr.getReplaceStr() + 50025,
											50025);
                	}
                		

						
					this.socketTLCP = (SSLSocket) socketFactory.createSocket(
						socket,
						String.valueOf(socket.getInetAddress()),
						socket.getPort(),
						true);
					this.socketTLCP.setReuseAddress(false);							
	        		this.socketTLCP.setTcpNoDelay(true);
	        		this.socketTLCP.setSoTimeout(this.connectTimeout*1000);
	        		this.socketTLCP.setSoLinger(true, 0);
	        		this.socketTLCP.setReceiveBufferSize(netBufferSize);
	        		this.socketTLCP.setSendBufferSize(netBufferSize); 
					
				}catch(Exception e){
					Command.logErrorInfo(this, e ); 

					if(ipsVector.size() < Connection.ipsPool.get(hashKey+"ipsbak").size()){	
						Vector<ArrayList<String>> ipsVector_bak = (Vector<ArrayList<String>>) Connection.ipsPool.get(hashKey+"ipsbak").clone() ; 
						ipsVector_bak.removeElement( ipsVector.get(curr_index) );	
						Connection.ipsPool.put(hashKey, ipsVector_bak) ; 
					}else{ 
						ipsVector.remove(curr_index) ; 
					}
						
					if(ipsVector.size() == 0 || retry > ipsVector.size()){	
					
							setConnState( -1);		
							isClosed = true;
							throw Error
							.createSQLException(
									"[E51023]重试"+retry+"次，无法连接上服务器:"
											+ curIp
											+ "，可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开",
									ReplaceEnum.excStr.getReplaceStr() + 51023,
									51023);
					}
					retry++;
					createSocketChannelRandom(retry,hashKey); 
				} 
			}else{
				try {
					inetSocketAddress = getInetSocketAddress(curIp, Integer.parseInt(ipsVector.get(curr_index).get(3)));				
					socketChannel = SocketChannel.open();
					socketChannel.socket().connect(inetSocketAddress);
					socketChannel.socket().setTcpNoDelay(true);
					socketChannel.socket().setSoTimeout(this.connectTimeout*1000);
					socketChannel.socket().setSoLinger(true, 0);
					socketChannel.socket().setReceiveBufferSize(netBufferSize);
					socketChannel.socket().setSendBufferSize(netBufferSize);
					while (!socketChannel.finishConnect()) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							Command.logErrorInfo(this, e ); 
							e.printStackTrace();
						}					
					}
					serverIp = curIp;
				} catch (Exception e) {
					if(ipsVector.size() < Connection.ipsPool.get(hashKey+"ipsbak").size()){	
						Vector<ArrayList<String>> ipsVector_bak = (Vector<ArrayList<String>>) Connection.ipsPool.get(hashKey+"ipsbak").clone() ; 
						ipsVector_bak.removeElement( ipsVector.get(curr_index) );	
						Connection.ipsPool.put(hashKey, ipsVector_bak) ; 
					}else{ 
						ipsVector.remove(curr_index) ; 
					}
						
					if(ipsVector.size() == 0 || retry > ipsVector.size()){	
					
							setConnState( -1);		
							isClosed = true;
							Command.logErrorInfo(this, e ); 
							throw Error
							.createSQLException(
									"[E51023]重试"+retry+"次，无法连接上服务器:"
											+ curIp
											+ "，可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开",
									ReplaceEnum.excStr.getReplaceStr() + 51023,
									51023);
					}
					retry++;
					createSocketChannelRandom(retry,hashKey); 
				}
			}	
	}
		return true ; 
	}
	
	/**
	 * Round-robin counterpart of createSocketChannelRandom: the index is Connection.getRoundIdx
	 * modulo the list size, passing true on the first attempt and false on retries. Pruning and
	 * the give-up test follow the random variant, except that in-place removal happens only when
	 * the backup list has more than one entry. With a single address the same entry is therefore
	 * tried at retry 0, 1 and 2 before E51023.
	 */
	private boolean createSocketChannelRound(int retry, String hashKey) throws SQLException{
		int curPort ; 
		InetSocketAddress inetSocketAddress = null;
		Vector<ArrayList<String>> ipsVector = Connection.ipsPool.get(hashKey);
		String curIp = null; 
		if (ipsVector == null || ipsVector.size() <= 0) {
			throw Error
					.createSQLException(
							"[E51024]未给定连接IP信息,或给定连接IP配置文件错误",
							ReplaceEnum.excStr.getReplaceStr() + 51024,
							51024);
		}
		
		else {
			int curr_index = 0;
			
			if(retry > 0){
				curr_index =(Connection.getRoundIdx( false)) %(ipsVector.size() );
			}else{
				curr_index =(Connection.getRoundIdx(true)) %(ipsVector.size() );
			}
			// Once the shared counter reaches Integer.MAX_VALUE it is set back to the current
			// index, keeping the same position in the rotation.
			if(Connection.getRoundIdx(false) >= Integer.MAX_VALUE) Connection.setRoundIdx(curr_index) ;
			if(useSSL.equalsIgnoreCase("tls")){
				Socket socket = null;
				try{
					curIp = ipsVector.get(curr_index).get(0);
					curPort = Integer.parseInt( ipsVector.get(curr_index).get(3) );
					inetSocketAddress = getInetSocketAddress(curIp, curPort  );	
					
					KeyStore keyStore = loadKeyStore("tls/driver.p12", keyStorePasswd);					

					KeyStore trustStore = createTrustStore("tls/cacert.pem");
	
					SSLContext sslContext = initializeSSLContext(keyStore, trustStore );

					SSLSocketFactory socketFactory = sslContext.getSocketFactory();

					socket = SocketFactory.getDefault().createSocket();
					socket.connect(inetSocketAddress); 					
            		OutputStream os = socket.getOutputStream();
            		os.write("~tls~".getBytes());
            		os.flush();
					
            		byte bt = (byte) socket.getInputStream().read();
                	if( bt != 'K' ){
                    	throw Error
									.createSQLException(
											"[E50025]无法连接上服务器，可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开\n5.连接超时 \n6.host: "
													+ host + "  port: " + port,
											ReplaceEnum.excStr.getReplaceStr() + 50025,
											50025);
                	}
                		

						
					this.socketTLS = (SSLSocket) socketFactory.createSocket(
						socket,
						String.valueOf(socket.getInetAddress()),
						socket.getPort(),
						true);
										
	        		this.socketTLS.setTcpNoDelay(true);
	        		this.socketTLS.setSoTimeout(this.connectTimeout*1000);
	        		this.socketTLS.setSoLinger(true, 0);
	        		this.socketTLS.setReceiveBufferSize(netBufferSize);
	        		this.socketTLS.setSendBufferSize(netBufferSize); 
					
					this.serverIp = curIp;
					this.serverPort = curPort;
						

				}catch(Exception e){ 
					Command.logErrorInfo(this, e ); 
					// Pool entries are shared under hashKey, so the caller holds
					// Connection.ipPoolLock while the list is replaced or shortened.
					if(ipsVector.size() < Connection.ipsPool.get(hashKey+"ipsbak").size()){	
						Vector<ArrayList<String>> ipsVector_bak = (Vector<ArrayList<String>>) Connection.ipsPool.get(hashKey+"ipsbak").clone() ; 
						ipsVector_bak.removeElement( ipsVector.get(curr_index) );	
						Connection.ipsPool.put(hashKey, ipsVector_bak) ; 
					}else{ 
						if(Connection.ipsPool.get(hashKey+"ipsbak").size() > 1 )ipsVector.remove(curr_index) ;						
					}
					if(ipsVector.size() == 0 || retry > ipsVector.size() ){	
					
							setConnState( -1);	
							isClosed = true;
							throw Error
							.createSQLException(
									"[E51023]重试"+retry+"次，无法连接上服务器:"
											+ curIp
											+ "，"
											+ e.getMessage() +",ipsVector size is: " +ipsVector.size()
											+ ",可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开",
									ReplaceEnum.excStr.getReplaceStr() + 51023,
									51023);
					}
					retry++;
					createSocketChannelRound(retry,hashKey); 
				} 
		
			}else if( useSSL.equalsIgnoreCase("tlcp") ){
				Socket socket = null;
				try{
					curIp = ipsVector.get(curr_index).get(0);
					curPort = Integer.parseInt( ipsVector.get(curr_index).get(3) );
					inetSocketAddress = getInetSocketAddress(curIp, curPort  );	

					registerSecurityProviders();

					KeyStore mergedKeyStore = createMergedKeyStore();

					KeyStore trustStore = createTrustStore("tlcp/cacert.pem");
	
					SSLContext sslContext = initializeSSLContext(mergedKeyStore, trustStore);

					SSLSocketFactory socketFactory = sslContext.getSocketFactory();

					socket = SocketFactory.getDefault().createSocket();
					socket.connect(inetSocketAddress); 					
            		
					OutputStream os = socket.getOutputStream();
            		 os.write("~tlcp~".getBytes());
            		os.flush();
					
					byte bt = (byte) socket.getInputStream().read();
                	if( bt != 'K' ){
                    	throw Error
									.createSQLException(
											"[E50025]无法连接上服务器，可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开\n5.连接超时 \n6.host: "
													+ host + "  port: " + port,
											ReplaceEnum.excStr.getReplaceStr() + 50025,
											50025);
                	}
                		

						
					this.socketTLCP = (SSLSocket) socketFactory.createSocket(
						socket,
						String.valueOf(socket.getInetAddress()),
						socket.getPort(),
						true);
										
	        		this.socketTLCP.setTcpNoDelay(true);
	        		this.socketTLCP.setSoTimeout(this.connectTimeout*1000);
	        		this.socketTLCP.setSoLinger(true, 0);
	        		this.socketTLCP.setReceiveBufferSize(netBufferSize);
	        		this.socketTLCP.setSendBufferSize(netBufferSize); 
					
					this.serverIp = curIp;
					this.serverPort = curPort;
						

				}catch(Exception e){ 
					Command.logErrorInfo(this, e ); 
					if(ipsVector.size() < Connection.ipsPool.get(hashKey+"ipsbak").size()){	
						Vector<ArrayList<String>> ipsVector_bak = (Vector<ArrayList<String>>) Connection.ipsPool.get(hashKey+"ipsbak").clone() ; 
						ipsVector_bak.removeElement( ipsVector.get(curr_index) );	
						Connection.ipsPool.put(hashKey, ipsVector_bak) ; 
					}else{ 
						if(Connection.ipsPool.get(hashKey+"ipsbak").size() > 1 )ipsVector.remove(curr_index) ;						
					}
					if(ipsVector.size() == 0 || retry > ipsVector.size() ){	
					
							setConnState( -1);	
							isClosed = true;
							throw Error
							.createSQLException(
									"[E51023]重试"+retry+"次，无法连接上服务器:"
											+ curIp
											+ "，"
											+ e.getMessage() +",ipsVector size is: " +ipsVector.size()
											+ ",可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开",
									ReplaceEnum.excStr.getReplaceStr() + 51023,
									51023);
					}
					retry++;
					createSocketChannelRound(retry,hashKey); 
				} 
			}else{
				try {
					curIp = ipsVector.get(curr_index).get(0);
					curPort = Integer.parseInt( ipsVector.get(curr_index).get(3) );
					inetSocketAddress = getInetSocketAddress(curIp, curPort  );				
					socketChannel = SocketChannel.open();
					socketChannel.socket().connect(inetSocketAddress);
					socketChannel.socket().setTcpNoDelay(true);
					socketChannel.socket().setSoTimeout(this.connectTimeout*1000);
					socketChannel.socket().setSoLinger(true, 0);
					socketChannel.socket().setReceiveBufferSize(netBufferSize);
					socketChannel.socket().setSendBufferSize(netBufferSize);
					while (!socketChannel.finishConnect()) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							Command.logErrorInfo(this, e ); 
							e.printStackTrace();
						}					
					}
					
					this.serverIp = curIp;
					this.serverPort = curPort;
				} catch (Exception e) {
					if(ipsVector.size() < Connection.ipsPool.get(hashKey+"ipsbak").size()){	
						Vector<ArrayList<String>> ipsVector_bak = (Vector<ArrayList<String>>) Connection.ipsPool.get(hashKey+"ipsbak").clone() ; 
						ipsVector_bak.removeElement( ipsVector.get(curr_index) );	
						Connection.ipsPool.put(hashKey, ipsVector_bak) ; 
					}else{ 
						if(Connection.ipsPool.get(hashKey+"ipsbak").size() > 1 ) ipsVector.remove(curr_index) ;						
					}
					if(ipsVector.size() == 0 || retry > ipsVector.size()){	
					
							setConnState( -1);		
							isClosed = true;
							Command.logErrorInfo(this, e ); 
							throw Error
							.createSQLException(
									"[E51023]重试"+retry+"次，无法连接上服务器:"
											+ curIp
											+ "，"
											+ e.getMessage() +",ipsVector size is: " +ipsVector.size()
											+ ",可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开",
									ReplaceEnum.excStr.getReplaceStr() + 51023,
									51023);
					}
					retry++;
					createSocketChannelRound(retry,hashKey); 
				}
			}	
	}
		return true ; 
	}
	

	/**
	 * Connection path the constructor uses in pool mode. While new-connection mode is on it picks
	 * the least-used entry, otherwise the next round-robin entry. A success increments the entry's
	 * use count at index 1. A first failure only raises the failure count at index 2; a second one
	 * removes the entry from the pool, queues its address and port in Connection.unConList when
	 * isValidateCon is set, and tells the next round-robin pick that an entry was removed. Retries
	 * stop with E51023 when the list is empty or retry exceeds its size.
	 */
	private boolean  createSocketChannelMoreIps(int retry,boolean IsmoveIp) throws SQLException{
		InetSocketAddress inetSocketAddress = null;
		Vector<ArrayList<String>> ipVectors = Connection.ipsPool.get(connIOHashKey);
		ArrayList<String> perIpList = null; 
		String curIp = null; 
		if (ipVectors == null || ipVectors.size() <= 0) {
			throw Error.createSQLException(
							"[E51024]未给定连接IP信息,或给定连接IP配置文件错误",
							ReplaceEnum.excStr.getReplaceStr() + 51024,
							51024);
		}
		//--detect disabled ip
		synchronized(Connection.ipPoolLock){
			// Starts the background probe of unreachable addresses once per validation cycle. A
			// single-thread executor runs detactedIpNode immediately and then every validFrequency
			// minutes, and the flag stops it from being scheduled again until the detector clears
			// the flag.
			if(!Connection.isValidateFlag() 	&& Connection.unConList.size() >0){
				ScheduledThreadPoolExecutor task  = Connection.getValidTaskExecutor(); 
				if(task == null || task.isShutdown()){
					task =  getExecutorStatic() ; 
					Connection.setValidTaskExecutor( task); 
					task.scheduleAtFixedRate(new detactedIpNode(), 0, validFrequency, TimeUnit.MINUTES);
				}
				Connection.setValidateFlag(true) ; 
			}
		}
		if(Connection.isNewConnection()){
			// Least-used entry, ranked by the use count at index 1.
			perIpList = getConnectInfoListByConTimes() ;
			
			if("0".equals(perIpList.get(1))) {
				ScheduledThreadPoolExecutor validTaskExecutor = Connection.validTaskExecutor ;
				}
			// If the chosen entry's field 4 does not parse as true, new-connection mode is
			// switched off for later connections.
			if(! Boolean.parseBoolean(perIpList.get(4))) Connection.setNewConnection(false);
		}else{
			perIpList = getConnectInfoListRound(IsmoveIp); 
		}
		if(useSSL.equalsIgnoreCase("tls")){
			Socket socket = null;
			try{
				curIp = perIpList.get(0);
				int curPort = Integer.parseInt( perIpList.get(3) );
				inetSocketAddress = getInetSocketAddress(curIp, curPort  );	

				
				KeyStore keyStore = loadKeyStore("tls/driver.p12", keyStorePasswd);					

				KeyStore trustStore = createTrustStore("tls/cacert.pem");
	
				SSLContext sslContext = initializeSSLContext(keyStore, trustStore );

				SSLSocketFactory socketFactory = sslContext.getSocketFactory();

				socket = SocketFactory.getDefault().createSocket();
				socket.connect(inetSocketAddress); 					
            	OutputStream os = socket.getOutputStream();
            	os.write("~tls~".getBytes());
            	os.flush();
					
            	byte bt = (byte) socket.getInputStream().read();
                if( bt != 'K' ){
                    throw Error
								.createSQLException(
										"[E50025]无法连接上服务器，可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开\n5.连接超时 \n6.host: "
												+ host + "  port: " + port,
										ReplaceEnum.excStr.getReplaceStr() + 50025,
										50025);
                }
                		

						
				this.socketTLS = (SSLSocket) socketFactory.createSocket(
						socket,
						String.valueOf(socket.getInetAddress()),
						socket.getPort(),
						true);	
				this.socketTLS.setReuseAddress(false);									
	        	this.socketTLS.setTcpNoDelay(true);
	        	this.socketTLS.setSoTimeout(this.connectTimeout*1000);
	        	this.socketTLS.setSoLinger(true, 0);
	        	this.socketTLS.setReceiveBufferSize(netBufferSize);
	        	this.socketTLS.setSendBufferSize(netBufferSize); 
					
				this.serverIp = curIp;
				this.serverPort = curPort;
						
				// The use count drives the least-used choice in later new-connection picks.
				int ipRecord = Integer.parseInt( perIpList.get(1) );
				perIpList.set(1, String.valueOf(ipRecord+1)) ; 
			}catch(Exception e){ 
				Command.logErrorInfo(this, e ); 
				boolean hasMoveIp = false; 
				int failedCount = Integer.parseInt( perIpList.get(2)   ) ; 
				// First failure for this entry: keep it and record the failure, so the next
				// failure removes it.
				if(failedCount == 0){
					perIpList.set(2, String.valueOf(failedCount+1) ); 
				}else{
					// ipVectors is the live pool list, so the removal is visible to every
					// connection sharing this key.
					ipVectors.remove(perIpList) ;
					hasMoveIp = true; 
					if(isValidateCon){
						String[] moveIpInfo = new String[2] ; 
						moveIpInfo[0] = perIpList.get(0); 
						moveIpInfo[1] = perIpList.get(3); 
						synchronized(Connection.ipPoolLock){						
							Connection.unConList.add(moveIpInfo); 	
						}
					}

				}
				
				if(ipVectors.size() == 0 || retry > ipVectors.size()){				
					setConnState( -1);		
					isClosed = true;
					throw Error
					.createSQLException(
							"[E51023]重试"+retry+"次，无法连接上服务器:"
									+ curIp
									+ "，"
									+ e.getMessage() +",ipsVector size is: " +ipVectors.size()
									+ ",可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开",
							ReplaceEnum.excStr.getReplaceStr() + 51023,
							51023);
				}
				retry++;
				createSocketChannelMoreIps(retry,hasMoveIp); 
			} 
		}else if( useSSL.equalsIgnoreCase("tlcp") ){
			Socket socket = null;
			try{
				curIp = perIpList.get(0);
				int curPort = Integer.parseInt( perIpList.get(3) );
				inetSocketAddress = getInetSocketAddress(curIp, curPort  );	
				registerSecurityProviders();

				KeyStore mergedKeyStore = createMergedKeyStore();

				KeyStore trustStore = createTrustStore("tlcp/cacert.pem");
	
				SSLContext sslContext = initializeSSLContext(mergedKeyStore, trustStore);

				SSLSocketFactory socketFactory = sslContext.getSocketFactory();
				socket = SocketFactory.getDefault().createSocket();
				socket.connect(inetSocketAddress); 					
            		
				OutputStream os = socket.getOutputStream();
            	os.write("~tlcp~".getBytes());
            	os.flush();
					
				byte bt = (byte) socket.getInputStream().read();
                if( bt != 'K' ){
                    throw Error
								.createSQLException(
										"[E50025]无法连接上服务器，可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开\n5.连接超时 \n6.host: "
												+ host + "  port: " + port,
										ReplaceEnum.excStr.getReplaceStr() + 50025,
										50025);
                }
                		

						
				this.socketTLCP = (SSLSocket) socketFactory.createSocket(
					socket,
					String.valueOf(socket.getInetAddress()),
					socket.getPort(),
					true);	
				this.socketTLCP.setReuseAddress(false);									
	        	this.socketTLCP.setTcpNoDelay(true);
	        	this.socketTLCP.setSoTimeout(this.connectTimeout*1000);
	        	this.socketTLCP.setSoLinger(true, 0);
	        	this.socketTLCP.setReceiveBufferSize(netBufferSize);
	        	this.socketTLCP.setSendBufferSize(netBufferSize); 
					
				this.serverIp = curIp;
				this.serverPort = curPort;
						
				int ipRecord = Integer.parseInt( perIpList.get(1) );
				perIpList.set(1, String.valueOf(ipRecord+1)) ; 
			}catch(Exception e){ 
				Command.logErrorInfo(this, e ); 
				boolean hasMoveIp = false; 
				int failedCount = Integer.parseInt( perIpList.get(2)   ) ; 
				if(failedCount == 0){
					perIpList.set(2, String.valueOf(failedCount+1) ); 
				}else{
					ipVectors.remove(perIpList) ;
					hasMoveIp = true; 
					if(isValidateCon){
						String[] moveIpInfo = new String[2] ; 
						moveIpInfo[0] = perIpList.get(0); 
						moveIpInfo[1] = perIpList.get(3); 
						synchronized(Connection.ipPoolLock){						
							Connection.unConList.add(moveIpInfo); 	
						}
					}
				}
				
				if(ipVectors.size() == 0 || retry > ipVectors.size()){				
					setConnState( -1);		
					isClosed = true;
					throw Error
					.createSQLException(
							"[E51023]重试"+retry+"次，无法连接上服务器:"
									+ curIp
									+ "，"
									+ e.getMessage() +",ipsVector size is: " +ipVectors.size()
									+ ",可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开",
							ReplaceEnum.excStr.getReplaceStr() + 51023,
							51023);
				}
				retry++;
				createSocketChannelMoreIps(retry,hasMoveIp); 
			} 
		}else{
			try {
				curIp = perIpList.get(0);
				int curPort = Integer.parseInt( perIpList.get(3) );
				inetSocketAddress = getInetSocketAddress(curIp, curPort  );				
				socketChannel = SocketChannel.open();
				socketChannel.socket().setReuseAddress(false);
				socketChannel.socket().connect(inetSocketAddress);
				socketChannel.socket().setTcpNoDelay(true);
				socketChannel.socket().setSoTimeout(this.connectTimeout*1000);
				socketChannel.socket().setSoLinger(true, 0);
				socketChannel.socket().setReceiveBufferSize(netBufferSize);
				socketChannel.socket().setSendBufferSize(netBufferSize);
				while (!socketChannel.finishConnect()) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						Command.logErrorInfo(this, e ); 
						e.printStackTrace();
					}					
				}
							
				this.serverIp = curIp;
				this.serverPort = curPort;
						
				int ipRecord = Integer.parseInt( perIpList.get(1) );
				perIpList.set(1, String.valueOf(ipRecord+1)) ; 
			} catch (Exception e) {
				boolean hasMoveIp = false; 
				int failedCount = Integer.parseInt( perIpList.get(2)   ) ; 
				if(failedCount == 0){
					perIpList.set(2, String.valueOf(failedCount+1) ); 
				}else{
					ipVectors.remove(perIpList) ;
					hasMoveIp = true; 
					if(isValidateCon){
						String[] moveIpInfo = new String[2] ; 
						moveIpInfo[0] = perIpList.get(0); 
						moveIpInfo[1] = perIpList.get(3); 
						synchronized(Connection.ipPoolLock){						
							Connection.unConList.add(moveIpInfo); 	
						}
					}
				}					
				if(ipVectors.size() == 0 || retry > ipVectors.size()){					
					setConnState( -1);		
					isClosed = true;
					Command.logErrorInfo(this, e ); 
					throw Error
					.createSQLException(
							"[E51023]重试"+retry+"次，无法连接上服务器:"
									+ curIp
									+ "，"
									+ e.getMessage() +",ipsVector size is: " +ipVectors.size()
									+ ",可能原因：\n1.服务器地址错误\n2.监听端口错误\n3.服务器关闭\n4.网络断开",
							ReplaceEnum.excStr.getReplaceStr() + 51023,
							51023);
				}
				retry++;
				createSocketChannelMoreIps(retry,hasMoveIp); 
			}
		}	

		return true ; 
	}
	
	/**
	 * Resolves the host name and uses the first address returned, storing its numeric form in
	 * serverIp and the port in serverPort; the loop breaks after its first pass. A resolution
	 * failure becomes E50026.
	 */
	private InetSocketAddress getInetSocketAddress(String connIp, int connPort) throws SQLException {
		InetSocketAddress inetSocketAddress = null;
		InetAddress possibleAddresses[] = null;
		try {
			possibleAddresses = InetAddress.getAllByName(connIp);
		} catch (Exception ex) {
			Command.logErrorInfo(this, ex ); 
			throw Error
					.createSQLException(
							"[E50026]无法获取服务器地址: "
									+ ex.toString(),
							ReplaceEnum.excStr.getReplaceStr() + 50026,
							50026);
		}
		for (int i = 0; i < possibleAddresses.length; i++) {
			try {
				inetSocketAddress = new InetSocketAddress(
						possibleAddresses[i], connPort);
				this.serverIp = possibleAddresses[i].getHostAddress();
				this.serverPort = connPort;
			} catch (Exception ex) {
				Command.logErrorInfo(this, ex ); 
				throw Error
						.createSQLException(
								"[50026]无法获取服务器地址: "
										+ ex.toString(),
								ReplaceEnum.excStr.getReplaceStr() + 50026,
								50026);
			}
			break;
		}
		return inetSocketAddress;
	}
	public String getServerIp(){
		return serverIp;
	}
	public int getServerPort(){
		return serverPort;
	}
	
	// Logs in over the connection's transport; a plain login sends conStr, or connectString when it is null.
	private boolean doHandShakeByTransport(String conStr) throws SQLException {
		if(useSSL.equals("ssl") ){
			return doHandShakeSSL(passwd );
		}else if(useSSL.equals("tls")){
			return doHandShakeTLS(); 
		}else if(useSSL.equalsIgnoreCase("tlcp")){ 
			return doHandShakeTLCP(); 
		}else{			
			return doHandShake(conStr); 
		}	
	}

	/**
	 * Plain login. It writes the connect string in charSet, followed by one zero byte, through the
	 * socket's output stream. It then makes a single read of at most 64 KiB into recbyteBuffer and
	 * passes the bytes read to handleHandShakeRecv. That read also installs readableByteChannel,
	 * which every later readBytes uses. An end-of-stream read leaves content null, which
	 * handleHandShakeRecv rejects with E50027.
	 */
	private boolean doHandShake(String conStr) throws SQLException {
		ByteBuffer handBuffer = null;						
		byte[] connectBytes = null;	
		byte[] content ;  
		try {
			if(conStr == null){
				connectBytes = connectString.getBytes(charSet); 
			}else{
				connectBytes = conStr.getBytes(charSet); 				
			}
			// One extra byte for the zero terminator; a 30-byte string gives a 31-byte frame.
			handBuffer = ByteBuffer.allocate(connectBytes.length+1);
			handBuffer.put(connectBytes);
			byte last = 0; 
			handBuffer.put(last);
			handBuffer.flip();
			
				byte[] data = new byte[handBuffer.limit()];
				handBuffer.get(data);		
				OutputStream netOut = this.socketChannel.socket().getOutputStream();
				netOut.write(data);
				netOut.flush();
				content = null; 
				
		}catch(SocketTimeoutException e){
			Command.logErrorInfo(this, e ); 
			throw new RuntimeException(e ) ; 
		}catch (IOException e) {
			Command.logErrorInfo(this, e ); 
			setConnState( -1);
			return false;
		}
		try{
			if (recbyteBuffer == null) {
				recbyteBuffer = ByteBuffer.allocate(bufferSize);
			} else
				recbyteBuffer.clear();
			int i = 0; 	
			InputStream inputStream = socketChannel.socket().getInputStream();
			readableByteChannel = Channels.newChannel(inputStream);
			i = readableByteChannel.read(recbyteBuffer);
			recbyteBuffer.flip();			
			if (i != -1){
				content = new byte[i];  
				recbyteBuffer.get(content);
			}
		
		} catch (SocketTimeoutException e){
			setConnState( -1);
			// In pool mode a login read that times out drops this server's entry from the pool,
			// namely the entry whose address is the same String object (==) as serverIp. The
			// address is also queued for probing when isValidateCon is set.
			findIp:if(connIOType != 0 ){
				for( ArrayList<String> ip : Connection.ipsPool.get(connIOHashKey))
				if(ip.get(0) == this.serverIp){
					Connection.ipsPool.get(connIOHashKey).remove(ip); 
					if(isValidateCon){
						String[] moveIpInfo = new String[2] ; 
						moveIpInfo[0] = ip.get(0); 
						moveIpInfo[1] = ip.get(3); 
						synchronized(Connection.ipPoolLock){						
							Connection.unConList.add(moveIpInfo); 	
						}
					}
					// Leaving the loop right after remove keeps the for-each from advancing over
					// the modified list.
					break findIp ;
				}	
			}
			Command.logErrorInfo(this, e ); 
			throw new RuntimeException(e ) ; 
		}catch (IOException ex1) {
			Command.logErrorInfo(this, ex1 ); 
			setConnState( -1);

			
			return false;
		}
		return handleHandShakeRecv(content); 
	}
	
	/**
	 * ssl login over the plain channel. It announces ~ssl~, reads the server's two 32-byte values
	 * into public_key and trail_key, derives the key from passwd and seeds both cipher states,
	 * then sends the encrypted connectString. Key derivation and init_key have to come before
	 * encrypt_conn, and before the reply is decrypted with turing_read for classification.
	 */
	private boolean doHandShakeSSL(String passwd)  throws SQLException{

		byte[] content ; 
		try{
			if (byteBuffer == null) {
				byteBuffer = ByteBuffer.allocate(bufferSize);
			} else
				byteBuffer.clear();
				socketChannel.socket().getOutputStream().write("~ssl~".getBytes());
				socketChannel.socket().getInputStream().read(public_key);
				socketChannel.socket().getInputStream().read(trail_key);

				key = SSL.getKey(passwd); 
				SSL.init_key(turing_read, turing_send, this.key ); 
				
				byte[] conBytes = SSL.encrypt_conn(this,this.connectString, this.connectString.length()); 

				socketChannel.socket().getOutputStream().write(conBytes);
				
				content = null; 
		}catch(IOException e){
			Command.logErrorInfo(this, e ); 
			setConnState( -1);
			return false; 
		}

		try{
			if (recbyteBuffer == null) {
				recbyteBuffer = ByteBuffer.allocate(bufferSize);
			} else
				recbyteBuffer.clear();
			int i = 0; 	
			InputStream inputStream = socketChannel.socket().getInputStream();
			readableByteChannel = Channels.newChannel(inputStream);
			i = readableByteChannel.read(recbyteBuffer);
			recbyteBuffer.flip();			
			if (i != -1){
				// After flip the limit equals the number of bytes read, so this length matches the
				// other handshakes.
				content = new byte[recbyteBuffer.limit()];  
				recbyteBuffer.get(content);
			}
		
		} catch (SocketTimeoutException e){
			setConnState( -1);
			findIp:if(connIOType != 0 ){
				for( ArrayList<String> ip : Connection.ipsPool.get(connIOHashKey))
				if(ip.get(0) == this.serverIp){
					Connection.ipsPool.get(connIOHashKey).remove(ip); 
					break findIp ;
				}	
			}
			throw new RuntimeException(e ) ; 
		}catch (IOException ex1) {
			setConnState( -1);

			return false;
		}	
		content =( content == null? null: SSL.encrypt_decrypt_buff(turing_read,  content, content.length)) ; 
		return handleHandShakeRecv(content);
	}	
		

	/**
	 * Runs the TLS handshake on socketTLS, turning a failure into a RuntimeException. It then logs
	 * in exactly like doHandShake, but over the SSL socket's streams and always with
	 * connectString.
	 */
	private boolean doHandShakeTLS() throws SQLException{
		ByteBuffer handBuffer = null;						
		byte[] connectBytes = null;	
		byte[] content ; 
		try{
			socketTLS.startHandshake(); 
		}catch (IOException e){
			throw new RuntimeException(e ) ; 
		}
		try{
			connectBytes = connectString.getBytes(charSet); 
			handBuffer = ByteBuffer.allocate(connectBytes.length+1);
			handBuffer.put(connectBytes);
			byte last = 0; 
			handBuffer.put(last);
			handBuffer.flip();
			
				byte[] data = new byte[handBuffer.limit()];
				handBuffer.get(data);		
				OutputStream netOut = this.socketTLS.getOutputStream();
				netOut.write(data);
				netOut.flush();
				content = null; 
				
		}catch(SocketTimeoutException e){
			throw new RuntimeException(e ) ; 
		}catch (IOException e) {
			setConnState( -1);
			return false;
		}
		try{
			if (recbyteBuffer == null) {
				recbyteBuffer = ByteBuffer.allocate(bufferSize);
			} else
				recbyteBuffer.clear();
			int i = 0; 	
			InputStream inputStream = socketTLS.getInputStream();
			readableByteChannel = Channels.newChannel(inputStream);
			i = readableByteChannel.read(recbyteBuffer);
			recbyteBuffer.flip();			
			if (i != -1){
				content = new byte[i];  
				recbyteBuffer.get(content);
			}
		
		} catch (SocketTimeoutException e){
			setConnState( -1);
			findIp:if(connIOType != 0 ){
				for( ArrayList<String> ip : Connection.ipsPool.get(connIOHashKey))
				if(ip.get(0) == this.serverIp){
					Connection.ipsPool.get(connIOHashKey).remove(ip); 
					if(isValidateCon){
						String[] moveIpInfo = new String[2] ; 
						moveIpInfo[0] = ip.get(0); 
						moveIpInfo[1] = ip.get(3); 
						synchronized(Connection.ipPoolLock){						
							Connection.unConList.add(moveIpInfo); 	
						}
					}
					break findIp ;
				}	
			}
			throw new RuntimeException(e ) ; 
		}catch (IOException ex1) {
			setConnState( -1);
			return false;
		}	
	return handleHandShakeRecv(content);
	}



	/**
	 * Same login as doHandShakeTLS, carried out on socketTLCP.
	 */
	private boolean doHandShakeTLCP() throws SQLException{
		ByteBuffer handBuffer = null;						
		byte[] connectBytes = null;	
		byte[] content ; 
		try{
			socketTLCP.startHandshake(); 
		}catch (IOException e){
			throw new RuntimeException(e ) ; 
		}
		try{
			connectBytes = connectString.getBytes(charSet); 
			handBuffer = ByteBuffer.allocate(connectBytes.length+1);
			handBuffer.put(connectBytes);
			byte last = 0; 
			handBuffer.put(last);
			handBuffer.flip();
			
				byte[] data = new byte[handBuffer.limit()];
				handBuffer.get(data);		
				OutputStream netOut = this.socketTLCP.getOutputStream();
				netOut.write(data);
				netOut.flush();
				content = null; 
				
		}catch(SocketTimeoutException e){
			throw new RuntimeException(e ) ; 
		}catch (IOException e) {
			setConnState( -1);
			return false;
		}
		try{
			if (recbyteBuffer == null) {
				recbyteBuffer = ByteBuffer.allocate(bufferSize);
			} else
				recbyteBuffer.clear();
			int i = 0; 	
			InputStream inputStream = socketTLCP.getInputStream();
			readableByteChannel = Channels.newChannel(inputStream);
			i = readableByteChannel.read(recbyteBuffer);
			recbyteBuffer.flip();			
			if (i != -1){
				content = new byte[i];  
				recbyteBuffer.get(content);
			}
		
		} catch (SocketTimeoutException e){
			setConnState( -1);
			findIp:if(connIOType != 0 ){
				for( ArrayList<String> ip : Connection.ipsPool.get(connIOHashKey))
				if(ip.get(0) == this.serverIp){
					Connection.ipsPool.get(connIOHashKey).remove(ip); 
					if(isValidateCon){
						String[] moveIpInfo = new String[2] ; 
						moveIpInfo[0] = ip.get(0); 
						moveIpInfo[1] = ip.get(3); 
						synchronized(Connection.ipPoolLock){						
							Connection.unConList.add(moveIpInfo); 	
						}
					}
					break findIp ;
				}	
			}
			throw new RuntimeException(e ) ; 
		}catch (IOException ex1) {
			setConnState( -1);
			return false;
		}	
	return handleHandShakeRecv(content);
	}

	/**
	 * Classifies the server's login reply by its first byte. 'N' and 'K' both succeed and set
	 * connState to 0; 'N' also adopts serverVersion as the protocol version. 'E' or 'F' fail with
	 * E50027 and carry the rest of the reply, trimmed, as the fifth reason. Any other byte, or a
	 * null reply, fails with E50027 alone. Every failure sets connState to -1 first, so the method
	 * either returns true or throws.
	 */
	private boolean  handleHandShakeRecv(byte[] contents) throws SQLException {		
		boolean handResults = false; 
		if (contents != null) {
			byte bt1 = contents[0];
			switch (bt1) {
			case 'N':
				if (Command.debug) {
					Command.logHandshake(this, "SSL握手完成.  返回  "
							+ (char) contents[0]);	
				}
				setServerProtocolVersion( serverVersion); 
				setConnState(0);
				handResults = true;
				break;
			case 'K':
				if (Command.debug) {
					Command.logHandshake(this, "SSL握手完成.  返回  "
							+ (char) contents[0]);				
				}		
				setConnState(0);
				handResults = true;
				break;
			case 'E':
			case 'F':
				setConnState(-1);				
				// This String constructor decodes with the platform default charset, not charSet.
				String ioErrStr = (new String(contents, 1, contents.length - 1)).trim();				
				throw Error.createSQLException("[E50027]无法连接到指定服务器，可能原因：\n1.用户名不存在\n2.密码错误\n3.数据库不存在\n4.用户无登录权" +
						"\n5."+ ioErrStr,
		                ReplaceEnum.excStr.getReplaceStr()+"50027", 50027);				
			default:
				if (Command.debug) {
					Command.logHandshake(this, " SSL握手失败. 返回   "
							+ (char) contents[0] + "  登录串： " + connectString);
				}		
				
				setConnState(-1);
				throw Error.createSQLException("[E50027]无法连接到指定服务器，可能原因：\n1.用户名不存在\n2.密码错误\n3.数据库不存在\n4.用户无登录权", 
						ReplaceEnum.excStr.getReplaceStr() + "50027", 50027);
			}
		}
		else {	
			if (Command.debug) {
				Command.logHandshake(this, " SSL握手失败,网络返回-1。登录串： "
						+  connectString);
			}
			setConnState(-1);
			throw Error.createSQLException("[E50027]无法连接到指定服务器，可能原因：\n1.用户名不存在\n2.密码错误\n3.数据库不存在\n4.用户无登录权", 
					ReplaceEnum.excStr.getReplaceStr() + "50027", 50027);
		}
		return handResults;
	}


	/**
	 * Sends one byte by itself, not through the staging buffer; after flip the direct buffer's
	 * limit is 1. On an IOException it closes and calls buildNewConnection(false, ...), which
	 * throws E50021 or E50022 when connState ends as 1 or -1, so the false return is reached only
	 * for another state.
	 */
	boolean sendByte(byte sendByte) throws SQLException {
		ByteBuffer buff = ByteBuffer.allocateDirect(2);
		buff.put(sendByte);
		buff.flip();	
		try {
			sendBuffer(buff); 
				return true;
		} catch (IOException  e) {
			if(Command.debug){ 
				Command.logCloseMethods(this, 
						"连接 "+this.conn+" 时间: "+ new Date() +" io在ConnectionIO.sendByte中被关闭");			
			}
			close();
			buildNewConnection(false,"Send");
			return false;
		}
		
	}


	/**
	 * Appends rows to the staging buffer for a stream started by sendTaskNum; rows stay staged
	 * until the buffer overflows or flush sends them. Each row is a Vector whose last element is
	 * the payload size (Integer) and whose second-to-last is a leading byte[] written first. The
	 * earlier elements come in triples: a type (2 means a 16-bit value, anything else 32-bit), the
	 * value, and a byte[]. On the wire a row is a 4-byte size followed by that payload.
	 */
	void sendVector(Vector v) throws SQLException {
		if (getConnState() == 1)
			setConnState(0);     
		// A full staging buffer is waited on for 10 ms and then cleared, which drops what it held.
		if (!(byteBuffer.hasRemaining())){		
			try{
				Thread.sleep(10);
			}catch(InterruptedException e1){
				e1.printStackTrace(); 
			}
			byteBuffer.clear();
			
		}
		try {
			int v_size = v.size();			
			for(int i=0; i<v_size; i++){
				int v_row_cap = ((Vector)v.get(i)).size(); 
				int v_row_size = ((Integer)(((Vector)v.get(i)).get(v_row_cap-1))).intValue(); 
				byte[] meanBytes = (byte[])((Vector)v.get(i)).get(v_row_cap-2);
				// A row that cannot fit even in an empty 64 KiB buffer goes in its own buffer,
				// after any staged bytes are sent so that order is kept.
				if (v_row_size + 4  >= byteBuffer.capacity() ) {
					if(byteBuffer.remaining() < bufferSize){
						byteBuffer.flip(); 
						sendBuffer(byteBuffer); 
						byteBuffer.clear();
					}
					ByteBuffer bb =
							ByteBuffer.allocate(v_row_size+4);
					bb.putInt(v_row_size); 
					bb.put(meanBytes); 
		    	  
				  for(int j=0; j<(v_row_cap-2); j++){		
					  if(((Integer)(((Vector)v.get(i)).get(j))).intValue() == 2){ 
						  bb.putShort(( ((Integer) ( ((Vector) v.get(i)).get(++j))).shortValue() ));
					  }else{
						  bb.putInt(((Integer)(((Vector)v.get(i)).get(++j))).intValue() );
					  }
					  bb.put((byte[])(((Vector)v.get(i)).get(++j)));	 
				  }
				  bb.flip();
				  sendBuffer(bb); 
				  bb = null; 				  
				}else{
				  // Because the test uses >=, an exact fit also sends first; for example, a
				  // 100-byte row with 104 bytes left sends the staged data before staging 104
				  // bytes.
				  if ((v_row_size + 4) >= byteBuffer.remaining()) {
				  byteBuffer.flip();
				  sendBuffer(byteBuffer); 
				  byteBuffer.clear();
				  }
				  byteBuffer.putInt(v_row_size); 
				  byteBuffer.put(meanBytes);
				  for(int j=0; j<(v_row_cap-2); j++){	
					  
					  if(((Integer)(((Vector)v.get(i)).get(j))).intValue() == 2){
						  byteBuffer.putShort( ( ((Integer) ( ((Vector) v.get(i)).get(++j))).shortValue() ));
					  }else{
						  byteBuffer.putInt( ((Integer) ( ((Vector) v.get(i)).get(++j))).intValue() );
					  }
					  byteBuffer.put((byte[])(((Vector)v.get(i)).get(++j)));					  
				  }	  
				 				  
				} 
			}
				
		} catch (IOException  e) {
			if(Command.debug){ 
				Command.logCloseMethods(this, 
						"连接 "+this.conn+" 时间: "+ new Date() +" io在sendVector中被关闭");			
			}
			close();
			buildNewConnection(false, "Send");
		}
	}
	/**
	 * Like sendVector, but rows are grouped into batches that begin with an 8-byte header holding
	 * the row count and the total byte length. Space for the header is reserved at positions 0 to
	 * 7. rebackRowAndLen fills it in just before a batch is sent, or at the end leaves it filled
	 * in the staged buffer for flush. Example: rows of size 10 and 20 give header (2, 38) followed
	 * by 14 and 24 bytes.
	 */
	void sendVectorLoad(Vector v) throws SQLException {
		if (getConnState() == 1)
			setConnState(0);  
		try {
			int v_size = v.size();
			int total_size = 0; 
			int row_num = 0; 
		 if(v.size()> 0 ){
					// A batch from an earlier call is still staged, so its counts are continued
					// instead of reserving a new header.
					if(byteBuffer.position() > 8){
						row_num = byteBuffer.getInt(0); 	
						total_size= byteBuffer.getInt(4); 
					}else{
						byteBuffer.position(8);  
					}
		 }
			for(int i=0; i<v_size; i++){
				int v_row_cap = ((Vector)v.get(i)).size(); 	
				int v_row_size = ((Integer)(((Vector)v.get(i)).get(v_row_cap-1))).intValue(); 
				byte[] meanBytes = (byte[])((Vector)v.get(i)).get(v_row_cap-2);
				// An oversized row goes out as a one-row batch of its own with header (1, size +
				// 4), after the pending batch has been completed and sent.
				if (v_row_size + 4  >= byteBuffer.capacity() ) {
					if(row_num > 0){
						byteBuffer.flip();			
						rebackRowAndLen(byteBuffer, row_num, total_size); 
						sendBuffer(byteBuffer); 
						byteBuffer.clear(); 
						//init  0
						row_num = 0 ; 
						total_size = 0; 
						byteBuffer.putInt(0);	
						byteBuffer.putInt(0);
					}
					// 8-byte header (row count, total length) plus the row itself
					ByteBuffer bb =
							ByteBuffer.allocate(v_row_size+12);	
					bb.putInt(0);
					bb.putInt(0);
				  //row size
				  bb.putInt(v_row_size); 
				  bb.put(meanBytes); 
		    	  
				  for(int j=0; j<(v_row_cap-2); j++){	
					
					  if(((Integer)(((Vector)v.get(i)).get(j))).intValue() == 2){ 
						  bb.putShort(( ((Integer) ( ((Vector) v.get(i)).get(++j))).shortValue() ));
					  }else{
						  bb.putInt( ((Integer)(((Vector)v.get(i)).get(++j))).intValue() );
					  }
					  bb.put( (byte[])(((Vector)v.get(i)).get(++j)));					  
				  }	  
				  bb.flip(); 
				  // Absolute puts after flip fill the header without moving the position.
				  bb.putInt(0,1);
				  bb.putInt(4,v_row_size + 4);  
				  sendBuffer(bb); 
				  bb.clear(); 
				  bb = null; 				  
				}else{
				  if ((v_row_size + 4) >= byteBuffer.remaining()) {
					byteBuffer.flip();
					
				  rebackRowAndLen(byteBuffer, row_num, total_size); 
				  sendBuffer(byteBuffer); 
				  byteBuffer.clear();
				  //init 0
					row_num = 0 ; 
					total_size = 0;
					byteBuffer.putInt(0);
					byteBuffer.putInt(0);
				  }
				  byteBuffer.putInt(v_row_size); 
				
				  byteBuffer.put(meanBytes);
				  for(int j=0; j<(v_row_cap-2); j++){		
					  if(((Integer)(((Vector)v.get(i)).get(j))).intValue() == 2){
						  byteBuffer.putShort( ( ((Integer) ( ((Vector) v.get(i)).get(++j))).shortValue() ));
					  }else{
						  byteBuffer.putInt( ((Integer) ( ((Vector) v.get(i)).get(++j))).intValue() );
					  }
					  byteBuffer.put((byte[])(((Vector)v.get(i)).get(++j)));					  
				  }
				row_num++; 
				total_size += v_row_size + 4;
				}
				
		}				
		if(row_num >0){
			rebackRowAndLen(byteBuffer, row_num, total_size); 
		}else if(byteBuffer.position() == 8){
			byteBuffer.clear();
		}		
			
		} catch (IOException  e) { 
			if(Command.debug){ 
				Command.logCloseMethods(this, 
						"连接 "+this.conn+" 时间: "+ new Date() +" io在sendVectorLoad中被关闭");			
			}
			close(); 
			buildNewConnection(false, "Send"); 
		}
	}
	
	/**
	 * Starts a stream exchange. Under the mutex it takes the busy flag, sends the task number as 8
	 * bytes and reads back a long. It starts the Receive thread at maximum priority if none
	 * exists, then releases the flag. A busy connection fails at once with E50020 instead of
	 * waiting, so the loop body runs at most once.
	 */
	long sendTaskNum(long taskNum) throws SQLException {	
		long returnLong = 0; 		
		boolean isReady = false;
		Thread recvThread = null; 
		while (isReady == false){
			synchronized (getMutex()) {				
				if (isBLocked() == false) { 
					isReady = true;
					setBLocked(true);

					sendI8(taskNum);
					returnLong = readLong();
					if (rcThread == null) {
						rcThread = new Receive();
						recvThread = new Thread(rcThread,"XGReceiveThd"); 
						recvThread.setPriority(Thread.MAX_PRIORITY);	
						recvThread.start(); 
					}
					setBLocked(false);
					if (Command.debug) {
						Command.logBlockedState(this, "sendTaskNum "
								+ taskNum + "   K", isBLocked());
					}
				}else{
					if (Command.debug)
						Command.logBlockedState(this, "sendTaskNum   "
								+ taskNum, isBLocked());
					isReady = false;
					throw Error.createSQLException("[E50020]与服务器的连接已经关闭,无法执行",
							ReplaceEnum.excStr.getReplaceStr()
					+ "50020", 50020);
				}
			}	
		}
		
		return returnLong;		
	}
	
	
	/**
	 * Older row format. Each element before the final size is a byte[] field or null, and every
	 * field is followed by a '|' separator. The row's 4-byte length is the size plus the separator
	 * count. Example: fields "ab" and null with size 2 give length 4 and body ab||. The Receive
	 * thread is started even for an empty vector.
	 */
	void sendVector_old(Vector v) throws SQLException {
		if (getConnState() == 1)
			setConnState(0);     
		if (!(byteBuffer.hasRemaining())){		
			try{
				Thread.sleep(10);
			}catch(InterruptedException e1){
				e1.printStackTrace(); 
			}
			byteBuffer.clear();
			
		}
		try {
			int v_size = v.size();
			if(v_size == 0 && rcThread ==null){	
				rcThread = new Receive();
				new Thread(rcThread,"XGReceiveThd").start(); 
			}	
			for(int i=0; i<v_size; i++){				
				Vector v_row = (Vector)v.get(i);
				int v_row_cap = v_row.size(); 				
				int v_row_size = ((Integer)v_row.get(v_row_cap-1)).intValue(); 
				if (v_row_size + 4 +v_row_cap -1  >  byteBuffer.capacity() ) {
					ByteBuffer bb =
							ByteBuffer.allocate(v_row_size+4+v_row_cap -1);
					bb.putInt(v_row_size+v_row_cap -1); 
				  for(int j=0; j<v_row_cap -1; j++){		
					  if (v_row.get(j) == null ) {
							bb.put((byte) '|');
					  }else{
						  bb.put((byte[])v_row.get(j));
						  bb.put((byte) '|');
					  }	
				  }
				  bb.flip();
				  sendBuffer(bb); 				 
				  bb = null; 				  
				}else{
				  if ((v_row_size + 4+ v_row_cap -1) >  byteBuffer.remaining() ) {
				  byteBuffer.flip();
				  sendBuffer(byteBuffer); 				  
				  byteBuffer.clear();
				  }	  
					  byteBuffer.putInt(v_row_size+v_row_cap -1); 
				  for(int j=0; j<v_row_cap -1; j++){					  	 				  
					  if (v_row.get(j) == null ) {
							byteBuffer.put((byte) '|');
					  }else{
						  byteBuffer.put((byte[])v_row.get(j));
						  byteBuffer.put((byte) '|');
					  }					  
				  }
				  			  
				} 
				if (rcThread == null) {
					rcThread = new Receive();
					new Thread(rcThread,"XGReceiveThd").start(); 
				}			
			}
				
		} catch (IOException  e) { 
			
			close(); 
			buildNewConnection(false, "Send"); 
		
		}
		
	}	

	/**
	 * Stages one length-prefixed block. A block that reaches 64 KiB with its prefix is sent in its
	 * own buffer after anything staged. A smaller one is appended, and the staged data is sent
	 * first when the space left is not strictly larger than the block plus prefix.
	 */
	private void sendBytes(byte[] bytes) throws IOException{
		 int bytesLength = bytes.length; 
		 if(bytesLength +4 >= bufferSize){
			  // remaining below capacity means something is staged.
			  if(byteBuffer.remaining() < byteBuffer.capacity()){
				  byteBuffer.flip(); 
				  sendBuffer(byteBuffer);
				  byteBuffer.clear(); 
			  }		
			  ByteBuffer bb = ByteBuffer.allocate( bytesLength +4); 
			  bb.putInt( bytesLength ); 
			  bb.put(bytes); 
			  bb.flip(); 
			  sendBuffer(bb); 
			  bb = null;
		 } else{ 
			  if(byteBuffer.remaining() <= bytesLength + 4 ){
				  byteBuffer.flip(); 
				  sendBuffer(byteBuffer);
				  byteBuffer.clear(); 
			  }	
			  byteBuffer.putInt( bytesLength); 				
			  byteBuffer.put(bytes);  
			 
		}
	}
	
	/**
	 * Stages one length-prefixed line through sendBytes and makes sure a Receive thread is reading
	 * replies; the line may stay staged until flush.
	 */
	boolean sendStreamBytes(byte[] line ) throws SQLException {
		
		if (getConnState() == 1)
			setConnState(0);     
		if (!(byteBuffer.hasRemaining())){		
			try{
				Thread.sleep(10);
			}catch(InterruptedException e1){
				e1.printStackTrace(); 
			}
			byteBuffer.clear();
			
		}
		try{			
			sendBytes(line); 		

			if(rcThread == null){
				rcThread = new Receive(); 
				new Thread(rcThread,"XGReceiveThd").start(); 
			}
			return true; 
		} catch (IOException  e) { 
			if(Command.debug){ 
				Command.logCloseMethods(this, 
						"连接 "+this.conn+" 时间: "+ new Date() +" io在sendStreamBytes中被关闭");			
			}
			close(); 
			buildNewConnection(false, "Send"); 
			return false; 
		}
	
	}
	
	/**
	 * Sends a batch straight to the plain socket's output stream, bypassing sendBuffer and the
	 * staging buffer, so it suits only the plain transport. The frame is '?', the SQL length as 4
	 * big-endian bytes, the SQL in charSet and a zero byte. The first parameter array's first four
	 * bytes are overwritten with bCount and pCount as 16-bit big-endian values and written as they
	 * are. The remaining arrays are packed into 128 KiB chunks, each preceded by its length.
	 */
	boolean sendCommandBatchUnssl(String sqlCommand,  ArrayList<byte[]> paramLists, int bCount , int pCount ) throws SQLException {
		/*
		 * bCount, pCount ,bc1,pc1,个数,长度,
		 */
		if(bCount > 32767 || pCount > 32767) throw Error.createSQLException("[E51033]PrepareStatement:批处理条数或参数个数超出允许范围",
                ReplaceEnum.excStr.getReplaceStr()+"51033", 51033);

		int bufferLength = 0 ; 
		byte[] sqlByte = null;
		try {
			sqlByte = sqlCommand.getBytes(charSet);  
			bufferLength = sqlByte.length;
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		}
		if (bufferLength > maxCommandLength) {
			throw Error
					.createSQLException(
							"[E50028]SQL命令长度超过允许的最大长度",
							ReplaceEnum.excStr
									.getReplaceStr()
											+ " 50028",
							50028);
		}
		byte first = '?';
		byte last = 0;

		if (Command.debug) {
			if (Command.debugLevel.equals("ALL")
					|| Command.debugLevel.indexOf("endCmd") != -1 || Command.debugLevel.indexOf("endK") !=-1  )
				serverStartT = System.currentTimeMillis();
		}
		ByteBuffer bbf;
		try{		
			OutputStream socOutputStream = this.socketChannel.socket().getOutputStream();

			socOutputStream.write(first);
			socOutputStream.write(intLocalToNet(bufferLength)); 
			socOutputStream.write(sqlByte);
			socOutputStream.write(last);
			
			int toLen = 0 ; 

			// 4 MiB divided by 32 gives 128 KiB of parameter bytes per chunk.
			bbf = ByteBuffer.allocate((1024*1024*4/32)); 
			
			for(int i = 0  ; i < paramLists.size() ; i ++){
				byte[] params = paramLists.get(i); 
				if(i==0 ){

					//v1,v2
					params[0] =(byte) (bCount>>>8 & 0xff);
					params[1] =(byte) (bCount & 0xff);
					params[2]=(byte) (pCount>>>8 & 0xff);
					params[3]=(byte) (pCount & 0xff);
					
					socOutputStream.write(params);
					socOutputStream.flush();
					continue;
				}
			
				// A chunk is sent as length plus bytes before the next array would overflow it;
				// for example, with 130000 bytes packed, a 2000-byte array first causes those
				// 130000 bytes to go out.
				if(bbf.remaining() < params.length ){
					socOutputStream.write(intLocalToNet(toLen));
					socOutputStream.write(bbf.array(),0,toLen);
					socOutputStream.flush();
					toLen =0 ;
					
					bbf.clear();		
				}
				toLen += params.length;
				bbf.put(params);

			}
			// Sends the last partial chunk; nothing is sent when it is empty.
			if(bbf.remaining() <bbf.capacity() ){
				socOutputStream.write(intLocalToNet(toLen));
				socOutputStream.write(bbf.array(),0,toLen);
				socOutputStream.flush();
				bbf.clear();		
			}
		} catch (IOException e) {
			close();
			buildNewConnection(false, "Send");
			return false;
		}
		bbf = null ; 
		return true;

	}
	
	
	/**
	 * Transport-independent batch send through byteBuffer and sendBuffer. It writes the same '?',
	 * length, SQL and zero-byte header as sendCommandBatchUnssl and sends it. Then it sends the
	 * first parameter array, with the two counts in its first four bytes and no length prefix,
	 * followed by each later array with a 4-byte length prefix. Arrays larger than the free buffer
	 * space are split over several sends.
	 */
	boolean sendCommandBatch(String sqlCommand, ArrayList<byte[]> paramLists,int bCount, int pCount) throws SQLException{
		/*
		 * bCount, pCount ,bc1,pc1,个数,长度,
		 */
 	
 		int bufferLength = 0 ; 
 		byte[] sqlByte = null;
		try {
			sqlByte = sqlCommand.getBytes(charSet);  
			bufferLength = sqlByte.length;
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		}
 	
 		byte first = '?';
 		byte last = 0;
 
 		if (Command.debug) {
 			if (Command.debugLevel.equals("ALL")
 					|| Command.debugLevel.indexOf("endCmd") != -1 || Command.debugLevel.indexOf("endK") !=-1  )
 				serverStartT = System.currentTimeMillis();
 		}
 		try{		
 			// Clearing here drops any staged bytes that were not yet sent.
 			byteBuffer.clear(); 
 			byteBuffer.put(first);
 			byteBuffer.putInt(bufferLength); 
 			byteBuffer.put(sqlByte); 
 			byteBuffer.put(last);
 			byteBuffer.flip(); 
 			sendBuffer(byteBuffer); 
 			byteBuffer.clear(); 
 			byte[] params = null;
 			
 			
 			for(int i = 0  ; i < paramLists.size() ; i ++){				
 				params = paramLists.get(i); 
 				if(i==0 ){
 					//v1,v2
 					params[0]=(byte) (bCount>>>8 & 0xff);
 					params[1]=(byte) (bCount & 0xff);
 					params[2]=(byte) (pCount>>>8 & 0xff);
	 				params[3]=(byte) (pCount & 0xff);
	 				if( params.length > byteBuffer.remaining()   ){
						int waitForSendLen = params.length; 
						int position = 0 ; 
						int sendLen = byteBuffer.remaining();
						while(waitForSendLen > sendLen){ 
					 		byteBuffer.put(params, position, sendLen);
					 		waitForSendLen -= sendLen;
					 		position += sendLen; 
					 		byteBuffer.flip();
					 		sendBuffer(byteBuffer); 
					 		byteBuffer.clear(); 
					 		sendLen =byteBuffer.remaining();
						}
						byteBuffer.put(params, position,waitForSendLen);						
						byteBuffer.flip();
						sendBuffer(byteBuffer); 
						byteBuffer.clear(); 	

					 }else{
						byteBuffer.put(params);
						byteBuffer.flip();
						sendBuffer(byteBuffer); 
						byteBuffer.clear(); 	
					 }
 				}else{
		 			// Example: with 65536 bytes free, a 100000-byte array writes its length and
		 			// 65532 bytes, then sends a full buffer. The remaining 34468 bytes fit the
		 			// next 65532-byte window and go out in a second send. Only the first piece
		 			// carries the length.
		 			if( params.length > byteBuffer.remaining() - 4   ){
						int waitForSendLen = params.length; 
						int position = 0 ; 
						int sendLen = byteBuffer.remaining()- 4;
						byteBuffer.putInt( waitForSendLen); 

						while(waitForSendLen > sendLen){ 
					 		byteBuffer.put(params, position, sendLen);
					 		waitForSendLen -= sendLen;
					 		position += sendLen; 
					 		byteBuffer.flip();
					 		sendBuffer(byteBuffer); 
					 		byteBuffer.clear(); 
					 		sendLen =byteBuffer.remaining() -4;
						}
						byteBuffer.put(params, position,waitForSendLen);						
						byteBuffer.flip();
						sendBuffer(byteBuffer); 
						byteBuffer.clear(); 	

					 }else{
						byteBuffer.putInt(params.length); 
						byteBuffer.put(params);
						byteBuffer.flip();
						sendBuffer(byteBuffer); 
						byteBuffer.clear(); 	
					 }
	 			}
 			
 						
		}
	
 		} catch (IOException e) {
 			if(Command.debug){ 
 				Command.logCloseMethods(this, 
 						"连接 "+this.conn+" 时间: "+ new Date() +" io在sendCommandBatch中被关闭");			
 			}
 			close(); 
 			buildNewConnection(false, "Send"); 
 			return false;
 		}
 		return true;

 	}
	
	/**
	 * Sends one command frame: '?', the 4-byte SQL length, the SQL bytes, a zero byte, then the
	 * caller's params appended verbatim. For example, a 100-byte statement with 20 bytes of params
	 * is 126 bytes on the wire. Frames that would reach 64 KiB, counting 10 bytes of overhead, go
	 * in a one-off direct buffer; others reuse byteBuffer after clearing it, dropping anything
	 * staged. The slow-SQL timer starts once the bytes are sent.
	 */
	boolean sendCommand(String sqlCommand,byte[] params) throws SQLException{
		executeSQL = sqlCommand;

		sqlCountIn ++; 
		int bufferLength = 0 ; 
		byte[] sqlByte = null;
		try {
			sqlByte = sqlCommand.getBytes(charSet);  
			bufferLength = sqlByte.length;
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		}
		byte first = '?';
		byte last = 0;

		if (Command.debug) {
			if (Command.debugLevel.equals("ALL")
					|| Command.debugLevel.indexOf("endCmd") != -1 || Command.debugLevel.indexOf("endK") !=-1  )
				serverStartT = System.currentTimeMillis();
		}
		try{		
			if( bufferLength + 10 + params.length  >= bufferSize ){
				
				ByteBuffer bb = ByteBuffer.allocateDirect(bufferLength + 10 +params.length); //need direct ..
				bb.put(first);
				bb.putInt(bufferLength); 
				bb.put(sqlByte); 
				bb.put(last); 
				bb.put(params);
				bb.flip(); 
				sendBuffer(bb); 
				bb = null	; 
			}else{
				byteBuffer.clear(); 
				byteBuffer.put(first);
				byteBuffer.putInt(bufferLength); 
				byteBuffer.put(sqlByte); 
				byteBuffer.put(last); 
				byteBuffer.put(params);
				byteBuffer.flip(); 
				sendBuffer(byteBuffer);
			}			
			if(slowSQLBean != null )slowSQLBean.setBeginTime(System.currentTimeMillis());		
			return true;
		} catch (IOException e) {
			if(Command.debug){ 
				Command.logCloseMethods(this, 
						"连接 "+this.conn+" 时间: "+ new Date() +" io在sendCommand中被关闭");			
			}
			close(); 
			buildNewConnection(false, "Send"); 
			return false;
		}
	}

	/**
	 * Parameterless form of sendCommand. The frame ends with a 4-byte zero, so it is exactly the
	 * SQL length plus 10 bytes; 50 bytes of SQL give 60. The method declares no SQLException, so
	 * the exception from buildNewConnection after an I/O failure is rethrown wrapped in a
	 * RuntimeException.
	 */
	boolean sendCommand0(String sqlCommand) {
		executeSQL = sqlCommand; 
		sqlCountIn ++; 
		
		byte[] sqlC = null ; 
		int bufferLength = 0 ; 
		try {
			bufferLength = sqlCommand.getBytes(charSet).length;
			sqlC = sqlCommand.getBytes(charSet); 
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		}
		byte first = '?';
		byte last = 0;
		
		if (Command.debug) {
			if (Command.debugLevel.equals("ALL")
					|| Command.debugLevel.indexOf("endCmd") != -1 || Command.debugLevel.indexOf("endK") !=-1 )
				serverStartT = System.currentTimeMillis();
		}
		if(Command.debug){ 
			Command.logCloseMethods(this, 
					"连接 "+this.conn+" sendCommand0()发送sql为："+sqlCommand);			
		}
		try{
			if( bufferLength + 10 >=bufferSize ){
				ByteBuffer bb = ByteBuffer.allocate(bufferLength + 10);
				bb.put(first);
				bb.putInt(bufferLength); 
				bb.put(sqlC); 
				bb.put(last); 
				bb.putInt(0);
				bb.flip(); 
				sendBuffer(bb); 
				bb = null	; 
			}else{
				byteBuffer.clear(); 
				byteBuffer.put(first);
				byteBuffer.putInt(bufferLength); 
				byteBuffer.put(sqlC); 
				byteBuffer.put(last); 
				byteBuffer.putInt(0);
				byteBuffer.flip(); 
				sendBuffer(byteBuffer);
			}			
			if(slowSQLBean != null )slowSQLBean.setBeginTime(System.currentTimeMillis());		
			return true;
		} catch (IOException e) {
			Command.logErrorInfo(this, e ); 
			try {
				if (Command.debug) {
						Command.logCloseMethods(this, 
								"连接 "+this.conn+" 时间: "+ new Date() +" io在sengComand中被关闭");						
				}
				close(); 
				buildNewConnection(false, "Send"); 
				return false;
			} catch (SQLException ex) {
				Command.logErrorInfo(this, e ); 
				throw new RuntimeException(ex);
			}
		}
		

	}

	/**
	 * Sends one big-endian int by itself, and clearing byteBuffer first drops anything staged. An
	 * I/O failure only raises E50029; it does not reconnect.
	 */
	boolean sendI4(int i) throws SQLException {
		try {			
			byteBuffer.clear(); 
			byteBuffer.putInt(i); 			
			byteBuffer.flip();
			sendBuffer(byteBuffer); 
			byteBuffer.clear(); 
			return true;
		} catch (IOException e) {
			throw Error.createSQLException("[E50029]Send integer error",
	                ReplaceEnum.excStr.getReplaceStr()+50029, 50029);
		}
	}

	
	/**
	 * Returns exactly len bytes. It takes bytes buffered in recbyteBuffer first and refills that
	 * buffer with reads of up to 64 KiB from readableByteChannel until enough have arrived. The
	 * result array starts at min(len, 64 KiB) and grows through growBytes only as data is copied
	 * in. A read that returns 0 is retried. End of stream or an IOException closes the connection
	 * and goes through buildNewConnection, and null is returned if that call does not throw.
	 */
	byte[] readBytes(int len) throws SQLException {
		int length = len;
		int left = 0;
		int leftbyte_start = 0;
		int read_len = 0; 

		// A negative length from the peer is reported as a protocol violation.
		if (length < 0) {
			throw Error.createSQLException("违反"+ReplaceEnum.excCHNStr.getReplaceStr()+"协议 length: "+len);
		}
		// Example: len 100000 with 30000 bytes buffered copies those 30000 and then reads 65536.
		// The array grows to 100000, since doubling 65536 is capped by len, and one more read
		// supplies the last 4464.
		byte[] backBytes = new byte[Math.min(length, bufferSize)]; 		
		while (length > 0) {
			left = recbyteBuffer.remaining(); 
			if ( left >= length ) {				
				backBytes = growBytes(backBytes, leftbyte_start + length, len);
				recbyteBuffer.get(backBytes, leftbyte_start, length);
				break;
			}
			if ( left > 0 ) {					
				backBytes = growBytes(backBytes, leftbyte_start + left, len);
				recbyteBuffer.get(backBytes, leftbyte_start, left);
				leftbyte_start = leftbyte_start + left;
				length = length - left; 
			}
			try {				
				recbyteBuffer.clear(); 
				recbyteBuffer.limit(bufferSize); 
				read_len = readableByteChannel.read(recbyteBuffer);
				while(read_len<=0){
					if(read_len == -1) {
						System.out.println("网路返回-1 execute sql is " +executeSQL);
						if(Command.debug){ 
							Command.logCloseMethods(this, 
									"连接 "+this.conn+" 时间: "+ new Date() +" 网络返回-1，io在readBytes中被关闭");			
						}
						close(); 
						buildNewConnection(false, "网路返回-1 execute sql is " +executeSQL); 
					}else{
						 if(read_len == 0 )read_len = readableByteChannel.read(recbyteBuffer);
					}
				}
				// The limit shrinks to the number of bytes read, so that flip leaves exactly those
				// bytes readable.
				if( read_len<recbyteBuffer.limit()){
					recbyteBuffer.limit(read_len); 
				}
				
				recbyteBuffer.flip();
				// ssl mode decrypts the fresh bytes in place; after put and flip the buffer again
				// starts at 0, with the decrypted length as its limit.
				if( useSSL.equals("ssl")  ){
					recbyteBuffer.put ( SSL.encrypt_decrypt_buff(turing_read, recbyteBuffer.array(), recbyteBuffer.limit() )    );
					recbyteBuffer.flip();
				}
			} catch (IOException e) {
				if(Command.debug)  { 
					Command.logErrorInfo(this, e ); 
					Command.logCloseMethods(this, 
							"连接 "+this.conn+" 时间: "+ new Date() +" io在readBytes的catch中被关闭");						
				}
				e.printStackTrace();
				close();
				buildNewConnection(false, "Read");
				return null;
			}
			left = recbyteBuffer.limit();
		}

		return backBytes;
	}

	/**
	 * Keeps the array when it already holds required bytes. Otherwise it copies it to at least
	 * required bytes, preferring double the length but never more than total. Example: 65536
	 * bytes, required 70000 and total 200000 give 131072. The doubling is computed in long so it
	 * cannot overflow int.
	 */
	private static byte[] growBytes(byte[] bytes, int required, int total) {
		if (required <= bytes.length) {
			return bytes;
		}
		int newLen = (int) Math.max(required, Math.min(total, (long) bytes.length * 2));
		return Arrays.copyOf(bytes, newLen);
	}

	
	/**
	 * A pushed-back byte comes first, then a buffered byte; only after that does it read from the
	 * network.
	 */
	byte readByte() throws SQLException {
		if (controlByte != 0) {
			byte ret_byte = controlByte;
			controlByte = 0;
			return ret_byte;
		}
		if(recbyteBuffer.remaining() >0 ){
			return recbyteBuffer.get();		
		}		
		byte[] backBytes = readBytes(1);
		return backBytes[0];
	}

	/**
	 * Big-endian 16-bit value, taken from the buffer when two bytes are there and otherwise
	 * assembled from readBytes.
	 */
	int readInt2() throws SQLException {
		if(recbyteBuffer.remaining() >= 2){
			return recbyteBuffer.getShort();
		}
		byte[] backBytes = readBytes(2);
		return ((backBytes[0] & 0xFF) << 8) | ((backBytes[1] & 0xFF));
	}

	/**
	 * Big-endian int; the assembled path yields the same value as getInt, so 00 00 01 2C is 300.
	 */
	int readInt() throws SQLException {
		if(recbyteBuffer.remaining() >= 4){
			return recbyteBuffer.getInt();
		}
		byte [] backBytes = readBytes(4);
		return ((backBytes[0] & 0xFF) << 24 | (backBytes[1] & 0xFF) << 16
				| (backBytes[2] & 0xFF) << 8 | (backBytes[3] & 0xFF));
	}
	
	/**
	 * Big-endian long, read with getLong when eight bytes are buffered.
	 */
	long readLong() throws SQLException {
		if(recbyteBuffer.remaining() >= 8){
			return recbyteBuffer.getLong();
		}

		byte[] backBytes = readBytes(8);

		return ((long) (backBytes[0] & 0xFF) << 56 | (long) (backBytes[1] & 0xFF) << 48
				| (long) (backBytes[2] & 0xFF) << 40 | (long) (backBytes[3] & 0xFF) << 32
				| (long) (backBytes[4] & 0xFF) << 24 | (backBytes[5] & 0xFF) << 16
				| (backBytes[6] & 0xFF) << 8 | (backBytes[7] & 0xFF));
	}

	/**
	 * A second call before the next readByte overwrites the first pushed-back byte.
	 */
	void backByte(byte b) {
		controlByte = b;
	}
	
	/**
	 * Reads a 4-byte length and then that many bytes, decoded with charSet. A zero length returns
	 * null, so an empty string and null arrive the same way.
	 */
	String readStr()
			throws SQLException {
		int s_len ;
		s_len = readInt(); 
		if (s_len == 0)	{			
			return null;
		}
		byte readBytes[] = readBytes(s_len); //if readBytes is null  occure runtime exception

		return getStringWithCharactor(readBytes); 
	}


	/**
	 * Runs one statement that returns no result set and waits for its reply. It polls every 10 ms
	 * until the busy flag is free, takes it under the mutex, sends the SQL with sendCommand0 and
	 * reads the status byte. 'K' means success and returns 0. 'E', 'F', 'W' or 'M' is followed by
	 * a message and a final byte; the flag is then released and the message thrown with the code
	 * that getErr_Code extracts. Any other byte is a protocol violation. The -1 return is reached
	 * only when the message is empty.
	 */
	int executeOther(String sqlString, int num) throws SQLException  {
		// Over-long SQL fails here as a RuntimeException, before the busy flag is taken.
		checkSqlLen(sqlString); 
		if(getIsClosed()) {
			throw Error.createSQLException("[E50020]连接已关闭",
					ReplaceEnum.excStr.getReplaceStr()
							+ "50020", 50020);
		}

		boolean isReady = false;

		String err = null;
		int checkConnectionSleepTimes = 0;
		while (isReady == false) {
			synchronized (getMutex()) {
				if (this.isBLocked() == false) {

                    if (Command.debug) {
						if (num != 0 )Command.logCheckConnection(this, "编号："+num+"获取锁成功！锁状态为" + this.isBLocked());
					}

					this.setBLocked(true);
					if (Command.debug) {
                        Command.logBlockedState(this, "executeOther:  "
								+ sqlString, this.bLocked);
					}
					isReady = true;

					sendCommand0(sqlString); //new protocol 
					byte first = readByte();
					if (first == 'K') {				
						this.setBLocked(false);
						if (Command.debug) {
							if(Command.debugLevel.equals("ALL") || Command.debugLevel.indexOf("endK") !=-1){
								lw.write(this.sessionId, "执行sql：" + sqlString+ "完成，接收到字符K",LogWriter.CmdState.endK); 
							}
							Command.logBlockedState(this, "K  " + sqlString,
                                    this.bLocked);
						}
						return 0;
					}
					if (first == 'E' || first == 'F' ||first == 'W' ||first == 'M' ) {
						err = readStr();
						if (Command.debug && (Command.debugLevel.equals("ALL") || Command.debugLevel.indexOf("endEF") !=-1)) {
							this.lw.write(this.sessionId, sqlString + "," + err,LogWriter.CmdState.endEF);
						}
						byte bb = readByte();
						this.setBLocked(false);
						if (bb == 'K') {
							if (Command.debug) {
								if(Command.debugLevel.equals("ALL") || Command.debugLevel.indexOf("endK") !=-1){
									lw.write(this.sessionId, sqlString , LogWriter.CmdState.endK);		
								}
								Command.logBlockedState(this, "K  " + sqlString,
										this.bLocked);
							}
						}
						if (err != null) {
							int errCode = this.getErr_Code(err);

							throw Error.createSQLException(err,ReplaceEnum.excStr.getReplaceStr() +errCode , errCode );
						}
					} else {
						this.setBLocked(false);
						throw Error.createSQLException("违反"
                                +ReplaceEnum.excCHNStr.getReplaceStr()+"协议  "+ first);
					}

				} else {
					if (Command.debug) {
                        Command.logBlockedState(this , sqlString, this.bLocked);
					}

					// The 10 ms wait happens inside the synchronized block, so the mutex stays
					// held while polling. bLocked itself is guarded by this object's monitor, so
					// the current holder can still clear it.
					try {
						Thread.sleep(10);
						checkConnectionSleepTimes ++ ;  
					} catch (InterruptedException e) {
						
						e.printStackTrace();
					}
					
                    if (Command.debug) {
						if (num != 0 )Command.logCheckConnection(this, "编号："+num+"进行第" +checkConnectionSleepTimes +"次探测连接");
					}
				}
			}
		}
		return -1;
	}

	static int getMaxBuf() {
		return maxCommandLength;
	}

	/**
	 * Releases the transport. It clears and drops the stream error list, drops both buffers,
	 * closes the reader and whichever sockets exist, sets isClosed when a socket was present, and
	 * closes the log writer. The buffers and socketChannel are null afterwards, so no send or read
	 * may follow until buildNewConnection or buildNewConnection2 allocates them again. Errors
	 * while closing are only printed.
	 */
	void close()  throws SQLException {

		
		if(Command.debug){ 
			Command.logCloseMethods(this, 
					"连接 "+this.conn+" 时间: "+ new Date() +" io被关闭");			
		}
		if(streamErrVector != null){ 
			streamErrVector.clear(); 
			streamErrVector = null ;
		}
	
		if (byteBuffer != null) {
			byteBuffer = null; 
		}
		if (recbyteBuffer != null) {
			recbyteBuffer = null;
		}
		try {
			if (readableByteChannel != null) {
				readableByteChannel.close(); 
			}
			if (socketChannel != null) {
				socketChannel.close(); 	
				isClosed = true;		
			}
			
			if (socketTLS != null) {
				socketTLS.close(); 	
				isClosed = true;		
			}
			if (socketTLCP != null) {
				socketTLCP.close(); 	
				isClosed = true;		
			}

		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		} finally {
			socketChannel = null;
		}
		if (lw != null) {
			lw.close();
		}

		
	}
	synchronized int getConnState() {
		return connState;
	}

	synchronized void setConnState(int connState) {
		this.connState = connState;
	}

	public boolean getIsClosed() {
		if (isClosed) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Discards staged bytes that have not been sent.
	 */
	void clearBuffer() {
		byteBuffer.clear();
	}

	/**
	 * Reaction to an I/O failure. With rebuildConnection on, it reconnects and allocates fresh
	 * buffers. It logs in again with the current auto_commit setting, and on success sets
	 * connState to 1 and resets the session state. Connect and login errors are only logged.
	 * Unless isSystem is set, it then throws E50021 if the reconnect succeeded, or E50022 with
	 * errType if the state is -1. With rebuildConnection off it always sets -1 and throws E50022.
	 */
	synchronized void buildNewConnection(boolean isSystem ,String errType) throws SQLException{ 
		if(rebuildConnection){
			
		try {
			if(connIOType == 0){
				// A single configured host is retried after a one-second wait. In pool mode
				// connIOType 1 picks a random entry and other values round-robin, not the
				// least-used choice the constructor makes.
				Thread.sleep(1000); 
				createSocketChannel();
			}else if(connIOType == 1){
				synchronized(Connection.ipPoolLock){
					createSocketChannelRandom(0,connIOHashKey);
				}
			}
			else{
				synchronized(Connection.ipPoolLock){
					createSocketChannelRound(0,connIOHashKey);
				}
			}
			if (socketChannel != null) {
				socketChannel.socket().setReceiveBufferSize(netBufferSize);
				socketChannel.socket().setSendBufferSize(netBufferSize);
			}
			byteBuffer = ByteBuffer.allocate(bufferSize);
			recbyteBuffer = ByteBuffer.allocate(bufferSize); 
			// Drops any auto_commit token and appends the current ioAutoCommit, so the new session
			// keeps the mode set since login.
			String conStr = rebuildConnectString();
			connectString = conStr; // the ssl, tls and tlcp logins send connectString
			if (doHandShakeByTransport(conStr)) {
				setConnState(1); // set connState ==1
				isClosed =false;
				resumeConnection();
			}
		} catch (InterruptedException e1) {
				Command.logErrorInfo(this, e1 );  
				isClosed = true;
				setConnState(-1); 
				e1.printStackTrace(); 
		} catch (IOException e2) {
			Command.logErrorInfo(this, e2 ); 
		    isClosed = true;
			setConnState(-1); 
		} catch (SQLException e) {
			Command.logErrorInfo(this, e ); 
		}

		if (!isSystem) {		
			if (getConnState() == 1) {
				if(Command.debug && (Command.debugLevel.equals("ALL") || Command.debugLevel.indexOf("buildNewConnection") !=-1)){
						this.lw.write(this.sessionId, "新建连接成功",LogWriter.CmdState.buildNewConnection);
				}
				throw Error.createSQLException("[E50021]与服务器重新建立连接，可能原因：\n1.网络发生闪断\n2.服务器重启\n3.连接超时",
                        ReplaceEnum.excStr.getReplaceStr()+"50021", 50021); 
			} else if (getConnState() == -1) {
				
				
				if(Command.debug && (Command.debugLevel.equals("ALL") || Command.debugLevel.indexOf("buildNewConnection") !=-1)){
						this.lw.write(this.sessionId, "新建连接失败，与服务器断开连接",LogWriter.CmdState.buildNewConnection);
				}
				throw Error.createSQLException("[E50022]与服务器间的连接已经断开,可能原因:\n1.长时间无动作响应\n2.网络断开\n3.服务器关闭", 
                        ReplaceEnum.excStr.getReplaceStr()+"50022", 50022, errType);
			}
		}
		}else{
			if(Command.debug ) {
				Command.logCloseMethods(this, 
						"连接 "+this.conn+" 时间: "+ new Date() +"[E50022]与服务器间的连接已经断开,可能原因:\n1.长时间无动作响应\n2.网络断开\n3.服务器关闭\n4. "+ errType);	
				
			}
			
			setConnState(-1); 
			throw Error.createSQLException("[E50022]与服务器间的连接已经断开,可能原因:\n1.长时间无动作响应\n2.网络断开\n3.服务器关闭\n4. "
					+ errType,
                    ReplaceEnum.excStr.getReplaceStr()+"50022", 50022);
		}
	}
	/**
	 * Reconnects to the pool entry chosen by wid and logs in again, whatever rebuildConnection
	 * says. Unlike buildNewConnection it throws no E50021 on success. I/O errors mark the
	 * connection closed with state -1, while SQLException and runtime errors from connecting or
	 * logging in propagate to the caller.
	 */
	synchronized void buildNewConnection2(int wid) throws SQLException{
		try {	
			synchronized(Connection.ipPoolLock){
				createSocketChannelByWID(wid);
			}
			if (socketChannel != null) {
				socketChannel.socket().setReceiveBufferSize(netBufferSize);
				socketChannel.socket().setSendBufferSize(netBufferSize);
			}
			byteBuffer = ByteBuffer.allocate(bufferSize);
			recbyteBuffer = ByteBuffer.allocate(bufferSize); 
			String conStr = rebuildConnectString();
			connectString = conStr; // the ssl, tls and tlcp logins send connectString
			if (doHandShakeByTransport(conStr)) {
				setConnState(1); // set connState ==1
				isClosed =false;
				resumeConnection();
			}
		} catch (IOException e2) {
			Command.logErrorInfo(this, e2 ); 
		    isClosed = true;
			setConnState(-1); 
		} 
	}

	/**
	 * Streams a lob's bytes in 64 KiB chunks, each preceded by its length, followed by a 4-byte
	 * zero terminator. Example: 150000 bytes go out as 65536, 65536 and 18928, then 0. The local
	 * byteBuffer shadows the field, so bytes staged in the field are neither sent nor disturbed.
	 * Send failures become RuntimeExceptions without reconnecting.
	 */
	public void sendLob(Parameter paramLob) {
		byte[] bytes = (byte[]) paramLob.dat;
		long dataLen = paramLob.datLen;
		int bufferSize = 1024 * 64;
		ByteBuffer byteBuffer = null;

		for (int i = 0; i < dataLen; ) {

			int remainingBytes = (int) Math.min(bufferSize, dataLen - i);
			byteBuffer = ByteBuffer.allocate(remainingBytes+4);
			byteBuffer.clear();
			byteBuffer.putInt(remainingBytes); 
			byteBuffer.put(bytes, i, remainingBytes);
			byteBuffer.flip();
			try {
				sendBuffer(byteBuffer); 
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}

			// Advances by a full chunk; the else branch is taken only when i + 65536 overflows
			// int.
			if (i + bufferSize > 0) {
				i += bufferSize; 
			} else {

				i += (int) (dataLen - i);
			}
		}
		byteBuffer = ByteBuffer.allocate(4); 
		// clear() resets the position to 0 with limit 4, so the four zero bytes are what
		// sendBuffer writes.
		byteBuffer.put(new byte[4]); 
		byteBuffer.clear(); 
		
			try {
				sendBuffer(byteBuffer); 
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
	}

	/**
	 * Consumes the server's replies to a stream until the 'K' byte. 'O' carries an int and a
	 * length-prefixed block, both read and discarded. 'E' records an error message. 'W' adds a
	 * warning unless its text already occurs in streamWarning. Any other byte ends the thread with
	 * a protocol-violation error in streamError. The finally block always sets isRecived, so flush
	 * and endStream stop waiting.
	 */
	class Receive implements Runnable { 
		@Override
		public void run() {
			try {
				streamErrVector.clear(); 
				streamWarning = null; 
				streamError = null;
				byte bt ;
				while ((bt = readByte()) !='K'){	
					switch(bt){ 
					case 'O':
						readInt(); 
						int d_len = readInt(); 
						if( d_len > 0) readBytes(d_len) ; 
						continue ; 
					case 'E':						
						String err = readStr();	
						// A later error replaces an earlier one in streamError, while every text
						// is kept in streamErrVector.
						streamError = Error.createSQLException(err); 
						streamErrVector.add(err); 
						continue; 
					case 'W':				
						String warning = readStr();
						if(streamWarning == null){
							streamWarning = warning ;  
						}else if (streamWarning.indexOf( warning) == -1 ){
							streamWarning = streamWarning + "\r\n"+warning ; 
						}
						streamErrVector.add(warning); 
						continue; 
					default: 
						throw Error.createSQLException("违反"+ReplaceEnum.excCHNStr.getReplaceStr()+"协议 byte: "+bt);
					}
				}	
			} catch (SQLException e) {
				streamError = e;  
				
			} finally{
				isRecived = true; 
			}
		}
	}	
	/**
	 * Ends a stream without flushing staged data: sendI4 clears byteBuffer and sends a zero int,
	 * then this method waits in 1 ms steps for a Receive thread started earlier, for example by
	 * sendTaskNum.
	 */
	public void endStream() throws SQLException{		
		sendI4(0); 
		try{
			while(isRecived == false){
				Thread.sleep(1); 
			}
		} catch (InterruptedException e){
			e.printStackTrace(); 
		}
	}
	
	/**
	 * Completes a stream. It sends any staged bytes, then a 4-byte zero end marker, starts a
	 * Receive thread if none exists and polls every 10 ms until it finishes. It then releases the
	 * busy flag, replaces the staging buffer with a fresh 64 KiB one and forgets the receiver. The
	 * recorded error is thrown if there is one, otherwise the collected warnings. The return value
	 * says whether staged data was sent before the marker.
	 */
	boolean flush() throws SQLException, IOException {
		boolean isSend = false ; 
		// Reset before sending, so the wait below cannot end on the previous stream's result.
		isRecived = false ; 
		SQLException stremException = null;		
		// After clear() the limit equals the capacity, so remaining below the limit means bytes
		// are staged.
		if(byteBuffer.remaining() < byteBuffer.limit()){
			byteBuffer.flip(); 
			sendBuffer(byteBuffer);
			byteBuffer.clear(); 
			isSend = true; 
		}
		byteBuffer.putInt(0);
		byteBuffer.flip();
		sendBuffer(byteBuffer); 
		byteBuffer.clear(); 
		
		if(rcThread == null){
			rcThread = new Receive(); 
			new Thread(rcThread,"XGReceiveThd").start(); 
		}
		
		while(isRecived == false){
			try{
				Thread.sleep(10); 
			}catch(InterruptedException e){
				e.printStackTrace(); 
			}
		}	
		bLocked = false; 		
		// This also replaces the 4 MiB buffer that reSizeBuffer installs.
		byteBuffer = ByteBuffer.allocate(bufferSize); 
		if (Command.debug) 	
			Command.logBlockedState(this, "Flush   ", bLocked);
		rcThread = null; 	
		if(streamWarning != null) stremException = Error.createSQLException(streamWarning);
		streamWarning = null; 
		if (streamError != null ){			
			throw streamError; 
		}else if (stremException != null ){			
			throw stremException; 
		}		
		return isSend ; 
	}
	
	/**
	 * 8-byte counterpart of sendI4: it clears the staged bytes the same way and also fails with
	 * E50029.
	 */
	boolean sendI8(long i) throws SQLException {
		try {			
			byteBuffer.clear(); 
			byteBuffer.putLong(i); 			
			byteBuffer.flip();
			sendBuffer(byteBuffer); 
			byteBuffer.clear(); 
			return true;
		} catch (IOException e) {
			throw Error.createSQLException("[E50029]Send integer error",
	                ReplaceEnum.excStr.getReplaceStr()+50029, 50029);
		}
	}
	
	synchronized boolean getIsRecived(){
		return isRecived; 
	}
	Object getMutex() {
		return mutex;
	}
	
	protected void setIOAutoCommit(boolean autoCommitFlag) {	
		this.ioAutoCommit = autoCommitFlag ; 
	}
	
	/**
	 * Splits on single spaces, drops every token that starts with auto_commit= and appends one
	 * reflecting ioAutoCommit. Example: "db=x auto_commit=on user=u" with ioAutoCommit false
	 * becomes "db=x user=u auto_commit=off".
	 */
	private String rebuildConnectString(){
		String conStr = this.connectString ;
		StringBuffer conSb = new StringBuffer(); 
		String[] conStrs = conStr.split(" "); 		
		for(String perStr:conStrs ){			
			if(!perStr.startsWith("auto_commit=")) 
			 conSb.append(" ").append(perStr);
		}
		conSb.append(" ").append("auto_commit=");
		
		conSb.append(this.ioAutoCommit ? "on":"off"); 
		conStr = conSb.toString().trim();	
		return conStr ; 
	}
	/**
	 * Resets per-session state after a successful re-login: stream flags and errors, counters, the
	 * halt and busy flags, and the slow-SQL host.
	 */
	void resumeConnection(){	
		isRecived = false ; 
		is_Object = false ;  
		isClosed = false ; 
		streamWarning = null ; 
		streamError = null ; 
		sqlCountIn = 1 ; 
		sqlCountOut = 1 ; 
		this.setHalt( false); 
		bLocked = false ; 
		if(slowSQLBean != null )slowSQLBean.setHost(serverIp);
		if (Command.debug){
			Command.logBlockedState(this,"buildNewConnectuon   ",bLocked);
		}
		
	}		
	/**
	 * Acknowledges a reconnect by moving connState from 1 back to 0; other states stay as they
	 * are.
	 */
	public synchronized void resumeConnectState(){
		if(this.connState == 1) this.connState = 0; 
	}

	boolean isHalt() {
		return isHalt;
	}

	void setHalt(boolean isHalt) {
		this.isHalt = isHalt; 

	}
	/**
	 * Discards unread input on the plain socket by reading into a scratch array until a read
	 * returns 0 or end of stream. When no data arrives, a read blocks until the socket timeout
	 * throws.
	 */
	void cleanNetBytes() throws IOException, SQLException{
		byte[] backBytes = new byte[20000];
		int len =socketChannel.socket().getInputStream().read(backBytes, 0, 2000); 
		int i = 1; 
		while(len > 0){
			i++ ; 
			if(i % 100 ==0 ){
				len = socketChannel.socket().getInputStream().read(backBytes, 0, 2000 * 3 + 1000); 
			}
			if(i == 995){
				len = socketChannel.socket().getInputStream().read(backBytes, 0, 2000); 	
			}else{
				len = socketChannel.socket().getInputStream().read(backBytes, 0, 2000); 	
			}
		}
	}

	Vector<String> getStreamErrVector() {
		return streamErrVector;
	}

	/**
	 * Returns the live arrays filled during the ssl login, not copies.
	 */
	public byte[] getPublic_key() {
		return public_key;
	}
	public byte[] getTrail_key() {		
		return trail_key; 
	}

	/**
	 * Writes the buffer over the active transport, so callers must pass a flipped buffer starting
	 * at position 0. ssl encrypts a copy with turing_send and writes it to the plain socket
	 * stream, while tls and tlcp write a copy to the SSL socket. The plain channel writes the
	 * buffer directly, and in blocking mode that write returns only after every byte has been
	 * written.
	 */
	public void sendBuffer(ByteBuffer buff ) throws IOException{
		if( useSSL.equals("ssl")  ){
			byte[] data = new byte[buff.limit()];
			buff.get(data);	
			data =SSL.encrypt_decrypt_buff( turing_send,  data,  buff.limit()); 
			
			OutputStream netOut = socketChannel.socket().getOutputStream();
			netOut.write(data);
			netOut.flush();	
		}else if( useSSL.equals("tls")  ){
			OutputStream netOut = this.socketTLS.getOutputStream();
			byte[] data = new byte[buff.limit()];
			buff.get(data);	
			netOut.write(data);
			netOut.flush();	
		}else if( useSSL.equals("tlcp")  ){
			OutputStream netOut = this.socketTLCP.getOutputStream();
			byte[] data = new byte[buff.limit()];
			buff.get(data);	
			netOut.write(data);
			netOut.flush();	
		}else{
			socketChannel.write(buff); 
		}
	}
	synchronized ByteBuffer getRecbyteBuffer() {
		return recbyteBuffer;
	}
	synchronized void setRecbyteBuffer(ByteBuffer recbyteBuffer) {
		this.recbyteBuffer = recbyteBuffer;
	}

	synchronized boolean isBLocked() {
		return bLocked;
	}

	synchronized void setBLocked(boolean locked) {
		bLocked = locked;
	}
	
	/**
	 * Returns the current value and then increments it, so the first call gives 0.
	 */
	protected synchronized long getStIdGen(){
		return stIdGen++; 
	}
	protected synchronized long getCurIdGen(){
		return curIdGen++; 
	}
	/**
	 * Big-endian encoding; 300 becomes 00 00 01 2C.
	 */
	private byte[] intLocalToNet(int localInt){
		byte[] intBytes = new byte[4] ; 
		intBytes[0] = (byte) ((localInt >> 24) & 0xff); 
		intBytes[1]= (byte) ((localInt >> 16) & 0xff);
		intBytes[2]= (byte) ((localInt >> 8) & 0xff); 
		intBytes[3]= (byte) (localInt & 0xff);
		return intBytes ; 
	}
	/**
	 * Fills a batch header at absolute offsets 0 and 4 without moving the buffer's position or
	 * limit.
	 */
	private void rebackRowAndLen(ByteBuffer bf, int rowSize, int totalLen){
		bf.putInt(0, rowSize);
		bf.putInt(4,totalLen);
	}
	/**
	 * Swaps in a 4 MiB staging buffer, dropping anything staged in the old one; flush later
	 * restores the 64 KiB size.
	 */
	protected void reSizeBuffer(){
		byteBuffer = ByteBuffer.allocate(netBufferSize );
	}
	//connection control 

	private ArrayList<String> getConnectInfoListByConTimes(){
		// Sorting the subList view reorders the shared pool list itself, ascending by the use
		// count at index 1, and the least-used entry is returned. Collections.sort is stable, so
		// tied entries keep their order.
		List<ArrayList<String>> sortList = null;
		synchronized(Connection.ipPoolLock){
		Vector<ArrayList<String>> ipVectors = Connection.ipsPool.get(connIOHashKey);
	
		sortList = ipVectors.subList(0, ipVectors.size()) ;
		Collections.sort(sortList , new Comparator<ArrayList<String>>(){
                 @Override
                 public int compare(ArrayList<String> o1, ArrayList<String> o2) {
                         Integer cmp1 = Integer.parseInt(o1.get(1));
                         Integer cmp2 = Integer.parseInt(o2.get(1));
                         return cmp1.compareTo(cmp2);
                 }
		});
		}
		return sortList.get(0);
	}

	/**
	 * Next round-robin entry; getRoundIdx gets false after the previous attempt removed an entry
	 * and true otherwise. Example: a counter of 7 with three entries picks index 1.
	 */
	private ArrayList<String> getConnectInfoListRound(boolean IsmoveIp){
		Vector<ArrayList<String>> ipVectors = Connection.ipsPool.get(connIOHashKey);	
		int curr_index = (Connection.getRoundIdx(IsmoveIp? false:true)) %(ipVectors.size() );
		if(Connection.getRoundIdx(false) >= Integer.MAX_VALUE) Connection.setRoundIdx(curr_index);
		return ipVectors.get(curr_index) ; 
	}
	/**
	 * Background probe of the addresses in Connection.unConList. Each run tries a plain TCP
	 * connect to every queued address. Reachable ones are added back to this connection's pool
	 * list as fresh entries [address, 0 uses, 0 failures, port, "true"] and removed from the queue
	 * under the lock. They also switch on new-connection mode, so the least-used choice favours
	 * them. After validatePerTimes + 1 runs, the next run shuts the executor down and clears the
	 * validation flag, though that run still probes.
	 */
	private class detactedIpNode implements Runnable{
		InetSocketAddress inetAddress = null;   
		int exeTimes = 0;

		@Override
		public void run() {
			if(exeTimes > validatePerTimes  ){
				synchronized(Connection.ipPoolLock){
					ScheduledThreadPoolExecutor task  = Connection.getValidTaskExecutor();  
					task.shutdown();
					Connection.setValidateFlag(false); 					
				}
			}
			Socket socket  = null;  
			exeTimes ++ ; 
			ArrayList<String[]> removeList = new ArrayList<String[]>();
			for(String[] perNode :  Connection.unConList){
				try{					
					socket = new Socket();   
					inetAddress = new InetSocketAddress(perNode[0], Integer.parseInt(perNode[1]));
					socket.connect(inetAddress);	
					ArrayList<String> newNode = new ArrayList<String>();
					newNode.add(perNode[0]);                    
					newNode.add(String.valueOf(0));
					newNode.add(String.valueOf(0));
					newNode.add(perNode[1]);
					newNode.add(String.valueOf(true));
					Connection.ipsPool.get(connIOHashKey).add(newNode);			
					removeList.add(perNode);  

					if(!Connection.isNewConnection()){
					  Connection.setNewConnection(true);
					}
				}catch(NumberFormatException en){
				  en.printStackTrace();  
				}
				catch(IOException e){   }	
				finally{
					try {
						socket.close();
						socket = null ;   
					} catch (IOException e) {
					}
				}
		    }
			synchronized(Connection.ipPoolLock){
				for ( String[] rem:removeList){
				   Connection.unConList.remove(rem);   
				}
			}
			removeList.clear();   
			removeList = null ;   
		}
	}	
	/**
	 * Each call creates a new single-thread scheduler.
	 */
	protected static ScheduledThreadPoolExecutor getExecutorStatic(){
		return new ScheduledThreadPoolExecutor(1);
	}
	protected int getServerProtocolVersion() {
		return serverProtocolVersion;
	}
	protected void setServerProtocolVersion(int serverProtocolVersion) {
		this.serverProtocolVersion = serverProtocolVersion;
	}
	/**
	 * Extracts the number inside the first [...] of a server message, for example "[E50027] ..."
	 * gives 50027. When the bracket text contains 'L', the digits run from after the first 'E' to
	 * one character before the first 'L', so "[E1234 L5]" gives 1234. Without a '[' it returns 0.
	 */
	protected int getErr_Code(String str){
		
		int i = 0 ;
		String errCode = null; 
		if(str != null && str.indexOf("[") !=-1){
			errCode = str.substring(str.indexOf("[")+1, str.indexOf("]")  );
			if(errCode.indexOf("L") == -1){			
		 		errCode = errCode.substring( errCode.indexOf("E") + 1);
				i = Integer.parseInt(errCode );
			}else{			
				errCode = str.substring(str.indexOf("E") + 1 , str.indexOf("L") -1 );
				i = Integer.parseInt(errCode ) ;
			}
		}		
		return i ;
	}
	/**
	 * Decodes with the connection charset; an unknown charset becomes SQLCommon.EncodingException.
	 */
	protected String getStringWithCharactor(byte[] bytes) throws SQLException{
		String returnStr= null; 
		try {
			returnStr = new String(bytes, this.charSet);
		} catch (UnsupportedEncodingException e) {
			throw SQLCommon.EncodingException(e); 
		}
		return returnStr; 	
	}
	/**
	 * Sets the read timeout, in milliseconds, on whichever socket carries this connection, under
	 * the mutex; the ssl mode uses the plain channel's socket.
	 */
	protected void setNetworkTimeout(int sockeTimeOut){
		synchronized(this.getMutex() ){
			try { 
			if( useSSL.equalsIgnoreCase("tls")  ){
					socketTLS.setSoTimeout(sockeTimeOut); 
			}else if(useSSL.equalsIgnoreCase("tlcp")){	
				socketTLCP.setSoTimeout(sockeTimeOut);
			}else{
				Socket socket = this.socketChannel.socket();
				if(socket != null) socket.setSoTimeout(sockeTimeOut);
			}}catch(SocketException e){ throw new RuntimeException(e); } 
		}	
	}
	protected int getNetworkTimeout(){
		synchronized(this.getMutex() ){
				try { 
					if( useSSL.equalsIgnoreCase("tls")  ){
						return socketTLS.getSoTimeout(); 
					}else if(useSSL.equalsIgnoreCase("tlcp")){	
						return socketTLCP.getSoTimeout(); 
					}else{
				
						Socket socket = this.socketChannel.socket();
						return socket.getSoTimeout();
       				}	
				}catch(SocketException e){ 
					throw new RuntimeException(e); 
				} 
		}	
	}
	/**
	 * Throws E50028 wrapped in a RuntimeException when the encoded SQL exceeds 2 MiB; an
	 * unsupported charset leaves the length at 0, so the check passes.
	 */
	protected void checkSqlLen(String sql){
		int bufferLength = 0 ; 
		try {			
			byte[] sqlByte = sql.getBytes(charSet);  
			bufferLength = sqlByte.length;
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		}
    	if (bufferLength > maxCommandLength) {
			try{
				throw Error
					.createSQLException(
						"[E50028]SQL命令长度超过允许的最大长度",
						ReplaceEnum.excStr
								.getReplaceStr()
										+ " 50028",
						50028);
			}catch(SQLException e){ throw new RuntimeException(e); } 
    	}
	}
	
	/**
	 * Streams a file in blocks of up to 8 MiB, each prefixed by its length. It always ends with a
	 * 4-byte zero, even when the file could not be opened or read, because those errors are only
	 * printed. The local buffers leave the staging buffer untouched.
	 */
	public void sendFile(String filename){
		int bufferSize = 1024 * 1024 * 8;
		ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize+4);
		File file = new File(filename);

		try (FileInputStream fis = new FileInputStream(file)) {
			byte[] buffer = new byte[bufferSize];
			int bytesRead;
			while ((bytesRead = fis.read(buffer)) != -1) {
				byteBuffer.putInt(bytesRead);
				byteBuffer.put(buffer, 0, bytesRead);
				byteBuffer.flip();
				try{
					sendBuffer(byteBuffer);
				}catch(IOException ex){ throw new RuntimeException(ex); } 
				
				byteBuffer.clear();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		byteBuffer.putInt(0);
		byteBuffer.flip();
		try{
			sendBuffer(byteBuffer);
		}catch(IOException ex){ throw new RuntimeException(ex); } 
		
		byteBuffer.clear();
		
	}
	/**
	 * Sends 'S' for true and 'E' for false as one byte; a null flag throws when it is unboxed.
	 */
	protected void send(Boolean flag ) throws SQLException{
		char msg; 
		if(flag) msg ='S';
		else 	msg ='E'; 
		sendByte((byte)msg);
		
	}
	/**
	 * Receives length-prefixed blocks into fos until a length of -1, the terminator that send128k
	 * writes. A zero length writes an empty block and keeps reading.
	 */
	void  writeToFile (FileOutputStream fos) throws SQLException, IOException{	
		int s_len ;
		s_len = readInt();
		while(s_len !=-1){
			byte readBytes[] = readBytes(s_len);
			fos.write(readBytes);
			fos.flush();
			s_len = readInt();
		}	
	}

	/**
	 * Streams a file in 128 KiB blocks: each length goes out separately through sendI4, the bytes
	 * follow from a local buffer, and -1 ends the stream. Because sendI4 clears byteBuffer,
	 * anything staged there is dropped.
	 */
	public void send128k(String filename){
		int bufferSize = 1024 * 128;
		ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize+4);
		File file = new File(filename);

		try (FileInputStream fis = new FileInputStream(file)) {
			byte[] buffer = new byte[bufferSize];
			int bytesRead;
			while ((bytesRead = fis.read(buffer)) != -1) {
				try{
				sendI4(bytesRead); 
				byteBuffer.put(buffer, 0, bytesRead);
				byteBuffer.flip();
				sendBuffer(byteBuffer);
				}catch(IOException | SQLException ex){ throw new RuntimeException(ex); } 
				
				byteBuffer.clear();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		byteBuffer.putInt(-1);
		byteBuffer.flip();
		try{
			sendBuffer(byteBuffer);
		}catch(IOException ex){ throw new RuntimeException(ex); } 
		
		byteBuffer.clear();
		
	}
}
