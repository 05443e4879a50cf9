// Stand-in for AndEngine's VertexBufferObjectManager: the handle shapes take for their GL buffers (none here).
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
    public VertexBufferObjectManager() { }
}
