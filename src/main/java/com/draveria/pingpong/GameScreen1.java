/*
 * Runs a two-bar ping-pong round on a scene2d stage. show loads every texture, sound and font,
 * builds the actors and buttons, and reads the stored best time. render then moves through the
 * states: a three-second intro with a text overlay, then updateWorld every frame to move the ball,
 * read touches and bounce off walls and bars, and finally a game-over overlay that saves a new
 * best time and asks for ads. The retry and menu buttons call resetWorld and return the state to
 * Start, and dispose releases what show created.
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
 * One-ball round: each face hit on a bar speeds the ball up, and the round ends when the ball
 * leaves the field sideways. The best survival time is kept in the "Pingpong" preferences under
 * "HighTime1".
 */
public class GameScreen1 extends ScreenAdapter {

	/**
	 * render steps from Start to Running to GameOver, and only the retry and menu buttons set the
	 * state back to Start.
	 */
	enum GameState {
		Start,
		Running,
		GameOver
	}
	private GameState gameState = GameState.Start;

	private Pingpong pingpong;
	/**
	 * Replaced by the unproject result for each pressed pointer, so it holds the last touch read
	 * in world units.
	 */
	Vector3 worldCoordinates = new Vector3();
	/**
	 * barRect and ballCircle are reused for the collision test on each frame instead of being
	 * allocated again.
	 */
	Rectangle barRect = new Rectangle();
	Circle ballCircle = new Circle();
	/**
	 * Counts retries and paces the interstitial. Trace: game overs 1 to 3 see 0, 1 and 2; the
	 * fourth sees 3, asks for an interstitial and sets 4; the next retry wraps 4 to 0 and then
	 * adds one, so after that every third game over asks again. The menu button leaves the count
	 * unchanged.
	 */
	int iDieCount = 0;

	private Stage stage;
	private Texture textTexture;
	private Texture backTexture,topTexture,bottomTexture;
	private Texture barTexture,ballTexture, gameOverTexture;
	private Texture retryBtnUp,retryBtnDown,exitBtnUp,exitBtnDown;
	private Texture menuBtnUp,menuBtnDown;
	private Button buttonExit,buttonRetry;
	private Button buttonMenu;
	private BitmapFont font;
	private Sound pan1,pan2;
	private Texture backOverTexture;

	private MyActor backActor,topActor,bottomActor;
	private MyActor leftBarActor,rightBarActor;
	private MyActor ballActor;
	private MyActor backOverActor,gameOverActor;

    /**
     * The ball position is kept here as floats and copied to ballActor. A true flag means the ball
     * is moving right or up.
     */
    private float ballPosX,ballPosY;
    private boolean ball_Xdir,ball_Ydir;
	/**
	 * deltaSum first times the three-second intro and is then reset, so during Running it holds
	 * the seconds survived.
	 */
	private float deltaSum,Speed;
	private int iTimeCount,iHighTime;
	private String strTime;

	/**
	 * Set in show, so render must not reach GameOver before show has run.
	 */
	Preferences prefs ;

	/**
	 * Only the game is stored here; every resource is created in show.
	 */
	public GameScreen1(Pingpong pingpong){

		this.pingpong = pingpong;
	}

