// Stand-in for AndEngine's FadeOutModifier (the engine is not available).
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class FadeOutModifier extends EntityModifier {
	public FadeOutModifier(float pDuration) {
		super(pDuration, null, null);
	}

	protected void onSetValue(IEntity pItem, float pShare) {
		pItem.setAlpha(1 - pShare);
	}
}
