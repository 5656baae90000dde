package ilog.views.gantt.xml;

import ilog.views.gantt.IlvResource;
import ilog.views.gantt.model.IlvSimpleResource;

import org.w3c.dom.Element;

/**
 * This implementation of the interface {@link IlvResourceReader} is able to
 * read resources whose only attributes are the name, the ID and the quantity.
 * You only need to specify your own implementation of
 * {@link IlvResourceReader} if your resources have other attributes to read.
 */
public class IlvSimpleResourceReader implements IlvResourceReader {

    /**
     * This method is invoked by the {@link IlvGanttDocumentReader} to read a
     * DOM element describing a resource.
     * 
     * @param node
     *                The DOM element to read.
     * @param context
     *                The context of the document reader.
     * @return The resource that has been read from the document.
     * @throws IlvGanttReaderException
     *                 If the resource cannot be read.
     */
    @Override
    public IlvResource readResource(Element node, IlvGanttDocumentReader.Context context)
            throws IlvGanttReaderException {
        String id = node.getAttribute("id");
        if (!node.hasAttribute("id")) {
            throw new IlvGanttReaderException(node, "Attribute \"id\" expected.");
        }
        String name = node.getAttribute("name");
        if (!node.hasAttribute("name")) {
            throw new IlvGanttReaderException(node, "Attribute \"name\" expected.");
        }
        String quantityString = node
                .getAttribute("quantity");
        if (!node.hasAttribute("quantity")) {
            throw new IlvGanttReaderException(node, "Attribute \"quantity\" expected.");
        }
        float quantity;
        try {
            quantity = Float.parseFloat(quantityString);
        } catch (NumberFormatException e) {
            throw new IlvGanttReaderException(node, "Attribute \"quantity\" is not a valid number.");
        }
        return createResource(id, name, quantity);
    }

    /**
     * This method creates the resource once the id, name and quantity have been
     * read. You can overwrite this method to return a subclass of
     * {@link IlvResource}.
     * 
     * @param id
     *                The ID of the resource.
     * @param name
     *                The name of the resource.
     * @param quantity
     *                The quantity of the resource.
     * @return The resource.
     */
    protected IlvResource createResource(String id, String name, float quantity) {
        return new IlvSimpleResource(id, name, quantity);
    }
}
