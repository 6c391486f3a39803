/*
 * A RelativeLayout row for one saved query, inflated with a type image, a title and a delete
 * button. Each row keeps references to its parent layout, the minus-icon layout, the row list it
 * shares with its siblings and the activity state, so a listener holding one row can act on the
 * whole list. setTypeList gives each row a border drawable based on its position, and
 * pressComponent swaps in the pressed version for the same position. Subclasses override
 * initComponent to inflate their own layout and initTypeQuery to bind type-specific views.
 */
package com.almeza.common.advancedQuery;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almeza.common.R;
import com.almeza.common.database.CommonCustomQuery;

import java.util.ArrayList;

public class ListComponent extends RelativeLayout {
  private Context context;
  private TextView titleName;
  private ImageView imageType;
  private LayoutInflater inflater;
  private ListComponentMinusIcon minusIcon;
  private LinearLayout minusIconLayout;
  private LinearLayout parentLayout;
  /**
   * The list is shared by every row in the same parent, and setTypeList and the delete listener
   * both change it.
   */
  private ArrayList<ListComponent> list;
  private Button deleteButton;
  private Type typeComponent;
  private boolean show = false;
  private ByAdvancedQuery.StateActivity stateActivity;
  private ColorStateList textColor;
  private TypeListItem typeListItem;
  private CommonCustomQuery query;


  /**
   * A row's position in the list, which selects its border drawable; SEPARATOR marks separator
   * rows.
   */
  public static enum TypeListItem {
    FIRST,
    ITEM,
    LAST,
    ONE,
    SEPARATOR
  }

  public static enum Type {
    MAP,
    TABLE
  }

  public ListComponent(Context c) {
    super(c);
    this.context = c;
    // Subclass overrides of initComponent run here, before the subclass's own field initializers.
    initComponent();
  }

  protected void initComponent() {
    inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.fragment_list_item_delete, this);
    setImageType((ImageView) findViewById(R.id.image_type_query));
    setTitleName((TextView) findViewById(R.id.title_name_query));
    setDeleteButton((Button) findViewById(R.id.deleteButton));
    // Keeps the title's default colors as they were at creation.
    this.textColor = getTitleName().getTextColors();
  }

  public TextView getTitleName() {
    return titleName;
  }

  public void setTitleName(TextView title_name) {
    this.titleName = title_name;
  }

  public ImageView getImageType() {
    return imageType;
  }

  public void setImageType(ImageView image_type) {
    this.imageType = image_type;
  }

  public CommonCustomQuery getQuery() {
    return query;
  }

  public void setQuery(CommonCustomQuery query) {
    this.query = query;
  }

  /**
   * At most one branch matches. SEPARATOR records the type but changes no drawable, and ONE sets
   * its border without calling initTypeQuery.
   */
  public void setbackground(TypeListItem t) {
    setTypeListItem(t);
    if (t.equals(TypeListItem.FIRST))
      initFirstComponent();
    if (t.equals(TypeListItem.ITEM))
      initItemComponent();
    if (t.equals(TypeListItem.LAST))
      initLastComponent();
    if (t.equals(TypeListItem.ONE))
      initOneComponent();
  }

  private void initFirstComponent() {
    setBackgroundDrawable(this.getResources().getDrawable(R.drawable.border_top_item_list));
    initTypeQuery();
  }

  private void initItemComponent() {
    setBackgroundDrawable(this.getResources().getDrawable(R.drawable.border_item_list));
    initTypeQuery();
  }

  private void initLastComponent() {
    setBackgroundDrawable(this.getResources().getDrawable(R.drawable.border_bottom_item_list));
    initTypeQuery();
  }

  private void initOneComponent() {
    setBackgroundDrawable(this.getResources().getDrawable(R.drawable.border_list_one_item));
  }

  /**
   * Does nothing here; ListComponentMap overrides it to rebind its views and set the map icon.
   */
  protected void initTypeQuery() {

  }

  public TypeListItem getTypeListItem() {
    return typeListItem;
  }

  public void setTypeListItem(TypeListItem typeListItem) {
    this.typeListItem = typeListItem;
  }

  /**
   * Pressed counterpart of setbackground. SEPARATOR leaves the background unchanged.
   */
  public void pressComponent(TypeListItem t) {
    if (t == TypeListItem.FIRST)
      pressFirstComponent();
    if (t == TypeListItem.ITEM)
      pressItemComponent();
    if (t == TypeListItem.LAST)
      pressLastComponent();
    if (t == TypeListItem.ONE)
      pressOneComponent();
  }

  private void setTextColor(int color) {
    getTitleName().setTextColor(color);
  }

  private void pressFirstComponent() {
    setBackgroundDrawable(this.getResources().getDrawable(R.drawable.border_top_item_list_press));
    initTypeQuery();

  }

  private void pressItemComponent() {
    setBackgroundDrawable(this.getResources().getDrawable(R.drawable.border_item_list_press));
    initTypeQuery();
  }

  private void pressLastComponent() {
    setBackgroundDrawable(this.getResources().getDrawable(R.drawable.border_bottom_item_list_press));
    initTypeQuery();

  }

  private void pressOneComponent() {
    setBackgroundDrawable(this.getResources().getDrawable(R.drawable.border_list_one_item_press));
  }

  public Context getListContext() {
    return this.context;
  }

  public Button getDeleteButton() {
    return deleteButton;
  }

  public void setDeleteButton(Button deleteButton) {
    this.deleteButton = deleteButton;
  }

  public boolean isShow() {
    return show;
  }

  public void setShow(boolean show) {
    this.show = show;
  }

  public Type getTypeComponent() {
    return typeComponent;
  }

  public void setTypeComponent(Type typeComponent) {
    this.typeComponent = typeComponent;
  }

  /**
   * Restyles every row in the shared list, not just this one. For three rows, index 0 gets FIRST,
   * index 1 gets ITEM, and index 2 gets ITEM and then LAST, so LAST wins. An empty list does
   * nothing.
   */
  public void setTypeList() {
    int count = getList().size();
    ArrayList<ListComponent> list = getList();
    if (getList().size()==1) {
      list.get(0).setbackground(TypeListItem.ONE);
    } else {
      for (int i = 0; i < count; i++) {
        if (i == 0)
          list.get(i).setbackground(TypeListItem.FIRST);
        if (i > 0)
          list.get(i).setbackground(TypeListItem.ITEM);
        if (i == count - 1)
          list.get(i).setbackground(TypeListItem.LAST);
      }
    }
  }

  public LinearLayout getParentLayout() {
    return parentLayout;
  }

  public void setParentLayout(LinearLayout parentLayout) {
    this.parentLayout = parentLayout;
  }

  public LinearLayout getMinusIconLayout() {
    return minusIconLayout;
  }

  public void setMinusIconLayout(LinearLayout minusIconLayout) {
    this.minusIconLayout = minusIconLayout;
  }

  public ListComponentMinusIcon getMinusIcon() {
    return minusIcon;
  }

  public void setMinusIcon(ListComponentMinusIcon minusIcon) {
    this.minusIcon = minusIcon;
  }

  public ArrayList<ListComponent> getList() {
    return list;
  }

  public void setList(ArrayList<ListComponent> list) {
    this.list = list;
  }

  public ByAdvancedQuery.StateActivity getStateActivity() {
    return stateActivity;
  }

  public void setStateActivity(ByAdvancedQuery.StateActivity stateActivity) {
    this.stateActivity = stateActivity;
  }

}
