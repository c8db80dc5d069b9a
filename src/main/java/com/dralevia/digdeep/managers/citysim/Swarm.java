/*
 * Renders a flock of 200 pooled boids as small tinted rectangles and advances the simulation
 * inside render using the frame delta. Each boid steers by neighbour rules, pushes away from
 * obstacles and threats, and is nudged back into a height band above the ground and a horizontal
 * range. Boids move only while within 100 units of the camera's view. Obstacles are CitySimActors
 * whose positions are copied into swarm-owned vectors each frame, while threats are caller-owned
 * vectors read by reference. Expired boids are replaced by freshly spawned ones in the same array
 * slot.
 */
package com.dralevia.digdeep.managers.citysim;

import building.view.RenderNode2;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.graphics.Color;

import app.context.GameApp;

public class Swarm extends RenderNode2 {
    float elapsed;

    /**
     * Number of boids created in the constructor; replacing each boid on expiry keeps the array at
     * this size.
     */
    private static final int MAX_COUNT = 200;
    private Array<Boid> boids = new Array<Boid>();
    /**
     * These scratch vectors are shared by every boid and zeroed at the start of each steer call,
     * so boids must be steered one at a time.
     */
    private Vector3 cohesionForce = new Vector3();
    private Vector3 alignmentForce = new Vector3();
    private Vector3 totalForce = new Vector3();
    private Color tint = new Color(Color.WHITE);
    /**
     * Holds the batch colour from before drawing so that render can restore it afterwards.
     */
    private Color batchMatrix = new Color();

    private Array<Vector3> obstacles = new Array<Vector3>();
    private Array<Vector3> threats = new Array<Vector3>();
    /**
     * Maps each obstacle actor to its own vector in obstacles, so removal can find that exact
     * instance and render can refresh it. The fixed z of 50 is the middle of the 0 to 100 depth
     * range.
     */
    private ObjectMap<CitySimActor, Vector3> obstacleBodies = new ObjectMap<>();

    private Pool<Boid> boidPool;

    private TextureRegion whiteRect;

    public Swarm() {
        tint.a = 0.34f;

        whiteRect = GameApp.getInstance().getResources().getTextureRegion("game-white-rect");

        boidPool = new Pool<Boid>() {
            @Override
            protected Boid newObject() {
                return new Boid();
            }
        };

        // Each boid gets the shared boids array as its flock, so steering later sees the whole
        // swarm.
        for(int i = 0; i < MAX_COUNT; i++) {
            Boid newBoid = boidPool.obtain();
            newBoid.spawn(boids);
            boids.add(newBoid);
        }


    }

    /**
     * A second add for the same actor replaces its map entry but keeps both vectors in obstacles;
     * removeObstacle then removes only the mapped one.
     */
    public void addObstacle (CitySimActor body) {
        Vector3 obstaclePosition = new Vector3(body.getOffsetX(), body.getOffsetY(), 50);
        obstacles.add(obstaclePosition);
        obstacleBodies.put(body, obstaclePosition);
    }

    /**
     * Removal is by identity, using the vector found through the map; for an actor that was never
     * added, the lookup gives null and nothing is removed from obstacles.
     */
    public void removeObstacle (CitySimActor body) {
        obstacles.removeValue(obstacleBodies.get(body), true);
        obstacleBodies.remove(body);
    }

