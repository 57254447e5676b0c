// Stand-in for AndEngine's IEntity (the engine is not available): the members the game calls.
package org.anddev.andengine.entity;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

public interface IEntity extends IUpdateHandler {
	float getX();
	float getY();
	void setPosition(float pX, float pY);
	float getScaleX();
	float getScaleY();
	void setScale(float pScale);
	void setScaleX(float pScaleX);
	void setScaleY(float pScaleY);
	void setScaleCenter(float pScaleCenterX, float pScaleCenterY);
	void setScaleCenterX(float pScaleCenterX);
	void setScaleCenterY(float pScaleCenterY);
	float getRotation();
	void setRotation(float pRotation);
	float getAlpha();
	void setAlpha(float pAlpha);
	boolean isVisible();
	void setVisible(boolean pVisible);
	int getZIndex();
	void setZIndex(int pZIndex);
	boolean hasParent();
	IEntity getParent();
	void setParent(IEntity pEntity);
	int getChildCount();
	IEntity getChild(int pIndex);
	void attachChild(IEntity pEntity);
	boolean detachChild(IEntity pEntity);
	void detachChildren();
	void sortChildren();
	void registerEntityModifier(IEntityModifier pEntityModifier);
	void clearEntityModifiers();
	void registerUpdateHandler(IUpdateHandler pUpdateHandler);
	void clearUpdateHandlers();
	Object getUserData();
	void setUserData(Object pUserData);
	float[] convertSceneToLocalCoordinates(float pX, float pY);
	float[] convertLocalToSceneCoordinates(float pX, float pY);
}
