package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    /** = 2130968746 */
    public static final int cardBackgroundColor = 2130968746;
    /** = 2130968747 */
    public static final int cardCornerRadius = 2130968747;
    /** = 2130968748 */
    public static final int cardElevation = 2130968748;
    /** = 2130968749 */
    public static final int cardMaxElevation = 2130968749;
    /** = 2130968750 */
    public static final int cardPreventCornerOverlap = 2130968750;
    /** = 2130968751 */
    public static final int cardUseCompatPadding = 2130968751;
    /** = 2130968752 */
    public static final int cardViewStyle = 2130968752;
    /** = 2130968823 */
    public static final int contentPadding = 2130968823;
    /** = 2130968824 */
    public static final int contentPaddingBottom = 2130968824;
    /** = 2130968825 */
    public static final int contentPaddingLeft = 2130968825;
    /** = 2130968826 */
    public static final int contentPaddingRight = 2130968826;
    /** = 2130968827 */
    public static final int contentPaddingTop = 2130968827;

    private attr() {}
  }

  public static final class color {
    /** = 2131099847 */
    public static final int cardview_dark_background = 2131099847;
    /** = 2131099848 */
    public static final int cardview_light_background = 2131099848;
    /** = 2131099849 */
    public static final int cardview_shadow_end_color = 2131099849;
    /** = 2131099850 */
    public static final int cardview_shadow_start_color = 2131099850;

    private color() {}
  }

  public static final class dimen {
    /** = 2131165268 */
    public static final int cardview_compat_inset_shadow = 2131165268;
    /** = 2131165269 */
    public static final int cardview_default_elevation = 2131165269;
    /** = 2131165270 */
    public static final int cardview_default_radius = 2131165270;

    private dimen() {}
  }

  public static final class style {
    /** = 2131886093 */
    public static final int Base_CardView = 2131886093;
    /** = 2131886281 */
    public static final int CardView = 2131886281;
    /** = 2131886282 */
    public static final int CardView_Dark = 2131886282;
    /** = 2131886283 */
    public static final int CardView_Light = 2131886283;

    private style() {}
  }

  public static final class styleable {
    /** Attributes that can be used with a CardView. */
    public static final int[] CardView = new int[] {
      0x0101013f,
      0x01010140,
      0x7f0400aa,
      0x7f0400ab,
      0x7f0400ac,
      0x7f0400ad,
      0x7f0400ae,
      0x7f0400af,
      0x7f0400f7,
      0x7f0400f8,
      0x7f0400f9,
      0x7f0400fa,
      0x7f0400fb
    };
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#minWidth}
      attribute's value can be found in the {@link #CardView} array.


      @attr name android:minWidth
    */
    public static final int CardView_android_minWidth = 0;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#minHeight}
      attribute's value can be found in the {@link #CardView} array.


      @attr name android:minHeight
    */
    public static final int CardView_android_minHeight = 1;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardBackgroundColor}
      attribute's value can be found in the {@link #CardView} array.


      <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
      "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
      "<code>#<i>aarrggbb</i></code>".

      <p>This may also be a reference to a resource (in the form
      "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
      theme attribute (in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
      containing a value of this type.
      @attr name androidx:cardBackgroundColor
    */
    public static final int CardView_cardBackgroundColor = 2;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardCornerRadius}
      attribute's value can be found in the {@link #CardView} array.


      <p>May be a dimension value, which is a floating point number appended with a
      unit such as "<code>14.5sp</code>".
      Available units are: px (pixels), dp (density-independent pixels),
      sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
      <p>This may also be a reference to a resource (in the form
      "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
      theme attribute (in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
      containing a value of this type.
      @attr name androidx:cardCornerRadius
    */
    public static final int CardView_cardCornerRadius = 3;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardElevation}
      attribute's value can be found in the {@link #CardView} array.


      <p>May be a dimension value, which is a floating point number appended with a
      unit such as "<code>14.5sp</code>".
      Available units are: px (pixels), dp (density-independent pixels),
      sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
      <p>This may also be a reference to a resource (in the form
      "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
      theme attribute (in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
      containing a value of this type.
      @attr name androidx:cardElevation
    */
    public static final int CardView_cardElevation = 4;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardMaxElevation}
      attribute's value can be found in the {@link #CardView} array.


      <p>May be a dimension value, which is a floating point number appended with a
      unit such as "<code>14.5sp</code>".
      Available units are: px (pixels), dp (density-independent pixels),
      sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
      <p>This may also be a reference to a resource (in the form
      "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
      theme attribute (in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
      containing a value of this type.
      @attr name androidx:cardMaxElevation
    */
    public static final int CardView_cardMaxElevation = 5;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardPreventCornerOverlap}
      attribute's value can be found in the {@link #CardView} array.


      <p>May be a boolean value, such as "<code>true</code>" or
      "<code>false</code>".

      <p>This may also be a reference to a resource (in the form
      "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
      theme attribute (in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
      containing a value of this type.
      @attr name androidx:cardPreventCornerOverlap
    */
    public static final int CardView_cardPreventCornerOverlap = 6;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardUseCompatPadding}
      attribute's value can be found in the {@link #CardView} array.


      <p>May be a boolean value, such as "<code>true</code>" or
      "<code>false</code>".

      <p>This may also be a reference to a resource (in the form
      "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
      theme attribute (in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
      containing a value of this type.
      @attr name androidx:cardUseCompatPadding
    */
    public static final int CardView_cardUseCompatPadding = 7;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPadding}
      attribute's value can be found in the {@link #CardView} array.


      <p>May be a dimension value, which is a floating point number appended with a
      unit such as "<code>14.5sp</code>".
      Available units are: px (pixels), dp (density-independent pixels),
      sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
      <p>This may also be a reference to a resource (in the form
      "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
      theme attribute (in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
      containing a value of this type.
      @attr name androidx:contentPadding
    */
    public static final int CardView_contentPadding = 8;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingBottom}
      attribute's value can be found in the {@link #CardView} array.


      <p>May be a dimension value, which is a floating point number appended with a
      unit such as "<code>14.5sp</code>".
      Available units are: px (pixels), dp (density-independent pixels),
      sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
      <p>This may also be a reference to a resource (in the form
      "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
      theme attribute (in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
      containing a value of this type.
      @attr name androidx:contentPaddingBottom
    */
    public static final int CardView_contentPaddingBottom = 9;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingLeft}
      attribute's value can be found in the {@link #CardView} array.


      <p>May be a dimension value, which is a floating point number appended with a
      unit such as "<code>14.5sp</code>".
      Available units are: px (pixels), dp (density-independent pixels),
      sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
      <p>This may also be a reference to a resource (in the form
      "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
      theme attribute (in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
      containing a value of this type.
      @attr name androidx:contentPaddingLeft
    */
    public static final int CardView_contentPaddingLeft = 10;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingRight}
      attribute's value can be found in the {@link #CardView} array.


      <p>May be a dimension value, which is a floating point number appended with a
      unit such as "<code>14.5sp</code>".
      Available units are: px (pixels), dp (density-independent pixels),
      sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
      <p>This may also be a reference to a resource (in the form
      "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
      theme attribute (in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
      containing a value of this type.
      @attr name androidx:contentPaddingRight
    */
    public static final int CardView_contentPaddingRight = 11;
    /**
      <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingTop}
      attribute's value can be found in the {@link #CardView} array.


      <p>May be a dimension value, which is a floating point number appended with a
      unit such as "<code>14.5sp</code>".
      Available units are: px (pixels), dp (density-independent pixels),
      sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
      <p>This may also be a reference to a resource (in the form
      "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
      theme attribute (in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
      containing a value of this type.
      @attr name androidx:contentPaddingTop
    */
    public static final int CardView_contentPaddingTop = 12;

    private styleable() {}
  }
}
