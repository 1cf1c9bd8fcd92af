// Stand-in for the database server: speaks the driver's TCP protocol and hands the SQL to HSQLDB.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A plain TCP server on 127.0.0.1, one thread per client socket. Each client is a Session with
 * its own connection to the in-memory HSQLDB database named in its login string, which does the
 * SQL work. It knows one user and password.
 *
 * <p>Run: {@code java -cp <test classpath> standin.StandInServer <port> <user> <password>}
 */
public class StandInServer implements AutoCloseable {
	final String user;
	final String password;
	private final ServerSocket listener;
	private final Set<Session> sessions = Collections.synchronizedSet(new HashSet<Session>());
	private Thread acceptor;

	public StandInServer(int port, String user, String password) throws IOException {
		this.user = user;
		this.password = password;
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	/** Accepts clients on a daemon thread and returns. */
	public StandInServer start() {
		acceptor = new Thread(this::acceptLoop, "stand-in-accept-" + getPort());
		acceptor.setDaemon(true);
		acceptor.start();
		return this;
	}

	private void acceptLoop() {
		while (!listener.isClosed()) {
			try {
				Socket socket = listener.accept();
				Session session = new Session(this, socket);
				sessions.add(session);
				Thread t = new Thread(() -> {
					try {
						session.run();
					} finally {
						sessions.remove(session);
					}
				}, "stand-in-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Number of clients connected now. */
	public int sessionCount() {
		return sessions.size();
	}

	/** Returns when the port takes no more clients; a client accepted meanwhile is closed too. */
	@Override
	public void close() throws IOException {
		listener.close();
		try {
			if (acceptor != null) {
				acceptor.join();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		synchronized (sessions) {
			for (Session s : sessions) {
				s.close();
			}
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("usage: StandInServer <port> <user> <password>");
			System.exit(2);
		}
		StandInServer server = new StandInServer(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("stand-in server listening on 127.0.0.1:" + server.getPort());
		server.acceptLoop();
	}
}