    @Override
    public void render(Batch batch) {
        // Simulation and drawing share one pass, so the flock advances only while this node is
        // rendered.
        elapsed += Gdx.graphics.getDeltaTime();

        batchMatrix.set(batch.getColor());

        // Obstacle vectors are refreshed from their actors before any boid steers this frame.
        for(CitySimActor actor : obstacleBodies.keys()){
            obstacleBodies.get(actor).set(actor.getOffsetX(), actor.getOffsetY(), 50f);
        }

        for (Boid boid : boids) {
            boid.update(Gdx.graphics.getDeltaTime());

            // The rotation uses the true heading in degrees, wrapped into 0 to 360; for example,
            // velocity (0, -10) gives -90, which becomes 270.
            float theta = (float) Math.atan2(boid.velocity.y, boid.velocity.x) * 57.295776f;
            if (theta < 0.0f) theta += 360f;

            // Depth z from 0 to 100 maps to f from 0 to 1, so deeper boids draw larger and more
            // opaque; for example, z = 50 gives size 8 × 0.65 = 5.2 and alpha 0.28.
            float f = MathUtils.clamp(boid.position.z, 0, 100);
            f/=100;
            float s = 8 * MathUtils.lerp(0.5f, 0.8f, f);
            tint.a = MathUtils.lerp(0.2f, 0.36f, f);

            batch.setColor(tint);

            // Drawn 2s wide and scale·s tall with its corner at the boid position, rotated about
            // (s, scale·s/2), which is the rectangle's centre.
            batch.draw(whiteRect,
                    boid.position.x,
                    boid.position.y,
                    s,
                    ((boid.scale * s)/2f),
                    s * 2f,
                    boid.scale * s, 1, 1, theta);
        }

        batch.setColor(batchMatrix);
    }

    public void addThreat (Vector3 threatPosition) {
        // Kept by reference, so moving the vector moves the threat; removeThreat needs the same
        // instance.
        threats.add(threatPosition);
    }

    public void removeThreat (Vector3 threatPosition) {
        threats.removeValue(threatPosition, true);
    }

    /**
     * Poolable flock member with a 3D position, velocity and acceleration; z acts as depth for
     * draw size and opacity.
     */
    public class Boid implements Pool.Poolable {
        private Vector3 position;
        private Vector3 velocity;
        private Vector3 acceleration;

        private float age;
        private float lifeSpan;
        private float scale;

        private Array<Boid> flock;

        public Boid () {
            position = new Vector3();
            velocity = new Vector3();
            acceleration = new Vector3();



            age = 0;
            scale = 1;
        }

        /**
         * Places the boid anywhere from x -1000 to 4000 and y 400 to 500, with a random velocity
         * and a depth of 0 to 100. age starts at a random 0 to 500, and lifeSpan ends 60 to 160
         * beyond it, so the initial flock expires at staggered times.
         */
        public void spawn(Array<Boid> flock) {
            this.flock = flock;

            float offscreenX = MathUtils.random(-1000, 4000);

            float offscreenY = 400 + MathUtils.random(100);

            position.set(offscreenX, offscreenY, MathUtils.random(100f));
            velocity.set(MathUtils.random (-40, 40), MathUtils.random (-10, 10), MathUtils.random (-40, 40));

            age = MathUtils.random(500f);
            lifeSpan = age + MathUtils.random(100f) + 60;
        }

        public void update(float dt){
            // Age advances on every call, even outside the view band, so off-view boids still
            // expire. Inside the band, position moves with the old velocity before velocity takes
            // the new acceleration and is capped at about 240.
            age += dt;

            float minX = GameApp.getInstance().getCameraController().getViewport().getCamera().position.x - GameApp.getInstance().getCameraController().getViewport().getWorldWidth() / 2f  - 100;
            float maxX= GameApp.getInstance().getCameraController().getViewport().getCamera().position.x + GameApp.getInstance().getCameraController().getViewport().getWorldWidth() / 2f + 100;


            // Scale oscillates between 0.5 and 1.0 at 900 degrees of phase per second of age,
            // which is 2.5 cycles per second.
            scale = 0.5f + (MathUtils.sinDeg(age * 900) + 1) / 4;

            if (position.x > minX && position.x < maxX) {
                steer();
                position.add(velocity.x * dt, velocity.y * dt, velocity.z * dt);
                velocity.add(acceleration.x * dt, acceleration.y * dt, acceleration.z * dt);
                velocity.limit(240.00002f);
            }

            // The expired boid goes back to the pool and a freshly spawned one takes its slot,
            // keeping the flock at MAX_COUNT.
            if (age > lifeSpan) {
                int index = flock.indexOf(this, true);
                // Freeing calls reset on this boid, and the next obtain may return this same
                // instance, which is then respawned into its own slot.
                boidPool.free(this);
                Boid newBoid = boidPool.obtain();
                newBoid.spawn(boids);
                flock.set(index, newBoid);
            }
        }

