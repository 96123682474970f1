package app.game;

import com.badlogic.gdx.utils.Pool;

import e.c.a.w.n;
import e.c.a.y.a.a;

/**
 * Instances come only from obtain and go back through free, because the constructor is private.
 * The pool calls reset on each freed particle.
 */
public class Particle extends a implements Pool.Poolable {
    public n position;
    public n velocity;
    public float time;
    public n gravity;
    public static final Pool<Particle> POOL = new Pool<Particle>() {
        @Override
        public Particle newObject() {
            return new Particle();
        }
    };
    public float speedFactor;
    public float size;

    private Particle() {
        position = new n();
        velocity = new n();
        time = 0.0f;
        gravity = new n();
    }

    public static void free(Particle particle) {
        if (particle != null)
            POOL.free(particle);
    }

    /**
     * Every per-use field except time is set here. time is 0 both for new instances and after
     * reset, so each obtained particle starts its path from the beginning.
     */
    public static Particle obtain(float x, float y, float velX, float velY, float speedFactor, float size, float grav) {
        Particle particle = POOL.obtain();

        particle.speedFactor = speedFactor;
        particle.size = size;
        particle.position.p(x, y);
        particle.velocity.p(velX, velY);
        particle.gravity.p(0, grav);
        return particle;
    }

    @Override
    public boolean a (float delta) {
        // time counts 60 ticks per second scaled by speedFactor. At delta 1/60 and speedFactor 1,
        // it rises by 1 per call. The position is recomputed from the start values each call
        // rather than accumulated.
        time += 60f * delta * speedFactor;
        integrate(position, velocity, time, tmpPosition);
        a_4.u0(tmpPosition.c, tmpPosition.d);
        a_4.w0(a_4.M() + delta * size);
        return false;
    }

    /**
     * Static scratch vectors are shared by all particles, so integrate calls must never overlap,
     * for example from another thread.
     */
    public static n tmpResult = new n();
    public static n tmpAcceleration = new n();
    public static n tmpGravity = new n();
    public static n tmpPosition = new n();

    /**
     * Calculates the new position of the particle after time t.
     *
     * @param ro     initial position
     * @param vo     initial velocity
     * @param t      time
     * @param result vector where the calculated position is stored.
     */
    public final void integrate(n ro, n vo, float t, n result) {
        tmpAcceleration.q(vo);
        tmpAcceleration.o(1f / 60f);

        tmpGravity.q(gravity);
        tmpGravity.o(1f / (60f * 60f));

        tmpResult.q(ro);
        tmpAcceleration.o(t);
        tmpResult.f(tmpAcceleration);
        tmpGravity.o(t * t + t);
        tmpGravity.o(0.5f);
        tmpResult.f(tmpGravity);
        result.q(tmpResult);
    }

    @Override
    public void reset() {
        velocity.p(0, 0);
        position.p(0, 0);
        time = 0.0f;
        speedFactor = 0.0f;
        size = 1;
        super.reset();
    }
}
