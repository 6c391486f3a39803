package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.soldario.aiCharts.Enums.Alignment;

import java.util.Hashtable;

/**
 * Implements a point attributes.
 * 
 */
public abstract class ChartPointAttributes extends ChartElement {
	/**
	 * Definitions of internal actions.
	 */
	protected static final int ACTION_UNKNOWN = 0;
	protected static final int ACTION_PROPERTY_CHANGED = 1;

	// [S] default values
	private static final int c_backColor = Color.WHITE;
	private static final int c_borderColor = Color.TRANSPARENT;
	private static final float c_labelAngle = 0f;
	private static final int c_lineWidth = 2;
	private static final boolean c_showLabel = false; // default label visibility
	private static final Integer c_labelPadding = 4;
	private static final Alignment c_hLabelAlignment = Alignment.Center;
	private static final Alignment c_vLabelAlignment = Alignment.Center;
	private static final android.graphics.Point c_markerSize = null; // use default (automatic) marker size
	/**
	 * Shared by every instance that has no text paint in its chain, so changing it affects all of
	 * them.
	 */
	private static final Paint c_defTextPaint = new Paint();
	static {
	  c_defTextPaint.setColor(Color.WHITE);
	  c_defTextPaint.setAntiAlias(true);
	}

	private static final Paint c_defPaint = null; // use NULL as default path settings
	// [E] default values

	private ChartPointAttributes m_baseAttributes = null;

	/**
	 * Custom values keyed by attribute; a Hashtable cannot hold null keys or values, so put with a
	 * null value throws.
	 */
	private Hashtable<ChartCustomAttribute<?>, Object> m_customAttributes = null;

	// Holds the back color.
	private Integer m_backColor = null;

	// Holds the backgrounds for points drawing.
	private Drawable m_backDrawable = null;

	private Boolean m_filterEnabled = null;

	// Holds the markers for points drawing.
	private Drawable m_markerDrawable = null;

	// Holds label backgrounds.
	private Drawable m_labelBackground = null;

	// Holds the borders colors for points drawing.
	private Integer m_borderColor = null;

	// Holds the width of the line used for points drawing.
	private Integer m_lineWidth = null;

	// Holds the label of the data point.
	private String m_label = null;

	private Boolean m_showLabel = null;

	private Alignment m_hLabelAlignment = null;

	private Alignment m_vLabelAlignment = null;

	// Holds the marker size of the data point.
	private android.graphics.Point m_markerSize = null;

	private Integer m_labelPadding = null;

	private Object m_tag = null;

	private Paint m_markerPaint = null;
	
	private Paint m_paint = null;

	private ChartStringFormat m_labelFormat = null;

	private Float m_labelAngle = null;

	/**
	 * CTOR.
	 */
	public ChartPointAttributes() {
	}