	/**
	 * Actors are added in draw order: the field first, then the game-over backdrop over it, and
	 * the buttons last so they draw on top. resetWorld is called only after the stage and actors
	 * exist, because it reads their sizes.
	 */
	@Override
	public void show() {
		textTexture = new Texture(Gdx.files.internal("text1.png"));
		backTexture = new Texture(Gdx.files.internal("back.png"));
		topTexture = new Texture(Gdx.files.internal("topside.png"));
		bottomTexture = new Texture(Gdx.files.internal("bottomside.png"));
		barTexture = new Texture(Gdx.files.internal("bar.png"));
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
		pan2 = Gdx.audio.newSound(Gdx.files.internal("pan2.wav"));

		// The world is always WORLD_WIDTH by WORLD_HEIGHT, stretched to the window, and the touch
		// handling in updateWorld unprojects screen points into these units.
		stage = new Stage(new StretchViewport(Pingpong.WORLD_WIDTH, Pingpong.WORLD_HEIGHT));

		backActor = new MyActor(new TextureRegion(backTexture));
		topActor = new MyActor(new TextureRegion(topTexture));
		bottomActor = new MyActor(new TextureRegion(bottomTexture));
		leftBarActor = new MyActor(new TextureRegion(barTexture));
		rightBarActor = new MyActor(new TextureRegion(barTexture));
        ballActor = new MyActor(new TextureRegion(ballTexture));
		backOverActor = new MyActor(new TextureRegion(backOverTexture));
		gameOverActor = new MyActor(new TextureRegion(gameOverTexture));

		// The stage gets input so that its buttons receive clicks. Bar movement polls Gdx.input
		// directly instead.
		Gdx.input.setInputProcessor(stage);

		Button.ButtonStyle buttonStyle1 = new Button.ButtonStyle();
		Button.ButtonStyle buttonStyle2 = new Button.ButtonStyle();
		Button.ButtonStyle buttonStyle3 = new Button.ButtonStyle();
		buttonStyle1.up = new TextureRegionDrawable(new TextureRegion(retryBtnUp));
		buttonStyle1.down = new TextureRegionDrawable(new TextureRegion(retryBtnDown));
		buttonStyle2.up = new TextureRegionDrawable(new TextureRegion(exitBtnUp));
		buttonStyle2.down = new TextureRegionDrawable(new TextureRegion(exitBtnDown));
		buttonStyle3.up = new TextureRegionDrawable(new TextureRegion(menuBtnUp));
		buttonStyle3.down = new TextureRegionDrawable(new TextureRegion(menuBtnDown));
		buttonRetry = new Button(buttonStyle1);
		buttonExit = new Button(buttonStyle2);
		buttonMenu = new Button(buttonStyle3);
		buttonRetry.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				resetWorld();
				gameState = GameState.Start;
				buttonRetry.setTouchable(Touchable.disabled);
				buttonExit.setTouchable(Touchable.disabled);
				buttonMenu.setTouchable(Touchable.disabled);

				// Wraps 4 back to 0 before counting, so that after an interstitial the count
				// restarts at 1.
				if(iDieCount == 4)
					iDieCount = 0;

				iDieCount ++;
				// Hides the banner that the game-over state turned on.
				Pingpong.actionResolver.showAds(false);
			}
		});

		buttonExit.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.app.exit();
			}
		});

		buttonMenu.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				resetWorld();
				gameState = GameState.Start;
				buttonRetry.setTouchable(Touchable.disabled);
				buttonExit.setTouchable(Touchable.disabled);
				buttonMenu.setTouchable(Touchable.disabled);
				if(pingpong != null){
					Pingpong.actionResolver.showAds(false);
					pingpong.showPretextScreen();
				}
			}
		});
		// The buttons begin untouchable, and only the game-over branch of updateWorld enables
		// them, so hidden buttons cannot be clicked during play.
		buttonRetry.setTouchable(Touchable.disabled);
		buttonExit.setTouchable(Touchable.disabled);
		buttonMenu.setTouchable(Touchable.disabled);

		font = new BitmapFont(Gdx.files.internal("word.fnt"));

		// The heights of the top and bottom strips bound both the ball's bounce and the bars'
		// travel.
		topActor.setPosition(0,stage.getHeight() - topActor.getHeight());
		bottomActor.setPosition(0,0);

		leftBarActor.setPosition(0,stage.getHeight()/2 - leftBarActor.getHeight()/2);
		rightBarActor.setPosition(stage.getWidth() - rightBarActor.getWidth(),stage.getHeight()/2 - rightBarActor.getHeight()/2);

		ballActor.setPosition(stage.getWidth()/2 - ballActor.getWidth()/2,stage.getHeight()/2 - ballActor.getHeight()/2);

		backOverActor.setPosition(0,0);
		gameOverActor.setPosition(stage.getWidth()/2 - gameOverActor.getWidth()/2,stage.getHeight()*3/4 - gameOverActor.getHeight()/2);

		// Exit sits to the left of the centre line, offset by retry's width, and retry starts at
		// the centre, so the two sit side by side. The menu button is centred below retry with a
		// gap of five font x-heights.
		buttonExit.setPosition(stage.getWidth()/2 - buttonRetry.getWidth(),stage.getHeight()/2 - buttonRetry.getHeight()/2);
		buttonRetry.setPosition(stage.getWidth()/2,stage.getHeight()/2 - buttonExit.getHeight()/2);
		buttonMenu.setPosition(stage.getWidth()/2 - buttonMenu.getWidth()/2,buttonRetry.getY() - font.getXHeight() *5 - buttonMenu.getHeight());

		stage.addActor(backActor);
		stage.addActor(topActor);
		stage.addActor(bottomActor);
		stage.addActor(leftBarActor);
		stage.addActor(rightBarActor);
		stage.addActor(ballActor);
		stage.addActor(backOverActor);
		stage.addActor(gameOverActor);
		stage.addActor(buttonRetry);
		stage.addActor(buttonExit);
		stage.addActor(buttonMenu);

		resetWorld();
		prefs = Gdx.app.getPreferences("Pingpong");
		// Falls back to 0 when no best time has been stored yet.
		iHighTime = prefs.getInteger("HighTime1",0);
	}

	/**
	 * Sets the ball, bars, timer and speed back to their starting values and hides the game-over
	 * overlay. It leaves gameState unchanged, so each caller sets Start itself.
	 */
	private void resetWorld(){

        deltaSum = 0;
        iTimeCount = 0;
	    Speed = 0.1f;

        // The ball starts at the centre in a random diagonal direction.
        ball_Xdir = MathUtils.randomBoolean();
        ball_Ydir = MathUtils.randomBoolean();

        ballPosX = stage.getWidth()/2 - ballActor.getWidth()/2;
        ballPosY = stage.getHeight()/2 - ballActor.getHeight()/2;
        ballActor.setPosition(ballPosX,ballPosY);

		leftBarActor.setPosition(0,stage.getHeight()/2 - leftBarActor.getHeight()/2);
		rightBarActor.setPosition(stage.getWidth() - rightBarActor.getWidth(),stage.getHeight()/2 - rightBarActor.getHeight()/2);

        gameOverActor.setVisible(false);
        buttonRetry.setVisible(false);
        buttonExit.setVisible(false);
		buttonMenu.setVisible(false);
        backOverActor.setVisible(false);
	}

	private void updateWorld(){
		// The frame time is scaled by 500, and half of it moves the ball along each axis. Example
		// at 60 fps: 0.0167 × 500 ≈ 8.33, half is ≈ 4.17, and adding Speed 0.1 gives ≈ 4.27 units
		// per axis per frame. Speed is added per frame, so its share of the motion grows with the
		// frame rate.
		float delta = Gdx.graphics.getDeltaTime() * 500;
		if(ball_Xdir)
			ballPosX += Speed + delta / 2;
		else
			ballPosX -= Speed + delta / 2;

		if(ball_Ydir)
			ballPosY += Speed + delta / 2;
		else
			ballPosY -= Speed + delta / 2;

		ballActor.setPosition(ballPosX,ballPosY);

		// Bounces once the ball's top edge passes the underside of the top strip.
		if(ballPosY > stage.getHeight() - ( topActor.getHeight() + ballActor.getHeight() ) ){
			ball_Ydir = false;
			pan1.play();
		}
		if(ballPosY <= bottomActor.getHeight() ){
			ball_Ydir = true;
			pan1.play();
		}


		if(Gdx.input.isTouched()){
			// Up to four pointers are polled, so both players can hold their bars at once. A
			// lifted pointer keeps its last position, so only pointers still down count.
			for(int i=0; i < 4; i++){
				if(!Gdx.input.isTouched(i))
					continue;
				int x = Gdx.input.getX(i);
				int y = Gdx.input.getY(i);
				worldCoordinates = stage.getCamera().unproject(new Vector3(x, y, 0));
				int worldX = (int)worldCoordinates.x;
				int worldY = (int)worldCoordinates.y;
				// A touch within three bar widths of the left edge moves the left bar, centred on
				// the touch. It is clamped so that the bar never overlaps the bottom or top strip.
				if( (worldX < leftBarActor.getWidth()*3) && (worldX > 0) ){
					if((worldY <  bottomActor.getHeight() + leftBarActor.getHeight()/2)  ){
						leftBarActor.setPosition(0,bottomActor.getHeight());
					}
					else if ( worldY > ( stage.getHeight() - ( topActor.getHeight() + leftBarActor.getHeight()/2 )  )){
						leftBarActor.setPosition(0,stage.getHeight() - (topActor.getHeight() + leftBarActor.getHeight()) );
					}else{
						leftBarActor.setPosition(0,worldY - leftBarActor.getHeight() / 2);
					}
				}
				// The mirror of the left zone for the right bar. This test has no lower bound on
				// worldX, unlike the left one.
				if( worldX > (stage.getWidth() - rightBarActor.getWidth()*3)){
					if((worldY <  bottomActor.getHeight() + rightBarActor.getHeight()/2)  ){
						rightBarActor.setPosition(stage.getWidth() - rightBarActor.getWidth(),bottomActor.getHeight());
					}
					else if ( worldY > ( stage.getHeight() - ( topActor.getHeight() + rightBarActor.getHeight()/2 )  )){
						rightBarActor.setPosition(stage.getWidth() - rightBarActor.getWidth(),stage.getHeight() - (topActor.getHeight() + rightBarActor.getHeight()) );
					}
					else{
						rightBarActor.setPosition(stage.getWidth() - rightBarActor.getWidth(),worldY - rightBarActor.getHeight() / 2);
					}
				}
			}
		}

		// The ball is treated as a circle of half its width around its centre.
		ballCircle.set(ballActor.getX() + (ballActor.getWidth()/2),ballActor.getY() + (ballActor.getHeight() /2), ballActor.getWidth()/2 );
		// The overlap test runs only once the ball's left edge has reached the bar's right edge.
		if(ballActor.getX() <= (leftBarActor.getX()  + leftBarActor.getWidth()) ){
			barRect.set(leftBarActor.getX(),leftBarActor.getY(),
					leftBarActor.getWidth(),leftBarActor.getHeight());

			if(Intersector.overlaps(ballCircle,barRect)){
				// A hit within 5 units of the bar's top end sends the ball upward, and one near
				// the bottom end sends it downward. Only a face hit reverses X and adds 0.2 to
				// Speed.
				if(ballActor.getY() >= leftBarActor.getY() + leftBarActor.getHeight() - 5){
					ball_Ydir = true;
					pan2.play();
				}else if((ballActor.getY() + ballActor.getHeight()) <= leftBarActor.getY() + 5 ){
					ball_Ydir = false;
					pan2.play();
				}else{
					// The direction is set to right rather than flipped, so a second frame of
					// overlap cannot turn the ball back into the bar.
					if(ballActor.getX() < (leftBarActor.getX() + leftBarActor.getWidth()) ){
						ball_Xdir = true;
						Speed  += 0.2f;
						pan2.play();
					}
				}
			}
		}
		// The mirror of the left bar's test. A face hit sets the ball moving left.
		if( (ballActor.getX() + ballActor.getWidth()) >= rightBarActor.getX()){
			barRect.set(rightBarActor.getX(),rightBarActor.getY(),
					rightBarActor.getWidth(),rightBarActor.getHeight());
			if(Intersector.overlaps(ballCircle,barRect)){
				if(ballActor.getY() >= (rightBarActor.getY() + rightBarActor.getHeight() - 5)){
					ball_Ydir = true;
					pan2.play();
				}else if((ballActor.getY() + ballActor.getHeight()) <= rightBarActor.getY() + 5 ){
					ball_Ydir = false;
					pan2.play();
				}else{
					if((ballActor.getX() + ballActor.getWidth() ) > rightBarActor.getX()){
						ball_Xdir = false;
						Speed  += 0.2f;
						pan2.play();
					}
				}
			}
		}

		// Game over once the ball is wholly past the left or right edge. From then on, render
		// no longer calls updateWorld.
		if( ballPosX > stage.getWidth()  ||  ballPosX < -ballActor.getWidth() ){
				// Shows the overlay and enables the buttons. render reads this state in the same
				// frame and draws the scores at once.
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

	}

	/**
	 * The stage is drawn first, so the intro text and score text are drawn over it. The state
	 * checks run in order, so the frame that leaves Start already runs updateWorld, and the frame
	 * that ends the round already draws the scores.
	 */
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act();
		stage.draw();

		if(gameState== GameState.Start){
			stage.getBatch().begin();
			stage.getBatch().draw(textTexture, stage.getWidth()/2-(textTexture.getWidth()/2), stage.getHeight()/2-(textTexture.getHeight()/2));
			stage.getBatch().end();
			deltaSum += delta;
			if ( deltaSum >= 3){
				gameState = GameState.Running;
				deltaSum = 0;
			}
		}

		if(gameState== GameState.Running){
			deltaSum += delta;
			updateWorld();
		}

		if(gameState== GameState.GameOver){

			// Whole seconds survived. deltaSum stops growing once Running ends, so this value
			// stays fixed over the game-over frames.
			iTimeCount = (int)deltaSum;

			// Only a new record is stored and flushed. Since iHighTime then equals the time, later
			// frames do not write it again.
			if(iTimeCount > iHighTime){
				iHighTime = iTimeCount;
				prefs.putInteger("HighTime1", iHighTime);
				prefs.flush();
			}
			stage.getBatch().begin();
			// Formats seconds as hours, minutes and seconds. Example: 3725 gives 01:02:05.
			strTime = String.format("%02d:%02d:%02d", iHighTime/3600, iHighTime/60 % 60 ,iHighTime%60);
			// The best-time line sits three x-heights below the exit button, and the time line
			// sits one x-height below it.
			font.draw(stage.getBatch(), "High " + strTime, stage.getWidth()/2 - 130, buttonExit.getY() - font.getXHeight() *3);
			strTime = String.format("%02d:%02d:%02d", iTimeCount/3600, iTimeCount/60 % 60 ,iTimeCount%60);
			font.draw(stage.getBatch(), "Time "+ strTime, stage.getWidth()/2 - 130, buttonExit.getY() - font.getXHeight());
			stage.getBatch().end();

			// Called on every game-over frame. The retry and menu buttons hide the banner again.
			Pingpong.actionResolver.showAds(true);
			// Setting the count to 4 stops later frames of the same game over from asking for
			// another interstitial.
			if(iDieCount == 3) {
				iDieCount = 4;
				Pingpong.actionResolver.showOrLoadInterstital();
			}
		}
	}

	/**
	 * Each field is checked for null because the resources exist only after show has run.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if( stage != null)
			stage.dispose();
		if( textTexture != null)
			textTexture.dispose();
		if( backTexture != null)
			backTexture.dispose();
		if( topTexture != null)
			topTexture.dispose();
		if( bottomTexture != null)
			bottomTexture.dispose();
		if( barTexture != null)
			barTexture.dispose();
		if( ballTexture != null)
			ballTexture.dispose();
		if( gameOverTexture != null)
			gameOverTexture.dispose();
		if( retryBtnUp != null)
			retryBtnUp.dispose();
		if( retryBtnDown != null)
			retryBtnDown.dispose();
		if( exitBtnUp != null)
			exitBtnUp.dispose();
		if( exitBtnDown != null)
			exitBtnDown.dispose();
		if( menuBtnUp != null)
			menuBtnUp.dispose();
		if( menuBtnDown != null)
			menuBtnDown.dispose();
		if( font != null)
			font.dispose();
		if( pan1 != null)
			pan1.dispose();
		if( pan2 != null)
			pan2.dispose();
		if( backOverTexture != null)
			backOverTexture.dispose();
	}
}
