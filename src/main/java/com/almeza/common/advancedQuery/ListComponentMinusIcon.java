/*
 * A row holding only a minus image, whose pressed flag chooses between a normal drawable and a
 * rotated one. The delete-range listener flips the flag on each tap.
 */
package com.almeza.common.advancedQuery;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.almeza.common.R;

public class ListComponentMinusIcon extends ListComponent {

  private boolean statePress = true;


  public ListComponentMinusIcon(Context context) {
    super(context);
    // The super constructor runs before the initializer sets the flag to true, and this line then
    // resets it, so a new icon starts unpressed with no drawable applied yet.
    statePress = false;
  }

  @Override
  protected void initComponent() {
    LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.minus_icon, this);
    setImageType((ImageView) findViewById(R.id.image_minus_icon));
  }

  public void defautBackground() {
    getImageType().setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_button_icon));
  }

  public void pressBackground() {
    // Called on every setStatePress, so the drawable always follows the flag.
    if (statePress)
      getImageType().setBackgroundDrawable(getResources().getDrawable(R.drawable.minus_rotated_button_icon));
    else
      defautBackground();
  }

  public boolean isStatePress() {
    return statePress;
  }

  public void setStatePress(boolean statePress) {
    this.statePress = statePress;
    pressBackground();
  }

}
