/*
 * Holds one visual theme's settings: the constructor sets the name, asset path, point value and
 * font color, while the textures and sprites stay null until assigned.
 */
package com.zalnoza.karata.themes;

import com.zalnoza.karata.TableSprite;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Theme {
	public String name;
	public String assetPath;
	public TextureRegion cardBackTextureRegion;
	public TextureRegion pauseButtonTextureRegion;
	public TableSprite table;
	public Sprite background;
	public Sprite inactiveTurnSprite;
	public Sprite activeTurnSprite;
	public String fontColor;
	public int points;
	public Theme(String name,String path,int points,String color){
		this.assetPath = path;
		this.name = name;
		this.points = points;
		this.fontColor = color;
	}
}
