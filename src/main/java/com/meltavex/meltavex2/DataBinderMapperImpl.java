/*
 * Connects each of this app's data-binding layouts to the binding class that wraps it, and
 * translates layout tags and variable ids to and from their names. INTERNAL_LAYOUT_ID_LOOKUP turns
 * an R.layout resource id into a small index from 1 to 19. getDataBinder switches on that index,
 * checks the root view's tag against the expected "layout/<name>_0" string, and builds the
 * matching binding. getLayoutId goes the other way, from a tag string to an R.layout id, through
 * its own HashMap. convertBrIdToString turns a numeric variable id into its name. Layouts missing
 * from these tables give null or 0, and collectDependencies names the data binding library's base
 * adapters mapper as the only other mapper.
 */
package com.meltavex.meltavex2;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.databinding.BottomSheetCatalogSortMenuBindingImpl;
import com.meltavex.meltavex2.databinding.BottomSheetCategoryItemMenuBindingImpl;
import com.meltavex.meltavex2.databinding.BottomSheetFilecardItemMenuBindingImpl;
import com.meltavex.meltavex2.databinding.BottomSheetLessonItemMenuBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentCategoryListBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentCategoryListItemBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentFilecardPreviewBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentGlossaryBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentGlossaryDetailBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentHelpListItemBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentLegalNoticeItemBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentLessonListBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentLessonListItemBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentSublessonFilecardListBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentSublessonFilecardListItemBindingImpl;
import com.meltavex.meltavex2.databinding.ListitemAdBindingImpl;
import com.meltavex.meltavex2.databinding.ListitemGlossaryBindingImpl;
import com.meltavex.meltavex2.databinding.SortLayoutBindingImpl;
import com.meltavex.meltavex2.databinding.ViewPagerItemLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state; every table is static and filled once during class initialization, so
 * any number of instances share the same lookups.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Indices start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not hold, so
   * 0 can only mean "layout not handled here".
   */
  private static final int LAYOUT_BOTTOMSHEETCATALOGSORTMENU = 1;

  private static final int LAYOUT_BOTTOMSHEETCATEGORYITEMMENU = 2;

  private static final int LAYOUT_BOTTOMSHEETFILECARDITEMMENU = 3;

  private static final int LAYOUT_BOTTOMSHEETLESSONITEMMENU = 4;

  private static final int LAYOUT_FRAGMENTCATEGORYLIST = 5;

  private static final int LAYOUT_FRAGMENTCATEGORYLISTITEM = 6;

  private static final int LAYOUT_FRAGMENTFILECARDPREVIEW = 7;

  private static final int LAYOUT_FRAGMENTGLOSSARY = 8;

  private static final int LAYOUT_FRAGMENTGLOSSARYDETAIL = 9;

  private static final int LAYOUT_FRAGMENTHELPLISTITEM = 10;

  private static final int LAYOUT_FRAGMENTLEGALNOTICEITEM = 11;

  private static final int LAYOUT_FRAGMENTLESSONLIST = 12;

  private static final int LAYOUT_FRAGMENTLESSONLISTITEM = 13;

  private static final int LAYOUT_FRAGMENTSUBLESSONFILECARDLIST = 14;

  private static final int LAYOUT_FRAGMENTSUBLESSONFILECARDLISTITEM = 15;

  private static final int LAYOUT_LISTITEMAD = 16;

  private static final int LAYOUT_LISTITEMGLOSSARY = 17;

  private static final int LAYOUT_SORTLAYOUT = 18;

  private static final int LAYOUT_VIEWPAGERITEMLAYOUT = 19;

  /**
   * Keyed by the R.layout resource id, with values from the LAYOUT_ constants above; the capacity
   * of 19 is one slot per layout handled.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(19);

  static {
    // Each layout is put exactly once, so the order of these calls does not matter. A new layout
    // needs a constant, an entry here, a switch case and an InnerLayoutIdLookup entry, or it falls
    // through to null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltavex.meltavex2.R.layout.bottom_sheet_catalog_sort_menu, LAYOUT_BOTTOMSHEETCATALOGSORTMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltavex.meltavex2.R.layout.bottom_sheet_category_item_menu, LAYOUT_BOTTOMSHEETCATEGORYITEMMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltavex.meltavex2.R.layout.bottom_sheet_filecard_item_menu, LAYOUT_BOTTOMSHEETFILECARDITEMMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltavex.meltavex2.R.layout.bottom_sheet_lesson_item_menu, LAYOUT_BOTTOMSHEETLESSONITEMMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltavex.meltavex2.R.layout.fragment_category_list, LAYOUT_FRAGMENTCATEGORYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltavex.meltavex2.R.layout.fragment_category_list_item, LAYOUT_FRAGMENTCATEGORYLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltavex.meltavex2.R.layout.fragment_filecard_preview, LAYOUT_FRAGMENTFILECARDPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltavex.meltavex2.R.layout.fragment_glossary, LAYOUT_FRAGMENTGLOSSARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltavex.meltavex2.R.layout.fragment_glossary_detail, LAYOUT_FRAGMENTGLOSSARYDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltavex.meltavex2.R.layout.fragment_help_list_item, LAYOUT_FRAGMENTHELPLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltavex.meltavex2.R.layout.fragment_legal_notice_item, LAYOUT_FRAGMENTLEGALNOTICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltavex.meltavex2.R.layout.fragment_lesson_list, LAYOUT_FRAGMENTLESSONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltavex.meltavex2.R.layout.fragment_lesson_list_item, LAYOUT_FRAGMENTLESSONLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltavex.meltavex2.R.layout.fragment_sublesson_filecard_list, LAYOUT_FRAGMENTSUBLESSONFILECARDLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltavex.meltavex2.R.layout.fragment_sublesson_filecard_list_item, LAYOUT_FRAGMENTSUBLESSONFILECARDLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltavex.meltavex2.R.layout.listitem_ad, LAYOUT_LISTITEMAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltavex.meltavex2.R.layout.listitem_glossary, LAYOUT_LISTITEMGLOSSARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltavex.meltavex2.R.layout.sort_layout, LAYOUT_SORTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.meltavex.meltavex2.R.layout.view_pager_item_layout, LAYOUT_VIEWPAGERITEMLAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Yields 0 for any layout id not put in the static block, and that skips straight to the null
    // return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag check runs before the switch, so a known layout whose root has no tag fails here
      // with a RuntimeException whatever its index.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its own exact tag. Example: R.layout.fragment_glossary maps to
      // index 8, whose case requires the tag "layout/fragment_glossary_0"; any other tag throws
      // IllegalArgumentException naming the layout and quoting the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_BOTTOMSHEETCATALOGSORTMENU: {
          // Calling equals on the literal means a tag that is not a String simply fails to match
          // and reaches the throw below, with no ClassCastException.
          if ("layout/bottom_sheet_catalog_sort_menu_0".equals(tag)) {
            return new BottomSheetCatalogSortMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_catalog_sort_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETCATEGORYITEMMENU: {
          if ("layout/bottom_sheet_category_item_menu_0".equals(tag)) {
            return new BottomSheetCategoryItemMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_category_item_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETFILECARDITEMMENU: {
          if ("layout/bottom_sheet_filecard_item_menu_0".equals(tag)) {
            return new BottomSheetFilecardItemMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_filecard_item_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETLESSONITEMMENU: {
          if ("layout/bottom_sheet_lesson_item_menu_0".equals(tag)) {
            return new BottomSheetLessonItemMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_lesson_item_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCATEGORYLIST: {
          if ("layout/fragment_category_list_0".equals(tag)) {
            return new FragmentCategoryListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_category_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCATEGORYLISTITEM: {
          if ("layout/fragment_category_list_item_0".equals(tag)) {
            return new FragmentCategoryListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_category_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILECARDPREVIEW: {
          if ("layout/fragment_filecard_preview_0".equals(tag)) {
            return new FragmentFilecardPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_filecard_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGLOSSARY: {
          if ("layout/fragment_glossary_0".equals(tag)) {
            return new FragmentGlossaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_glossary is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGLOSSARYDETAIL: {
          if ("layout/fragment_glossary_detail_0".equals(tag)) {
            return new FragmentGlossaryDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_glossary_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHELPLISTITEM: {
          if ("layout/fragment_help_list_item_0".equals(tag)) {
            return new FragmentHelpListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_help_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLEGALNOTICEITEM: {
          if ("layout/fragment_legal_notice_item_0".equals(tag)) {
            return new FragmentLegalNoticeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_legal_notice_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLESSONLIST: {
          if ("layout/fragment_lesson_list_0".equals(tag)) {
            return new FragmentLessonListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lesson_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLESSONLISTITEM: {
          if ("layout/fragment_lesson_list_item_0".equals(tag)) {
            return new FragmentLessonListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lesson_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBLESSONFILECARDLIST: {
          if ("layout/fragment_sublesson_filecard_list_0".equals(tag)) {
            return new FragmentSublessonFilecardListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sublesson_filecard_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBLESSONFILECARDLISTITEM: {
          if ("layout/fragment_sublesson_filecard_list_item_0".equals(tag)) {
            return new FragmentSublessonFilecardListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sublesson_filecard_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMAD: {
          if ("layout/listitem_ad_0".equals(tag)) {
            return new ListitemAdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_ad is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGLOSSARY: {
          if ("layout/listitem_glossary_0".equals(tag)) {
            return new ListitemGlossaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_glossary is invalid. Received: " + tag);
        }
        case  LAYOUT_SORTLAYOUT: {
          if ("layout/sort_layout_0".equals(tag)) {
            return new SortLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sort_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPAGERITEMLAYOUT: {
          if ("layout/view_pager_item_layout_0".equals(tag)) {
            return new ViewPagerItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_pager_item_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for unknown layout ids, because every one of the 19 cases either returns or
    // throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view method; 0 marks a layout not handled here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read, and only to reject a missing tag. No case here builds a
      // binding from several views, so a tagged known layout still reaches the null below.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0 at once, because HashMap would accept null as a key and look it up.
    if (tag == null) {
      return 0;
    }
    // The match must be exact, suffix included. Example: "layout/sort_layout_0" gives
    // R.layout.sort_layout, while "layout/sort_layout" is not a key and gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeping this table in a nested class means Java builds it only when convertBrIdToString first
   * touches sKeys, not when the outer class is loaded.
   */
  private static class InnerBrLookup {
    /**
     * Keys 0 to 10 run without gaps, and 0 is the reserved name "_all"; the capacity of 11 is one
     * slot per entry.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(11);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "category");
      sKeys.put(2, "categoryViewModel");
      sKeys.put(3, "clickListener");
      sKeys.put(4, "entry");
      sKeys.put(5, "filecard");
      sKeys.put(6, "lesson");
      sKeys.put(7, "lessonViewModel");
      sKeys.put(8, "longClickListener");
      sKeys.put(9, "shareViewModel");
      sKeys.put(10, "text");
    }
  }

  /**
   * Loaded on first use by getLayoutId, just like InnerBrLookup. Its keys must match the tag
   * literals checked in getDataBinder character for character, or a layout resolves one way but
   * not the other.
   */
  private static class InnerLayoutIdLookup {
    /**
     * One entry per layout handled, which gives the capacity of 19; every value is an R.layout id
     * that also appears as a key in INTERNAL_LAYOUT_ID_LOOKUP.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(19);

    static {
      // Every key ends in "_0", matching the only tag form getDataBinder accepts for each layout.
      sKeys.put("layout/bottom_sheet_catalog_sort_menu_0", com.meltavex.meltavex2.R.layout.bottom_sheet_catalog_sort_menu);
      sKeys.put("layout/bottom_sheet_category_item_menu_0", com.meltavex.meltavex2.R.layout.bottom_sheet_category_item_menu);
      sKeys.put("layout/bottom_sheet_filecard_item_menu_0", com.meltavex.meltavex2.R.layout.bottom_sheet_filecard_item_menu);
      sKeys.put("layout/bottom_sheet_lesson_item_menu_0", com.meltavex.meltavex2.R.layout.bottom_sheet_lesson_item_menu);
      sKeys.put("layout/fragment_category_list_0", com.meltavex.meltavex2.R.layout.fragment_category_list);
      sKeys.put("layout/fragment_category_list_item_0", com.meltavex.meltavex2.R.layout.fragment_category_list_item);
      sKeys.put("layout/fragment_filecard_preview_0", com.meltavex.meltavex2.R.layout.fragment_filecard_preview);
      sKeys.put("layout/fragment_glossary_0", com.meltavex.meltavex2.R.layout.fragment_glossary);
      sKeys.put("layout/fragment_glossary_detail_0", com.meltavex.meltavex2.R.layout.fragment_glossary_detail);
      sKeys.put("layout/fragment_help_list_item_0", com.meltavex.meltavex2.R.layout.fragment_help_list_item);
      sKeys.put("layout/fragment_legal_notice_item_0", com.meltavex.meltavex2.R.layout.fragment_legal_notice_item);
      sKeys.put("layout/fragment_lesson_list_0", com.meltavex.meltavex2.R.layout.fragment_lesson_list);
      sKeys.put("layout/fragment_lesson_list_item_0", com.meltavex.meltavex2.R.layout.fragment_lesson_list_item);
      sKeys.put("layout/fragment_sublesson_filecard_list_0", com.meltavex.meltavex2.R.layout.fragment_sublesson_filecard_list);
      sKeys.put("layout/fragment_sublesson_filecard_list_item_0", com.meltavex.meltavex2.R.layout.fragment_sublesson_filecard_list_item);
      sKeys.put("layout/listitem_ad_0", com.meltavex.meltavex2.R.layout.listitem_ad);
      sKeys.put("layout/listitem_glossary_0", com.meltavex.meltavex2.R.layout.listitem_glossary);
      sKeys.put("layout/sort_layout_0", com.meltavex.meltavex2.R.layout.sort_layout);
      sKeys.put("layout/view_pager_item_layout_0", com.meltavex.meltavex2.R.layout.view_pager_item_layout);
    }
  }
}
