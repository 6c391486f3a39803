/*
 * A serializable saved query that holds a name per locale, countries, indicators, a date period,
 * default and current view types, a compare mode, favorite and advanced flags, and access and
 * update times. Equality and hashing use only the id string, while compareByContent compares the
 * data the query selects. Most setters call validateModification, which throws once isDefault is
 * set, so a default query must be filled in before setDefault(true) is called. ViewType pairs a
 * view kind with a rotate flag and maps the pair to the activity class that shows the query.
 */
package com.almeza.datafinder.database;

import com.almeza.common.CountryCompareActivity;
import com.almeza.common.CountryCompareAdvancedActivity;
import com.almeza.common.GraphicsActivity;
import com.almeza.common.IndicatorCompareActivity;
import com.almeza.common.IndicatorCompareAdvancedActivity;
import com.almeza.common.MapActivity;
import com.almeza.common.Utils;
import com.almeza.common.beans.Indicator;
import com.almeza.common.cache.CacheManager;
import com.almeza.datafinder.beans.DatePeriod;
import com.almeza.datafinder.cache.CountryCollection;
import com.almeza.datafinder.cache.IndicatorCollection;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class CustomQuery implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * isCompareMode returns true only for COMPARE, so EDIT_CURRENT_COUNTRY counts as not comparing
   * there.
   */
  public enum CompareMode {
    DONT_COMPARE,
    COMPARE,
    EDIT_CURRENT_COUNTRY;
  }

  public static class ViewType implements Serializable {
    private static final long serialVersionUID = 1L;

    public static enum ViewTypeName {
      TABLE, CHARTLINES, CHARTBARS, MAP;
    }

    private ViewTypeName viewTypeName;
    private boolean rotate;

    public static ViewType get(ViewTypeName viewTypeName, boolean rotate) {
      return new ViewType(viewTypeName, rotate);
    }

    public boolean isRotate() {
      return rotate;
    }

    public ViewTypeName getViewTypeName() {
      return viewTypeName;
    }

    /**
     * Both chart kinds map to GraphicsActivity and MAP maps to MapActivity. TABLE picks by rotate
     * and then by query.isAdvanced(): TABLE with rotate true on an advanced query gives
     * IndicatorCompareAdvancedActivity, and TABLE with rotate false on a plain query gives
     * CountryCompareActivity. A null viewTypeName returns null.
     */
    public Class<?> getClassViewType(CustomQuery query) {
      return viewTypeName == ViewTypeName.CHARTBARS ? GraphicsActivity.class
          : viewTypeName == ViewTypeName.CHARTLINES ? GraphicsActivity.class
              : viewTypeName == ViewTypeName.MAP ? MapActivity.class
                  : viewTypeName == ViewTypeName.TABLE ? rotate ? query.isAdvanced() ? IndicatorCompareAdvancedActivity.class
                      : IndicatorCompareActivity.class
                      : query.isAdvanced() ? CountryCompareAdvancedActivity.class
                          : CountryCompareActivity.class : null;
    }

    /**
     * Private, so instances come only from get, which builds a new object on every call; because
     * equals compares by value, two get calls with the same arguments give equal objects.
     */
    private ViewType(ViewTypeName viewTypeName, boolean rotate) {
      this.viewTypeName = viewTypeName;
      this.rotate = rotate;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      // 1231 and 1237 are the constants Boolean.hashCode uses for true and false.
      result = prime * result + (rotate ? 1231 : 1237);
      result = prime * result + ((viewTypeName == null) ? 0 : viewTypeName.hashCode());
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
      ViewType other = (ViewType) obj;
      if (rotate != other.rotate)
        return false;
      if (viewTypeName != other.viewTypeName)
        return false;
      return true;
    }
  }

  private Timestamp accessTime = null;
  private Timestamp updateTime = null;
  private boolean isAdvanced;

  /**
   * Both views start as a non-rotated table. The default view is locked on default queries, but
   * the current view can still be changed.
   */
  private ViewType defaultViewType = ViewType.get(ViewType.ViewTypeName.TABLE, false);
  private ViewType currentViewType = ViewType.get(ViewType.ViewTypeName.TABLE, false);

  private CompareMode compareMode = CompareMode.DONT_COMPARE;

  /**
   * Package-private, so code outside this package builds queries through QueryManager. The name
   * map is already set here because field initializers run before the constructor body, even those
   * declared lower down. A null id gets a random UUID; passing an existing id, as
   * QueryManager.clone does, makes the new object equal to the original.
   */
  CustomQuery(String name, String id) {
    setName(name);
    this.id = id == null ? UUID.randomUUID().toString() : id;
  }

  /**
   * A fresh UUID means the query no longer equals its stored entry, so adding it again creates a
   * second entry. There is no lock check, so this also works on default queries.
   */
  public void setNew() {
    id = UUID.randomUUID().toString();
  }

  /**
   * Uses the name for the CacheManager locale and falls back to the DEFAULT_LOCALE entry; returns
   * null when neither entry is set.
   */
  public String getName() {
    String n = name.get(CacheManager.get().getLocale());
    if (n == null) {
      n = name.get(CacheManager.DEFAULT_LOCALE);
    }
    return n;
  }

  private Map<Locale, String> name = new HashMap<Locale, String>();

  private boolean isDefault = false;
  private DatePeriod period;
  private boolean isFavorite;

  private CountryCollection countries = CountryCollection.EMPTY;
  private IndicatorCollection indicators = new IndicatorCollection();

  private void validateModification() {
    if (isDefault) {
      throw new RuntimeException("Can not modify default query");
    }
  }

  /**
   * Checks the lock and writes only the default-locale entry. The locale overload below skips the
   * lock check.
   */
  public void setName(String name) {
    validateModification();
    setName(name, CacheManager.DEFAULT_LOCALE);
  }

  public void setName(String name, Locale locale) {
    this.name.put(locale, name);
  }

  public DatePeriod getPeriod() {
    return period;
  }

  public void setPeriod(DatePeriod period) {
    validateModification();
    this.period = period;
  }

  public CountryCollection getCountries() {
    return countries;
  }

  public void setCountries(CountryCollection countries) {
    validateModification();
    // A null argument becomes CountryCollection.EMPTY, and the field starts there, so getCountries
    // never returns null.
    this.countries = countries == null ? CountryCollection.EMPTY : countries;
  }

  public boolean isDefault() {
    return isDefault;
  }

  public boolean isFavorite() {
    return isFavorite;
  }

  /**
   * Not locked, so the flag can be switched off again.
   */
  protected void setDefault(boolean isDefault) {
    this.isDefault = isDefault;
  }

  public void setFavorite(boolean isFavorite) {
    validateModification();
    this.isFavorite = isFavorite;
  }

  public List<Indicator> getIndicators() {
    return indicators.getIndicators();
  }

  public IndicatorCollection getIndicatorCollection() {
    return indicators;
  }

  public String getCurrentCodeIndicators() {
    return indicators.getCurrentCodeIndicators();
  }

  public void setCurrentCodeIndicators(String currentCodeIndicators) {
    validateModification();
    indicators.setCurrentCodeIndicators(currentCodeIndicators);
  }

  public void setIndicators(List<Indicator> indicators) {
    validateModification();
    // Wraps the list in a new IndicatorCollection, while the overload below stores the given
    // collection reference.
    this.indicators = new IndicatorCollection(indicators);
  }

  public void setIndicators(IndicatorCollection indicators) {
    validateModification();
    this.indicators = indicators;
  }

  @Override
  public String toString() {
    return new StringBuilder(String.valueOf(this.getName())).append(" ").append(this.getCountries().toString()).append(" ")
        .append(" ").append(this.getPeriod()).toString();
  }

  public ViewType getDefaultViewType() {
    return defaultViewType;
  }

  public ViewType getCurrentViewType() {
    return currentViewType;
  }

  /**
   * Not locked, so even default queries can switch their current view.
   */
  public void setCurrentViewType(ViewType viewType) {
    currentViewType = viewType;
  }

  public void setDeffaultViewType(ViewType viewType) {
    validateModification();
    defaultViewType = viewType;
  }

  public Timestamp getAccessTime() {
    return accessTime;
  }

  public void setAccessTime(Timestamp accessTime) {
    validateModification();
    this.accessTime = accessTime;
  }

  public Timestamp getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(Timestamp updateTime) {
    validateModification();
    this.updateTime = updateTime;
  }

  public CompareMode getCompareMode() {
    return compareMode;
  }

  public boolean isCompareMode() {
    return CompareMode.COMPARE.equals(compareMode);
  }

  public void setCompareMode(CompareMode compareMode) {
    validateModification();
    this.compareMode = compareMode;
  }

  /**
   * Ignores id, name, view types, compare mode, advanced flag and timestamps. Two queries with
   * different ids can therefore match here while equals returns false.
   */
  public boolean compareByContent(CustomQuery query) {
    return isDefault == query.isDefault && Utils.checkIfEquals(countries, query.getCountries())
        && isFavorite == query.isFavorite && Utils.checkIfEquals(indicators, query.getIndicatorCollection())
        && Utils.checkIfEquals(period, query.getPeriod());
  }

  private String id;

  /**
   * Depends only on id, like equals, so content changes keep the hash stable, but setNew changes
   * it.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((id == null) ? 0 : id.hashCode());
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
    CustomQuery other = (CustomQuery) obj;
    if (id == null) {
      if (other.id != null)
        return false;
    } else if (!id.equals(other.id))
      return false;
    return true;
  }

  public String getId() {
    return id;
  }

  public boolean isAdvanced() {
    return isAdvanced;
  }

  /**
   * Not locked, so default queries can also change this flag.
   */
  public void setAdvanced(boolean isAdvanced) {
    this.isAdvanced = isAdvanced;
  }
}
