package ilog.views.gantt.model;

/**
 * The invisible root resource a model inserts when its resources have
 * several roots. It has no name and no quantity, and its ID, unique to the
 * instance, cannot be mistaken for the ID of a data resource. Its ID, name
 * and quantity cannot be set.
 */
public class IlvNullResource extends IlvAbstractResource {

    private final String id = "#null-resource@" + Integer.toHexString(System.identityHashCode(this));

    /**
     * Creates a null resource.
     */
    public IlvNullResource() {
    }

    /**
     * Returns the ID of this synthetic root.
     */
    @Override
    public String getID() {
        return id;
    }

    /**
     * Does nothing: the ID cannot be changed.
     */
    @Override
    public void setID(String id) {
    }

    /**
     * Returns <code>null</code>.
     */
    @Override
    public String getName() {
        return null;
    }

    /**
     * Does nothing: the null resource has no name.
     */
    @Override
    public void setName(String name) {
    }

    /**
     * Returns 0.
     */
    @Override
    public float getQuantity() {
        return 0f;
    }

    /**
     * Does nothing: the null resource has no quantity.
     */
    @Override
    public void setQuantity(float quantity) {
    }
}
