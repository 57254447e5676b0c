// Stand-in for AndEngine's ScaleModifier (the engine is not available).
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class ScaleModifier extends EntityModifier {
	private final float mFromScale, mToScale;

	public ScaleModifier(float pDuration, float pFromScale, float pToScale) {
		this(pDuration, pFromScale, pToScale, null);
	}

	public ScaleModifier(float pDuration, float pFromScale, float pToScale, IEntityModifierListener pListener) {
		super(pDuration, pListener, null);
		mFromScale = pFromScale;
		mToScale = pToScale;
	}

	protected void onSetValue(IEntity pItem, float pShare) {
		pItem.setScale(between(mFromScale, mToScale, pShare));
	}
}
