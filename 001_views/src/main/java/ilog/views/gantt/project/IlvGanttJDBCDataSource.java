/*
 * Reads a Gantt model from a database by running one JDBC query for each kind of item: activities,
 * resources, constraints and reservations. Each query's parameters hold a connection, the SQL
 * text, its arguments and a mapper. read() opens each connection once, wraps each query in a JDBC
 * table model and attaches that model to the mapper it gives to the table Gantt model. When the
 * parameters are saved to or loaded from XML, the database path after "DBQ=" in each connection
 * URL is rewritten. On save it is made relative to the data source's base URL, and on load it is
 * resolved against that URL.
 */
package ilog.views.gantt.project;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.model.table.IlvTableGanttModel;
import ilog.views.util.data.IlvJDBCConnectionParameters;
import ilog.views.util.data.IlvJDBCQueryParameters;
import ilog.views.util.data.IlvJDBCTableModel;
import ilog.views.util.data.IlvTableModelMapper;
import ilog.views.util.internal.IlvURLUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A Gantt data source that reads the Gantt model through JDBC SQL requests.<br>
 * Set the parameters of the JDBC SQL requests to the JDBC data source.<br>
 * @see #setConstraintQueryParameters
 * @see #setReservationQueryParameters
 * @see #setResourceQueryParameters
 * @see #setActivityQueryParameters
 * @see IlvJDBCQueryParameters
 */
