package ilog.views.gantt.model.table;

/**
 * The errors of the table model package.
 */
final class IlvErrorConstants {

    private IlvErrorConstants() {
    }

    /**
     * Thrown by the table activities, resources, constraints and reservations
     * when a property cannot be read through the mapper of the model. The
     * model turns it into an
     * {@link ilog.views.util.data.IlvTableModelMappingException} when it
     * loads its tables.
     */
    static final class MappingException extends RuntimeException {

        /**
         * The name of the property that could not be read.
         */
        final String propertyName;

        MappingException(String message, String propertyName, Throwable cause) {
            super(message, cause);
            this.propertyName = propertyName;
        }
    }
}
