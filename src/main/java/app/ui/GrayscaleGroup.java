/*
 * An Image that draws through the app's gray shader whenever grayness is nonzero, passing grayness
 * as the u_grayness uniform. Afterwards it restores the batch's default shader.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.game.App;

public class GrayscaleGroup extends Image {
    public float grayness = 0.0f;

    public void setGrayness(float grayness) {
        this.grayness = grayness;
    }

    public GrayscaleGroup(TextureRegion region) {
        super(region);
    }

    public GrayscaleGroup(NinePatch ninePatch) {
        super(ninePatch);
    }

    @Override
    public void draw(Batch _batch, float parentAlpha) {
        // At zero it draws normally without touching the shader.
        if (this.grayness == 0) {
            super.draw(_batch, parentAlpha);
            return;
        }
        // Ending the batch flushes already queued sprites, so they keep the shader they were
        // queued with.
        _batch.end();
        _batch.setShader(App.getGrayShader());
        _batch.begin();
        // The uniform is set after begin, which binds the shader.
        App.getGrayShader().setUniformf("u_grayness", this.grayness);
        super.draw(_batch, parentAlpha);
        _batch.end();
        // Passing null returns the batch to its default shader before drawing resumes.
        _batch.setShader(null);
        _batch.begin();
    }
}
