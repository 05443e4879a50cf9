// Stand-in for AndEngine's ShaderProgram: a GLSL program's sources (nothing is compiled without GL).
package org.andengine.opengl.shader;

public class ShaderProgram {
    protected final String mVertexShaderSource, mFragmentShaderSource;

    public ShaderProgram(String pVertexShaderSource, String pFragmentShaderSource) {
        mVertexShaderSource = pVertexShaderSource;
        mFragmentShaderSource = pFragmentShaderSource;
    }
}
