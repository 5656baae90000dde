/*
 * Stores a resource's ID, name and quantity, and changes each the same way: return if unchanged,
 * fire an about-to-change event, stop if vetoed, store the event's possibly replaced value, then
 * fire a changed event with the old value.
 */
package ilog.views.gantt.model;

import ilog.views.gantt.event.ResourceIDEvent;
import ilog.views.gantt.event.ResourceNameEvent;
import ilog.views.gantt.event.ResourceQuantityEvent;

/** 
 * A default implementation of IlvResource.
 * @see IlvSimpleResourceFactory
 */
public class IlvSimpleResource extends IlvAbstractResource
{
	private String id;
	private String name;
	private float quantity;

	public IlvSimpleResource(String id, String name, float quantity) {
		this.id = id;
		this.name = name;
		this.quantity = quantity;
	}

	/**
	 * Quantity defaults to 1.
	 */
	public IlvSimpleResource(String id, String name) {
		this(id, name, 1f);
	}

	public String getID() { return id; }

	public void setID(String id) {
		// Null-aware comparison: two nulls count as equal, so no event fires.
		if (this.id == null ? id == null : this.id.equals(id))
			return;
		ResourceIDEvent rie = fireIDAboutToChange(id);
		if (rie.isVetoed())
			return;
		String oldID = this.id;
		this.id = rie.getNewID();
		fireIDChanged(oldID);
	}

	public String getName() { return name; }
	
	public void setName(String name) {
		if (this.name == null ? name == null : this.name.equals(name))
			return;
		ResourceNameEvent rne = fireNameAboutToChange(name);
		if (rne.isVetoed())
			return;
		String oldName = this.name;
		this.name = rne.getNewName();
		fireNameChanged(oldName);
	}
	
	public float getQuantity() { return quantity; }

	public void setQuantity(float quantity) {
		// Uses float ==, so NaN never equals itself and setting NaN always goes on to fire the
		// events.
		if (this.quantity == quantity)
			return;
		ResourceQuantityEvent rqe = fireQuantityAboutToChange(quantity);
		if (rqe.isVetoed())
			return;
		float oldQuantity = this.quantity;
		this.quantity = rqe.getNewQuantity();
		fireQuantityChanged(oldQuantity);
	}
}
