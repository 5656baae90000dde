package ilog.views.gantt.xml;

/**
 * Writes a Gantt model to an XML document. It creates one element per item
 * and lets pluggable writers, such as {@link IlvResourceWriter} and
 * {@link IlvReservationWriter}, fill in its attributes. The writers are
 * given a {@link Context}.
 */
public class IlvGanttDocumentWriter {

    /**
     * What a document writer tells the element writers about the document
     * being written.
     */
    public interface Context {
    }
}
