package ilog.views.gantt.project;

import ilog.views.gantt.IlvGanttModel;

import java.net.URL;

import org.w3c.dom.Element;

/**
 * A source a Gantt model is read from and written to. Its settings are
 * stored in XML, in a file whose URL is the base URL of the data source:
 * paths in the settings can be relative to it.
 */
public abstract class IlvGanttDataSource {

    private URL baseURL;

    /**
     * Returns the URL of the file the settings of this data source are
     * stored in.
     * @return The base URL, or <code>null</code>.
     */
    public URL getBaseURL() {
        return baseURL;
    }

    /**
     * Sets the URL of the file the settings of this data source are stored
     * in.
     * @param baseURL The base URL, or <code>null</code>.
     */
    public void setBaseURL(URL baseURL) {
        this.baseURL = baseURL;
    }

    /**
     * Returns whether the data source is set up to read activities.
     * @return <code>true</code> if activities can be read.
     */
    public abstract boolean areActivitiesConfigured();

    /**
     * Returns whether the data source is set up to read resources.
     * @return <code>true</code> if resources can be read.
     */
    public abstract boolean areResourcesConfigured();

    /**
     * Returns whether the data source is set up to read reservations.
     * @return <code>true</code> if reservations can be read.
     */
    public abstract boolean areReservationsConfigured();

    /**
     * Returns whether the data source is set up to read constraints.
     * @return <code>true</code> if constraints can be read.
     */
    public abstract boolean areConstraintsConfigured();

    /**
     * Fills a Gantt model from the data source.
     * @param model The model.
     * @throws Exception If the data cannot be read.
     */
    public abstract void read(IlvGanttModel model) throws Exception;

    /**
     * Writes a Gantt model to the data source.
     * @param model The model.
     * @throws Exception If the data cannot be written.
     */
    public abstract void write(IlvGanttModel model) throws Exception;

    /**
     * Writes the settings of the data source as children of an element.
     * @param parent The element.
     * @throws Exception If the settings cannot be written.
     */
    protected abstract void serializeImpl(Element parent) throws Exception;

    /**
     * Reads the settings of the data source from an element.
     * @param parent The element.
     * @throws Exception If the settings cannot be read.
     */
    protected abstract void deserializeImpl(Element parent) throws Exception;
}