	/**
	 * CTOR.
	 * 
	 * @param source the source
	 */
	public ChartPointAttributes(ChartPointAttributes source) {
		// The base link is copied too, so the copy resolves unset values through the same base
		// chain as the source.
		m_baseAttributes = source.m_baseAttributes;
		m_backColor = source.m_backColor;
		m_backDrawable = source.m_backDrawable;
		m_filterEnabled = source.m_filterEnabled;
		m_markerDrawable = source.m_markerDrawable;
		m_labelBackground = source.m_labelBackground;
		m_borderColor = source.m_borderColor;
		m_lineWidth = source.m_lineWidth;
		m_label = source.m_label;
		m_showLabel = source.m_showLabel;
		m_hLabelAlignment = source.m_hLabelAlignment;
		m_vLabelAlignment = source.m_vLabelAlignment;
		m_markerSize = source.m_markerSize;
		m_labelPadding = source.m_labelPadding;
		m_tag = source.m_tag;
		m_markerPaint = source.m_markerPaint;
		m_labelFormat = source.m_labelFormat;
	  m_labelAngle = source.m_labelAngle;
	  m_paint = source.m_paint;
	  
	  // Only the custom attribute table gets a new container; drawables, paints, points and the
	  // format object stay shared with the source.
	  if (source.m_customAttributes != null) {
	    m_customAttributes = new Hashtable<ChartCustomAttribute<?>, Object>(source.m_customAttributes);
	  }
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
  public<TValue> void setAttribute(ChartCustomAttribute<TValue> attribute, TValue value) {
	  if (m_customAttributes == null) {
	    m_customAttributes = new Hashtable();
	  }
	  
	  m_customAttributes.put(attribute, value);
    // Only this notification passes the new value; every other setter passes null for both values.
    onChanged(ACTION_PROPERTY_CHANGED, null, value);
	}

	@SuppressWarnings("unchecked")
  public<TValue> TValue getAttribute(ChartCustomAttribute<TValue> attribute) {
	  // Resolution order: a key present in the local table wins, even when its stored value is
	  // null; otherwise the base chain is asked, and only the last link returns the attribute's
	  // DefaultValue.
	  return (TValue) ((m_customAttributes == null || !m_customAttributes.containsKey(attribute)) ? (m_baseAttributes != null ? m_baseAttributes.getAttribute(attribute) : attribute.DefaultValue) : m_customAttributes.get(attribute));
	}

	public void resetAttribute(ChartCustomAttribute<?> attribute) {
	  // With no table nothing is removed and no change event is raised.
	  if (m_customAttributes != null) {
	    m_customAttributes.remove(attribute);
	    onChanged(ACTION_PROPERTY_CHANGED, null, null);
	  }
	}
	
	/** Get the back color. */
	public int getBackColor() {
		Integer result = getLocalBackColor();
		// Each unset value climbs the base chain, and only the last link uses the class default,
		// white here.
		return result == null ? (m_baseAttributes != null ? m_baseAttributes.getBackColor() : c_backColor) : result;
	}

	/** Set the back color. */
	public void setBackColor(Integer value) {
		if (!MathUtils.equals(m_backColor, value)) {
			m_backColor = value;

			onChanged(ACTION_PROPERTY_CHANGED, null, null);
		}
	}
	
	/**
	 * Sets application-defined data for the element
	 * @param value The data
	 */
	public void setTag(Object value )
	{
		m_tag = value;
	}
	
	/**
	 * Gets application-defined data for the element
	 * @return The data
	 */
	public Object getTag()
	{
		return m_tag;
	}

	/**
	 * Get the back drawable of the chart item.
	 */
	public Drawable getBackDrawable() {
	  // fall back to the base attributes when no local background is set
		return m_backDrawable == null ? (m_baseAttributes != null ? m_baseAttributes.getBackDrawable() : null) : m_backDrawable;
	}

	/**
	 * Set the back drawable of the chart point.
	 */
	public void setBackDrawable(Drawable value) {
		// Reference comparison: setting the same drawable again does nothing, including no
		// callback re-binding.
		if (m_backDrawable != value) {
			// release callback
			setDrawableCallBack(m_backDrawable, null);
			// update local value
			m_backDrawable = value;
			// setup callback for drawable
			setDrawableCallBack(m_backDrawable, getChart());

			onChanged(ACTION_PROPERTY_CHANGED, null, null);
		}
	}

	/**
	 * Get the label background drawable.
	 */
	public Drawable getLabelBackground() {
	  // fall back to the base attributes when no local background is set
	  return m_labelBackground == null ? (m_baseAttributes != null ? m_baseAttributes.getLabelBackground() : null) : m_labelBackground;
	}

	/**
	 * Set the label background drawable.
	 */
	public void setLabelBackground(Drawable value) {
	  if (m_labelBackground != value) {
	    // release callback
	    setDrawableCallBack(m_labelBackground, null);
	    // update local value
	    m_labelBackground = value;
	    // setup callback for drawable
	    setDrawableCallBack(m_labelBackground, getChart());

	    onChanged(ACTION_PROPERTY_CHANGED, null, null);
	  }
	}

	/**
	 * Get the label padding.
	 */
	public Integer getLabelPadding() {
	  // Padding falls back to 4 when no attribute in the chain sets it.
	  return m_labelPadding == null ? (m_baseAttributes != null ? m_baseAttributes.getLabelPadding() : c_labelPadding) : m_labelPadding;
	}

	/**
	 * Set the label padding.
	 */
	public void setLabelPadding(Integer value) {
	  if (!MathUtils.equals(m_labelPadding, value)) {
	    // update local value
	    m_labelPadding = value;

	    onChanged(ACTION_PROPERTY_CHANGED, null, null);
	  }
	}

	/**
	 * Set the marker paint of the chart point.
	 */
	@Deprecated
	public void setMarkerPaint(Paint value) {
		if (m_markerPaint != value) {
			m_markerPaint = value;

			onChanged(ACTION_PROPERTY_CHANGED, null, null);
		}
	}
	
	/**
	 * Set the Text paint for labels of the chart point.
	 */
	public void setTextPaint(Paint value) {
		// Text paint and the deprecated marker paint share the m_markerPaint field, so setting
		// either replaces the other.
		if (m_markerPaint != value) {
			m_markerPaint = value;

			onChanged(ACTION_PROPERTY_CHANGED, null, null);
		}
	}

	/**
	 * Get the Text paint for labels of the chart point.
	 */
	public Paint getTextPaint() {
		return m_markerPaint == null ? (m_baseAttributes != null ? m_baseAttributes.getTextPaint() : c_defTextPaint) : m_markerPaint;
	}
  
  /**
   * Set the paint of the chart point.
   * 
   * @param value The paint
   */
  public void setPaint(Paint value) {
    if (m_paint != value) {
      m_paint = value;

      onChanged(ACTION_PROPERTY_CHANGED, null, null);
    }
  }

  /**
   * Get the paint of the chart point.
   */
  public Paint getPaint() {
    return m_paint == null ? (m_baseAttributes != null ? m_baseAttributes.getPaint() : c_defPaint) : m_paint;
  }
  
	/**
	 * Get the marker drawable to represent the chart point.
	 */
	public Drawable getMarkerDrawable() {
		// fall back to the base attributes when no local marker is set
		return m_markerDrawable == null ? (m_baseAttributes != null ? m_baseAttributes.getMarkerDrawable() : null) : m_markerDrawable;
	}

	/**
	 * Set the marker drawable to represent the chart point.
	 */
	public void setMarkerDrawable(Drawable value) {
		if (m_markerDrawable != value) {
			setDrawableCallBack(m_markerDrawable, null);

			m_markerDrawable = value;

			setDrawableCallBack(m_markerDrawable, getChart());

			onChanged(ACTION_PROPERTY_CHANGED, null, null);
		}
	}

	/**
	 * Get the marker size of the chart point.
	 */
	@Deprecated
	public android.graphics.Point getMarkerSize() {
		return m_markerSize == null ? (m_baseAttributes != null ? m_baseAttributes.getMarkerSize() : c_markerSize) : m_markerSize;
	}

	/**
	 * Set the marker size of the chart point.
	 */
  @Deprecated
	public void setMarkerSize(android.graphics.Point value) {
		// Reference comparison, so an equal but distinct Point still counts as a change.
		if (m_markerSize != value) {
			m_markerSize = value;
			onChanged(ACTION_PROPERTY_CHANGED, null, null);
		}
	}

  /**
   * Get the label angle.
   */
  public Float getLabelAngle() {
    return m_labelAngle == null ? (m_baseAttributes != null ? m_baseAttributes.getLabelAngle() : c_labelAngle) : m_labelAngle;
  }

  /**
   * Set the label angle.
   * 
   * @param angle The angle
   */
  public void setLabelAngle(Float angle) {
    if (!MathUtils.equals(m_labelAngle, angle)) {
      m_labelAngle = angle;
      onChanged(ACTION_PROPERTY_CHANGED, null, null);
    }
  }
  
	/**
	 * Get the Horizontal alignment of the chart point label.
	 */
	public Alignment getHLabelAlignment() {
		return m_hLabelAlignment == null ? (m_baseAttributes != null ? m_baseAttributes.getHLabelAlignment() : c_hLabelAlignment) : m_hLabelAlignment;
	}

	/**
	 * Set the Horizontal alignment of the chart point label.
	 * 
	 * @param halign the Horizontal alignment
	 */
	public void setHLabelAlignment(Alignment halign) {
		// Enum constants are singletons, so reference comparison is enough here.
		if (m_hLabelAlignment != halign) {
			m_hLabelAlignment = halign;
			onChanged(ACTION_PROPERTY_CHANGED, null, null);
		}
	}

	/**
	 * Get the Vertical alignment of the chart point label.
	 */
	public Alignment getVLabelAlignment() {
		return m_vLabelAlignment == null ? (m_baseAttributes != null ? m_baseAttributes.getVLabelAlignment() : c_vLabelAlignment) : m_vLabelAlignment;
	}

	/**
	 * Set the Vertical alignment of the chart point label.
	 * 
	 * @param valign the Vertical alignment
	 */
	public void setVLabelAlignment(Alignment valign) {
		if (m_vLabelAlignment != valign) {
			m_vLabelAlignment = valign;
			onChanged(ACTION_PROPERTY_CHANGED, null, null);
		}
	}

	/**
	 * Get the border color of the chart point.
	 */
	public int getBorderColor() {
		return m_borderColor == null ? (m_baseAttributes != null ? m_baseAttributes.getBorderColor() : c_borderColor) : m_borderColor;
	}

	/** Set the border color of the chart point. */
	public void setBorderColor(Integer value) {
		if (!MathUtils.equals(m_borderColor, value)) {
			m_borderColor = value;

			onChanged(ACTION_PROPERTY_CHANGED, null, null);
		}
	}

	/** Get the width of the line used for points drawing. */
	public int getLineWidth() {
		return m_lineWidth == null ? (m_baseAttributes != null ? m_baseAttributes.getLineWidth() : c_lineWidth) : m_lineWidth;
	}

	/**
	 * Set the width of the line used for points drawing.
	 * 
	 * @param value
	 *          The width of the line used for points drawing.
	 */
	public void setLineWidth(Integer value) {
		if (!MathUtils.equals(m_lineWidth, value)) {
			m_lineWidth = value;

			onChanged(ACTION_PROPERTY_CHANGED, null, null);
		}
	}
	
  /**
   * Sets the pathEffect to use for the paint (affects drawing each point).
   * 
   * @param value The path effect.
   */
	public void setPathEffect(PathEffect value) {
	  // When no local paint exists, a new Paint is created rather than the inherited one being
	  // modified, which leaves the base attributes' paint untouched. A local paint is mutated in
	  // place, so setPaint sees the same reference and raises no change event; only a freshly
	  // created paint triggers onChanged.
	  Paint paint = m_paint == null ? new Paint() : m_paint;
	  paint.setPathEffect(value);
	  
	  setPaint(paint);
	}

	public PathEffect getPathEffect() {
	  // Reads the resolved paint, so an inherited path effect is reported; the result is null when
	  // the whole chain falls back to c_defPaint, which is null.
	  Paint paint = getPaint();
	  return paint == null ? null : paint.getPathEffect();
	}
	
	/**
	 * Indicates if label should be shown.
	 */
	public boolean getShowLabel() {
		return m_showLabel == null ? (m_baseAttributes != null ? m_baseAttributes.getShowLabel() : c_showLabel) : m_showLabel;
	}
	
	/**
	 * Set label visibility.
	 * 
	 * @param value if <code>TRUE</code> - show label; otherwise - hide.
	 */
	public void setShowLabel(Boolean value) {
		if (!MathUtils.equals(m_showLabel, value)) {
			m_showLabel = value;
			onChanged(ACTION_PROPERTY_CHANGED, null, null);
		}
	}

	/**
	 * The label which will be shown for the point if ShowLabel is enabled.
	 */
	public String getLabel() {
		return m_label == null ? (m_baseAttributes != null ? m_baseAttributes.getLabel() : null) : m_label;
	}

	/**
	 * The label which will be shown for the point if ShowLabel is enabled.
	 * 
	 * @param value The label.
	 */
	public void setLabel(String value) {
		if (!MathUtils.equals(m_label, value)) {
			m_label = value;

			onChanged(ACTION_PROPERTY_CHANGED, null, null);
		}
	}

	/**
	 * Gets the string formatter for the label value.
	 */
	public String getLabelFormat() {
	  ChartStringFormat labelFormat = getLabelFormatInst();
	  return labelFormat == null ? null : labelFormat.Pattern;
	}

	/**
	 * Sets the string formatter for the label value.
	 * 
	 * @param value A string containing the formatter for the label value.
	 */
	public void setLabelFormat(String value) {
	  // Always raises a change event, even when the pattern is unchanged.
	  if (value == null) {
	    m_labelFormat = null;
	  } else {
	    // A null argument clears the local format so the base chain's format applies again.
	    m_labelFormat = new ChartStringFormat(value);
	  }
    
	  onChanged(ACTION_PROPERTY_CHANGED, null, null);
	}

	protected ChartStringFormat getLabelFormatInst() {
	  return m_labelFormat == null ? (m_baseAttributes != null ? m_baseAttributes.getLabelFormatInst() : null) : m_labelFormat;
	}

	/**
	 * Gets a value indicating whether the background filter is enabled. 
	 * @return <b>true</b> if the background filter is enabled; otherwise, <b>false</b>.
	 */
	public boolean isBackFilterEnabled() {
		// Defaults to false when nothing in the chain sets the filter.
		return m_filterEnabled == null ? (m_baseAttributes != null ? m_baseAttributes.isBackFilterEnabled() : false) : m_filterEnabled;
	}
	
	/**
	 * Sets a value indicating whether the background filter is enabled.
	 * 
	 * @param value <b>true</b> to enable the background filter; otherwise, <b>false</b>.
	 */
  public void setBackFilterEnabled(Boolean value) {
    if (!MathUtils.equals(m_filterEnabled, value)) {
      m_filterEnabled = value;
      onChanged(ACTION_PROPERTY_CHANGED, null, null);
    }
  }
	
	/**
	 * Reset the local attributes to defaults.
	 */
	public void reset() {
	  // No change event is raised.
	  m_customAttributes = null;
		m_backColor = null;
		m_backDrawable = null;
		m_filterEnabled = null;
		m_markerDrawable = null;
		m_labelBackground = null;
		m_borderColor = null;
		m_lineWidth = null;
		m_label = null;
		m_showLabel = null;
		m_hLabelAlignment = null;
		m_vLabelAlignment = null;
		m_markerSize = null;
		m_labelPadding = null;
		m_markerPaint = null;
		m_labelFormat = null;
		m_tag = null;
		m_paint = null;
		m_labelAngle = null;
	}
	
	/**
	 * Set the base attributes ( values used when local attributes are not set ) 
	 */
	protected void setBaseAttributes(ChartPointAttributes value) {
		// No cycle check is done; a chain that leads back to this object would recurse without end
		// in every getter.
		m_baseAttributes = value;
		
		onChanged(ChartPointAttributes.ACTION_PROPERTY_CHANGED, null, null);
	}

	
	/**
	 * Gets the local back color
	 */
	protected Integer getLocalBackColor() {
		return m_backColor;
	}
	
	protected String getFormattedLabel() {
	  ChartStringFormat stringFormat = getLabelFormatInst();
    // Without a format the label resolved through the base chain by getLabel is used.
    return stringFormat != null ? stringFormat.toString(this) : getLabel();
	}
	
	/**
	 * Method should initialize object by the set of attributes (used during view loading from resource file).
	 * 
	 * @param res      The Resources object for the view's context.
	 * @param name     The name of the attribute.
	 * @param index    The attribute's index.
	 * @param attrs    The attributes of an XML tag.
	 */
	@Override
	protected void inflateAttributes(Resources res, String name, int index, AttributeSet attrs) {
		if ("background".equalsIgnoreCase(name)) {
			int resId = attrs.getAttributeResourceValue(index, -1);
			// -1 marks a missing resource reference; nothing is set without Resources.
			if (resId != -1 && res != null) {
				setBackDrawable(res.getDrawable(resId));
			}
		} else if ("filter".equalsIgnoreCase(name)) {
			// Assigned directly instead of through setBackFilterEnabled, so loading this attribute
			// raises no change event.
			m_filterEnabled = attrs.getAttributeBooleanValue(index, false);
		} else if ("marker".equalsIgnoreCase(name)) {
			int resId = attrs.getAttributeResourceValue(index, -1);
			if (resId != -1 && res != null) {
				setMarkerDrawable(res.getDrawable(resId));
			}
		} else if ("markersize".equalsIgnoreCase(name)) {
			// Accepts "w,h" or a single value used for both sides, e.g. "12" gives 12x12 and "8,
			// 16" gives 8x16. Non-numeric parts throw NumberFormatException.
			String[] parts = attrs.getAttributeValue(index).split(",");
			android.graphics.Point size = new android.graphics.Point();

			if (parts.length > 1) {
				size.x = Integer.parseInt(parts[0].trim());
				size.y = Integer.parseInt(parts[1].trim());
			} else {
				size.x = size.y = Integer.parseInt(parts[0].trim());
			}

			setMarkerSize(size);
		} else if ("showlabel".equalsIgnoreCase(name)) {
			setShowLabel(attrs.getAttributeBooleanValue(index, false));
		} else if ("color".equalsIgnoreCase(name)) {
			// Color.parseColor throws IllegalArgumentException for an unrecognised color string.
			setBackColor(Color.parseColor(attrs.getAttributeValue(index)));
		} else if ("border".equalsIgnoreCase(name)) {
			setBorderColor(attrs.getAttributeIntValue(index, Color.TRANSPARENT));
		} else if ("linewidth".equalsIgnoreCase(name)) {
			setLineWidth(attrs.getAttributeIntValue(index, 0));
		} else if ("halign".equalsIgnoreCase(name)) {
			// Alignment.valueOf needs the exact enum constant name, case included, and throws for
			// any other text.
			setHLabelAlignment(Alignment.valueOf(attrs.getAttributeValue(index)));
		} else if ("valign".equalsIgnoreCase(name)) {
			setVLabelAlignment(Alignment.valueOf(attrs.getAttributeValue(index)));
		} else {
		  // Names not matched above are looked up among the registered custom attributes; unknown
		  // names are ignored.
		  ChartCustomAttribute attr = ChartCustomAttribute.findAttribute(name);
		  if (attr != null) {
		    setAttribute(attr, attr.parse(attrs.getAttributeValue(index)));
		  }
		}
	}
	
	protected void onChanged(int action, Object oldValue, Object newValue) {
	  // for overriding in subclasses
	}

	/**
	 * Assign the chart to the drawable objects. 
	 * @param chart ChartEngine
	 */
	protected void setChart(ChartEngine chart){
		// Rebinds all three drawables; a null chart detaches them.
		setDrawableCallBack(m_backDrawable, chart);
		setDrawableCallBack(m_labelBackground, chart);
		setDrawableCallBack(m_markerDrawable, chart);
	}
	

	/**
	 * Bind/unbind drawable object to chart, to ensure invalidate on each draw operation. 
	 * 
	 * @param drawable The drawable.
	 * @param chart    The chart.
	 */
	private static void setDrawableCallBack(Drawable drawable, ChartEngine chart){
			// Null drawables are skipped, so callers may pass unset fields.
			if (drawable != null) {
				if (chart != null) {
					drawable.setCallback(chart.DrawableCallback);
				}else
				{
					drawable.setCallback(null);
				}
			}
	}
}
