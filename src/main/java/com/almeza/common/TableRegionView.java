/*
 * Shows a two-level country list inside a tab: first the region or income-group names, then, after
 * a tap, the countries of the chosen group. refresh rebuilds the adapter from mDisplayMode,
 * mExpanded, mExpandedCountry and mSearchText, and every state change goes through it:
 * construction, setFilter, a tap on a group row and onBack. A tap on a country row highlights that
 * row and opens a table query for the countries of the group. The hosting context must be a
 * ByCountryActivity, because taps and back presses cast to it.
 */
package com.almeza.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.almeza.common.beans.CommonDatePeriod;
import com.almeza.common.beans.Country;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.cache.CommonCountryCollection;
import com.almeza.common.config.Config;
import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CustomQueryManager;
import com.almeza.common.util.Region;
import com.almeza.common.util.RegionsUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TableRegionView extends TabHostViewBuilder implements AdapterView.OnItemClickListener {

	public enum DisplayMode {
		TABLE_REGION, TABLE_INCOME
	};

	/**
	 * Picks the row layout from the outer mExpanded flag: a plain name row for groups, or an item
	 * row with a flag image for countries.
	 */
	public class MySimpleArrayAdapter extends ArrayAdapter<String> {
		private final String[] mValues;

		public MySimpleArrayAdapter(Context context, String[] values) {
			super(context, R.layout.bycountryrow, values);
			this.mValues = values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView;
			TextView textView;
			// With two zebra colors, even positions get ROW1 and odd positions get ROW2; for
			// example, position 5 gives 5 % 2 = 1, so ROW2.
			int colorPos = position % mZebraColors.length;
			if (!mExpanded) {
				rowView = inflater
						.inflate(R.layout.bycountryrow, parent, false);
				textView = (TextView) rowView.findViewById(R.id.indicatorname);
			} else {
				rowView = inflater.inflate(R.layout.bycountryitem, parent,
						false);
				textView = (TextView) rowView
						.findViewById(R.id.title_name_query);
				ImageView image = (ImageView) rowView
						.findViewById(R.id.image_type_query);
				String country = mValues[position];
				// The row text is a country name, so its code is looked up in the name-to-code
				// dictionary built in the constructor, and the flag is then loaded through the
				// cached country.
				String code = mCountryDictionary.get(country);
				Bitmap flag = CacheManager.get().getCountryFlag(
						CacheManager.get().getCountryByCodeLocale(code)
								.getCode(), mContext);
				image.setImageBitmap(flag);
			}
			textView.setText(mValues[position]);
			rowView.setBackgroundColor(mZebraColors[colorPos]);
			return rowView;
		}
	}

	// header text size in sp
	private static final int mCountryHeaderSizeSP = 20;

	private Context mContext = null;
	private LinearLayout mLinearLayout = null;

	private TextView mHeader = null;
	private ListView mListView = null;
	private TextView mEmptyText = null;

	private DisplayMode mDisplayMode = DisplayMode.TABLE_REGION;

	private ArrayAdapter<String> mListAdapter = null;
	private HashMap<String, String> mCountryDictionary = null;
	private String mSearchText = null;

	// reference on previous clicked list item
	private int mOldSelectionIndex = -1;
	private View mOldSelection = null;

	private String mExpandedCountry;

	private boolean mExpanded = false;

	/**
	 * Always two entries, so onItemClick's index & 1 gives the same color as getView's position %
	 * 2.
	 */
	private final int[] mZebraColors;

	public TableRegionView(Context context, DisplayMode type) {
		super(context);

		mContext = context;

		mZebraColors = new int[] {
				mContext.getResources().getColor(R.color.COUNTRY_TABLE_ROW1),
				mContext.getResources().getColor(R.color.COUNTRY_TABLE_ROW2) };

		mLinearLayout = new LinearLayout(context);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);

		mDisplayMode = type;

		// Maps display names to codes so that rows, which hold only names, can be turned back into
		// country codes; if two countries share a name, the later one wins.
		mCountryDictionary = new HashMap<String, String>();
		Collection<Country> countries = CacheManager.get()
				.getAllRealCountries();
		Iterator<Country> iterator = countries.iterator();
		while (iterator.hasNext()) {
			Country country = iterator.next();
			mCountryDictionary.put(country.getName().toString(), country
					.getCode().toString());
		}

		mHeader = new TextView(getContext());
		mHeader.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		mHeader.setTextSize(mCountryHeaderSizeSP);
		
		mHeader.setBackgroundColor(getResources().getColor(R.color.RED_BORDER));
		mHeader.setTextColor(getResources().getColor(R.color.white));
		// Hidden until a group is expanded, when it shows the group name.
		mHeader.setVisibility(View.GONE);

		mLinearLayout.addView(mHeader);

		mListView = new ListView(getContext());

		mEmptyText = new TextView(getContext());
		mEmptyText.setText(getResources().getString(R.string.no_result));
		mEmptyText.setPadding(
				(int) getResources().getDimension(
						R.dimen.list_component_image_padding), 10, 0, 10);
		mEmptyText.setTextAppearance(getContext(),
				android.R.style.TextAppearance_Small);
		// Shown instead of the list by refresh whenever the filtered list is empty.
		mEmptyText.setVisibility(View.GONE);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		mLinearLayout.setLayoutParams(params);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mListView.setLayoutParams(params1);
		mEmptyText.setLayoutParams(params1);

		mListView.setOnItemClickListener(this);
		mLinearLayout.addView(mListView);
		mLinearLayout.addView(mEmptyText);

		// Called last, because refresh needs the list view, the empty text and mDisplayMode to be
		// in place.
		refresh();
	}

	public String getExpandedItem() {
		return mExpandedCountry;
	}

	public void setExpandedItem(String expandedCounty) {
		// Changes only the state; nothing is redrawn and the header is not shown until refresh
		// runs, for example through setFilter.
		mExpanded = true;
		mExpandedCountry = expandedCounty;
	}

	/*
	 * precondition: mExpandedCountry should be set to the coutry when expanded
	 * = true
	 */
	private void refresh() {
		ArrayList<String> itemList = new ArrayList<String>();
		String search;
		if (mSearchText == null) {
			search = "";
		} else {
			// Search is case-insensitive: the filter and each name are upper-cased with the same
			// locale, and an empty search keeps every item.
			search = mSearchText.toUpperCase(BasicActivity.locale).toString();
		}

		List<Region> regionsObjList = null;

		// obtain the static list of region or income groups
		if (mDisplayMode == DisplayMode.TABLE_REGION) {
			regionsObjList = RegionsUtils.initREGIONSList();
		} else {
			regionsObjList = RegionsUtils.initINCOMEList();
		}

		if (!mExpanded) {// in region or income group list
			// when not expanded, item list field contains only the region or
			// country group
			for (Region reg : regionsObjList) {
				// Group rows keep the order of the RegionsUtils list and match on a substring, so
				// "asia" (upper-cased to "ASIA") keeps any name that contains ASIA.
				if (search.length() == 0
						|| reg.getName().toUpperCase(BasicActivity.locale).contains(search)
						) {
					itemList.add(reg.getName());
				}
			}
		} else {// in the each country list
			// when expanded, item list field contains only the country of
			// region or group that corresponds to mExpandedCountry field
			Country expReg = CacheManager.get().getCountryByName(
					mExpandedCountry);

			if (expReg != null) {
				// get the region or income group that corresponds to the
				// expandCountry
				Region expanded = null;// in country list, do not have the
										// concept of "none" Region/none Income
										// Group
				for (Region reg : regionsObjList) {
					// The loop has no break, so if several regions share the code, the last one is
					// kept.
					if (expReg.getCode().equals(reg.getCode())) {
						expanded = reg;
					}
				}
				if (expanded != null) {
					// for each country that corresponds to the region/income
					// group
					for (Country country : expanded.getItems()) {
						if (search.length() == 0
								|| country.getName().toUpperCase(BasicActivity.locale)
										.contains(search)) {
							itemList.add(country.getName());
						}
					}
				}
			}

			final Collator collator = Collator.getInstance(BasicActivity.locale);

			// Only the country level is sorted, using a collator for the locale so that accented
			// names fall in their place in the alphabet.
			Collections.sort(itemList, new Comparator<String>(){
				public int compare(String lhs, String rhs){ 
					return(collator.compare(lhs, rhs));
				}
			});
		}

		mListAdapter = new MySimpleArrayAdapter(getContext(),
				itemList.toArray(new String[itemList.size()]));

		mListView.setAdapter(mListAdapter);

		if (itemList.size() == 0) {
			mListView.setVisibility(View.GONE);
			mEmptyText.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mEmptyText.setVisibility(View.GONE);
		}

		mLinearLayout.invalidate();
	}

	/**
	 * Adds group names from the configured section for the current mode, keeping only names that
	 * start with the search text (indexOf == 0), not names that merely contain it.
	 */
	private void addTopicsByOrdering(List<String> itemList,
			List<Country> regions, String search) {
		if (isConfigOrdering()) {
			for (Country region : DisplayMode.TABLE_REGION == mDisplayMode ? Config
					.get().getCountriesTopics(Config.REGIONAL_GROUPS_SECTION)
					: Config.get().getCountriesTopics(
							Config.INCOME_GROUPS_SECTION)) {
				if (search.length() == 0
						|| region.getName().toUpperCase().indexOf(search) == 0) {
					itemList.add(region.getName());
				}
			}
		}
	}

	private void addTopicsByDefault(List<String> itemList,
			List<Country> regions, String search) {
		// A group is listed once, at the first country that belongs to it (the break); it is
		// skipped if no country belongs to it.
		for (Country region : regions) {
			String regionName = region.getShortName().toString();
			Collection<Country> countries = CacheManager.get()
					.getAllRealCountries();
			for (Country country : countries) {
				String regionCountry = null;
				if (DisplayMode.TABLE_REGION == mDisplayMode) {
					regionCountry = country.getRegion() == null ? "" : country
							.getRegion().getCode();
				} else {
					regionCountry = country.getIncome() == null ? null
							: country.getIncome().getCode();
				}
				if (Utils.checkIfEquals(region.getCode(), regionCountry)) {
					if (search.length() == 0
							|| regionName.toUpperCase().indexOf(search) == 0) {
						if (DisplayMode.TABLE_REGION == mDisplayMode) {
							itemList.add(regionName);
						} else {
							// Income mode lists the country's income-group name rather than the
							// region entry's short name.
							itemList.add(country.getIncome().getName());
						}
						break;
					}
				}
			}
		}

		final Collator collator = Collator.getInstance(BasicActivity.locale);

		Collections.sort(itemList, new Comparator<String>(){
			public int compare(String lhs, String rhs){ 
				return(collator.compare(lhs, rhs));
			}
		});
	}

	/**
	 * If isOrderedGroup reports a configured ordering, every country is added; otherwise only
	 * countries whose region short name or income-group name equals mExpandedCountry are added.
	 */
	private void addCountriesByDefault(List<String> itemList,
			Collection<Country> countries) {
		for (Country country : countries) {
			if (isOrderedGroup()) {
				itemList.add(country.getName().toString());
			} else {
				String groupName = null;
				if (DisplayMode.TABLE_REGION == mDisplayMode) {
					groupName = country.getRegion() == null ? "" : country
							.getRegion().getShortName();
				} else {
					groupName = country.getIncome() == null ? "" : country
							.getIncome().getName();
				}
				if (Utils.checkIfEquals(mExpandedCountry, groupName)) {
					itemList.add(country.getName().toString());
				}
			}
		}
	}

	/**
	 * Applies the same group filter as addCountriesByDefault but returns Country objects, and
	 * falls back to the whole collection when nothing matches, so the query always has countries.
	 */
	private CommonCountryCollection getCountriesForQuery(String countryCode) {
		List<Country> countries = CacheManager.get().getAllRealCountries();
		List<Country> itemList = new ArrayList<Country>();
		for (Country country : countries) {
			if (isOrderedGroup()) {
				itemList.add(country);
			} else {
				String groupName = null;
				if (DisplayMode.TABLE_REGION == mDisplayMode) {
					groupName = country.getRegion() == null ? "" : country
							.getRegion().getShortName();
				} else {
					groupName = country.getIncome() == null ? "" : country
							.getIncome().getName();
				}
				if (Utils.checkIfEquals(mExpandedCountry, groupName)) {
					itemList.add(country);
				}
			}
		}
		CommonCountryCollection countryCollection = null;
		if (itemList.size() > 0) {
			countryCollection = CommonCountryCollection.get(itemList);
		} else {
			countryCollection = CommonCountryCollection.getAll();
		}
		if (null != countryCode && !"".equals("")) {
			countryCollection.setCurrentCodeCountry(countryCode);
		}
		return countryCollection;
	}

	/**
	 * Expands each configured entry into countries: an income group or region becomes its member
	 * countries, a country stays itself, and the all-countries code becomes every entry of type
	 * COUNTRY. The result is then filtered by a case-insensitive substring match on the search
	 * text.
	 */
	private void addCountriesByOrdering(List<String> itemList, String search) {
		if (isConfigOrdering()) {
			Collection<Country> orderingCountries = null;
			Collection<Country> countries = CacheManager.get()
					.getAllCountries();
			if (DisplayMode.TABLE_REGION == mDisplayMode) {
				orderingCountries = Config.get().orderCountries(
						new ArrayList<Country>(countries),
						Config.REGIONAL_GROUPS_SECTION,
						CacheManager.get().getCountryByName(mExpandedCountry)
								.getCode());
			} else {
				orderingCountries = Config.get().orderCountries(
						new ArrayList<Country>(countries),
						Config.INCOME_GROUPS_SECTION,
						CacheManager.get().getCountryByName(mExpandedCountry)
								.getCode());
			}
			if (null != orderingCountries && orderingCountries.size() != 0) {
				Collection<Country> finalCountries = new ArrayList<Country>();
				for (Country country : orderingCountries) {
					if (country.getCountryType() == Country.CountryTypes.INCOME) {
						finalCountries.addAll(getCountriesByIncomeGroup(country
								.getCode()));
					} else if (country.getCountryType() == Country.CountryTypes.REGION) {
						finalCountries.addAll(getCountriesByRegion(country
								.getCode()));
					} else if (country.getCountryType() == Country.CountryTypes.COUNTRY) {
						finalCountries.add(country);
					} else if (country.getCode().equalsIgnoreCase(
							Config.ALL_COUNTRIES_CODE)) {
						finalCountries.addAll(Config.get().listCoutriesByType(
								Country.CountryTypes.COUNTRY));
					}
				}
				if (finalCountries != null) {
					for (Country country : finalCountries) {
						if (country.getName().toUpperCase()
								.contains(search.toUpperCase())) {
							itemList.add(country.getName().toString());
						}
					}
				}
			}
		}
	}

	/**
	 * True only when the mode's config section exists and ordering the countries that match
	 * mSearchText yields at least one entry. Like addCountriesByOrdering, it needs
	 * mExpandedCountry to resolve to a cached country.
	 */
	private boolean isOrderedGroup() {
		Collection<Country> orderingCountries = null;
		if (DisplayMode.TABLE_REGION == mDisplayMode) {
			if (!Config.get().haveSection(Config.REGIONAL_GROUPS_SECTION)) {
				return false;
			}
			orderingCountries = Config.get().orderCountries(
					new ArrayList<Country>(CacheManager.get()
							.getAllCountries(mSearchText)),
					Config.REGIONAL_GROUPS_SECTION,
					CacheManager.get().getCountryByName(mExpandedCountry)
							.getCode());
		} else {
			if (!Config.get().haveSection(Config.INCOME_GROUPS_SECTION)) {
				return false;
			}
			orderingCountries = Config.get().orderCountries(
					new ArrayList<Country>(CacheManager.get()
							.getAllCountries(mSearchText)),
					Config.INCOME_GROUPS_SECTION,
					CacheManager.get().getCountryByName(mExpandedCountry)
							.getCode());
		}
		if (null == orderingCountries || orderingCountries.size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	private boolean isConfigOrdering() {
		return DisplayMode.TABLE_REGION == mDisplayMode ? Config.get()
				.haveSection(Config.REGIONAL_GROUPS_SECTION) : Config.get()
				.haveSection(Config.INCOME_GROUPS_SECTION);
	}

	private Collection<Country> getCountriesByIncomeGroup(String income) {
		Collection<Country> countries = CacheManager.get().getAllCountries(
				mSearchText);
		Collection<Country> countriesByIncome = new ArrayList<Country>();
		for (Country country : countries) {
			// Compares income codes case-insensitively and skips countries that have no income
			// code. getCountriesByRegion below does the same with region codes.
			if (null != country.getImcomeStr()
					&& country.getImcomeStr().equalsIgnoreCase(income)) {
				countriesByIncome.add(country);
			}
		}
		return countriesByIncome;
	}

	private Collection<Country> getCountriesByRegion(String region) {
		Collection<Country> countries = CacheManager.get().getAllCountries(
				mSearchText);
		Collection<Country> countriesByIncome = new ArrayList<Country>();
		for (Country country : countries) {
			if (null != country.getRegionStr()
					&& country.getRegionStr().equalsIgnoreCase(region)) {
				countriesByIncome.add(country);
			}
		}
		return countriesByIncome;
	}

	/*
	 * @see com.almeza.common.TabHostViewBuilder#onBack()
	 */
	@Override
	public boolean onBack() {
		// Returning false tells the caller the back press was handled here by collapsing to the
		// group list; true leaves it to the parent.
		boolean result = false;

		if (mExpanded) {
			mExpanded = false;
			((ByCountryActivity) context).clearSearchEdit();
			mHeader.setVisibility(View.GONE);
			refresh();
		} else {
			result = true;
			// give to parent to handle
		}

		return result;
	}

	/*
	 * @see com.almeza.common.TabHostViewBuilder#getTabHostView()
	 */
	@Override
	public View getTabHostView() {

		return mLinearLayout;
	}

	/*
	 * telling TableRegionView that the mSearchText has changed
	 * 
	 * @see com.almeza.common.TabHostViewBuilder#setFilter(java.lang.String)
	 */
	@Override
	public View setFilter(String filter) {
		super.setFilter(filter);

		// The filter is applied to whichever level is showing, groups or countries.
		mSearchText = filter;
		refresh();

		return mLinearLayout;
	}

	/*
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// At group level the tapped row's text becomes mExpandedCountry before refresh, which
		// meets refresh's precondition for the expanded state.
		if (!mExpanded) {
			((ByCountryActivity) context).clearSearchEdit();
			mExpanded = true;

			TextView itemText = (TextView) view
					.findViewById(R.id.indicatorname);
			mExpandedCountry = itemText.getText().toString();
			mHeader.setVisibility(View.VISIBLE);
			mHeader.setText(mExpandedCountry);
			
			refresh();
		} else {
			TextView itemText = (TextView) view
					.findViewById(R.id.title_name_query);
			// At country level the row text is a country name, so it goes through the dictionary
			// to get the code.
			String countryCode = mCountryDictionary.get(itemText.getText()
					.toString());

			if (mOldSelection != null) {
				// The previously selected row gets back its zebra color and unmarked radio icon; &
				// 1 gives its parity, for example index 4 gives 0, so ROW1.
				mOldSelection.setBackgroundColor(mZebraColors[mOldSelectionIndex
						& 1]);
				((ImageView) mOldSelection.findViewById(R.id.radiobutton))
						.setBackgroundDrawable(mContext.getResources()
								.getDrawable(R.drawable.radio_btn));
			}

			((ImageView) view.findViewById(R.id.radiobutton))
					.setBackgroundDrawable(mContext.getResources().getDrawable(
							R.drawable.radio_btn_mark));
			view.setBackgroundColor(mContext.getResources().getColor(
					R.color.list_press_item));

			mOldSelection = view;
			mOldSelectionIndex = position;

			// The query covers the countries of the expanded group (or all countries when none
			// match), with the tapped country set as current, over the default date period, and
			// opens as a table.
			CommonCountryCollection countries = getCountriesForQuery(countryCode);
			CommonDatePeriod datePeriod = Config.get()
					.getDefaultDatePeriod(Config.DEFAULT_INTERVAL);
			CommonCustomQuery query = CustomQueryManager.get().createQuery("",
					countries, "BYCOUNTRY", datePeriod);

			query.getCountries().setCurrentCodeCountry(countryCode);
			BasicDataDisplayActivity.showQuery(
					mContext,
					query,
					CommonCustomQuery.CommonViewType
							.get(CommonCustomQuery.CommonViewType.ViewTypeName.TABLE, false));
		}
	}
}
