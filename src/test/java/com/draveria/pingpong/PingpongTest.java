/*
 * Checks what a player of the real game sees: rounds ending, bars following touches, balls
 * speeding up after face hits, best times kept per mode across restarts, and the ad calls the game
 * makes. Each test starts from a fixed random seed and cleared preferences, then advances the game
 * only by calling render itself. Held touches live in arrays that the mocked Gdx.input reads
 * during updateWorld, while taps go straight to whichever stage last took input. The end of a
 * round is detected by the banner going up, which the game-over overlay requests.
 */
package com.draveria.pingpong;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.stubbing.Answer;

/**
 * Plays the real Pingpong frame by frame on libGDX's headless backend: GL is a mock that lets
 * shaders build, the window is 1280x720 at a fixed 60 frames a second, and touches go to the
 * stage the game hands to Gdx.input.
 */
class PingpongTest {
    /**
     * Frame length in seconds, also used to turn counts of running frames into whole seconds.
     */
    static final float FRAME = 1 / 60f;
    /**
     * Frames needed for the 3-second intro to pass: 180 frames make 3 s at FRAME, and one more
     * covers float rounding in the summed delta.
     */
    static final int INTRO = 181;

    /** Records what the game asks of the ad service. */
    static class AdRecorder implements ActionResolver {
        /**
         * Every showAds argument in call order; GameScreen1's overlay adds true on each frame it
         * stays up, so the list keeps growing.
         */
        final List<Boolean> shows = new ArrayList<>();
        int interstitials;

        public void showAds(boolean show) { shows.add(show); }

        public void showOrLoadInterstital() { interstitials++; }

        /**
         * The banner counts as up only when the latest call asked to show it; with no calls yet it
         * is down.
         */
        boolean bannerUp() { return !shows.isEmpty() && shows.get(shows.size() - 1); }
    }

    AdRecorder ads;
    Pingpong game;
    Stage stage;
    /**
     * The any-pointer flag; clearing it lifts every pointer at once but keeps their last
     * positions.
     */
    boolean touched;
    /**
     * Four pointers, the number GameScreen1 polls; positions are kept in screen pixels with y
     * pointing down.
     */
    final boolean[] down = new boolean[4];
    final int[] touchX = new int[4], touchY = new int[4];

    @BeforeEach
    void start() {
        // A fixed seed makes the balls' random starting directions repeat from run to run.
        MathUtils.random.setSeed(7);
        startGame();
        // Cleared only after startGame, because the preferences come from the Gdx.app it installs;
        // best times from earlier tests would otherwise decide whether a round writes its time.
        prefs().clear();
        prefs().flush();
    }

