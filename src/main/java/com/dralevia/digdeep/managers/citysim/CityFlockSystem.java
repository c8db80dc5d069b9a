/*
 * Runs a flock of 200 pooled agents that render advances and draws every frame with the
 * "game-white-rect" region, turned by each agent's heading and sized from its position.f, which
 * also sets lineColor. An agent moves and steers only while position.d lies inside the span that
 * update and steer both compute from getWorldView() (d().a.d ± half of j(), widened by 100). steer
 * sums neighbour terms within 35, 105 and 30 units, then terms from the buildings and hazards
 * lists, then fixed pushes at height, side and depth limits. addVehicle puts an entry in buildings
 * that render refreshes from the vehicle's offsets each frame until removeVehicle drops it. Agents
 * past their lifetime go back to the pool and are replaced at once.
 */
package com.dralevia.digdeep.managers.citysim;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.c0_2;

import e2.r_2;

import app.game.GameScreen;

import app.mine.BaseRenderable;

import t2.h_2;
import t2.o_2;

import v1.i_2;

public class CityFlockSystem extends BaseRenderable {

	float time;

	private Array<FlockAgent> agents = new Array<>();

	private o_2 alignVector = new o_2();
	private o_2 cohesionVector = new o_2();
	private o_2 separationVector = new o_2();
	private d2.b_2 lineColor = new d2.b_2(d2.b_2.i);
	private d2.b_2 transform = new d2.b_2();
	private Array<o_2> buildings = new Array<>();
	private Array<o_2> hazards = new Array<>();
	/**
	 * Maps each registered vehicle to the same instance stored in buildings, so removeVehicle can
	 * find that instance and remove it by identity.
	 */
	private c0_2<CityActor, o_2> vehicleTargets = new c0_2<>();

	/**
	 * Looked up through GameScreen.getContext() during field initialisation, so the context must
	 * exist before this object is built.
	 */
	private r_2 whiteRect = GameScreen.getContext().getAtlas().findRegion("game-white-rect");

	private Pool<FlockAgent> agentPool = new Pool<FlockAgent>() {
		@Override
		protected FlockAgent newObject() {
			return new FlockAgent();
		}
	};

	/**
	 * Fills the flock at construction; update replaces each expired agent one for one, so the size
	 * stays 200.
	 */
	public CityFlockSystem() {
		lineColor.d = 0.34f;
		for (int i = 0; i < 200; i++) {
			FlockAgent agent = agentPool.obtain();
			agent.init(agents);
			agents.add(agent);
		}
	}

	public void addVehicle(CityActor vehicle) {
		o_2 target = new o_2(vehicle.getOffsetX(), vehicle.getOffsetY(), 50);
		buildings.add(target);
		vehicleTargets.u(vehicle, target);
	}

	/**
	 * Must receive the same vehicle passed to addVehicle; removeValue with true matches by
	 * identity, so only the stored instance leaves buildings.
	 */
	public void removeVehicle(CityActor vehicle) {
		buildings.removeValue(vehicleTargets.j(vehicle), true);
		vehicleTargets.w(vehicle);
	}

	@Override
	public void render(e2.b_2 batch) {
		time += i_2.b.d();
		transform.l(batch.U());

		// Entries get the vehicles' current offsets before any agent updates, so steer sees this
		// frame's positions.
		for (CityActor vehicle : vehicleTargets.o()) {
			vehicleTargets.j(vehicle).s(vehicle.getOffsetX(), vehicle.getOffsetY(), 50);
		}

		// Iterates from the end because update may remove the current agent and append a
		// replacement; elements shifted down were already handled, and the new agent at the end
		// waits until the next frame.
		for (int i = agents.size - 1; i >= 0; i--) {
			FlockAgent agent = agents.get(i);
			agent.update(i_2.b.d());

			float radians = (float)Math.atan2(agent.velocity.e, agent.velocity.d);

			// 57.295776 is 180/π; atan2 gives -180 to 180 degrees, so adding 360 to negatives maps
			// the angle into 0 to 360.
			float degrees = radians * 57.295776f;
			if (degrees < 0) degrees += 360;

			float p = h_2.c(agent.position.f, 0f, 100f) / 100f;
			float width  = 8 * h_2.k(0.5f, 0.8f, p);

			lineColor.d = h_2.k(0.2f, 0.36f, p);
			batch.G(lineColor);
			batch.q(whiteRect, agent.position.d, agent.position.e, width, agent.scale * width / 2f, width * 2, agent.scale * width, 1, 1, degrees);
		}

		// Hands back transform, filled from batch.U() before the loop, after each agent changed
		// the batch through G(lineColor).
		batch.G(transform);
	}

	public void removeHazard(o_2 data) {
		hazards.removeValue(data, true);
	}

	public void addHazard(o_2 data) {
		hazards.add(data);
	}

