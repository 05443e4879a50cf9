// Stand-in for AndEngine's IShape: an entity with a size.
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;

public interface IShape extends IEntity {
}
