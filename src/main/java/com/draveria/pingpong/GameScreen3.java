/*
 * Runs a timed dodge round on a scene2d Stage. Five balls start near the left bar and travel
 * right, five mirror them from the right, and any ball touching the bar on the far side ends the
 * round, while touches drag each bar up and down. render drives everything through gameState
 * (Start countdown, Running, GameOver). Inside Running it also steps through ballState, which
 * orders fresh bounce directions, lowers both columns into place, then lets updateWorld move,
 * bounce and collide the balls. deltaSum is shared: it times the three-second start text, then
 * adds up survival seconds across waves until a collision, when the whole seconds are compared
 * with the best stored under "HighTime3". show must run before render because it builds every
 * actor, button and sound the other methods use; resetWorld restores the start layout for each
 * retry and each new wave.
 */
package com.draveria.pingpong;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * Only show, render and dispose are overridden; the other screen hooks keep ScreenAdapter's empty
 * bodies.
 */
public class GameScreen3 extends ScreenAdapter {
	private Texture textTexture;
	private Texture backTexture;
	private Texture barTexture;
	private Texture ballTexture;
	private Texture gameOverTexture;
	private Texture retryBtnUp, retryBtnDown;
	private Texture exitBtnUp, exitBtnDown;
	private Texture menuBtnUp, menuBtnDown;
	private Texture backOverTexture;
	/**
	 * Whole seconds survived, taken by truncating deltaSum at game over; for example 65.8 seconds
	 * gives 65.
	 */
	private int iTimeCount;
	/**
	 * Seconds added from render's delta. It first counts the start text up to 3, is then zeroed,
	 * and counts survival time until a collision; resetWorld also zeroes it.
	 */
	private float deltaSum;
	/**
	 * Top-level phase read by render: Start shows the text image for three seconds, Running moves
	 * balls and reads touches, and GameOver shows the result overlay and buttons.
	 */
	enum GameState {
		Start, Running, GameOver 
	}
	private GameState gameState = GameState.Start;
	/**
	 * Holds the last touch in world units; each touch replaces it with the vector returned by
	 * unproject.
	 */
	Vector3 worldCoordinates = new Vector3();
	
	/**
	 * Scratch shapes rebuilt for every ball-and-bar test in updateWorld, so they only hold the
	 * last pair checked.
	 */
	Rectangle barRect = new Rectangle();
	Circle ballCircle = new Circle();
	private MyActor backActor;
	private MyActor backOverActor;
	private MyActor leftBarActor; // 左邊桿子
	private MyActor rightBarActor; // 右邊桿子
	private MyActor ball_left0_Actor, ball_left1_Actor;
	private MyActor ball_left2_Actor, ball_left3_Actor, ball_left4_Actor;
	private MyActor ball_right0_Actor, ball_right1_Actor;
	private MyActor ball_right2_Actor, ball_right3_Actor, ball_right4_Actor;
	private MyActor gameOverActor;
	
	private float Speed;  
	/**
	 * Where both ball columns form up. startLeftX is two bar widths from the left edge.
	 * startRightX leaves one bar width plus a ball width before the right bar. startY is the top
	 * ball's resting height, four ball heights above the centre line minus half a ball, so the
	 * column of five is centred with the middle ball exactly on the centre.
	 */
	private float startLeftX, startRightX, startY;
	/**
	 * Remaining distance above startY for the top ball while the columns descend in Locate; it
	 * starts at startY when the balls are parked at the stage top and drops 10 per frame.
	 */
	private float offset;
	private Stage stage;
	/**
	 * Vertical direction per ball index, true meaning moving up. Index i drives the left or right
	 * ball with the same number; each value is rolled at random for every wave and flipped when
	 * its ball reaches the top or bottom.
	 */
	private boolean[] LeftYdir = {false, false, false, false, false};
	private boolean[] RightYdir = {false, false, false, false, false};
	/**
	 * Wave phase inside Running: Order rolls directions, Locate lowers the columns into place, and
	 * Running lets updateWorld move them.
	 */
	enum BallState {
		Order, Locate, Running
	}
	private BallState ballState = BallState.Order;
	
	private Button buttonRetry, buttonExit, buttonMenu;
	private BitmapFont font;
	private Sound pan1, die;
	
	/**
	 * Counts retries between interstitials. Retry turns 4 into 0 before incrementing, and a game
	 * over with 3 shows an interstitial and sets 4. Traced from 0, game overs number 4, 7, 10 and
	 * so on each see 3, so the interstitial follows every third retry.
	 */
	int iDieCount = 0;
	/**
	 * Best whole-second survival, loaded from preferences at the end of show and rewritten
	 * whenever a game over beats it.
	 */
	private int iHighTime;
	private String strTime;
	Preferences prefs;
	
	/**
	 * Owning game object, used only by the menu button to switch screens.
	 */
	private Pingpong pingpong;
	
	public GameScreen3(Pingpong pingpong) {
		this.pingpong = pingpong;
	}

