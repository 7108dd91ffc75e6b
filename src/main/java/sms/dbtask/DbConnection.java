package sms.dbtask;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens the connections of the course screens to the MariaDB database that db/sms.sql creates.
 * Each call of createConnection opens a new connection; closeConnection closes the last one.
 */
public class DbConnection {

	private static final String URL = "jdbc:mariadb://localhost:3306/sms";
	private static final String USER = "sms";
	private static final String PASSWORD = "sms";
	private static Connection connection;

	public static Connection createConnection() {
		try {
			connection = DriverManager.getConnection(URL, USER, PASSWORD);
		} catch (SQLException se) {
			se.printStackTrace();
		}
		return connection;
	}

	public static void closeConnection() {
		try {
			if (connection != null)
				connection.close();
		} catch (SQLException se) {
			se.printStackTrace();
		}
	}
}
