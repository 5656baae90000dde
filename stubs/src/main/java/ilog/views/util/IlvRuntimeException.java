// Stand-in for the framework's class ilog.views.util.IlvRuntimeException: holds only what this project calls.
package ilog.views.util;

/**
 * An unchecked exception that wraps another exception.
 */
public class IlvRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates an exception caused by <code>cause</code>.
	 */
	public IlvRuntimeException(Throwable cause)
	{
		super(cause);
	}
}
