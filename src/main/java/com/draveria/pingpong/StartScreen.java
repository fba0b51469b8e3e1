/*
 * Shows one centred splash picture for three seconds of accumulated frame time, then asks Pingpong
 * to move on to the pretext screen. The texture and stage are built in the constructor, and show
 * only resets the timer.
 */
package com.draveria.pingpong;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class StartScreen implements Screen {
    /**
     * Seconds rendered since the last show. It is reset there, so the three-second wait starts
     * over each time the screen is shown.
     */
    private float deltaSum;

    private Pingpong pingpong;
    private Stage stage;
    private MyActor mainActor;
    private Texture mainTexture;

    public StartScreen(Pingpong pingpong) {
        this.pingpong = pingpong;

        mainTexture = new Texture(Gdx.files.internal("main.png"));

        stage = new Stage(new StretchViewport(Pingpong.WORLD_WIDTH, Pingpong.WORLD_HEIGHT));
        mainActor = new MyActor(new TextureRegion(mainTexture));
        // Centres the picture in the 1280 by 720 world, the same way the pretext screen does.
        mainActor.setPosition(stage.getWidth() / 2 - mainActor.getWidth() / 2, stage.getHeight() / 2 - mainActor.getHeight() / 2);
        stage.addActor(mainActor);
    }

    @Override
    public void show() {
        deltaSum = 0f;
    }

    @Override
    public void render(float delta) {
        deltaSum += delta;
        // After three seconds the splash hands over to the pretext screen
        if (deltaSum >= 3f) {
            // showPretextScreen disposes this screen, so returning keeps render from drawing with
            // a disposed stage. If pingpong were null, the splash would just keep drawing.
            if (pingpong != null) {
                pingpong.showPretextScreen();
                return;
            }
        }
        Gdx.gl.glClearColor(0.75f, 1f, 0.98f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act();
        stage.draw();
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        if (stage != null) {
            stage.dispose();
        }
        if (mainTexture != null) {
            mainTexture.dispose();
        }
    }
}
