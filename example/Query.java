import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Connects to the server given by host and port (default 127.0.0.1:5138), over the transport given
 * as the encryptor (default plain), and runs a query.
 */
public class Query {
	public static void main(String[] args) throws Exception {
		String hostPort = args.length > 0 ? args[0] : "127.0.0.1:5138";
		String url = "jdbc:" + com.pelvovex.common.ReplaceEnum.conStrProName.getReplaceStr() + "://" + hostPort + "/demo"
				+ (args.length > 1 ? "?encryptor=" + args[1] : "");
		try (Connection c = DriverManager.getConnection(url, "demo", "demo"); Statement st = c.createStatement()) {
			st.executeUpdate("CREATE TABLE IF NOT EXISTS fruit (name VARCHAR(20), kilos INT)");
			st.executeUpdate("DELETE FROM fruit");
			st.executeUpdate("INSERT INTO fruit VALUES ('apple', 3), ('pear', 4)");
			try (ResultSet rs = st.executeQuery("SELECT COUNT(*), SUM(kilos) FROM fruit")) {
				rs.next();
				System.out.println(rs.getInt(1) + " fruits, " + rs.getInt(2) + " kilos");
			}
		}
	}
}
