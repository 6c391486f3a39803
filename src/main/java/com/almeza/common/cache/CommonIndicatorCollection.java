/*
 * Holds a list of Indicator objects and the code of a current indicator, initially the first
 * entry's code or "" when empty. Serialization writes the current code and each indicator's code.
 * readObject resolves those codes through CacheManager, drops unknown ones and repairs the current
 * code if it no longer resolves. getIndicators hands out a read-only view, while remove changes
 * the list in place.
 */
package com.almeza.common.cache;

import com.almeza.common.beans.Indicator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommonIndicatorCollection implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private List<Indicator> indicators;
	private String currentCodeIndicators;
	
	public CommonIndicatorCollection() {
		indicators = new ArrayList<Indicator>();
		currentCodeIndicators = "";
	}
	
	/**
	 * Stores the given list itself, so changes the caller makes to it afterwards show through this
	 * collection.
	 */
	public CommonIndicatorCollection(List<Indicator> indicators) {
		this.indicators = indicators;
		currentCodeIndicators = !isEmpty() ? indicators.get(0).getCode() : "";
	}
	
	public static CommonIndicatorCollection get(List<Indicator> indicators) {
		return new CommonIndicatorCollection(indicators);
	}
	
	public String getCurrentCodeIndicators() {
		return currentCodeIndicators;
	}
	
	public void setCurrentCodeIndicators(String currentCodeIndicators) {
		this.currentCodeIndicators = currentCodeIndicators;
	}
	
	public static CommonIndicatorCollection getByCodes(List<String> indicatorCodes) {
		List<Indicator> indicators = new ArrayList<Indicator>();
		for (String code : indicatorCodes) {
			// Codes not found in the cache are skipped.
			Indicator indicator = CacheManager.get().getIndicatorByCode(code);
			if (indicator != null)
				indicators.add(indicator);
		}
		return CommonIndicatorCollection.get(indicators);
	}
	
	public boolean isEmpty() {
		return indicators == null || indicators.isEmpty();
	}
	
	private void writeObject(ObjectOutputStream os) throws IOException {
		try {
			// Order must match readObject: current code, then count, then one code per indicator.
			os.writeUTF(currentCodeIndicators);
		} catch (Exception e) {
			e.printStackTrace();
			os.writeUTF(currentCodeIndicators);
		}
		os.writeInt(indicators.size());
		for (Indicator indicator : indicators) {
			os.writeUTF(indicator.getCode());
		}
	}
	
	private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {
		currentCodeIndicators = is.readUTF();
		indicators = new ArrayList<Indicator>();
		int count = is.readInt();
		// The count read can exceed the indicators rebuilt, since codes the cache no longer
		// resolves are dropped.
		for (int i = 0; i < count; i++) {
			Indicator indicator = CacheManager.get().getIndicatorByCode(is.readUTF().toString());
			if (indicator != null)
				indicators.add(indicator);
		}
		// If the saved current code no longer resolves, it falls back to the first rebuilt
		// indicator's code, or "" when none survived; for example, a saved current code X with
		// only Y surviving becomes Y.
		if (CacheManager.get().getIndicatorByCode(currentCodeIndicators) == null) {
			if (indicators == null || indicators.size() <= 0)
				currentCodeIndicators = "";
			else
				currentCodeIndicators = indicators.get(0).getCode();
		}
	}
	
	/**
	 * Removes the first entry equal to the argument; the current code is not changed even if it
	 * belonged to that indicator.
	 */
	public void remove(Indicator indicator) {
		indicators.remove(indicator);
	}
	
	/**
	 * The view is read-only but live, so later remove calls show through it.
	 */
	public List<Indicator> getIndicators() {
		return Collections.unmodifiableList(indicators);
	}
	
	public int getSize() {
		return indicators.size();
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((currentCodeIndicators == null) ? 0 : currentCodeIndicators.hashCode());
		result = prime * result + ((indicators != null) ? indicators.hashCode() : 0);
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CommonIndicatorCollection other = (CommonIndicatorCollection) obj;
		if (currentCodeIndicators == null) {
			if (other.currentCodeIndicators != null)
				return false;
		} else if (!currentCodeIndicators.equals(other.currentCodeIndicators))
			return false;
		if (indicators == null) {
			if (other.indicators != null)
				return false;
		} else if (!indicators.equals(other.indicators))
			return false;
		return true;
	}
	
	public CommonIndicatorCollection makeClone() {
		// The clone gets its own list copy holding the same Indicator objects, and keeps this
		// current code rather than resetting to the first entry.
		CommonIndicatorCollection res = CommonIndicatorCollection.get(new ArrayList<Indicator>(indicators));
		res.setCurrentCodeIndicators(getCurrentCodeIndicators());
		return res;
	}
	
}
