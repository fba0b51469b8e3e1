/*
 * Acts as the libGDX entry point. It builds every screen once in create, shows the start screen
 * first, and offers show methods that the screens call to switch between them. The pretext screen
 * replaces the start screen, which is released right away, and dispose releases whatever screens
 * remain.
 */
package com.draveria.pingpong;

import com.badlogic.gdx.Game;

public class Pingpong extends Game {
	public static final float WORLD_WIDTH = 1280;
	public static final float WORLD_HEIGHT = 720;

	private StartScreen startScreen;
	private PretextScreen preTextScreen;
	private GameScreen1 gameScreen1;
	private GameScreen2 gameScreen2;
	private GameScreen3 gameScreen3;
	private GameScreen4 gameScreen4;

	/**
	 * Static, so it can be read as Pingpong.actionResolver. The constructor sets it, so it is null
	 * until a Pingpong has been built.
	 */
	public static ActionResolver actionResolver;

	public Pingpong(ActionResolver ar) {
		actionResolver = ar;
	}

	@Override
	public void create () {
		actionResolver.showAds(false);

		startScreen = new StartScreen(this);
		preTextScreen = new PretextScreen(this);

		gameScreen1 = new GameScreen1(this);
		gameScreen2 = new GameScreen2(this);
		gameScreen3 = new GameScreen3(this);
		gameScreen4 = new GameScreen4(this);

		setScreen(startScreen);
	}

	/**
	 * The switch comes first, so setScreen hides the start screen before it is disposed. Nulling
	 * the field keeps dispose from releasing it a second time.
	 */
	public void showPretextScreen() {
		setScreen(preTextScreen);
		if (startScreen != null) {
			startScreen.dispose();
			startScreen = null;
		}
	}

	public void showGameScreen1() {
		setScreen(gameScreen1);
	}

	public void showGameScreen2() {
		setScreen(gameScreen2);
	}

	public void showGameScreen3() {
		setScreen(gameScreen3);
	}

	public void showGameScreen4() {
		setScreen(gameScreen4);
	}

	@Override
	public void dispose() {
		super.dispose();
		if (startScreen != null) {startScreen.dispose();startScreen = null;}
		if (preTextScreen != null) {preTextScreen.dispose();preTextScreen = null;}
		if (gameScreen1 != null) {gameScreen1.dispose();gameScreen1 = null;}
		if (gameScreen2 != null) {gameScreen2.dispose();gameScreen2 = null;}
		if (gameScreen3 != null) {gameScreen3.dispose();gameScreen3 = null;}
		if (gameScreen4 != null) {gameScreen4.dispose();gameScreen4 = null;}
	}
}
