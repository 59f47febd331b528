/*
 * Serializable exercise entry with an id, category, name, METs, time and time lock, so it can
 * travel between activities as an intent extra. The constructors differ only in which fields they
 * set, and any field left out keeps Java's default of 0 or null.
 */
package dev.alvilix.exercisechecker;

import java.io.Serializable;

public class Menu implements Serializable{
	int id,time,timeLock;
	String category, name;
	float mets;
	public Menu(int id, String category, String name,
			float mets,int time, int timeLock) {
		this.id = id; this.category = category; this.name = name;
		this.mets = mets; this.time = time; this.timeLock = timeLock;
	}
	public Menu(int id, String category, String name,
			float mets,int time) {
		this.id = id; this.category = category; this.name = name;
		this.mets = mets; this.time = time;
	}
	public Menu(int id, String category, String name,
			float mets) {
		this.id = id; this.category = category; this.name = name;
		this.mets = mets;
	}
	public Menu(String category, String name,
			float mets,int time, int timeLock) {
		this.category = category; this.name = name;
		this.mets = mets; this.time = time; this.timeLock = timeLock;
	}
	public Menu(String category, String name,
			float mets) {
		this.category = category; this.name = name;
		this.mets = mets;
	}
}
