package ilog.views.gantt;

/**
 * This class specifies the version of the Gantt product.
 * The version is composed of a major version number, a minor version number,
 * a sub-minor version number and a patch level, together with a build number
 * and a release date.
 */
public class IlvGanttProduct {
    private IlvGanttProduct() {}

    
	/**
	 * The method to use to get the version of the product.
	 */
	public static final int getVersion() {
		return 8;
	}
	
	/**
	 * The method to use to get the minor version of the product.
	 */
	public static final int getMinorVersion() {
		return 10;
	}

	/**
	 * The method to use to get the sub-minor version of the product.
	 */
    public static final int getSubMinorVersion() {
        return 0;
    }

	/**
	 * The method to use to get the patch level of the product.
	 */
	public static final int getPatchLevel() {
		return  0;
	}
	
	/**
	 * The method to use to get the build number of the product.
	 */
	public static final long getBuildNumber() {
	    return  1;
	}
					
	/**
	 * The method to use to get the release date, as eight digits YYYYMMDD.
	 */
	public static final int getReleaseDate() {
		return 20161008;
	}
}