	/**
	 * Inner class, so each agent uses the outer pool, agents list, buildings, hazards and the
	 * shared scratch fields alignVector, cohesionVector and separationVector; steer calls u() on
	 * those before use.
	 */
	public class FlockAgent implements Pool.Poolable {

		private Array<FlockAgent> flock;
		private o_2 position = new o_2();
		private o_2 velocity = new o_2();
		private o_2 steering = new o_2();
		private float scale = 1;
		private float age = 0;
		private float lifetime;

		/**
		 * Must run after agentPool.obtain(), since reset leaves position, velocity, age and
		 * lifetime at zero; lifetime is always 60 plus h_2.o(100f) past the starting age.
		 */
		public void init(Array<FlockAgent> flock) {
			this.flock = flock;
			position.s(h_2.r(-1000, 4000), 400 + h_2.q(100), h_2.o(100f));
			velocity.s(h_2.r(-40, 40), h_2.r(-10, 10),
				h_2.r(-40, 40));

			age = h_2.o(500f);
			lifetime = age + h_2.o(100f) + 60;
		}

		public void update(float delta) {
			age += delta;

			// Same bounds as steer: with d().a.d at 500 and j() at 800 the span is 0 to 1000
			// exclusive, and agents outside it keep their position and velocity.
			float SCREEN_BUFFER = 100;
			float screenLeft = GameScreen.getContext().getWorld().getWorldView().d().a.d
				- GameScreen.getContext().getWorld().getWorldView().j() / 2 - SCREEN_BUFFER;
			float screenRight = GameScreen.getContext().getWorld().getWorldView().d().a.d
				+ GameScreen.getContext().getWorld().getWorldView().j() / 2 + SCREEN_BUFFER;

			// If h_2.f returns 1 the scale is 1.0, if it returns -1 it is 0.5; render multiplies
			// two size arguments of batch.q by it.
			scale = ((h_2.f(age * 900) + 1f) / 4) + 0.5f;

			// Only agents between screenLeft and screenRight are steered and moved.
			if (position.d > screenLeft && position.d < screenRight) {
				steer();
				position.d += velocity.d * delta;
				position.e += velocity.e * delta;
				position.f += velocity.f * delta;
				velocity.d += steering.d * delta;
				velocity.e += steering.e * delta;
				velocity.f += steering.f * delta;
				// Force the velocity to be a certain length
				velocity.l(240.00002f);
			}

			// Checked even for agents outside the span, so off-view agents still age and respawn.
			if (age > lifetime) {
				// Respawn when dead
				flock.removeValue(this, true);
				// libGDX Pool.free calls reset() on a Poolable, and obtain may hand back this same
				// object, which is why init follows obtain.
				agentPool.free(this);

				FlockAgent agent = agentPool.obtain();
				agent.init(agents);
				agents.add(agent);
			}
		}

