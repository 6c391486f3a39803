/*
 * Keeps an ordered list of indicators together with the code of the currently selected one.
 * Serialization writes the current code and then each indicator's code. Reading resolves those
 * codes through CacheManager and drops the unknown ones. If the cache no longer knows the current
 * code, it is reset to the first remaining indicator, or "" when none remain. Callers get a
 * read-only view of the list, and remove is the only way to change it.
 */
package com.almeza.datafinder.cache;

import com.almeza.common.beans.Indicator;
import com.almeza.common.cache.CacheManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IndicatorCollection implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<Indicator> indicators = new ArrayList<Indicator>();
	private String currentCodeIndicators;

	public IndicatorCollection() {
		this.currentCodeIndicators = "";
	}

	public IndicatorCollection(List<Indicator> indicators) {
		this.indicators = indicators;
		// The current code defaults to the first indicator's code.
		this.currentCodeIndicators = (!isEmpty() ? indicators.get(0).getCode()
				: "");
	}

	public static IndicatorCollection get(List<Indicator> indicators) {
		return new IndicatorCollection(indicators);
	}

	public String getCurrentCodeIndicators() {
		return this.currentCodeIndicators;
	}

	public void setCurrentCodeIndicators(String currentCodeIndicators) {
		this.currentCodeIndicators = currentCodeIndicators;
	}

	public static IndicatorCollection getByCodes(List<String> indicatorCodes) {
		List<Indicator> indicators = new ArrayList<Indicator>();
		for (String code : indicatorCodes) {
			Indicator indicator = CacheManager.get().getIndicatorByCode(code);
			// Unknown codes are skipped silently, unlike CountryCollection.getByCodes, which
			// throws.
			if (indicator != null)
				indicators.add(indicator);
		}

		return get(indicators);
	}

	public boolean isEmpty() {
		return (this.indicators == null || this.indicators.isEmpty());
	}

	private void writeObject(ObjectOutputStream os)
			throws IOException {
		try {
			os.writeUTF(currentCodeIndicators);
		} catch (Exception e) {
			e.printStackTrace();
			os.writeUTF(currentCodeIndicators);
		}

		// The count precedes the codes, matching the order readObject reads them.
		os.writeInt(indicators.size());
		for (Indicator indicator : indicators) {
			os.writeUTF(indicator.getCode());
		}
	}

	private void readObject(ObjectInputStream is)
			throws IOException, ClassNotFoundException {
		this.currentCodeIndicators = is.readUTF();
		this.indicators = new ArrayList<Indicator>();
		int count = is.readInt();

		for (int i = 0; i < count; i++) {
			Indicator indicator = CacheManager.get().getIndicatorByCode(
					is.readUTF().toString());
			if (indicator != null) {
				this.indicators.add(indicator);
			}
		}

		// Replaces a stale current code. For example, if the stream held current code X with list
		// [X, Y] and the cache lacks X, the list becomes [Y] and the current code becomes Y.
		if (CacheManager.get().getIndicatorByCode(currentCodeIndicators) == null) {
			if (this.indicators != null && this.indicators.size() > 0) {
				currentCodeIndicators = this.indicators.get(0).getCode();
			} else {
				currentCodeIndicators = "";
			}
		}
	}

	public void remove(Indicator indicator) {
		// The current code is not updated, so it can still name the removed indicator.
		indicators.remove(indicator);
	}

	public List<Indicator> getIndicators() {
		// The view is live, so later calls to remove show through it.
		return Collections.unmodifiableList(this.indicators);
	}

	public int getSize() {
		return indicators.size();
	}

	@Override
	public int hashCode() {
		return (31 * (31 + ((currentCodeIndicators == null) ? 0
				: currentCodeIndicators.hashCode())) + ((indicators != null) ? indicators
				.hashCode() : 0));
	}

	@Override
	public boolean equals(Object obj) {
		boolean z = true;
		if (this != obj) {
			if (obj == null) {
				z = false;
			} else if (getClass() != obj.getClass()) {
				z = false;
			} else {
				IndicatorCollection other = (IndicatorCollection) obj;
				if (currentCodeIndicators == null) {
					if (other.currentCodeIndicators != null) {
						return false;
					}
				} else if (!currentCodeIndicators
						.equals(other.currentCodeIndicators)) {
					return false;
				}
				if (indicators == null) {
					if (other.indicators != null) {
						z = false;
					}
				} else if (!indicators.equals(other.indicators)) {
					z = false;
				}
			}
		}
		return z;
	}

    public IndicatorCollection makeClone() {
        // Copying the list keeps remove on the clone from touching the original. The constructor
        // picks the first code, which is then overwritten with this collection's current code.
        IndicatorCollection res = new IndicatorCollection(new ArrayList<Indicator>(indicators));
        res.setCurrentCodeIndicators(getCurrentCodeIndicators());

        return res;
    }
}
