// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.css.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A node of an {@link IlvDefaultCSSModel}: an identifier, a type, the bean
 * whose properties the declarations set, and the components to repaint after
 * styling.
 */
public class IlvDefaultCSSNode implements IlvCSSNode
{
	/**
	 * Gives the bean of a node when it is asked for, for beans that can be
	 * replaced.
	 */
	public interface BeanProxy
	{
		/**
		 * Returns the current bean.
		 */
		Object getBean();
	}

	/**
	 * Gives the component of a node when it is asked for.
	 */
	public interface ComponentProxy
	{
		/**
		 * Returns the current component.
		 */
		JComponent getComponent();
	}

	private final Object bean;
	private final String id;
	private final String type;
	private final List<IlvDefaultCSSNode> children = new ArrayList<>();
	private final List<Object> components = new ArrayList<>();

	/**
	 * Creates a node.
	 * @param bean The bean, or a {@link BeanProxy}.
	 * @param id The identifier.
	 * @param type The type, the element name of selectors.
	 * @param component A <code>JComponent</code>, a {@link ComponentProxy} or
	 *        <code>null</code>: repainted after styling.
	 */
	public IlvDefaultCSSNode(Object bean, String id, String type, Object component)
	{
		this.bean = bean;
		this.id = id;
		this.type = type;
		addComponent(component);
	}

	public String getID()
	{
		return id;
	}

	/**
	 * Returns the type of this node.
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * Returns the bean, the one of the proxy if the node has a proxy.
	 */
	public Object getBean()
	{
		return bean instanceof BeanProxy ? ((BeanProxy) bean).getBean() : bean;
	}

	/**
	 * Adds a child node.
	 */
	public void addChild(IlvDefaultCSSNode child)
	{
		children.add(child);
	}

	/**
	 * Returns the child nodes.
	 */
	public IlvDefaultCSSNode[] getChildren()
	{
		return children.toArray(new IlvDefaultCSSNode[0]);
	}

	/**
	 * Adds a component to repaint after the node is styled.
	 * @param component A <code>JComponent</code> or a {@link ComponentProxy}.
	 */
	public void addComponent(Object component)
	{
		if (component != null)
			components.add(component);
	}

	void repaint()
	{
		for (Object c : components) {
			JComponent component = c instanceof ComponentProxy ? ((ComponentProxy) c).getComponent() : (JComponent) c;
			if (component != null) {
				component.revalidate();
				component.repaint();
			}
		}
	}
}
