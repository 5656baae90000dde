package ilog.views.gantt.xml;

import ilog.views.gantt.IlvResource;

import org.w3c.dom.Element;

/**
 * Writes a resource into an element of a Gantt document.
 */
public interface IlvResourceWriter {

    /**
     * Writes <code>resource</code> into <code>node</code>.
     * @param node The element created for the resource.
     * @param resource The resource to write.
     * @param context The context of the document writer.
     */
    void writeResource(Element node, IlvResource resource, IlvGanttDocumentWriter.Context context);
}