		private void steer() {

			float SCREEN_BUFFER = 100;
			float screenLeft = GameScreen.getContext().getWorld().getWorldView().d().a.d
				- GameScreen.getContext().getWorld().getWorldView().j() / 2 - SCREEN_BUFFER;
			float screenRight = GameScreen.getContext().getWorld().getWorldView().d().a.d
				+ GameScreen.getContext().getWorld().getWorldView().j() / 2 + SCREEN_BUFFER;

			steering.u();
			alignVector.u();
			cohesionVector.u();
			separationVector.u();
			int alignCount = 0;
			int cohesionCount = 0;
			int separateCount = 0;
			// Headings use angleOf rather than Math.atan2, with up to 200 × 200 calls per frame.
			float headingDegrees = headingDegrees(velocity);
			for (int i = 0; i < flock.size; i++) {
				FlockAgent agent = flock.get(i);

				float heading2 = headingDegrees(agent.velocity);

				float diff = headingDegrees - heading2;

				if (diff < 0) diff += 360;

				// Agents whose heading differs by more than 150 and less than 210 degrees are
				// excluded: heading 10 against 190 gives -180 + 360 = 180, so that one is ignored.
				boolean inSight = diff > 150 && diff < 210;
				inSight = !inSight;

				// Ignore agents that are too far away
				if (agent.position.d < screenLeft) continue;
				if (agent.position.d > screenRight) continue;

				// The radii nest: within 30 an agent counts for separation, alignment and
				// cohesion, from 30 to 35 for alignment and cohesion, and from 35 to 105 only for
				// cohesion.
				float dist = agent.position.i(this.position);
				// Align
				if (dist < 35 && agent != this && inSight) {
					alignVector.b(agent.velocity);
					alignCount++;
				}
				if (dist < 35 * 3 && agent != this && inSight) {
					cohesionVector.b(agent.position);
					cohesionCount++;
				}
				if (dist < 30 && agent != this && inSight) {
					o_2 diff1 = Pools.obtain(o_2.class);
					diff1.u();
					diff1.c(this.position).x(agent.position);
					// Two distinct agents at the same point give dist 0; 0.001 keeps 1f / dist
					// finite.
					if (dist == 0) {
						dist = 0.001f;
					}
					diff1.a(1f / dist);
					separationVector.b(diff1);
					separateCount++;
					Pools.free(diff1);
				}
			}

			if (alignCount > 0) {
				alignVector.a(1f / alignCount);
				// Towards the average heading
				alignVector.o().a(200f);

				alignVector.x(velocity);
				alignVector.l(100);
				steering.b(alignVector);
			}
			if (cohesionCount > 0) {
				cohesionVector.a(1f / cohesionCount);
				cohesionVector.x(position);
				cohesionVector.o().a(300f);

				cohesionVector.x(velocity);

				cohesionVector.l(300f);
				steering.b(cohesionVector);
			}
			if (separateCount > 0) {
				separationVector.a(1f / separateCount);
				separationVector.o().a(400f);

				separationVector.x(velocity);
				separationVector.l(1000);
				steering.b(separationVector);
			}

			// Reused for the building pass; cleared here so the neighbour sum already added to
			// steering is not counted again.
			separationVector.u();
			for (o_2 v : buildings) {
				float dst = v.i(position);
				if (dst < 150) {
					o_2 diff = Pools.obtain(o_2.class);
					diff.u();
					diff.c(this.position).x(v);
					if (dst == 0) dst = 0.001f;
					diff.a(1 / dst);

					separationVector.b(diff);
					Pools.free(diff);
				}
			}

			if (separationVector.j() > 0f) {
				separationVector.o().a(1600);

				separationVector.x(velocity);
				separationVector.l(1000f);
				steering.b(separationVector);
			}

			separationVector.u();
			for (o_2 v : hazards) {
				float dst = v.i(position);
				if (dst < 150) {
					o_2 diff = Pools.obtain(o_2.class);
					diff.u();
					diff.c(this.position).x(v);
					diff.a(dst);

					separationVector.b(diff);
					Pools.free(diff);
				}
			}

			if (separationVector.j() > 0f) {
				separationVector.o().a(400);

				separationVector.x(velocity);
				separationVector.l(500f);
				steering.b(separationVector);
			}

			// Height clamping
			if (position.e < GameScreen.getContext().getGameplay().getRoadLevel()
				.getGroundY() + 600) {
				// Applies below ground Y + 600, the opposite push above + 700; between those there
				// is no height push.
				steering.d(0, 150, 0);
			}

			if (position.e > GameScreen.getContext().getGameplay().getRoadLevel()
				.getGroundY() + 700) {
				steering.d(0, -150f, 0);
			}

			// X walls
			if (position.d < -1 * GameScreen.getContext().getWorld().getWorldView().j() / 2) {
				// The left limit is minus half of j() while the right limit is the road's right
				// line position, with pushes of 90 and -40.
				steering.d(90, 0, 0);
			}
			if (position.d > GameScreen.getContext().getRoad().getRightLinePosition()) {
				steering.d(-40, 0, 0);
			}

			// Ground level
			if (position.e < GameScreen.getContext().getGameplay().getRoadLevel()
				.getGroundY() + 100) {
				// Below ground Y + 100 this fires along with the + 600 check, so both upward
				// pushes apply.
				steering.d(0, 400, 0);
			}

			// Z clamping
			if (position.f < 0) {
				// Keeps position.f near 0 to 100, the range render reads through h_2.c(position.f,
				// 0f, 100f).
				steering.d(0, 0, 50);
			}
			if (position.f > 100) {
				steering.d(0, 0, -50);
			}
		}

		@Override
		public void reset() {
			position.u();
			velocity.u();
			steering.u();
			scale = 1;
			age = 0;
			lifetime = 0;
		}

		// Cheap approximation of atan2, in radians
		public final float angleOf(float y, float x) {
			// Only both-zero input would make a denominator zero; each other branch divides by a
			// positive sum.
			if (x == 0 && y == 0) return 0f;

			// One ratio per quadrant: y=1, x=1 gives 0.785; y=1, x=0 gives 1.5707963; y=0, x=-1
			// gives 3.14; y=-1, x=0 gives -1.5707963.
			if (y >= 0) {
				if (x >= 0) {
					return 1.5707963f * (y / (x + y));
				} else {
					return 1.5707963f * (1f - x / (-x + y));
				}
			} else {
				if (x < 0) {
					return 1.5707963f * (-y / (-x - y) - 2f);
				} else {
					return 1.5707963f * (x / (x - y) - 1f);
				}
			}
		}

		/**
		 * Result lies in 0 to 360 because angleOf ranges from -π to π.
		 */
		public float headingDegrees(o_2 v) {
			float headingRad = angleOf(v.e, v.d);
			float headingDeg = headingRad * 57.295776f;
			if (headingDeg < 0) {
				headingDeg += 360;
			}
			return headingDeg;
		}
	}
}
