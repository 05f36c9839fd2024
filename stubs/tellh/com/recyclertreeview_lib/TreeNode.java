// Stand-in for the RecyclerTreeView library's TreeNode: the library is not served here (see
// TreeViewAdapter).
package tellh.com.recyclertreeview_lib;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree: its content, its children in order and whether they are shown. A node
 * without a parent is a root; its height is 0, and each level below adds 1.
 */
public class TreeNode<T extends LayoutItemType> {
    private final T content;
    private final List<TreeNode> childList = new ArrayList<>();
    private TreeNode parent;
    private boolean expand;

    public TreeNode(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    public TreeNode<T> addChild(TreeNode child) {
        child.parent = this;
        childList.add(child);
        return this;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return childList.isEmpty();
    }

    public boolean isExpand() {
        return expand;
    }

    /** Folds or unfolds the node; returns the new state. */
    public boolean toggle() {
        expand = !expand;
        return expand;
    }

    public int getHeight() {
        return parent == null ? 0 : parent.getHeight() + 1;
    }
}
