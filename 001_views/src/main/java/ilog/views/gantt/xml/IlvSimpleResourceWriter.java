package ilog.views.gantt.xml;

import ilog.views.gantt.IlvResource;

import org.w3c.dom.Element;

/**
 * This implementation of the interface {@link IlvResourceWriter} is able to
 * write resources whose only attributes are the name, the ID and the quantity.
 * You only need to specify your own implementation of
 * {@link IlvResourceWriter} if your resources have other attributes to save.
 */
public class IlvSimpleResourceWriter implements IlvResourceWriter {

    /**
     * This method is invoked by {@link IlvGanttDocumentWriter} to write a
     * resource in a document.
     * 
     * @param node
     *                The DOM element in which the resource must be saved.
     * @param resource
     *                The resource to save.
     * @param context
     *                The context of the document writer.
     */
    @Override
    public void writeResource(Element node, IlvResource resource,
                              IlvGanttDocumentWriter.Context context) {
        node.setAttribute("id", resource.getID());
        node.setAttribute("name", resource.getName());
        node.setAttribute("quantity", Float
                .toString(resource.getQuantity()));
    }
}
