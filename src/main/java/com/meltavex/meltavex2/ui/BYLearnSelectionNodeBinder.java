/*
 * Binds each tree node whose content is a BYLearnSelectionNode into one row of the treeitem
 * layout, showing a percent badge, the lesson name, selection colours, a divider style, a fold
 * arrow and a left indent. bindView reads the node content and hands the selected state to the
 * ViewHolder, which picks the colour set. It then uses toggleArrowIcon to match the arrow to the
 * node's current expand state. A click on the arrow sets a flag on the node content, forwards the
 * click to the whole row, clears the flag again and redraws the arrow.
 */
package com.meltavex.meltavex2.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meltavex.meltavex2.R;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class BYLearnSelectionNodeBinder extends TreeViewBinder<BYLearnSelectionNodeBinder.ViewHolder> {

    /**
     * Upper bound on indentation steps, so any node deeper than this is drawn at the same inset as
     * level 5.
     */
    public static final int MAX_INDENTATION_LEVEL = 5;
    /**
     * Left padding per indentation step, in pixels, because View.setPadding takes pixel values.
     */
    public static final int PADDING = 20;

    @Override
    public BYLearnSelectionNodeBinder.ViewHolder provideViewHolder(View itemView) {
        return new BYLearnSelectionNodeBinder.ViewHolder(itemView);
    }

    @Override
    public void bindView(BYLearnSelectionNodeBinder.ViewHolder holder,
                         int position,
                         final TreeNode treeNode) {
        BYLearnSelectionNode node = (BYLearnSelectionNode) treeNode.getContent();
        holder.tvPercent.setText(node.getContext().getString(R.string.percent, node.getPercent()));
        holder.tvName.setText(node.getLessonName());
        holder.toggleSelectionMode(node.getSelected());

        // Just an optical thing for visually better indicating categories and lessons
        if (treeNode.getParent().isRoot()) {
            // Both dividers are set in each branch because rows are recycled and would otherwise
            // keep the visibility from the node bound before.
            holder.itemView.findViewById(R.id.dividerLight).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        } else {
            holder.itemView.findViewById(R.id.divider).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.dividerLight).setVisibility(View.VISIBLE);
        }

        // The arrow image is set for every node, leaves included, and the same view is then either
        // shown with a listener or hidden.
        final ImageView ivArrow = toggleArrowIcon(holder, treeNode);
        if (!treeNode.isLeaf()) {
            ivArrow.setVisibility(View.VISIBLE);
            ivArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BYLearnSelectionNode) treeNode.getContent()).setToggleFoldOnClick(true);
                    // callOnClick runs the row's click listener synchronously, so the flag is true
                    // only during that forwarded click and false again for later plain row clicks.
                    holder.itemView.callOnClick();
                    ((BYLearnSelectionNode) treeNode.getContent()).setToggleFoldOnClick(false);
                    // The forwarded click may have changed isExpand, so the arrow is redrawn
                    // afterwards to show up or down correctly.
                    toggleArrowIcon(holder, treeNode);
                }
            });
        } else {
            ivArrow.setVisibility(View.GONE);
        }

        // Example: a height of 3 gives level 2 and 40 px of padding, while a height of 8 gives
        // min(7, 5) = 5 and 100 px.
        final int indentationLevel = Math.min(treeNode.getHeight() - 1, MAX_INDENTATION_LEVEL); // Also cap indentation..
        holder.itemView.setPadding(indentationLevel * PADDING, 0, 0, 0);
        // The tag has the form "learnmethodId-" plus the lesson id, e.g. "learnmethodId-42" for id
        // 42.
        holder.tvName.setTag("learnmethodId-" + node.getLessonId());
    }

    /**
     * Picks ic_arrowup when the node is expanded and ic_arrowdown otherwise, then returns the
     * arrow view so the caller can set its visibility and listener.
     */
    private ImageView toggleArrowIcon(ViewHolder holder, TreeNode<BYLearnSelectionNode> treeNode) {
        ImageView ivArrow = (ImageView) holder.itemView.findViewById(R.id.iv_arrow);
        final int icon = treeNode.isExpand() ? R.drawable.ic_arrowup : R.drawable.ic_arrowdown;
        ivArrow.setImageDrawable(ContextCompat.getDrawable(treeNode.getContent().getContext(),
                icon));
        return ivArrow;
    }

    @Override
    public int getLayoutId() {
        return R.layout.treeitem;
    }

    /**
     * Looks up the percent and name views once per inflated row, so each later bind reuses them.
     */
    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        public TextView tvPercent;
        public TextView tvName;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvPercent = (TextView) rootView.findViewById(R.id.tv_percent);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_lesson_name);
        }

        /**
         * Sets the text colours, badge background and row background as a matched pair of sets. If
         * the layout has no tv_percent view, it returns without changing anything.
         */
        public void toggleSelectionMode(boolean selected) {
            if (tvPercent == null) {
                return;
            }
            if (selected) {
                tvPercent.setTextColor(
                        itemView.getContext().getResources().getColor(R.color.learnselectionLessonItemTextSelected));
                tvPercent.setBackground(
                        itemView.getContext().getResources().getDrawable(R.drawable.rounded_corner_selected));
                tvName.setTextColor(
                        itemView.getContext().getResources().getColor(R.color.learnselectionLessonItemTextSelected));
                itemView.setBackgroundColor(
                        itemView.getContext().getResources().getColor(R.color.learnselectionLessonItemBackgroundSelected));
            } else {
                tvPercent.setTextColor(
                        itemView.getContext().getResources().getColor(R.color.learnselectionLessonItemText));
                tvPercent.setBackground(
                        itemView.getContext().getResources().getDrawable(R.drawable.rounded_corner));
                tvName.setTextColor(
                        itemView.getContext().getResources().getColor(R.color.learnselectionLessonItemText));
                itemView.setBackgroundColor(
                        itemView.getContext().getResources().getColor(R.color.learnselectionLessonItemBackground));
            }
        }
    }
}
