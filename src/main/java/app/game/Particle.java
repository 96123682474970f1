/*
 * Moves an actor along a projectile path as a pooled scene2d Action: obtain sets start position,
 * velocity, gravity, speed factor and spin, and each act call recomputes the position in closed
 * form from elapsed time instead of stepping it. The action never reports completion, so it runs
 * until removed and should then be handed back with free. The static scratch vectors are shared by
 * every particle, so integration is for one thread only.
 */
package app.game;

import com.badlogic.gdx.utils.Pool;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;

public class Particle extends Action implements Pool.Poolable {
    public Vector2 position;
    public Vector2 velocity;
    public float time;
    public Vector2 gravity;
    public static final Pool<Particle> POOL = new Pool<Particle>() {
        @Override
        public Particle newObject() {
            return new Particle();
        }
    };
    public float speedFactor;
    public float spinSpeed;

    private Particle() {
        position = new Vector2();
        velocity = new Vector2();
        time = 0.0f;
        gravity = new Vector2();
    }

    public static void free(Particle particle) {
        if (particle != null)
            POOL.free(particle);
    }

    public static Particle obtain(float x, float y, float velX, float velY, float speedFactor, float spinSpeed, float grav) {
        Particle particle = POOL.obtain();

        particle.speedFactor = speedFactor;
        particle.spinSpeed = spinSpeed;
        particle.position.set(x, y);
        particle.velocity.set(velX, velY);
        particle.gravity.set(0, grav);
        return particle;
    }

    @Override
    public boolean act (float delta) {
        // time counts 60ths of a second scaled by speedFactor; at speedFactor 1, one second of
        // frames adds 60.
        time += 60f * delta * speedFactor;
        integrate(position, velocity, time, tmpPosition);
        actor.setPosition(tmpPosition.x, tmpPosition.y);
        // Spin uses raw delta, so it ignores speedFactor.
        actor.setRotation(actor.getRotation() + delta * spinSpeed);
        return false;
    }

    public static Vector2 tmpResult = new Vector2();
    public static Vector2 tmpAcceleration = new Vector2();
    public static Vector2 tmpGravity = new Vector2();
    public static Vector2 tmpPosition = new Vector2();

    /**
     * Calculates the new position of the particle after time t.
     *
     * @param ro     initial position
     * @param vo     initial velocity
     * @param t      time
     * @param result vector where the calculated position is stored.
     */
    public final void integrate(Vector2 ro, Vector2 vo, float t, Vector2 result) {
        tmpAcceleration.set(vo);
        tmpAcceleration.scl(1f / 60f);

        tmpGravity.set(gravity);
        tmpGravity.scl(1f / (60f * 60f));

        tmpResult.set(ro);
        tmpAcceleration.scl(t);
        tmpResult.add(tmpAcceleration);
        // The (t squared plus t) over 2 factor sums per-tick gravity; at t 60 the gravity share is
        // 3660/7200, about 0.51 of g, while velocity contributes exactly vo.
        tmpGravity.scl(t * t + t);
        tmpGravity.scl(0.5f);
        tmpResult.add(tmpGravity);
        result.set(tmpResult);
    }

    @Override
    public void reset() {
        velocity.set(0, 0);
        position.set(0, 0);
        time = 0.0f;
        speedFactor = 0.0f;
        // Gravity is left as is because obtain always sets it, along with spinSpeed and
        // speedFactor.
        spinSpeed = 1;
        super.reset();
    }
}
