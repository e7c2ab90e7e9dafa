/*
 * Maps layout resource ids and root-view tags to binding classes for 27 layouts: 22 collage
 * preview layouts and five others. A static SparseIntArray turns each R.layout id into a dense
 * internal number from 1 to 27. getDataBinder switches on that number, checks the root view's tag
 * string and builds the matching binding from the given component and view. getLayoutId runs the
 * other way, from a tag string to an R.layout id, through a HashMap in a nested class that is
 * built on first use. convertBrIdToString and collectDependencies report one binding-variable name
 * and one dependent mapper.
 */
package com.hp.impulse.panorama;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.panorama.databinding.FragmentCollagePreview2BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreview2Opt2BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreview2Opt3BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreview3BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreview3Opt2BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreview3Opt3BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreview4BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreview4Opt2BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreview4Opt3BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreview5BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreview5Opt2BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreview5Opt3BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreview6BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreview6Opt2BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreview6Opt3BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreview7BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreview7Opt2BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreview7Opt3BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreview8BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreview8Opt2BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreview8Opt3BindingImpl;
import com.hp.impulse.panorama.databinding.FragmentCollagePreviewBindingImpl;
import com.hp.impulse.panorama.databinding.FragmentVideoExperienceContainerBindingImpl;
import com.hp.impulse.panorama.databinding.Photobooth2into2BindingImpl;
import com.hp.impulse.panorama.databinding.Photobooth3inti3BindingImpl;
import com.hp.impulse.panorama.databinding.PhotoboothEdit2x7BindingImpl;
import com.hp.impulse.panorama.databinding.PhotoidOneByoneBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each layout needs four matching pieces here: an internal number constant, an entry in
 * INTERNAL_LAYOUT_ID_LOOKUP, a case in the single-view getDataBinder, and a tag entry in
 * InnerLayoutIdLookup. Without the lookup entry or the case, getDataBinder returns null for that
 * layout. Without the tag entry, getLayoutId returns 0 for its tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1, not 0, because SparseIntArray.get returns 0 for a missing key and
   * getDataBinder treats any value above 0 as a known layout. They run from 1 to 27 with no gaps
   * or repeats, and they must stay unique because duplicate case labels in the switch below do not
   * compile.
   */
  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW = 1;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW2 = 2;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW2OPT2 = 3;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW2OPT3 = 4;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW3 = 5;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW3OPT2 = 6;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW3OPT3 = 7;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW4 = 8;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW4OPT2 = 9;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW4OPT3 = 10;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW5 = 11;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW5OPT2 = 12;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW5OPT3 = 13;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW6 = 14;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW6OPT2 = 15;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW6OPT3 = 16;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW7 = 17;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW7OPT2 = 18;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW7OPT3 = 19;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW8 = 20;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW8OPT2 = 21;

  private static final int LAYOUT_FRAGMENTCOLLAGEPREVIEW8OPT3 = 22;

  /**
   * Numbers 23 to 27 cover the five layouts outside the collage preview group. A new layout would
   * take 28; the sizes given to the lookups below are only initial capacities, so they need not
   * change, though they match the count today.
   */
  private static final int LAYOUT_FRAGMENTVIDEOEXPERIENCECONTAINER = 23;

  private static final int LAYOUT_PHOTOBOOTH2INTO2 = 24;

  private static final int LAYOUT_PHOTOBOOTH3INTI3 = 25;

  private static final int LAYOUT_PHOTOBOOTHEDIT2X7 = 26;

  private static final int LAYOUT_PHOTOIDONEBYONE = 27;

  /**
   * Keyed by R.layout resource id, valued by the internal number above. 27 is an initial capacity,
   * not a limit. It is filled once in the static block and afterwards only read, by both
   * getDataBinder overloads.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(27);

  static {
    // Each line pairs one layout resource with its internal number. The order of puts does not
    // matter because SparseIntArray keeps its keys sorted, and a repeated resource id would
    // overwrite the earlier number.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview, LAYOUT_FRAGMENTCOLLAGEPREVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_2, LAYOUT_FRAGMENTCOLLAGEPREVIEW2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_2_opt_2, LAYOUT_FRAGMENTCOLLAGEPREVIEW2OPT2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_2_opt_3, LAYOUT_FRAGMENTCOLLAGEPREVIEW2OPT3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_3, LAYOUT_FRAGMENTCOLLAGEPREVIEW3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_3_opt_2, LAYOUT_FRAGMENTCOLLAGEPREVIEW3OPT2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_3_opt_3, LAYOUT_FRAGMENTCOLLAGEPREVIEW3OPT3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_4, LAYOUT_FRAGMENTCOLLAGEPREVIEW4);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_4_opt_2, LAYOUT_FRAGMENTCOLLAGEPREVIEW4OPT2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_4_opt_3, LAYOUT_FRAGMENTCOLLAGEPREVIEW4OPT3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_5, LAYOUT_FRAGMENTCOLLAGEPREVIEW5);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_5_opt_2, LAYOUT_FRAGMENTCOLLAGEPREVIEW5OPT2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_5_opt_3, LAYOUT_FRAGMENTCOLLAGEPREVIEW5OPT3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_6, LAYOUT_FRAGMENTCOLLAGEPREVIEW6);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_6_opt_2, LAYOUT_FRAGMENTCOLLAGEPREVIEW6OPT2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_6_opt_3, LAYOUT_FRAGMENTCOLLAGEPREVIEW6OPT3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_7, LAYOUT_FRAGMENTCOLLAGEPREVIEW7);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_7_opt_2, LAYOUT_FRAGMENTCOLLAGEPREVIEW7OPT2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_7_opt_3, LAYOUT_FRAGMENTCOLLAGEPREVIEW7OPT3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_8, LAYOUT_FRAGMENTCOLLAGEPREVIEW8);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_8_opt_2, LAYOUT_FRAGMENTCOLLAGEPREVIEW8OPT2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collage_preview_8_opt_3, LAYOUT_FRAGMENTCOLLAGEPREVIEW8OPT3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_experience_container, LAYOUT_FRAGMENTVIDEOEXPERIENCECONTAINER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.photobooth_2into2, LAYOUT_PHOTOBOOTH2INTO2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.photobooth_3inti3, LAYOUT_PHOTOBOOTH3INTI3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.photobooth_edit_2x7, LAYOUT_PHOTOBOOTHEDIT2X7);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.photoid_one_byone, LAYOUT_PHOTOIDONEBYONE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown layout ids come back as 0, so the check below skips the tag test and the switch for
    // them, and the method ends with null. Example: layoutId R.layout.photobooth_2into2 gives 24,
    // which passes the check and selects the LAYOUT_PHOTOBOOTH2INTO2 case.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known. A known layout whose root has no tag is
      // treated as an error rather than a missing binding, so the caller gets an exception instead
      // of null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case follows one pattern: the tag must equal the string "layout/<layout name>_0".
      // equals is called on the literal, so any tag object works, and a non-String tag simply
      // fails the match. On a match a new binding is built from the component and view; otherwise
      // an IllegalArgumentException reports the tag actually received. No case falls through,
      // since each branch returns or throws.
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW: {
          if ("layout/fragment_collage_preview_0".equals(tag)) {
            return new FragmentCollagePreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview is invalid. Received: " + tag);
        }
        // The plain, opt_2 and opt_3 forms of a collage layout are separate resources with
        // separate numbers and tags, so each needs its own case. A view tagged
        // "layout/fragment_collage_preview_2_opt_2_0" arriving with the plain
        // fragment_collage_preview_2 layout id reaches this case and throws.
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW2: {
          if ("layout/fragment_collage_preview_2_0".equals(tag)) {
            return new FragmentCollagePreview2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW2OPT2: {
          if ("layout/fragment_collage_preview_2_opt_2_0".equals(tag)) {
            return new FragmentCollagePreview2Opt2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_2_opt_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW2OPT3: {
          if ("layout/fragment_collage_preview_2_opt_3_0".equals(tag)) {
            return new FragmentCollagePreview2Opt3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_2_opt_3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW3: {
          if ("layout/fragment_collage_preview_3_0".equals(tag)) {
            return new FragmentCollagePreview3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW3OPT2: {
          if ("layout/fragment_collage_preview_3_opt_2_0".equals(tag)) {
            return new FragmentCollagePreview3Opt2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_3_opt_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW3OPT3: {
          if ("layout/fragment_collage_preview_3_opt_3_0".equals(tag)) {
            return new FragmentCollagePreview3Opt3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_3_opt_3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW4: {
          if ("layout/fragment_collage_preview_4_0".equals(tag)) {
            return new FragmentCollagePreview4BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_4 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW4OPT2: {
          if ("layout/fragment_collage_preview_4_opt_2_0".equals(tag)) {
            return new FragmentCollagePreview4Opt2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_4_opt_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW4OPT3: {
          if ("layout/fragment_collage_preview_4_opt_3_0".equals(tag)) {
            return new FragmentCollagePreview4Opt3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_4_opt_3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW5: {
          if ("layout/fragment_collage_preview_5_0".equals(tag)) {
            return new FragmentCollagePreview5BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_5 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW5OPT2: {
          if ("layout/fragment_collage_preview_5_opt_2_0".equals(tag)) {
            return new FragmentCollagePreview5Opt2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_5_opt_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW5OPT3: {
          if ("layout/fragment_collage_preview_5_opt_3_0".equals(tag)) {
            return new FragmentCollagePreview5Opt3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_5_opt_3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW6: {
          if ("layout/fragment_collage_preview_6_0".equals(tag)) {
            return new FragmentCollagePreview6BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_6 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW6OPT2: {
          if ("layout/fragment_collage_preview_6_opt_2_0".equals(tag)) {
            return new FragmentCollagePreview6Opt2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_6_opt_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW6OPT3: {
          if ("layout/fragment_collage_preview_6_opt_3_0".equals(tag)) {
            return new FragmentCollagePreview6Opt3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_6_opt_3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW7: {
          if ("layout/fragment_collage_preview_7_0".equals(tag)) {
            return new FragmentCollagePreview7BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_7 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW7OPT2: {
          if ("layout/fragment_collage_preview_7_opt_2_0".equals(tag)) {
            return new FragmentCollagePreview7Opt2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_7_opt_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW7OPT3: {
          if ("layout/fragment_collage_preview_7_opt_3_0".equals(tag)) {
            return new FragmentCollagePreview7Opt3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_7_opt_3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW8: {
          if ("layout/fragment_collage_preview_8_0".equals(tag)) {
            return new FragmentCollagePreview8BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_8 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW8OPT2: {
          if ("layout/fragment_collage_preview_8_opt_2_0".equals(tag)) {
            return new FragmentCollagePreview8Opt2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_8_opt_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLAGEPREVIEW8OPT3: {
          if ("layout/fragment_collage_preview_8_opt_3_0".equals(tag)) {
            return new FragmentCollagePreview8Opt3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collage_preview_8_opt_3 is invalid. Received: " + tag);
        }
        // From here the cases cover the five non-collage layouts. Their tags use the same
        // "layout/<name>_0" form, so these strings must stay in step with the keys in
        // InnerLayoutIdLookup.
        case  LAYOUT_FRAGMENTVIDEOEXPERIENCECONTAINER: {
          if ("layout/fragment_video_experience_container_0".equals(tag)) {
            return new FragmentVideoExperienceContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_experience_container is invalid. Received: " + tag);
        }
        case  LAYOUT_PHOTOBOOTH2INTO2: {
          if ("layout/photobooth_2into2_0".equals(tag)) {
            return new Photobooth2into2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for photobooth_2into2 is invalid. Received: " + tag);
        }
        case  LAYOUT_PHOTOBOOTH3INTI3: {
          if ("layout/photobooth_3inti3_0".equals(tag)) {
            return new Photobooth3inti3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for photobooth_3inti3 is invalid. Received: " + tag);
        }
        case  LAYOUT_PHOTOBOOTHEDIT2X7: {
          if ("layout/photobooth_edit_2x7_0".equals(tag)) {
            return new PhotoboothEdit2x7BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for photobooth_edit_2x7 is invalid. Received: " + tag);
        }
        // This is the last case. No number from 1 to 27 leaves the switch without a match, because
        // the lookup only yields those numbers and each has a case.
        case  LAYOUT_PHOTOIDONEBYONE: {
          if ("layout/photoid_one_byone_0".equals(tag)) {
            return new PhotoidOneByoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for photoid_one_byone is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from INTERNAL_LAYOUT_ID_LOOKUP. Null means this mapper
    // builds no binding for that layout, and the view's tag is never read on this path.
    return null;
  }

  /**
   * Variant for a binding that spans several root views, and it returns null for every input. Null
   * or empty arrays return at once, and unknown layouts skip the check. For a known layout only
   * the first view's tag is tested, throwing if it is null, and then the method still returns
   * null, since none of the 27 layouts is built from several roots here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is consulted. For a known layout, views[0] itself must not be
      // null, or the getTag call throws a NullPointerException.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the binding lookup: turns a root tag string into its R.layout resource id. Example:
   * "layout/photoid_one_byone_0" yields R.layout.photoid_one_byone. A null tag, or one not in the
   * map, yields 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reading InnerLayoutIdLookup.sKeys is what initializes that nested class. Its 27-entry map is
    // therefore built on the first call to this method, not when this mapper class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw, so the null check has to come before the conversion to
    // int.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up the name for a binding-variable id in InnerBrLookup. Only id 0 is present, giving
   * "_all"; any other id gives null, because SparseArray.get returns null for missing keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a fresh list on each call, holding one new mapper from the androidx base adapters
   * library as the only mapper this one depends on.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the only binding-variable name this mapper knows. Like InnerLayoutIdLookup, it is filled
   * when first touched, here on the first convertBrIdToString call.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Tag-to-resource map for getLayoutId. Its 27 keys are exactly the tag strings tested in
   * getDataBinder's switch, and its values are the same resource ids that key
   * INTERNAL_LAYOUT_ID_LOOKUP, so the id returned for a tag leads back to the case that accepts
   * that same tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(27);

    static {
      // Keys take the form "layout/<resource name>_0". A misspelt key still compiles, but
      // getLayoutId then returns 0 for the real tag.
      sKeys.put("layout/fragment_collage_preview_0", R.layout.fragment_collage_preview);
      sKeys.put("layout/fragment_collage_preview_2_0", R.layout.fragment_collage_preview_2);
      sKeys.put("layout/fragment_collage_preview_2_opt_2_0", R.layout.fragment_collage_preview_2_opt_2);
      sKeys.put("layout/fragment_collage_preview_2_opt_3_0", R.layout.fragment_collage_preview_2_opt_3);
      sKeys.put("layout/fragment_collage_preview_3_0", R.layout.fragment_collage_preview_3);
      sKeys.put("layout/fragment_collage_preview_3_opt_2_0", R.layout.fragment_collage_preview_3_opt_2);
      sKeys.put("layout/fragment_collage_preview_3_opt_3_0", R.layout.fragment_collage_preview_3_opt_3);
      sKeys.put("layout/fragment_collage_preview_4_0", R.layout.fragment_collage_preview_4);
      sKeys.put("layout/fragment_collage_preview_4_opt_2_0", R.layout.fragment_collage_preview_4_opt_2);
      sKeys.put("layout/fragment_collage_preview_4_opt_3_0", R.layout.fragment_collage_preview_4_opt_3);
      sKeys.put("layout/fragment_collage_preview_5_0", R.layout.fragment_collage_preview_5);
      sKeys.put("layout/fragment_collage_preview_5_opt_2_0", R.layout.fragment_collage_preview_5_opt_2);
      sKeys.put("layout/fragment_collage_preview_5_opt_3_0", R.layout.fragment_collage_preview_5_opt_3);
      sKeys.put("layout/fragment_collage_preview_6_0", R.layout.fragment_collage_preview_6);
      sKeys.put("layout/fragment_collage_preview_6_opt_2_0", R.layout.fragment_collage_preview_6_opt_2);
      sKeys.put("layout/fragment_collage_preview_6_opt_3_0", R.layout.fragment_collage_preview_6_opt_3);
      sKeys.put("layout/fragment_collage_preview_7_0", R.layout.fragment_collage_preview_7);
      sKeys.put("layout/fragment_collage_preview_7_opt_2_0", R.layout.fragment_collage_preview_7_opt_2);
      sKeys.put("layout/fragment_collage_preview_7_opt_3_0", R.layout.fragment_collage_preview_7_opt_3);
      sKeys.put("layout/fragment_collage_preview_8_0", R.layout.fragment_collage_preview_8);
      sKeys.put("layout/fragment_collage_preview_8_opt_2_0", R.layout.fragment_collage_preview_8_opt_2);
      sKeys.put("layout/fragment_collage_preview_8_opt_3_0", R.layout.fragment_collage_preview_8_opt_3);
      sKeys.put("layout/fragment_video_experience_container_0", R.layout.fragment_video_experience_container);
      sKeys.put("layout/photobooth_2into2_0", R.layout.photobooth_2into2);
      sKeys.put("layout/photobooth_3inti3_0", R.layout.photobooth_3inti3);
      sKeys.put("layout/photobooth_edit_2x7_0", R.layout.photobooth_edit_2x7);
      sKeys.put("layout/photoid_one_byone_0", R.layout.photoid_one_byone);
    }
  }
}
