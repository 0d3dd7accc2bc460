/*
 * Holds a program type and genre filter as int codes, where UNDEFINED marks a criterion that is
 * not set. The enum constructor stores each enum's value, and the int constructor stores the codes
 * as given.
 */
package com.melvero.mca.gvpclient.model;

import com.melvero.mca.gvpclient.model.type.GenreType;
import com.melvero.mca.gvpclient.model.type.ProgramType;

public class ProgramFilter {
	
	public int type = UNDEFINED;
	
	public int genre = UNDEFINED;

	// Undefined value
	public static final int UNDEFINED = -1000;
	
	public static final String STRING_OR = " || ";
	public static final String QUOTED_COMMA = "','";
	public static final String COMMA = ",";
	
	/**
	 * A null argument leaves its field at UNDEFINED; for example, new ProgramFilter(null, genre)
	 * keeps type at -1000 and stores only the genre's value.
	 */
	public ProgramFilter(ProgramType type, GenreType genre) {
		if (type != null) {
			this.type = type.getValue();
		}

		if (genre != null) {
			this.genre = genre.getValue();
		}
	}

	/**
	 * Stores both codes as given, with no check against UNDEFINED or the enum values.
	 */
	public ProgramFilter(int type, int genre) {
		this.type = type;
		this.genre = genre;
	}

	public int getGenre() {
		return genre;
	}
	
	public int getType() {
		return type;
	}
	
	@Override
	public String toString() {
		return "ProgramFilter [type=" + type + ", genre=" + genre + "]";
	}
}
