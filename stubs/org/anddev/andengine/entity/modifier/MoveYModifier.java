// Stand-in for AndEngine's MoveYModifier (the engine is not available).
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class MoveYModifier extends EntityModifier {
	private final float mFromY, mToY;

	public MoveYModifier(float pDuration, float pFromY, float pToY) {
		super(pDuration, null, null);
		mFromY = pFromY;
		mToY = pToY;
	}

	protected void onSetValue(IEntity pItem, float pShare) {
		pItem.setPosition(pItem.getX(), between(mFromY, mToY, pShare));
	}
}
