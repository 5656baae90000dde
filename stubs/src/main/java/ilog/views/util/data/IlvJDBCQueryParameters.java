/*
 * Stand-in for the framework's IlvJDBCQueryParameters: this project's copy holds only what the
 * project calls.
 */
package ilog.views.util.data;

import java.util.List;

import org.w3c.dom.Element;

/**
 * The settings of a query: its SQL text, the values of its parameters, the connection it runs on
 * and the mapper of its result columns to properties.
 * <p>
 * The XML form written by {@link #serialize} is:
 * <pre>
 * &lt;query&gt;
 *   &lt;sql&gt;SELECT ... WHERE x = ?&lt;/sql&gt;
 *   &lt;parameter type="java.lang.String"&gt;value&lt;/parameter&gt;
 *   &lt;connection url="..." user="..." password="..." driverClassName="..." driverURL="..."/&gt;
 *   &lt;mapper&gt;
 *     &lt;property name="id" type="java.lang.String" column="0"/&gt;
 *     &lt;property name="type" type="..." columnName="TYPE"&gt;
 *       &lt;value&gt;&lt;model type="..."&gt;...&lt;/model&gt;&lt;table type="..."&gt;...&lt;/table&gt;&lt;/value&gt;
 *     &lt;/property&gt;
 *   &lt;/mapper&gt;
 * &lt;/query&gt;
 * </pre>
 * A value is stored as its class name and its text (a date as its time in milliseconds). A
 * mapper with no <code>property</code> element maps the columns by their names.
 */
public class IlvJDBCQueryParameters
{
	private static final String[] connectionAttributes =
		{ "url", "user", "password", "driverClassName", "driverURL" };

	private final String query;
	private final Object[] queryParameters;
	private final IlvJDBCConnectionParameters connection;
	private final IlvTableModelMapper mapper;

	/**
	 * Creates query settings.
	 * @param query The SQL query, with <code>?</code> for each parameter.
	 * @param queryParameters The values of the parameters, or <code>null</code>.
	 * @param connection The connection settings.
	 * @param mapper The mapper that receives the table model of the result.
	 */
	public IlvJDBCQueryParameters(String query, Object[] queryParameters,
								  IlvJDBCConnectionParameters connection,
								  IlvTableModelMapper mapper)
	{
		this.query = query;
		this.queryParameters = queryParameters;
		this.connection = connection;
		this.mapper = mapper;
	}

	/**
	 * Returns the SQL query.
	 * @return The query.
	 */
	public String getQuery()
	{
		return query;
	}

	/**
	 * Returns the values of the query parameters.
	 * @return The values, or <code>null</code>.
	 */
	public Object[] getQueryParameters()
	{
		return queryParameters;
	}

	/**
	 * Returns the connection settings.
	 * @return The connection settings.
	 */
	public IlvJDBCConnectionParameters getConnection()
	{
		return connection;
	}

	/**
	 * Returns the mapper of the result columns.
	 * @return The mapper.
	 */
	public IlvTableModelMapper getMapper()
	{
		return mapper;
	}

	/**
	 * Writes these settings to a new <code>query</code> element. The element is created in the
	 * document of the parent and is not appended to it.
	 * @param parent The element the caller adds the result to.
	 * @return The <code>query</code> element.
	 */
	public Element serialize(Element parent)
	{
		Element elem = parent.getOwnerDocument().createElement("query");
		if (query != null) {
			IlvTableModelPropertyDescriptor.addChild(elem, "sql").setTextContent(query);
		}
		if (queryParameters != null) {
			for (Object value : queryParameters) {
				IlvTableModelPropertyDescriptor.writeValue(
					IlvTableModelPropertyDescriptor.addChild(elem, "parameter"), value);
			}
		}
		if (connection != null) {
			Element c = IlvTableModelPropertyDescriptor.addChild(elem, "connection");
			String[] values = { connection.getURL(), connection.getUserName(),
								connection.getUserPassword(), connection.getDriverClassName(),
								connection.getDriverURL() };
			for (int i = 0; i < values.length; i++) {
				if (values[i] != null) {
					c.setAttribute(connectionAttributes[i], values[i]);
				}
			}
		}
		if (mapper != null) {
			mapper.write(IlvTableModelPropertyDescriptor.addChild(elem, "mapper"));
		}
		return elem;
	}

	/**
	 * Reads settings written by {@link #serialize}.
	 * @param parent The element that holds the query element.
	 * @param queryElem The <code>query</code> element.
	 * @return The settings.
	 * @throws ReflectiveOperationException If a stored value or type cannot be rebuilt.
	 */
	public static IlvJDBCQueryParameters deserialize(Element parent, Element queryElem)
		throws ReflectiveOperationException
	{
		List<Element> sql = IlvTableModelPropertyDescriptor.children(queryElem, "sql");
		String query = sql.isEmpty() ? null : sql.get(0).getTextContent();
		List<Element> params = IlvTableModelPropertyDescriptor.children(queryElem, "parameter");
		Object[] queryParameters = params.isEmpty() ? null : new Object[params.size()];
		for (int i = 0; i < params.size(); i++) {
			queryParameters[i] = IlvTableModelPropertyDescriptor.readValue(params.get(i));
		}
		IlvJDBCConnectionParameters connection = null;
		List<Element> c = IlvTableModelPropertyDescriptor.children(queryElem, "connection");
		if (!c.isEmpty()) {
			String[] values = new String[connectionAttributes.length];
			for (int i = 0; i < values.length; i++) {
				values[i] = c.get(0).hasAttribute(connectionAttributes[i])
					? c.get(0).getAttribute(connectionAttributes[i]) : null;
			}
			connection = new IlvJDBCConnectionParameters(values[0], values[1], values[2],
														 values[3], values[4]);
		}
		List<Element> m = IlvTableModelPropertyDescriptor.children(queryElem, "mapper");
		IlvTableModelMapper mapper = m.isEmpty() ? null : IlvTableModelMapper.read(m.get(0));
		return new IlvJDBCQueryParameters(query, queryParameters, connection, mapper);
	}
}
