/*
 * Runs a dodge round in which four balls bounce around a stretched stage while the player drags a
 * bar, and the round ends as soon as any ball touches the bar. show builds every texture, sound,
 * actor and button and must run before render, because resetWorld, updateWorld and render all use
 * what it creates. render steps a state machine: Start shows intro text for three seconds, Running
 * calls updateWorld each frame to move, bounce, follow the touch and test collisions, and GameOver
 * shows survived and best times. The retry and menu buttons call resetWorld and return to Start,
 * and dispose releases the native resources.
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
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class GameScreen2 extends ScreenAdapter {
    /**
     * Start keeps the balls still and shows intro text, Running advances the world, and GameOver
     * freezes it under the score overlay; render tests each state with a separate if, so one frame
     * can pass through two states.
     */
    enum GameState {
        Start,
        Running,
        GameOver
    }

    private GameState gameState = GameState.Start;
    Preferences prefs;
    /**
     * Best whole seconds survived, read from and written to the preference key "HighTime2".
     */
    private int iHighTime;
    /**
     * Seconds survived in the round just ended, truncated from deltaSum.
     */
    private int iTimeCount;
    private String strTime;
    private Pingpong pingpong;
    private BitmapFont font;
    private Stage stage;
    private MyActor backActor;
    private MyActor barActor;
    private MyActor ball0Actor;
    private MyActor ball1Actor;
    private MyActor ball2Actor;
    private MyActor ball3Actor;
    private MyActor gameOverActor;
    private MyActor backOverActor;
    /**
     * Seconds accumulated by render: in Start it times the intro up to 3, in Running it times
     * survival; the Start-to-Running switch and resetWorld both set it to 0.
     */
    private float deltaSum;
    /**
     * Extra distance per frame added to the time-based step; it grows by 0.001 on every running
     * frame, and ball N adds it N+1 times, so later balls speed up faster.
     */
    private float Speed;
    private Sound pan1;
    private Sound die;
    private Texture textTexture;
    private Texture backTexture;
    private Texture barTexture;
    private Texture ballTexture;
    private Texture gameOverTexture;
    private Texture retryBtnUp;
    private Texture retryBtnDown;
    private Texture exitBtnUp;
    private Texture exitBtnDown;
    private Texture menuBtnUp;
    private Texture menuBtnDown;
    private Texture backOverTexture;
    private Button buttonRetry;
    private Button buttonExit;
    private Button buttonMenu;
    Vector3 worldCoordinates = new Vector3();
    /**
     * Per-ball direction flags by index: true in ballX means moving right and true in ballY means
     * moving up, since stage y grows upward; these start values send each corner ball diagonally
     * toward the centre.
     */
    private boolean[] ballX = {true, true, false, false};
    private boolean[] ballY = {true, false, true, false};
    Rectangle barRect = new Rectangle();
    Circle ballCircle = new Circle();
    /**
     * Counts retries to space out the interstitial call in render; the retry listener wraps it
     * from 4 back to 1, and render sets it to 4 when it reaches 3.
     */
    int iDieCount = 0;

    public GameScreen2(Pingpong pingPong) {
        pingpong = pingPong;
    }

    @Override
    public void show() {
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

        // All positions below are in world units of this viewport, which is stretched to fill the
        // screen whatever its shape.
        stage = new Stage(new StretchViewport(Pingpong.WORLD_WIDTH, Pingpong.WORLD_HEIGHT));

        backActor = new MyActor(new TextureRegion(backTexture));
        barActor = new MyActor(new TextureRegion(barTexture));
        ball0Actor = new MyActor(new TextureRegion(ballTexture));
        ball1Actor = new MyActor(new TextureRegion(ballTexture));
        ball2Actor = new MyActor(new TextureRegion(ballTexture));
        ball3Actor = new MyActor(new TextureRegion(ballTexture));
        backOverActor = new MyActor(new TextureRegion(backOverTexture));
        gameOverActor = new MyActor(new TextureRegion(gameOverTexture));

        // The stage receives input so that button clicks arrive through it, while bar dragging
        // polls Gdx.input directly in updateWorld.
        Gdx.input.setInputProcessor(stage);

        Button.ButtonStyle retryStyle = new Button.ButtonStyle();
        Button.ButtonStyle exitStyle = new Button.ButtonStyle();
        Button.ButtonStyle menuStyle = new Button.ButtonStyle();
        retryStyle.up = new TextureRegionDrawable(new TextureRegion(retryBtnUp));
        retryStyle.down = new TextureRegionDrawable(new TextureRegion(retryBtnDown));
        exitStyle.up = new TextureRegionDrawable(new TextureRegion(exitBtnUp));
        exitStyle.down = new TextureRegionDrawable(new TextureRegion(exitBtnDown));
        menuStyle.up = new TextureRegionDrawable(new TextureRegion(menuBtnUp));
        menuStyle.down = new TextureRegionDrawable(new TextureRegion(menuBtnDown));

        buttonRetry = new Button(retryStyle);
        buttonExit = new Button(exitStyle);
        buttonMenu = new Button(menuStyle);

        buttonRetry.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                resetWorld();
                gameState = GameState.Start;
                buttonRetry.setTouchable(Touchable.disabled);
                buttonExit.setTouchable(Touchable.disabled);
                buttonMenu.setTouchable(Touchable.disabled);
                // Trace from 0: three retries give 1, 2, 3; the next game over sees 3, shows the
                // interstitial and sets 4; the next retry wraps 4 to 0 and adds 1, so after the
                // first cycle the interstitial comes every third game over.
                if (iDieCount == 4)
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

        buttonMenu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Unlike retry, menu leaves iDieCount as it is and only leaves for the other
                // screen when pingpong is not null.
                resetWorld();
                gameState = GameState.Start;
                buttonRetry.setTouchable(Touchable.disabled);
                buttonExit.setTouchable(Touchable.disabled);
                buttonMenu.setTouchable(Touchable.disabled);
                if (pingpong != null) {
                    Pingpong.actionResolver.showAds(false);
                    pingpong.showPretextScreen();
                }
            }
        });

        // Buttons stay untouchable until a GameOver frame enables them, so hidden buttons cannot
        // be clicked during play.
        buttonRetry.setTouchable(Touchable.disabled);
        buttonExit.setTouchable(Touchable.disabled);
        buttonMenu.setTouchable(Touchable.disabled);

        font = new BitmapFont(Gdx.files.internal("word.fnt"));

        // Starting layout; resetWorld repeats the bar and ball placement for every new round.
        barActor.setPosition(stage.getWidth() / 2 - barActor.getWidth() / 2, stage.getHeight() / 2 - barActor.getHeight() / 2);
        ball0Actor.setPosition(0, 0);
        ball1Actor.setPosition(0, stage.getHeight() - ball1Actor.getHeight());
        ball2Actor.setPosition(stage.getWidth() - ball2Actor.getWidth(), 0);
        ball3Actor.setPosition(stage.getWidth() - ball3Actor.getWidth(), stage.getHeight() - ball3Actor.getHeight());
        backOverActor.setPosition(0, 0);
        gameOverActor.setPosition(stage.getWidth() / 2 - gameOverActor.getWidth() / 2, 3 * stage.getHeight() / 4 - gameOverActor.getHeight() / 2);
        // Exit and retry sit side by side and meet at the centre x, with exit on the left; menu is
        // centred below them, five font x-heights under retry.
        buttonExit.setPosition(stage.getWidth() / 2 - buttonRetry.getWidth(), stage.getHeight() / 2 - buttonRetry.getHeight() / 2);
        buttonRetry.setPosition(stage.getWidth() / 2, stage.getHeight() / 2 - buttonExit.getHeight() / 2);
        buttonMenu.setPosition(stage.getWidth() / 2 - buttonMenu.getWidth() / 2, buttonRetry.getY() - font.getXHeight() * 5 - buttonMenu.getHeight());

        // Add order is draw order: background, bar, balls, then the dark overlay, game-over
        // picture and buttons on top.
        stage.addActor(backActor);
        stage.addActor(barActor);
        stage.addActor(ball0Actor);
        stage.addActor(ball1Actor);
        stage.addActor(ball2Actor);
        stage.addActor(ball3Actor);
        stage.addActor(backOverActor);
        stage.addActor(gameOverActor);
        stage.addActor(buttonRetry);
        stage.addActor(buttonExit);
        stage.addActor(buttonMenu);

        // Needs the stage and all actors created above, since it positions and hides them.
        resetWorld();

        prefs = Gdx.app.getPreferences("Pingpong");
        iHighTime = prefs.getInteger("HighTime2", 0);
    }


    /**
     * Restores the round's starting state: timers and Speed to zero, fresh direction arrays, balls
     * back to the four corners, bar centred and the whole game-over overlay hidden. It does not
     * touch button touchability, so callers disable that themselves.
     */
    private void resetWorld() {
        deltaSum = 0;
        iTimeCount = 0;
        Speed = 0f;
        ballX = new boolean[]{true, true, false, false};
        ballY = new boolean[]{true, false, true, false};
        ball0Actor.setPosition(0, 0);
        ball1Actor.setPosition(0, stage.getHeight() - ball1Actor.getHeight());
        ball2Actor.setPosition(stage.getWidth() - ball2Actor.getWidth(), 0);
        ball3Actor.setPosition(stage.getWidth() - ball3Actor.getWidth(), stage.getHeight() - ball3Actor.getHeight());
        barActor.setPosition(stage.getWidth() / 2 - barActor.getWidth() / 2, stage.getHeight() / 2 - barActor.getHeight() / 2);
        gameOverActor.setVisible(false);
        buttonRetry.setVisible(false);
        buttonExit.setVisible(false);
        buttonMenu.setVisible(false);
        backOverActor.setVisible(false);
    }

    private void updateWorld() {
        // Converts frame seconds into world units per frame; at 60 fps delta is about 0.0167,
        // giving a step of about 3.33 on each axis before Speed is added.
        deltaTime = Gdx.graphics.getDeltaTime() * 200f;
        // Speed grows per frame rather than per second; after 1000 running frames it is 1.0, so
        // ball3 moves about 3.33 + 4 = 7.33 units per axis at 60 fps.
        Speed += 0.001f;

        // Each ball moves the same amount on x and y, so every path is a 45-degree diagonal.
        ball0Actor.setPosition(ballX[0] ? ball0Actor.getX() + (deltaTime + Speed) : ball0Actor.getX() - (deltaTime + Speed),
                ballY[0] ? ball0Actor.getY() + (deltaTime + Speed) : ball0Actor.getY() - (deltaTime + Speed));

        ball1Actor.setPosition(ballX[1] ? ball1Actor.getX() + (deltaTime + Speed * 2) : ball1Actor.getX() - (deltaTime + Speed * 2),
                ballY[1] ? ball1Actor.getY() + (deltaTime + Speed * 2) : ball1Actor.getY() - (deltaTime + Speed * 2));

        ball2Actor.setPosition(ballX[2] ? ball2Actor.getX() + (deltaTime + Speed * 3) : ball2Actor.getX() - (deltaTime + Speed * 3),
                ballY[2] ? ball2Actor.getY() + (deltaTime + Speed * 3) : ball2Actor.getY() - (deltaTime + Speed * 3));

        ball3Actor.setPosition(ballX[3] ? ball3Actor.getX() + (deltaTime + Speed * 4) : ball3Actor.getX() - (deltaTime + Speed * 4),
                ballY[3] ? ball3Actor.getY() + (deltaTime + Speed * 4) : ball3Actor.getY() - (deltaTime + Speed * 4));

        // Positions are not clamped, so a ball can pass an edge by up to one step; flipping the
        // flag sends it back on the next frame. For example, with width 480, ball width 20 and a
        // step of 5, x goes 458 then 463, which exceeds 460 and reverses. A pan1 sound plays on
        // each flip.
        if (ball0Actor.getX() > stage.getWidth() - ball0Actor.getWidth()) {
            ballX[0] = false;
            pan1.play();
        } else if (ball0Actor.getX() <= 0) {
            ballX[0] = true;
            pan1.play();
        }

        if (ball1Actor.getX() > stage.getWidth() - ball1Actor.getWidth()) {
            ballX[1] = false;
            pan1.play();
        } else if (ball1Actor.getX() <= 0) {
            ballX[1] = true;
            pan1.play();
        }

        if (ball2Actor.getX() > stage.getWidth() - ball2Actor.getWidth()) {
            ballX[2] = false;
            pan1.play();
        } else if (ball2Actor.getX() <= 0) {
            ballX[2] = true;
            pan1.play();
        }

        if (ball3Actor.getX() > stage.getWidth() - ball3Actor.getWidth()) {
            ballX[3] = false;
            pan1.play();
        } else if (ball3Actor.getX() <= 0) {
            ballX[3] = true;
            pan1.play();
        }

        // The same reflection on the vertical axis, with the stage height and ball height as the
        // bounds.
        if (ball0Actor.getY() > stage.getHeight() - ball0Actor.getHeight()) {
            ballY[0] = false;
            pan1.play();
        } else if (ball0Actor.getY() <= 0) {
            ballY[0] = true;
            pan1.play();
        }

        if (ball1Actor.getY() > stage.getHeight() - ball1Actor.getHeight()) {
            ballY[1] = false;
            pan1.play();
        } else if (ball1Actor.getY() <= 0) {
            ballY[1] = true;
            pan1.play();
        }

        if (ball2Actor.getY() > stage.getHeight() - ball2Actor.getHeight()) {
            ballY[2] = false;
            pan1.play();
        } else if (ball2Actor.getY() <= 0) {
            ballY[2] = true;
            pan1.play();
        }

        if (ball3Actor.getY() > stage.getHeight() - ball3Actor.getHeight()) {
            ballY[3] = false;
            pan1.play();
        } else if (ball3Actor.getY() <= 0) {
            ballY[3] = true;
            pan1.play();
        }

        // check input
        if (Gdx.input.isTouched()) {
            int x = Gdx.input.getX(0);
            int y = Gdx.input.getY(0);

            // Maps screen pixels, whose y grows downward, into stage world coordinates, whose y
            // grows upward.
            worldCoordinates = stage.getCamera().unproject(new Vector3(x, y, 0));

            // Touches that map to zero or negative x or y are ignored, leaving the bar in place.
            if ((worldCoordinates.x > 0) && (worldCoordinates.y > 0)) {
                barActor.setPosition(worldCoordinates.x - (barActor.getWidth() / 2), worldCoordinates.y - (barActor.getHeight() / 2));
                // Clamps the bar so it stays wholly inside the stage on all four sides.
                if (barActor.getX() < 0)
                    barActor.setX(0);
                if (barActor.getX() + barActor.getWidth() > stage.getWidth())
                    barActor.setX(stage.getWidth() - barActor.getWidth());
                if (barActor.getY() < 0)
                    barActor.setY(0);
                if (barActor.getY() + barActor.getHeight() > stage.getHeight())
                    barActor.setY(stage.getHeight() - barActor.getHeight());
            }
        }

        // The ball is treated as a circle inscribed in its sprite, with the centre at the sprite
        // centre and a radius of half its width, and is tested against the bar rectangle. Any
        // overlap ends the round.
        ballCircle.set(ball0Actor.getX() + ball0Actor.getWidth() / 2, ball0Actor.getY() + ball0Actor.getHeight() / 2, ball0Actor.getWidth() / 2);
        barRect.set(barActor.getX(), barActor.getY(), barActor.getWidth(), barActor.getHeight());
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

        // The four tests run independently, so several balls touching the bar in one frame each
        // play the die sound.
        ballCircle.set(ball1Actor.getX() + ball1Actor.getWidth() / 2, ball1Actor.getY() + ball1Actor.getHeight() / 2, ball1Actor.getWidth() / 2);
        barRect.set(barActor.getX(), barActor.getY(), barActor.getWidth(), barActor.getHeight());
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

        ballCircle.set(ball2Actor.getX() + ball2Actor.getWidth() / 2, ball2Actor.getY() + ball2Actor.getHeight() / 2, ball2Actor.getWidth() / 2);
        barRect.set(barActor.getX(), barActor.getY(), barActor.getWidth(), barActor.getHeight());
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

        ballCircle.set(ball3Actor.getX() + ball3Actor.getWidth() / 2, ball3Actor.getY() + ball3Actor.getHeight() / 2, ball3Actor.getWidth() / 2);
        barRect.set(barActor.getX(), barActor.getY(), barActor.getWidth(), barActor.getHeight());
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
    }

    /**
     * Set at the start of each updateWorld and read only within that call.
     */
    private float deltaTime;

    @Override
    public void render(float delta) {
        // clear the screen with black
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The stage is drawn first so the batch text below appears on top of it.
        stage.act();
        stage.draw();

        // In Start, updateWorld is not called, so the balls wait in their corners while the text
        // shows.
        if (gameState == GameState.Start) {
            stage.getBatch().begin();
            stage.getBatch().draw(textTexture, stage.getWidth() / 2 - textTexture.getWidth() / 2, stage.getHeight() / 2 - textTexture.getHeight() / 2);
            stage.getBatch().end();
            deltaSum += delta;
            // After three seconds deltaSum restarts at zero, so survival is timed from the start
            // of Running; because the Running check that follows is a separate if, updateWorld
            // already runs in this same frame.
            if (deltaSum >= 3.0f) {
                gameState = GameState.Running;
                deltaSum = 0;
            }
        }

        if (gameState == GameState.Running) {
            deltaSum += delta;
            updateWorld();
        }

        if (gameState == GameState.GameOver) {

            // deltaSum stops growing once the state is GameOver, so this value stays fixed across
            // overlay frames, and the preference write happens only on the frame the best time is
            // first beaten.
            iTimeCount = (int) deltaSum;

            if (iTimeCount > iHighTime) {
                iHighTime = iTimeCount;
                prefs.putInteger("HighTime2", iHighTime);
                prefs.flush();
            }

            stage.getBatch().begin();
            // Splits the seconds into hours, minutes and seconds; for 3725 this gives 3725/3600 =
            // 1, (3725/60)%60 = 2 and 3725%60 = 5, printed as "01:02:05".
            strTime = String.format("%02d:%02d:%02d", (iHighTime / 3600), (iHighTime / 60) % 60, iHighTime % 60);
            // Both lines start 130 units left of the centre and are placed one and three x-heights
            // below the exit button's y.
            font.draw(stage.getBatch(), "High " + strTime, stage.getWidth() / 2 - 130, buttonExit.getY() - font.getXHeight() * 3);
            strTime = String.format("%02d:%02d:%02d", (iTimeCount / 3600), (iTimeCount / 60) % 60, iTimeCount % 60);
            font.draw(stage.getBatch(), "Time " + strTime, stage.getWidth() / 2 - 130, buttonExit.getY() - font.getXHeight());
            stage.getBatch().end();

            // Called with true on every GameOver frame; the retry and menu listeners call it with
            // false when leaving.
            Pingpong.actionResolver.showAds(true);
            // Setting the count to 4 keeps the interstitial call from repeating on later overlay
            // frames of the same game over.
            if (iDieCount == 3) {
                iDieCount = 4;
                Pingpong.actionResolver.showOrLoadInterstital();
            }
        }
    }

    /**
     * Each resource is null-checked, so dispose does not throw if show never ran. Disposing the
     * textures also covers the regions and drawables built on them, since those were made here
     * only as wrappers around these textures.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (stage != null)
            stage.dispose();
        if (textTexture != null)
            textTexture.dispose();
        if (backTexture != null)
            backTexture.dispose();
        if (barTexture != null)
            barTexture.dispose();
        if (ballTexture != null)
            ballTexture.dispose();
        if (gameOverTexture != null)
            gameOverTexture.dispose();
        if (retryBtnUp != null)
            retryBtnUp.dispose();
        if (retryBtnDown != null)
            retryBtnDown.dispose();
        if (exitBtnUp != null)
            exitBtnUp.dispose();
        if (exitBtnDown != null)
            exitBtnDown.dispose();
        if (menuBtnUp != null)
            menuBtnUp.dispose();
        if (menuBtnDown != null)
            menuBtnDown.dispose();
        if (font != null)
            font.dispose();
        if (pan1 != null)
            pan1.dispose();
        if (die != null)
            die.dispose();
        if (backOverTexture != null)
            backOverTexture.dispose();
    }
}