    /** Starts the game as a fresh process would; the preferences file stays on disk. */
    void startGame() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        // The backend runs an empty listener; the game is built separately below, so only the
        // test's render calls advance it.
        new HeadlessApplication(new ApplicationAdapter() {}, config);
        // Spied so the Exit test can verify exit() while preferences still come from the headless
        // backend.
        Gdx.app = spy(Gdx.app);
        GL20 gl = mock(GL20.class);
        // Nonzero handles let shaders, programs and textures count as created.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glGenTexture()).thenReturn(1);
        // Writes 1 at index 0 of the status buffer, so every shader reports compiled and every
        // program linked, which the batch's default shader needs.
        Answer<Void> ok = inv -> { inv.getArgument(2, IntBuffer.class).put(0, 1); return null; };
        doAnswer(ok).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(ok).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        Gdx.gl = Gdx.gl20 = gl;
        // Window and back buffer both match the world, so the stretch viewport maps screen pixels
        // to world units one to one.
        Graphics graphics = mock(Graphics.class);
        when(graphics.getWidth()).thenReturn(1280);
        when(graphics.getHeight()).thenReturn(720);
        when(graphics.getBackBufferWidth()).thenReturn(1280);
        when(graphics.getBackBufferHeight()).thenReturn(720);
        when(graphics.getDeltaTime()).thenReturn(FRAME);
        Gdx.graphics = graphics;
        Input input = mock(Input.class);
        // Screens hand their stage to setInputProcessor when shown, so this field holds the stage
        // now taking input.
        doAnswer(inv -> stage = inv.getArgument(0)).when(input).setInputProcessor(any());
        when(input.isTouched()).thenAnswer(inv -> touched);
        // A pointer is down only while both it and the any-pointer flag are set, yet getX and getY
        // go on returning its last position.
        when(input.isTouched(anyInt())).thenAnswer(inv -> touched && down[inv.<Integer>getArgument(0)]);
        when(input.getX(anyInt())).thenAnswer(inv -> touchX[inv.<Integer>getArgument(0)]);
        when(input.getY(anyInt())).thenAnswer(inv -> touchY[inv.<Integer>getArgument(0)]);
        Gdx.input = input;
        ads = new AdRecorder();
        game = new Pingpong(ads);
        // Called by hand because the game is not the backend's listener.
        game.create();
    }

    /**
     * Looked up through Gdx.app each time, so it follows whichever application startGame installed
     * last.
     */
    Preferences prefs() { return Gdx.app.getPreferences("Pingpong"); }

    void frames(int n) {
        for (int i = 0; i < n; i++) game.render();
    }

    /** Renders until the game-over panel puts the banner up; returns the frames it took. */
    int playUntilGameOver() {
        // The count includes the intro frames and the final frame, since the round ends and the
        // banner is requested within one render.
        int n = 0;
        while (!ads.bannerUp()) {
            // 20000 frames is about 333 s of play at FRAME.
            assertTrue(n++ < 20000, "the round never ended");
            game.render();
        }
        return n;
    }

    /** A tap at a point of the 1280x720 world, which the window shows unscaled. */
    void click(float x, float y) {
        // World y points up and touchDown's screen y points down, so a world y of 480 becomes 240;
        // pointer 0, button 0.
        stage.touchDown((int) x, (int) (720 - y), 0, 0);
        stage.touchUp((int) x, (int) (720 - y), 0, 0);
    }

    void clickCentre(Actor a) { click(a.getX() + a.getWidth() / 2, a.getY() + a.getHeight() / 2); }

    /** Holds pointer i at a point of the world. */
    void touch(int i, float x, float y) {
        touched = true;
        down[i] = true;
        touchX[i] = (int) x;
        touchY[i] = (int) (720 - y);
    }

    void openMode(int mode) {
        while (!(game.getScreen() instanceof PretextScreen)) game.render();
        // Modes sit in a two-by-two grid: odd modes in the left column at x 320, modes 1 and 2 in
        // the top row at y 480; mode 3, for example, taps (320, 160).
        click(mode % 2 == 1 ? 320 : 960, mode <= 2 ? 480 : 160);
    }

    /**
     * Finds actors by size, since a MyActor takes its texture's size; balls() relies on a 20x20
     * ball image and the bar lookups on 20x100 and 20x160 bars.
     */
    List<MyActor> actors(float width, float height) {
        List<MyActor> found = new ArrayList<>();
        for (Actor a : stage.getActors())
            if (a instanceof MyActor && a.getWidth() == width && a.getHeight() == height) found.add((MyActor) a);
        return found;
    }

    List<MyActor> balls() { return actors(20, 20); }

    /**
     * Strict comparisons, so actors that only share an edge do not overlap.
     */
    static boolean overlap(Actor a, Actor b) {
        return a.getX() < b.getX() + b.getWidth() && b.getX() < a.getX() + a.getWidth()
                && a.getY() < b.getY() + b.getHeight() && b.getY() < a.getY() + a.getHeight();
    }

    /**
     * The same bound GameScreen1 ends a round on: beyond the right edge, or more than a ball width
     * past the left one.
     */
    static boolean whollyOut(Actor ball) { return ball.getX() > 1280 || ball.getX() < -ball.getWidth(); }

    /**
     * Truncates as the screens' (int) cast of the summed time does.
     */
    int seconds(int runningFrames) { return (int) (runningFrames * FRAME); }

    @Test
    void startHidesTheBannerAndTheSplashHandsOverAfterThreeSeconds() {
        // create hides the banner exactly once before any screen runs.
        assertEquals(List.of(false), ads.shows);
        assertInstanceOf(StartScreen.class, game.getScreen());
        // 175 frames make about 2.92 s and 185 about 3.08 s, bracketing the 3-second splash.
        frames(175);
        assertInstanceOf(StartScreen.class, game.getScreen());
        frames(10);
        assertInstanceOf(PretextScreen.class, game.getScreen());
    }

    @Test
    void eachButtonOfTheGridOpensItsModeAndClosingReleasesItsTextures() {
        Class<?>[] screens = {GameScreen1.class, GameScreen2.class, GameScreen3.class, GameScreen4.class};
        for (int mode = 1; mode <= 4; mode++) {
            openMode(mode);
            assertInstanceOf(screens[mode - 1], game.getScreen());
            // Returning to the menu each time leaves stage pointing at the grid, whose buttons are
            // collected below.
            game.showPretextScreen();
        }
        List<Texture> textures = new ArrayList<>();
        for (Actor a : stage.getActors()) {
            if (a instanceof Button) {
                Button.ButtonStyle style = ((Button) a).getStyle();
                textures.add(((TextureRegionDrawable) style.up).getRegion().getTexture());
                textures.add(((TextureRegionDrawable) style.down).getRegion().getTexture());
            }
        }
        // Four grid buttons, each with an up and a down texture.
        assertEquals(8, textures.size());
        game.dispose();
        // A live texture holds handle 1 from the mocked glGenTexture, and disposal sets it to 0.
        for (Texture t : textures) assertEquals(0, t.getTextureObjectHandle(), "a button texture was not released");
    }

    @Test
    void modeOneEndsWhenTheBallGetsPastTheBarsAndStoresItsTime() {
        openMode(1);
        // Minus the intro, what is left is the running time the screen sums toward its best time.
        int running = playUntilGameOver() - INTRO;
        assertTrue(whollyOut(balls().get(0)));
        // More than 60 running frames is at least one whole second, so the time beats the cleared
        // best of 0 and is written.
        assertTrue(running > 60);
        // The one-second tolerance absorbs the uncertain handover frame and float rounding of the
        // summed time.
        assertEquals(seconds(running), prefs().getInteger("HighTime1"), 1);
    }

    /** Each frame, holds the bar on each ball's side level with that ball. */
    void trackBalls(int frames) {
        for (int i = 0; i < frames; i++) {
            List<MyActor> balls = balls();
            for (int b = 0; b < balls.size(); b++)
                touch(b, balls.get(b).getX() < 640 ? 30 : 1250, balls.get(b).getY() + 10);
            game.render();
        }
    }

    float step(MyActor ball) {
        float x = ball.getX();
        trackBalls(1);
        // Absolute, so the step counts the same in either direction.
        return Math.abs(ball.getX() - x);
    }

    @Test
    void modeOneFaceHitsSendTheBallBackFaster() {
        openMode(1);
        MyActor ball = balls().get(0);
        frames(INTRO);
        float start = step(ball);
        trackBalls(60 * 30);
        assertFalse(ads.bannerUp(), "a face hit let the ball through");
        // Each face hit adds 0.2 to the step, so growth beyond 0.1 means the ball was returned at
        // least once.
        assertTrue(step(ball) > start + 0.1f);
    }

    @Test
    void modeTwoBarFollowsTheDragAndABallTouchingItEndsTheRound() {
        openMode(2);
        MyActor bar = actors(20, 100).get(0);
        frames(INTRO);
        touch(0, 300, 600);
        frames(1);
        // The 20x100 bar centres on the touch: (300, 600) puts its corner at (290, 550).
        assertEquals(290, bar.getX(), 1);
        assertEquals(550, bar.getY(), 1);
        touch(0, 640, 2000);
        frames(1);
        // A touch far above the world clamps the bar so that its top meets y 720.
        assertEquals(620, bar.getY(), 1);
        // With every pointer lifted the bar stays put until a ball runs into it.
        touched = false;
        playUntilGameOver();
        assertTrue(balls().stream().anyMatch(b -> overlap(b, bar)));
    }

    /** Moves the left bar onto the nearest ball coming from the right until the round ends. */
    int blockWithLeftBar() {
        int n = 0;
        while (!ads.bannerUp()) {
            assertTrue(n++ < 20000, "the round never ended");
            MyActor nearest = null;
            for (MyActor b : balls())
                if (b.getX() > 0 && (nearest == null || b.getX() < nearest.getX())) nearest = b;
            touch(0, 30, nearest.getY() + 10);
            game.render();
        }
        return n;
    }

    @Test
    void modeThreeBallTouchingABarEndsTheRound() {
        openMode(3);
        frames(INTRO);
        blockWithLeftBar();
        // The left bar is the one at x 0.
        MyActor leftBar = actors(20, 100).stream().filter(b -> b.getX() == 0).findFirst().get();
        assertTrue(balls().stream().anyMatch(b -> overlap(b, leftBar)));
    }

    @Test
    void modeThreeStartsANewWaveWhenAllBallsHaveLeftAndKeepsTheTime() {
        openMode(3);
        frames(INTRO);
        int running = 0;
        // No touches are held, so the bars stay where they are while the first wave leaves.
        while (!balls().stream().allMatch(PingpongTest::whollyOut)) {
            assertTrue(running++ < 60 * 30, "the first wave never left");
            game.render();
        }
        // The wave leaving did not end the round.
        assertFalse(ads.bannerUp());
        frames(60);
        running += 60;
        for (MyActor b : balls()) {
            // 1260 and 700 are the world's width and height minus a ball.
            assertTrue(b.getX() > 0 && b.getX() < 1260 && b.getY() >= 0 && b.getY() <= 700, "no new wave");
        }
        running += blockWithLeftBar();
        // The running count spans both waves, so the stored time must keep counting across them.
        assertEquals(seconds(running), prefs().getInteger("HighTime3"), 1);
    }

    @Test
    void modeFourFaceHitsSpeedBothBallsAndABallPastAnEdgeEndsTheRound() {
        openMode(4);
        List<MyActor> balls = balls();
        MyActor leftBar = actors(20, 160).stream().filter(b -> b.getX() == 0).findFirst().get();
        frames(INTRO);
        // Pointer 1 moves the bar first; once lifted, its old position is still reported, and
        // since pointers are polled in order it would override pointer 0.
        touch(1, 30, 200);
        frames(1);
        down[1] = false;
        touch(0, 30, 500);
        frames(1);
        // Centring the 160-unit bar on pointer 0's y of 500 gives 420, while pointer 1 would give
        // 120.
        assertEquals(420, leftBar.getY(), 1, "a lifted pointer still moved the bar");
        float start = step(balls.get(0));
        trackBalls(60 * 10);
        assertFalse(ads.bannerUp(), "a face hit let a ball through");
        assertTrue(step(balls.get(0)) > start + 0.1f);
        assertTrue(step(balls.get(1)) > start + 0.1f);
        touched = false;
        playUntilGameOver();
        assertTrue(balls.stream().anyMatch(PingpongTest::whollyOut));
    }

    @Test
    void bestTimeIsKeptPerModeAndSurvivesARestart() {
        openMode(2);
        playUntilGameOver();
        int best = prefs().getInteger("HighTime2");
        assertTrue(best > 0);
        // 3600 s exceeds any round within playUntilGameOver's cap of about 333 s.
        prefs().putInteger("HighTime1", 3600).flush();

        // A second startGame keeps the file written by the first.
        startGame();
        assertEquals(best, prefs().getInteger("HighTime2"));
        openMode(1);
        playUntilGameOver();
        assertEquals(3600, prefs().getInteger("HighTime1"), "a shorter round replaced the best");
        assertEquals(best, prefs().getInteger("HighTime2"));
        // The cleared preferences hold no key for a mode not played here.
        assertFalse(prefs().contains("HighTime4"));
    }

    @Test
    void retryReplaysAfterItsIntroMenuGoesBackAndExitCloses() {
        openMode(4);
        playUntilGameOver();
        Actor ball = balls().get(0);
        // 720 lies right of the centre line at 640 and 560 left of it, where Retry and Exit sit.
        click(720, 360);
        assertFalse(ads.bannerUp());
        assertInstanceOf(GameScreen4.class, game.getScreen());
        float x = ball.getX();
        // No movement for 179 frames, then movement within three more, pins the intro's end to
        // frames 180 to 182.
        frames(INTRO - 2);
        assertEquals(x, ball.getX());
        frames(3);
        assertNotEquals(x, ball.getX());
        playUntilGameOver();

        // peek returns the actor added last, which the test takes as Menu.
        clickCentre(stage.getActors().peek());
        assertFalse(ads.bannerUp());
        assertInstanceOf(PretextScreen.class, game.getScreen());
        openMode(2);
        playUntilGameOver();
        click(560, 360);
        verify(Gdx.app).exit();
    }

    @Test
    void interstitialIsAskedForOnceOnTheGameOverAfterEveryThirdRetry() {
        openMode(2);
        // The third Retry arms one request for the next game over, then counting starts again, so
        // the count rises at the 4th and 7th game overs.
        int[] expected = {0, 0, 0, 1, 1, 1, 2};
        for (int round = 0; round < expected.length; round++) {
            playUntilGameOver();
            // Thirty more overlay frames check that the request is not repeated while the overlay
            // stays up.
            frames(30);
            assertTrue(ads.bannerUp());
            assertEquals(expected[round], ads.interstitials, "after game over " + (round + 1));
            click(720, 360);
            assertFalse(ads.bannerUp());
        }
    }
}
