package ilog.views.gantt.model.table;

import ilog.views.gantt.event.ResourceNameEvent;
import ilog.views.gantt.event.ResourceQuantityEvent;
import ilog.views.gantt.model.IlvAbstractResource;
import ilog.views.gantt.model.general.IlvGeneralResource;
import ilog.views.gantt.model.general.ResourceUserPropertyEvent;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.convert.IlvConvertException;
import ilog.views.util.data.IlvTableModelMappingException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A resource that wraps a
 * {@link ilog.views.gantt.model.general.IlvGeneralResource} while it is not
 * attached to a model, and reads and writes its properties from a table once
 * it is attached to a row of an {@link IlvTableGanttModel}.
 * The resources can have any number of properties besides the three reserved
 * properties:
 * <ul>
 * <li>{@link #ID_PROPERTY}, which defines the identifier of the resource.
 * <li>{@link #NAME_PROPERTY}, which defines the name of the resource
 * <li>{@link #QUANTITY_PROPERTY}, which defines the quantity of the resource
 * </ul>
 */
public class IlvTableResource extends IlvAbstractResource implements
		IlvUserPropertyHolder {

	/** The name of the property holding the resource ID in a table model. */
	public static final String ID_PROPERTY = "id";
	/** The name of the property holding the resource name in a table model. */
	public static final String NAME_PROPERTY = "name";
	/** The name of the property holding the resource quantity in a table model. */
	public static final String QUANTITY_PROPERTY = "quantity";
	/** The name of the property holding the parent ID in a table model. */
	public static final String PARENT_ID_PROPERTY = "parentID";

	private static final String[] reservedPropertyNames = {//
	ID_PROPERTY,//
			NAME_PROPERTY,//
			QUANTITY_PROPERTY };

	private int modelIndex = -1;
	private IlvGeneralResource generalResource;

	private static final Logger logger = LoggerFactory
			.getLogger(IlvTableResource.class);

	/**
	 * Constructs an empty resource attached to a Gantt model.
	 * 
	 * @param model
	 *            The Gantt model.
	 * @param row
	 *            The row in the model containing the property values for this
	 *            resource, or -1 if the resource is not mapped to a row.
	 */
	IlvTableResource(IlvTableGanttModel model, int row) {
		setGanttModelImpl(model);
		modelIndex = row;
	}

	/**
	 * Constructs a resource instance with the specified ID, name and
	 * quantity.
	 * 
	 * @param id
	 *            The ID of the resource.
	 * @param name
	 *            The name of the resource.
	 * @param quantity
	 *            The quantity of resource available at any time.
	 */
	public IlvTableResource(String id, String name, float quantity) {
		generalResource = new IlvGeneralResource(id, name, quantity);
	}

	/**
	 * Constructs a resource instance with the specified ID and the specified
	 * name.
	 * 
	 * @param id
	 *            The ID of the resource.
	 * @param name
	 *            The name of the resource.
	 */
	public IlvTableResource(String id, String name) {
		generalResource = new IlvGeneralResource(id, name);
	}

	private IlvTableGanttModel getTableModel() {
		return (IlvTableGanttModel) getGanttModel();
	}

	/** {@inheritDoc} */
	@Override
	public String getID() {
		if (generalResource == null && modelIndex != -1) {
			try {
				return Objects.toString(getModelProperty(ID_PROPERTY), null);
			} catch (IlvTableModelMappingException e) {
				throw new IlvErrorConstants.MappingException(
						"IlvTableModelAdapter for resources is "
								+ "not correctly configured",
						e.getPropertyName(), e);
			}
		} else if (generalResource == null)
			return null;
		else
			return generalResource.getID();
	}

	/** {@inheritDoc} */
	@Override
	public void setID(String id) {
		if (generalResource != null || modelIndex == -1) {
			if (generalResource == null)
				generalResource = new IlvGeneralResource(null, null);
			generalResource.setID(id);
			return;
		}
		throw new IllegalStateException(
				"setID can't be called when the activity is added to a model.");
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		if (generalResource == null && modelIndex != -1) {
			try {
				return (String) getModelProperty(NAME_PROPERTY);
			} catch (IlvTableModelMappingException e) {
				throw new IlvErrorConstants.MappingException(
						"IlvTableModelAdapter for resources is not correctly configured",
						e.getPropertyName(), e);
			}
		} else if (generalResource == null)
			return null;
		else
			return generalResource.getName();
	}

	/** {@inheritDoc} */
	@Override
	public void setName(String name) {
		if (generalResource != null || modelIndex == -1) {
			if (generalResource == null)
				generalResource = new IlvGeneralResource(null, null);
			generalResource.setName(name);
		} else {
			if (!isEditableProperty(NAME_PROPERTY))
				return;
			ResourceNameEvent evt = fireNameAboutToChange(name);
			if (evt.isVetoed())
				return;
			String oldName = getName();
			writeModelProperty(NAME_PROPERTY, evt.getNewName());
			fireNameChanged(oldName);
		}
	}

	/** {@inheritDoc} */
	@Override
	public float getQuantity() {
		if (generalResource == null && modelIndex != -1) {
			try {
				return (Float) getModelProperty("quantity");
			} catch (IlvTableModelMappingException e) {
				throw new IlvErrorConstants.MappingException(
						"IlvTableModelAdapter for resources is not correctly configured",
						e.getPropertyName(), e);
			}
		} else if (generalResource == null)
			return 0f;
		else
			return generalResource.getQuantity();
	}

	/** {@inheritDoc} */
	@Override
	public void setQuantity(float quantity) {
		if (generalResource != null || modelIndex == -1) {
			if (generalResource == null)
				generalResource = new IlvGeneralResource(null, null);
			generalResource.setQuantity(quantity);
		} else {
			if (!isEditableProperty(QUANTITY_PROPERTY))
				return;
			ResourceQuantityEvent evt = fireQuantityAboutToChange(quantity);
			if (evt.isVetoed())
				return;
			float oldQuantity = getQuantity();
			writeModelProperty(QUANTITY_PROPERTY, Float.valueOf(evt
					.getNewQuantity()));
			fireQuantityChanged(oldQuantity);
		}
	}

	/*
	 * Get the parent ID if any, null otherwise.
	 */
	final String getParentID() {
		Object val = getProperty(PARENT_ID_PROPERTY);
		return val != null ? val.toString() : null;
	}

	/*
	 * Writes the parent ID to the model.
	 */
	final void setParentID(String id) {
		writeModelProperty(PARENT_ID_PROPERTY, id);

	}

	private boolean isEditableProperty(String name) {
		return (getTableModel().getResourceMapperInternal()).isPropertyEditable(name, modelIndex);
	}

	void setModelIndex(int row) {
		if (row != modelIndex) {
			if (row != -1) {
				if (modelIndex == -1) {
					modelIndex = row;
					copyToModel();
				} else {
					modelIndex = row;
					if (generalResource != null)
						generalResource = null;
				}
			} else {
				copyFromModel();
				modelIndex = row;
			}
		}
	}

	int getModelIndex() {
		return modelIndex;
	}

	private void copyToModel() {
		List<String> names = new ArrayList<String>(generalResource
				.getPropertyNames());
		// Write the ID property last.
		names.remove(names.indexOf(ID_PROPERTY));
		if (generalResource.getProperty(ID_PROPERTY) != null)
			names.add(ID_PROPERTY);
		for (String name : names) {
			try {
				getTableModel().getResourceMapperInternal().setProperty(name, modelIndex,
						generalResource.getProperty(name));
			} catch (IlvConvertException e) {
				logger.debug(
						"this is normal the property ({}) may not be known by the table",
						name, e);
			} catch (IlvTableModelMappingException e) {
				logger.debug(
						"this is normal the property ({}) may not be known by the table",
						name, e);
			}
		}
		generalResource = null;
	}

	void copyFromModel() {
		if (generalResource != null)
			return;
		IlvGeneralResource general = new IlvGeneralResource(null, null);
		for (Iterator<String> names = propertyNameIterator(); names.hasNext();) {
			String name = names.next();
			general.setProperty(name, readProperty(name));
		}
		generalResource = general;
	}

	/********************************************************
	 * API of IlvUserPropertyHolder.
	 ********************************************************/

	/** {@inheritDoc} */
	@Override
	public Object getProperty(String name) {
		if (generalResource == null && modelIndex != -1) {
			return readProperty(name);

		} else {
			return (generalResource != null) ? generalResource.getProperty(name)
					: null;
		}
	}

	/** {@inheritDoc} */
	@Override
	public Object setProperty(String name, Object value) {
		if (generalResource != null || modelIndex == -1) {
			if (generalResource == null)
				generalResource = new IlvGeneralResource(null, null);
			return generalResource.setProperty(name, value);
		} else {
			if (!isEditableProperty(name))
				return getProperty(name);
			return setPropertyValue(name, value);
		}
	}

	/** {@inheritDoc} */
	@Override
	public Iterator<String> propertyNameIterator() {
		if (generalResource == null && modelIndex != -1) {
			return getTableModel().getResourceMapperInternal().getSupportedPropertyNames()
					.iterator();
		} else {
			return generalResource != null ? generalResource
					.propertyNameIterator() : IlvCollections.emptyIterator();
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean isUserProperty(String name) {
		for (String element : reservedPropertyNames) {
			if (element.equals(name)) {
				return false;
			}
		}
		return true;
	}

	private Object readProperty(String name) {
		if (ID_PROPERTY.equals(name))
			return getID();
		else if (NAME_PROPERTY.equals(name))
			return getName();
		else if (QUANTITY_PROPERTY.equals(name))
			return getQuantity();
		try {
			return getModelProperty(name);

		} catch (IlvTableModelMappingException e) {
			logger.debug(
					"normal we consider this ({}) as a null object", name, e);
			return null;
		}
	}

	private Object getModelProperty(String name)
			throws IlvTableModelMappingException {
		try {
			return getTableModel().getResourceMapperInternal().getProperty(name,
					modelIndex);
		} catch (IlvConvertException conv) {
			// The property is not mapped to any model column.
			// That is OK if it is a user property but not if it is one of
			// the reserved properties.
			if (isUserProperty(name))
				return null;
			else
				throw new IlvErrorConstants.MappingException(
						"IlvTableModelAdapter for resources is " + //
								"not correctly configured", name, conv);
		}

	}

	private Object setPropertyValue(String name, Object value) {
		if (ID_PROPERTY.equals(name)) {
			if (value == null) {
				Object oldVal = getID();
				setID(null);
				return oldVal;
			} else {
				setID(value.toString());
				return value;
			}
		} else if (NAME_PROPERTY.equals(name)) {
			if (value == null) {
				Object oldVal = getName();
				setName(null);
				return oldVal;
			} else {
				setName(value.toString());
				return value;
			}
		} else if (QUANTITY_PROPERTY.equals(name)) {
			if (value == null) {
				Object oldVal = Float.valueOf(getQuantity());
				setQuantity(0f);
				return oldVal;
			} else if (value instanceof Number) {
				setQuantity(((Number) value).floatValue());
				return value;
			} else {
				throw new IllegalArgumentException("Set \"" + name + "\", "
						+ value + " is not a Number");
			}
		} else { // User properties
			Object oldValue = getProperty(name);
			if (value == null) {
				if (oldValue == null)
					return null;
			} else if (value.equals(oldValue))
				return value;
			ResourceUserPropertyEvent evt = fireUserPropertyAboutToChange(name,
					oldValue, value);
			if (evt.isVetoed())
				return oldValue;
			value = evt.getNewValue();
			writeModelProperty(name, value);
			Object result = (value == null) ? oldValue : value;
			fireUserPropertyChanged(name, oldValue, value);
			return result;
		}
	}

	private void writeModelProperty(String name, Object value) {
		getTableModel().setModifyingTable(true);
		try {
			getTableModel().getResourceMapperInternal().setProperty(name,
					modelIndex, value);
		} catch (IlvConvertException e) {
			logger.debug(
					"this is normal the property ({}) may not be known by the table",
					name, e);
		} catch (IlvTableModelMappingException e) {
			logger.debug(
					"this is normal the property ({}) may not be known by the table",
					name, e);
		}
		getTableModel().setModifyingTable(false);
	}

	// Result of a property change in the model.
	// If the property is one of the standard ones, fires the corresponding
	// notifications.
	void firePropertyChange(String name, Object oldValue, Object newValue) {
		if (name.equals(ID_PROPERTY))
			fireIDChanged((String) oldValue);
		else if (name.equals(NAME_PROPERTY))
			fireNameChanged((String) oldValue);
		else if (name.equals(QUANTITY_PROPERTY))
			fireQuantityChanged(((Float) oldValue).floatValue());
		else
			fireUserPropertyChanged(name, oldValue, newValue);
	}

	private ResourceUserPropertyEvent fireUserPropertyAboutToChange(
			String name, Object oldValue, Object newValue) {
		ResourceUserPropertyEvent evt = new ResourceUserPropertyEvent(this,
				name, oldValue, newValue, true);
		fireEvent(evt);
		return evt;
	}

	private void fireUserPropertyChanged(String name, Object oldValue,
			Object newValue) {
		ResourceUserPropertyEvent evt = new ResourceUserPropertyEvent(this,
				name, oldValue, newValue, false);
		fireEvent(evt);
	}
}
