/*
 * Serializable record of one exercise entry's name, METs, time and calories, passed in intents;
 * METs is rounded to one decimal when the record is built.
 */
package dev.alvilix.exercisechecker;

import java.io.Serializable;
import java.util.Locale;

public class Result implements Serializable{
	int time,cal;
	float mets;
	String name;

	public Result(String name,float mets,int time, int cal){
		this.name = name;
		this.mets = Float.parseFloat(String.format(Locale.US, "%3.1f", mets));
		this.time = time; this.cal = cal;
	}
}
