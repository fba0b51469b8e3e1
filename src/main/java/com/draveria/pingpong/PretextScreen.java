/*
 * Shows a centred picture under a two-by-two grid of image buttons, and each button asks Pingpong
 * to switch to one of the four game screens. The textures and the stage are all created in show
 * rather than the constructor, so the screen holds no resources until it is first shown. Showing
 * also routes input to the stage so the buttons can receive clicks. Render only clears and draws,
 * and dispose releases what show created.
 */
package com.draveria.pingpong;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class PretextScreen implements Screen {
    /**
     * The click listeners use this owner to change screens, and each listener checks it for null
     * before calling.
     */
    private Pingpong pingpong;
    private Stage stage;

    private MyActor pretextActor;
    private Button buttonType1;
    private Button buttonType2;
    private Button buttonType3;
    private Button buttonType4;

    /**
     * Each button has an up texture and a down texture, and the up texture's size also sets the
     * button's place in the layout.
     */
    private Texture pretextTexture;
    private Texture btnType1_Up;
    private Texture btnType1_Down;
    private Texture btnType2_Up;
    private Texture btnType2_Down;
    private Texture btnType3_Up;
    private Texture btnType3_Down;
    private Texture btnType4_Up;
    private Texture btnType4_Down;

    public PretextScreen(Pingpong pingpong) {
        this.pingpong = pingpong;
    }

    @Override
    public void show() {
        pretextTexture = new Texture(Gdx.files.internal("pretexts.png"));
        btnType1_Up = new Texture(Gdx.files.internal("type1_up.png"));
        btnType1_Down = new Texture(Gdx.files.internal("type1_down.png"));
        btnType2_Up = new Texture(Gdx.files.internal("type2_up.png"));
        btnType2_Down = new Texture(Gdx.files.internal("type2_down.png"));
        btnType3_Up = new Texture(Gdx.files.internal("type3_up.png"));
        btnType3_Down = new Texture(Gdx.files.internal("type3_down.png"));
        btnType4_Up = new Texture(Gdx.files.internal("type4_up.png"));
        btnType4_Down = new Texture(Gdx.files.internal("type4_down.png"));

        // StretchViewport keeps the world at 1280 by 720 whatever the window size. So
        // stage.getWidth() and getHeight() below return those world sizes, and every position is
        // in world units.
        stage = new Stage(new StretchViewport(Pingpong.WORLD_WIDTH, Pingpong.WORLD_HEIGHT));
        pretextActor = new MyActor(new TextureRegion(pretextTexture));
        // Centres the picture; for example, a picture 800 wide gets x = 640 - 400 = 240.
        pretextActor.setPosition(stage.getWidth() / 2 - pretextActor.getWidth() / 2, stage.getHeight() / 2 - pretextActor.getHeight() / 2);

        // Without this the buttons would receive no touches; it is set again on every show.
        Gdx.input.setInputProcessor(stage);

        // One style per button, with only up and down drawables set, so a button shows its down
        // image while pressed and its up image otherwise.
        Button.ButtonStyle s1 = new Button.ButtonStyle();
        Button.ButtonStyle s2 = new Button.ButtonStyle();
        Button.ButtonStyle s3 = new Button.ButtonStyle();
        Button.ButtonStyle s4 = new Button.ButtonStyle();

        s1.up = new TextureRegionDrawable(new TextureRegion(btnType1_Up));
        s1.down = new TextureRegionDrawable(new TextureRegion(btnType1_Down));
        s2.up = new TextureRegionDrawable(new TextureRegion(btnType2_Up));
        s2.down = new TextureRegionDrawable(new TextureRegion(btnType2_Down));
        s3.up = new TextureRegionDrawable(new TextureRegion(btnType3_Up));
        s3.down = new TextureRegionDrawable(new TextureRegion(btnType3_Down));
        s4.up = new TextureRegionDrawable(new TextureRegion(btnType4_Up));
        s4.down = new TextureRegionDrawable(new TextureRegion(btnType4_Down));

        buttonType1 = new Button(s1);
        buttonType2 = new Button(s2);
        buttonType3 = new Button(s3);
        buttonType4 = new Button(s4);

        buttonType1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pingpong != null) {
                    pingpong.showGameScreen1();
                }
            }
        });

        buttonType2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pingpong != null) {
                    pingpong.showGameScreen2();
                }
            }
        });

        buttonType3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pingpong != null) {
                    pingpong.showGameScreen3();
                }
            }
        });

        buttonType4.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (pingpong != null) {
                    pingpong.showGameScreen4();
                }
            }
        });

        // Buttons are centred at a quarter and three quarters of the width and of the height less
        // 80, which leaves the top 80 units outside the grid. With 1280 by 720 the centres are
        // (320, 480), (960, 480), (320, 160) and (960, 160). Texture.getWidth() and getHeight()
        // return ints, so halving them truncates, and a texture 201 wide is offset by 100.
        buttonType1.setPosition(stage.getWidth() / 4 - btnType1_Up.getWidth() / 2, (stage.getHeight() - 80) * 3 / 4 - btnType1_Up.getHeight() / 2);
        buttonType2.setPosition(stage.getWidth() * 3 / 4 - btnType2_Up.getWidth() / 2, (stage.getHeight() - 80) * 3 / 4 - btnType2_Up.getHeight() / 2);
        buttonType3.setPosition(stage.getWidth() / 4 - btnType3_Up.getWidth() / 2, (stage.getHeight() - 80) / 4 - btnType3_Up.getHeight() / 2);
        buttonType4.setPosition(stage.getWidth() * 3 / 4 - btnType4_Up.getWidth() / 2, (stage.getHeight() - 80) / 4 - btnType4_Up.getHeight() / 2);

        // The picture is added first, so the buttons are drawn above it and are hit-tested before
        // it.
        stage.addActor(pretextActor);
        stage.addActor(buttonType1);
        stage.addActor(buttonType2);
        stage.addActor(buttonType3);
        stage.addActor(buttonType4);
    }

    @Override
    public void render(float delta) {
        // Clears to the same light colour the start screen uses.
        Gdx.gl.glClearColor(0.75f, 1f, 0.98f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // act() with no argument advances the actors by the frame's delta time before draw renders
        // them.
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
        // Each field is checked because dispose can run on a screen that was never shown, when all
        // of them are still null.
        if (stage != null) {
            stage.dispose();
        }
        if (pretextTexture != null) {
            pretextTexture.dispose();
        }
        if (btnType1_Up != null) {
            btnType1_Up.dispose();
        }
        if (btnType1_Down != null) {
            btnType1_Down.dispose();
        }
        if (btnType2_Up != null) {
            btnType2_Up.dispose();
        }
        if (btnType2_Down != null) {
            btnType2_Down.dispose();
        }
        if (btnType3_Up != null) {
            btnType3_Up.dispose();
        }
        if (btnType3_Down != null) {
            btnType3_Down.dispose();
        }
        if (btnType4_Up != null) {
            btnType4_Up.dispose();
        }
        if (btnType4_Down != null) {
            btnType4_Down.dispose();
        }
    }
}
