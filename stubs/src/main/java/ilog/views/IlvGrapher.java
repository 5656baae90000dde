// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A manager of nodes and of links between them. Removing a node removes its links, and
 * redrawing a node redraws its links.
 */
public class IlvGrapher extends IlvManager {

	private final Set<IlvLinkImage> links = new LinkedHashSet<>();

	/**
	 * Creates an empty grapher.
	 */
	public IlvGrapher() {
	}

	/**
	 * Adds a node to a layer.
	 */
	public void addNode(IlvGraphic node, int layer, boolean redraw) {
		addObject(node, layer, redraw);
	}

	/**
	 * Adds a link to a layer. Its end nodes should be in this grapher.
	 */
	public void addLink(IlvLinkImage link, int layer, boolean redraw) {
		addObject(link, layer, redraw);
		links.add(link);
	}

	/**
	 * Removes an object; removing a node also removes the links that start or end at it.
	 */
	@Override
	public void removeObject(IlvGraphic obj, boolean redraw) {
		if (!isManaged(obj)) {
			return;
		}
		if (obj instanceof IlvLinkImage) {
			links.remove(obj);
		} else {
			for (IlvLinkImage link : linksOf(obj)) {
				removeObject(link, redraw);
			}
		}
		super.removeObject(obj, redraw);
	}

	private List<IlvLinkImage> linksOf(IlvGraphic node) {
		List<IlvLinkImage> result = new ArrayList<>();
		for (IlvLinkImage link : links) {
			if (link.getFrom() == node || link.getTo() == node) {
				result.add(link);
			}
		}
		return result;
	}

	@Override
	void repaintObject(IlvGraphic obj) {
		super.repaintObject(obj);
		if (!(obj instanceof IlvLinkImage)) {
			for (IlvLinkImage link : linksOf(obj)) {
				super.repaintObject(link);
			}
		}
	}
}
