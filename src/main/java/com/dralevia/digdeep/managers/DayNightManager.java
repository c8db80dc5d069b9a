/*
 * Keeps a time-of-day value that bounces between 0 and 1, plus a shared static colour chosen at
 * game start. On GameStartEvent the time is randomized and current receives a copy of one of four
 * preset colours, chosen by the third of the range and the direction.
 */
package com.dralevia.digdeep.managers;

import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.GameStartEvent;
import com.dralevia.digdeep.events.IObserver;

import com.badlogic.gdx.graphics.Color;

public class DayNightManager implements IObserver{

	public final static Color midnight = new Color(0, 0.101960786f, 0.14901961f, 1);
	public final static Color night = new Color(0.019607844f, 0.21568628f, 0.32156864f, 1);
	public final static Color midday = new Color( 0.9372549f, 0.5058824f, 0.05490196f, 1);
	public final static Color day = new Color(0.8980392f, 0.87058824f, 0.26666668f, 1);

	public static Color current;

	private int directionOfTime = 1;

	private float timeOfDay;


	public DayNightManager() {

		EventManager.getInstance().registerObserver(this);
	}

	/**
	 * Each call moves the time 0.001 in the current direction and reverses once it leaves 0..1,
	 * overshooting by at most one step; crossing the range takes 1000 calls.
	 */
	public void nightAndDaySystem () {
		timeOfDay += 0.001 * directionOfTime;

		if (timeOfDay > 1 ||  timeOfDay < 0) {
			directionOfTime *=-1;
		}

	}

	@EventHandler
	public void setTimeOfDay (GameStartEvent e) {

		timeOfDay = (float) Math.random();

		if (timeOfDay < 0.33) {
			if (directionOfTime == 1) {
				// A copy is stored, so later changes to current leave the presets untouched.
				current = new Color(midnight);
			} else {
				current = new Color(night);
			}
		} else if (timeOfDay < 0.67) {
			if (directionOfTime == 1) {
				current = new Color(night);
			} else {
				current = new Color(midday);
			}
		} else {
			if (directionOfTime == 1) {
				current = new Color(midday);
			} else {
				current = new Color(day);
			}
		}
	}

	public int getDirectionOfTime() {
		return directionOfTime;
	}

	public float getTimeOfDay() {
		return timeOfDay;
	}


}
