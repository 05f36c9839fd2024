// Stand-in for the RecyclerTreeView library's TreeViewAdapter: the library is not served here. An
// expandable tree over a RecyclerView: it shows the nodes it is given and, below each unfolded
// node, its children (recursively); each row is made and bound by the binder whose layout the
// node's content names. A click on a row asks the listener; unless the listener answers true, the
// node folds or unfolds, and the rows of its children come or go.
package tellh.com.recyclertreeview_lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTreeNodeListener {
        /** @return true when the click is handled and the node must not fold or unfold */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        /** After a node folded (false) or unfolded (true). */
        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }

    private final List<TreeNode> topNodes;
    private final List<? extends TreeViewBinder> binders;
    private final List<TreeNode> shownNodes = new ArrayList<>();
    private OnTreeNodeListener onTreeNodeListener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> binders) {
        this.topNodes = nodes;
        this.binders = binders;
        for (TreeNode node : nodes) addShown(node, shownNodes);
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    /** The node and, while it is unfolded, its shown descendants. */
    private static void addShown(TreeNode node, List<TreeNode> into) {
        into.add(node);
        if (node.isExpand()) {
            for (Object child : node.getChildList()) addShown((TreeNode) child, into);
        }
    }

    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder binder : binders) {
            if (binder.getLayoutId() == layoutId) return binder;
        }
        throw new IllegalStateException("no binder for layout " + layoutId);
    }

    @Override
    public int getItemViewType(int position) {
        return shownNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return binderFor(viewType).provideViewHolder(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TreeNode node = shownNodes.get(position);
        holder.itemView.setOnClickListener(v -> onNodeClick(node, holder));
        binderFor(node.getContent().getLayoutId()).bindView(holder, position, node);
    }

    private void onNodeClick(TreeNode node, RecyclerView.ViewHolder holder) {
        if (onTreeNodeListener != null && onTreeNodeListener.onClick(node, holder)) return;
        int position = shownNodes.indexOf(node);
        if (node.isLeaf() || position < 0) return;
        int before = shownNodes.size();
        node.toggle();
        shownNodes.clear();
        for (TreeNode top : topNodes) addShown(top, shownNodes);
        int changed = Math.abs(shownNodes.size() - before);
        notifyItemChanged(position);
        if (node.isExpand()) {
            notifyItemRangeInserted(position + 1, changed);
        } else {
            notifyItemRangeRemoved(position + 1, changed);
        }
        if (onTreeNodeListener != null) onTreeNodeListener.onToggle(node.isExpand(), holder);
    }

    @Override
    public int getItemCount() {
        return shownNodes.size();
    }
}
