/*
 * Orders entities by ascending Z index by subtracting one index from the other.
 */
package Utils;

import java.util.Comparator;

import org.andengine.entity.IEntity;

public class ListSorterByZIndex implements Comparator<IEntity> {

	@Override
	public int compare(IEntity o1, IEntity o2) {
		return o1.getZIndex() - o2.getZIndex();
	}

}
