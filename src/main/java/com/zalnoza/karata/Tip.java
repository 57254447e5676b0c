/*
 * Holds a named tip's texture, its screen position and a show count that starts at 3.
 */
package com.zalnoza.karata;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Tip {
	public String name;
	public TextureRegion textureRegion;
	
	public int posX = 0;
	public int posY = 0;
	
	public int show = 3;
	
	public Tip(String name, TextureRegion textureRegion){
		this.name = name;
		this.textureRegion = textureRegion;
	}

}
