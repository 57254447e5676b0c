// Stand-in for AndEngine's FadeInModifier (the engine is not available).
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class FadeInModifier extends EntityModifier {
	public FadeInModifier(float pDuration) {
		super(pDuration, null, null);
	}

	protected void onSetValue(IEntity pItem, float pShare) {
		pItem.setAlpha(pShare);
	}
}
