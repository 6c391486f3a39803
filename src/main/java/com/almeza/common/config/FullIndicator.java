/*
 * Collects one indicator's code, id, unit settings and names, notes and organisations in English,
 * French, Spanish and Chinese. It renders them as XML fragments with attribute names that match
 * what ConfigHandler reads for Indicator elements. The constructor supplies English, and the
 * setFR, setES and setZH calls add the other languages before toXML is called.
 */
package com.almeza.common.config;

public class FullIndicator {

    int id;
    String code;
    String name_en;
    String note_en;
    String org_en;


    String name_fr;
    String note_fr;
    String org_fr;

    String name_es;
    String note_es;
    String org_es;

    String name_zh;
    String note_zh;
    String org_zh;

    int scale;
    int decimal;
    /**
     * Every text argument here and in the setters must be non-null, because replace calls methods
     * on it.
     */
    public FullIndicator(int id, String code, String name_en, String note_en, String org_en) {
        this.id = id;
        this.code = code;
        this.name_en = replace(name_en);
        this.note_en = replace(note_en);
        this.org_en = replace(org_en);
    }

    public void setFR(String name_fr, String note_fr, String org_fr){
        this.name_fr = replace(name_fr);
        this.note_fr = replace(note_fr);
        this.org_fr= replace(org_fr);
    }

    public void setES(String name_es, String note_es, String org_es){
        this.name_es = replace(name_es);
        this.note_es = replace(note_es);
        this.org_es = replace(org_es);
    }

    public void setZH(String name_zh, String note_zh, String org_zh){
        this.name_zh = replace(name_zh);
        this.note_zh = replace(note_zh);
        this.org_zh = replace(org_zh);
    }

    public String getCode(){
        return code;
    }


    /**
     * A language that was never set prints as the text "null", since string concatenation turns
     * null into "null". The source attribute is a fixed value, and the id is written only by
     * toXMLIds.
     */
    public String toXML() {
        String names = " name_en=\"" + name_en + "\" name_fr=\"" + name_fr + "\" name_es=\"" + name_es + "\" name_zh=\"" + name_zh+ "\" ";
       String notes = " note_en=\"" + note_en + "\" note_fr=\"" + note_fr + "\" note_es=\"" + note_es + "\" note_zh=\"" + note_zh+ "\" ";
       String orgs = " org_en=\"" + org_en + "\" org_fr=\"" + org_fr + "\" org_es=\"" + org_es + "\" org_zh=\"" + org_zh + "\" ";
        String units = " scale=\"" + scale + "\"  decimal=\"" + decimal + "\"  ";
        return "<Indicator code=\"" + code + "\" source=\"25\"  " + units + " " + names + " " + notes + " " + orgs + "  />";
    }

    public String toXMLIds() {
        return "<IndicatorId code=\"" +code + "\" id=\"" + id + "\" />";
    }

    /**
     * Only ampersands, less-than signs and double quotes are escaped, enough for text inside a
     * double-quoted attribute value.
     */
    private String replace(String in) {
        // The ampersand is replaced first so the entities added afterwards are not escaped again;
        // "<" becomes "&lt;", not "&amp;lt;".
        return in.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
    public void setScaleAndDecimal(int scale, int decimal){
        this.scale = scale;
        this.decimal = decimal;
    }
}
