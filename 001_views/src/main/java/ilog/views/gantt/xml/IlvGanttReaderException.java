package ilog.views.gantt.xml;

import org.w3c.dom.Element;

/**
 * Thrown when an element of a Gantt document cannot be read.
 */
public class IlvGanttReaderException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception. The message starts with the name of the
     * element, so the reader can tell where the document is wrong.
     * @param node The element that cannot be read.
     * @param message What is wrong with it.
     */
    public IlvGanttReaderException(Element node, String message) {
        super(node == null ? message : "<" + node.getTagName() + ">: " + message);
    }
}
