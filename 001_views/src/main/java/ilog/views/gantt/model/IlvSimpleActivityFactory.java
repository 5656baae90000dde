package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvActivityFactory;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.IlvResourceUtil;

import java.util.ResourceBundle;

/**
 * This class is an implementation of IlvActivityFactory that
 * creates IlvSimpleActivity instances.
 * The newly created activity has the id taken from
 * IlvActivityFactory.NewActivity.id key of the default resource file bundle.
 * Its name has then IlvActivityFactory.NewActivity.name key of the
 * default resource file bundle.
 */
public class IlvSimpleActivityFactory implements IlvActivityFactory
{
	private ResourceBundle resourceBundle =
		IlvResourceUtil.getBundle("ilog.views.gantt.model.resources.messages",
								  IlvLocaleUtil.getCurrentLocale(),
								  IlvSimpleActivityFactory.class.getClassLoader());

	public IlvActivity createActivity(IlvTimeInterval ti) {
		return new IlvSimpleActivity(
			resourceBundle.getString("IlvActivityFactory.NewActivity.id"),
			resourceBundle.getString("IlvActivityFactory.NewActivity.name"), ti);
	}
}