public class IlvGanttJDBCDataSource
    extends IlvGanttDataSource
{

    /**
     * The four query parameter sets; each stays null until it is set or deserialized, and a null
     * set means read() leaves that part of the model's mapping untouched.
     */
    private IlvJDBCQueryParameters activityQueryParameters;
    private IlvJDBCQueryParameters resourceQueryParameters;
    private IlvJDBCQueryParameters reservationQueryParameters;
    private IlvJDBCQueryParameters constraintQueryParameters;

    /**
     * Sets the query parameters for activities.
     * @param parameters The parameters to get activities from the
     * ODBC data source.
     */
    public void setActivityQueryParameters(IlvJDBCQueryParameters parameters) {
	activityQueryParameters = parameters;
    }

    /**
     * Returns the query parameters for activities.
     * @return the query parameters for activities.
     */
    public IlvJDBCQueryParameters getActivityQueryParameters() {
	return activityQueryParameters;
    }

    @Override
    public boolean areActivitiesConfigured() {
	// A null query still counts as configured, since "".equals(null) is false; only a null
	// parameter set or an empty query string returns false.
	return getActivityQueryParameters() != null
	    && !"".equals(getActivityQueryParameters().getQuery());
    }

    /**
     * Sets the query parameters for resources.
     * @param parameters The query parameters to get resources from the
     * ODBC data source.
     */
    public void setResourceQueryParameters(IlvJDBCQueryParameters parameters) {
	resourceQueryParameters = parameters;
    }

    /**
     * Returns the query parameters for resources.
     * @return the query parameters for resources.
     */
    public IlvJDBCQueryParameters getResourceQueryParameters() {
	return resourceQueryParameters;
    }

    @Override
    public boolean areResourcesConfigured() {
	return getResourceQueryParameters() != null
	    && !"".equals(getResourceQueryParameters().getQuery());
    }

    /**
     * Sets the query parameters for reservations.
     * @param parameters The parameters to get reservations from the
     * ODBC data source.
     */
    public void setReservationQueryParameters
	(IlvJDBCQueryParameters parameters)
    {
	reservationQueryParameters = parameters;
    }

    /**
     * Returns the query parameters for reservations.
     * @return the query parameters for reservations.
     */
    public IlvJDBCQueryParameters getReservationQueryParameters() {
	return reservationQueryParameters;
    }

    @Override
    public boolean areReservationsConfigured() {
	return getReservationQueryParameters() != null
	    && !"".equals(getReservationQueryParameters().getQuery());
    }

    /**
     * Sets the query parameters for constraints.
     * @param parameters The parameters to get constraints from the
     * ODBC data source.
     */
    public void setConstraintQueryParameters
	(IlvJDBCQueryParameters parameters)
    {
	constraintQueryParameters = parameters;
    }

    /**
     * Returns the query parameters for constraints.
     * @return the query parameters for constraints.
     */
    public IlvJDBCQueryParameters getConstraintQueryParameters() {
	return constraintQueryParameters;
    }

    @Override
    public boolean areConstraintsConfigured() {
	return getConstraintQueryParameters() != null
	    && !"".equals(getConstraintQueryParameters().getQuery());
    }

    @Override
    public void read(IlvGanttModel gmodel) throws Exception {
	if (gmodel instanceof IlvTableGanttModel) {
	    IlvTableGanttModel gm = (IlvTableGanttModel)gmodel;
	    // Connections opened during this one read, keyed by their connection parameters, so that
	    // queries with equal parameters share a single Connection; the map is discarded when read
	    // returns.
	    Map connections = new HashMap(4);
	    IlvJDBCTableModel tableModel;
	    IlvTableModelMapper mapper;
	    // Only a null parameter set is skipped here; a set whose query is empty still builds a
	    // table model, which areActivitiesConfigured would report as not configured.
	    if (activityQueryParameters != null) {
		tableModel = new IlvJDBCTableModel
		    (getCachedConnection
			(connections, activityQueryParameters.getConnection()),
			activityQueryParameters.getQuery(),
			activityQueryParameters.getQueryParameters());
		mapper = activityQueryParameters.getMapper();
		// The mapper gets its table model before it is handed to the Gantt model, so the Gantt
		// model always receives a mapper that already has rows.
		mapper.setTableModel(tableModel);
		gm.setActivityMapper(mapper);
	    }
	    if (resourceQueryParameters != null) {
		tableModel = new IlvJDBCTableModel
		    (getCachedConnection
			(connections, resourceQueryParameters.getConnection()),
			resourceQueryParameters.getQuery(),
			resourceQueryParameters.getQueryParameters());
		mapper = resourceQueryParameters.getMapper();
		mapper.setTableModel(tableModel);
		gm.setResourceMapper(mapper);
	    }
	    if (constraintQueryParameters != null) {
		tableModel = new IlvJDBCTableModel
		    (getCachedConnection
			(connections, constraintQueryParameters.getConnection()),
			constraintQueryParameters.getQuery(),
			constraintQueryParameters.getQueryParameters());
		mapper = constraintQueryParameters.getMapper();
		mapper.setTableModel(tableModel);
		gm.setConstraintMapper(mapper);
	    }
	    if (reservationQueryParameters != null) {
		tableModel = new IlvJDBCTableModel
		    (getCachedConnection
			(connections, reservationQueryParameters.getConnection()),
			reservationQueryParameters.getQuery(),
			reservationQueryParameters.getQueryParameters());
		mapper = reservationQueryParameters.getMapper();
		mapper.setTableModel(tableModel);
		gm.setReservationMapper(mapper);
	    }
	    // Runs once, after all mappers present have been installed in the fixed order activities,
	    // resources, constraints, reservations.
	    gm.initializeMapping();
	} else {
	    throw new IllegalArgumentException
		("IlvGanttModel must be an IlvTableGanttModel subclass");
	}
    }

    /**
     * Looks the parameters up with Map.get, so lookup relies on IlvJDBCConnectionParameters
     * equals/hashCode; on a miss it opens a new connection and stores it, and any exception from
     * opening propagates to read().
     */
    private Connection getCachedConnection(Map connections,
					   IlvJDBCConnectionParameters parameters)
	throws Exception
    {
	Connection connection = (Connection)connections.get(parameters);
	if (connection == null) {
	    connection = parameters.getConnection();
	    connections.put(parameters, connection);
	}
	return connection;
    }

    @Override
    public void write(IlvGanttModel gm) throws Exception {
	
    }

    @Override
    protected void serializeImpl(Element parent) throws Exception {
	Element elem = null;
	if (activityQueryParameters != null) {
	    // The relativized copy is serialized; the field keeps the path set by the caller.
	    elem = makeDatabasePathRelative(activityQueryParameters).serialize(parent);
	    // The "model" attribute is the key deserializeImpl uses to route each query element back
	    // to the matching field.
	    elem.setAttribute("model", "activities");
	    parent.appendChild(elem);
	}
	if (resourceQueryParameters != null) {
	    elem = makeDatabasePathRelative(resourceQueryParameters).serialize(parent);
	    elem.setAttribute("model", "resources");
	    parent.appendChild(elem);
	}
	if (constraintQueryParameters != null) {
	    elem = makeDatabasePathRelative(constraintQueryParameters).serialize(parent);
	    elem.setAttribute("model", "constraints");
	    parent.appendChild(elem);
	}
	if (reservationQueryParameters != null) {
	    elem = makeDatabasePathRelative(reservationQueryParameters).serialize(parent);
	    elem.setAttribute("model", "reservations");
	    parent.appendChild(elem);
	}
    }

    @Override
    protected void deserializeImpl(Element parent) throws Exception {
	// getElementsByTagName searches all descendants of parent, in document order, so a later
	// element with the same model attribute overwrites an earlier one; elements with any other
	// model value are ignored, and fields with no element keep their current value.
	NodeList list = parent.getElementsByTagName("query");
	Element elemNode;
	for (int i = 0; i < list.getLength(); i++) {
	    elemNode = (Element)list.item(i);
	    if ("activities".equals(elemNode.getAttribute("model"))) {
		activityQueryParameters =
		    IlvJDBCQueryParameters.deserialize(parent, elemNode);
		activityQueryParameters =
		    resolveDatabasePath(activityQueryParameters);
	    } else if ("resources".equals(elemNode.getAttribute("model"))) {
		resourceQueryParameters =
		    IlvJDBCQueryParameters.deserialize(parent, elemNode);
		resourceQueryParameters =
		    resolveDatabasePath(resourceQueryParameters);
	    } else if ("constraints".equals(elemNode.getAttribute("model"))) {
		constraintQueryParameters =
		    IlvJDBCQueryParameters.deserialize(parent, elemNode);
		constraintQueryParameters =
		    resolveDatabasePath(constraintQueryParameters);
	    } else if ("reservations".equals(elemNode.getAttribute("model"))) {
		reservationQueryParameters =
		    IlvJDBCQueryParameters.deserialize(parent, elemNode);
		reservationQueryParameters =
		    resolveDatabasePath(reservationQueryParameters);
	    }
	}
    }

    /**
     * Returns the parameters unchanged when there is no base URL, no "DBQ=" in the connection URL,
     * or the path is absolute; otherwise it returns a new parameter set that differs only in its
     * connection URL. Example: base file /home/u/proj/plan.xml and DBQ=../db/p.mdb give
     * /home/u/proj/../db/p.mdb, which canonicalizes to DBQ=/home/u/db/p.mdb.
     */
    private IlvJDBCQueryParameters resolveDatabasePath(IlvJDBCQueryParameters parameters) {
	IlvJDBCQueryParameters result = parameters;
	URL dataSourceURL = getBaseURL();
	if (dataSourceURL != null) {
	    IlvJDBCConnectionParameters connectionParameters =
	    	parameters.getConnection();
	    String url = connectionParameters.getURL();
	    // lastIndexOf picks the final "DBQ=", and everything after it up to the end of the URL is
	    // taken as the path.
	    int start = url.lastIndexOf("DBQ=");
	    if (start != -1) {
		start += 4;
		String oldDBQ = url.substring(start);
		boolean isLinux = false;
		// Flags a path of the form "/X:..." so that it bypasses the absolute-path check below and
		// is rewritten without its leading slash.
		if (oldDBQ.startsWith("/") && oldDBQ.charAt(2) == ':') {
		    isLinux = true;
		}
		File file = new File(oldDBQ);
		if (!isLinux && file.isAbsolute()) {
		    // An absolute url was specified; we do not resolve it.
		    return result;
		}
		StringBuffer newURL = new StringBuffer(url.substring(0, start));
		String filename = IlvURLUtil.convertFileURLToFilename(dataSourceURL);
		// Keeps the base file name up to and including its last separator, so that oldDBQ is
		// joined to the directory; with no separator, index is -1 and the prefix becomes empty.
		int index = filename.lastIndexOf(File.separatorChar);
		if (index < filename.length()) {
		    filename = filename.substring(0, index + 1);
		}
		file = new File(filename + oldDBQ);
		try {
		    // If canonicalization fails, the error is only logged at debug level and the joined,
		    // non-canonical path is used.
		    file = file.getCanonicalFile();
		} catch (IOException e) {
		    Logger logger = LoggerFactory.getLogger(getClass());
		    logger.debug(e.getLocalizedMessage(), e);
		}
		if (isLinux) {
		    // A path of the form "/X:..." is kept without its leading slash.
		    newURL.append(oldDBQ.substring(1).replace(File.separatorChar, '/'));
		} else {
		    // Separators are turned into '/' so the stored URL has the same form on every
		    // platform.
		    newURL.append(file.toString().replace(File.separatorChar, '/'));
		}
		url = newURL.toString();
		// Rebuilds the connection parameters with the new URL, copying the user name, password,
		// driver class and driver URL as they are.
		IlvJDBCConnectionParameters newParameters =
		    new IlvJDBCConnectionParameters
		    (url,
		     connectionParameters.getUserName(),
		     connectionParameters.getUserPassword(),
		     connectionParameters.getDriverClassName(),
		     connectionParameters.getDriverURL());
		result =
		    new IlvJDBCQueryParameters(parameters.getQuery(),
					       parameters.getQueryParameters(),
					       newParameters,
					       parameters.getMapper());
	    }
	}
	return result;
    }

    /**
     * Turns the DBQ path into an absolute URL and rewrites it relative to the data source's base
     * URL with getRelativeURL. With no base URL, no "DBQ=" or a MalformedURLException, the
     * original parameters are returned as they are.
     */
    private IlvJDBCQueryParameters makeDatabasePathRelative
	(IlvJDBCQueryParameters parameters)
    {
	IlvJDBCQueryParameters result = parameters;
	URL dataSourceURL = getBaseURL();
	if (dataSourceURL != null) {
	    IlvJDBCConnectionParameters connectionParameters =
	    	parameters.getConnection();
	    String url = connectionParameters.getURL();
	    int start = url.lastIndexOf("DBQ=");
	    if (start != -1) {
		start += 4;
		String oldDBQ = url.substring(start);
		File file = new File(oldDBQ);
		URL dbURL;
		try {
		    dbURL = IlvURLUtil.convertFileToAbsoluteURL(file);
		} catch (MalformedURLException exc) {
		    dbURL = null;
		}
		if (dbURL != null) {
		    String newDBQ = getRelativeURL(dbURL, dataSourceURL);
		    url = url.substring(0, start) + newDBQ;
		    IlvJDBCConnectionParameters newParameters =
			new IlvJDBCConnectionParameters
			(url,
			 connectionParameters.getUserName(),
			 connectionParameters.getUserPassword(),
			 connectionParameters.getDriverClassName(),
			 connectionParameters.getDriverURL());
		    result =
			new IlvJDBCQueryParameters(parameters.getQuery(),
						   parameters.getQueryParameters(),
						   newParameters,
						   parameters.getMapper());
		}
	    }
	}
	return result;
    }

    /**
     * Example: file /data/db/p.mdb against base /data/proj/x.xml gives relPaths [data, db, p.mdb]
     * and basePaths [data, proj] once the base file name is dropped. The common prefix is 1, which
     * yields one ".." followed by db/p.mdb, that is "../db/p.mdb".
     */
    private static String getRelativeURL(URL url, URL baseURL) {
        String file = IlvURLUtil.convertFileURLToFilename(url);
        file = file.replace(File.separatorChar, '/');
	// A different protocol, host or port can't be expressed relatively, so the whole path is
	// returned with '/' separators.
	if (!hasSameAuthority(url, baseURL))
	    return file;
        String baseFile = IlvURLUtil.convertFileURLToFilename(baseURL);
        baseFile = baseFile.replace(File.separatorChar, '/');
        String query = url.getQuery();
        String ref = url.getRef();

        List relPaths = splitPath(file);
        if (file.equals(baseFile)) {
            // When the target is the base file itself, only its last segment is returned.
            return (String)relPaths.get(relPaths.size() - 1);
        }

        List basePaths = splitPath(baseFile);
        // A base without a trailing '/' names a file, so its last segment is removed and paths are
        // measured from its directory.
        if (!baseFile.endsWith("/")) {
            basePaths.remove(basePaths.size() - 1);
        }
        int commonStart = 0;
        commonStart = commonPrefixLength(relPaths, basePaths);
        if (commonStart == 0) {
            // No shared leading segment means nothing to climb back to, so the absolute path is
            // kept.
            return file;
        }

        if (commonStart == relPaths.size()) {
            // When the target is entirely a prefix of the base, one segment is taken back from the
            // common part so that at least the target's last segment is written after the "..".
            commonStart--;
        }

        ArrayList newPaths = new ArrayList();
        // One ".." for every base segment beyond the common prefix.
        for (int i = basePaths.size(); i > commonStart; i--) {
            newPaths.add("..");
        }
        for (int i = commonStart; i < relPaths.size(); i++) {
            newPaths.add(relPaths.get(i));
        }

        return buildUrlString(newPaths, ref, query);
    }

    /**
     * Two URLs share an authority only when protocol, host and port are all equal; a port of -1 on
     * one side and an explicit default port on the other count as different.
     */
    private static boolean hasSameAuthority(URL url, URL baseURL) {
	if (!url.getProtocol().equals(baseURL.getProtocol()))
	    return false;
	if (!url.getHost().equals(baseURL.getHost()))
	    return false;
	if (url.getPort() != baseURL.getPort())
	    return false;
	return true;
    }

    /**
     * StringTokenizer already skips empty tokens between repeated '/' characters, so leading,
     * trailing and doubled slashes produce no empty segments.
     */
    private static List<String> splitPath(String relPath) {
        ArrayList<String> paths = new ArrayList<String>();
        StringTokenizer tokens = new StringTokenizer(relPath, "/");
        while (tokens.hasMoreElements()) {
            String token = (String)tokens.nextElement();
            if (token.length() != 0) {
                paths.add(token);
            }
        }
        return paths;
    }

    private static int commonPrefixLength(List<String> relPaths,
	    				  List<String> basePaths)
    {
        // Compares segment by segment with equals, which is case-sensitive, and stops at the first
        // mismatch or at the end of the shorter list.
        int maxPrefixLength = Math.min(basePaths.size(), relPaths.size());
        int commonPrefixLength = 0;
        while (commonPrefixLength < maxPrefixLength) {
            if (relPaths.get(commonPrefixLength).equals
                (basePaths.get(commonPrefixLength)))
                commonPrefixLength++;
            else
                break;
        }
        return commonPrefixLength;
    }

    /**
     * Joins segments with '/' and no leading or trailing slash; the fragment and query are
     * appended only when non-null.
     */
    private static String buildUrlString(List<String> relPaths,
	    				 String ref, String query)
    {
        StringBuffer urlBuff = new StringBuffer();
        for (Iterator<String> iter = relPaths.iterator(); iter.hasNext(); ) {
            String str = iter.next();
            urlBuff.append(str);
            if (iter.hasNext()) {
                urlBuff.append("/");
            }
        }
        if (ref != null) {
            urlBuff.append('#');
            urlBuff.append(ref);
        }
        if (query != null) {
            urlBuff.append('?');
            urlBuff.append(query);
        }
        return urlBuff.toString();
    }
}
