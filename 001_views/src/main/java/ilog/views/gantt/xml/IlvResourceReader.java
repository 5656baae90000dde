package ilog.views.gantt.xml;

import ilog.views.gantt.IlvResource;

import org.w3c.dom.Element;

/**
 * Reads a resource from an element of a Gantt document.
 */
public interface IlvResourceReader {

    /**
     * Returns the resource described by <code>node</code>.
     * @param node The element to read.
     * @param context The context of the document reader.
     * @throws IlvGanttReaderException if the element does not describe a resource.
     */
    IlvResource readResource(Element node, IlvGanttDocumentReader.Context context)
            throws IlvGanttReaderException;
}
