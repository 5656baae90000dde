/*
 * Stand-in for the framework's IlvConvertException: this project's copy holds only what the
 * project calls.
 */
package ilog.views.util.convert;

/**
 * Thrown when a value cannot be converted to the type that is asked for.
 */
public class IlvConvertException extends Exception
{
	/**
	 * Creates an exception with a message.
	 * @param message The reason the conversion failed.
	 */
	public IlvConvertException(String message)
	{
		super(message);
	}
}