        /**
         * Rebuilds acceleration from zero on each call from weighted terms: matching neighbour
         * velocity within 35, moving toward the mean neighbour position within 105, separation
         * within 30, then obstacle avoidance, threat avoidance and fixed boundary pushes.
         */
        private void steer() {
            float neighbourDist = 105f;
            float sepDist = 30f;
            float cohesionDist = 35f;

            float xLeft = GameApp.getInstance().getCameraController().getViewport().getCamera().position.x - GameApp.getInstance().getCameraController().getViewport().getWorldWidth() / 2f - 100;
            float xRight= GameApp.getInstance().getCameraController().getViewport().getCamera().position.x + GameApp.getInstance().getCameraController().getViewport().getWorldWidth() / 2f + 100;

            acceleration.setZero();
            cohesionForce.setZero();
            alignmentForce.setZero();
            totalForce.setZero();

            int cohesionCount = 0;
            int alignmentCount = 0;
            int sepCount = 0;


            float thisAngle = headingDegrees(velocity);

            for (int i = 0; i < flock.size; i++) {
                Boid other = flock.get(i);

                float otherAngle = headingDegrees(other.velocity);

                float angleDiff = thisAngle - otherAngle;

                if (angleDiff < 0) {
                    angleDiff += 360f;
                }

                // Others whose heading differs by between 150 and 210 degrees, roughly opposite,
                // are ignored by all three neighbour rules.
                boolean inFront = !(angleDiff > 150f && angleDiff < 210f);

                // Neighbours outside the same view band used in update are skipped.
                if (other.position.x < xLeft || other.position.x > xRight) continue;
                float dist = other.position.dst(position);

                if ((dist < cohesionDist && other != this) && inFront) {
                    cohesionForce.add(other.velocity);
                    cohesionCount++;
                }

                if ((dist < neighbourDist && other != this) && inFront) {
                    alignmentForce.add(other.position);
                    alignmentCount++;
                }


                if ((dist < sepDist && other!= this) && inFront) {
                    Vector3 tmp = Pools.obtain(Vector3.class);
                    tmp.setZero();
                    tmp.set(position).sub(other.position);
                    // The offset divided by the distance gives a unit vector per neighbour; a zero
                    // distance uses 0.001 to avoid dividing by zero.
                    tmp.scl(1f / (dist != 0 ? dist : 0.001f));
                    totalForce.add(tmp);
                    sepCount++;
                    Pools.free(tmp);
                }

            }

            // Each term follows the same pattern: average it, set it to a desired speed, subtract
            // the current velocity to get a steering change, then cap it. Here that is 200 capped
            // at 100; the position term uses 300 and 300, and separation uses 400 and 1000.
            if (cohesionCount > 0) {
                cohesionForce.scl(1f / cohesionCount);
                cohesionForce.nor().scl(100f * 2);
                cohesionForce.sub(velocity);
                cohesionForce.limit(100f);
                acceleration.add(cohesionForce);
            }

            if (alignmentCount > 0) {
                alignmentForce.scl(1f / (alignmentCount));
                // The average neighbour position minus this position points toward the local
                // centre.
                alignmentForce.sub(position);
                alignmentForce.nor().scl(100f * 3);
                alignmentForce.sub(velocity);
                alignmentForce.limit(300f);
                acceleration.add(alignmentForce);
            }

            if (sepCount > 0) {
                totalForce.scl(1f / sepCount);
                totalForce.nor().scl(100f * 4);
                totalForce.sub(velocity);
                totalForce.limit(1000f);
                acceleration.add(totalForce);
            }

            // totalForce is reused for the obstacle and threat stages, so it is zeroed before each
            // one.
            totalForce.setZero();

            // Obstacles within 150 each add a unit vector away from themselves; the sum becomes a
            // desired speed of 1600, the strongest push here, capped at 1000.
            for (Vector3 obstacle : obstacles) {
                float dist = obstacle.dst(position);
                if (dist < 150f) {
                    Vector3 tmp = Pools.obtain(Vector3.class);
                    tmp.setZero();
                    tmp.set(position).sub(obstacle);
                    tmp.scl(1f / (dist != 0 ? dist : 0.001f));
                    totalForce.add(tmp);
                    Pools.free(tmp);
                }
            }

            if (totalForce.len() > 0) {
                totalForce.nor().scl(100f * 16);
                totalForce.sub(velocity);
                totalForce.limit(1000f);
                acceleration.add(totalForce);
            }

            totalForce.setZero();

            // Threats within 150 units add a vector pointing from the threat toward the boid. The
            // sum is scaled to 400 and capped at 500.
            for (Vector3 threat : threats) {
                float dist = threat.dst(position);
                if (dist < 150f) {
                    Vector3 tmp = Pools.obtain(Vector3.class);
                    tmp.setZero();
                    tmp.set(position).sub(threat);
                    tmp.scl(dist);
                    totalForce.add(tmp);
                    Pools.free(tmp);
                }
            }

            if (totalForce.len() > 0) {
                totalForce.nor().scl(100f * 4);
                totalForce.sub(velocity);
                totalForce.limit(500f);
                acceleration.add(totalForce);
            }

            // Height band relative to the ground: below +600 pushes up by 150, above +700 pushes
            // down by 150, and below +100 adds a further 400 upward.
            if (position.y < GameApp.getInstance().getGameScreen().getGameRenderer().getGroundY() + 600f) {
                acceleration.add(0, 150f, 0);
            }

            if (position.y > GameApp.getInstance().getGameScreen().getGameRenderer().getGroundY() + 700f) {
                acceleration.add(0, -150f, 0);
            }

            // Horizontal edges: left of -worldWidth/2 pushes right by 90, and right of the
            // navigation right line pushes left by 40.
            if (position.x < GameApp.getInstance().getCameraController().getViewport().getWorldWidth() * -1 / 2f) {
                acceleration.add(90f, 0, 0);
            }

            if (position.x > GameApp.getInstance().getNavigationManager().getRightLinePosition()) {
                acceleration.add(-40f, 0, 0);
            }

            if (position.y < GameApp.getInstance().getGameScreen().getGameRenderer().getGroundY() + 100f) {
                acceleration.add(0, 400f, 0);
            }

            // Depth is pushed back toward 0 to 100 by 50 on either side.
            if (position.z < 0) {
                acceleration.add(0, 0, 50f);
            }

            if (position.z > 100) {
                acceleration.add(0, 0, -50f);
            }

        }

