/*
 * Builds a button sprite shown at 0.4 scale with three text labels placed in a row to its right.
 * The middle label is drawn larger than the outer two. set only replaces the strings and does not
 * move the labels.
 */
package Utils;

import Manager.ResourcesManager;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class MoneytizationButton extends ButtonSprite {

	private Text button1Text1, button1Text2, button1Text3;

	public MoneytizationButton(float pX,float pY,String t1, String t2, String t3, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, OnClickListener pOnClickListener) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager, pOnClickListener);
		// Children inherit this scale, so a label scaled 1.75 draws at an effective 0.7, and the
		// middle one at 1.0.
		this.setScale(.4f);
		
        // Child coordinates are in the button's unscaled local space. This places the first label
        // 20 units past the button's right edge, vertically centered.
        button1Text1=new Text(this.getWidth()+20, this.getHeight()/2, ResourcesManager.getInstance().mFont, t1, pVertexBufferObjectManager);
        button1Text1.setAnchorCenter(0f, 0.5f); button1Text1.setScale(1.75f);
        this.attachChild(button1Text1);
        
        // Each label starts 10 units after the previous label's scaled width. Because set does not
        // redo this layout, longer replacement text can overlap the next label.
        button1Text2=new Text(button1Text1.getX() + button1Text1.getWidthScaled()+10, button1Text1.getY(), ResourcesManager.getInstance().mFont, t2, pVertexBufferObjectManager);
        button1Text2.setAnchorCenter(0f, 0.5f); button1Text2.setScale(2.5f);
        this.attachChild(button1Text2);
        
        button1Text3=new Text(button1Text2.getX() + button1Text2.getWidthScaled()+10, button1Text2.getY(), ResourcesManager.getInstance().mFont, t3, pVertexBufferObjectManager);
        button1Text3.setAnchorCenter(0f, 0.5f); button1Text3.setScale(1.75f);
        this.attachChild(button1Text3);
	}
	
	public void set(String t1, String t2, String t3) {
		button1Text1.setText(t1);
		button1Text2.setText(t2);
		button1Text3.setText(t3);
	}

}
