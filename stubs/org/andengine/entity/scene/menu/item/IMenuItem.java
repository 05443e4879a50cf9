// Stand-in for AndEngine's IMenuItem: a shape in a MenuScene with an id, told when it is selected.
package org.andengine.entity.scene.menu.item;

import org.andengine.entity.shape.IShape;

public interface IMenuItem extends IShape {
    int getID();

    void onSelected();

    void onUnselected();
}
