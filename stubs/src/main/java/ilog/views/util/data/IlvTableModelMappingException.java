/*
 * Stand-in for the framework's IlvTableModelMappingException: this project's copy holds only what
 * the project calls.
 */
package ilog.views.util.data;

/**
 * Thrown when a property is not mapped to a column of a table model, or when a mapping is
 * incomplete.
 */
public class IlvTableModelMappingException extends Exception
{
	private final String propertyName;

	/**
	 * Creates an exception with a message.
	 * @param message The reason.
	 */
	public IlvTableModelMappingException(String message)
	{
		this(message, null, null);
	}

	/**
	 * Creates an exception about a property.
	 * @param message The reason.
	 * @param propertyName The name of the property, or <code>null</code>.
	 * @param cause The cause, or <code>null</code>.
	 */
	public IlvTableModelMappingException(String message, String propertyName, Throwable cause)
	{
		super(message, cause);
		this.propertyName = propertyName;
	}

	/**
	 * Returns the name of the property the exception is about.
	 * @return The property name, or <code>null</code>.
	 */
	public String getPropertyName()
	{
		return propertyName;
	}
}
