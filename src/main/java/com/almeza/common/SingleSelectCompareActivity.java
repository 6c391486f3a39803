/*
 * Shows a list of countries, or of regions in some sections, where one radio cell can be chosen.
 * The choice either replaces the query's current country or picks a partner to compare with.
 * initTable fills the list from the cache and leaves out the country already in use. createCell
 * makes one radio per country, or a plain styled row for entries with negative ids, and prechecks
 * the cell that matches the query. selectCountry turns a tap into a changed clone of the query,
 * with new countries and compare mode, and opens it as a table through
 * BasicDataDisplayActivity.showQuery. In the POV application the title and the filtering depend on
 * the current section.
 */
package com.almeza.common;

import android.os.Bundle;
import android.widget.TextView;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.CellClickableInterface;
import com.dravera.ui.table.CellString;
import com.dravera.ui.table.model.DefaultTableModel;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.view.TableViewInterface;
import com.almeza.common.beans.Country;
import com.almeza.common.beans.Topic;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.cache.CommonCountryCollection;
import com.almeza.common.config.Config;
import com.almeza.common.config.GlobalCfg;
import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CustomQueryManager;
import com.almeza.common.style.StyleLGray;
import com.almeza.common.table.CellRadio;
import com.almeza.common.table.CustomRadioGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SingleSelectCompareActivity extends AbstractSelectCompareActivity {

    public static final String FIRST_ROW_POSITION = "first_row_position";

    private String mSearchText = null;

    private CustomRadioGroup customRadioGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The group must exist before any createCell call adds cells to it, so it is created
        // before super.onCreate.
        customRadioGroup = new CustomRadioGroup(getResources().getColor(R.color.FLASH_CELL));
        super.onCreate(savedInstanceState);
        if (Config.getGlobalCfg().getApplicationName() == GlobalCfg.ApplicationName.POV)
            setTitlePoverty();
        else
            setTitle();

    }

    private void setTitle() {
        TextView textView = (TextView) findViewById(R.id.title_textview);

        if (!getQuery().isCompareMode())
            textView.setText(getString(R.string.title_select_country));
        else
            textView.setText(getString(R.string.title_select_countries_compare));


    }

    private void setTitlePoverty() {
        TextView textView = (TextView) findViewById(R.id.title_textview);
        if (Config.getSection() != WorldbankApplication.Section.BY_TOPIC) {
            if (!getQuery().isCompareMode())
                textView.setText(getString(R.string.title_select_country));
            else
                textView.setText(getString(R.string.title_select_countries_compare));
        } else {
            if (!getQuery().isCompareMode())
                textView.setText(getString(R.string.title_select_region));
            else
                textView.setText(getString(R.string.title_select_regions_compare));
        }
    }

    @Override
    public void selectCountry(TableViewInterface tableView, CellClickableInterface cell, int row, int column) {
        // Collects the country codes for the new query: the tapped code, if any, plus the hidden
        // current code.
        List<String> outputCountriesCode = new ArrayList<>();
        String hideCountryCode = getQuery().getCountries().getCurrentCodeCountry();

        // Tapping an already checked cell, while a hidden country exists and the query has
        // countries, unchecks the whole group and adds no code. Otherwise the tapped cell becomes
        // the only checked one and its code is collected.
        if (hideCountryCode != null && !getQuery().getCountries().isEmpty() && ((CellRadio) cell).isChecked()) {
            customRadioGroup.clear(tableView);
        } else {
            customRadioGroup.setChecked(((CellRadio) cell), row, column);
            customRadioGroup.refreshGroup(tableView);
            outputCountriesCode.add(((CellRadio) cell).getCode());
        }


        // The hidden code goes first in COMPARE mode and last otherwise. With tapped B and hidden
        // A, COMPARE gives [A, B] and any other mode gives [B, A].
        if (hideCountryCode != null) {
            if (CommonCustomQuery.CompareMode.COMPARE.equals(getQuery().getCompareMode()))
                outputCountriesCode.add(0, hideCountryCode);
            else
                outputCountriesCode.add(outputCountriesCode.size(), hideCountryCode);
        }

        // All changes below go to the query returned by clone, not to getQuery().
        CommonCustomQuery query = CustomQueryManager.get().clone(getQuery());

        // In EDIT_CURRENT_COUNTRY mode the list is [tapped, hidden] or just [hidden]. With two
        // codes, the hidden one is replaced by the query's second country, the tapped one becomes
        // current, and the mode becomes COMPARE. With one code, comparison is dropped, all
        // countries are restored and the second country becomes current.
        if (getQuery().getCompareMode().equals(CommonCustomQuery.CompareMode.EDIT_CURRENT_COUNTRY)) {
            CommonCountryCollection countries = query.getCountries();
            if (outputCountriesCode.size() > 1) {
                outputCountriesCode.remove(1);
                outputCountriesCode.add(countries.getCountries().get(1).getCode());
                query.setCountries(CommonCountryCollection.getByCodes(outputCountriesCode));
                query.getCountries().setCurrentCodeCountry(outputCountriesCode.get(0));
                query.setCompareMode(CommonCustomQuery.CompareMode.COMPARE);
            } else {
                query.setCompareMode(CommonCustomQuery.CompareMode.DONT_COMPARE);
                query.setCountries(CommonCountryCollection.getAll());
                query.getCountries().setCurrentCodeCountry(countries.getCountries().get(1).getCode());
            }
        } else if (!query.isCompareMode()) {
            // Without comparison only the current country changes; index 0 holds the tapped code,
            // or the hidden code if the tap unchecked the group.
            query.getCountries().setCurrentCodeCountry(outputCountriesCode.get(0));
        } else {
            // In compare mode the collection is replaced. If only one country remains, comparison
            // is turned off and that country becomes current among all countries.
            query.setCountries(CommonCountryCollection.getByCodes(outputCountriesCode));

            if (query.getCountries().getCountries().size() == 1) {
                query.setCompareMode(CommonCustomQuery.CompareMode.DONT_COMPARE);
                query.setCountries(CommonCountryCollection.getAll());
                query.getCountries().setCurrentCodeCountry(outputCountriesCode.get(0));
            }
        }

        // The first visible row comes from the intent and defaults to 0.
        BasicDataDisplayActivity.showQuery(this, query, CommonCustomQuery.CommonViewType.get(CommonCustomQuery.CommonViewType.ViewTypeName.TABLE, false),
                getIntent().getIntExtra(FIRST_ROW_POSITION, 0));
    }

    @Override
    protected void initTable(String searchText) {
        // The table is rebuilt only when the search text changes; the first call always rebuilds
        // because mSearchText starts as null.
        if (!searchText.equals(mSearchText)) {
            mSearchText = searchText;
            final String temp;
        /* первую страну в списке со всеми не показываем */
            if (getQuery().getCompareMode().equals(CommonCustomQuery.CompareMode.EDIT_CURRENT_COUNTRY))
                temp = getQuery().getCountries().getCountries().get(1).getCode();
            else
                temp = getQuery().getCountries().getCurrentCodeCountry();

            Country hideCountry = null;
            if (temp != null)
                hideCountry = CacheManager.get().getCountryByCodeLocale(temp);

            final List<Country> countries = new ArrayList<>();
            Collection<Country> countriesAll = CacheManager.get().getAllCountries(searchText);
            // If the search matches only the hidden country, removing it would leave the table
            // empty, so the full country list is used instead.
            if (countriesAll.size() == 1 && countriesAll.contains(hideCountry)) {
                countriesAll = CacheManager.get().getAllCountries();
            }
            countries.addAll(countriesAll);
            // When there is no hidden country this removes null, which leaves the list unchanged.
            countries.remove(hideCountry);
            // The group is emptied before fillTable adds new cells through createCell, so it holds
            // only the current rows.
            customRadioGroup.clear(table);
            // The POV application shows only non-region countries in the by-country section and
            // regions in the by-topic section.
            if (Config.getGlobalCfg().getApplicationName() == GlobalCfg.ApplicationName.POV) {
                if (Config.getSection() == WorldbankApplication.Section.BY_COUNTRY)
                    fillTable(filterCountries(countries));
                else if (Config.getSection() == WorldbankApplication.Section.BY_TOPIC)
                    fillTable(filterRegions(countries, hideCountry));
                else
                    fillTable(countries);
            } else
                fillTable(countries);
        }
    }

    @Override
    protected Cell createCell(Country country, DefaultTableModel tableModel) {
        Cell cell;
        // Entries with negative ids become plain styled rows, but a placeholder CellRadio is still
        // added, so the group gets exactly one entry per created row.
        if (country.getId() < 0) {
            cell = new CellString();
            cell.setStyle(StyleLGray.createRegionCellStyle(this));
            customRadioGroup.add(new CellRadio());
        } else {
            cell = new CellRadio();
            ((CellRadio) cell).setCode(country.getCode());
            ((CellRadio) cell).setId(country.getId());
            customRadioGroup.add(((CellRadio) cell));

            Style style = getStyleFlag(country.getCode());
            cell.setStyle(style);

            // In compare mode with exactly two countries, the second country's cell starts
            // checked.
            if (getQuery().getCountries().getCountries().size() == 2 && getQuery().isCompareMode() && country.getId() == getQuery().getCountries().getCountries().get(1).getId()) {
                ((CellRadio) cell).setChecked(true);
                customRadioGroup.refreshGroup(tableModel);
            }
            // When editing the current country, that country's cell starts checked.
            if (getQuery().getCompareMode().equals(CommonCustomQuery.CompareMode.EDIT_CURRENT_COUNTRY) &&
                    country.getId() == getQuery().getCountries().getCurrentCountry().getId()) {
                ((CellRadio) cell).setChecked(true);
                customRadioGroup.refreshGroup(tableModel);
            }
        }

        return cell;

    }

    @Override
    public void shiftCurrentEntityQuery(int shift) {
        // Only sets the application flag; the shift value is not used.
        WorldbankApplication.isFirstStorageIsFullDialog = true;


    }

    /**
     * Keeps the entries that are not regions and have a country type.
     */
    private Collection<Country> filterCountries(Collection<Country> countries) {
        Collection<Country> filteredCountries = new ArrayList<>();
        for (Country country : countries) {
            if (!country.isRegion() && country.getCountryType() != null)
                filteredCountries.add(country);
        }
        return filteredCountries;
    }

    private Collection<Country> filterRegions(Collection<Country> countries, Country hideCountry) {
        Collection<Country> filteredCountries = new ArrayList<>();
        // Outside POV by-topic, regions are collected in order until the first entry with id -3,
        // where the loop stops.
        if (Config.getGlobalCfg().getApplicationName() != GlobalCfg.ApplicationName.POV || Config.getSection() != WorldbankApplication.Section.BY_TOPIC) {
            for (Country country : countries) {
                if (country.getId() != -3) {
                    if (country.isRegion())
                        filteredCountries.add(country);
                } else
                    break;
            }
        } else {
            // In POV by-topic, each topic from the list sorted for the search text is looked up as
            // a country by its code, and the hidden country is then removed.
            List<Topic> topics = Config.get().createSortedTopicsList(mSearchText);
            if (topics != null) {
                for (int i = 0; i < topics.size(); i++) {
                    Country country = CacheManager.get().getCountryByCodeLocale(topics.get(i).getCode());
                    filteredCountries.add(country);
                }
                if (hideCountry != null)
                    filteredCountries.remove(hideCountry);
            }
        }
        return filteredCountries;
    }
}
