package ilog.views.gantt;

/**
 * Creates the resource objects that interactive editing adds to a Gantt model.
 */
public interface IlvResourceFactory {

    /**
     * Creates a resource.
     */
    IlvResource createResource();
}
