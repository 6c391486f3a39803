/*
 * Mutable bean for a country, region or income group that implements Orderable. getName appends an
 * optional suffix, while getComparableName returns the bare name. Equality uses id and code, and
 * the hash uses only id, so equal objects hash alike. The region and income links are held both as
 * Country references and as plain strings, each filled by its own setter.
 */
package com.almeza.common.beans;

public class Country implements Orderable {
    private int id;
    private String code;
    private String code2iso;
    private String name;
    private boolean isRegion = false;
    private String laitude;
    private String longitude;
    private String capitalCity;
    private String suffix;
    /**
     * Linked income-group entry, set only through setIncome; imcomeStr holds a separate string
     * form.
     */
    private Country income;
    private String lendingCode;
    private Country region;
    private CountryTypes countryType;
    /**
     * regionStr is filled by setRegion(String) and imcomeStr by setImcomeStr, independently of the
     * region and income references.
     */
    private String regionStr, imcomeStr;

    public Country(int id, String code, String code2iso, String name) {
        this.id = id;
        this.code = code;
        this.code2iso = code2iso;
        this.name = name;
    }

    /**
     * Stores lending as lendingCode; income and region stay null until setIncome and setRegion are
     * called.
     */
    public Country(int id, String code, String code2iso, String name, Country incomeCountry, String lending) {
        this.id = id;
        this.code = code;
        this.code2iso = code2iso;
        this.name = name;
        this.lendingCode = lending;
    }

    public Country getRegion() {
        return region;
    }

    /**
     * One of three setRegion overloads (Country, boolean, String) that each write a different
     * field; a bare setRegion(null) does not compile because the Country and String overloads are
     * equally specific.
     */
    public void setRegion(Country region) {
        this.region = region;
    }


    public void setCode2iso(String code2iso) {
        this.code2iso = code2iso;
    }

    public int getId() {
        return id;
    }

    public void setIncome(Country income) {
        this.income = income;
    }

    public String getName() {
        // A null suffix returns name unchanged; name "Alpha" with suffix "(West)" gives "Alpha
        // (West)".
        return suffix == null ? name : name + " " + suffix;
    }

    public String getShortName() {
        return name;
    }

    @Override
    public String getCode() {
        return code;
    }

    public String getCode2iso() {
        return code2iso;
    }

    public boolean isRegion() {
        return isRegion;
    }


    /**
     * Sets the isRegion flag, unlike the Country overload, which sets the region reference.
     */
    public void setRegion(boolean isRegion) {
        this.isRegion = isRegion;
    }

    /**
     * Writes only regionStr; the region reference and the isRegion flag are left unchanged.
     */
    public void setRegion(String region) {
        this.regionStr = region;
    }

    public String getLaitude() {
        return laitude;
    }

    public void setLaitude(String laitude) {
        this.laitude = laitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCapitalCity() {
        return capitalCity;
    }

    public void setCapitalCity(String capitalCity) {
        this.capitalCity = capitalCity;
    }

    public Country getIncome() {
        return income;
    }

    public void setLendingCode(String lendingCode) {
        this.lendingCode = lendingCode;
    }

    public String getLendingCode() {
        return lendingCode;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Depends only on id, which equals also compares, so equal objects share a hash; id 7
        // gives 38.
        return id + prime * result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        Country other = (Country) obj;
        if (id != other.id) return false;
        // Requires a non-null code on this object, otherwise the call throws NullPointerException.
        if (!code.equals(other.code)) return false;
        return true;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Prints name without the suffix and expands income through its own toString; region,
        // suffix and country type are not shown.
        return "Country [id=" + id + ", code=" + code + ", code2iso=" + code2iso + ", name=" + name + ", isRegion=" + isRegion + ", laitude=" + laitude + ", longitude=" + longitude + ", capitalCity=" + capitalCity
                + ", income=" + income + ", lending=" + lendingCode + "]";
    }

    public CountryTypes getCountryType() {
        return countryType;
    }

    public void setCountryType(CountryTypes countryType) {
        this.countryType = countryType;
    }

    public String getRegionStr() {
        return regionStr;
    }

    public String getImcomeStr() {
        return imcomeStr;
    }

    public void setImcomeStr(String imcomeStr) {
        this.imcomeStr = imcomeStr;
    }

    /**
     * Bold state is not kept for countries; the call has no effect.
     */
    @Override
    public void setBold(boolean b) {

    }

    @Override
    public String getComparableName() {
        // Returns the unsuffixed name, so ordering by this value ignores any suffix.
        return name;
    }

    /**
     * Classification kept in countryType through setCountryType.
     */
    public static enum CountryTypes {
        COUNTRY, REGION, INCOME, OTHER
    }


}
