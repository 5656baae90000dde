/*
 * Stand-in for the framework's IlvJDBCConnectionParameters: this project's copy holds only what
 * the project calls.
 */
package ilog.views.util.data;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Objects;
import java.util.Properties;

/**
 * The settings of a JDBC connection: the database URL, the user, the password and the driver.
 * Two parameter sets with the same settings are equal.
 */
public class IlvJDBCConnectionParameters
{
	private final String url;
	private final String userName;
	private final String userPassword;
	private final String driverClassName;
	private final String driverURL;

	/**
	 * Creates connection settings.
	 * @param url The JDBC URL of the database.
	 * @param userName The user, or <code>null</code>.
	 * @param userPassword The password, or <code>null</code>.
	 * @param driverClassName The class of the JDBC driver, or <code>null</code> or empty to let
	 *        the <code>DriverManager</code> find a driver.
	 * @param driverURL The URL of the jar that holds the driver, or <code>null</code> or empty
	 *        when the driver is on the class path.
	 */
	public IlvJDBCConnectionParameters(String url, String userName, String userPassword,
									   String driverClassName, String driverURL)
	{
		this.url = url;
		this.userName = userName;
		this.userPassword = userPassword;
		this.driverClassName = driverClassName;
		this.driverURL = driverURL;
	}

	/**
	 * Returns the JDBC URL of the database.
	 * @return The URL.
	 */
	public String getURL()
	{
		return url;
	}

	/**
	 * Returns the user.
	 * @return The user name.
	 */
	public String getUserName()
	{
		return userName;
	}

	/**
	 * Returns the password.
	 * @return The password.
	 */
	public String getUserPassword()
	{
		return userPassword;
	}

	/**
	 * Returns the class name of the JDBC driver.
	 * @return The driver class name.
	 */
	public String getDriverClassName()
	{
		return driverClassName;
	}

	/**
	 * Returns the URL of the jar that holds the driver.
	 * @return The driver URL.
	 */
	public String getDriverURL()
	{
		return driverURL;
	}

	/**
	 * Opens a connection with these settings. The driver class, when given, is loaded from the
	 * driver URL, or from the class path when there is none.
	 * @return A new connection.
	 * @throws SQLException If the database refuses the connection, or the driver does not accept
	 *         the URL.
	 * @throws ReflectiveOperationException If the driver class cannot be loaded.
	 * @throws MalformedURLException If the driver URL is not a URL.
	 */
	public Connection getConnection()
		throws SQLException, ReflectiveOperationException, MalformedURLException
	{
		Properties info = new Properties();
		if (userName != null) {
			info.setProperty("user", userName);
		}
		if (userPassword != null) {
			info.setProperty("password", userPassword);
		}
		if (driverClassName == null || driverClassName.isEmpty()) {
			return DriverManager.getConnection(url, info);
		}
		ClassLoader loader = IlvJDBCConnectionParameters.class.getClassLoader();
		if (driverURL != null && !driverURL.isEmpty()) {
			loader = new URLClassLoader(new URL[] { new URL(driverURL) }, loader);
		}
		Driver driver = (Driver) Class.forName(driverClassName, true, loader)
			.getDeclaredConstructor().newInstance();
		Connection connection = driver.connect(url, info);
		if (connection == null) {
			throw new SQLException("The driver " + driverClassName + " does not accept " + url);
		}
		return connection;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof IlvJDBCConnectionParameters)) {
			return false;
		}
		IlvJDBCConnectionParameters p = (IlvJDBCConnectionParameters) obj;
		return Objects.equals(url, p.url) && Objects.equals(userName, p.userName)
			&& Objects.equals(userPassword, p.userPassword)
			&& Objects.equals(driverClassName, p.driverClassName)
			&& Objects.equals(driverURL, p.driverURL);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(url, userName, userPassword, driverClassName, driverURL);
	}
}
