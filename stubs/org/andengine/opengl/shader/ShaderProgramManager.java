// Stand-in for AndEngine's ShaderProgramManager: keeps the shader programs loaded into it.
package org.andengine.opengl.shader;

import java.util.ArrayList;

public class ShaderProgramManager {
    private final ArrayList<ShaderProgram> mShaderPrograms = new ArrayList<>();

    public ShaderProgramManager() { }

    public void loadShaderProgram(ShaderProgram pShaderProgram) {
        if (!mShaderPrograms.contains(pShaderProgram)) mShaderPrograms.add(pShaderProgram);
    }
}
