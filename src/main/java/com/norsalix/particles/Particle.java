/*
 * One particle that advances one tick per update call. Its position, velocity and acceleration
 * must be set before the first update, since they start null.
 */
package com.norsalix.particles;

import com.badlogic.gdx.math.Vector2;

public class Particle
{
    public Vector2 position;
    public Vector2 velocity;
    public Vector2 acceleration;

    public int lifetime;
    public int delay;

    public float speed;
    public float fade;
    public float alpha;
    public float growth;
    public float size;

    public Particle()
    {

    }

    // Waits out the delay first, then moves, fades and grows once per remaining tick of lifetime.
    public void update()
    {
        if (delay > 0)
        {
            delay -= 1;
        }
        else if (lifetime > 0)
        {
            lifetime -= 1;
            position.add(velocity);
            velocity.add(acceleration);
            // Scaling by speed each tick damps the velocity when speed is below 1. For example,
            // 0.9 takes a tenth off per tick.
            velocity.scl(speed);

            alpha *= fade;
            size += growth;
        }
    }

    public boolean isAlive()
    {
        // A fade below 1 can end a particle before its lifetime runs out.
        return alpha > 0.01f && lifetime > 0;
    }
}
