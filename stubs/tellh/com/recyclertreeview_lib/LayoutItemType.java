// Stand-in for the RecyclerTreeView library's LayoutItemType: the library is not served here (see
// TreeViewAdapter).
package tellh.com.recyclertreeview_lib;

/** Says which layout shows an item; the adapter picks the binder with the same layout. */
public interface LayoutItemType {
    int getLayoutId();
}
