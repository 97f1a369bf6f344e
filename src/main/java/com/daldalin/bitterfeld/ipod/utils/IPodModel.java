/*
 * Holds the descriptive data for one device model: model number, capacity in GB, name, generation
 * and a directory count. The five-argument constructor fills every field and marks the model as
 * known. The no-argument constructor leaves the "unknown" defaults in place, so callers can tell
 * an unrecognised device from a matched one by calling isUnknown().
 */
package com.daldalin.bitterfeld.ipod.utils;

public class IPodModel {
	
	public static final String MODEL_NUM_STRING_UNKNOWN = "unknown";
	public static final String GENERATION_STRING_UNKNOWN = "unknown";
	public static final String MODEL_NAME_STRING_UNKNOWN = "unknown";
	
	/**
	 * These three defaults all use the string "unknown". They survive only when the no-argument
	 * constructor is used.
	 */
	private String modelNumString = MODEL_NUM_STRING_UNKNOWN;
	private String generation = GENERATION_STRING_UNKNOWN;
	private String modelName = MODEL_NAME_STRING_UNKNOWN;
	/**
	 * Defaults to 50 when no value is supplied. In that case capacity stays at 0.0.
	 */
	private int numberOfDirectories = 50;

	private float capacityInGB = 0.0f;
	/**
	 * Only the five-argument constructor clears this flag, and no setter touches it. A model built
	 * empty and then filled through setters still reports isUnknown() as true.
	 */
	private boolean isUnknown = true;
	
	public IPodModel() {
	}

	public IPodModel(String modelNumStr, float capacity, String name,
			String generation, int numOfDirs) {
		this.modelNumString = modelNumStr;
		this.generation = generation;
		this.modelName = name;
		this.numberOfDirectories = numOfDirs;
		this.capacityInGB = capacity;
		this.isUnknown = false;
	}

	public String getModelNumString() {
		return modelNumString;
	}

	public void setModelNumString(String modelNumString) {
		this.modelNumString = modelNumString;
	}

	public String getGeneration() {
		return generation;
	}

	public void setGeneration(String generation) {
		this.generation = generation;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public int getNumberOfDirectories() {
		return numberOfDirectories;
	}

	/**
	 * The parameter is named for folders, but it writes the same field that getNumberOfDirectories
	 * reads.
	 */
	public void setNumberOfDirectories(int numberOfFolders) {
		this.numberOfDirectories = numberOfFolders;
	}

	public float getCapacityInGB() {
		return capacityInGB;
	}

	public void setCapacityInGB(float capacityInGB) {
		this.capacityInGB = capacityInGB;
	}

	public boolean isUnknown() {
		return isUnknown;
	}

}
