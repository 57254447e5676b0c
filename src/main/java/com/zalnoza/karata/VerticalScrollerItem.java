/*
 * A player row that reacts to taps inside its 40-pixel band by briefly enlarging and then asking
 * for a network game with that player.
 */
package com.zalnoza.karata;

import org.anddev.andengine.entity.Entity;

public class VerticalScrollerItem extends Entity
{
	public String nickname, gameId;
	
	public VerticalScrollerItem(int x, int y, String nickname)
	{
		super(x,y);
		this.nickname = nickname;
	}
	
	public boolean contains(float parentY, float touchX, float touchY)
	{
		Utils.Log("TouchX: "+touchX + " TouchY: "+touchY);
		if(touchY > this.getY() && touchY < this.getY()+40)
		{
			this.setScale(1.2f);
			try
			{
				Thread.sleep(1000);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			this.setScale(1);
			Touched();
			return true;
		}
		return false;
	}
	
	public void Touched()
	{
		Utils.Log("Nickname " + nickname + " touched");
		// The opponent, game id and client role are set before sendGameRequest is called.
		NetworkGame.opponent = nickname;
		NetworkGame.gameId = gameId;
		NetworkGame.isServer = false;
		NetworkGame.sendGameRequest();
	}
}
