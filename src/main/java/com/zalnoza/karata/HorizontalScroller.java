/*
 * Lays out theme thumbnails in a row. addItem loads the item's theme image from gfx/themes into a
 * new 1024x1024 atlas, cuts a 157-pixel square at (573, 483) as the thumbnail, and attaches it to
 * the item. Items sit 157 units apart after a 40-unit margin, so a third item (two already
 * present) lands at x = 2 * 157 + 40 = 354.
 */
package com.zalnoza.karata;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

public class HorizontalScroller extends Entity {

	public ArrayList<HorizontalScrollerItem> scrollerItems = new ArrayList<HorizontalScrollerItem>();
	BitmapTextureAtlas itemTextureAtlas;
	TextureRegion thumbnailTextureRegion;

	public HorizontalScroller(int pX, int pY) {
		super(pX, pY);
	}

	public void addItem(HorizontalScrollerItem item) {
		// Each call makes a fresh atlas, so these fields keep only the latest item's texture.
		itemTextureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(itemTextureAtlas, KarataScreen.gs, "gfx/themes/"
				+ item.theme.assetPath, 0, 0);
		thumbnailTextureRegion = TextureRegionFactory.extractFromTexture(itemTextureAtlas, 573, 483, 157, 157, false);
		KarataScreen.gs.getEngine().getTextureManager().loadTexture(itemTextureAtlas);

		item.attachChild(new Sprite(0, 0, thumbnailTextureRegion));
		item.setPosition(scrollerItems.size() * 157 + 40, 0);

		this.attachChild(item);
		scrollerItems.add(item);
	}

}
