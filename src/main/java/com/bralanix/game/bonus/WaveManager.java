/*
 * Lazily created singleton keeping a list of WaveEntry records and a tick counter that advance
 * steps.
 */
package com.bralanix.game.bonus;

import java.util.ArrayList;

public class WaveManager {
	private static WaveManager instance;
	private int tick;
	private int lastTick = Integer.MIN_VALUE;
	private ArrayList<WaveEntry> waves;
	
	private WaveManager(){
	}
	public static WaveManager getInstance(){
		if(instance == null){
			instance = new WaveManager();
		}
		return instance;
	}
	
	
	
	public void addWave(int type,float x,float y,int count,int interval,int group,boolean ready){
		
		// Marks the tick at which the last wave was added, so the next advance returns true.
		lastTick = tick;
		
		if(waves == null){
			waves = new ArrayList<>();
		}
		
		WaveEntry wave = new WaveEntry();
		wave.setType(type);
		wave.setX(x);
		wave.setY(y);
		wave.setCount(count);
		wave.setInterval(interval);
		wave.setGroup(group);
		wave.setReady(ready);
		
		waves.add(wave);
	}
	
	public ArrayList<WaveEntry>getWaves(){
		return waves;
	}
	
	public boolean advance(){
		boolean next = false;
		
		tick ++;
		
		// Reads as tick == lastTick + 1 or a non-empty list, so while any wave is stored every
		// call returns true and resets the counters.
		if(tick == lastTick+1 || (waves != null)&&(waves.size()>0)){
			tick = 0;
			lastTick = Integer.MIN_VALUE;
			next = true;
		}
		
		return next;
	}
}
