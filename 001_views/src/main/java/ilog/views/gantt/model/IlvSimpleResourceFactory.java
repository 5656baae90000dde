/*
 * Creates resources whose default ID and name come from a message bundle, loaded once per factory
 * with the locale current at that moment.
 */
package ilog.views.gantt.model;

import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvResourceFactory;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.IlvResourceUtil;

import java.util.ResourceBundle;

/**
 * This class is an implementation of IlvResourceFactory
 * that creates IlvSimpleResource instances.
 */
public class IlvSimpleResourceFactory implements IlvResourceFactory
{
	private ResourceBundle resourceBundle =
		IlvResourceUtil.getBundle("ilog.views.gantt.model.resources.messages",
								  IlvLocaleUtil.getCurrentLocale(),
								  IlvSimpleResourceFactory.class.getClassLoader());

	public IlvResource createResource() {
		// Every call reads the same two keys, so all resources from one factory share the same ID
		// and name, and the two-argument constructor gives them quantity 1.
		return new IlvSimpleResource(
			resourceBundle.getString("IlvResourceFactory.NewResource.id"),
			resourceBundle.getString("IlvResourceFactory.NewResource.name"));
	}
}