	@Override
	public void show() {
		// Every texture, sound, actor and button is created each time the screen is shown, and
		// dispose releases them.
		textTexture = new Texture(Gdx.files.internal("text2.png"));
		backTexture = new Texture(Gdx.files.internal("back.png"));
		barTexture = new Texture(Gdx.files.internal("bar_short.png"));
		ballTexture = new Texture(Gdx.files.internal("ball.png"));
		gameOverTexture = new Texture(Gdx.files.internal("gameover.png"));
		retryBtnUp = new Texture(Gdx.files.internal("retryUp.png"));
		retryBtnDown = new Texture(Gdx.files.internal("retryDown.png"));
		exitBtnUp = new Texture(Gdx.files.internal("exitUp.png"));
		exitBtnDown = new Texture(Gdx.files.internal("exitDown.png"));
		menuBtnUp = new Texture(Gdx.files.internal("menuUp.png"));
		menuBtnDown = new Texture(Gdx.files.internal("menuDown.png"));
		backOverTexture = new Texture(Gdx.files.internal("back_over.png"));

		pan1 = Gdx.audio.newSound(Gdx.files.internal("pan1.wav"));
		die = Gdx.audio.newSound(Gdx.files.internal("die.wav"));

		// StretchViewport keeps the world at Pingpong.WORLD_WIDTH by WORLD_HEIGHT units whatever
		// the screen size, so every position below is in those units.
		stage = new Stage(new StretchViewport(Pingpong.WORLD_WIDTH, Pingpong.WORLD_HEIGHT));
		backActor = new MyActor(new TextureRegion(backTexture));
		leftBarActor = new MyActor(new TextureRegion(barTexture));
		rightBarActor = new MyActor(new TextureRegion(barTexture));
		backOverActor = new MyActor(new TextureRegion(backOverTexture));
		gameOverActor = new MyActor(new TextureRegion(gameOverTexture));
		// Ten separate ball actors share one ball texture. Left ball i and right ball i move with
		// the same speed multiplier and start at the same height.
		ball_left0_Actor = new MyActor(new TextureRegion(ballTexture));
		ball_left1_Actor = new MyActor(new TextureRegion(ballTexture));
		ball_left2_Actor = new MyActor(new TextureRegion(ballTexture));
		ball_left3_Actor = new MyActor(new TextureRegion(ballTexture));
		ball_left4_Actor = new MyActor(new TextureRegion(ballTexture));
		ball_right0_Actor = new MyActor(new TextureRegion(ballTexture));
		ball_right1_Actor = new MyActor(new TextureRegion(ballTexture));
		ball_right2_Actor = new MyActor(new TextureRegion(ballTexture));
		ball_right3_Actor = new MyActor(new TextureRegion(ballTexture));
		ball_right4_Actor = new MyActor(new TextureRegion(ballTexture));

		// 設定輸入處理器， 決定stage擔任處理者
		Gdx.input.setInputProcessor(stage);
		// Each button gets its own style with up and down drawables, so it shows its Down image
		// while pressed.
		Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
		Button.ButtonStyle buttonStyle2 = new Button.ButtonStyle();
		Button.ButtonStyle buttonStyle3 = new Button.ButtonStyle();
		buttonStyle.up = new TextureRegionDrawable(new TextureRegion(retryBtnUp));
		buttonStyle.down = new TextureRegionDrawable(new TextureRegion(retryBtnDown));
		buttonStyle2.up = new TextureRegionDrawable(new TextureRegion(exitBtnUp));
		buttonStyle2.down = new TextureRegionDrawable(new TextureRegion(exitBtnDown));
		buttonStyle3.up = new TextureRegionDrawable(new TextureRegion(menuBtnUp));
		buttonStyle3.down = new TextureRegionDrawable(new TextureRegion(menuBtnDown));
		buttonRetry = new Button(buttonStyle);
		buttonExit = new Button(buttonStyle2);
		buttonMenu = new Button(buttonStyle3);
		// Retry rebuilds the layout and returns to the Start countdown, which render picks up on
		// its next frame. The buttons are disabled again so taps on them do nothing until the next
		// game over.
		buttonRetry.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				resetWorld();
				gameState = GameState.Start;
				buttonRetry.setTouchable(Touchable.disabled);
				buttonExit.setTouchable(Touchable.disabled);
				buttonMenu.setTouchable(Touchable.disabled);
				if(iDieCount == 4)
					iDieCount = 0;
				iDieCount++;

		    	Pingpong.actionResolver.showAds(false);
			}
		});
		buttonExit.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.app.exit();
			}
		});
		// Menu also resets and disables the buttons before handing over. show does not reset
		// gameState, so setting Start here makes a later showing begin with the countdown; the
		// screen switch is skipped when no Pingpong was passed in.
		buttonMenu.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				resetWorld();
				gameState = GameState.Start;
				buttonRetry.setTouchable(Touchable.disabled);
				buttonExit.setTouchable(Touchable.disabled);
				buttonMenu.setTouchable(Touchable.disabled);
				if(pingpong != null) {
			    	Pingpong.actionResolver.showAds(false);
			    	pingpong.showPretextScreen();
				}
			}
		});	

		// Buttons stay disabled until a collision in updateWorld enables them.
		buttonRetry.setTouchable(Touchable.disabled);
		buttonExit.setTouchable(Touchable.disabled);
		buttonMenu.setTouchable(Touchable.disabled);
		font = new BitmapFont(Gdx.files.internal("word.fnt"));
		
		// 設定桿子位置
		leftBarActor.setPosition(0, stage.getHeight() / 2 - leftBarActor.getHeight() / 2);
		rightBarActor.setPosition(stage.getWidth() - rightBarActor.getWidth(), 
				stage.getHeight() / 2 - rightBarActor.getHeight() / 2);
		backOverActor.setPosition(0, 0);
		// The game-over image is centred horizontally with its middle at three quarters of the
		// stage height.
		gameOverActor.setPosition(stage.getWidth()/2 - gameOverActor.getWidth()/2,
				stage.getHeight()*3/4 - gameOverActor.getHeight() / 2);
		// Exit is placed one Retry width left of centre and Retry starts at the centre, both
		// centred vertically.
		buttonExit.setPosition(stage.getWidth() / 2 - buttonRetry.getWidth(),	stage.getHeight() / 2 - buttonRetry.getHeight() / 2);
		buttonRetry.setPosition(stage.getWidth() / 2, stage.getHeight() / 2 - buttonExit.getHeight() / 2);
		// Menu is centred below Retry with a gap of five font x-heights, leaving room for the High
		// and Time lines that render draws under Exit.
		buttonMenu.setPosition(stage.getWidth() / 2 - buttonMenu.getWidth()/ 2, buttonRetry.getY() - font.getXHeight()*5 - buttonMenu.getHeight());
		startLeftX = leftBarActor.getX() + leftBarActor.getWidth()*2;
		startRightX = rightBarActor.getX()- rightBarActor.getWidth()- ball_right0_Actor.getWidth();
		// For example, a stage height of 480 and a ball height of 20 give 240 - 10 + 80 = 310, and
		// the fifth ball then rests at 150, so the centres at 320 and 160 sit equally about 240.
		startY = stage.getHeight() / 2 - ball_left0_Actor.getHeight() / 2 + ball_left0_Actor.getHeight()*4;

		// 加入舞台
		stage.addActor(backActor);
		stage.addActor(leftBarActor);
		stage.addActor(rightBarActor);
		stage.addActor(ball_left0_Actor);
		stage.addActor(ball_left1_Actor);
		stage.addActor(ball_left2_Actor);
		stage.addActor(ball_left3_Actor);
		stage.addActor(ball_left4_Actor);
		stage.addActor(ball_right0_Actor);
		stage.addActor(ball_right1_Actor);
		stage.addActor(ball_right2_Actor);
		stage.addActor(ball_right3_Actor);
		stage.addActor(ball_right4_Actor);
		// Actors draw in the order they are added, so this backdrop covers the balls and bars at
		// game over, with the game-over image and buttons drawn over it.
		stage.addActor(backOverActor);
		stage.addActor(gameOverActor);
		stage.addActor(buttonRetry);
		stage.addActor(buttonExit);
		stage.addActor(buttonMenu);
		
		// Parks the balls and hides the overlay before the first render; the Start state then
		// counts down.
		resetWorld();
		
		// The best time is read under its own key and is 0 when nothing has been stored yet.
		prefs = Gdx.app.getPreferences("Pingpong");
		iHighTime = prefs.getInteger("HighTime3", 0);
	}
	
	// 重新建構整個遊戲世界
	private void resetWorld() {
		// Used for the first layout, for each retry, for the menu button and between waves. It
		// changes neither gameState nor ballState, so callers set those themselves.
		deltaSum = 0;																																					
		iTimeCount = 0;	
		Speed = 0.1F;
		// Bars return to the vertical centre, undoing any dragging.
		leftBarActor.setPosition(0, stage.getHeight() / 2 -	leftBarActor.getHeight() / 2);
		rightBarActor.setPosition(stage.getWidth() - rightBarActor.getWidth(), stage.getHeight() / 2-rightBarActor.getHeight() / 2);
		gameOverActor.setVisible(false);
		buttonRetry.setVisible(false);
		buttonExit.setVisible(false);
		buttonMenu.setVisible(false);
		backOverActor.setVisible(false);
		// Parking each ball with its lower-left corner at the stage's top-right corner keeps it
		// out of view and clear of both bars. It also gives Order a known height, the stage
		// height, to compute offset from.
		ball_left0_Actor.setPosition(stage.getWidth(), stage.getHeight()); 
		ball_left1_Actor.setPosition(stage.getWidth(), stage.getHeight());
		ball_left2_Actor.setPosition(stage.getWidth(), stage.getHeight());
		ball_left3_Actor.setPosition(stage.getWidth(), stage.getHeight());
		ball_left4_Actor.setPosition(stage.getWidth(), stage.getHeight());
		ball_right0_Actor.setPosition(stage.getWidth(), stage.getHeight());
		ball_right1_Actor.setPosition(stage.getWidth(), stage.getHeight());
		ball_right2_Actor.setPosition(stage.getWidth(), stage.getHeight());
		ball_right3_Actor.setPosition(stage.getWidth(), stage.getHeight());
		ball_right4_Actor.setPosition(stage.getWidth(), stage.getHeight());
		
	}
	
	/**
	 * Called from render only while gameState is Running. It moves balls only in the Running wave
	 * phase, but checks collisions and touches on every call.
	 */
	private void updateWorld() {
		float deltaTime = Gdx.graphics.getDeltaTime();	
		
		// Scaling by 70 turns seconds into a per-frame step. At 60 frames a second delta is about
		// 0.0167 and the scaled value about 1.17, so a ball with multiplier 3 moves about 3.5
		// units on each axis per frame.
		deltaTime *= 70;	/*更改球速快慢*/
		float dx ;
		float dy ;
		// dx equals dy, so each ball moves at 45 degrees. The multipliers 3, 4, 6, 5 and 2.5 give
		// the five lanes different speeds.
		if(ballState == BallState.Running) {
			// 左邊的球往右移動
			dx = deltaTime * 3; dy = deltaTime * 3;
			if(LeftYdir[0])
				ball_left0_Actor.setPosition(ball_left0_Actor.getX() + dx, ball_left0_Actor.getY() + dy);
			else
				ball_left0_Actor.setPosition(ball_left0_Actor.getX() + dx, ball_left0_Actor.getY() - dy);
			dx = deltaTime * 4; dy = deltaTime * 4;
			if(LeftYdir[1])
				ball_left1_Actor.setPosition(ball_left1_Actor.getX() + dx, ball_left1_Actor.getY() + dy);
			else
				ball_left1_Actor.setPosition(ball_left1_Actor.getX() + dx, ball_left1_Actor.getY() - dy);
			dx = deltaTime * 6; dy = deltaTime * 6;
			if(LeftYdir[2])
				ball_left2_Actor.setPosition(ball_left2_Actor.getX() + dx, ball_left2_Actor.getY() + dy);
			else
				ball_left2_Actor.setPosition(ball_left2_Actor.getX() + dx, ball_left2_Actor.getY() - dy);
			dx = deltaTime * 5; dy = deltaTime * 5;
			if(LeftYdir[3])
				ball_left3_Actor.setPosition(ball_left3_Actor.getX() + dx, ball_left3_Actor.getY() + dy);
			else
				ball_left3_Actor.setPosition(ball_left3_Actor.getX() + dx, ball_left3_Actor.getY() - dy);
			dx = deltaTime * 5 / 2; dy = deltaTime * 5 / 2;
			if(LeftYdir[4])
				ball_left4_Actor.setPosition(ball_left4_Actor.getX() + dx, ball_left4_Actor.getY() + dy);
			else
				ball_left4_Actor.setPosition(ball_left4_Actor.getX() + dx, ball_left4_Actor.getY() - dy);
			// Bounce checks come after the move, so a ball can pass 0 or the top limit by up to
			// one step before its direction flips and the next step brings it back. Each flip
			// plays pan1.
			if(ball_left0_Actor.getY() < 0) {
				pan1.play(); LeftYdir[0] = true;
			} else if(ball_left0_Actor.getY() > stage.getHeight() - ball_left0_Actor.getHeight()) {
				pan1.play(); LeftYdir[0] = false;
			}
			if(ball_left1_Actor.getY() < 0) {
				pan1.play(); LeftYdir[1] = true;
			} else if(ball_left1_Actor.getY() > stage.getHeight() - ball_left1_Actor.getHeight()) {
				pan1.play(); LeftYdir[1] = false;
			}
			if(ball_left2_Actor.getY() < 0) {
				pan1.play(); LeftYdir[2] = true;
			} else if(ball_left2_Actor.getY() > stage.getHeight() - ball_left2_Actor.getHeight()) {
				pan1.play(); LeftYdir[2] = false;
			}
			if(ball_left3_Actor.getY() < 0) {
				pan1.play(); LeftYdir[3] = true;
			} else if(ball_left3_Actor.getY() > stage.getHeight() - ball_left3_Actor.getHeight()) {
				pan1.play(); LeftYdir[3] = false;
			}
			if(ball_left4_Actor.getY() < 0) {
				pan1.play(); LeftYdir[4] = true;
			} else if(ball_left4_Actor.getY() > stage.getHeight() - ball_left4_Actor.getHeight()) {
				pan1.play(); LeftYdir[4] = false;
			}
			
			// 右邊的球往左移動
			dx = deltaTime * 3; dy = deltaTime * 3;
			// Right balls mirror the left ones with x decreasing, using their own direction array.
			if(RightYdir[0])
				ball_right0_Actor.setPosition(ball_right0_Actor.getX() - dx, ball_right0_Actor.getY() + dy);
			else
				ball_right0_Actor.setPosition(ball_right0_Actor.getX() - dx, ball_right0_Actor.getY() - dy);
			dx = deltaTime * 4; dy = deltaTime * 4; 
			if(RightYdir[1])
				ball_right1_Actor.setPosition(ball_right1_Actor.getX() - dx, ball_right1_Actor.getY() + dy);
			else
				ball_right1_Actor.setPosition(ball_right1_Actor.getX() - dx, ball_right1_Actor.getY() - dy);
			dx = deltaTime * 6; dy = deltaTime * 6; 
			if(RightYdir[2])
				ball_right2_Actor.setPosition(ball_right2_Actor.getX() - dx, ball_right2_Actor.getY() + dy);
			else
				ball_right2_Actor.setPosition(ball_right2_Actor.getX() - dx, ball_right2_Actor.getY() - dy);
			dx = deltaTime * 5; dy = deltaTime * 5; 
			if(RightYdir[3])
				ball_right3_Actor.setPosition(ball_right3_Actor.getX() - dx, ball_right3_Actor.getY() + dy);
			else
				ball_right3_Actor.setPosition(ball_right3_Actor.getX() - dx, ball_right3_Actor.getY() - dy);
			dx = deltaTime * 5 / 2; dy = deltaTime * 5 / 2;
			if(RightYdir[4])
				ball_right4_Actor.setPosition(ball_right4_Actor.getX() - dx, ball_right4_Actor.getY() + dy);
			else
				ball_right4_Actor.setPosition(ball_right4_Actor.getX() - dx, ball_right4_Actor.getY() - dy);
			if(ball_right0_Actor.getY() < 0) {
				pan1.play(); RightYdir[0] = true;
			} else if(ball_right0_Actor.getY() > stage.getHeight() - ball_right0_Actor.getHeight()) {
				pan1.play(); RightYdir[0] = false;
			}
			if(ball_right1_Actor.getY() < 0) {
				pan1.play(); RightYdir[1] = true;
			} else if(ball_right1_Actor.getY() > stage.getHeight() - ball_right1_Actor.getHeight()) {
				pan1.play(); RightYdir[1] = false;
			}
			if(ball_right2_Actor.getY() < 0) {
				pan1.play(); RightYdir[2] = true;
			} else if(ball_right2_Actor.getY() > stage.getHeight() - ball_right2_Actor.getHeight()) {
				pan1.play(); RightYdir[2] = false;
			}
			if(ball_right3_Actor.getY() < 0) {
				pan1.play(); RightYdir[3] = true;
			} else if(ball_right3_Actor.getY() > stage.getHeight() - ball_right3_Actor.getHeight()) {
				pan1.play(); RightYdir[3] = false;
			}
			if(ball_right4_Actor.getY() < 0) {
				pan1.play(); RightYdir[4] = true;
			} else if(ball_right4_Actor.getY() > stage.getHeight() - ball_right4_Actor.getHeight()) {
				pan1.play(); RightYdir[4] = false;
			}
		}

		// 偵測是否與桿子碰撞
		ballCircle.set(ball_left0_Actor.getX() + ball_left0_Actor.getWidth()/2, ball_left0_Actor.getY() + ball_left0_Actor.getHeight()/2, ball_left0_Actor.getWidth()/2);
		// Each ball is tested as a circle of half its width around its centre against the far
		// bar's rectangle: left balls against the right bar, right balls against the left bar.
		barRect.set(rightBarActor.getX(), rightBarActor.getY(), rightBarActor.getWidth(), rightBarActor.getHeight());
		if (Intersector.overlaps(ballCircle, barRect)) {
			die.play();
			// With GameOver set, render stops calling updateWorld from the next frame on. That
			// freezes every ball where it is and stops deltaSum from growing.
			gameState = GameState.GameOver;
			backOverActor.setVisible(true);
			gameOverActor.setVisible(true);
			buttonRetry.setVisible(true);
			buttonExit.setVisible(true);
			buttonMenu.setVisible(true);
			buttonRetry.setTouchable(Touchable.enabled);
			buttonExit.setTouchable(Touchable.enabled);
			buttonMenu.setTouchable(Touchable.enabled);
		}

		ballCircle.set(ball_left1_Actor.getX() + ball_left1_Actor.getWidth()/2, ball_left1_Actor.getY() + ball_left1_Actor.getHeight()/2, ball_left1_Actor.getWidth()/2);
		barRect.set(rightBarActor.getX(), rightBarActor.getY(), rightBarActor.getWidth(), rightBarActor.getHeight());
		if (Intersector.overlaps(ballCircle, barRect)) {
			die.play();
			gameState = GameState.GameOver;
			backOverActor.setVisible(true);
			gameOverActor.setVisible(true);
			buttonRetry.setVisible(true);
			buttonExit.setVisible(true);
			buttonMenu.setVisible(true);
			buttonRetry.setTouchable(Touchable.enabled);
			buttonExit.setTouchable(Touchable.enabled);
			buttonMenu.setTouchable(Touchable.enabled);
		}

		ballCircle.set(ball_left2_Actor.getX() + ball_left2_Actor.getWidth()/2, ball_left2_Actor.getY() + ball_left2_Actor.getHeight()/2, ball_left2_Actor.getWidth()/2);
		barRect.set(rightBarActor.getX(), rightBarActor.getY(), rightBarActor.getWidth(), rightBarActor.getHeight());
		if (Intersector.overlaps(ballCircle, barRect)) {
			die.play();
			gameState = GameState.GameOver;
			backOverActor.setVisible(true);
			gameOverActor.setVisible(true);
			buttonRetry.setVisible(true);
			buttonExit.setVisible(true);
			buttonMenu.setVisible(true);
			buttonRetry.setTouchable(Touchable.enabled);
			buttonExit.setTouchable(Touchable.enabled);
			buttonMenu.setTouchable(Touchable.enabled);
		}

		ballCircle.set(ball_left3_Actor.getX() + ball_left3_Actor.getWidth()/2, ball_left3_Actor.getY() + ball_left3_Actor.getHeight()/2, ball_left3_Actor.getWidth()/2);
		barRect.set(rightBarActor.getX(), rightBarActor.getY(), rightBarActor.getWidth(), rightBarActor.getHeight());
		if (Intersector.overlaps(ballCircle, barRect)) {
			die.play();
			gameState = GameState.GameOver;
			backOverActor.setVisible(true);
			gameOverActor.setVisible(true);
			buttonRetry.setVisible(true);
			buttonExit.setVisible(true);
			buttonMenu.setVisible(true);
			buttonRetry.setTouchable(Touchable.enabled);
			buttonExit.setTouchable(Touchable.enabled);
			buttonMenu.setTouchable(Touchable.enabled);
		}

		ballCircle.set(ball_left4_Actor.getX() + ball_left4_Actor.getWidth()/2, ball_left4_Actor.getY() + ball_left4_Actor.getHeight()/2, ball_left4_Actor.getWidth()/2);
		barRect.set(rightBarActor.getX(), rightBarActor.getY(), rightBarActor.getWidth(), rightBarActor.getHeight());
		if (Intersector.overlaps(ballCircle, barRect)) {
			die.play();
			gameState = GameState.GameOver;
			backOverActor.setVisible(true);
			gameOverActor.setVisible(true);
			buttonRetry.setVisible(true);
			buttonExit.setVisible(true);
			buttonMenu.setVisible(true);
			buttonRetry.setTouchable(Touchable.enabled);
			buttonExit.setTouchable(Touchable.enabled);
			buttonMenu.setTouchable(Touchable.enabled);
		}
		
		// Right balls are checked against the left bar in the same way.
		ballCircle.set(ball_right0_Actor.getX() + ball_right0_Actor.getWidth()/2, ball_right0_Actor.getY() + ball_right0_Actor.getHeight()/2, ball_right0_Actor.getWidth()/2);
		barRect.set(leftBarActor.getX(), leftBarActor.getY(), leftBarActor.getWidth(), leftBarActor.getHeight());
		if (Intersector.overlaps(ballCircle, barRect)) {
			die.play();
			gameState = GameState.GameOver;
			backOverActor.setVisible(true);
			gameOverActor.setVisible(true);
			buttonRetry.setVisible(true);
			buttonExit.setVisible(true);
			buttonMenu.setVisible(true);
			buttonRetry.setTouchable(Touchable.enabled);
			buttonExit.setTouchable(Touchable.enabled);
			buttonMenu.setTouchable(Touchable.enabled);
		}
		
		ballCircle.set(ball_right1_Actor.getX() + ball_right1_Actor.getWidth()/2, ball_right1_Actor.getY() + ball_right1_Actor.getHeight()/2, ball_right1_Actor.getWidth()/2);
		barRect.set(leftBarActor.getX(), leftBarActor.getY(), leftBarActor.getWidth(), leftBarActor.getHeight());
		if (Intersector.overlaps(ballCircle, barRect)) {
			die.play();
			gameState = GameState.GameOver;
			backOverActor.setVisible(true);
			gameOverActor.setVisible(true);
			buttonRetry.setVisible(true);
			buttonExit.setVisible(true);
			buttonMenu.setVisible(true);
			buttonRetry.setTouchable(Touchable.enabled);
			buttonExit.setTouchable(Touchable.enabled);
			buttonMenu.setTouchable(Touchable.enabled);
		}
		
		ballCircle.set(ball_right2_Actor.getX() + ball_right2_Actor.getWidth()/2, ball_right2_Actor.getY() + ball_right2_Actor.getHeight()/2, ball_right2_Actor.getWidth()/2);
		barRect.set(leftBarActor.getX(), leftBarActor.getY(), leftBarActor.getWidth(), leftBarActor.getHeight());
		if (Intersector.overlaps(ballCircle, barRect)) {
			die.play();
			gameState = GameState.GameOver;
			backOverActor.setVisible(true);
			gameOverActor.setVisible(true);
			buttonRetry.setVisible(true);
			buttonExit.setVisible(true);
			buttonMenu.setVisible(true);
			buttonRetry.setTouchable(Touchable.enabled);
			buttonExit.setTouchable(Touchable.enabled);
			buttonMenu.setTouchable(Touchable.enabled);
		}

		ballCircle.set(ball_right3_Actor.getX() + ball_right3_Actor.getWidth()/2, ball_right3_Actor.getY() + ball_right3_Actor.getHeight()/2, ball_right3_Actor.getWidth()/2);
		barRect.set(leftBarActor.getX(), leftBarActor.getY(), leftBarActor.getWidth(), leftBarActor.getHeight());
		if (Intersector.overlaps(ballCircle, barRect)) {
			die.play();
			gameState = GameState.GameOver;
			backOverActor.setVisible(true);
			gameOverActor.setVisible(true);
			buttonRetry.setVisible(true);
			buttonExit.setVisible(true);
			buttonMenu.setVisible(true);
			buttonRetry.setTouchable(Touchable.enabled);
			buttonExit.setTouchable(Touchable.enabled);
			buttonMenu.setTouchable(Touchable.enabled);
		}

		ballCircle.set(ball_right4_Actor.getX() + ball_right4_Actor.getWidth()/2, ball_right4_Actor.getY() + ball_right4_Actor.getHeight()/2, ball_right4_Actor.getWidth()/2);
		barRect.set(leftBarActor.getX(), leftBarActor.getY(), leftBarActor.getWidth(), leftBarActor.getHeight());
		if (Intersector.overlaps(ballCircle, barRect)) {
			die.play();
			gameState = GameState.GameOver;
			backOverActor.setVisible(true);
			gameOverActor.setVisible(true);
			buttonRetry.setVisible(true);
			buttonExit.setVisible(true);
			buttonMenu.setVisible(true);
			buttonRetry.setTouchable(Touchable.enabled);
			buttonExit.setTouchable(Touchable.enabled);
			buttonMenu.setTouchable(Touchable.enabled);
		}

		// Touches are read in every wave phase, so the bars can be moved while the columns are
		// still forming.
		if (Gdx.input.isTouched()){
			// 對(x, y)座標有作用
			for(int i = 0; i < 4; i++) {
				// A lifted pointer keeps its last position, so only pointers still down count.
				if (!Gdx.input.isTouched(i))
					continue;
				int x = Gdx.input.getX(i);	// 觸控點
				int y = Gdx.input.getY(i);
				// unproject turns screen pixels, whose y grows downward, into stage units whose y
				// grows upward.
				worldCoordinates = stage.getCamera().unproject(new Vector3(x, y, 0));
				int worldX = (int) worldCoordinates.x;
				int worldY = (int) worldCoordinates.y;
	 
				// Only touches within three bar widths of the left edge move the left bar. The bar
				// is centred on the touch and clamped inside the stage: with a 100-unit bar on a
				// 480-unit stage, a touch at y 30 puts it at 0, at 450 puts it at 380, and at 200
				// puts it at 150.
				if (worldX < leftBarActor.getWidth()*3 && worldX > 0) {
					if (worldY < leftBarActor.getHeight()/2)
						leftBarActor.setPosition(0, 0);
					else if(worldY > stage.getHeight() - leftBarActor.getHeight()/2)
						leftBarActor.setPosition(0, stage.getHeight() - leftBarActor.getHeight());
					else
						leftBarActor.setPosition(0, worldY - leftBarActor.getHeight()/2);
				}
				// The right zone mirrors the left one, and with up to four pointers read, both
				// bars can be dragged at once.
				if (worldX > stage.getWidth() - rightBarActor.getWidth()*3) {
					if (worldY < rightBarActor.getHeight()/2)
						rightBarActor.setPosition(stage.getWidth() - rightBarActor.getWidth(), 0);
					else if(worldY > stage.getHeight() - rightBarActor.getHeight()/2)
						rightBarActor.setPosition(stage.getWidth() - rightBarActor.getWidth(), stage.getHeight() - rightBarActor.getHeight());
					else
						rightBarActor.setPosition(stage.getWidth() - rightBarActor.getWidth(), worldY - rightBarActor.getHeight()/2);
				}
			}
		}
	}

	/**
	 * Each frame draws the stage first, then runs the Start, Running and GameOver blocks in that
	 * order. They are separate ifs, so a state set by an earlier block is handled by a later block
	 * in the same frame.
	 */
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0 ,1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		stage.act();
		stage.draw();
		
		if(gameState == GameState.Start) {
			// The start text is drawn with the stage batch after stage.draw, so it appears over
			// the actors.
			stage.getBatch().begin();
			stage.getBatch().draw(textTexture, 
					stage.getWidth() / 2 - textTexture.getWidth() / 2, 
					stage.getHeight() / 2 - textTexture.getHeight() / 2);
			stage.getBatch().end();
			deltaSum += delta;
			// After three seconds the first wave is ordered. deltaSum is zeroed so survival time
			// counts from here, and the Running block below starts in this same frame.
			if(deltaSum >= 3) {
				ballState = BallState.Order;
				gameState = GameState.Running;
				deltaSum = 0;
			}
		}
			
		
		if(gameState == GameState.Running) {
			deltaSum += delta;
			
			// Each ball in both columns gets its own random direction. With the balls parked at
			// the stage top, offset works out to H + startY - H, which is startY.
			if(ballState == BallState.Order) {
				for(int i = 0; i < 5; i++) {
					LeftYdir[i] = MathUtils.randomBoolean();
					RightYdir[i] = MathUtils.randomBoolean();
				}
				offset = stage.getHeight() + startY - ball_left0_Actor.getY();
				ballState = BallState.Locate;
			}
			
			// The top left ball goes to startY plus offset and the others follow 2, 4, 6 and 8
			// ball heights lower, leaving a one-ball gap between them; right balls copy the left
			// heights. offset is checked before it is used, so with startY 305 it steps 305, 295,
			// ..., 5, then -5, and the top ball stops at 300.
			if(ballState == BallState.Locate) {
				if(offset <= 0)
					ballState = BallState.Running;
				ball_left0_Actor.setPosition(startLeftX, startY + offset);
				ball_left1_Actor.setPosition(startLeftX, ball_left0_Actor.getY() - ball_left0_Actor.getHeight()*2);
				ball_left2_Actor.setPosition(startLeftX, ball_left0_Actor.getY() - ball_left0_Actor.getHeight()*4);
				ball_left3_Actor.setPosition(startLeftX, ball_left0_Actor.getY() - ball_left0_Actor.getHeight()*6);
				ball_left4_Actor.setPosition(startLeftX, ball_left0_Actor.getY() - ball_left0_Actor.getHeight()*8);
				
				ball_right0_Actor.setPosition(startRightX, ball_left0_Actor.getY());
				ball_right1_Actor.setPosition(startRightX, ball_left1_Actor.getY());
				ball_right2_Actor.setPosition(startRightX, ball_left2_Actor.getY());
				ball_right3_Actor.setPosition(startRightX, ball_left3_Actor.getY());
				ball_right4_Actor.setPosition(startRightX, ball_left4_Actor.getY());
				// The step is per frame, not per second, so the descent speed follows the frame
				// rate.
				offset -= 10;
			}
			
			// A wave ends only when every left ball is past the right edge and every right ball is
			// wholly past the left edge. Then the balls are parked and a new wave is ordered with
			// fresh directions. The survival time runs on across waves, so deltaSum is kept.
			if(ballState == BallState.Running && ball_left0_Actor.getX() > stage.getWidth() && ball_left1_Actor.getX() > stage.getWidth() && ball_left2_Actor.getX() > stage.getWidth() 
					&& ball_left3_Actor.getX() > stage.getWidth() && ball_left4_Actor.getX() > stage.getWidth()
					&& ball_right0_Actor.getX() < - ball_right0_Actor.getWidth() && ball_right1_Actor.getX() < - ball_right1_Actor.getWidth() && ball_right2_Actor.getX() < - ball_right2_Actor.getWidth()
					&& ball_right3_Actor.getX() < - ball_right3_Actor.getWidth() && ball_right4_Actor.getX() < - ball_right4_Actor.getWidth()) {
				// resetWorld zeroes deltaSum, so the value is saved and restored around the call.
				float survived = deltaSum;
				resetWorld();
				deltaSum = survived;
				ballState = BallState.Order;
			}
			
			// updateWorld runs after the Locate placement, so a frame that switches to Running
			// also moves the balls one step.
			updateWorld();
		}
		
		if(gameState == GameState.GameOver) {
			// This runs on every GameOver frame, but deltaSum no longer grows, so the values stay
			// fixed and preferences are written only on the first frame that beats the best.
			iTimeCount = (int)deltaSum;
			if(iTimeCount > iHighTime) {
				iHighTime = iTimeCount;
				prefs.putInteger("HighTime3", iHighTime);
				prefs.flush();
			}
			
			stage.getBatch().begin();
			// Seconds are shown as hours, minutes and seconds: 3725 becomes 01:02:05.
			strTime = String.format("%02d:%02d:%02d", iHighTime / 3600, iHighTime / 60 % 60, iHighTime % 60);
		    // Both lines start 130 units left of centre below the Exit button, with High two
		    // x-heights lower than Time.
		    font.draw(stage.getBatch(), "High "+ strTime , stage.getWidth() / 2 - 130, buttonExit.getY() - font.getXHeight()*3);
			strTime = String.format("%02d:%02d:%02d", iTimeCount / 3600, iTimeCount / 60 % 60, iTimeCount % 60);
		    font.draw(stage.getBatch(), "Time "+ strTime , stage.getWidth() / 2 - 130, buttonExit.getY() - font.getXHeight());
			stage.getBatch().end();
			
	    	// showAds(true) is called on every GameOver frame; retry and menu call showAds(false).
	    	Pingpong.actionResolver.showAds(true);
	    	if(iDieCount == 3) {
	    		// Setting 4 at once limits the interstitial call to a single frame of this game
	    		// over.
	    		iDieCount = 4;
		    	Pingpong.actionResolver.showOrLoadInterstital();    		
	    	}
		}
	}
	
	/**
	 * The null checks let dispose run even if show never did. The stage is released along with the
	 * textures, font and sounds loaded in show.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (stage != null) stage.dispose();
		if (textTexture != null) textTexture.dispose();
		if (backTexture != null) backTexture.dispose();
		if (barTexture != null) barTexture.dispose();
		if (ballTexture != null) ballTexture.dispose();
		if (gameOverTexture != null) gameOverTexture.dispose();
		if (retryBtnUp != null) retryBtnUp.dispose();
		if (retryBtnDown != null) retryBtnDown.dispose();
		if (exitBtnUp != null) exitBtnUp.dispose();
		if (exitBtnDown != null) exitBtnDown.dispose();
		if (menuBtnUp != null) menuBtnUp.dispose();
		if (menuBtnDown != null) menuBtnDown.dispose();
		if(font != null) font.dispose();
		if(pan1 != null) pan1.dispose();
		if(die != null) die.dispose();
		if(backOverTexture != null) backOverTexture.dispose();
	}
}
