/*
 * Carries a share-success flag; the constructor sets it, and setShareSucess can overwrite it
 * later.
 */
package com.belbelio.market.event;

public class BonusesShareEvent {

	private boolean isShareSucess;

	public BonusesShareEvent(boolean share){
		this.isShareSucess = share;
	}

	public boolean isShareSucess() {
		return isShareSucess;
	}

	public void setShareSucess(boolean sucess) {
		this.isShareSucess = sucess;
	}

}