        @Override
        public void reset() {
            // The pool calls this on free; flock stays set and is overwritten by the next spawn.
            position.setZero();
            velocity.setZero();
            acceleration.setZero();

            age = 0;
            lifeSpan = 0;
            scale = 1;
        }

        // Piecewise-linear approximation of an angle, scaled to radians
        public final float pseudoAngle (float x, float y) {
            // Works per quadrant into a value in (-2, 2] and then multiplies by π/2; for example,
            // (1, 0) gives π/2, (0, 1) gives 0 and (1, 1) gives π/4.
            float theta;

            if (y == 0f && x == 0f)
                theta = 0f
            ;else {
                if (x >= 0f) {
                    if (y >= 0f) {
                        theta = x / (y + x);
                    } else {
                        theta = 1 - y / (-y + x);
                    }
                } else {
                    if (y < 0f) {
                        theta = -x / (-y - x) - 2f;
                    } else {
                        theta = y / (y - x) - 1;
                    }
                }
            }

            return theta * 1.5707963f;
        }

        public float headingDegrees (final Vector3 vector) {
            // Passes y then x, so velocity (1, 0) gives 0, (0, 1) gives 90, (-1, 0) gives 180 and
            // (0, -1) gives -90, which is wrapped to 270.
            float theta = pseudoAngle(vector.y, vector.x);

            theta *= 57.295776f;
            if (theta < 0.0f)
                theta += 360f;

            return theta;
        }
    }
}
