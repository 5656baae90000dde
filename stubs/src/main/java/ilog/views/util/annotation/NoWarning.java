// Stand-in for the framework's annotation ilog.views.util.annotation.NoWarning: holds only what this project calls.
package ilog.views.util.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Tells a source checker that the named uses in the annotated element are
 * meant and need no warning. It has no effect at run time.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NoWarning
{
	/**
	 * The uses that need no warning, for example a constructor signature.
	 */
	String[] value();
}
