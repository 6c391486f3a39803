/*
 * Holds application-wide settings parsed from the GlobalCfg block: application name, MRV flag,
 * first year in the database, last displayed year, and years-back choices. validate must pass
 * before ConfigHandler publishes the object.
 */
package com.almeza.common.config;

import com.almeza.common.MRVSupport;
import com.almeza.common.util.Logg;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class GlobalCfg {
	private List<Integer> aqYearsBack;
	private ApplicationName applicationName;
	private boolean mrv;
	private int firstYearInDB;
	private int lastDisplayYear;

	public ApplicationName getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		// The name is upper-cased, so "pov" gives POV; an unknown name throws
		// IllegalArgumentException.
		this.applicationName = ApplicationName.valueOf(applicationName.toUpperCase());

	}

	public boolean isMrvInControls() {
		return mrv;
	}

	public void setMrvInControls(boolean mrv) {
		this.mrv = mrv;

	}

	public int getFirstYearInDB() {
		return firstYearInDB;
	}

	public void setFirstYearInDB(int firstYearInDB) {
		this.firstYearInDB = firstYearInDB;
	}

	public int getLastDisplayYear() {
		return lastDisplayYear;
	}

	public void setLastDisplayYear(int lastYearInDb) {
		this.lastDisplayYear = lastYearInDb;
	}

	/**
	 * Zero for either year is treated as unset, so a configured year of 0 cannot pass.
	 */
	public void validate() {
		if (applicationName == null) {
			throw new InvalidParameterException();
		}

		if (firstYearInDB == 0 || lastDisplayYear == 0) {
			throw new InvalidParameterException();
		}
		Logg.d(Logg.Developer.ANDREY, "Cfg validate OK");
	}

	public List<Integer> getAqYearsBack() {
		return aqYearsBack;
	}

	/**
	 * "MRV" in any case is replaced by the current MRV year from MRVSupport, and other entries
	 * must parse as ints. The list is rebuilt on each call.
	 */
	public void setAqYearsBack(List<String> yearsBack) {
		aqYearsBack = new ArrayList<>();
		for (String year : yearsBack) {
			if (year.equalsIgnoreCase("MRV")) {
				aqYearsBack.add(MRVSupport.getMRVInt());
			} else {
				aqYearsBack.add(Integer.parseInt(year));
			}

		}

	}

	public enum ApplicationName {

		DF, JOBS, POV, HNP, GEND, UNDP, ADI;

		/**
		 * DF, UNDP and any unlisted constant give an empty export name.
		 */
		public String getExportName() {

			switch (this) {

			case DF:
				return "";

			case JOBS:
				return "Jobs";

			case POV:
				return "Poverty";

			case HNP:
				return "Health";

			case GEND:
				return "Gender";

			case ADI:
				return "ADI";

			default:
				return "";

			}
		}
	}
}
